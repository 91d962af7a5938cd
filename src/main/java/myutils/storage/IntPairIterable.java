package myutils.storage;

/** Iterable and Iterator for iterating over (int,int) with no boxing at all*/
public interface IntPairIterable {
	IntPairIterator iterator();
}

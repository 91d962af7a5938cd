package myutils.storage;

/** Iterable and Iterator for iterating over (long,long) pairs with no boxing at all */
public interface LongPairIterable {
	LongPairIterator iterator();
}

package myutils.storage;

/** Iterable and Iterator for iterating over longs without boxing them */
public interface LongIterable {
	LongIterator iterator();
}

package myutils.storage;

/** Iterable and Iterator for iterating over ints without boxing them */
public interface IntIterable {
	IntIterator iterator();
}

package myutils.storage;

/** Iterator for iterating over ints without boxing them */
public interface IntIterator {
	/**
	 * Has no remove; iterating never changes the underlying storage.
	 */
	int next();
	boolean hasNext();
}

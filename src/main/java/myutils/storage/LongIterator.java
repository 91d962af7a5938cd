package myutils.storage;

/** Iterator for iterating over longs without boxing them */
public interface LongIterator {
	/**
	 * Has no remove; iterating never changes the underlying storage.
	 */
	long next();
	boolean hasNext();
}

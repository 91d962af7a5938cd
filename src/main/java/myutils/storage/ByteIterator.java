package myutils.storage;

/** Iterator for iterating over Bytes without boxing them */
public interface ByteIterator {
	/**
	 * Has no remove; iterating never changes the underlying storage.
	 */
	byte next();
	boolean hasNext();
}

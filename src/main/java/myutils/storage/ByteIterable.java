package myutils.storage;

/** Iterable and ByteIterator for iterating over Bytes without boxing them */
public interface ByteIterable {
	/**
	 * BigByteQueue implements this; its iterator reads without dequeuing.
	 */
	ByteIterator iterator();
}

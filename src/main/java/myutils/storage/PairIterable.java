package myutils.storage;

/** Iterable and Iterator for iterating over (key, value) pairs */
public interface PairIterable<K,V> {
	PairIterator<K,V> iterator();
}

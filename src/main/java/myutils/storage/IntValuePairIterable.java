package myutils.storage;

/** Iterable and Iterator for iterating over (int,V) pairs with no boxing*/
public interface IntValuePairIterable<V> {
	IntValuePairIterator<V> iterator();
}

/*
 * Immutable holder of two long values, set once by the constructor and read back only through two
 * getters.
 */
package myutils.tuple.pair;

public final class LongPair {
    private final long first;
    private final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}

/*
 * Immutable holder of three long values; all fields are final, set once by the constructor and
 * read only through the three getters.
 */
package myutils.tuple.triple;

public final class FinalLongTriple {
    private final long first;
    private final long second;
    private final long third;

    public FinalLongTriple(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }

    public long getThird() {
        return third;
    }
}

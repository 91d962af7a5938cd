/*
 * Packs two ints into one long, first high and second low, and unpacks each.
 */
package myutils.tuple.pair;

public final class FastIntPair {
    private static final long LONG_ZERO_LEFT = 0xffffffffL;
    
    public static long createPair(int x, int y) {
        // Widening x matters: an int shift by 32 shifts by zero. Masking stops y's sign filling
        // the high half.
        return ((long) x << Integer.SIZE) | (y & LONG_ZERO_LEFT);
    }
    
    public static int getFirst(long pair) {
        return (int) ((pair >> Integer.SIZE) & LONG_ZERO_LEFT);
    }
    
    public static int getSecond(long pair) {
        return (int) (pair & LONG_ZERO_LEFT);
    }
        
    public static String toString(long pair) {
        return "(" + FastIntPair.getFirst(pair) + ", " + FastIntPair.getSecond(pair) + ")";
    }
}

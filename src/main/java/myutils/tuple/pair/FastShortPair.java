/*
 * Packs two shorts into one int, first high and second low, and unpacks each with its sign
 * restored.
 */
package myutils.tuple.pair;

public final class FastShortPair {
    private static final int INT_ZERO_LEFT = 0xffff;
    
    public static int createShortPair(short x, short y) {
        // Masking y keeps its sign out of x's bits: (-1, 1) gives 0xFFFF0001.
        return (x << Short.SIZE) | (y & INT_ZERO_LEFT);
    }
    
    public static short getFirstShort(int pair) {
        return (short) ((pair >> Short.SIZE) & INT_ZERO_LEFT);
    }
    
    public static short getSecondShort(int pair) {
        return (short) (pair & INT_ZERO_LEFT);
    }
    
    public static String toString(int pair) {
        return "(" + FastShortPair.getFirstShort(pair) + ", " + FastShortPair.getSecondShort(pair) + ")";
    }
}

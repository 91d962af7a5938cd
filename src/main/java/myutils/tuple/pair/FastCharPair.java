/*
 * Packs two chars into one int, first high and second low, and unpacks each.
 */
package myutils.tuple.pair;

public final class FastCharPair {
    private static final int CHAR_ZERO_LEFT = 0xFFFF;
    
    public static int createCharPair(char x, char y) {
        return (x << Character.SIZE | (y & CHAR_ZERO_LEFT));
    }
    
    public static char getFirstChar(int pair) {
        // Masking clears the sign bits >> copies in when the first char is 0x8000 or more.
        return (char) ((pair >> Character.SIZE) & CHAR_ZERO_LEFT);
    }
    
    public static char getSecondChar(int pair) {
        return (char) (pair & CHAR_ZERO_LEFT);
    }
    
    public static String toString(int pair) {
        return "(" + FastCharPair.getFirstChar(pair) + ", " + FastCharPair.getSecondChar(pair) + ")";
    }
}

/*
 * Packs two bytes into one short, first byte high and second low, and unpacks each with its sign
 * restored.
 */
package myutils.tuple.pair;

public final class FastBytePair {
    public static final short BYTE_NULL_PAIR = FastBytePair.createBytePair((byte) -1, (byte) -1);
    private static final short BYTE_ZERO_LEFT = 0xff;
    
    public static short createBytePair(byte x, byte y) {
        // y is masked so its sign extension cannot overwrite x; e.g. (1, 2) gives 0x0102 = 258.
        return (short) (x << Byte.SIZE | (y & BYTE_ZERO_LEFT));
    }
    
    public static byte getFirstByte(short pair) {
        return (byte) ((pair >> Byte.SIZE) & BYTE_ZERO_LEFT);
    }
    
    public static byte getSecondByte(short pair) {
        return (byte) (pair & BYTE_ZERO_LEFT);
    }
    
    public static String toString(short pair) {
        return "(" + FastBytePair.getFirstByte(pair) + ", " + FastBytePair.getSecondByte(pair) + ")";
    }
}

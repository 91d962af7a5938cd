/*
 * Encodes Java primitives, primitive arrays, strings and registered objects as fixed big-endian
 * byte layouts, and decodes them back. Each type has writer and reader overloads for three
 * targets: an OutputStream or InputStream, a byte array at a caller-given offset, and a
 * BigByteQueue. All three targets produce the same bytes, so data written through one can be read
 * through another. Arrays and strings carry a length prefix in which a negative value stands for
 * null, and the bytes* methods report encoded sizes so that byte-array callers can advance their
 * own offsets, since those writers return nothing. Serializable objects are written as an integer
 * id from a shared static registry, which registerSerializable must fill before objects are
 * written or read, while the nested BufferedMultiFileReader streams big-endian ints from up to
 * three files in lock step.
 */
package myutils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import myutils.storage.bigarray.BigByteQueue;
import myutils.storage.map.IntToIntHashMap;

/**
 * Only static members are declared at this level, so the registry fields below are process-wide
 * state shared by every caller; only the two methods that change the registry are synchronized.
 */
public final class IOUtils {
	// constants, data type bytes
	public static int BOOLEAN_BYTES = 1;
	/**
	 * The size constants give the encoded width of each single value and are the strides used when
	 * array readers and writers walk a byte array.
	 */
	public static int BYTE_BYTES = 1;
	public static int CHAR_BYTES = 2; // 2
	public static int SHORT_BYTES = 2; // 2
	public static int INT_BYTES = 4; // 4
	public static int FLOAT_BYTES = 4; // 4
	public static int LONG_BYTES = 8; // 8
	public static int DOUBLE_BYTES = 8; // 8
	/**
	 * Array and string length prefixes are written with writeInt, so in the byte-array readers an
	 * array's payload always starts at offset + LENGTH_BYTES.
	 */
	public static int LENGTH_BYTES = INT_BYTES;
	/**
	 * Short strings use a 2-byte unsigned prefix instead of the 4-byte one, so their payload
	 * starts at offset + 2.
	 */
	public static int SHORT_LENGTH_BYTES = SHORT_BYTES;
	// constants, limits, exceptions
	public static int MAX_ARRAY_BYTES = Integer.MAX_VALUE;
	/**
	 * (1 << 16) - 2 = 65534, the largest length a short prefix accepts; it stays one below the
	 * null marker so the two can never be confused.
	 */
	public static int MAX_SHORT_ARRAY_BYTES = (1 << Short.SIZE) - 2;
	/**
	 * Written as the 4-byte length of a null array or string; every reader treats any negative
	 * length as null.
	 */
	private static int NULL_ARRAY_LENGTH = -1;
	/**
	 * (1 << 16) - 1 = 65535, the unsigned 16-bit prefix value (bytes 0xFF 0xFF) that marks a null
	 * short string.
	 */
	private static int NULL_SHORT_ARRAY_LENGTH = (1 << Short.SIZE) - 1;
	// map to register serializable classes. The key is HashCode of the Simple Name of
	// every class, then integer value is the ID
	private static Class<?>[] registeredSerializables;
	/**
	 * Maps the hash of a class's simple name to its id, and that id indexes
	 * registeredSerializables; it is created lazily on the first registration or clear.
	 */
	private static IntToIntHashMap registeredSerializablesMap;
	/**
	 * The next id to hand out, which is also the number of classes registered since the last
	 * clear.
	 */
	private static int registeredSerializablesCount = 0;

	// PRIMITIVES
	// booleans
	// singles
	public static void writeBoolean(boolean b, OutputStream os) throws IOException {
		// OutputStream.write(int) keeps only the low 8 bits, so exactly one byte, 1 or 0, is
		// emitted.
		os.write(b ? 1 : 0);
	}

	public static void writeBoolean(boolean b, byte[] out, int offset) {
		out[offset] = b ? (byte) 1 : (byte) 0;
	}

	public static void writeBoolean(boolean b, BigByteQueue out) {
		out.enqueue(b ? (byte) 1 : (byte) 0);
	}

	public static boolean readBoolean(InputStream is) throws IOException {
		// read returns -1 at end of stream, and that is checked before any conversion, so
		// truncated input throws instead of decoding as false.
		int val = is.read();
		if (val < 0)
			throw new IOException("Stream ended (" + "boolean" + ")");
		// A stream byte arrives as 0 to 255, so any nonzero byte decodes as true.
		return val > 0;
	}

	public static boolean readBoolean(byte[] in, int offset) {
		// Writers here only ever store 0 or 1, which decode to false and true.
		return in[offset] > 0;
	}

	public static boolean readBoolean(BigByteQueue in) {
		// Consumes exactly one byte from the front of the queue.
		return in.dequeue() > 0;
	}

	/**
	 * The bytes* methods return fixed sizes that byte-array callers add to their offset after each
	 * write or read.
	 */
	public static int bytesBoolean() {
		return BOOLEAN_BYTES;
	}

	// bytes
	// singles
	public static void writeByte(byte b, OutputStream os) throws IOException {
		// The byte is widened to int, and write then keeps only its low 8 bits, so negative bytes
		// are written unchanged.
		os.write(b);
	}

	public static void writeByte(byte b, byte[] out, int offset) {
		out[offset] = b;
	}

	public static void writeByte(byte b, BigByteQueue out) {
		out.enqueue(b);
	}

	public static byte readByte(InputStream is) throws IOException {
		int val = is.read();
		if (val < 0)
			throw new IOException("Stream ended (" + "byte" + ")");
		// The cast maps the unsigned 0 to 255 read result back to a signed byte; for example, 200
		// becomes -56.
		return (byte) val;
	}

	public static byte readByte(byte[] in, int offset) {
		return in[offset];
	}

	public static byte readByte(BigByteQueue in) {
		return in.dequeue();
	}

	public static int bytesByte() {
		return BYTE_BYTES;
	}

	// singles
	// chars
	public static void writeChar(char c, OutputStream os) throws IOException {
		// The high byte goes first (big-endian), and write drops everything above bit 7; for
		// example, 'A' (0x0041) writes 0x00 and then 0x41.
		os.write(c >> 8);
		os.write(c);
	}

	public static void writeChar(char c, byte[] out, int offset) {
		// The (byte) casts truncate to the low 8 bits, giving the same two bytes as the stream
		// version.
		out[offset] = (byte) (c >> 8);
		out[offset + 1] = (byte) c;
	}

	public static void writeChar(char c, BigByteQueue out) {
		out.enqueue((byte) (c >> 8));
		out.enqueue((byte) c);
	}

	public static char readChar(InputStream is) throws IOException {
		// Both bytes are read before the end check, so a stream holding a single byte is consumed
		// and still throws.
		int b1 = is.read();
		int b2 = is.read();
		if (b1 < 0 || b2 < 0)
			throw new IOException("Stream ended (" + "char" + ")");
		// Stream values are already 0 to 255, so no masking is needed here, unlike in the
		// byte-array version.
		return (char) ((b1 << 8) | (b2));
	}

	public static char readChar(byte[] in, int offset) {
		// The & 0xFF masks undo sign extension of the stored bytes; without them, bytes 0x12 and
		// 0x80 would OR 0xFF80 into the result instead of producing 0x1280.
		return (char) (((in[offset] & 0xFF) << 8) | (in[offset + 1] & 0xFF));
	}

	public static char readChar(BigByteQueue in) {
		// Java evaluates operands left to right, so the first dequeued byte becomes the high byte;
		// swapping the operands would swap the bytes.
		return (char) (((in.dequeue() & 0xFF) << 8) | (in.dequeue() & 0xFF));
	}

	public static int bytesChar() {
		return CHAR_BYTES;
	}

	// shorts
	// singles
	public static void writeShort(short s, OutputStream os) throws IOException {
		// s >> 8 is an arithmetic shift, but only its low 8 bits are written; for example, -2
		// (0xFFFE) writes 0xFF and then 0xFE.
		os.write(s >> 8);
		os.write(s);
	}

	public static void writeShort(short s, byte[] out, int offset) {
		out[offset] = (byte) (s >> 8);
		out[offset + 1] = (byte) s;
	}

	public static void writeShort(short s, BigByteQueue out) {
		out.enqueue((byte) (s >> 8));
		out.enqueue((byte) s);
	}

	public static short readShort(InputStream is) throws IOException {
		int b1 = is.read();
		int b2 = is.read();
		if (b1 < 0 || b2 < 0)
			throw new IOException("Stream ended (" + "short" + ")");
		// The short cast reinterprets the unsigned 0 to 65535 result as signed, so 0xFFFE decodes
		// back to -2.
		return (short) ((b1 << 8) | (b2));
	}

	public static short readShort(byte[] in, int offset) {
		// The masks keep both bytes unsigned before they are combined, and the short cast then
		// restores the sign.
		return (short) (((in[offset] & 0xFF) << 8) | (in[offset + 1] & 0xFF));
	}

	public static short readShort(BigByteQueue in) {
		return (short) (((in.dequeue() & 0xFF) << 8) | (in.dequeue() & 0xFF));
	}

	public static int bytesShort() {
		return SHORT_BYTES;
	}

	// singles
	// two-shorts
	public static void write2Shorts(short v1, short v2, OutputStream os) throws IOException {
		// The output is identical to two consecutive writeShort calls: four bytes, with v1 first.
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 8);
		os.write(v2);
	}

	public static void write2Shorts(short v1, short v2, byte[] out, int offset) {
		// offset is a local copy, so the caller's offset is not advanced; callers add
		// bytes2Shorts() themselves.
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
	}

	public static void write2Shorts(short v1, short v2, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
	}

	public static int bytes2Shorts() {
		// 2 << 1 = 4 bytes.
		return (SHORT_BYTES << 1);
	}

	// integers
	// singles
	public static void writeInt(int i, OutputStream os) throws IOException {
		// The most significant byte comes first; for example, 0x01020304 writes 01 02 03 04.
		os.write(i >> 24);
		os.write(i >> 16);
		os.write(i >> 8);
		os.write(i);
	}

	public static void writeInt(int i, byte[] out, int offset) {
		out[offset++] = (byte) (i >> 24);
		out[offset++] = (byte) (i >> 16);
		out[offset++] = (byte) (i >> 8);
		out[offset++] = (byte) i;
	}

	public static void writeInt(int i, BigByteQueue out) {
		out.enqueue((byte) (i >> 24));
		out.enqueue((byte) (i >> 16));
		out.enqueue((byte) (i >> 8));
		out.enqueue((byte) i);
	}

	public static int readInt(InputStream is) throws IOException {
		int b1 = is.read();
		int b2 = is.read();
		int b3 = is.read();
		int b4 = is.read();
		// All four bytes are consumed before the check, so the stream position after a failure is
		// not where the int began.
		if (b1 < 0 || b2 < 0 || b3 < 0 || b4 < 0)
			throw new IOException("Stream ended (" + "int" + ")");
		// b1 << 24 can set bit 31, which restores negative ints; for example, FF FF FF FE decodes
		// to -2.
		return ((b1 << 24) | (b2 << 16) | (b3 << 8) | (b4));
	}

	public static int readInt(byte[] in, int offset) {
		// Each byte is masked before shifting, and the last byte is read at offset + 3 without a
		// further increment.
		return (((in[offset++] & 0xFF) << 24) | ((in[offset++] & 0xFF) << 16) | ((in[offset++] & 0xFF) << 8) | ((in[offset] & 0xFF)));
	}

	public static int readInt(BigByteQueue in) {
		// Left-to-right evaluation makes the first dequeued byte the most significant, matching
		// writeInt(int, BigByteQueue).
		return (((in.dequeue() & 0xFF) << 24) | ((in.dequeue() & 0xFF) << 16) | ((in.dequeue() & 0xFF) << 8) | ((in.dequeue() & 0xFF)));
	}

	public static int bytesInt() {
		return INT_BYTES;
	}

	// singles
	// floats
	public static void writeFloat(float f, OutputStream os) throws IOException {
		// Floats travel as their raw 32-bit IEEE pattern; floatToIntBits folds every NaN into one
		// canonical NaN, so NaN payloads are not preserved.
		writeInt(Float.floatToIntBits(f), os);
	}

	public static void writeFloat(float f, byte[] out, int offset) {
		writeInt(Float.floatToIntBits(f), out, offset);
	}

	public static void writeFloat(float f, BigByteQueue out) {
		writeInt(Float.floatToIntBits(f), out);
	}

	public static float readFloat(InputStream is) throws IOException {
		// This reverses writeFloat by reading the int bit pattern and converting it with
		// intBitsToFloat.
		return Float.intBitsToFloat(readInt(is));
	}

	public static float readFloat(byte[] in, int offset) {
		return Float.intBitsToFloat(readInt(in, offset));
	}

	public static float readFloat(BigByteQueue in) {
		return Float.intBitsToFloat(readInt(in));
	}

	public static int bytesFloat() {
		return FLOAT_BYTES;
	}

	// singles
	// longs
	public static void writeLong(long l, OutputStream os) throws IOException {
		// Each shifted long is cast to int, and write then keeps the low 8 bits, giving eight
		// big-endian bytes.
		os.write((int) (l >> 56));
		os.write((int) (l >> 48));
		os.write((int) (l >> 40));
		os.write((int) (l >> 32));
		os.write((int) (l >> 24));
		os.write((int) (l >> 16));
		os.write((int) (l >> 8));
		os.write((int) l);
	}

	public static void writeLong(long l, byte[] out, int offset) {
		out[offset++] = (byte) (l >> 56);
		out[offset++] = (byte) (l >> 48);
		out[offset++] = (byte) (l >> 40);
		out[offset++] = (byte) (l >> 32);
		out[offset++] = (byte) (l >> 24);
		out[offset++] = (byte) (l >> 16);
		out[offset++] = (byte) (l >> 8);
		out[offset++] = (byte) l;
	}

	public static void writeLong(long l, BigByteQueue out) {
		out.enqueue((byte) (l >> 56));
		out.enqueue((byte) (l >> 48));
		out.enqueue((byte) (l >> 40));
		out.enqueue((byte) (l >> 32));
		out.enqueue((byte) (l >> 24));
		out.enqueue((byte) (l >> 16));
		out.enqueue((byte) (l >> 8));
		out.enqueue((byte) l);
	}

	public static long readLong(InputStream is) throws IOException {
		// The bytes are held as longs so that shifts of 32 to 56 work; an int shifted by 56 would
		// shift by only 56 & 31 = 24.
		long b1 = is.read();
		long b2 = is.read();
		long b3 = is.read();
		long b4 = is.read();
		long b5 = is.read();
		long b6 = is.read();
		long b7 = is.read();
		long b8 = is.read();
		// The end-of-stream check runs only after all eight reads, so a short stream is drained
		// before the exception.
		if (b1 < 0 || b2 < 0 || b3 < 0 || b4 < 0 || b5 < 0 || b6 < 0 || b7 < 0 || b8 < 0)
			throw new IOException("Stream ended (" + "long" + ")");
		return (b1 << 56) | (b2 << 48) | (b3 << 40) | (b4 << 32) | (b5 << 24) | (b6 << 16) | (b7 << 8) | (b8);
	}

	public static long readLong(byte[] in, int offset) {
		// 0xFFL widens each byte to long before the shift; with an int mask, the bits placed above
		// position 31 would be lost.
		return (((in[offset++] & 0xFFL) << 56) | ((in[offset++] & 0xFFL) << 48) | ((in[offset++] & 0xFFL) << 40) | ((in[offset++] & 0xFFL) << 32) | ((in[offset++] & 0xFFL) << 24)
				| ((in[offset++] & 0xFFL) << 16) | ((in[offset++] & 0xFFL) << 8) | ((in[offset] & 0xFFL)));
	}

	public static long readLong(BigByteQueue in) {
		// Eight dequeues are evaluated left to right, so the first byte lands in bits 56 to 63.
		return (((in.dequeue() & 0xFFL) << 56) | ((in.dequeue() & 0xFFL) << 48) | ((in.dequeue() & 0xFFL) << 40) | ((in.dequeue() & 0xFFL) << 32) | ((in.dequeue() & 0xFFL) << 24)
				| ((in.dequeue() & 0xFFL) << 16) | ((in.dequeue() & 0xFFL) << 8) | ((in.dequeue() & 0xFFL)));
	}

	public static int bytesLong() {
		return LONG_BYTES;
	}

	// singles
	// doubles
	public static void writeDouble(double d, OutputStream os) throws IOException {
		// Doubles use doubleToLongBits, which canonicalizes NaN in the same way as the float path.
		writeLong(Double.doubleToLongBits(d), os);
	}

	public static void writeDouble(double d, byte[] out, int offset) {
		writeLong(Double.doubleToLongBits(d), out, offset);
	}

	public static void writeDouble(double d, BigByteQueue out) {
		writeLong(Double.doubleToLongBits(d), out);
	}

	public static double readDouble(InputStream is) throws IOException {
		return Double.longBitsToDouble(readLong(is));
	}

	public static double readDouble(byte[] in, int offset) {
		// The 8-byte pattern at offset is decoded by readLong and converted with longBitsToDouble.
		return Double.longBitsToDouble(readLong(in, offset));
	}

	public static double readDouble(BigByteQueue in) {
		return Double.longBitsToDouble(readLong(in));
	}

	public static int bytesDouble() {
		return DOUBLE_BYTES;
	}

	// singles
	// two-ints
	public static void write2Ints(int v1, int v2, OutputStream os) throws IOException {
		// The bytes equal two consecutive writeInt calls, v1 first, 8 bytes in total.
		os.write(v1 >> 24);
		os.write(v1 >> 16);
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 24);
		os.write(v2 >> 16);
		os.write(v2 >> 8);
		os.write(v2);
	}

	public static void write2Ints(int v1, int v2, byte[] out, int offset) {
		// The local offset advances through all eight bytes; the caller still advances by
		// bytes2Ints().
		out[offset++] = (byte) (v1 >> 24);
		out[offset++] = (byte) (v1 >> 16);
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 24);
		out[offset++] = (byte) (v2 >> 16);
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
	}

	public static void write2Ints(int v1, int v2, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 24));
		out.enqueue((byte) (v1 >> 16));
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 24));
		out.enqueue((byte) (v2 >> 16));
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
	}

	public static int bytes2Ints() {
		// 4 << 1 = 8 bytes.
		return (INT_BYTES << 1);
	}

	// two-ints
	// three-ints
	public static void write3Ints(int v1, int v2, int v3, OutputStream os) throws IOException {
		// Three big-endian ints in argument order, 12 bytes, identical to three writeInt calls.
		os.write(v1 >> 24);
		os.write(v1 >> 16);
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 24);
		os.write(v2 >> 16);
		os.write(v2 >> 8);
		os.write(v2);
		os.write(v3 >> 24);
		os.write(v3 >> 16);
		os.write(v3 >> 8);
		os.write(v3);
	}

	public static void write3Ints(int v1, int v2, int v3, byte[] out, int offset) {
		out[offset++] = (byte) (v1 >> 24);
		out[offset++] = (byte) (v1 >> 16);
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 24);
		out[offset++] = (byte) (v2 >> 16);
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
		out[offset++] = (byte) (v3 >> 24);
		out[offset++] = (byte) (v3 >> 16);
		out[offset++] = (byte) (v3 >> 8);
		out[offset++] = (byte) v3;
	}

	public static void write3Ints(int v1, int v2, int v3, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 24));
		out.enqueue((byte) (v1 >> 16));
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 24));
		out.enqueue((byte) (v2 >> 16));
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
		out.enqueue((byte) (v3 >> 24));
		out.enqueue((byte) (v3 >> 16));
		out.enqueue((byte) (v3 >> 8));
		out.enqueue((byte) v3);
	}

	public static int bytes3Ints() {
		// 4 * 3 = 12 bytes.
		return (INT_BYTES * 3);
	}

	// three-ints
	// four-ints
	public static void write4Ints(int v1, int v2, int v3, int v4, OutputStream os) throws IOException {
		// Four big-endian ints in argument order, 16 bytes in all.
		os.write(v1 >> 24);
		os.write(v1 >> 16);
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 24);
		os.write(v2 >> 16);
		os.write(v2 >> 8);
		os.write(v2);
		os.write(v3 >> 24);
		os.write(v3 >> 16);
		os.write(v3 >> 8);
		os.write(v3);
		os.write(v4 >> 24);
		os.write(v4 >> 16);
		os.write(v4 >> 8);
		os.write(v4);
	}

	public static void write4Ints(int v1, int v2, int v3, int v4, byte[] out, int offset) {
		out[offset++] = (byte) (v1 >> 24);
		out[offset++] = (byte) (v1 >> 16);
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 24);
		out[offset++] = (byte) (v2 >> 16);
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
		out[offset++] = (byte) (v3 >> 24);
		out[offset++] = (byte) (v3 >> 16);
		out[offset++] = (byte) (v3 >> 8);
		out[offset++] = (byte) v3;
		out[offset++] = (byte) (v4 >> 24);
		out[offset++] = (byte) (v4 >> 16);
		out[offset++] = (byte) (v4 >> 8);
		out[offset++] = (byte) v4;
	}

	public static void write4Ints(int v1, int v2, int v3, int v4, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 24));
		out.enqueue((byte) (v1 >> 16));
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 24));
		out.enqueue((byte) (v2 >> 16));
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
		out.enqueue((byte) (v3 >> 24));
		out.enqueue((byte) (v3 >> 16));
		out.enqueue((byte) (v3 >> 8));
		out.enqueue((byte) v3);
		out.enqueue((byte) (v4 >> 24));
		out.enqueue((byte) (v4 >> 16));
		out.enqueue((byte) (v4 >> 8));
		out.enqueue((byte) v4);
	}

	public static int bytes4Ints() {
		// 4 << 2 = 16 bytes.
		return (INT_BYTES << 2);
	}

	// four-ints
	// five-ints
	public static void write5Ints(int v1, int v2, int v3, int v4, int v5, OutputStream os) throws IOException {
		// Five big-endian ints in argument order, 20 bytes in all.
		os.write(v1 >> 24);
		os.write(v1 >> 16);
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 24);
		os.write(v2 >> 16);
		os.write(v2 >> 8);
		os.write(v2);
		os.write(v3 >> 24);
		os.write(v3 >> 16);
		os.write(v3 >> 8);
		os.write(v3);
		os.write(v4 >> 24);
		os.write(v4 >> 16);
		os.write(v4 >> 8);
		os.write(v4);
		os.write(v5 >> 24);
		os.write(v5 >> 16);
		os.write(v5 >> 8);
		os.write(v5);
	}

	public static void write5Ints(int v1, int v2, int v3, int v4, int v5, byte[] out, int offset) {
		out[offset++] = (byte) (v1 >> 24);
		out[offset++] = (byte) (v1 >> 16);
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 24);
		out[offset++] = (byte) (v2 >> 16);
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
		out[offset++] = (byte) (v3 >> 24);
		out[offset++] = (byte) (v3 >> 16);
		out[offset++] = (byte) (v3 >> 8);
		out[offset++] = (byte) v3;
		out[offset++] = (byte) (v4 >> 24);
		out[offset++] = (byte) (v4 >> 16);
		out[offset++] = (byte) (v4 >> 8);
		out[offset++] = (byte) v4;
		out[offset++] = (byte) (v5 >> 24);
		out[offset++] = (byte) (v5 >> 16);
		out[offset++] = (byte) (v5 >> 8);
		out[offset++] = (byte) v5;
	}

	public static void write5Ints(int v1, int v2, int v3, int v4, int v5, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 24));
		out.enqueue((byte) (v1 >> 16));
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 24));
		out.enqueue((byte) (v2 >> 16));
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
		out.enqueue((byte) (v3 >> 24));
		out.enqueue((byte) (v3 >> 16));
		out.enqueue((byte) (v3 >> 8));
		out.enqueue((byte) v3);
		out.enqueue((byte) (v4 >> 24));
		out.enqueue((byte) (v4 >> 16));
		out.enqueue((byte) (v4 >> 8));
		out.enqueue((byte) v4);
		out.enqueue((byte) (v5 >> 24));
		out.enqueue((byte) (v5 >> 16));
		out.enqueue((byte) (v5 >> 8));
		out.enqueue((byte) v5);
	}

	public static int bytes5Ints() {
		// 4 * 5 = 20 bytes.
		return (INT_BYTES * 5);
	}

	// five-ints
	// six-ints
	public static void write6Ints(int v1, int v2, int v3, int v4, int v5, int v6, OutputStream os) throws IOException {
		// Six big-endian ints in argument order, 24 bytes in all.
		os.write(v1 >> 24);
		os.write(v1 >> 16);
		os.write(v1 >> 8);
		os.write(v1);
		os.write(v2 >> 24);
		os.write(v2 >> 16);
		os.write(v2 >> 8);
		os.write(v2);
		os.write(v3 >> 24);
		os.write(v3 >> 16);
		os.write(v3 >> 8);
		os.write(v3);
		os.write(v4 >> 24);
		os.write(v4 >> 16);
		os.write(v4 >> 8);
		os.write(v4);
		os.write(v5 >> 24);
		os.write(v5 >> 16);
		os.write(v5 >> 8);
		os.write(v5);
		os.write(v6 >> 24);
		os.write(v6 >> 16);
		os.write(v6 >> 8);
		os.write(v6);
	}

	public static void write6Ints(int v1, int v2, int v3, int v4, int v5, int v6, byte[] out, int offset) {
		out[offset++] = (byte) (v1 >> 24);
		out[offset++] = (byte) (v1 >> 16);
		out[offset++] = (byte) (v1 >> 8);
		out[offset++] = (byte) v1;
		out[offset++] = (byte) (v2 >> 24);
		out[offset++] = (byte) (v2 >> 16);
		out[offset++] = (byte) (v2 >> 8);
		out[offset++] = (byte) v2;
		out[offset++] = (byte) (v3 >> 24);
		out[offset++] = (byte) (v3 >> 16);
		out[offset++] = (byte) (v3 >> 8);
		out[offset++] = (byte) v3;
		out[offset++] = (byte) (v4 >> 24);
		out[offset++] = (byte) (v4 >> 16);
		out[offset++] = (byte) (v4 >> 8);
		out[offset++] = (byte) v4;
		out[offset++] = (byte) (v5 >> 24);
		out[offset++] = (byte) (v5 >> 16);
		out[offset++] = (byte) (v5 >> 8);
		out[offset++] = (byte) v5;
		out[offset++] = (byte) (v6 >> 24);
		out[offset++] = (byte) (v6 >> 16);
		out[offset++] = (byte) (v6 >> 8);
		out[offset++] = (byte) v6;
	}

	public static void write6Ints(int v1, int v2, int v3, int v4, int v5, int v6, BigByteQueue out) {
		out.enqueue((byte) (v1 >> 24));
		out.enqueue((byte) (v1 >> 16));
		out.enqueue((byte) (v1 >> 8));
		out.enqueue((byte) v1);
		out.enqueue((byte) (v2 >> 24));
		out.enqueue((byte) (v2 >> 16));
		out.enqueue((byte) (v2 >> 8));
		out.enqueue((byte) v2);
		out.enqueue((byte) (v3 >> 24));
		out.enqueue((byte) (v3 >> 16));
		out.enqueue((byte) (v3 >> 8));
		out.enqueue((byte) v3);
		out.enqueue((byte) (v4 >> 24));
		out.enqueue((byte) (v4 >> 16));
		out.enqueue((byte) (v4 >> 8));
		out.enqueue((byte) v4);
		out.enqueue((byte) (v5 >> 24));
		out.enqueue((byte) (v5 >> 16));
		out.enqueue((byte) (v5 >> 8));
		out.enqueue((byte) v5);
		out.enqueue((byte) (v6 >> 24));
		out.enqueue((byte) (v6 >> 16));
		out.enqueue((byte) (v6 >> 8));
		out.enqueue((byte) v6);
	}

	public static int bytes6Ints() {
		// 4 * 6 = 24 bytes.
		return (INT_BYTES * 6);
	}

	// six-ints
	// byte-array lengths
	private static void writeLength(int length, OutputStream os) throws IOException {
		// A length is a plain signed int, which is what lets -1 mark null.
		writeInt(length, os);
	}

	private static void writeLength(int length, byte[] out, int offset) {
		writeInt(length, out, offset);
	}

	private static void writeLength(int length, BigByteQueue out) {
		writeInt(length, out);
	}

	private static int readLength(InputStream is) throws IOException {
		return readInt(is);
	}

	private static int readLength(byte[] in, int offset) {
		return readInt(in, offset);
	}

	private static int readLength(BigByteQueue in) {
		return readInt(in);
	}

	// short byte-array lengths
	private static void writeShortLength(int length, OutputStream os) throws IOException {
		// Lengths above 65534 are rejected before any byte is written, so the encoded value never
		// collides with the null marker 65535.
		if (length > MAX_SHORT_ARRAY_BYTES)
			throw new RuntimeException("Length " + length + " is not short");
		// Only the low 16 bits are written, high byte first.
		os.write(length >> 8);
		os.write(length);
	}

	private static void writeShortLength(int length, byte[] out, int offset) {
		if (length > MAX_SHORT_ARRAY_BYTES)
			throw new RuntimeException("Length " + length + " is not short");
		out[offset] = (byte) (length >> 8);
		out[offset + 1] = (byte) length;
	}

	private static void writeShortLength(int length, BigByteQueue out) {
		if (length > MAX_SHORT_ARRAY_BYTES)
			throw new RuntimeException("Length " + length + " is not short");
		out.enqueue((byte) (length >> 8));
		out.enqueue((byte) length);
	}

	private static int readShortLength(InputStream is) throws IOException {
		int b1 = is.read();
		int b2 = is.read();
		if (b1 < 0 || b2 < 0)
			throw new IOException("Stream ended (" + "short length" + ")");
		// Unlike readShort, the result is left unsigned (0 to 65535), so lengths up to 65534 fit
		// and the null marker compares as 65535.
		return ((b1 << 8) | (b2));
	}

	private static int readShortLength(byte[] in, int offset) {
		// The masked bytes combine into an unsigned 0 to 65535 value with no short cast.
		return ((in[offset] & 0xFF) << 8) | (in[offset + 1] & 0xFF);
	}

	private static int readShortLength(BigByteQueue in) {
		// The first dequeued byte is the high byte.
		return ((in.dequeue() & 0xFF) << 8) | (in.dequeue() & 0xFF);
	}

	// byte-arrays
	public static void writeByteArray(byte[] array, OutputStream os) throws IOException {
		// A null array produces only the 4-byte -1 prefix and no payload.
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeByteArray(array, 0, array.length, os);
	}

	public static void writeByteArray(byte[] array, int start, int length, OutputStream os) throws IOException {
		// The prefix holds the requested length, not array.length, so a slice round-trips as an
		// array of exactly that size.
		writeLength(length, os);
		os.write(array, start, length);
	}

	public static void writeByteArray(byte[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeByteArray(array, 0, array.length, out, offset);
	}

	public static void writeByteArray(byte[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// The payload is copied directly after the 4-byte prefix, so out needs offset +
		// bytesByteArray(length) bytes of room.
		System.arraycopy(array, start, out, offset + LENGTH_BYTES, length);
	}

	public static void writeByteArray(byte[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeByteArray(array, 0, array.length, out);
	}

	public static void writeByteArray(byte[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		// The payload is enqueued in one bulk call right after the prefix.
		out.enqueue(array, start, length);
	}

	/**
	 * The loop is needed because InputStream.read may return fewer bytes than requested; asking
	 * for 10 might yield 6 and then 4. A zero length reads nothing, and end of stream before the
	 * slice is full throws.
	 */
	public static void readByteArray(InputStream is, byte[] array, int start, int length) throws IOException {
		int sum = length;
		int n;
		while (sum > 0) {
			n = is.read(array, start, sum);
			if (n < 0)
				throw new IOException("Stream ended (" + "byte array" + ")");
			start += n;
			sum -= n;
		}
	}

	public static byte[] readByteArray(InputStream is) throws IOException {
		// A negative prefix, including the -1 written for null, returns null before anything is
		// allocated.
		int length = readLength(is);
		if (length < 0)
			return null;
		byte[] out = new byte[length];
		readByteArray(is, out, 0, length);
		return out;
	}

	public static byte[] readByteArray(byte[] in, int offset) {
		// The prefix is read at offset and the payload copied from offset + 4; in is not modified.
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		byte[] out = new byte[length];
		System.arraycopy(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	public static byte[] readByteArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		byte[] out = new byte[length];
		// A single bulk dequeue fills the new array.
		in.dequeue(out, 0, length);
		return out;
	}

	public static int bytesByteArray(int length) {
		// A 10-byte array encodes as 4 + 10 = 14 bytes.
		return LENGTH_BYTES + length;
	}

	public static int bytesByteArray(byte[] array) {
		// A null array counts only its prefix, matching the lone -1 that the writer emits.
		return LENGTH_BYTES + (array == null ? 0 : array.length);
	}

	// byte-arrays
	// char-arrays
	public static void writeCharArray(char[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeCharArray(array, 0, array.length, os);
	}

	public static void writeCharArray(char[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		// Each char takes two big-endian bytes, so the stream receives 4 + 2 * length bytes.
		for (int i = 0; i < length; i++)
			writeChar(array[start++], os);
	}

	public static void writeCharArray(char[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeCharArray(array, 0, array.length, out, offset);
	}

	public static void writeCharArray(char[] array, int start, int length, byte[] out, int offset) {
		// The prefix is written at offset and the local offset then steps 2 bytes per char.
		writeLength(length, out, offset);
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeChar(array[start++], out, offset);
			offset += CHAR_BYTES;
		}
	}

	public static void writeCharArray(char[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeCharArray(array, 0, array.length, out);
	}

	public static void writeCharArray(char[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeChar(array[start++], out);
	}

	/**
	 * The prefix is read first; a negative prefix gives null, and otherwise exactly length chars
	 * are read.
	 */
	public static char[] readCharArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		char[] out = new char[length];
		readCharArray(is, out, 0, length);
		return out;
	}

	/**
	 * This fills the caller's array from start and needs length free slots; no prefix is read.
	 */
	public static void readCharArray(InputStream is, char[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readChar(is);
	}

	public static char[] readCharArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		char[] out = new char[length];
		// The element reader starts just past the 4-byte prefix.
		readCharArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * This reads raw chars from offset with no prefix, stepping 2 bytes each, so it pairs with a
	 * payload rather than a whole encoded array.
	 */
	public static void readCharArray(byte[] in, int offset, char[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readChar(in, offset);
			offset += CHAR_BYTES;
		}
	}

	public static char[] readCharArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		char[] out = new char[length];
		readCharArray(in, out, 0, length);
		return out;
	}

	/**
	 * This dequeues 2 bytes per char into the caller's array from start.
	 */
	public static void readCharArray(BigByteQueue in, char[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readChar(in);
		}
	}

	public static int bytesCharArray(int length) {
		// Three chars encode as 4 + 2 * 3 = 10 bytes.
		return LENGTH_BYTES + CHAR_BYTES * length;
	}

	public static int bytesCharArray(char[] array) {
		return LENGTH_BYTES + (array == null ? 0 : CHAR_BYTES * array.length);
	}

	// char-arrays
	// short-arrays
	public static void writeShortArray(short[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeShortArray(array, 0, array.length, os);
	}

	/**
	 * The short-array layout mirrors the char-array layout: a 4-byte count, then 2 big-endian
	 * bytes per element.
	 */
	public static void writeShortArray(short[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		for (int i = 0; i < length; i++)
			writeShort(array[start++], os);
	}

	public static void writeShortArray(short[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeShortArray(array, 0, array.length, out, offset);
	}

	public static void writeShortArray(short[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// The prefix is skipped before the elements are written, so the first short sits at offset
		// + 4.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeShort(array[start++], out, offset);
			offset += SHORT_BYTES;
		}
	}

	public static void writeShortArray(short[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeShortArray(array, 0, array.length, out);
	}

	public static void writeShortArray(short[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeShort(array[start++], out);
	}

	public static short[] readShortArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		short[] out = new short[length];
		readShortArray(is, out, 0, length);
		return out;
	}

	/**
	 * Shorts are read one at a time, and a truncated stream throws from readShort partway through.
	 */
	public static void readShortArray(InputStream is, short[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readShort(is);
	}

	public static short[] readShortArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		short[] out = new short[length];
		readShortArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * No prefix is read here; offset must already point at the first element.
	 */
	public static void readShortArray(byte[] in, int offset, short[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readShort(in, offset);
			offset += SHORT_BYTES;
		}
	}

	public static short[] readShortArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		short[] out = new short[length];
		readShortArray(in, out, 0, length);
		return out;
	}

	public static void readShortArray(BigByteQueue in, short[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readShort(in);
		}
	}

	public static int bytesShortArray(int length) {
		// Five shorts encode as 4 + 2 * 5 = 14 bytes.
		return LENGTH_BYTES + SHORT_BYTES * length;
	}

	public static int bytesShortArray(short[] array) {
		return LENGTH_BYTES + (array == null ? 0 : SHORT_BYTES * array.length);
	}

	// short-arrays
	// int-arrays
	public static void writeIntArray(int[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeIntArray(array, 0, array.length, os);
	}

	/**
	 * An int array is a 4-byte count followed by 4 big-endian bytes per element.
	 */
	public static void writeIntArray(int[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		for (int i = 0; i < length; i++)
			writeInt(array[start++], os);
	}

	public static void writeIntArray(int[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeIntArray(array, 0, array.length, out, offset);
	}

	public static void writeIntArray(int[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// Each element lands at offset + 4 + 4 * i.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeInt(array[start++], out, offset);
			offset += INT_BYTES;
		}
	}

	public static void writeIntArray(int[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeIntArray(array, 0, array.length, out);
	}

	public static void writeIntArray(int[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeInt(array[start++], out);
	}

	public static int[] readIntArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		int[] out = new int[length];
		readIntArray(is, out, 0, length);
		return out;
	}

	/**
	 * The ints are decoded in order into array[start .. start + length - 1].
	 */
	public static void readIntArray(InputStream is, int[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readInt(is);
	}

	public static int[] readIntArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		int[] out = new int[length];
		readIntArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * This walks the payload in 4-byte strides from offset without reading a prefix.
	 */
	public static void readIntArray(byte[] in, int offset, int[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readInt(in, offset);
			offset += INT_BYTES;
		}
	}

	public static int[] readIntArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		int[] out = new int[length];
		readIntArray(in, out, 0, length);
		return out;
	}

	public static void readIntArray(BigByteQueue in, int[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readInt(in);
		}
	}

	public static int bytesIntArray(int length) {
		// Three ints encode as 4 + 4 * 3 = 16 bytes; a large length can overflow the int result.
		return LENGTH_BYTES + INT_BYTES * length;
	}

	public static int bytesIntArray(int[] array) {
		return LENGTH_BYTES + (array == null ? 0 : INT_BYTES * array.length);
	}

	// int-arrays
	// float-arrays
	public static void writeFloatArray(float[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeFloatArray(array, 0, array.length, os);
	}

	/**
	 * Float elements are written as their int bit patterns, 4 bytes each, after the count.
	 */
	public static void writeFloatArray(float[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		for (int i = 0; i < length; i++)
			writeFloat(array[start++], os);
	}

	public static void writeFloatArray(float[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeFloatArray(array, 0, array.length, out, offset);
	}

	public static void writeFloatArray(float[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// The local offset starts past the prefix and advances by FLOAT_BYTES per element.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeFloat(array[start++], out, offset);
			offset += FLOAT_BYTES;
		}
	}

	public static void writeFloatArray(float[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeFloatArray(array, 0, array.length, out);
	}

	public static void writeFloatArray(float[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeFloat(array[start++], out);
	}

	public static float[] readFloatArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		float[] out = new float[length];
		readFloatArray(is, out, 0, length);
		return out;
	}

	public static void readFloatArray(InputStream is, float[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readFloat(is);
	}

	public static float[] readFloatArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		float[] out = new float[length];
		readFloatArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * The elements are decoded with readFloat at 4-byte strides, with no prefix.
	 */
	public static void readFloatArray(byte[] in, int offset, float[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readFloat(in, offset);
			offset += FLOAT_BYTES;
		}
	}

	public static float[] readFloatArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		float[] out = new float[length];
		readFloatArray(in, out, 0, length);
		return out;
	}

	public static void readFloatArray(BigByteQueue in, float[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readFloat(in);
		}
	}

	public static int bytesFloatArray(int length) {
		// Two floats encode as 4 + 8 = 12 bytes.
		return LENGTH_BYTES + FLOAT_BYTES * length;
	}

	public static int bytesFloatArray(float[] array) {
		return LENGTH_BYTES + (array == null ? 0 : FLOAT_BYTES * array.length);
	}

	// float-arrays
	// long-arrays
	public static void writeLongArray(long[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeLongArray(array, 0, array.length, os);
	}

	/**
	 * Long elements take 8 big-endian bytes each after the 4-byte count.
	 */
	public static void writeLongArray(long[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		for (int i = 0; i < length; i++)
			writeLong(array[start++], os);
	}

	public static void writeLongArray(long[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeLongArray(array, 0, array.length, out, offset);
	}

	public static void writeLongArray(long[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// The first long begins at offset + 4, and each later one 8 bytes further on.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeLong(array[start++], out, offset);
			offset += LONG_BYTES;
		}
	}

	public static void writeLongArray(long[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeLongArray(array, 0, array.length, out);
	}

	public static void writeLongArray(long[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeLong(array[start++], out);
	}

	public static long[] readLongArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		long[] out = new long[length];
		readLongArray(is, out, 0, length);
		return out;
	}

	public static void readLongArray(InputStream is, long[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readLong(is);
	}

	public static long[] readLongArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		long[] out = new long[length];
		readLongArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * The payload is read at 8-byte strides with no prefix.
	 */
	public static void readLongArray(byte[] in, int offset, long[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readLong(in, offset);
			offset += LONG_BYTES;
		}
	}

	public static long[] readLongArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		long[] out = new long[length];
		readLongArray(in, out, 0, length);
		return out;
	}

	public static void readLongArray(BigByteQueue in, long[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readLong(in);
		}
	}

	public static int bytesLongArray(int length) {
		// Two longs encode as 4 + 16 = 20 bytes.
		return LENGTH_BYTES + LONG_BYTES * length;
	}

	public static int bytesLongArray(long[] array) {
		return LENGTH_BYTES + (array == null ? 0 : LONG_BYTES * array.length);
	}

	// long-arrays
	// double-arrays
	public static void writeDoubleArray(double[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeDoubleArray(array, 0, array.length, os);
	}

	/**
	 * Doubles are written via writeDouble as 8-byte raw bit patterns after the count.
	 */
	public static void writeDoubleArray(double[] array, int start, int length, OutputStream os) throws IOException {
		writeLength(length, os);
		for (int i = 0; i < length; i++)
			writeDouble(array[start++], os);
	}

	public static void writeDoubleArray(double[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeDoubleArray(array, 0, array.length, out, offset);
	}

	public static void writeDoubleArray(double[] array, int start, int length, byte[] out, int offset) {
		writeLength(length, out, offset);
		// Each double sits at offset + 4 + 8 * i.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			writeDouble(array[start++], out, offset);
			offset += DOUBLE_BYTES;
		}
	}

	public static void writeDoubleArray(double[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeDoubleArray(array, 0, array.length, out);
	}

	public static void writeDoubleArray(double[] array, int start, int length, BigByteQueue out) {
		writeLength(length, out);
		for (int i = 0; i < length; i++)
			writeDouble(array[start++], out);
	}

	public static double[] readDoubleArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		double[] out = new double[length];
		readDoubleArray(is, out, 0, length);
		return out;
	}

	public static void readDoubleArray(InputStream is, double[] array, int start, int length) throws IOException {
		for (int i = 0; i < length; i++)
			array[start++] = readDouble(is);
	}

	public static double[] readDoubleArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		double[] out = new double[length];
		readDoubleArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	/**
	 * The payload is decoded at 8-byte strides through readDouble, with no prefix read.
	 */
	public static void readDoubleArray(byte[] in, int offset, double[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readDouble(in, offset);
			offset += DOUBLE_BYTES;
		}
	}

	public static double[] readDoubleArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		double[] out = new double[length];
		readDoubleArray(in, out, 0, length);
		return out;
	}

	public static void readDoubleArray(BigByteQueue in, double[] array, int start, int length) {
		for (int i = 0; i < length; i++) {
			array[start++] = readDouble(in);
		}
	}

	public static int bytesDoubleArray(int length) {
		// Three doubles encode as 4 + 24 = 28 bytes.
		return LENGTH_BYTES + DOUBLE_BYTES * length;
	}

	public static int bytesDoubleArray(double[] array) {
		return LENGTH_BYTES + (array == null ? 0 : DOUBLE_BYTES * array.length);
	}

	// double-arrays
	// boolean-arrays
	public static void writeBooleanArray(boolean[] array, OutputStream os) throws IOException {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else
			writeBooleanArray(array, 0, array.length, os);
	}

	public static void writeBooleanArray(boolean[] array, int start, int length, OutputStream os) throws IOException {
		// The prefix holds the element count, not the byte count; the flags follow packed eight
		// per byte.
		writeLength(length, os);
		// v collects up to eight flags: each true sets bit 0 and v then shifts left, so the first
		// element of each group ends in the most significant bit.
		byte v = 0;
		for (int i = 0; i < length; i++) {
			if (array[start++])
				v |= 1;
			// After every eighth element (i = 7, 15, ...) the full byte is emitted without the
			// trailing shift, and v restarts at 0.
			if ((i & 7) == 7) {
				os.write(v);
				v = 0;
			} else
				v <<= 1;
		}
		// For a partial last group the loop has shifted once too often, so v >> 1 puts the flags
		// in the low (length & 7) bits; for [true, false, true], v goes 1→2, 2→4, 5→10, and 10 >>
		// 1 = 5, binary 101.
		if ((length & 7) > 0)
			os.write((byte) (v >> 1));
	}

	public static void writeBooleanArray(boolean[] array, byte[] out, int offset) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else
			writeBooleanArray(array, 0, array.length, out, offset);
	}

	public static void writeBooleanArray(boolean[] array, int start, int length, byte[] out, int offset) {
		// The same packing is applied in place, with the local offset counting the emitted bytes
		// after the prefix.
		writeLength(length, out, offset);
		offset += LENGTH_BYTES;
		byte v = 0;
		for (int i = 0; i < length; i++) {
			if (array[start++])
				v |= 1;
			if ((i & 7) == 7) {
				out[offset++] = v;
				v = 0;
			} else
				v <<= 1;
		}
		if ((length & 7) > 0)
			out[offset++] = (byte) (v >> 1);
	}

	public static void writeBooleanArray(boolean[] array, BigByteQueue out) {
		if (array == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else
			writeBooleanArray(array, 0, array.length, out);
	}

	public static void writeBooleanArray(boolean[] array, int start, int length, BigByteQueue out) {
		// The queue version packs identically, so its bytes match the stream and array forms.
		writeLength(length, out);
		byte v = 0;
		for (int i = 0; i < length; i++) {
			if (array[start++])
				v |= 1;
			if ((i & 7) == 7) {
				out.enqueue(v);
				v = 0;
			} else
				v <<= 1;
		}
		if ((length & 7) > 0)
			out.enqueue((byte) (v >> 1));
	}

	public static boolean[] readBooleanArray(InputStream is) throws IOException {
		int length = readLength(is);
		if (length < 0)
			return null;
		boolean[] out = new boolean[length];
		readBooleanArray(is, out, 0, length);
		return out;
	}

	public static void readBooleanArray(InputStream is, boolean[] array, int start, int length) throws IOException {
		byte v;
		// Full groups are read first; for example, length 19 gives nb = 2 whole bytes and then 3
		// leftover flags.
		int nb = length >> 3;
		for (int i = 0; i < nb; i++) {
			v = readByte(is);
			// v & ~0 is v widened with sign extension, so < 0 tests bit 7, the first flag of the
			// group; bits 6 down to 0 follow.
			array[start++] = (v & ~0) < 0;
			array[start++] = (v & 64) > 0;
			array[start++] = (v & 32) > 0;
			array[start++] = (v & 16) > 0;
			array[start++] = (v & 8) > 0;
			array[start++] = (v & 4) > 0;
			array[start++] = (v & 2) > 0;
			array[start++] = (v & 1) > 0;
		}
		// The leftover flags are read from bit nb - 1 down to bit 0, matching the writer's v >> 1
		// layout; with nb = 3 and byte 5, this gives true, false, true.
		nb = length & 7;
		if (nb > 0) {
			// The final partial byte is read only when length is not a multiple of 8, just as the
			// writer emits it.
			v = readByte(is);
			for (int i = nb - 1; i >= 0; i--)
				array[start++] = (v & (1 << i)) > 0;
		}
	}

	public static boolean[] readBooleanArray(byte[] in, int offset) {
		int length = readLength(in, offset);
		if (length < 0)
			return null;
		boolean[] out = new boolean[length];
		readBooleanArray(in, offset + LENGTH_BYTES, out, 0, length);
		return out;
	}

	public static void readBooleanArray(byte[] in, int offset, boolean[] array, int start, int length) {
		byte v;
		int nb = length >> 3;
		for (int i = 0; i < nb; i++) {
			// The array version consumes one source byte per group of eight, advancing the local
			// offset.
			v = in[offset++];
			array[start++] = (v & ~0) < 0;
			array[start++] = (v & 64) > 0;
			array[start++] = (v & 32) > 0;
			array[start++] = (v & 16) > 0;
			array[start++] = (v & 8) > 0;
			array[start++] = (v & 4) > 0;
			array[start++] = (v & 2) > 0;
			array[start++] = (v & 1) > 0;
		}
		nb = length & 7;
		if (nb > 0) {
			// This reads the partial byte that follows the full ones.
			v = in[offset++];
			for (int i = nb - 1; i >= 0; i--)
				array[start++] = (v & (1 << i)) > 0;
		}
	}

	public static boolean[] readBooleanArray(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		boolean[] out = new boolean[length];
		readBooleanArray(in, out, 0, length);
		return out;
	}

	public static void readBooleanArray(BigByteQueue in, boolean[] array, int start, int length) {
		byte v;
		int nb = length >> 3;
		for (int i = 0; i < nb; i++) {
			// Each dequeue yields one packed group.
			v = in.dequeue();
			array[start++] = (v & ~0) < 0;
			array[start++] = (v & 64) > 0;
			array[start++] = (v & 32) > 0;
			array[start++] = (v & 16) > 0;
			array[start++] = (v & 8) > 0;
			array[start++] = (v & 4) > 0;
			array[start++] = (v & 2) > 0;
			array[start++] = (v & 1) > 0;
		}
		nb = length & 7;
		if (nb > 0) {
			v = in.dequeue();
			for (int i = nb - 1; i >= 0; i--)
				array[start++] = (v & (1 << i)) > 0;
		}
	}

	public static int bytesBooleanArray(boolean[] array, int length) {
		// (length + 7) >> 3 rounds up to whole bytes, so 9 flags take 2 bytes, for 6 bytes in
		// total with the prefix.
		return LENGTH_BYTES + ((length + 7) >> 3);
	}

	public static int bytesBooleanArray(boolean[] array) {
		// A null array counts only the 4-byte prefix.
		return LENGTH_BYTES + (array == null ? 0 : (array.length + 7) >> 3);
	}

	// boolean-arrays
	// strings
	public static void writeString(String s, OutputStream os) throws IOException {
		// Strings are written as UTF-16 code units, two bytes each, with surrogate pairs passed
		// through as-is; the layout is the same as writeCharArray, so readCharArray can read it
		// too.
		if (s == null)
			writeLength(NULL_ARRAY_LENGTH, os);
		else {
			int length = s.length();
			writeLength(length, os);
			for (int i = 0; i < length; i++)
				writeChar(s.charAt(i), os);
		}
	}

	public static void writeString(String s, byte[] out, int offset) {
		if (s == null)
			writeLength(NULL_ARRAY_LENGTH, out, offset);
		else {
			int length = s.length();
			writeLength(length, out, offset);
			// The chars start at offset + 4 and step by 2.
			offset += LENGTH_BYTES;
			for (int i = 0; i < length; i++) {
				writeChar(s.charAt(i), out, offset);
				offset += CHAR_BYTES;
			}
		}
	}

	public static void writeString(String s, BigByteQueue out) {
		if (s == null)
			writeLength(NULL_ARRAY_LENGTH, out);
		else {
			int length = s.length();
			writeLength(length, out);
			for (int i = 0; i < length; i++)
				writeChar(s.charAt(i), out);
		}
	}

	public static String readString(InputStream is) throws IOException {
		// A negative prefix returns null; otherwise length chars are read and wrapped in a new
		// String.
		int length = readLength(is);
		if (length < 0)
			return null;
		char[] array = new char[length];
		for (int i = 0; i < length; i++)
			array[i] = readChar(is);
		return new String(array, 0, length);
	}

	public static String readString(byte[] in, int offset) {
		int length = readLength(in, offset);
		// Any negative prefix, not only -1, yields null.
		if (length < 0)
			return null;
		char[] array = new char[length];
		// The local offset moves past the prefix to the first char.
		offset += LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			array[i] = readChar(in, offset);
			offset += CHAR_BYTES;
		}
		return new String(array, 0, length);
	}

	public static String readString(BigByteQueue in) {
		int length = readLength(in);
		if (length < 0)
			return null;
		char[] array = new char[length];
		for (int i = 0; i < length; i++)
			array[i] = readChar(in);
		return new String(array, 0, length);
	}

	public static int bytesString(String s) {
		// "abc" encodes as 4 + 6 = 10 bytes, and null as 4.
		return LENGTH_BYTES + (s == null ? 0 : CHAR_BYTES * s.length());
	}

	// strings
	// short strings
	public static void writeShortString(String s, OutputStream os) throws IOException {
		// A null string is written as (short) 65535, which is -1, bytes FF FF; readShortLength
		// reads it back as 65535.
		if (s == null)
			writeShort((short) NULL_SHORT_ARRAY_LENGTH, os);
		else {
			int length = s.length();
			// Strings longer than 65534 chars throw a RuntimeException before anything is written
			// to the stream.
			writeShortLength(length, os);
			for (int i = 0; i < length; i++)
				writeChar(s.charAt(i), os);
		}
	}

	public static void writeShortString(String s, byte[] out, int offset) {
		if (s == null)
			writeShort((short) NULL_SHORT_ARRAY_LENGTH, out, offset);
		else {
			int length = s.length();
			writeShortLength(length, out, offset);
			// The chars begin after the 2-byte prefix rather than the 4-byte one.
			offset += SHORT_LENGTH_BYTES;
			for (int i = 0; i < length; i++) {
				writeChar(s.charAt(i), out, offset);
				offset += CHAR_BYTES;
			}
		}
	}

	public static void writeShortString(String s, BigByteQueue out) {
		if (s == null)
			writeShort((short) NULL_SHORT_ARRAY_LENGTH, out);
		else {
			int length = s.length();
			writeShortLength(length, out);
			for (int i = 0; i < length; i++)
				writeChar(s.charAt(i), out);
		}
	}

	public static String readShortString(InputStream is) throws IOException {
		int length = readShortLength(is);
		// This compares against 65535 instead of testing for a negative value, because the short
		// prefix is read unsigned.
		if (length == NULL_SHORT_ARRAY_LENGTH)
			return null;
		char[] array = new char[length];
		for (int i = 0; i < length; i++)
			array[i] = readChar(is);
		return new String(array, 0, length);
	}

	public static String readShortString(byte[] in, int offset) {
		int length = readShortLength(in, offset);
		if (length == NULL_SHORT_ARRAY_LENGTH)
			return null;
		char[] array = new char[length];
		// The payload starts at offset + 2.
		offset += SHORT_LENGTH_BYTES;
		for (int i = 0; i < length; i++) {
			array[i] = readChar(in, offset);
			offset += CHAR_BYTES;
		}
		return new String(array, 0, length);
	}

	public static String readShortString(BigByteQueue in) {
		int length = readShortLength(in);
		if (length == NULL_SHORT_ARRAY_LENGTH)
			return null;
		char[] array = new char[length];
		for (int i = 0; i < length; i++)
			array[i] = readChar(in);
		return new String(array, 0, length);
	}

	public static int bytesShortString(String s) {
		// "abc" as a short string takes 2 + 6 = 8 bytes.
		return SHORT_LENGTH_BYTES + (s == null ? 0 : CHAR_BYTES * s.length());
	}

	// short strings
	// serializables
	public static synchronized void registerSerializable(Class<?> clazz) {
		if (clazz == null)
			throw new RuntimeException("Cannot register null class");
		// The key is the hash of the simple name alone, so another class whose simple name hashes
		// to the same value, such as one with the same simple name in another package, is rejected
		// by the duplicate check below.
		int chash = clazz.getSimpleName().hashCode();
		if (registeredSerializablesMap == null) {
			// Loading IntToIntHashMap here registers it through a nested call, which may already
			// have set the map; that map is kept.
			IntToIntHashMap map = new IntToIntHashMap();
			if (registeredSerializablesMap == null)
				registeredSerializablesMap = map;
		}
		// The 1024-slot class table is created once, so ids run from 0 to 1023.
		if (registeredSerializables == null)
			registeredSerializables = new Class<?>[1024];

		// The code treats a non-negative get result as already present.
		if (registeredSerializablesMap.get(chash) >= 0)
			throw new RuntimeException("Class " + clazz.getSimpleName() + " already registered!");

		// Ids follow registration order, so the writing side and the reading side must register
		// the same classes in the same order for ids to match.
		int idx = registeredSerializablesCount++;
		if (idx >= registeredSerializables.length)
			throw new RuntimeException("Cannot register serializable, not enough space");
		// The map entry and the table slot together let writeSerializable go from class to id and
		// readSerializable go from id back to class.
		registeredSerializablesMap.put(clazz.getSimpleName().hashCode(), idx);
		registeredSerializables[idx] = clazz;
	}

	public static synchronized void clearAllRegisteredSerializables() {
		// Resetting the count and clearing the map restarts ids at 0; the class table keeps its
		// old entries until later registrations overwrite them.
		registeredSerializablesCount = 0;
		if (registeredSerializablesMap == null)
			registeredSerializablesMap = new IntToIntHashMap();
		registeredSerializablesMap.clear();
	}

	public static final void writeSerializable(Serializable obj, byte[] out, int offset) {
		if (obj == null) {
			// Null is encoded as a bare 4-byte -1 id with no body.
			writeInt(-1, out, offset);
			return;
		}
		// get id
		int id = registeredSerializablesMap.get(obj.getClass().getSimpleName().hashCode());
		// Ids outside the table range are reported as unregistered.
		if (id < 0 || id >= registeredSerializables.length)
			throw new RuntimeException("Serializable class (" + obj.getClass().getSimpleName() +
					") not registered");
		writeInt(id, out, offset);

		// The object's own write fills the bytes after the id; the total size is
		// bytesSerializable(obj).
		obj.write(out, offset + INT_BYTES);
	}

	public static Serializable readSerializable(byte[] in, int offset) {
		Serializable obj = null;
		// A negative id, as written for null, returns null without touching the table.
		int id = readInt(in, offset);
		if (id < 0)
			return null;
		// The id is resolved through the reader's own registry, which must match the writer's
		// registration order.
		Class<?> clazz = registeredSerializables[id];
		try {
			// The instance is created via its no-argument constructor, and any failure, including
			// one thrown by the constructor, is rethrown as a RuntimeException with the cause
			// attached.
			obj = (Serializable) clazz.newInstance();
		} catch (Throwable t) {
			throw new RuntimeException("Cannot create new serializable (" + clazz.getName() +
					"): " + t.getMessage(), t);
		}

		// The object reads its own fields starting just after the 4-byte id.
		obj.read(in, offset + INT_BYTES);
		return obj;
	}

	public static int bytesSerializable(Serializable obj) {
		// Null costs 4 bytes; otherwise the 4-byte id is added to the object's own length().
		return INT_BYTES + (obj == null ? 0 : obj.length());
	}

	// serializables
	public static final class BufferedMultiFileReader {
		/**
		 * Each open file gets 1 << 15 = 32768 bytes of buffer unless a size is given.
		 */
		private static int defaultBufSize = 1 << 15;
		/**
		 * The paths are kept only for the text of error messages.
		 */
		private final String path1, path2, path3;
		private final FileInputStream in1, in2, in3;
		private final byte[] out1, out2, out3;
		/**
		 * startN is the next unread byte in outN and sizeN the count of valid bytes; the bytes
		 * between them are pending.
		 */
		private int start1 = 0, start2 = 0, start3 = 0;
		private int size1 = 0, size2 = 0, size3 = 0;
		/**
		 * This is set once a read returns no data; the next shortfall in that buffer then reports
		 * end instead of reading again.
		 */
		private boolean finished1 = false, finished2 = false, finished3 = false;
		/**
		 * These are the result slots out[0], out[1] and out[2] for files 1 to 3, handed out by
		 * getBuf and overwritten on each read.
		 */
		private final int[] out;

		public BufferedMultiFileReader(String path) throws FileNotFoundException {
			// A null path disables that slot: no buffer, no stream, and readToBuf skips it.
			this(path, null, null, defaultBufSize, 0, 0);
		}

		public BufferedMultiFileReader(String path, int bufSize) throws FileNotFoundException {
			this(path, null, null, bufSize, 0, 0);
		}

		public BufferedMultiFileReader(String path1, String path2) throws FileNotFoundException {
			this(path1, path2, null, defaultBufSize, defaultBufSize, 0);
		}

		public BufferedMultiFileReader(String path1, String path2, int bufSize)
			throws FileNotFoundException {
			this(path1, path2, null, bufSize, bufSize, 0);
		}

		public BufferedMultiFileReader(String path1, String path2, int bufSize1, int bufSize2)
			throws FileNotFoundException {
			this(path1, path2, null, bufSize1, bufSize2, 0);
		}

		public BufferedMultiFileReader(String path1, String path2, String path3)
			throws FileNotFoundException {
			this(path1, path2, path3, defaultBufSize, defaultBufSize, defaultBufSize);
		}

		public BufferedMultiFileReader(String path1, String path2, String path3, int bufSize)
			throws FileNotFoundException {
			this(path1, path2, path3, bufSize, bufSize, bufSize);
		}

		public BufferedMultiFileReader(String path1, String path2, String path3, int bufSize1,
				int bufSize2, int bufSize3) throws FileNotFoundException {
			this.path1 = path1;
			this.path2 = path2;
			this.path3 = path3;
			this.out = new int[3];
			// Buffers exist only for non-null paths, matching which streams are opened below.
			this.out1 = path1 == null ? null : new byte[bufSize1];
			this.out2 = path2 == null ? null : new byte[bufSize2];
			this.out3 = path3 == null ? null : new byte[bufSize3];
			this.in1 = path1 == null ? null : new FileInputStream(path1);
			this.in2 = path2 == null ? null : new FileInputStream(path2);
			this.in3 = path3 == null ? null : new FileInputStream(path3);
		}

		/**
		 * The internal array is returned rather than a copy, so callers see each new value after
		 * every readToBuf.
		 */
		public int[] getBuf() {
			return out;
		}

		public void readToBuf() throws IOException {
			// The boolean result is dropped here; callers detect end by the -1 values in getBuf().
			this.readToBuf(true, true, true);
		}

		/**
		 * Reads the next int from each selected open file, in file order. Once any selected file
		 * is exhausted, all three slots become -1 and the call returns false at once, so later
		 * files are not advanced in that call while earlier ones already have been.
		 */
		public boolean readToBuf(boolean read1, boolean read2, boolean read3) throws IOException {
			int i, n, aux;
			long auxL;
			if (read1 && in1 != null) {
				// make sure that there are at least 4 left bytes
				if (start1 + 3 >= size1) {
					// The end was already seen earlier and fewer than 4 bytes remain, so no
					// further value can be formed.
					if (finished1) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
					// This compacts the 0 to 3 leftover bytes to the front so the refill appends
					// after them; with start 32766 and size 32768, the two pending bytes move to
					// indexes 0 and 1.
					size1 -= start1;
					for (i = 0; i < size1; i++)
						out1[i] = out1[start1 + i];
					start1 = 0;
					// The loop repeats because one read may return as few as 1 byte; it stops once
					// 4 bytes are available or read returns no data.
					while (true) {
						n = in1.read(out1, size1, out1.length - size1);
						if (n > 0) {
							size1 += n;
							if (size1 >= 4)
								break;
						} else {
							finished1 = true;
							break;
						}
					}
					// A file whose length is not a multiple of 4 ends with 1 to 3 stray bytes,
					// which is reported as an error.
					if (size1 > 0 && size1 < 4)
						throw new RuntimeException("Inconsistency in " + path1 + ": left " + size1 +
								" bytes");
					if (size1 == 0) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
				}
				// Four bytes are assembled big-endian, as in readInt(byte[], int).
				aux = out1[start1++] & 0xff;
				aux = aux << 8 | out1[start1++] & 0xff;
				aux = aux << 8 | out1[start1++] & 0xff;
				aux = aux << 8 | out1[start1++] & 0xff;
				// Widening to an unsigned long exposes bit 31, so values that would be negative as
				// an int are rejected; accepted values stay within 0 to Integer.MAX_VALUE, which
				// keeps -1 free to mean end.
				auxL = aux & 0xFFFFFFFFL;
				if (auxL > Integer.MAX_VALUE)
					throw new RuntimeException("Value (" + auxL +
							") larger than maximum integer value (" + Integer.MAX_VALUE +
							") in file " + path1);
				// A slot whose file is not selected or not open keeps its value from the previous
				// call, or 0 initially.
				out[0] = aux;
			}
			// File 2 goes through the same refill, end and range steps, using its own buffer
			// state.
			if (read2 && in2 != null) {
				if (start2 + 3 >= size2) {
					if (finished2) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
					size2 -= start2;
					for (i = 0; i < size2; i++)
						out2[i] = out2[start2 + i];
					start2 = 0;
					while (true) {
						n = in2.read(out2, size2, out2.length - size2);
						if (n > 0) {
							size2 += n;
							if (size2 >= 4)
								break;
						} else {
							finished2 = true;
							break;
						}
					}
					if (size2 > 0 && size2 < 4)
						throw new RuntimeException("Inconsistency in " + path2 + ": left " + size2 +
								" bytes");
					if (size2 == 0) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
				}
				aux = out2[start2++] & 0xff;
				aux = aux << 8 | out2[start2++] & 0xff;
				aux = aux << 8 | out2[start2++] & 0xff;
				aux = aux << 8 | out2[start2++] & 0xff;
				auxL = aux & 0xFFFFFFFFL;
				if (auxL > Integer.MAX_VALUE)
					throw new RuntimeException("Value (" + auxL +
							") larger than maximum integer value (" + Integer.MAX_VALUE +
							") in file " + path2);
				// The value from file 2 goes into out[1].
				out[1] = aux;
			}
			// File 3 repeats the steps with its own buffer and writes out[2].
			if (read3 && in3 != null) {
				if (start3 + 3 >= size3) {
					if (finished3) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
					size3 -= start3;
					for (i = 0; i < size3; i++)
						out3[i] = out3[start3 + i];
					start3 = 0;
					while (true) {
						n = in3.read(out3, size3, out3.length - size3);
						if (n > 0) {
							size3 += n;
							if (size3 >= 4)
								break;
						} else {
							finished3 = true;
							break;
						}
					}
					if (size3 > 0 && size3 < 4)
						throw new RuntimeException("Inconsistency in " + path3 + ": left " + size3 +
								" bytes");
					if (size3 == 0) {
						out[0] = out[1] = out[2] = -1;
						return false;
					}
				}
				aux = out3[start3++] & 0xff;
				aux = aux << 8 | out3[start3++] & 0xff;
				aux = aux << 8 | out3[start3++] & 0xff;
				aux = aux << 8 | out3[start3++] & 0xff;
				auxL = aux & 0xFFFFFFFFL;
				if (auxL > Integer.MAX_VALUE)
					throw new RuntimeException("Value (" + auxL +
							") larger than maximum integer value (" + Integer.MAX_VALUE +
							") in file " + path3);
				out[2] = aux;
			}
			return true;
		}

		/**
		 * Only streams that were opened are closed; the buffers and the last values in out remain.
		 */
		public void close() throws IOException {
			if (in1 != null)
				in1.close();
			if (in2 != null)
				in2.close();
			if (in3 != null)
				in3.close();
		}
	}
}

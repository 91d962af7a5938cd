/*
 * Round-trips values through the three IOUtils targets, which are streams, byte arrays at given
 * offsets and a BigByteQueue, and in each case reads the values back in the order they were
 * written. It also covers the registration of Serializable classes for writeSerializable and
 * readSerializable, including fresh class loaders in which each of four classes is loaded first.
 * Last comes BufferedMultiFileReader, run over int files written into a temporary folder.
 */
package myutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import myutils.IOUtils.BufferedMultiFileReader;
import myutils.storage.bigarray.BigByteQueue;
import myutils.storage.set.IntHashSet;

public class IOUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Eleven entries, a length that is not a multiple of 8.
	 */
	private static final boolean[] BITS = { true, false, true, true, false, false, true, false, true, true, false };

	@Test
	public void valuesRoundTripThroughStreamsArraysAndQueues() throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		IOUtils.writeInt(-3, os);
		IOUtils.writeLong(-4L << 40, os);
		IOUtils.writeChar('\u00e9', os);
		IOUtils.writeBooleanArray(BITS, os);
		IOUtils.writeIntArray(new int[] { 1, -2 }, os);
		IOUtils.writeString("h\u00e9llo", os);
		// Nulls passed to writeString and writeShortString read back as null.
		IOUtils.writeString(null, os);
		IOUtils.writeShortString(null, os);
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		assertEquals(-3, IOUtils.readInt(is));
		assertEquals(-4L << 40, IOUtils.readLong(is));
		assertEquals('\u00e9', IOUtils.readChar(is));
		assertArrayEquals(BITS, IOUtils.readBooleanArray(is));
		assertArrayEquals(new int[] { 1, -2 }, IOUtils.readIntArray(is));
		assertEquals("h\u00e9llo", IOUtils.readString(is));
		assertNull(IOUtils.readString(is));
		assertNull(IOUtils.readShortString(is));
		// The stream is used up at this point, so one more readInt throws IOException.
		assertThrows(IOException.class, () -> IOUtils.readInt(is));
		os.reset();
		IOUtils.writeByteArray(new byte[] { 1, 2, 3 }, os);
		// Dropping the last byte of an encoded array must make the read throw rather than return a
		// shorter array.
		InputStream cut = new ByteArrayInputStream(os.toByteArray(), 0, os.size() - 1);
		assertThrows(IOException.class, () -> IOUtils.readByteArray(cut));

		byte[] buf = new byte[64];
		// The double at offset 1 takes eight bytes, so the short string can start at 9.
		IOUtils.writeDouble(2.5, buf, 1);
		IOUtils.writeShortString("ab", buf, 9);
		// bytesShortString gives the encoded size of "ab"; the later read at 15 shows that size is
		// 6.
		IOUtils.writeBooleanArray(BITS, buf, 9 + IOUtils.bytesShortString("ab"));
		IOUtils.writeLongArray(new long[] { Long.MIN_VALUE }, buf, 30);
		assertEquals(2.5, IOUtils.readDouble(buf, 1), 0);
		assertEquals("ab", IOUtils.readShortString(buf, 9));
		assertArrayEquals(BITS, IOUtils.readBooleanArray(buf, 15));
		assertArrayEquals(new long[] { Long.MIN_VALUE }, IOUtils.readLongArray(buf, 30));
		IOUtils.writeShortString(null, buf, 40);
		assertNull(IOUtils.readShortString(buf, 40));
		// 65535 characters are too many for a short string and throw.
		assertThrows(RuntimeException.class, () -> IOUtils.writeShortString("x".repeat(65535), buf, 0));

		BigByteQueue q = new BigByteQueue(4);
		IOUtils.writeShort((short) -2, q);
		IOUtils.writeFloat(-1.5f, q);
		IOUtils.writeBooleanArray(BITS, q);
		IOUtils.writeDoubleArray(new double[] { 0.25, -8 }, q);
		IOUtils.writeString("queue", q);
		IOUtils.writeShortString(null, q);
		assertEquals(-2, IOUtils.readShort(q));
		assertEquals(-1.5f, IOUtils.readFloat(q), 0);
		assertArrayEquals(BITS, IOUtils.readBooleanArray(q));
		assertArrayEquals(new double[] { 0.25, -8 }, IOUtils.readDoubleArray(q), 0);
		assertEquals("queue", IOUtils.readString(q));
		assertNull(IOUtils.readShortString(q));
		// Each read consumed what the matching write added, so the queue ends empty.
		assertTrue(q.isEmpty());
	}

	@Test
	public void registeredSerializablesRoundTrip() {
		IntHashSet set = new IntHashSet();
		set.insert(4);
		set.insert(-9);
		// The buffer is sized from bytesSerializable, and the read returns a new IntHashSet
		// holding both values.
		byte[] buf = new byte[IOUtils.bytesSerializable(set) + 4];
		IOUtils.writeSerializable(set, buf, 0);
		IntHashSet back = (IntHashSet) IOUtils.readSerializable(buf, 0);
		assertEquals(2, back.size());
		assertTrue(back.contains(-9));
		// null round-trips as null.
		IOUtils.writeSerializable(null, buf, 0);
		assertNull(IOUtils.readSerializable(buf, 0));
		// An object of a class that was never registered is refused, and registering IntHashSet a
		// second time throws.
		assertThrows(RuntimeException.class, () -> IOUtils.writeSerializable(new ValueGraph(), buf, 0));
		assertThrows(RuntimeException.class, () -> IOUtils.registerSerializable(IntHashSet.class));
	}

	@Test
	public void selfRegisteringClassesRoundTripWhicheverLoadsFirst() throws Exception {
		String[] names = { "myutils.storage.set.IntHashSet", "myutils.storage.set.LongHashSet",
				"myutils.storage.map.IntToIntHashMap", "myutils.storage.map.LongToLongHashMap" };
		// Each loader reads classes from the same location as IOUtils but has no parent, so every
		// static registration starts over inside it.
		URL classes = IOUtils.class.getProtectionDomain().getCodeSource().getLocation();
		for (String first : names) {
			try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
				// Initializing a different class first in each run checks that all four still
				// round-trip, whichever one started the loading.
				Class.forName(first, true, loader);
				Class<?> serializable = loader.loadClass("myutils.Serializable");
				Class<?> io = loader.loadClass("myutils.IOUtils");
				Method write = io.getMethod("writeSerializable", serializable, byte[].class, int.class);
				Method read = io.getMethod("readSerializable", byte[].class, int.class);
				for (String name : names) {
					Object obj = loader.loadClass(name).getConstructor().newInstance();
					// The buffer is four bytes larger than the object's length(), as in the test
					// above.
					byte[] buf = new byte[4 + (int) serializable.getMethod("length").invoke(obj)];
					write.invoke(null, obj, buf, 0);
					// Classes are compared by name, because classes from this loader are distinct
					// from the test's own.
					assertEquals(name, read.invoke(null, buf, 0).getClass().getName());
				}
			}
		}
	}

	/**
	 * Writes each value with IOUtils.writeInt into a new temporary file and returns its path.
	 */
	private String intFile(String name, int... values) throws IOException {
		File f = dir.newFile(name);
		try (FileOutputStream os = new FileOutputStream(f)) {
			for (int v : values) IOUtils.writeInt(v, os);
		}
		return f.getPath();
	}

	@Test
	public void multiFileReaderReadsFilesInStep() throws IOException {
		// Each readToBuf(true, true, true) puts the next value of every file into getBuf, in file
		// order.
		BufferedMultiFileReader r = new BufferedMultiFileReader(intFile("a", 10, 20, 30), intFile("b", 1, 2, 3),
				intFile("c", 7, 8, 9), 6);
		for (int i = 1; i <= 3; i++) {
			assertTrue(r.readToBuf(true, true, true));
			assertArrayEquals(new int[] { 10 * i, i, 6 + i }, r.getBuf());
		}
		r.close();
		// After the first read takes 5 and 50, advancing only the second file gives 60 while slot
		// one keeps 5; the third slot, with no third file, is 0.
		r = new BufferedMultiFileReader(intFile("d", 5, 6), intFile("e", 50, 60));
		r.readToBuf();
		assertTrue(r.readToBuf(false, true, true));
		assertArrayEquals(new int[] { 5, 60, 0 }, r.getBuf());
		r.close();
	}

	@Test
	public void multiFileReaderStopsAtTheEndAndRejectsValuesAboveIntMax() throws IOException {
		for (BufferedMultiFileReader r : new BufferedMultiFileReader[] {
				new BufferedMultiFileReader(intFile("a", 10, 20, 30)),
				new BufferedMultiFileReader(intFile("b", 10, 20, 30), 4) }) {
			// After three values the fourth read returns false and sets every slot to -1, with and
			// without the extra constructor argument.
			for (int i = 1; i <= 3; i++) assertTrue(r.readToBuf(true, false, false));
			assertFalse(r.readToBuf(true, false, false));
			assertArrayEquals(new int[] { -1, -1, -1 }, r.getBuf());
			r.close();
		}
		// An empty file gives false on the first read.
		BufferedMultiFileReader empty = new BufferedMultiFileReader(intFile("empty"));
		assertFalse(empty.readToBuf(true, false, false));
		empty.close();
		// A file holding the bits 0x80000000 makes readToBuf throw.
		BufferedMultiFileReader big = new BufferedMultiFileReader(intFile("big", 0x80000000));
		assertThrows(RuntimeException.class, () -> big.readToBuf(true, false, false));
		big.close();
	}
}

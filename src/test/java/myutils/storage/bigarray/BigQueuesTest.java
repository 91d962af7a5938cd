/*
 * Exercises the chunked FIFO queues for byte, int, long and object elements. The tests check that
 * order is kept across chunk boundaries and that bulk enqueue and dequeue honour offsets and
 * lengths. They also check that capacity grows and falls in whole chunks and that freed chunks go
 * back to a shared ObjectCache, from which new chunks are taken. Copy constructors must append new
 * values after the source's last element. Iterators started at a position run to the tail and then
 * wrap around to the head.
 */
package myutils.storage.bigarray;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import myutils.ObjectCache;
import myutils.storage.ByteIterator;
import myutils.storage.IntIterator;
import myutils.storage.LongIterator;

public class BigQueuesTest {

	/**
	 * Empties the queue and returns the dequeued values joined by single spaces, so the queue is
	 * left empty afterwards.
	 */
	private static String drain(BigIntQueue q) {
		StringBuilder sb = new StringBuilder();
		while (!q.isEmpty()) sb.append(q.dequeue()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void byteQueueKeepsFifoOrderAcrossChunks() {
		BigByteQueue q = new BigByteQueue(4);
		assertEquals("[]", q.toString());
		// An empty array enqueues nothing.
		q.enqueue(new byte[0]);
		assertTrue(q.isEmpty());
		for (byte b = 0; b < 6; b++) q.enqueue(b);
		// Offset 1 and length 3 take 6, 7 and 8 from the source, so the queue holds 0..5 followed
		// by 6, 7, 8, which is nine bytes.
		q.enqueue(new byte[] { 9, 6, 7, 8, 9 }, 1, 3);
		assertEquals(9, q.size());
		assertEquals(0, q.peek());
		assertEquals(0, q.dequeue());
		byte[] out = new byte[5];
		// Fills out[1..4] with the next four bytes, 1 to 4; out[0] keeps its default 0.
		q.dequeue(out, 1, 4);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4 }, out);
		assertEquals("[5, 6, 7, 8]", q.toString());
		// The iterator starts at the third remaining element, 7, reaches the tail at 8, and then
		// wraps around to the head, 5.
		ByteIterator it = q.iterator(2);
		assertEquals(7, it.next());
		assertEquals(8, it.next());
		assertEquals(5, it.next());
	}

	@Test
	public void queuesGrowShrinkAndReuseCachedChunks() {
		ObjectCache<int[]> intCache = new ObjectCache<>();
		int[] spare = new int[4];
		// The cached array is taken up as a chunk; after 20 enqueues it holds 4..7, so it served
		// as the second chunk.
		intCache.add(spare);
		BigIntQueue ints = new BigIntQueue(4, intCache);
		for (int i = 0; i < 20; i++) ints.enqueue(i);
		assertArrayEquals(new int[] { 4, 5, 6, 7 }, spare);
		assertEquals(20, ints.capacity());
		for (int i = 0; i < 18; i++) assertEquals(i, ints.dequeue());
		// Dequeuing 18 values frees head chunks, so capacity drops below the 20 reached while
		// filling.
		assertTrue(ints.capacity() < 20);
		assertEquals(18, ints.peek());
		ints.shrink();
		// shrink keeps one chunk of 4 and returns the released chunks to the cache, so the next
		// get from the cache yields a 4-element array.
		assertEquals(4, ints.capacity());
		assertEquals(4, intCache.get().length);

		ObjectCache<long[]> longCache = new ObjectCache<>();
		BigLongQueue longs = new BigLongQueue(4, longCache);
		// Nine longs in chunks of 4 span three chunks; dequeue(head) then takes head.length values
		// from the front.
		longs.enqueue(new long[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		long[] head = new long[6];
		longs.dequeue(head);
		assertArrayEquals(new long[] { 1, 2, 3, 4, 5, 6 }, head);
		// shrink also discards the three values still queued, as the isEmpty assert shows.
		longs.shrink();
		assertTrue(longs.isEmpty());
		assertEquals(4, longs.capacity());
		assertEquals(4, longCache.get().length);

		BigQueue<String> strings = new BigQueue<>(2, new ObjectCache<>());
		for (String s : new String[] { "a", "b", "c", "d", "e" }) strings.enqueue(s);
		// Five strings in chunks of 2 need three chunks, giving a capacity of 6.
		assertEquals(6, strings.capacity());
		assertEquals("a", strings.dequeue());
		assertEquals("[b, c, d, e]", strings.toString());
		strings.clear();
		assertTrue(strings.isEmpty());
	}

	@Test
	public void copyAppendsAfterTheSourcesLastElement() {
		BigIntQueue ints = new BigIntQueue(4);
		BigLongQueue longs = new BigLongQueue(4);
		BigQueue<Integer> objects = new BigQueue<>(4);
		for (int i = 0; i < 12; i++) {
			ints.enqueue(i);
			longs.enqueue(i);
			objects.enqueue(i);
		}
		for (int i = 0; i < 5; i++) {
			ints.dequeue();
			longs.dequeue();
			objects.dequeue();
		}
		// The sources have dequeued 0..4 and hold 5..11. Each copy must place the value 100 right
		// after 11, not at the start of the next chunk.
		BigIntQueue intCopy = new BigIntQueue(ints);
		BigLongQueue longCopy = new BigLongQueue(longs);
		BigQueue<Integer> objectCopy = new BigQueue<>(objects);
		intCopy.enqueue(100);
		longCopy.enqueue(100);
		objectCopy.enqueue(100);
		assertEquals("5 6 7 8 9 10 11 100", drain(intCopy));
		long[] l = new long[8];
		longCopy.dequeue(l);
		// l[7] is the eighth value: the seven copied values 5..11, then 100.
		assertEquals(100, l[7]);
		Integer[] o = new Integer[8];
		objectCopy.dequeue(o);
		assertEquals(Integer.valueOf(100), o[7]);
		// Called only to run it; no result is checked.
		new BigQueue<>(objects).debugInfo();

		// The byte queue is built with the extra arguments 3 and null, and its copy must still
		// append 100 after the fifth byte.
		BigByteQueue bytes = new BigByteQueue(4, 3, null);
		for (byte b = 0; b < 5; b++) bytes.enqueue(b);
		BigByteQueue byteCopy = new BigByteQueue(bytes);
		byteCopy.enqueue((byte) 100);
		byte[] b = new byte[6];
		byteCopy.dequeue(b);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 100 }, b);
	}

	@Test
	public void iteratorFromPositionWrapsPastAFullyReadHeadChunk() {
		BigByteQueue bytes = new BigByteQueue(4);
		BigIntQueue ints = new BigIntQueue(4);
		BigLongQueue longs = new BigLongQueue(4);
		BigQueue<Integer> objects = new BigQueue<>(4);
		for (int i = 0; i < 8; i++) {
			bytes.enqueue((byte) i);
			ints.enqueue(i);
			longs.enqueue(i);
			objects.enqueue(i);
		}
		for (int i = 0; i < 4; i++) {
			bytes.dequeue();
			ints.dequeue();
			longs.dequeue();
			objects.dequeue();
		}
		ByteIterator b = bytes.iterator(1);
		IntIterator n = ints.iterator(1);
		LongIterator l = longs.iterator(1);
		Iterator<Integer> o = objects.iterator(1);
		for (int expected : new int[] { 5, 6, 7, 4 }) {
			assertEquals(expected, b.next());
			assertEquals(expected, n.next());
			assertEquals(expected, l.next());
			assertEquals(Integer.valueOf(expected), o.next());
		}
		assertFalse(n.hasNext());
	}
}

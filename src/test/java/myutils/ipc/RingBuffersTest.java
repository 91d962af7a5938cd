/*
 * Checks two ring buffers: FastQueue, a bounded FIFO of objects, and FastContigMessageQueue, a
 * byte buffer in which writer and reader each claim a contiguous region by offset and then commit
 * its end offset. The last test runs a writer thread against the test thread as reader to check
 * message order and the writer-side size.
 */
package myutils.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class RingBuffersTest {

	@Test
	public void fastQueueIsBoundedFifoThatWraps() {
		// With capacity 3, a fourth enqueue returns false, and dequeue on an empty queue returns
		// null.
		FastQueue<Integer> q = new FastQueue<>(3);
		assertNull(q.dequeue());
		for (int i = 1; i <= 3; i++) assertTrue(q.enqueue(i));
		assertTrue(q.isFull());
		assertFalse(q.enqueue(4));
		assertEquals(Integer.valueOf(1), q.dequeue());
		// After one dequeue the next enqueue reuses the freed slot, and FIFO order holds across
		// the wrap.
		assertTrue(q.enqueue(4));
		assertEquals(3, q.size());
		for (int i = 2; i <= 4; i++) assertEquals(Integer.valueOf(i), q.dequeue());
		assertTrue(q.isEmpty());
	}

	@Test
	public void contigMessageQueueWrapsWithContiguousRegions() {
		FastContigMessageQueue q = new FastContigMessageQueue(10);
		assertEquals(0, q.availableContigRead());
		// startContigWrite(n) returns the start offset of n free bytes, or -1, and commitWrite
		// takes the end offset of the written bytes.
		int w = q.startContigWrite(6);
		assertEquals(0, w);
		q.commitWrite(w + 6);
		// The 4 bytes at 6..10 are refused, and later 5 bytes at 4..9 are accepted while 6 at
		// 4..10 are not, so a region here needs one byte to spare before the buffer end.
		assertEquals(-1, q.startContigWrite(4));
		assertEquals(6, q.availableContigRead());
		q.commitRead(q.startContigRead() + 5);
		// With 5 bytes read, the write wraps to offset 0, where the space freed by the reader now
		// lies.
		assertEquals(0, q.startContigWrite(4));
		q.commitWrite(4);
		// Both sides count 1 unread byte at 5 plus 4 at 0..4, but only the byte before the wrap is
		// contiguous.
		assertEquals(5, q.sizeInReader());
		assertEquals(5, q.sizeInWriter());
		assertEquals(1, q.availableContigRead());
		// Committing read end 6 moves the reader past the wrap, to offset 0.
		q.commitRead(6);
		assertEquals(4, q.availableContigRead());
		assertEquals(0, q.startContigRead());
		q.commitRead(4);
		assertTrue(q.isEmpty());
		assertEquals(4, q.startContigWrite(5));
		assertEquals(-1, q.startContigWrite(6));
	}

	/**
	 * The timeout makes the test fail rather than hang if either side stalls.
	 */
	@Test(timeout = 5000)
	public void contigMessageQueuePassesMessagesInOrderWhileWriterTakesSize() {
		FastContigMessageQueue q = new FastContigMessageQueue(16);
		int messages = 200000;
		AtomicInteger badSizes = new AtomicInteger();
		// The writer stores each message number in 3 little-endian bytes, yields while no region
		// is free, and counts any sizeInWriter outside 0..capacity-1.
		Thread writer = new Thread(() -> {
			for (int i = 0; i < messages; i++) {
				int w;
				while ((w = q.startContigWrite(3)) < 0) Thread.yield();
				q.buf[w] = (byte) i;
				q.buf[w + 1] = (byte) (i >> 8);
				q.buf[w + 2] = (byte) (i >> 16);
				q.commitWrite(w + 3);
				int size = q.sizeInWriter();
				if (size < 0 || size >= q.capacity()) badSizes.incrementAndGet();
			}
		});
		writer.setDaemon(true);
		writer.start();
		// The reader waits for data, decodes the same 3 bytes and commits past them; 600000 bytes
		// passing through 16 make both sides wrap many times.
		for (int i = 0; i < messages; i++) {
			while (q.availableContigRead() == 0) Thread.yield();
			int r = q.startContigRead();
			assertEquals(i, (q.buf[r] & 0xFF) | (q.buf[r + 1] & 0xFF) << 8 | (q.buf[r + 2] & 0xFF) << 16);
			q.commitRead(r + 3);
		}
		assertEquals(0, badSizes.get());
	}
}

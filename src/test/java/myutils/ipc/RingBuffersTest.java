package myutils.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RingBuffersTest {

	@Test
	public void fastQueueIsBoundedFifoThatWraps() {
		FastQueue<Integer> q = new FastQueue<>(3);
		assertNull(q.dequeue());
		for (int i = 1; i <= 3; i++) assertTrue(q.enqueue(i));
		assertTrue(q.isFull());
		assertFalse(q.enqueue(4));
		assertEquals(Integer.valueOf(1), q.dequeue());
		assertTrue(q.enqueue(4));
		assertEquals(3, q.size());
		for (int i = 2; i <= 4; i++) assertEquals(Integer.valueOf(i), q.dequeue());
		assertTrue(q.isEmpty());
	}

	@Test
	public void contigMessageQueueWrapsWithContiguousRegions() {
		FastContigMessageQueue q = new FastContigMessageQueue(10);
		assertEquals(0, q.availableContigRead());
		int w = q.startContigWrite(6);
		assertEquals(0, w);
		q.commitWrite(w + 6);
		assertEquals(-1, q.startContigWrite(4));
		assertEquals(6, q.availableContigRead());
		q.commitRead(q.startContigRead() + 5);
		assertEquals(0, q.startContigWrite(4));
		q.commitWrite(4);
		assertEquals(5, q.sizeInReader());
		assertEquals(5, q.sizeInWriter());
		assertEquals(1, q.availableContigRead());
		q.commitRead(6);
		assertEquals(4, q.availableContigRead());
		assertEquals(0, q.startContigRead());
		q.commitRead(4);
		assertTrue(q.isEmpty());
		assertEquals(4, q.startContigWrite(5));
		assertEquals(-1, q.startContigWrite(6));
	}
}

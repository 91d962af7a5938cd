/*
 * Exercises a circular linked ring in which every node also serves as a handle to the whole ring.
 * insert adds a node after the receiver and returns it, while insertBefore splices a node in ahead
 * of the receiver. Iteration begins at the node it is called on. remove detaches a node into its
 * own one-element ring.
 */
package myutils.storage.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CircularLinkedListTest {

	private static String join(CircularLinkedList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) sb.append(s);
		return sb.toString();
	}

	@Test
	public void insertsRemovesAndIteratesAroundTheRing() {
		CircularLinkedList<String> a = new CircularLinkedList<>("a");
		assertTrue(a.isOneElement());
		// A ring with a single node cannot remove that node, so the call throws.
		assertThrows(RuntimeException.class, a::remove);
		CircularLinkedList<String> c = a.insert("c");
		c.insertBefore(new CircularLinkedList<>("b"));
		// c goes after a, b goes before c, and d goes before a, which gives the ring a b c d.
		a.insertBefore(new CircularLinkedList<>("d"));
		assertEquals(4, a.size());
		assertEquals("abcd", join(a));
		assertEquals("cdab", join(c));
		assertEquals("d", a.prev().data());
		CircularLinkedList<String> b = a.next().remove();
		assertTrue(b.isOneElement());
		assertEquals("acd", join(a));
		assertEquals(3, c.size());
	}
}

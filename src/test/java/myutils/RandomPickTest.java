/*
 * Checks that RandomPick draws indexes in proportion to integer weights, with and without using up
 * one unit of weight per draw, and that it refuses weight arrays it cannot use.
 */
package myutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;
import java.util.Random;

import org.junit.Test;

public class RandomPickTest {

	@Test
	public void picksFollowWeightsWithAndWithoutRemoval() {
		int[] weights = { 2, 0, 3 };
		// Random(1) keeps the run repeatable; the zero weight is never drawn, and index 2 should
		// get 3/5 of 5000 draws, 3000 within 150.
		RandomPick pick = new RandomPick(new Random(1), weights, false);
		int[] counts = new int[3];
		for (int i = 0; i < 5000; i++) counts[pick.next()]++;
		assertEquals(0, counts[1]);
		assertEquals(3000, counts[2], 150);

		// With removal each draw takes one unit from the caller's weights array, so five draws
		// give index 0 twice and index 2 three times and leave every weight at 0.
		RandomPick removing = new RandomPick(new Random(2), weights, true);
		int[] picked = new int[3];
		for (int i = 0; i < 5; i++) picked[removing.next()]++;
		assertArrayEquals(new int[] { 2, 0, 3 }, picked);
		assertArrayEquals(new int[] { 0, 0, 0 }, weights);
		// With no weight left, hasNext is false and next throws NoSuchElementException.
		assertFalse(removing.hasNext());
		assertThrows(NoSuchElementException.class, removing::next);
	}

	@Test
	public void rejectsUnusableWeights() {
		// All-zero weights, a negative weight and a total past Integer.MAX_VALUE are each refused.
		assertThrows(IllegalArgumentException.class, () -> new RandomPick(new Random(), new int[] { 0, 0 }, false));
		assertThrows(IllegalArgumentException.class, () -> new RandomPick(new Random(), new int[] { 1, -1 }, false));
		assertThrows(IllegalArgumentException.class,
				() -> new RandomPick(new Random(), new int[] { Integer.MAX_VALUE, 1 }, false));
	}
}

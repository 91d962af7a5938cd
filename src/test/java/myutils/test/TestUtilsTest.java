/*
 * Checks the assertion helpers for approximate and array equality. Each helper is tested with
 * values that must pass and values that must raise AssertionError.
 */
package myutils.test;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TestUtilsTest {

	@Test
	public void nearChecksPassWithinTheBoundAndFailBeyondIt() {
		// A difference of exactly 0.5 passes the 0.5 bound, 0.51 fails, and NaN never passes.
		TestUtils.assertNearAbsolute(1.0, 1.5, 0.5);
		assertThrows(AssertionError.class, () -> TestUtils.assertNearAbsolute(1.0, 1.51, 0.5));
		assertThrows(AssertionError.class, () -> TestUtils.assertNearAbsolute(1.0, Double.NaN, 0.5));
		// 1998 against 2000 is off by 2, exactly 0.001 of 2000, and passes; 1997 is 0.0015 off and
		// fails.
		TestUtils.assertNearRelative(1998, 2000, 0.001);
		assertThrows(AssertionError.class, () -> TestUtils.assertNearRelative(1997, 2000, 0.001));
		TestUtils.assertNearRelative(0.0101, 0.01, 0.001);
		// -49.6 against -50 is 0.008 off in relative terms and passes the 0.01 bound; -49.4 is
		// 0.012 off and fails.
		TestUtils.assertNearRelative(-49.6, -50, 0.01, 0.1);
		assertThrows(AssertionError.class, () -> TestUtils.assertNearRelative(-49.4, -50, 0.01, 0.1));
	}

	@Test
	public void arrayChecksCompareLengthAndElements() {
		TestUtils.assertArrayEquals(new boolean[] { true, false }, new boolean[] { true, false });
		// Two null arrays count as equal, but null against an empty array does not.
		TestUtils.assertArrayEquals((boolean[]) null, null);
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayEquals(new boolean[] { true }, new boolean[] { false }));
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayEquals(new boolean[1], new boolean[2]));
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayEquals(null, new boolean[0]));
		// Nulls in matching positions compare equal.
		TestUtils.assertIntegerArrayEquals(new Integer[] { 1, null }, new Integer[] { 1, null });
		assertThrows(AssertionError.class, () -> TestUtils.assertIntegerArrayEquals(new Integer[] { 1 }, new Integer[] { 2 }));
		// 1.05 against 1 is within 0.1 relative; 1.25 against 1 is not, and NaN on either side
		// fails.
		TestUtils.assertArrayNearRelative(new double[] { 1, 2 }, new double[] { 1.05, 2 }, 0.1);
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayNearRelative(new float[] { 1f }, new float[] { 1.25f }, 0.1f));
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayNearRelative(new float[] { 1f }, new float[] { Float.NaN }, 0.1f));
		assertThrows(AssertionError.class, () -> TestUtils.assertArrayNearRelative(new double[] { Double.NaN }, new double[] { 1 }, 0.1));
	}
}

/*
 * Checks ValueGraph, a series of values tied to times: linear lookup between points, adding
 * another graph, scaling, and writing to and reading from a byte array. The helper builds a graph
 * from alternating time and value arguments.
 */
package myutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueGraphTest {

	private static ValueGraph graph(long... timesAndValues) {
		ValueGraph g = new ValueGraph();
		// Each value is added before its time is set at index i/2.
		for (int i = 0; i < timesAndValues.length; i += 2) {
			g.addValue(timesAndValues[i + 1]);
			g.setTime(i / 2, timesAndValues[i]);
		}
		return g;
	}

	@Test
	public void interpolatesAddsMultipliesAndRoundTrips() {
		ValueGraph g = graph(100, 10, 200, 30, 300, 50);
		// 150 is halfway between times 100 and 200, so the value is halfway between 10 and 30,
		// which is 20.
		assertEquals(20, g.getValueByTime(150), 1e-9);
		assertEquals(30, g.getValueByTime(200), 1e-9);
		// Times before the first point or after the last one give -1.
		assertEquals(-1, g.getValueByTime(50), 0);
		assertEquals(-1, g.getValueByTime(-5), 0);
		assertEquals(-1, g.getValueByTime(301), 0);

		// The added graph runs from time 150 to 350: at 200 it gives 150, plus 30 is 180; at 300
		// it gives 250, plus 50 is 300. Time 100 lies outside it, so that point becomes -1 and
		// size counts 2.
		g.add(graph(150, 100, 350, 300));
		assertEquals(2, g.size());
		assertEquals(-1, g.getTime(0));
		assertEquals(180, g.getValue(1));
		assertEquals(300, g.getValue(2));
		// Scaling halves each value: 180 becomes 90 and 300 becomes 150.
		g.multiply(0.5);
		assertEquals(90, g.getValue(1));
		assertEquals(150, g.getValue(2));

		ValueGraph flat = graph(0, 1);
		byte[] buf = new byte[g.length()];
		g.write(buf, 0);
		// flat takes all three of g's entries, the invalid one included, so its size is 3 and its
		// last point is time 300 with value 150.
		flat.read(buf, 0);
		assertEquals(3, flat.size());
		assertEquals(300, flat.getTime(2));
		assertEquals(150, flat.getValue(2));
	}

	@Test
	public void fullyInvalidatedGraphIsEmpty() {
		ValueGraph g = graph(100, 1, 200, 2, 300, 3);
		// None of the first graph's times fall in 500..600, so every point is invalid: size 0,
		// length 4, and write still succeeds.
		g.add(graph(500, 1, 600, 2));
		assertEquals(0, g.size());
		assertEquals(4, g.length());
		g.write(new byte[g.length()], 0);
	}
}

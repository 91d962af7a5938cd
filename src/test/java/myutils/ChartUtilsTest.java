/*
 * Checks ChartUtils text histograms and gnuplot output. The text cases fix how neighbouring values
 * merge into fewer bins, how bars are scaled to a width, and that labels are padded so bars line
 * up. The gnuplot cases go through one helper that writes a data file and a script into a
 * temporary folder and returns both texts.
 */
package myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import myutils.tuple.pair.LongPair;

public class ChartUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void histogramMergesBinsAndScalesBars() {
		assertEquals("", ChartUtils.toString(new long[0]));
		// Four values into 2 bins: pairs are summed (1+1=2, 2+2=4) and each bin is labelled by its
		// first index, 0 and 2; the largest sum, 4, is below width 80, so bars show the raw sums.
		assertEquals("0 ##\n2 ####\n", ChartUtils.toString(new long[] { 1, 1, 2, 2 }, 2, 80));
		// Width 4 scales the largest bin, 100, to 4 marks, so 50 gets 2; the last argument picks
		// the mark character.
		assertEquals("0 **\n1 ****\n", ChartUtils.toString(new long[] { 50, 100 }, 5, 4, '*'));
		// 200000000000000000 times 80 is past Long.MAX_VALUE, yet the bars come out as 80 and 40
		// marks.
		assertEquals("0 " + "#".repeat(80) + "\n1 " + "#".repeat(40) + "\n",
				ChartUtils.toString(new long[] { 200000000000000000L, 100000000000000000L }, 2, 80));
		// 29 ones in 20 bins still add up to 29 marks, so no count is lost when the bins don't
		// divide the data evenly.
		long[] ones = new long[29];
		Arrays.fill(ones, 1);
		assertEquals(29, ChartUtils.toString(ones, 20, 80).chars().filter(c -> c == '#').count());
	}

	@Test
	public void histogramLabelsKeepBarsAligned() {
		long[] eleven = new long[11];
		long[] hundredOne = new long[101];
		Arrays.fill(eleven, 1);
		Arrays.fill(hundredOne, 1);
		// 11 and 101 bins make labels of one to three digits; every line's first mark must sit in
		// the same column as the first line's.
		for (long[] data : new long[][] { eleven, hundredOne }) {
			String[] lines = ChartUtils.toString(data, data.length, 80).split("\n");
			for (String line : lines) assertEquals(line, lines[0].indexOf('#'), line.indexOf('#'));
		}
	}

	/**
	 * Writes the pairs with the png terminal, chart.png output and title T, then returns the data
	 * text and the script text.
	 */
	private String[] gnuplot(LongPair... bins) throws Exception {
		File data = new File(dir.getRoot(), "chart.dat");
		File plot = new File(dir.getRoot(), "chart.plot");
		ChartUtils.toGnuplot(Arrays.asList(bins).iterator(), data.getPath(), plot.getPath(), "png", "chart.png", "T");
		return new String[] { Files.readString(data.toPath()), Files.readString(plot.toPath()) };
	}

	@Test
	public void gnuplotWritesDataAndScript() throws Exception {
		String[] files = gnuplot(new LongPair(3, 30), new LongPair(1, 10));
		// Each pair becomes one "key value" line, in input order.
		assertEquals("3 30\n1 10\n", files[0]);
		// Keys 1 and 3 give the x range [0:4], one unit of margin on each side.
		assertTrue(files[1].startsWith("set title \"T\"\nset terminal png\nset output \"chart.png\"\nset grid\nset xrange [0:4]\nplot '"));
		// An empty iterator throws, and no data file is left behind.
		assertThrows(RuntimeException.class, () -> ChartUtils.toGnuplot(Collections.<LongPair>emptyIterator(),
				new File(dir.getRoot(), "x.dat").getPath(), "x.plot", "png", "x.png", "T"));
		assertTrue(!new File(dir.getRoot(), "x.dat").exists());
	}

	@Test
	public void gnuplotRangeCoversLongKeys() throws Exception {
		// Keys outside the int range keep their full value in the margin, for both signs.
		assertTrue(gnuplot(new LongPair(5000000000L, 1), new LongPair(6000000000L, 2))[1].contains("[4999999999:6000000001]"));
		assertTrue(gnuplot(new LongPair(-5000000000L, 1), new LongPair(-4000000000L, 2))[1].contains("[-5000000001:-3999999999]"));
	}
}

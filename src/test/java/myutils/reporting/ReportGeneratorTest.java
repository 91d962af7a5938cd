/*
 * Checks that ReportGenerator merges text files of equal layout into one output file, keeping each
 * equal word once and replacing numbers that differ between files with their sum, average,
 * deviation, minimum and maximum. Files whose layouts differ are rejected.
 */
package myutils.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportGeneratorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes the text to a new temporary file and returns its path.
	 */
	private String file(String name, String text) throws Exception {
		File f = dir.newFile(name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	@Test
	public void mergesEqualWordsAndSummarizesDifferingNumbers() throws Exception {
		String out = new File(dir.getRoot(), "out.txt").getPath();
		// main takes the output path first and then the inputs. For 10 and 20 the mean is 15 and
		// the deviation divides by n-1: sqrt((25+25)/1) = 7.071; for 1.5 and 2.5 it is sqrt(0.5) =
		// 0.707.
		ReportGenerator.main(new String[] { out, file("a.txt", "time 10 1.5\n"), file("b.txt", "time 20 2.5\n") });
		assertEquals("time (sum=30, avg=15.0, stdev=7.071, min=10, max=20) (sum=4, avg=2.0, stdev=0.707, min=1.5, max=2.5)\n",
				Files.readString(new File(out).toPath()));
	}

	@Test
	public void rejectsFilesOfDifferentLayout() throws Exception {
		String out = new File(dir.getRoot(), "out.txt").getPath();
		// Each pair differs in exactly one way: the word, the number of lines, the number of
		// fields, or the separator.
		String[][] pairs = { { "time 10\n", "size 20\n" }, { "a 1\nb 2\n", "a 1\n" }, { "a 1\n", "a 1 2\n" },
				{ "a,1\n", "a;1\n" } };
		for (int i = 0; i < pairs.length; i++) {
			String[] in = { file(i + "a.txt", pairs[i][0]), file(i + "b.txt", pairs[i][1]) };
			// The method reference builds the generator first, so the constructor must succeed and
			// only generate may throw.
			assertThrows(RuntimeException.class, new ReportGenerator(in, out)::generate);
		}
		// Here the constructor itself throws, given a single path that names no created file.
		assertThrows(RuntimeException.class, () -> new ReportGenerator(new String[] { pairs[0][0] }, out));
	}
}

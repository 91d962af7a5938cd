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

	private String file(String name, String text) throws Exception {
		File f = dir.newFile(name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	@Test
	public void mergesEqualWordsAndSummarizesDifferingNumbers() throws Exception {
		String out = new File(dir.getRoot(), "out.txt").getPath();
		ReportGenerator.main(new String[] { out, file("a.txt", "time 10 1.5\n"), file("b.txt", "time 20 2.5\n") });
		assertEquals("time (sum=30, avg=15.0, stdev=7.071, min=10, max=20) (sum=4, avg=2.0, stdev=0.707, min=1.5, max=2.5)\n",
				Files.readString(new File(out).toPath()));
	}

	@Test
	public void rejectsFilesOfDifferentLayout() throws Exception {
		String[] in = { file("a.txt", "time 10\n"), file("b.txt", "size 20\n") };
		ReportGenerator rg = new ReportGenerator(in, new File(dir.getRoot(), "out.txt").getPath());
		assertThrows(RuntimeException.class, rg::generate);
	}
}

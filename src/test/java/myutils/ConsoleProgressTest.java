/*
 * Checks the lines ConsoleProgress prints to a PrintStream and to an slf4j Logger as a counter
 * moves. The constructor prints the starting line, and later calls print only when the percentage
 * changes.
 */
package myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.slf4j.Logger;

public class ConsoleProgressTest {

	@Test
	public void printsEachNewPercentageToStreamAndLogger() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The arguments are label, start 0 and end 4; false leaves out the memory part that
		// appears with true in the logged case below.
		ConsoleProgress stream = new ConsoleProgress(new PrintStream(bytes, true), "copy", 0, 4, false);
		stream.advance();
		stream.advance();
		// advance(0) and the second finish print nothing, since the percentage does not change.
		stream.advance(0);
		stream.finish();
		stream.finish();
		assertEquals("copy 0 / 4 (0%)\ncopy 1 / 4 (25%)\ncopy 2 / 4 (50%)\ncopy 4 / 4 (100%)\n",
				bytes.toString().replace(System.lineSeparator(), "\n"));

		List<String> debug = new ArrayList<>();
		// A dynamic proxy implements Logger and records each called method's name with its first
		// argument.
		Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
				(proxy, method, args) -> debug.add(method.getName() + ": " + args[0]));
		ConsoleProgress logged = new ConsoleProgress(logger, "load", 2, true);
		// Advancing by 2 at once jumps straight from 0% to 100%, so only two debug lines appear.
		logged.advance(2);
		assertEquals(2, debug.size());
		assertTrue(debug.get(0).startsWith("debug: load 0 / 2 (0%) [Mem total: "));
		assertTrue(debug.get(1).startsWith("debug: load 2 / 2 (100%) [Mem total: "));
	}

	@Test
	public void percentageCountsFromTheStartValue() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// With a nonzero start, the line shows the value within start..end and how far through the
		// range it is: 150 is 50 of 100, so 50%, and 199 gives 99%.
		ConsoleProgress p = new ConsoleProgress(new PrintStream(bytes, true), "job", 100, 200, false);
		p.advanceTo(150);
		p.advanceTo(199);
		p.finish();
		assertEquals("job 100 in 100..200 (0%)\njob 150 in 100..200 (50%)\njob 199 in 100..200 (99%)\njob 200 in 100..200 (100%)\n",
				bytes.toString().replace(System.lineSeparator(), "\n"));
	}
}

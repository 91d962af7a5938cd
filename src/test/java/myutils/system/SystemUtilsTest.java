/*
 * Checks running a shell command and reading three memory figures on Unix.
 */
package myutils.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import myutils.tuple.triple.FinalLongTriple;

public class SystemUtilsTest {

	@Test
	public void executesCommandsAndReadsMemory() {
		// printf prints a trailing newline, but the expected result has none, so the final line
		// break is dropped.
		assertEquals("a\nb", SystemUtils.executeCommand("printf a\\nb\\n"));
		assertThrows(RuntimeException.class, () -> SystemUtils.executeCommand("no-such-command-here"));
		FinalLongTriple memory = SystemUtils.getMemoryInfoUnix();
		assertTrue(memory.getFirst() > 0 && memory.getSecond() > 0 && memory.getThird() > 0);
		// The second and third figures together must not exceed the first.
		assertTrue(memory.getSecond() + memory.getThird() <= memory.getFirst());
	}
}

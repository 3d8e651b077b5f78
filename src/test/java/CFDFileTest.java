/*
 * Checks three things in CFDFile. It reads rows of numbers into columns. It refuses negative
 * values in masked columns, and refuses bad rows. It writes plotted curves as tab-separated rows.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CFDFileTest {

	@TempDir
	Path dir;

	@Test
	void readsColumnsOfRowsAndSkipsTheHeader() throws Exception {
		File file = dir.resolve("points.txt").toFile();
		// The text mixes comma, semicolon, space and brace separators with CRLF, lone CR and blank
		// lines, and the header flag makes the first line be skipped.
		Files.writeString(file.toPath(), "x, A(x)\n{0.0, 1.5}\r\n\n0.5;1e0\r1 -2\n");
		double[][] data = CFDFile.parseFile(new boolean[] {false, false}, true, file);
		// The result is column-major: data[0] holds each row's first value.
		assertArrayEquals(new double[] {0.0, 0.5, 1.0}, data[0]);
		assertArrayEquals(new double[] {1.5, 1.0, -2.0}, data[1]);
		assertTrue(CFDFile.parseFile(file).startsWith("x, A(x)\n"));
	}

	@Test
	void refusesNegativeMaskedValuesAndBadRows() {
		Exception small = assertThrows(Exception.class,
				() -> CFDFile.parseString(new boolean[] {false, true}, false, "0 1\n1 -1\n"));
		// assertSame needs the very constant string instance, so a masked column below zero must
		// be reported with that literal rather than a built message.
		assertSame("small", small.getMessage());
		Exception word = assertThrows(Exception.class,
				() -> CFDFile.parseString(new boolean[] {false, true}, false, "0 1\n1 one\n"));
		assertTrue(word.getMessage().startsWith("line 2"));
		Exception shortrow = assertThrows(Exception.class,
				() -> CFDFile.parseString(new boolean[] {false, true, true}, false, "0 1 2\n1 2\n"));
		assertTrue(shortrow.getMessage().startsWith("line 2"));
		// A header with no data rows after it is refused as well.
		assertThrows(Exception.class, () -> CFDFile.parseString(new boolean[] {false, true}, true, "x A\n"));
	}

	@Test
	void writesTheRowsOfEachCurve() throws Exception {
		Grid1D grid = new Grid1D(new double[] {0, 1, 2, 4}, new double[] {1, 1, 1, 1});
		grid.setInitialCondition(1.0, 2.0, 10.0);
		grid.initializeGrid();
		Plot1D density = new Plot1D(grid);
		density.getSetVersusX(0, Plot1D.PLOT_DENSITY);
		Plot1D velocity = new Plot1D(grid);
		velocity.getSetVersusX(0, Plot1D.PLOT_VELOCITY);
		File file = dir.resolve("solution.txt").toFile();
		CFDFile.writeSolutionData("position\tdensity\tvelocity\n", new Plot1D[] {density, velocity}, file, 1, 2);
		// Cells [1,2] and [2,4] have centers 1.5 and 3.0. The last two arguments keep only those
		// rows, dropping the first cell's 0.5. Each row takes one value from each curve, in order.
		assertEquals("position\tdensity\tvelocity\n1.5\t1.0\t2.0\n3.0\t1.0\t2.0\n", Files.readString(file.toPath()));
	}
}

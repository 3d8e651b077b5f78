/*
 * Drives the File menu through the launched window, answering its file choosers and dialogs as a
 * user would. It checks that saving and reopening a model, or exporting and importing the grid as
 * text, gives back the same state, and that a New in between clears it. Refused files and refused
 * pasted text must leave the current grid as it was.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** New, Open, Save, Save As, and the grid's plain text import and export. */
class FileTest {

	Euler1DGUI gui;

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/** starts a menu item whose job asks for a file, and answers the chooser with file */
	void withFile(javax.swing.JMenuItem item, File file) throws Exception {
		// The click runs later on the event thread because the chooser is modal and would block
		// here; the test thread then answers it.
		SwingUtilities.invokeLater(item::doClick);
		Gui.choose(file);
		Gui.waitUntil(() -> Gui.chooser() == null);
		// An empty task on the event thread returns only after events already queued by the
		// finished job, so the asserts that follow see its result.
		Gui.edt(() -> { });
	}

	@Test
	void saveNewAndOpenGiveBackModelGridSolutionOptionsAndBoundaries() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 20);
		Gui.boundaries(gui);
		Gui.edt(() -> {
			gui.rightboundchoice.setSelectedIndex(BoundaryCondition.WALL);
			gui.fluxchoice.setSelectedIndex(Solver1D.FLUX_AUSM);
			gui.cflfield.setText("0.4");
			gui.initialcondbutton.doClick();
			gui.iterationfield.setText("30");
			gui.runbutton.doClick();
		});
		// The run goes on after the click returns, so the test polls until the thread state is no
		// longer running before reading point 7.
		Gui.waitUntil(() -> gui.isthreading != Euler1DGUI.THREAD_RUN);
		double density = gui.grid.getSolutionPoint(Solver1D.Q1, 7);

		File file = dir.resolve("nozzle").toFile();
		// The name has no extension; the save adds .gry, which the next lines check on disk and in
		// the window title.
		withFile(gui.getMenu().saveasitem, file);
		File saved = dir.resolve("nozzle.gry").toFile();
		assertTrue(saved.length() > 0);
		assertTrue(gui.getTitle().endsWith("nozzle.gry"));

		Gui.edt(() -> gui.getMenu().newitem.doClick());
		// New must drop the grid, the plot's grid and curve, and every area rule, and put the
		// right boundary and the CFL field back to their defaults.
		assertNull(gui.grid);
		assertNull(gui.graph.grid);
		assertNull(gui.linegraph.getPlotObject(0));
		assertEquals(0, gui.pm1d.getN(PhysicalModel1D.AREA_RULE));
		assertEquals(BoundaryCondition.BACKPRESSURE, gui.rightbc.getBoundaryType());
		assertEquals("0.5", gui.cflfield.getText());

		withFile(gui.getMenu().openitem, saved);
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.AREA_RULE));
		assertEquals(21, gui.grid.getNPoints());
		assertSame(gui.grid, gui.graph.grid);
		assertEquals(30, gui.grid.getIteration());
		// Exact equality: the saved solution values must read back bit for bit.
		assertEquals(density, gui.grid.getSolutionPoint(Solver1D.Q1, 7));
		assertSame(gui.rightbc, gui.grid.bcright);
		assertEquals(BoundaryCondition.WALL, gui.rightbc.getBoundaryType());
		assertEquals(BoundaryCondition.WALL, gui.rightboundchoice.getSelectedIndex());
		assertEquals(1.2, gui.leftbc.getSteadyValue(BoundaryCondition.RHO));
		assertEquals(Solver1D.FLUX_AUSM, gui.fluxchoice.getSelectedIndex());
		assertEquals("0.4", gui.cflfield.getText());
		assertNotNull(gui.linegraph.getPlotObject(0));

		long before = saved.lastModified();
		Gui.edt(() -> gui.cflfield.setText("0.3"));
		// The sleep passes one second so the later modification time can differ even where the
		// file system keeps whole seconds.
		Thread.sleep(1100);
		Gui.edt(() -> gui.getMenu().saveitem.doClick());
		// Save on a file that already has a name writes straight to it without a chooser.
		assertNull(Gui.chooser());
		assertTrue(saved.lastModified() > before);
	}

	@Test
	void aFileThatIsNotAModelIsRefused() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		Grid1D grid = gui.grid;
		File text = dir.resolve("points.gry").toFile();
		Files.writeString(text.toPath(), "0 1\n1 2\n");
		SwingUtilities.invokeLater(gui.getMenu().openitem::doClick);
		Gui.choose(text);
		assertEquals("points.gry is not a model file of this version.", Gui.dismiss("Error"));
		// The refused open must keep the same grid object and its one area rule.
		assertSame(grid, gui.grid);
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.AREA_RULE));
	}

	@Test
	void exportedGridImportsAgainUnchanged() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		Grid1D grid = gui.grid;
		File file = dir.resolve("grid.txt").toFile();
		withFile(gui.getMenu().exporttextitem, file);
		Gui.edt(() -> gui.getMenu().newitem.doClick());
		withFile(gui.getMenu().importtextitem, file);
		assertEquals(grid.getNPoints(), gui.grid.getNPoints());
		assertArrayEquals(grid.gridx, gui.grid.gridx);
		assertArrayEquals(grid.area, gui.grid.area);
		assertSame(gui.grid, gui.graph.grid);
		// The imported grid is wired to the window's own left boundary object.
		assertSame(gui.leftbc, gui.grid.bcleft);
	}

	@Test
	void pastedPointsBecomeTheGridAndWordsAreRefused() throws Exception {
		gui = Gui.launch();
		JDialog paste = Gui.open(() -> gui.getMenu().copytextitem.doClick(), "Paste Grid Points");
		Gui.edt(() -> Gui.find(paste, JTextArea.class, 0).setText("0 1\n1 two\n"));
		Gui.click(paste, "OK");
		assertEquals("line 2 is not a row of numbers: 1 two", Gui.dismiss("Error"));
		assertNull(gui.grid);

		JDialog again = Gui.open(() -> gui.getMenu().copytextitem.doClick(), "Paste Grid Points");
		Gui.edt(() -> Gui.find(again, JTextArea.class, 0).setText("0 1\n0.5 0.8\n1 1.2\n"));
		Gui.click(again, "OK");
		// settle waits until the menu action behind the paste dialog has returned, so its grid is
		// in place before the asserts.
		Gui.settle();
		assertEquals(3, gui.grid.getNPoints());
		assertEquals(0.8, gui.grid.getAreaPoint(1));
	}
}

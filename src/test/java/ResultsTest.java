/*
 * Checks what the window draws and saves once a grid holds a solution: line and contour plots, the
 * plot choice lists, reset, the solution table and its file, solution management, program options
 * and JPEG capture. Before each test a 25-interval nozzle grid is made and then initialized
 * through the menu, so every test starts from status INITIALIZED. After each test all windows are
 * closed. Files go only into the per-test temporary directory dir. Actions that open a modal file
 * chooser are queued with invokeLater, leaving the test thread free to answer the chooser through
 * Gui.choose.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Initialize / Reset, plots, List Solution, Manage Solutions, Program Options and image capture. */
class ResultsTest {

	Euler1DGUI gui;

	@TempDir
	Path dir;

	/* the pressure of the grid's default initial condition (1, 1000, 600000) */
	static final double PRESSURE = Plot1D.getPressure(1.0, 1000.0, 600000.0, 1.4);

	@BeforeEach
	void initializedNozzle() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 25);
		// No test waits after this, so each one relies on initialization being done when edt
		// returns.
		Gui.edt(() -> gui.getMenu().initgriditem.doClick());
	}

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	void plot(int first, int second) throws Exception {
		// Both choices and the Update press run in one event-thread task, so the redraw sees both
		// choices.
		Gui.edt(() -> {
			gui.graphchoice1.setSelectedIndex(first);
			gui.graphchoice2.setSelectedIndex(second);
			gui.updategraphbutton.doClick();
		});
	}

	@Test
	void initializedGridIsDrawnAgainstX() throws Exception {
		assertEquals(Grid1D.INITIALIZED, gui.grid.getStatus());
		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_NOTHING);
		// Slot 0 holds the first choice and slot 1 the second; PLOT_NOTHING leaves slot 1 empty.
		Plot1D pressure = gui.linegraph.getPlotObject(0);
		assertEquals(25, pressure.getNumberAdded());
		// Values are drawn at cell centres, 25 for 25 intervals, not at grid points.
		assertEquals(gui.grid.getCellCenter(3), pressure.getXPoint(3), 1e-12);
		assertEquals(PRESSURE, pressure.getYPoint(24), 1e-6);
		assertNull(gui.linegraph.getPlotObject(1));
		assertTrue(gui.linegraph.getYMin() < PRESSURE && PRESSURE < gui.linegraph.getYMax());
		// The upper graph draws contours of the same first quantity.
		assertTrue(gui.graph.plotcontourlines);
		assertEquals(PRESSURE, gui.graph.plotdata.getYPoint(0), 1e-6);

		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_DENSITY);
		assertEquals(1.0, gui.linegraph.getPlotObject(1).getYPoint(0));
	}

	@Test
	void choicesFollowTheAxisAndOneAnother() throws Exception {
		// The second list is off until the first one picks a quantity, and the third is still off
		// when only the first is set.
		assertFalse(gui.graphchoice2.isEnabled());
		Gui.edt(() -> gui.graphchoice1.setSelectedIndex(Plot1D.PLOT_MACH));
		assertTrue(gui.graphchoice2.isEnabled());
		assertFalse(gui.graphchoice3.isEnabled());
		assertEquals("mass flow rate", gui.graphchoice1.getItemAt(Plot1D.PLOT_MASS_FLOW_RATE));

		Gui.edt(() -> gui.plotiterradio.setSelected(true));
		// Against iteration the first list narrows to four residual rows; dividing
		// PLOT_RESIDUAL_ENERGY by 100 gives the row of L2 energy.
		assertEquals(4, gui.graphchoice1.getItemCount());
		assertEquals("L2 energy", gui.graphchoice1.getItemAt(Plot1D.PLOT_RESIDUAL_ENERGY / 100));
		assertFalse(gui.plotindexspinner.isEnabled());
		Gui.edt(() -> gui.graphchoice1.setSelectedIndex(1));
		Gui.edt(() -> gui.updategraphbutton.doClick());
		// A residual curve holds one entry for each row of grid.residual.
		assertEquals(gui.grid.residual.length, gui.linegraph.getPlotObject(0).getNumberTotal());

		Gui.edt(() -> gui.plottradio.setSelected(true));
		// With plottradio the list runs from index 0 to PLOT_MASS_FLOW_RATE, and the index spinner
		// is labelled cell.
		assertEquals(Plot1D.PLOT_MASS_FLOW_RATE + 1, gui.graphchoice1.getItemCount());
		assertEquals("cell", gui.plotindexlabel.getText());
	}

	@Test
	void aNewResidualPointBeyondTheGraphRescalesIt() throws Exception {
		Gui.edt(() -> {
			// A hand-built curve is graphed alone and scaled to its points 0 and -1, and then a
			// point at -50 is added beyond that range.
			Plot1D residual = new Plot1D(3, gui.grid);
			gui.linegraph.setPlotObject(residual, 0);
			gui.linegraph.clearPlotObject(1);
			gui.linegraph.clearPlotObject(2);
			residual.addPoint(0, 0);
			residual.addPoint(0, -1);
			gui.linegraph.autoScale(0, 2);
			residual.addPoint(0, -50);
			// updateNewEndpoint has to widen the y range to take in the new last point.
			gui.linegraph.updateNewEndpoint();
		});
		assertTrue(gui.linegraph.getYMin() <= -50);
	}

	@Test
	void resetClearsTheDrawingAndUpdateThenSaysSo() throws Exception {
		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_NOTHING);
		Gui.edt(() -> gui.getMenu().resetgriditem.doClick());
		assertEquals(Grid1D.NOTINITIALIZED, gui.grid.getStatus());
		assertNull(gui.linegraph.getPlotObject(0));
		assertNull(gui.graph.plotdata);
		// With no solution left, Update shows an error instead of drawing.
		Gui.open(() -> gui.updategraphbutton.doClick(), "Error");
		assertTrue(Gui.dismiss("Error").startsWith("the grid holds no solution"));
	}

	@Test
	void listSolutionShowsAndSavesTheTable() throws Exception {
		EulerSolutionDialog d = (EulerSolutionDialog) Gui.open(() -> gui.getMenu().showsolutionitem.doClick(), "List Solution");
		// List rows are one below the plot constants, so PLOT_PRESSURE - 1 selects pressure.
		Gui.edt(() -> d.list.setSelectedIndex(Plot1D.PLOT_PRESSURE - 1));
		Gui.click(d, "Show");
		String[] rows = d.solution.getText().split("\n");
		// A header line plus 25 cell rows makes 26.
		assertEquals(26, rows.length);
		// Each row is a cell centre and a value joined by a tab, in Java's default double text.
		assertEquals(gui.grid.getCellCenter(0) + "\t" + PRESSURE, rows[1]);

		File file = dir.resolve("table.txt").toFile();
		// Queued rather than clicked in place, because the chooser it opens is modal; Gui.choose
		// then picks the file.
		SwingUtilities.invokeLater(() -> Gui.button(d, "Save As...").doClick());
		Gui.choose(file);
		Gui.waitUntil(file::exists);
		Gui.waitUntil(() -> Gui.chooser() == null);
		String[] saved = Files.readString(file.toPath()).split("\n");
		// The saved header names the position column and the quantity, and the last row, 25,
		// matches the shown table.
		assertEquals("position\tpressure", saved[0]);
		assertEquals(rows[25], saved[25]);
		Gui.click(d, "Done");
		Gui.settle();
	}

	@Test
	void residualsAreListedAndDrawnToTheLastIteration() throws Exception {
		Gui.edt(() -> {
			gui.iterationfield.setText("20");
			gui.runbutton.doClick();
		});
		Gui.waitUntil(() -> gui.isthreading != Euler1DGUI.THREAD_RUN);
		// 20 iterations plot 21 residual points, one for the start and one for each iteration.
		assertEquals(21, gui.linegraph.getPlotObject(0).getNumberAdded());
		EulerSolutionDialog d = (EulerSolutionDialog) Gui.open(() -> gui.getMenu().showsolutionitem.doClick(), "List Solution");
		Gui.edt(() -> {
			// rradio switches the list to residuals, and row 0 is the first residual component.
			d.rradio.setSelected(true);
			d.list.setSelectedIndex(0);
		});
		Gui.click(d, "Show");
		String[] rows = d.solution.getText().split("\n");
		String[] last = rows[rows.length - 1].split("\t");
		assertEquals("20.0", last[0]);
		// The last row pairs iteration 20 with log10 of residual 20 over residual 0, so a
		// thousandfold drop reads -3.
		assertEquals(Math.log10(gui.grid.residual[20][0] / gui.grid.residual[0][0]), Double.parseDouble(last[1]), 1e-12);
		Gui.click(d, "Done");
		Gui.settle();
	}

	@Test
	void manageSolutionsCanClearEverything() throws Exception {
		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_NOTHING);
		EulerManagementDialog d = (EulerManagementDialog) Gui.open(() -> gui.getMenu().manageitem.doClick(), "Manage Solutions");
		Gui.edt(() -> d.allclearcheck.setSelected(true));
		// Clearing everything asks for confirmation first; the grid and the plot are cleared only
		// after Yes, Continue.
		JDialog sure = Gui.open(() -> d.okbutton.doClick(), "Delete Solution Data?");
		Gui.click(sure, "Yes, Continue");
		Gui.settle();
		assertEquals(Grid1D.NOTINITIALIZED, gui.grid.getStatus());
		assertNull(gui.linegraph.getPlotObject(0));
	}

	@Test
	void programOptionsAreKeptAndColoursApplied() throws Exception {
		EulerOptionDialog d = (EulerOptionDialog) Gui.open(() -> gui.getMenu().optionitem.doClick(), "Program Options");
		Gui.edt(() -> {
			d.densityfield.setText("1.2");
			d.linecolors.setColor(Color.orange);
			d.jpegslider.setValue(40);
		});
		Gui.click(d, "OK");
		Gui.settle();
		assertEquals(1.2, gui.options.density);
		assertEquals(Color.orange, gui.linegraph.linecolors[0]);
		// The slider's 40 is stored as 0.4, and the chosen colour becomes the first line colour.
		assertEquals(0.4f, gui.jpegquality, 1e-6);
	}

	@Test
	void captureLowerWindowWritesAJpeg() throws Exception {
		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_NOTHING);
		File file = dir.resolve("lower").toFile();
		SwingUtilities.invokeLater(() -> gui.getMenu().lowerimageitem.doClick());
		Gui.choose(file);
		// The name was given without an extension, and the capture is read back from lower.jpg.
		File jpeg = dir.resolve("lower.jpg").toFile();
		Gui.waitUntil(() -> jpeg.length() > 0 && Gui.chooser() == null);
		BufferedImage image = ImageIO.read(jpeg);
		assertNotNull(image);
		// The image matches the line graph's pixel size.
		assertEquals(gui.linegraph.getWidth(), image.getWidth());
		assertEquals(gui.linegraph.getHeight(), image.getHeight());
	}

	@Test
	void typedExtentsHoldAndResizeRescales() throws Exception {
		plot(Plot1D.PLOT_PRESSURE, Plot1D.PLOT_NOTHING);
		Gui.edt(() -> gui.linemanscaleradio.setSelected(true));
		// Switching to manual scale copies the extents now drawn into the fields.
		assertEquals(Double.toString(gui.linegraph.getXMax()), gui.linexmaxfield.getText());
		Gui.edt(() -> {
			gui.lineymaxfield.setText("50000");
			// The upper graph gets its own manual scale, with x min 0.25.
			gui.manscaleradio.setSelected(true);
			gui.xminfield.setText("0.25");
			gui.updategraphbutton.doClick();
		});
		assertEquals(50000.0, gui.linegraph.getYMax());
		assertEquals(0.25, gui.graph.getXMin());

		// Narrowing the window by 200 pixels resizes the line graph; the wait ends once xslope
		// equals 0.8 × width / x span for the new width.
		Gui.edt(() -> gui.setSize(gui.getWidth() - 200, gui.getHeight()));
		Gui.waitUntil(() -> Math.abs(gui.linegraph.xslope
				- 0.8 * gui.linegraph.getWidth() / (gui.linegraph.getXMax() - gui.linegraph.getXMin())) < 1e-9);
		// The typed y max survives the resize.
		assertEquals(50000.0, gui.linegraph.getYMax());

		Gui.edt(() -> gui.lineautoscaleradio.setSelected(true));
		// Auto scale drops the y max back below the typed 50000.
		assertTrue(gui.linegraph.getYMax() < 50000.0);
	}
}

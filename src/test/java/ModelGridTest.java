/*
 * Drives the main window through its menus, buttons and fields to check how segment dividers, area
 * rules and imported area points become a grid, and how fluid properties reach the model and the
 * grid. Each test launches a new window into the field gui and changes it on the event thread,
 * through Gui.edt or dialog clicks. It then reads the model pm1d, the grid and the widgets. close
 * tears every window down after each test, so no test sees another's state. Grid creation starts
 * with a button click, and the tests poll until gui.grid changes rather than reading it at once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Segments, areas, Create Grid and fluid properties, through the main window's menus and controls. */
class ModelGridTest {

	/**
	 * Window under test; each test assigns a new one from Gui.launch.
	 */
	Euler1DGUI gui;

	@AfterEach
	void close() throws Exception {
		// Runs after every test, whether it passed or failed, so windows and dialogs from one test
		// do not stay open for the next.
		Gui.closeAll();
	}

	/**
	 * Presses Create Grid on the event thread; callers wait on gui.grid before reading it.
	 */
	void createGrid() throws Exception {
		Gui.edt(() -> gui.gridbutton.doClick());
	}

	@Test
	void twoSegmentsWithARuleAndPointsMakeTheGrid() throws Exception {
		gui = Gui.launch();
		Gui.addDivider(gui, "0.4");
		Gui.settle();
		// The SEGMENT_DIVIDER count equals the number of segments: one divider at 0.4 gives 2
		// here, and a single segment gives 1 elsewhere in this file.
		assertEquals(2, gui.pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
		// These six entries make area rule 1, which the area view prints as A(x) = 1.0x^2 + 1.0.
		Gui.addRule(gui, "0", "0", "0", "1", "0", "1");
		// Area data 1: x 0.4 with area 1.16, and x 1.0 with area 2.0.
		Gui.importPoints(gui, "0.4 1.16\n1.0 2.0");
		Gui.setSegment(gui, 1, 10, true, 1);
		Gui.setSegment(gui, 2, 15, false, 1);
		createGrid();
		Gui.waitUntil(() -> gui.grid != null);

		Grid1D grid = gui.grid;
		assertSame(grid, gui.graph.grid);
		assertSame(gui.leftbc, grid.bcleft);
		// 10 intervals on [0, 0.4] and 15 on [0.4, 1] share the point at 0.4, so there are 10 + 15
		// + 1 = 26 points, and point 10 sits on the divider.
		assertEquals(26, grid.getNPoints());
		assertEquals(0.4, grid.getGridPoint(10), 1e-12);
		// Point 5 is at x 0.2, where the rule gives 0.04 + 1 = 1.04.
		assertEquals(1.04, grid.getAreaPoint(5), 1e-12);
		// At the divider the rule (0.16 + 1) and the table's first row agree on 1.16.
		assertEquals(1.16, grid.getAreaPoint(10), 1e-12);
		assertEquals(2.0, grid.getAreaPoint(25), 1e-12);

		// Choosing segment 1 loads its settings back into the controls and highlights it in the
		// graph.
		Gui.edt(() -> gui.segmentspinner.setValue(1));
		assertEquals(10, Euler1DGUI.intValue(gui.gridspinner1));
		assertTrue(gui.applyarearuleradio.isSelected());
		assertEquals(1, Euler1DGUI.intValue(gui.gridspinner3));
		assertEquals(1, gui.graph.highlight);
	}

	@Test
	void areaTermsFollowTheRuleOnFourthAndSecondOrderGrids() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		for (int i = 0; i < 11; i++) {
			double x = gui.grid.getGridPoint(i);
			// Expects A'(x)/A(x) for A(x) = 2x^2 - 2x + 1.5: for example 0 at x 0.5, where this A
			// is smallest, and -2/1.5 ≈ -1.333 at x 0.
			assertEquals((4 * x - 2) / (2 * x * x - 2 * x + 1.5), gui.grid.areaterm[i], 1e-9);
		}
		// Kept so the wait below can tell the new grid from the old one.
		Grid1D fine = gui.grid;
		Gui.setSegment(gui, 1, 4, true, 1);
		createGrid();
		Gui.waitUntil(() -> gui.grid != fine);
		// Four intervals give 5 points.
		assertEquals(5, gui.grid.getNPoints());
		// Only the interior points 1 to 3 are compared on the coarse grid, unlike the full sweep
		// over the 11-point grid.
		for (int i = 1; i < 4; i++) {
			double x = gui.grid.getGridPoint(i);
			assertEquals((4 * x - 2) / (2 * x * x - 2 * x + 1.5), gui.grid.areaterm[i], 1e-9);
		}
	}

	@Test
	void domainEndsOnADividerDropTheEmptySegment() throws Exception {
		gui = Gui.launch();
		Gui.addDivider(gui, "0.3");
		Gui.addDivider(gui, "0.6");
		Gui.settle();
		Gui.edt(() -> {
			gui.xmindomainfield.setText("0.3");
			// postActionEvent fires the field's action listeners, as pressing Enter would, and
			// that applies the typed value.
			gui.xmindomainfield.postActionEvent();
			gui.xmaxdomainfield.setText("0.6");
			gui.xmaxdomainfield.postActionEvent();
		});
		// With both domain ends on dividers, one segment from 0.3 to 0.6 is expected rather than
		// extra empty ones.
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
		assertEquals(0.3, gui.pm1d.getSegmentXMin(1));
		assertEquals(0.6, gui.pm1d.getSegmentXMax(1));
	}

	@Test
	void spacingAndRatioGoToTheChosenSegment() throws Exception {
		gui = Gui.launch();
		Gui.addDivider(gui, "0.5");
		Gui.settle();
		Gui.edt(() -> {
			// Segment 2 is chosen first, so the spacing and its type both go to segment 2, and
			// segment 1 keeps 1.0 and LEFT_TO_RIGHT.
			gui.segmentspinner.setValue(2);
			gui.gridspinner2.setValue(1.5);
			gui.spacingchoice.setSelectedIndex(PhysicalModel1D.EDGE_TO_CENTER);
		});
		assertEquals(1.5, gui.pm1d.getSegmentSpace(2));
		assertEquals(PhysicalModel1D.EDGE_TO_CENTER, gui.pm1d.getSegmentSpaceType(2));
		assertEquals(1.0, gui.pm1d.getSegmentSpace(1));
		assertEquals(PhysicalModel1D.LEFT_TO_RIGHT, gui.pm1d.getSegmentSpaceType(1));
	}

	@Test
	void dividersOutsideTheDomainOrNotNumbersAreRefused() throws Exception {
		gui = Gui.launch();
		Gui.addDivider(gui, "1.5");
		// 1.5 lies past the domain's right end, which is 1.0 elsewhere in this file, so an Error
		// dialog shows this message.
		assertEquals("the divider must lie inside the domain.", Gui.dismiss("Error"));
		Gui.addDivider(gui, "abc");
		assertEquals("invalid number format.", Gui.dismiss("Error"));
		// Neither refused entry added a divider.
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
	}

	@Test
	void aSegmentWithoutAnAreaIsReportedAndNoGridIsMade() throws Exception {
		gui = Gui.launch();
		Gui.addRule(gui, "0", "0", "0", "0", "0", "1");
		Gui.addDivider(gui, "0.5");
		Gui.settle();
		// Only segment 2 gets an area, so segment 1 has none and grid creation is refused.
		Gui.setSegment(gui, 2, 4, true, 1);
		createGrid();
		assertEquals("each segment must have a valid area definition.", Gui.dismiss("Error"));
		assertNull(gui.grid);
	}

	@Test
	void deleteDividerKeepsOneSegment() throws Exception {
		gui = Gui.launch();
		Gui.addDivider(gui, "0.5");
		Gui.settle();
		JDialog d = Gui.open(() -> gui.getMenu().delsegmentitem.doClick(), "Delete Segment Divider");
		Gui.click(d, "REMOVE");
		// Once the only divider is gone, REMOVE turns off, so the last segment cannot be removed.
		assertFalse(Gui.button(d, "REMOVE").isEnabled());
		Gui.click(d, "OK");
		Gui.settle();
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
		assertEquals(1.0, gui.pm1d.getSegmentXMax(1));
		// The segment spinner's maximum follows the segment count.
		assertEquals(1, ((javax.swing.SpinnerNumberModel) gui.segmentspinner.getModel()).getMaximum());
	}

	@Test
	void deletingAnAreaRebindsLaterOnesAndLeavesItsSegmentWithoutOne() throws Exception {
		gui = Gui.launch();
		Gui.addRule(gui, "0", "0", "0", "0", "0", "1");
		Gui.addRule(gui, "0", "0", "0", "0", "0", "2");
		Gui.importPoints(gui, "0 1\n1 2");
		Gui.addDivider(gui, "0.5");
		Gui.settle();
		Gui.setSegment(gui, 1, 4, true, 2);
		Gui.setSegment(gui, 2, 4, false, 1);
		JDialog rule = Gui.open(() -> gui.getMenu().delarearuleitem.doClick(), "Delete Area Rule");
		Gui.click(rule, "REMOVE");
		Gui.click(rule, "OK");
		Gui.settle();
		// Rule 1 was removed and rule 2 moved down to index 1, so segment 1, which used rule 2,
		// now points at 1.
		assertEquals(1, gui.pm1d.getN(PhysicalModel1D.AREA_RULE));
		assertEquals(1, gui.pm1d.getSegmentAreaIndex(1));
		// Area 2.0 at the first point shows that the surviving rule is the one entered second.
		assertEquals(2.0, gui.pm1d.getGridPointArea(0));
		// Segment 2 still names table 1; rules and tables are counted separately.
		assertEquals(1, gui.pm1d.getSegmentAreaIndex(2));
		// Segment 2 is shown so that its area control can be checked after its table goes.
		Gui.edt(() -> gui.segmentspinner.setValue(2));

		JDialog data = Gui.open(() -> gui.getMenu().removeareaitem.doClick(), "Remove Area Data");
		Gui.click(data, "REMOVE");
		Gui.click(data, "OK");
		Gui.settle();
		assertEquals(0, gui.pm1d.getN(PhysicalModel1D.AREA_IMPORT));
		// Removing the only table leaves segment 2 with NOAREA, and the shown area index reads 0.
		assertEquals(Segment.NOAREA, gui.pm1d.getSegmentAreaIndex(2));
		assertEquals(0, Euler1DGUI.intValue(gui.gridspinner3));
	}

	@Test
	void viewAreasListsRulesAndTables() throws Exception {
		gui = Gui.launch();
		Gui.addRule(gui, "0", "0", "0", "1", "0", "1");
		Gui.importPoints(gui, "0.4 1.16\n1.0 2.0");
		JDialog view = Gui.open(() -> gui.viewbutton.doClick(), "Area Definitions");
		String text = Gui.find(view, JTextArea.class, 0).getText();
		// Each rule is listed as a polynomial, and each table with its point count and
		// tab-separated rows.
		assertTrue(text.contains("area rule 1:  A(x) = 1.0x^2 + 1.0"), text);
		assertTrue(text.contains("area data 1:  2 points:\n0.4\t1.16\n1.0\t2.0"), text);
		Gui.click(view, "OK");
		Gui.settle();
	}

	@Test
	void fluidPropertiesGoToModelAndGrid() throws Exception {
		gui = Gui.launch();
		Gui.addRule(gui, "0", "0", "0", "0", "0", "1");
		Gui.setSegment(gui, 1, 10, true, 1);
		createGrid();
		Gui.waitUntil(() -> gui.grid != null);
		EulerFluidPropDialog d = (EulerFluidPropDialog) Gui.open(() -> gui.getMenu().fluiditem.doClick(), "Fluid Properties");
		Gui.edt(() -> {
			d.gasconstantfield.setText("300");
			d.gammafield.setText("1.3");
		});
		Gui.click(d, "OK");
		Gui.settle();
		assertEquals(300.0, gui.pm1d.getR());
		assertEquals(1.3, gui.pm1d.getGamma());
		// The grid made before the dialog also gets the new R and gamma, not only the model.
		assertEquals(300.0, gui.grid.getR());
		assertEquals(1.3, gui.grid.getGamma());
	}
}

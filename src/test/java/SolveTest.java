/*
 * Exercises the solver path through the main window: boundary and initial conditions, the scheme,
 * flux, MUSCL and CFL controls, and Run with its progress dialog. Most tests build a 50-interval
 * nozzle with nozzle() and solve it with run(). run() types the iteration count, presses Run and
 * polls until isthreading leaves THREAD_RUN, because the solve goes on after the click returns.
 * Convergence is judged from grid.residual, where row i belongs to iteration i and row 0 to the
 * start. Mass flow comes from a Plot1D built over the grid's most recent solution.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Boundaries, initial conditions, solver settings and Run, through the main window. */
class SolveTest {

	/**
	 * Window under test; each test assigns it, directly or through nozzle().
	 */
	Euler1DGUI gui;

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/** the nozzle with inflow (1.2, 100000, Mach 0.3) on the left, 95000 back pressure on the right, started from the left boundary */
	void nozzle() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 50);
		Gui.boundaries(gui);
		Gui.edt(() -> gui.initialcondbutton.doClick());
	}

	void run(String iterations) throws Exception {
		Gui.edt(() -> {
			gui.iterationfield.setText(iterations);
			gui.runbutton.doClick();
		});
		// Any state other than THREAD_RUN ends the wait, whether the run finished, diverged or was
		// stopped.
		Gui.waitUntil(() -> gui.isthreading != Euler1DGUI.THREAD_RUN);
	}

	double[] massFlow() {
		// Builds a new plot of mass flow rate along x and returns its smallest and largest values;
		// a steady flow makes them nearly equal.
		Plot1D plot = new Plot1D(gui.grid);
		plot.getSetVersusX(Plot1D.PLOT_MOST_RECENT, Plot1D.PLOT_MASS_FLOW_RATE);
		return new double[] {plot.ymin, plot.ymax};
	}

	@Test
	void steadyRunConvergesAndASecondRunContinues() throws Exception {
		nozzle();
		// Cell 0 carries the inflow density 1.2 from the left boundary.
		assertEquals(1.2, gui.grid.getInitialConditionPoint(Solver1D.Q1, 0));
		run("2000");
		// null means no Error dialog is up after the run.
		assertEquals(null, Gui.showing("Error"));
		assertEquals(2000, gui.grid.getIteration());
		// Converged means a fall below one thousandth of the first residual, for example from 1.0
		// to under 0.001.
		assertTrue(gui.grid.residual[2000][0] < 1e-3 * gui.grid.residual[0][0]);
		assertTrue(gui.plotiterradio.isSelected());
		// After a run the graph is against iteration, and every curve holds one point per residual
		// row.
		for (int i = 0; i < LineGraph.NUM_CURVES; i++) {
			assertEquals(gui.grid.residual.length, gui.linegraph.getPlotObject(i).getNumberTotal());
		}
		// The first menu is back on once the run ends; during a run it is off.
		assertTrue(gui.getMenu().getMenu(0).isEnabled());
		double[] flow = massFlow();
		// Mass flow may vary by less than 1% of its largest value along the nozzle.
		assertTrue(flow[1] - flow[0] < 0.01 * flow[1], flow[0] + " " + flow[1]);
		Plot1D pressure = new Plot1D(gui.grid);
		pressure.getSetVersusX(Plot1D.PLOT_MOST_RECENT, Plot1D.PLOT_PRESSURE);
		// Pressure still changes by more than 1000 along x, so the flow is not simply uniform.
		assertTrue(pressure.ymax - pressure.ymin > 1000.0);

		run("100");
		// A second run of 100 carries on from 2000 instead of starting again.
		assertEquals(2100, gui.grid.getIteration());
	}

	/** Reset Solution, then a run with these controls; the residual's fall over the run */
	double fall(int scheme, int muscl, int flux, String cfl, String iterations) throws Exception {
		Gui.edt(() -> {
			// Reset comes before the controls change, so each call measures only its own run.
			gui.getMenu().resetgriditem.doClick();
			gui.schemechoice.setSelectedIndex(scheme);
			gui.musclchoice.setSelectedIndex(muscl);
			gui.fluxchoice.setSelectedIndex(flux);
			gui.cflfield.setText(cfl);
		});
		run(iterations);
		assertEquals(null, Gui.showing("Error"));
		return gui.grid.residual[gui.grid.getIteration()][0] / gui.grid.residual[0][0];
	}

	@Test
	void implicitAndRungeKuttaRunsConverge() throws Exception {
		nozzle();
		// Each call pairs a scheme, MUSCL order and flux with a CFL and an iteration count, and
		// needs a fall below 1e-8, 1e-4 and 1e-6 in turn.
		assertTrue(fall(Solver1D.EULER_IMPLICIT, Solver1D.MUSCL_1ST_ORDER, Solver1D.FLUX_VANLEER, "20", "300") < 1e-8);
		assertTrue(fall(Solver1D.EULER_IMPLICIT, Solver1D.MUSCL_2ND_ORDER, Solver1D.FLUX_ROE, "2", "500") < 1e-4);
		assertTrue(fall(Solver1D.RUNGE_KUTTA, Solver1D.MUSCL_1ST_ORDER, Solver1D.FLUX_VANLEER, "1.3", "1000") < 1e-6);
	}

	@Test
	void aDivergingRunIsReported() throws Exception {
		nozzle();
		Gui.edt(() -> gui.cflfield.setText("50"));
		// Clicked directly rather than through run(), so the test waits on the error dialog and
		// not on the thread state.
		Gui.edt(() -> gui.runbutton.doClick());
		assertEquals("Solution Diverged. Check problem definitions.", Gui.dismiss("Error"));
		// After divergence the thread state returns to THREAD_NONE.
		assertEquals(Euler1DGUI.THREAD_NONE, gui.isthreading);
	}

	@Test
	void stopEndsALongRun() throws Exception {
		nozzle();
		Gui.edt(() -> {
			// Ten million iterations keep the run going long enough to stop it by hand.
			gui.iterationfield.setText("10000000");
			gui.runbutton.doClick();
		});
		// Both the progress bar and the residual plot pass 10, so the graph updates during the
		// run.
		Gui.waitUntil(() -> gui.solverdlg.iterationbar.getValue() > 10);
		Gui.waitUntil(() -> gui.linegraph.getPlotObject(0).getNumberAdded() > 10);
		// The first menu stays off while the solver runs.
		assertFalse(gui.getMenu().getMenu(0).isEnabled());
		Gui.click(gui.solverdlg, "STOP CALCULATION");
		Gui.waitUntil(() -> gui.isthreading != Euler1DGUI.THREAD_RUN);
		assertTrue(gui.grid.getIteration() < 10000000);
		assertTrue(gui.getMenu().getMenu(0).isEnabled());
		// Stopping also hides the progress dialog.
		assertFalse(gui.solverdlg.isShowing());
	}

	@Test
	void runIsRefusedWithoutAGridOrATimeTable() throws Exception {
		gui = Gui.launch();
		// Run with no grid shows this error.
		Gui.open(() -> gui.runbutton.doClick(), "Error");
		assertEquals("create or import a grid first.", Gui.dismiss("Error"));
		Gui.nozzle(gui, 10);
		// A time-dependent right boundary with no table is refused, and the grid is never
		// initialized.
		Gui.edt(() -> gui.righttimeradio.setSelected(true));
		Gui.open(() -> gui.runbutton.doClick(), "Error");
		assertTrue(Gui.dismiss("Error").startsWith("a time-dependent boundary has no time table"));
		assertEquals(Grid1D.NOTINITIALIZED, gui.grid.getStatus());
	}

	@Test
	void boundaryTypeAndTimeDependencyFollowTheControls() throws Exception {
		gui = Gui.launch();
		Gui.edt(() -> gui.leftboundchoice.setSelectedIndex(BoundaryCondition.WALL));
		assertEquals(BoundaryCondition.WALL, gui.leftbc.getBoundaryType());
		// Choosing WALL turns the left boundary button off.
		assertFalse(gui.leftboundbutton.isEnabled());
		Gui.edt(() -> {
			gui.leftboundchoice.setSelectedIndex(BoundaryCondition.BACKPRESSURE);
			gui.lefttimeradio.setSelected(true);
		});
		assertTrue(gui.leftboundbutton.isEnabled());
		assertEquals(BoundaryCondition.TIMEDEPENDENT, gui.leftbc.getTimeDependency());
		TimeBCDialog table = (TimeBCDialog) Gui.open(() -> gui.leftboundbutton.doClick(), "Left Boundary");
		// Each row holds a time and then a pressure.
		Gui.edt(() -> table.datafield.setText("0 100000\n1 90000\n"));
		Gui.click(table, "Set Boundary");
		Gui.settle();
		assertTrue(gui.leftbc.isSynched());
		// 95000 is the straight-line value halfway between 100000 at time 0 and 90000 at time 1,
		// taking 0.5 as the time; the third component × 0.4 (gamma 1.4 minus one) gives it back.
		assertEquals(95000.0, gui.leftbc.getQVector(0.5, 1.0, 0.0, 0.0, 1.4, 287.0)[2] * 0.4, 1e-6);
		Gui.edt(() -> gui.leftconstantradio.setSelected(true));
		assertEquals(BoundaryCondition.CONSTANT, gui.leftbc.getTimeDependency());
	}

	@Test
	void stagnationTemperatureInflowGivesItsStaticState() throws Exception {
		gui = Gui.launch();
		ConstantBCDialog steady = (ConstantBCDialog) Gui.open(() -> gui.leftboundbutton.doClick(), "Left Boundary");
		Gui.edt(() -> {
			steady.p1box.setSelectedIndex(BoundaryCondition.RHO_T0);
			steady.p1field.setText("1.2");
			steady.p2field.setText("300");
			steady.vfield.setText("0.3");
		});
		Gui.click(steady, "OK");
		Gui.settle();
		// Static temperature from stagnation is T0 / (1 + 0.2 M^2) = 300 / 1.018 for Mach 0.3 and
		// gamma 1.4; speed is M × sqrt(gamma R T).
		double t = 300 / 1.018, v = 0.3 * Math.sqrt(1.4 * 287 * t);
		// Expected energy is rho R T / (gamma - 1) + rho v^2 / 2, where 0.6 = 1.2 / 2.
		assertEquals(1.2 * 287 * t / 0.4 + 0.6 * v * v, gui.leftbc.getQVector(1, 1, 1, 1.4, 287)[2], 1e-6);

		Gui.edt(() -> gui.lefttimeradio.setSelected(true));
		TimeBCDialog table = (TimeBCDialog) Gui.open(() -> gui.leftboundbutton.doClick(), "Left Boundary");
		Gui.edt(() -> {
			table.box4.setSelectedIndex(BoundaryCondition.VELOCITY);
			// The fourth column now holds a velocity of 100 in place of a Mach number.
			table.datafield.setText("0 1.2 300 100\n1 1.2 300 100\n");
		});
		Gui.click(table, "Set Boundary");
		Gui.click(table, "close");
		Gui.settle();
		// With a velocity given, T = T0 - v^2 (gamma - 1) / (2 gamma R) = 300 - 4000 / 803.6 ≈
		// 295.02.
		t = 300 - 100 * 100 * 0.4 / (2 * 1.4 * 287);
		assertEquals(1.2 * 287 * t / 0.4 + 0.6 * 100 * 100, gui.leftbc.getQVector(0.5, 1, 1, 1, 1.4, 287)[2], 1e-6);
	}

	@Test
	void constantInitialConditionComesFromItsDialog() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		Gui.edt(() -> gui.initializeconstantradio.setSelected(true));
		ICDialog d = (ICDialog) Gui.open(() -> gui.initialcondbutton.doClick(), "Constant Initial Condition");
		Gui.edt(() -> {
			d.field1.setText("2.0");
			d.box2.setSelectedIndex(ICDialog.VELOCITY);
			d.field2.setText("10.0");
			d.box3.setSelectedIndex(ICDialog.PRESSURE);
			d.field3.setText("100000");
		});
		Gui.click(d, "OK");
		Gui.settle();
		assertEquals(2.0, gui.grid.getInitialConditionPoint(Solver1D.Q1, 4));
		// Q2 is density times velocity, 2.0 × 10.0 = 20.
		assertEquals(20.0, gui.grid.getInitialConditionPoint(Solver1D.Q2, 4), 1e-9);
		// Q3 is checked by turning it back into pressure.
		assertEquals(100000.0, Plot1D.getPressure(2.0, 20.0, gui.grid.getInitialConditionPoint(Solver1D.Q3, 4), 1.4), 1e-6);
	}

	@Test
	void pointwiseValuesGoToTheShownPointAndSurviveACancelledConstant() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		Gui.edt(() -> gui.initializepointwiseradio.setSelected(true));
		ICDialog d = (ICDialog) Gui.open(() -> gui.initialcondbutton.doClick(), "Pointwise Initial Condition");
		Gui.edt(() -> {
			d.ptspinner.setValue(3);
			d.field1.setText("word");
		});
		// Moving to point 4 while the field holds a word shows Format Error.
		JDialog refused = Gui.open(() -> d.ptspinner.setValue(4), "Format Error");
		Gui.click(refused, "OK");
		Gui.waitUntil(() -> !refused.isShowing());
		// After the refusal the spinner stays on point 3.
		assertEquals(3, d.ptspinner.getValue());
		Gui.edt(() -> d.field1.setText("2.0"));
		Gui.click(d, "Done");
		Gui.settle();
		// Spinner value 3 maps to grid index 2, so the spinner counts points from 1.
		assertEquals(2.0, gui.grid.getInitialConditionPoint(Solver1D.Q1, 2));

		Gui.edt(() -> gui.initializeconstantradio.setSelected(true));
		ICDialog constant = (ICDialog) Gui.open(() -> gui.initialcondbutton.doClick(), "Constant Initial Condition");
		Gui.click(constant, "cancel");
		Gui.settle();
		// Cancelling the constant dialog leaves the pointwise value in place.
		assertEquals(2.0, gui.grid.getInitialConditionPoint(Solver1D.Q1, 2));
	}

	@Test
	void solverControlsFillTheOptions() throws Exception {
		gui = Gui.launch();
		Gui.nozzle(gui, 10);
		Gui.edt(() -> {
			gui.runtypechoice.setSelectedIndex(Solver1D.TRANSIENT);
			gui.musclchoice.setSelectedIndex(Solver1D.MUSCL_2ND_ORDER);
			gui.limiterchoice.setSelectedIndex(Solver1D.LIMITER_VANALBADA);
			gui.fluxchoice.setSelectedIndex(Solver1D.FLUX_ROE);
			gui.schemechoice.setSelectedIndex(Solver1D.RUNGE_KUTTA);
			gui.cfltypechoice.setSelectedIndex(Solver1D.LOCAL_CFL);
			// doClick turns multigrid on.
			gui.multigridcheck.doClick();
			gui.initializeconstantradio.setSelected(true);
		});
		// After these choices the frequency field, the limiter list and the sequence spinner are
		// all on.
		assertTrue(gui.frequencyfield.isEnabled());
		assertTrue(gui.limiterchoice.isEnabled());
		assertTrue(gui.gridsequencespinner.isEnabled());
		assertEquals(Solver1DOptions.CONST_INIT, gui.options.initializetype);
		// Apart from initializetype, the options are checked only after a short run.
		run("4");
		assertEquals(Solver1D.TRANSIENT, gui.options.analysistype);
		assertEquals(Solver1D.MUSCL_2ND_ORDER, gui.options.muscl);
		assertEquals(Solver1D.LIMITER_VANALBADA, gui.options.limiter);
		assertEquals(Solver1D.FLUX_ROE, gui.options.flux);
		assertEquals(Solver1D.RUNGE_KUTTA, gui.options.integrationscheme);
		assertEquals(Solver1D.LOCAL_CFL, gui.options.cfltype);
		// With multigrid on, gridsequences is 2.
		assertEquals(2, gui.options.gridsequences);
		assertEquals(4, gui.options.iterations);

		Gui.edt(() -> gui.iterationfield.setText("0"));
		// Called directly with a null event and queued, so the Error dialog it opens does not
		// block this thread.
		SwingUtilities.invokeLater(() -> gui.listener.focusLost(null));
		assertEquals("the number of iterations must be a whole number above 0.", Gui.dismiss("Error"));
		// The field goes back to the last accepted count, 4.
		assertEquals("4", gui.iterationfield.getText());
		// The refused entry does not switch grid sequencing off.
		assertNotEquals(Solver1DOptions.NO_GRID_SEQUENCE, gui.options.gridsequences);
	}
}

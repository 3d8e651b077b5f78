/*
 * Builds and runs the main window of a quasi one-dimensional Euler flow program. It holds the
 * working state in shared fields: the physical model, an optional grid, the solver options and the
 * left and right boundary conditions. Each process method handles one user action by changing that
 * state and redrawing. A typical path sets segments and areas in the model, makes a grid on a
 * GridThread or from pasted or filed x, A(x) text, sets an initial condition, then runs Solver1D
 * on its own thread until processFinishSolution joins it. Model files hold a Header, then the
 * model, the grid if there is one, the options and both boundaries, always in that order.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The main window of the quasi 1-D Euler program: the controls on the left, the physical model
 * and grid in the upper graph and the solution in the lower graph. Control events come in
 * through Euler1DListener and menu and window events through Euler1DMenuListener.
 */
public class Euler1DGUI extends JFrame {
	static String VERSION = "1.0";
	/**
	 * Values of isthreading: it is THREAD_RUN only from processSolveButton starting the solver
	 * thread until processFinishSolution, and processSystemExit reads it to decide whether a run
	 * must be told to stop.
	 */
	static int THREAD_NONE = 0;
	static int THREAD_RUN = 1;

	/**
	 * The index of each entry is the BoundaryCondition type: showState selects by getBoundaryType
	 * and the boundary handlers store the selected index back, so the order must follow those
	 * constants.
	 */
	static String[] boundtypes = {"extrapolation", "back pressure", "inflow", "wall"};
	/**
	 * Indexes here are the segment spacing types that showSegment reads from the model and
	 * applySegment writes back.
	 */
	static String[] spacingtypes = {"left to right", "right to left", "center to edge", "edge to center"};
	/**
	 * The index is options.analysistype; enableControls compares it with Solver1D.TRANSIENT to
	 * enable the save frequency.
	 */
	static String[] runtypes = {"steady state", "transient"};
	/**
	 * The index is options.cfltype, read in readOptions and shown in showState.
	 */
	static String[] cfltypes = {"constant dt", "uniform CFL", "local CFL"};
	/**
	 * The index is options.integrationscheme.
	 */
	static String[] schemes = {"3-point backward", "trapezoidal", "Euler implicit", "Runge-Kutta", "leap frog", "Euler explicit"};
	/**
	 * The index is options.flux.
	 */
	static String[] fluxes = {"Van Leer", "Roe", "AUSM"};
	/**
	 * The index is options.muscl; enableControls compares it with Solver1D.MUSCL_1ST_ORDER to turn
	 * the limiter choice off.
	 */
	static String[] musclorders = {"3rd order", "2nd order", "Fromm", "1st order", "3rd order, variable"};
	/**
	 * The index is options.limiter.
	 */
	static String[] limiters = {"minmod", "van Leer", "van Albada", "superbee", "none"};
	/* index = Plot1D code */
	static String[] quantities = {"none", "pressure", "temperature", "density", "velocity", "Mach",
		"energy", "enthalpy", "stag. temperature", "stag. pressure", "stag. energy",
		"stag. enthalpy", "sound speed", "mass flow rate"};
	/* index i = Plot1D code i*100 */
	static String[] residuals = {"none", "L2 continuity", "L2 momentum", "L2 energy"};

	/**
	 * Guarded by THREAD_NONE and THREAD_RUN as described above; set only on the event thread by
	 * the solve and finish handlers.
	 */
	int isthreading = THREAD_NONE;
	/**
	 * False when the VM's security manager refuses reading the working directory; EulerMenu
	 * receives it when built.
	 */
	boolean securityaccess = true;
	/* true while the segment controls are set from the model, so their events change nothing */
	boolean settingcontrols = false;
	/**
	 * One chooser shared by every file dialog; chooseFile adds a filter for each use and removes
	 * all filters again afterwards.
	 */
	JFileChooser jfc;
	/**
	 * Target of Save: set by openFile and saveFile, cleared by newModel, and shown in the window
	 * title; while null, Save acts as Save As.
	 */
	File currentfile;
	/**
	 * JPEG compression quality between 0 and 1 used by processImageCapture; changed through the
	 * program options dialog.
	 */
	float jpegquality = 0.75f;

	/**
	 * Replaced wholesale by newModel and openFile, so showState must then hand the new object to
	 * the upper graph.
	 */
	PhysicalModel1D pm1d;
	/**
	 * Null until a grid is made or imported; it counts as holding a solution only when its status
	 * is Grid1D.INITIALIZED.
	 */
	Grid1D grid;
	/**
	 * Only partly live: readOptions copies the solver controls into it before a save or a run.
	 */
	Solver1DOptions options;
	/**
	 * The same two objects are attached to the grid in setGrid, openFile and before every run, so
	 * edits reach the grid.
	 */
	BoundaryCondition leftbc, rightbc;

	EulerMenu menu;
	Euler1DListener listener;
	Euler1DGraph graph;
	LineGraph linegraph;
	/**
	 * Shown while a GridThread builds a grid and disposed in processFinishGridGeneration.
	 */
	ProgressDialog progressdlg;
	/**
	 * Its flag is set to Solver1D.STOP when the window closes during a run.
	 */
	EulerSolverDialog solverdlg;
	Thread solverthread;

	/* physical model */
	JTextField xmindomainfield, xmaxdomainfield;
	/**
	 * segmentspinner picks the segment (from 1, top set by showDomain); the grid spinners hold its
	 * divisions, spacing ratio and area number.
	 */
	JSpinner segmentspinner, gridspinner1, gridspinner2, gridspinner3;
	JComboBox spacingchoice;
	/**
	 * Choose whether gridspinner3 counts area rules or imported area tables.
	 */
	JRadioButton applyarearuleradio, useareaimportradio;
	JButton viewbutton, gridbutton;
	/* conditions */
	JComboBox leftboundchoice, rightboundchoice;
	JRadioButton leftconstantradio, lefttimeradio, rightconstantradio, righttimeradio;
	JButton leftboundbutton, rightboundbutton;
	JRadioButton initializeleftradio, initializerightradio, initializeconstantradio,
		initializepointwiseradio, initializefileradio;
	JButton initialcondbutton;
	/* solver */
	JComboBox runtypechoice, cfltypechoice, schemechoice, fluxchoice, musclchoice, limiterchoice;
	JTextField iterationfield, frequencyfield, cflfield;
	JCheckBox multigridcheck;
	JSpinner gridsequencespinner;
	JButton runbutton;
	/* plots */
	JRadioButton plotxradio, plottradio, plotiterradio;
	JComboBox graphchoice1, graphchoice2, graphchoice3;
	JLabel plotindexlabel;
	JSpinner plotindexspinner;
	JButton updategraphbutton;
	JRadioButton lineautoscaleradio, linemanscaleradio, autoscaleradio, manscaleradio;
	JTextField linexminfield, linexmaxfield, lineyminfield, lineymaxfield, xminfield, xmaxfield;

	/**
	 * The order of steps matters: the model must exist before the upper graph is built on it, the
	 * listener before the panels whose helpers register it, and every control before showState
	 * fills them.
	 */
	public Euler1DGUI(GryphonApplet applet) {
		super("Gryphon 1-D Euler");
		// local files are used only where the VM's security manager allows reading them
		try {
			// Without a security manager nothing is checked and local files stay available.
			SecurityManager security = System.getSecurityManager();
			// checkRead throws SecurityException when reading the working directory is refused,
			// which the catch turns into no file access.
			if(security != null) security.checkRead(System.getProperty("user.dir"));
		} catch(SecurityException e) {
			securityaccess = false;
		}
		jfc = new JFileChooser();
		// Runs before the graph and controls exist, so it only sets fields; showState below
		// displays the result.
		newModel();

		// Created before the create*Panel calls because choice, radio, button, spinner and
		// domainField attach it to each control.
		listener = new Euler1DListener(this);
		Euler1DMenuListener menulistener = new Euler1DMenuListener(this);
		// The menu is told whether file access is allowed.
		menu = new EulerMenu(menulistener, securityaccess);
		setJMenuBar(menu);
		// Closing does nothing by itself; the window listener added below receives the close
		// event.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		graph = new Euler1DGraph(pm1d);
		graph.setBackground(Color.white);
		linegraph = new LineGraph();
		linegraph.setBackground(Color.white);
		// Two rows of equal height: model and grid on top, solution below.
		JPanel graphpanel = new JPanel(new GridLayout(2, 1));
		graphpanel.add(titledPanel("Physical Model and Grid", graph));
		graphpanel.add(titledPanel("Solution", linegraph));

		JPanel controls = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// REMAINDER puts each panel on its own row, stretched across the column.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		controls.add(createModelPanel(), c);
		controls.add(createConditionPanel(), c);
		controls.add(createSolverPanel(), c);
		controls.add(createPlotPanel(), c);
		// The empty panel added last takes all spare height, keeping the control panels packed at
		// the top.
		c.weighty = 1.0;
		controls.add(new JPanel(), c);

		getContentPane().setLayout(new BorderLayout());
		// No horizontal scrollbar, so the control column keeps its preferred width and scrolls
		// only vertically.
		getContentPane().add(new JScrollPane(controls, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.WEST);
		getContentPane().add(graphpanel, BorderLayout.CENTER);

		// Fills the controls before the window appears.
		showState();
		setSize(1150, 820);
		setLocationRelativeTo(applet);
		setVisible(true);
		addWindowListener(menulistener);
		addComponentListener(menulistener);
		// Run after setVisible so the graphs scale to their real on-screen size.
		processWindowChange();
	}

	/* ---------------------------------------------------------------- layout */

	protected JPanel createModelPanel() {
		JPanel panel = titledPanel("Physical Model", null);
		xmindomainfield = domainField();
		xmaxdomainfield = domainField();
		// Maximum 1 is only a start; showDomain raises it to the model's number of segments.
		segmentspinner = spinner(new SpinnerNumberModel(1, 1, 1, 1));
		// Divisions per segment run from 1 to 100000.
		gridspinner1 = spinner(new SpinnerNumberModel(1, 1, 100000, 1));
		// Spacing ratio from 1.0 to 100.0 in steps of 0.05; it is read as a double, unlike the
		// integer spinners.
		gridspinner2 = spinner(new SpinnerNumberModel(1.0, 1.0, 100.0, 0.05));
		// Area number 0 means no area; showAreaRange raises the maximum to the count of rules or
		// tables.
		gridspinner3 = spinner(new SpinnerNumberModel(0, 0, 0, 1));
		spacingchoice = choice(spacingtypes);
		ButtonGroup areagroup = new ButtonGroup();
		applyarearuleradio = radio("area rule", areagroup, true);
		useareaimportradio = radio("area data", areagroup, false);
		viewbutton = button("View Areas...");
		gridbutton = button("Create Grid");
		addRow(panel, new JLabel("x min"), xmindomainfield, new JLabel("x max"), xmaxdomainfield);
		addRow(panel, new JLabel("segment"), segmentspinner, new JLabel("divisions"), gridspinner1);
		addRow(panel, new JLabel("spacing"), spacingchoice, new JLabel("ratio"), gridspinner2);
		addRow(panel, applyarearuleradio, useareaimportradio, new JLabel("number"), gridspinner3);
		addRow(panel, viewbutton, gridbutton);
		return panel;
	}

	protected JPanel createConditionPanel() {
		JPanel panel = titledPanel("Boundary and Initial Conditions", null);
		leftboundchoice = choice(boundtypes);
		rightboundchoice = choice(boundtypes);
		ButtonGroup leftgroup = new ButtonGroup();
		leftconstantradio = radio("steady", leftgroup, true);
		lefttimeradio = radio("time", leftgroup, false);
		ButtonGroup rightgroup = new ButtonGroup();
		rightconstantradio = radio("steady", rightgroup, true);
		righttimeradio = radio("time", rightgroup, false);
		leftboundbutton = button("Set...");
		rightboundbutton = button("Set...");
		ButtonGroup initgroup = new ButtonGroup();
		initializeleftradio = radio("left boundary", initgroup, true);
		initializerightradio = radio("right boundary", initgroup, false);
		initializeconstantradio = radio("constant", initgroup, false);
		initializepointwiseradio = radio("pointwise", initgroup, false);
		initializefileradio = radio("file", initgroup, false);
		initialcondbutton = button("Set...");
		addRow(panel, new JLabel("left"), leftboundchoice, leftconstantradio, lefttimeradio, leftboundbutton);
		addRow(panel, new JLabel("right"), rightboundchoice, rightconstantradio, righttimeradio, rightboundbutton);
		addRow(panel, new JLabel("initialize from"), initializeleftradio, initializerightradio, initializeconstantradio);
		addRow(panel, new JLabel(""), initializepointwiseradio, initializefileradio, initialcondbutton);
		return panel;
	}

	protected JPanel createSolverPanel() {
		JPanel panel = titledPanel("Solver", null);
		runtypechoice = choice(runtypes);
		iterationfield = new JTextField(6);
		// Of the solver number fields only this one reports focus changes; the others are checked
		// only when readOptions runs.
		iterationfield.addFocusListener(listener);
		frequencyfield = new JTextField(6);
		cfltypechoice = choice(cfltypes);
		cflfield = new JTextField(6);
		schemechoice = choice(schemes);
		fluxchoice = choice(fluxes);
		musclchoice = choice(musclorders);
		limiterchoice = choice(limiters);
		multigridcheck = new JCheckBox("grid sequencing");
		// Registered directly because the check box is not built by a helper; it only switches the
		// spinner below on or off.
		multigridcheck.addActionListener(listener);
		// Grid sequence count from 2 to 10; it has no listener and is read only in readOptions.
		gridsequencespinner = new JSpinner(new SpinnerNumberModel(2, 2, 10, 1));
		runbutton = button("Run");
		addRow(panel, new JLabel("run type"), runtypechoice, new JLabel("iterations"), iterationfield);
		addRow(panel, new JLabel("CFL type"), cfltypechoice, new JLabel("CFL / dt"), cflfield);
		addRow(panel, new JLabel("scheme"), schemechoice, new JLabel("save every"), frequencyfield);
		addRow(panel, new JLabel("flux"), fluxchoice, new JLabel("MUSCL"), musclchoice);
		addRow(panel, new JLabel("limiter"), limiterchoice, multigridcheck, gridsequencespinner);
		addRow(panel, runbutton);
		return panel;
	}

	protected JPanel createPlotPanel() {
		JPanel panel = titledPanel("Plots", null);
		ButtonGroup plotgroup = new ButtonGroup();
		plotxradio = radio("vs. x", plotgroup, true);
		plottradio = radio("vs. time", plotgroup, false);
		plotiterradio = radio("vs. iteration", plotgroup, false);
		graphchoice1 = choice(quantities);
		graphchoice2 = choice(quantities);
		graphchoice3 = choice(quantities);
		plotindexlabel = new JLabel("time level");
		// Starts at Plot1D.PLOT_MOST_RECENT; it has no listener and drawPlots reads it as a time
		// level against x or a cell number against time.
		plotindexspinner = new JSpinner(new SpinnerNumberModel(Plot1D.PLOT_MOST_RECENT, Plot1D.PLOT_MOST_RECENT, 1000000, 1));
		plotindexspinner.setToolTipText("time level (-1: the most recent) against x, cell number against time");
		updategraphbutton = button("Update Graph");
		ButtonGroup linegroup = new ButtonGroup();
		lineautoscaleradio = radio("auto", linegroup, true);
		linemanscaleradio = radio("typed", linegroup, false);
		ButtonGroup uppergroup = new ButtonGroup();
		autoscaleradio = radio("auto", uppergroup, true);
		manscaleradio = radio("typed", uppergroup, false);
		linexminfield = new JTextField(6);
		linexmaxfield = new JTextField(6);
		lineyminfield = new JTextField(6);
		lineymaxfield = new JTextField(6);
		xminfield = new JTextField(6);
		xmaxfield = new JTextField(6);
		addRow(panel, plotxradio, plottradio, plotiterradio);
		addRow(panel, graphchoice1, graphchoice2, graphchoice3);
		addRow(panel, plotindexlabel, plotindexspinner, updategraphbutton);
		addRow(panel, new JLabel("lower x"), lineautoscaleradio, linemanscaleradio, linexminfield, linexmaxfield);
		addRow(panel, new JLabel("lower y"), new JLabel(""), new JLabel(""), lineyminfield, lineymaxfield);
		addRow(panel, new JLabel("upper x"), autoscaleradio, manscaleradio, xminfield, xmaxfield);
		// Runs while building, after both graphs exist; with auto scaling selected it disables the
		// typed extent fields.
		processManualScale();
		// First choice starts at none, so this disables the second and third curve choices.
		processGridChoiceChange(1);
		return panel;
	}

	/**
	 * A null content gives an empty GridBagLayout panel for addRow; otherwise the content fills
	 * the titled border.
	 */
	protected JPanel titledPanel(String title, JComponent content) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));
		if(content == null) {
			panel.setLayout(new GridBagLayout());
		} else {
			panel.setLayout(new BorderLayout());
			panel.add(content, BorderLayout.CENTER);
		}
		return panel;
	}

	/** adds one row of components to a GridBagLayout panel */
	protected void addRow(JPanel panel, Component... row) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		for(int i=0; i<row.length; i++) {
			c.gridwidth = (i == row.length-1) ? GridBagConstraints.REMAINDER : 1;
			panel.add(row[i], c);
		}
	}

	/**
	 * Reports both Enter and every edit of the text to the listener.
	 */
	protected JTextField domainField() {
		JTextField field = new JTextField(6);
		field.addActionListener(listener);
		field.getDocument().addDocumentListener(listener);
		return field;
	}

	protected JSpinner spinner(SpinnerNumberModel model) {
		JSpinner s = new JSpinner(model);
		s.addChangeListener(listener);
		return s;
	}

	protected JComboBox choice(String[] items) {
		JComboBox box = new JComboBox(items);
		box.addActionListener(listener);
		return box;
	}

	protected JRadioButton radio(String text, ButtonGroup group, boolean selected) {
		JRadioButton r = new JRadioButton(text, selected);
		group.add(r);
		r.addItemListener(listener);
		return r;
	}

	protected JButton button(String text) {
		JButton b = new JButton(text);
		b.addActionListener(listener);
		return b;
	}

	/* ---------------------------------------------------------------- shared helpers */

	public EulerMenu getMenu() {
		return menu;
	}

	/** parses a number; NumberFormatException if it is none */
	public static double getDouble(String s) throws NumberFormatException {
		return Double.parseDouble(s);
	}

	/**
	 * parses a number and checks it against the bounds (null is no bound); below min it throws a
	 * NumberFormatException with the message "small", above max one with "large".
	 */
	public static double getDouble(String s, Double min, Double max) throws NumberFormatException {
		// Throws NumberFormatException on text that is not a number, before any bound is checked.
		double d = getDouble(s);
		// Example: getDouble("-0.1", 0.0, null) throws with "small"; getDouble("0", 0.0, null)
		// returns 0.0 because the bound itself is allowed.
		if(min != null && d < min.doubleValue()) throw new NumberFormatException("small");
		if(max != null && d > max.doubleValue()) throw new NumberFormatException("large");
		return d;
	}

	static int intValue(JSpinner s) {
		// Spinner values may be Integer or Double, so they are read through Number and truncated
		// to int.
		return ((Number)s.getValue()).intValue();
	}

	protected void error(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** true when there is a grid; otherwise says so */
	protected boolean requireGrid() {
		// Shows the message as a side effect, so callers just return on false.
		if(grid == null) error("create or import a grid first.");
		return grid != null;
	}

	protected boolean hasSolution() {
		// A grid with points but no solution, such as a fresh one, is not enough for plotting or
		// listing.
		return grid != null && grid.getStatus() == Grid1D.INITIALIZED;
	}

	/** true when the grid holds a solution; otherwise says so */
	protected boolean requireSolution() {
		if(!hasSolution()) error("the grid holds no solution: initialize it or run the solver first.");
		return hasSolution();
	}

	/** a fresh model with no grid and the default boundaries and options */
	protected void newModel() {
		// Defaults: 500 iterations, save every 50, uniform CFL 0.5, Euler explicit, Van Leer flux,
		// first order MUSCL, steady state, minmod limiter and all reference values 1.0.
		pm1d = new PhysicalModel1D();
		grid = null;
		options = new Solver1DOptions();
		options.iterations = 500;
		options.frequency = 50;
		options.cfltype = Solver1D.UNIFORM_CFL;
		options.cfl = 0.5;
		options.integrationscheme = Solver1D.EULER_EXPLICIT;
		options.flux = Solver1D.FLUX_VANLEER;
		options.muscl = Solver1D.MUSCL_1ST_ORDER;
		options.analysistype = Solver1D.STEADY_STATE;
		options.limiter = Solver1D.LIMITER_MINMOD;
		options.density = 1.0;
		options.velocity = 1.0;
		options.length = 1.0;
		options.temperature = 1.0;
		options.initializetype = Solver1DOptions.LEFT_INIT;
		options.gridsequences = Solver1DOptions.NO_GRID_SEQUENCE;
		// Left boundary starts as a steady inflow and the right one as a steady back pressure.
		leftbc = new BoundaryCondition(BoundaryCondition.CONSTANT, BoundaryCondition.INFLOW);
		rightbc = new BoundaryCondition(BoundaryCondition.CONSTANT, BoundaryCondition.BACKPRESSURE);
		currentfile = null;
	}

	/** sets every control and both graphs from the model, grid, options and boundaries */
	protected void showState() {
		showTitle();
		// Choices are set before enableControls, which reads the selections from the controls
		// rather than from the options.
		leftboundchoice.setSelectedIndex(leftbc.getBoundaryType());
		rightboundchoice.setSelectedIndex(rightbc.getBoundaryType());
		(leftbc.getTimeDependency() == BoundaryCondition.CONSTANT ? leftconstantradio : lefttimeradio).setSelected(true);
		(rightbc.getTimeDependency() == BoundaryCondition.CONSTANT ? rightconstantradio : righttimeradio).setSelected(true);
		JRadioButton[] initradios = {initializeleftradio, initializerightradio, initializeconstantradio,
			initializepointwiseradio, initializefileradio};
		// initializetype indexes this array, matching processInitialConditionChange, which stores
		// the selected position back.
		initradios[options.initializetype].setSelected(true);
		runtypechoice.setSelectedIndex(options.analysistype);
		iterationfield.setText(Integer.toString(options.iterations));
		frequencyfield.setText(Integer.toString(options.frequency));
		cfltypechoice.setSelectedIndex(options.cfltype);
		cflfield.setText(Double.toString(options.cfl));
		schemechoice.setSelectedIndex(options.integrationscheme);
		fluxchoice.setSelectedIndex(options.flux);
		musclchoice.setSelectedIndex(options.muscl);
		limiterchoice.setSelectedIndex(options.limiter);
		multigridcheck.setSelected(options.gridsequences != Solver1DOptions.NO_GRID_SEQUENCE);
		// The spinner takes the stored count only when sequencing is on; otherwise it keeps its
		// last value.
		if(multigridcheck.isSelected()) gridsequencespinner.setValue(options.gridsequences);
		enableControls();
		// The graph gets the current model because newModel and openFile replace pm1d with a new
		// object.
		graph.setPhysicalModel(pm1d);
		graph.setGrid(grid);
		showDomain();
		refreshPlots();
	}

	protected void showTitle() {
		setTitle("Gryphon 1-D Euler" + (currentfile == null ? "" : " - " + currentfile.getName()));
	}

	protected void enableControls() {
		// Set... buttons are enabled only for back pressure and inflow, the boundary types that
		// take values.
		int left = leftbc.getBoundaryType();
		int right = rightbc.getBoundaryType();
		leftboundbutton.setEnabled(left == BoundaryCondition.BACKPRESSURE || left == BoundaryCondition.INFLOW);
		rightboundbutton.setEnabled(right == BoundaryCondition.BACKPRESSURE || right == BoundaryCondition.INFLOW);
		// The limiter matters only above first order, so it is disabled for first order MUSCL.
		limiterchoice.setEnabled(musclchoice.getSelectedIndex() != Solver1D.MUSCL_1ST_ORDER);
		frequencyfield.setEnabled(runtypechoice.getSelectedIndex() == Solver1D.TRANSIENT);
		gridsequencespinner.setEnabled(multigridcheck.isSelected());
	}

	/* ---------------------------------------------------------------- file menu */

	public void processNewFile() {
		newModel();
		showState();
	}

	public void processOpenFile() {
		File file = chooseFile("gry", "Gryphon models", false);
		if(file != null) openFile(file);
	}

	/**
	 * reads a Header, then as many models, grids, options and boundaries as it counts; a file of
	 * another kind or version leaves the current model
	 */
	protected void openFile(File file) {
		try {
			// Reads into fresh objects first; the window's fields change only after all parts are
			// read and checked, so any failure leaves the current model untouched.
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Header header = new Header();
			header.readExternal(in);
			// The file must hold exactly one model, one set of options, two boundaries and at most
			// one grid, the layout saveFile writes.
			if(header.numphysicalmodels != 1 || header.numgrids > 1 || header.numsolvers != 1 || header.numbcs != 2) {
				throw new IOException();
			}
			PhysicalModel1D model = new PhysicalModel1D();
			model.readExternal(in);
			Grid1D newgrid = null;
			if(header.numgrids == 1) {
				newgrid = new Grid1D();
				newgrid.readExternal(in);
			}
			Solver1DOptions newoptions = new Solver1DOptions();
			newoptions.readExternal(in);
			BoundaryCondition left = new BoundaryCondition();
			left.readExternal(in);
			BoundaryCondition right = new BoundaryCondition();
			right.readExternal(in);
			in.close();
			// A model with no segment dividers or a grid with no points is refused like a bad
			// file.
			if(model.getN(PhysicalModel1D.SEGMENT_DIVIDER) == 0 || (newgrid != null && newgrid.getNPoints() == 0)) {
				throw new IOException();
			}
			pm1d = model;
			grid = newgrid;
			options = newoptions;
			leftbc = left;
			rightbc = right;
			// The boundaries from the file replace whatever the stored grid had.
			if(grid != null) grid.setBoundaryConditions(leftbc, rightbc);
			currentfile = file;
			showState();
		} catch(Exception e) {
			// Every failure, whether a read error, a wrong count or a wrong class, gets this same
			// message.
			error(file.getName() + " is not a model file of this version.");
		}
	}

	public void processSaveFile() {
		if(currentfile == null) processSaveAsFile();
		else saveFile(currentfile);
	}

	public void processSaveAsFile() {
		File file = chooseFile("gry", "Gryphon models", true);
		if(file != null) saveFile(file);
	}

	/** writes a Header, the model, the grid if there is one, the options and both boundaries */
	protected void saveFile(File file) {
		// Options are read from the controls first so the file matches what is shown; bad numbers
		// cancel the save before anything is written.
		if(!readOptions()) return;
		Header header = new Header();
		header.numphysicalmodels = 1;
		// openFile reads a grid only when this count is 1, so the two methods must stay in step.
		header.numgrids = (grid == null) ? 0 : 1;
		header.numsolvers = 1;
		header.numbcs = 2;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			// Write order must match the read order in openFile.
			header.writeExternal(out);
			pm1d.writeExternal(out);
			if(grid != null) grid.writeExternal(out);
			options.writeExternal(out);
			leftbc.writeExternal(out);
			rightbc.writeExternal(out);
			out.close();
			currentfile = file;
			showTitle();
		} catch(IOException e) {
			error("could not save " + file.getPath() + ": " + e.getMessage());
		}
	}

	/** a text file of x, A(x) pairs becomes the grid */
	public void processGridFileImport() {
		File file = chooseFile("txt", "text files", false);
		if(file == null) return;
		try {
			// The whole file is read as text and handled like pasted text.
			importGrid(CFDFile.parseFile(file));
		} catch(IOException e) {
			error("could not read " + file.getPath() + ": " + e.getMessage());
		}
	}

	/** x, A(x) pairs pasted into a text window become the grid */
	public void processGridCopyImport() {
		TextAreaDialog dialog = new TextAreaDialog(this, "Paste Grid Points", true, TextAreaDialog.COPY_MODE, "");
		if(dialog.getIsOK()) importGrid(dialog.getText());
	}

	/** x, A(x) pairs in text become the grid; bad text is refused with the parser's message */
	protected void importGrid(String text) {
		try {
			// Column 0 is x and may be negative; column 1 is the area, and a negative area makes
			// the parser throw "small". Example: "0 1" and "0.5 0.8" on two lines give x {0, 0.5}
			// and A {1, 0.8}.
			double[][] points = CFDFile.parseString(new boolean[] {false, true}, false, text);
			if(points[0].length < 2) throw new Exception("a grid needs at least two points.");
			Grid1D imported = new Grid1D(points[0], points[1]);
			// The imported grid takes the fluid properties of the current model.
			imported.setGamma(pm1d.getGamma());
			imported.setR(pm1d.getR());
			setGrid(imported);
		} catch(Exception e) {
			// Translates the parser's "small" code; other messages already describe the bad line.
			error("small".equals(e.getMessage()) ? "area values cannot be negative." : e.getMessage());
		}
	}

	/** writes the grid's x, A(x) pairs to a text file */
	public void processGridExport() {
		if(!requireGrid()) return;
		File file = chooseFile("txt", "text files", true);
		if(file == null) return;
		try {
			FileWriter out = new FileWriter(file);
			out.write(grid.toString());
			out.close();
		} catch(IOException e) {
			error("could not write " + file.getPath() + ": " + e.getMessage());
		}
	}

	/** closes the main window, stopping a run first */
	public void processSystemExit() {
		// Only sets the solver's stop flag; the window is disposed without waiting for the thread
		// to end.
		if(isthreading == THREAD_RUN) solverdlg.flag = Solver1D.STOP;
		dispose();
	}

	/* ---------------------------------------------------------------- model and grid */

	public void processDomainMin() {
		try {
			// changeXMin answers false when the new minimum would pass x max, leaving the model
			// unchanged.
			if(!pm1d.changeXMin(getDouble(xmindomainfield.getText()))) error("x min cannot be larger than x max.");
		} catch(NumberFormatException e) {
			error("invalid number format.");
		}
		// Runs in every case, so a refused or unparsable entry is replaced by the model's current
		// value.
		showDomain();
	}

	public void processDomainMax() {
		try {
			if(!pm1d.changeXMax(getDouble(xmaxdomainfield.getText()))) error("x max cannot be smaller than x min.");
		} catch(NumberFormatException e) {
			error("invalid number format.");
		}
		showDomain();
	}

	/** shows the model's extents and segments in the fields and the upper graph */
	protected void showDomain() {
		xmindomainfield.setText(Double.toString(pm1d.getXMin()));
		xmaxdomainfield.setText(Double.toString(pm1d.getXMax()));
		xmindomainfield.setBackground(Color.white);
		xmaxdomainfield.setBackground(Color.white);
		SpinnerNumberModel segments = (SpinnerNumberModel)segmentspinner.getModel();
		// Spinner maximum follows the number of segments. Example: with 3 segments showing segment
		// 3, removing a divider lowers the value to 2.
		segments.setMaximum(pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
		if(intValue(segmentspinner) > pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER)) {
			segmentspinner.setValue(pm1d.getN(PhysicalModel1D.SEGMENT_DIVIDER));
		}
		showSegment();
		processWindowChange();
	}

	/** shows the chosen segment's divisions, spacing and area in the controls and highlights it */
	protected void showSegment() {
		int i = intValue(segmentspinner);
		// While set, the change events fired by filling the controls below do not call
		// applySegment with half-updated values.
		settingcontrols = true;
		gridspinner1.setValue(pm1d.getSegmentNDiv(i));
		gridspinner2.setValue(pm1d.getSegmentSpace(i));
		spacingchoice.setSelectedIndex(pm1d.getSegmentSpaceType(i));
		if(pm1d.getSegmentAreaType(i) == PhysicalModel1D.AREA_IMPORT) useareaimportradio.setSelected(true);
		else applyarearuleradio.setSelected(true);
		// Must come before setting gridspinner3, so its maximum already admits the segment's area
		// number.
		showAreaRange();
		gridspinner3.setValue(pm1d.getSegmentAreaIndex(i));
		settingcontrols = false;
		graph.setHighlight(i);
	}

	/** the area number runs from 0 (none) to the number of areas of the chosen type */
	protected void showAreaRange() {
		// Example: with 2 area rules and the spinner at 3, the maximum becomes 2 and the value
		// drops to 2.
		int n = pm1d.getN(useareaimportradio.isSelected() ? PhysicalModel1D.AREA_IMPORT : PhysicalModel1D.AREA_RULE);
		((SpinnerNumberModel)gridspinner3.getModel()).setMaximum(n);
		if(intValue(gridspinner3) > n) gridspinner3.setValue(n);
	}

	/** gives the chosen segment the divisions, spacing and area shown in the controls */
	protected void applySegment() {
		int type = useareaimportradio.isSelected() ? PhysicalModel1D.AREA_IMPORT : PhysicalModel1D.AREA_RULE;
		// All five segment values are written together from the controls, so the model always gets
		// a consistent set.
		pm1d.setSegmentInformation(intValue(segmentspinner), intValue(gridspinner1),
			((Number)gridspinner2.getValue()).doubleValue(), spacingchoice.getSelectedIndex(),
			intValue(gridspinner3), type);
		graph.repaint();
	}

	public void processAddSegment() {
		String answer = JOptionPane.showInputDialog(this, "x location of the new segment divider:",
			"Add Segment Divider", JOptionPane.QUESTION_MESSAGE);
		// A null answer means the dialog was cancelled.
		if(answer == null) return;
		try {
			// addSegmentDivider answers false for a location outside the domain.
			if(!pm1d.addSegmentDivider(getDouble(answer))) error("the divider must lie inside the domain.");
		} catch(NumberFormatException e) {
			error("invalid number format.");
		}
		showDomain();
	}

	public void processRemoveSegment() {
		// Removing a divider changes the number of segments, so showDomain resets the spinner
		// range afterwards.
		new RemoveSegmentDialog(this, "Delete Segment Divider", true, pm1d, PhysicalModel1D.SEGMENT_DIVIDER);
		showDomain();
	}

	public void processSegmentSpinnerChange() {
		showSegment();
	}

	public void processGridSpinnerChange(int n) {
		// Skipped while showSegment fills the controls, so only user edits reach the model.
		if(!settingcontrols) applySegment();
	}

	public void processModelAreaType() {
		// Filling the radios in showSegment fires this too; the flag keeps that from writing back.
		if(settingcontrols) return;
		settingcontrols = true;
		// Switching between rules and tables changes the allowed area numbers; the clamp runs
		// under the flag so applySegment writes the clamped number only once.
		showAreaRange();
		settingcontrols = false;
		applySegment();
	}

	public void processAddAreaRule() {
		new AddAreaRuleDialog(this, "Add Area Rule", true, pm1d);
		showSegment();
	}

	public void processRemoveAreaRule() {
		new RemoveSegmentDialog(this, "Delete Area Rule", true, pm1d, PhysicalModel1D.AREA_RULE);
		showSegment();
	}

	public void processImportArea() {
		new AddAreaListDialog(this, "Import Area Data", true, pm1d);
		showSegment();
	}

	public void processRemoveArea() {
		new RemoveSegmentDialog(this, "Remove Area Data", true, pm1d, PhysicalModel1D.AREA_IMPORT);
		showSegment();
	}

	public void processViewAreas() {
		String text = "";
		// Rules and tables are numbered from 1, the way the area spinner counts them above 0.
		for(int i=1; i<=pm1d.getN(PhysicalModel1D.AREA_RULE); i++) {
			text = text + "area rule " + i + ":  A(x) = " + pm1d.getExtendedText(PhysicalModel1D.AREA_RULE, i) + "\n\n";
		}
		for(int i=1; i<=pm1d.getN(PhysicalModel1D.AREA_IMPORT); i++) {
			text = text + "area data " + i + ":  " + pm1d.getExtendedText(PhysicalModel1D.AREA_IMPORT, i) + "\n";
		}
		new TextAreaDialog(this, "Area Definitions", true, TextAreaDialog.VIEW_MODE, text);
	}

	public void processCreateGridButton() {
		progressdlg = new ProgressDialog(this, "Grid Generation", false, 0, 100);
		// The grid is built on a separate thread; its result or error arrives in
		// processFinishGridGeneration.
		new GridThread(this, progressdlg, pm1d).start();
	}

	public void processFinishGridGeneration(boolean err, String message, Grid1D answer) {
		progressdlg.dispose();
		if(err) error(message);
		else setGrid(answer);
	}

	/** makes g the grid of the window, with the window's boundaries */
	protected void setGrid(Grid1D g) {
		grid = g;
		// The new grid shares the window's boundary objects.
		grid.setBoundaryConditions(leftbc, rightbc);
		graph.setGrid(grid);
		refreshPlots();
		processWindowChange();
	}

	public void processFluidProperties() {
		EulerFluidPropDialog dialog = new EulerFluidPropDialog(this, "Fluid Properties", true, pm1d.getR(), pm1d.getGamma());
		if(!dialog.getIsOK()) return;
		pm1d.setR(dialog.getR());
		pm1d.setGamma(dialog.getGamma());
		// An existing grid gets the same R and gamma as the model, so both stay in step.
		if(grid != null) {
			grid.setR(dialog.getR());
			grid.setGamma(dialog.getGamma());
		}
	}

	/* ---------------------------------------------------------------- conditions and solving */

	public void processLeftBoundStateChange() {
		leftbc.setBoundaryType(leftboundchoice.getSelectedIndex());
		enableControls();
	}

	public void processRightBoundStateChange() {
		rightbc.setBoundaryType(rightboundchoice.getSelectedIndex());
		enableControls();
	}

	public void processLeftTimeBC() {
		leftbc.setBoundaryType(leftconstantradio.isSelected() ? BoundaryCondition.CONSTANT : BoundaryCondition.TIMEDEPENDENT);
	}

	public void processRightTimeBC() {
		rightbc.setBoundaryType(rightconstantradio.isSelected() ? BoundaryCondition.CONSTANT : BoundaryCondition.TIMEDEPENDENT);
	}

	public void processLeftBound() {
		editBoundary(leftbc, "Left Boundary");
	}

	public void processRightBound() {
		editBoundary(rightbc, "Right Boundary");
	}

	/** steady values or a time table for a back pressure or inflow boundary */
	protected void editBoundary(BoundaryCondition bc, String title) {
		// Steady boundaries get a dialog for fixed values, time-dependent ones a time table
		// dialog.
		if(bc.getTimeDependency() == BoundaryCondition.CONSTANT) new ConstantBCDialog(this, title, true, bc);
		else new TimeBCDialog(this, title, true, bc);
	}

	public void processInitialConditionChange() {
		JRadioButton[] initradios = {initializeleftradio, initializerightradio, initializeconstantradio,
			initializepointwiseradio, initializefileradio};
		for(int i=0; i<initradios.length; i++) {
			// Stores the position of the selected radio, the inverse of the array lookup in
			// showState.
			if(initradios[i].isSelected()) options.initializetype = i;
		}
	}

	/** sets the grid's initial condition from a boundary, or with ICDialog */
	public void processInitialCondition() {
		if(!requireGrid()) return;
		int type = options.initializetype;
		// Left or right start copies that boundary's state into the grid as a constant initial
		// condition.
		if(type == Solver1DOptions.LEFT_INIT || type == Solver1DOptions.RIGHT_INIT) {
			grid.setInitialConditionFlag(Grid1D.CONSTANT_IC);
			grid.setInitialConditionByBC(type == Solver1DOptions.LEFT_INIT ? leftbc : rightbc);
		} else if(type == Solver1DOptions.CONST_INIT) {
			// The constant flag is set only when the dialog is confirmed.
			if(new ICDialog(this, "Constant Initial Condition", true, grid, ICDialog.CONSTANT).getIsOK()) grid.setInitialConditionFlag(Grid1D.CONSTANT_IC);
		} else if(type == Solver1DOptions.POINT_INIT) {
			// Pointwise and file starts set the pointwise flag before the dialog, whatever its
			// outcome.
			grid.setInitialConditionFlag(Grid1D.POINTWISE_IC);
			new ICDialog(this, "Pointwise Initial Condition", true, grid, ICDialog.POINTWISE);
		} else {
			grid.setInitialConditionFlag(Grid1D.POINTWISE_IC);
			new ICDialog(this, "Initial Condition from File", true, grid, ICDialog.FILE);
		}
	}

	public void processRunTypeChange() {
		options.analysistype = runtypechoice.getSelectedIndex();
		enableControls();
	}

	public void processMusclOrderChange() {
		options.muscl = musclchoice.getSelectedIndex();
		enableControls();
	}

	/** the iterations must be a whole number above 0 */
	public void processIterationNumberChange() {
		try {
			// Any whole number above 0 is accepted as typed; "0", "-3" or "abc" fall through to
			// the reset below.
			if(Integer.parseInt(iterationfield.getText().trim()) > 0) return;
		} catch(NumberFormatException e) {
		}
		// Restores the value last stored by readOptions or newModel.
		iterationfield.setText(Integer.toString(options.iterations));
		error("the number of iterations must be a whole number above 0.");
	}

	public void processMultiGrid() {
		enableControls();
	}

	/** fills the options from the solver controls; false, with a message, for bad numbers */
	protected boolean readOptions() {
		try {
			// All three numbers are parsed before any is stored, so one bad field leaves all three
			// options unchanged.
			int iterations = Integer.parseInt(iterationfield.getText().trim());
			int frequency = Integer.parseInt(frequencyfield.getText().trim());
			double cfl = getDouble(cflfield.getText(), 0.0, null);
			// Example: a save frequency of "0" throws "small" here, and the caller stops.
			if(iterations < 1 || frequency < 1) throw new NumberFormatException("small");
			options.iterations = iterations;
			options.frequency = frequency;
			options.cfl = cfl;
		} catch(NumberFormatException e) {
			error("iterations and save frequency must be whole numbers above 0, and the CFL value a number not below 0.");
			return false;
		}
		// analysistype and muscl are not read here; their change handlers store them directly.
		options.cfltype = cfltypechoice.getSelectedIndex();
		options.integrationscheme = schemechoice.getSelectedIndex();
		options.flux = fluxchoice.getSelectedIndex();
		options.limiter = limiterchoice.getSelectedIndex();
		// Without sequencing, the stored count is the NO_GRID_SEQUENCE marker rather than the
		// spinner value.
		options.gridsequences = multigridcheck.isSelected() ? intValue(gridsequencespinner) : Solver1DOptions.NO_GRID_SEQUENCE;
		return true;
	}

	/** runs Solver1D on its own thread; the residuals are drawn as it goes */
	public void processSolveButton() {
		if(!requireGrid()) return;
		// isSynched is checked on both boundaries before any option is read.
		if(!leftbc.isSynched() || !rightbc.isSynched()) {
			error("a time-dependent boundary has no time table: set one with its Set... button.");
			return;
		}
		if(!readOptions()) return;
		// The boundaries are attached again so edits made since the grid was set reach the run.
		grid.setBoundaryConditions(leftbc, rightbc);
		// a grid that holds a solution continues from it; otherwise startSolution starts afresh
		options.restart = Solver1D.RESTART;
		solverdlg = new EulerSolverDialog(this, "Solver", false, options.iterations);
		// Menus stay disabled for the whole run, so no file or model action can replace the grid
		// while the solver uses it.
		isthreading = THREAD_RUN;
		setMenusEnabled(false);
		solverthread = new Thread(new Solver1D(grid, this, options, solverdlg));
		solverthread.start();
	}

	public void processFinishSolution(boolean error, String message) {
		try {
			// Waits for the solver thread to end before the state is reused or another run can
			// start.
			solverthread.join();
		} catch(InterruptedException e) {
		}
		isthreading = THREAD_NONE;
		setMenusEnabled(true);
		solverdlg.dispose();
		if(error) error(message);
		// Redraws everything from the grid, which now holds the run's solution.
		showState();
	}

	protected void setMenusEnabled(boolean enabled) {
		// Disables or enables each top-level menu of the menu bar.
		for(int i=0; i<menu.getMenuCount(); i++) menu.getMenu(i).setEnabled(enabled);
	}

	/* ---------------------------------------------------------------- results */

	public void processInitializeGrid() {
		if(!requireGrid()) return;
		grid.initializeGrid();
		refreshPlots();
	}

	public void processResetGrid() {
		if(!requireGrid()) return;
		grid.resetGrid();
		refreshPlots();
	}

	/** against x or time the choices list the Plot1D quantities, against iteration the residuals */
	public void processPlotScaleType() {
		String[] list = plotiterradio.isSelected() ? residuals : quantities;
		// Lists are replaced only when their length changes: residuals has 4 entries and
		// quantities 14, so moving between x and time keeps the chosen curves.
		if(graphchoice1.getItemCount() != list.length) {
			graphchoice1.setModel(new DefaultComboBoxModel(list));
			graphchoice2.setModel(new DefaultComboBoxModel(list));
			graphchoice3.setModel(new DefaultComboBoxModel(list));
		}
		// Against time the index spinner picks a cell; against x it picks a time level.
		plotindexlabel.setText(plottradio.isSelected() ? "cell" : "time level");
		plotindexspinner.setEnabled(!plotiterradio.isSelected());
	}

	/** a curve can be chosen once the one before it is */
	public void processGridChoiceChange(int n) {
		// Example: with the first choice at none, the second and third are disabled whatever they
		// hold.
		graphchoice2.setEnabled(graphchoice1.getSelectedIndex() > 0);
		graphchoice3.setEnabled(graphchoice2.isEnabled() && graphchoice2.getSelectedIndex() > 0);
	}

	public void processUpdateGraphButton() {
		if(!requireSolution()) return;
		drawPlots();
	}

	/**
	 * draws the chosen quantities in the lower graph and the first one against x as contour
	 * colours in the upper graph
	 */
	protected void drawPlots() {
		JComboBox[] choices = {graphchoice1, graphchoice2, graphchoice3};
		int index = intValue(plotindexspinner);
		for(int i=0; i<choices.length; i++) {
			// Disabled choices draw nothing, so a curve after an empty one is dropped even if it
			// has a selection.
			int code = choices[i].isEnabled() ? choices[i].getSelectedIndex() : Plot1D.PLOT_NOTHING;
			Plot1D plot = null;
			if(code != Plot1D.PLOT_NOTHING && plotiterradio.isSelected()) {
				plot = new Plot1D(grid.residual.length, grid);
				// Residual codes are the list index times 100. Example: "L2 momentum" at index 2
				// requests code 200.
				plot.getSetVersusIteration(code*100);
			} else if(code != Plot1D.PLOT_NOTHING && plottradio.isSelected()) {
				plot = new Plot1D(grid, 0);
				plot.getSetVersusTime(index, code);
			} else if(code != Plot1D.PLOT_NOTHING) {
				plot = new Plot1D(grid);
				plot.getSetVersusX(index, code);
			}
			linegraph.setPlotObject(plot, i);
		}
		Plot1D contour = null;
		// Contours in the upper graph follow the first quantity; against time they show the most
		// recent level, against iteration none.
		if(graphchoice1.getSelectedIndex() != Plot1D.PLOT_NOTHING && !plotiterradio.isSelected()) {
			contour = new Plot1D(grid);
			contour.getSetVersusX(plotxradio.isSelected() ? index : Plot1D.PLOT_MOST_RECENT, graphchoice1.getSelectedIndex());
		}
		graph.setPlotObject(contour);
		graph.setGraphComponents(true, true, true, contour != null);
		// Iteration counts are whole numbers, so the lower graph labels its axis as integers.
		linegraph.setFormat(plotiterradio.isSelected() ? LineGraph.SCALE_BY_INTEGER : LineGraph.SCALE_BY_DOUBLE);
		linegraph.autoScale();
		processWindowChange();
	}

	/** redraws the lower graph and the contours from the grid's solution, or clears them */
	protected void refreshPlots() {
		// Without a solution every curve and the contours are cleared instead.
		if(hasSolution()) {
			drawPlots();
			return;
		}
		for(int i=0; i<LineGraph.NUM_CURVES; i++) linegraph.clearPlotObject(i);
		graph.setPlotObject(null);
		graph.setGraphComponents(true, true, true, false);
		linegraph.repaint();
		graph.repaint();
	}

	/** typed extents start from the graph's present ones */
	public void processManualScale() {
		// Fields are filled from the graph only on the switch to typed extents, while still
		// disabled, so later typed values are not overwritten.
		if(linemanscaleradio.isSelected() && !linexminfield.isEnabled()) {
			linexminfield.setText(Double.toString(linegraph.getXMin()));
			linexmaxfield.setText(Double.toString(linegraph.getXMax()));
			lineyminfield.setText(Double.toString(linegraph.getYMin()));
			lineymaxfield.setText(Double.toString(linegraph.getYMax()));
		}
		if(manscaleradio.isSelected() && !xminfield.isEnabled()) {
			xminfield.setText(Double.toString(graph.getXMin()));
			xmaxfield.setText(Double.toString(graph.getXMax()));
		}
		JTextField[] linefields = {linexminfield, linexmaxfield, lineyminfield, lineymaxfield};
		for(int i=0; i<linefields.length; i++) linefields[i].setEnabled(linemanscaleradio.isSelected());
		xminfield.setEnabled(manscaleradio.isSelected());
		xmaxfield.setEnabled(manscaleradio.isSelected());
		// Going back to automatic scaling rescales the lower graph at once.
		if(!linemanscaleradio.isSelected()) linegraph.autoScale();
		processWindowChange();
	}

	/**
	 * lays the window out again and rescales both graphs to their size: to the typed extents, or
	 * else the automatic ones (the lower graph keeps fixed extents set by a run)
	 */
	public void processWindowChange() {
		// Lays the window out first so the graphs rescale to their current size.
		validate();
		try {
			// Typed extents are parsed on every call; a bad number shows an error and leaves that
			// graph's scale as it was.
			if(linemanscaleradio.isSelected()) {
				linegraph.changeExtents(getDouble(linexminfield.getText()), getDouble(linexmaxfield.getText()),
					getDouble(lineyminfield.getText()), getDouble(lineymaxfield.getText()), false);
			} else if(linegraph.isAutoScale()) {
				linegraph.autoScale();
			} else {
				linegraph.changeExtents(null, null, null, null);
			}
			if(manscaleradio.isSelected()) {
				graph.changeExtents(getDouble(xminfield.getText()), getDouble(xmaxfield.getText()), false);
			} else {
				graph.autoScale();
			}
		} catch(NumberFormatException e) {
			error("invalid number format in the typed graph extents.");
		}
		// The upper graph's y axis is rescaled in every case, error or not.
		graph.rescaleYAxis(false);
	}

	public void processShowSolutions() {
		if(!requireSolution()) return;
		new EulerSolutionDialog(this, "List Solution", true, grid);
	}

	public void processManageGrid() {
		if(!requireSolution()) return;
		new EulerManagementDialog(this, "Manage Solutions", true, grid);
		refreshPlots();
	}

	public void processProgramOptions() {
		// Passes the three curve colours and the JPEG quality along with the reference values.
		EulerOptionDialog dialog = new EulerOptionDialog(this, "Program Options", true,
			options.density, options.velocity, options.length, options.temperature,
			linegraph.linecolors[0], linegraph.linecolors[1], linegraph.linecolors[2], jpegquality);
		if(!dialog.getIsOK()) return;
		options.density = dialog.getDensity();
		options.velocity = dialog.getVelocity();
		options.length = dialog.getLength();
		options.temperature = dialog.getTemperature();
		// One colour per curve of the lower graph.
		for(int i=0; i<LineGraph.NUM_CURVES; i++) linegraph.linecolors[i] = dialog.getColor(i);
		jpegquality = dialog.getQuality();
		linegraph.repaint();
	}

	/** saves the upper or lower graph as a JPEG file at the chosen quality */
	public void processImageCapture(String which) {
		JComponent panel = which.equals("upper") ? graph : linegraph;
		// The image is painted at the panel's current size, before the file is chosen, in RGB
		// without transparency.
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		panel.paint(g);
		g.dispose();
		File file = chooseFile("jpg", "JPEG images", true);
		if(file == null) return;
		// Takes the first JPEG writer ImageIO offers; it is disposed in the finally block whether
		// or not writing succeeds.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Explicit compression mode is required before a quality can be set.
		param.setCompressionQuality(jpegquality);
		try {
			ImageOutputStream out = ImageIO.createImageOutputStream(file);
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
			out.close();
		} catch(IOException e) {
			error("could not write " + file.getPath() + ": " + e.getMessage());
		} finally {
			writer.dispose();
		}
	}

	/**
	 * asks for a file with the shared chooser; a file to save without an extension gets the
	 * filter's one. null when cancelled.
	 */
	protected File chooseFile(String extension, String description, boolean save) {
		ExampleFileFilter filter = new ExampleFileFilter(extension, description);
		jfc.addChoosableFileFilter(filter);
		jfc.setFileFilter(filter);
		try {
			int outcome = save ? jfc.showSaveDialog(this) : jfc.showOpenDialog(this);
			if(outcome != JFileChooser.APPROVE_OPTION) return null;
			File file = jfc.getSelectedFile();
			// Only names without any dot get the extension. Example: "model" becomes "model.gry",
			// while "model.v2" is kept as typed.
			if(save && file.getName().indexOf('.') == -1) file = new File(file.getPath() + "." + extension);
			return file;
		} finally {
			// Filters are removed after each use, so the next call shows only its own filter.
			jfc.resetChoosableFileFilters();
		}
	}

	public void processAbout() {
		new EulerAboutDialog(this, "About", true);
	}
}

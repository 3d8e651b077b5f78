/*
 * Builds a Swing dialog that gathers initial flow conditions for a one-dimensional grid and writes
 * them into that grid as three conserved quantities: density, momentum (density times velocity)
 * and density times stagnation energy. The constructor picks one of three layouts from dialogtype:
 * a single constant state, per-point editing driven by a spinner, or import of columns from a text
 * file. It then shows itself, so with a modal dialog it blocks until one of the handlers hides it.
 * actionPerformed and stateChanged read the entries, turn pressure into temperature and Mach into
 * velocity using R and gamma taken from the grid, and push the results to the grid. Callers read
 * getIsOK afterwards; in the shown code only a successful constant entry sets it.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Generates a dialog box asking for the initial conditions of the
 * Euler 1D solver.
 */
public class ICDialog extends JDialog
                      implements ActionListener,WindowListener,ChangeListener
{
    
    //indicates chosen option for initial data
    public static int DENSITY = 0, MACH = 0, VELOCITY = 1,
                      PRESSURE = 0, TEMPERATURE = 1, VS_X = 0, VS_NUM = 1,
                      RHO_M_P = 0, RHO_U_P = 1, RHO_M_T = 2, RHO_U_T = 3,
                      Q = 4, CONSTANT = 0, POINTWISE = 1, FILE = 2;
                      
    //combo box strings
    public static String[] densitystring = { "density" };
    /**
     * Index 0 is Mach and index 1 is velocity, matching the MACH and VELOCITY constants that
     * actionPerformed and stateChanged compare against box2.
     */
    public static String[] speedstring = { "Mach", "velocity" };
    /**
     * Index 0 is pressure and index 1 is temperature, matching PRESSURE and TEMPERATURE for box3.
     */
    public static String[] propstring = { "pressure", "temperature" };
    /**
     * Choices for the file dialog's box1: index 0 equals VS_X (rows placed by x value) and index 1
     * equals VS_NUM (rows placed by order).
     */
    public static String[] vs_string = { "x", "number" };
    /**
     * Order matches RHO_M_P through Q (0 to 4), so box2's selected index in the file dialog picks
     * the conversion branch in actionPerformed; the q1, q2, q3 entry matches no branch, so its
     * columns reach the grid unchanged.
     */
    public static String[] filestring = { "density, Mach, pressure",
        "density, velocity, pressure", "density, Mach, temperature",
        "density, velocity, temperature", "q1, q2, q3" };
    
    //pointer to GUI
    Euler1DGUI gui;
    
    //GUI items
    Box buttonpanel;
    /**
     * The OK button's label depends on the dialog type ("OK", "Done" or "Import..."). cancelbutton
     * is created only for the constant and file dialogs, so the pointwise dialog can be left only
     * through Done or the window's close box.
     */
    JButton okbutton, cancelbutton;
    JPanel panel;
    /**
     * In the file dialog only box1 and box2 exist, and they hold different choices from the other
     * two dialogs; box3 and the three text fields are built only for the constant and pointwise
     * types.
     */
    JComboBox box1, box2, box3;
    JTextField field1, field2, field3;
    JLabel ptlabel;
    JSpinner ptspinner;
    /**
     * oldspinnervalue is the zero-based index of the point whose values are currently shown in the
     * text fields, while the spinner itself shows a one-based number.
     */
    int dialogtype, oldspinnervalue;
    /**
     * Cleared just before stateChanged moves the spinner back itself, so the change event that the
     * move fires is skipped once and the flag is restored.
     */
    boolean readspinstate = true;
    
    /**
     * Set only by the constant branch of actionPerformed, after the grid has been updated.
     */
    boolean isok = false; //did user click "OK"
    
    /**
     * Copied from the grid once in the constructor and used by the three conversion helpers.
     */
    double R, gamma;
    Grid1D grid;
    
    /**
     * Creates the ICDialog and collects information about the problem from
     * the user.
     * See setupXDialog for details.
     * @param frame (Euler1DGUI): parent frame; Grid: pointer to the Grid being
     * used; boolean: True for modal dialog; String: dialog title; int:
     * dialog type.
     */
    public ICDialog(Frame frame, String title, boolean modal, Grid1D grid,
                    int dialogtype)
    {
        super(frame,title,modal);
        
        // The parent frame must be an Euler1DGUI, otherwise this cast throws ClassCastException;
        // the file import path uses its shared file chooser jfc.
        gui = (Euler1DGUI) frame;
        
        this.grid = grid;
        this.dialogtype = dialogtype;
        
        //set default dialog close to no action
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        //set size
        setSize(325,225);
        
        //center in frame
        setResizable(false);
        // Uses the size set just above, so setSize must come first; for an 800 by 600 frame this
        // gives (400-162, 300-112) = (238, 188).
        setLocation(frame.getSize().width/2-getSize().width/2,
        frame.getSize().height/2-getSize().height/2);
        
        // R and gamma are read before the setup methods run, because those methods already need
        // gamma to show the starting pressure.
        R = grid.getR();
        gamma = grid.getGamma();
        
        //give options based on dialogtype
        if(dialogtype == CONSTANT)
            setupConstantDialog();
        else if(dialogtype == POINTWISE)
            setupPointwiseDialog();
        else if(dialogtype == FILE)
            setupFileDialog();
        
        // Needed because the default close operation does nothing; windowClosing hides the dialog
        // instead.
        addWindowListener(this);
        
        // When the dialog is modal this call blocks until hide is called, so the constructor
        // returns only after the user is done and getIsOK can be checked right away.
        setVisible(true);
        }
        
        /**
         * sets up dialog box for the constant initial conditions type.
         */
        protected void setupConstantDialog()
        {
            //constraint manager
            GridBagLayout manager = new GridBagLayout();
            // One layout instance serves both the inner panel and the content pane; setConstraints
            // stores a copy of limits, so reusing and changing the same constraints object between
            // components is fine.
            GridBagConstraints limits = new GridBagConstraints();
            
            //initialize
            panel = new JPanel();
            panel.setLayout(manager);
            buttonpanel = Box.createHorizontalBox();
            okbutton = new JButton("OK");
            cancelbutton = new JButton("cancel");
            
            //set up combo boxes
            box1 = new JComboBox(densitystring);
            box2 = new JComboBox(speedstring);
            box3 = new JComboBox(propstring);
            
            //set up text fields
            field1 = new JTextField(8);
            field2 = new JTextField(8);
            field3 = new JTextField(8);
            
            //initialize text fields;
            double density = grid.getInitialConditionPoint(Solver1D.Q1,
                                                           0);
            // Point 0 holds momentum in Q2 and density times stagnation energy in Q3, the same
            // forms this dialog writes, so they are turned back into velocity and pressure for
            // display.
            double x = grid.getInitialConditionPoint(Solver1D.Q2, 0);
            double y = grid.getInitialConditionPoint(Solver1D.Q3, 0);
            
            field1.setText(Double.toString(density));
            field2.setText(Double.toString(Plot1D.getVelocity(density,
                                                              x)));
            // Selects velocity so that box2 describes the value just placed in field2; box3 keeps
            // its default index 0, pressure, which matches field3.
            box2.setSelectedIndex(VELOCITY);
            field3.setText(Double.toString(Plot1D.getPressure(density,
                                                              x, y,
                                                              gamma)));
                                                                      
            //get current content pane and insert panels
            Container contentpane = getContentPane();
            
            contentpane.setLayout(manager);
            
            //set limits
            limits.insets = new Insets(5,5,5,5);
            limits.anchor = GridBagConstraints.CENTER;
            limits.fill = GridBagConstraints.NONE;
            limits.gridheight = 1;
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.gridx = GridBagConstraints.RELATIVE;
            limits.gridy = GridBagConstraints.RELATIVE;
            limits.weightx = 1.0;
            limits.ipadx = 0;
            limits.ipady = 0;
            
            // Alternating gridwidth 1 for a combo box and REMAINDER for its text field makes each
            // pair one row, giving three rows of selector and value.
            limits.gridwidth = 1;
            manager.setConstraints(box1,limits);
            panel.add(box1);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field1,limits);
            panel.add(field1);
            limits.gridwidth = 1;
            manager.setConstraints(box2,limits);
            panel.add(box2);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field2,limits);
            panel.add(field2);
            limits.gridwidth = 1;
            manager.setConstraints(box3,limits);
            panel.add(box3);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field3,limits);
            panel.add(field3);
            
            // Glue before, between and after the buttons spreads the free width evenly, so the
            // buttons stay centered and apart.
            buttonpanel.add(Box.createHorizontalGlue());
            buttonpanel.add(okbutton);
            buttonpanel.add(Box.createHorizontalGlue());
            buttonpanel.add(cancelbutton);
            buttonpanel.add(Box.createHorizontalGlue());
            
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.anchor = GridBagConstraints.CENTER;
            manager.setConstraints(panel,limits);
            contentpane.add(panel);
            
            // Giving the button row all spare height with weighty 1.0 and a SOUTH anchor pins the
            // buttons to the bottom of the fixed 325 by 225 dialog.
            limits.weighty = 1.0;
            limits.anchor = GridBagConstraints.SOUTH;
            limits.fill = GridBagConstraints.HORIZONTAL;
            manager.setConstraints(buttonpanel,limits);
            contentpane.add(buttonpanel);
            
            // Both buttons share actionPerformed, which tells them apart by event source.
            okbutton.addActionListener(this);
            cancelbutton.addActionListener(this);
        }
        
        /**
         * sets up dialog box for the pointwise initial conditions type.
         */
        protected void setupPointwiseDialog()
        {
            //constraint manager
            GridBagLayout manager = new GridBagLayout();
            GridBagConstraints limits = new GridBagConstraints();
            
            //initialize
            panel = new JPanel();
            panel.setLayout(manager);
            buttonpanel = Box.createHorizontalBox();
            // The only button is Done; values typed for earlier points have already been written
            // to the grid as the spinner moved, so there is nothing to cancel.
            okbutton = new JButton("Done");
            
            //set up combo boxes
            box1 = new JComboBox(densitystring);
            box2 = new JComboBox(speedstring);
            box3 = new JComboBox(propstring);
            
            //set up text fields
            field1 = new JTextField(8);
            field2 = new JTextField(8);
            field3 = new JTextField(8);
            
            //set up spinner
            ptlabel = new JLabel("point number:");
            // The model runs from 1 to getNPoints()-1 in steps of 1 and starts at 1; stateChanged
            // subtracts 1 to get a grid index, so with 50 points the spinner covers 1 to 49, which
            // maps to indices 0 to 48.
            ptspinner = new JSpinner(new SpinnerNumberModel(1,1,
                        grid.getNPoints()-1,1));
            ptspinner.addChangeListener(this);
            // Zero matches both the spinner's start value of 1 and the fields being filled from
            // point 0 just below.
            oldspinnervalue = 0;
            
            //initialize text fields
            double density = grid.getInitialConditionPoint(Solver1D.Q1,
                                                           0);
            double x = grid.getInitialConditionPoint(Solver1D.Q2, 0);
            double y = grid.getInitialConditionPoint(Solver1D.Q3, 0);
            
            field1.setText(Double.toString(density));
            field2.setText(Double.toString(Plot1D.getVelocity(density,
                                                              x)));
            box2.setSelectedIndex(VELOCITY);
            field3.setText(Double.toString(Plot1D.getPressure(density,
                                                              x, y,
                                                              gamma)));
                                                                      
            //get current content pane and insert panels
            Container contentpane = getContentPane();
            
            contentpane.setLayout(manager);
            
            //set limits
            limits.insets = new Insets(5,5,5,5);
            limits.anchor = GridBagConstraints.CENTER;
            limits.fill = GridBagConstraints.NONE;
            limits.gridheight = 1;
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.gridx = GridBagConstraints.RELATIVE;
            limits.gridy = GridBagConstraints.RELATIVE;
            limits.weightx = 1.0;
            limits.ipadx = 0;
            limits.ipady = 0;
            
            // The point-number row is placed first, above the three selector and value rows.
            limits.gridwidth = 1;
            manager.setConstraints(ptlabel,limits);
            panel.add(ptlabel);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(ptspinner,limits);
            panel.add(ptspinner);
            limits.gridwidth = 1;
            manager.setConstraints(box1,limits);
            panel.add(box1);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field1,limits);
            panel.add(field1);
            limits.gridwidth = 1;
            manager.setConstraints(box2,limits);
            panel.add(box2);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field2,limits);
            panel.add(field2);
            limits.gridwidth = 1;
            manager.setConstraints(box3,limits);
            panel.add(box3);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(field3,limits);
            panel.add(field3);
            
            buttonpanel.add(Box.createHorizontalGlue());
            buttonpanel.add(okbutton);
            buttonpanel.add(Box.createHorizontalGlue());
            
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.anchor = GridBagConstraints.CENTER;
            manager.setConstraints(panel,limits);
            contentpane.add(panel);
            
            limits.weighty = 1.0;
            limits.anchor = GridBagConstraints.SOUTH;
            limits.fill = GridBagConstraints.HORIZONTAL;
            manager.setConstraints(buttonpanel,limits);
            contentpane.add(buttonpanel);
            
            okbutton.addActionListener(this);
        }
        
        /**
         * sets up dialog box for the file initial conditions type.
         */
        protected void setupFileDialog()
        {
            //constraint manager
            GridBagLayout manager = new GridBagLayout();
            GridBagConstraints limits = new GridBagConstraints();
            
            //initialize
            panel = new JPanel();
            panel.setLayout(manager);
            buttonpanel = Box.createHorizontalBox();
            // In the file dialog this button opens the shared file chooser from actionPerformed
            // instead of reading fields.
            okbutton = new JButton("Import...");
            cancelbutton = new JButton("cancel");
            
            //set up combo boxes
            box1 = new JComboBox(vs_string);
            // box2's selection tells actionPerformed which physical quantities the file's three
            // value columns hold.
            box2 = new JComboBox(filestring);
            
            //set up label
            ptlabel = new JLabel("File points versus ->");
            
            //get current content pane and insert panels
            Container contentpane = getContentPane();
            
            contentpane.setLayout(manager);
            
            //set limits
            limits.insets = new Insets(5,5,5,5);
            limits.anchor = GridBagConstraints.CENTER;
            limits.fill = GridBagConstraints.NONE;
            limits.gridheight = 1;
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.gridx = GridBagConstraints.RELATIVE;
            limits.gridy = GridBagConstraints.RELATIVE;
            limits.weightx = 1.0;
            limits.ipadx = 0;
            limits.ipady = 0;
            
            // The label and box1 share the first row; gridwidth is still REMAINDER when box2 is
            // added, so it takes a row of its own.
            limits.gridwidth = 1;
            manager.setConstraints(ptlabel,limits);
            panel.add(ptlabel);
            limits.gridwidth = GridBagConstraints.REMAINDER;
            manager.setConstraints(box1,limits);
            panel.add(box1);
            manager.setConstraints(box2,limits);
            panel.add(box2);
            
            buttonpanel.add(Box.createHorizontalGlue());
            buttonpanel.add(okbutton);
            buttonpanel.add(Box.createHorizontalGlue());
            buttonpanel.add(cancelbutton);
            buttonpanel.add(Box.createHorizontalGlue());
            
            limits.gridwidth = GridBagConstraints.REMAINDER;
            limits.weighty = 0.0;
            limits.anchor = GridBagConstraints.CENTER;
            manager.setConstraints(panel,limits);
            contentpane.add(panel);
            
            limits.weighty = 1.0;
            limits.anchor = GridBagConstraints.SOUTH;
            limits.fill = GridBagConstraints.HORIZONTAL;
            manager.setConstraints(buttonpanel,limits);
            contentpane.add(buttonpanel);
            
            okbutton.addActionListener(this);
            cancelbutton.addActionListener(this);
        }
        
        /**
         * determines if the GUI should read in initial conditions from this
         * dialog box.
         * @return: (boolean) user as clicked "OK" to proceed.
         */
        public boolean getIsOK()
        {
            // Stays false after cancel, after closing the window, and after the pointwise or file
            // paths, since only the constant branch sets isok.
            return isok;
        }
        
        /**
         * converts mach number to real velocity.
         * @param: (double) Mach speed, temperature.
         * @return: (double) velocity.
         */
        protected double getVelocity(double Mach, double temperature)
        {
            // Multiplies by the speed of sound, sqrt(gamma R T); with gamma 1.4, R 287 and T 300
            // that is sqrt(120540), about 347.2, so Mach 2 gives about 694.4.
            return Mach * Math.sqrt(gamma * R * temperature);
        }
        
        /**
         * converts pressure to temperature.
         * @param: (double) density, pressure.
         * @return: (double) temperature.
         */
        protected double getTemperature(double density, double pressure)
        {
            // Ideal gas law solved for temperature; p 101325, rho 1.2 and R 287 give 101325/344.4,
            // about 294.2. Zero density yields Infinity or NaN through double division, not an
            // exception.
            return pressure / (density * R);
        }
        
        /**
         * converts physical variables to 3rd Euler eqn.
         * @param: (double) velocity, temperature.
         * @return: (double) stagnation energy.
         */
        protected double getStagEnergy(double velocity, double temperature)
        {
            // Internal energy R T/(gamma-1) plus kinetic energy u squared over 2, per unit mass;
            // with R 287, T 300, gamma 1.4 and u 100 this is 215250 + 5000 = 220250. Callers
            // multiply by density to get the third conserved variable.
            return R * temperature / (gamma - 1.0) + velocity*velocity*0.5;
        }
        
        /**
         * an ActionListener responding to dialog buttons.
         * @param: (ActionEvent) user clicking on a button.
         */
        public void actionPerformed(ActionEvent evt)
        {
            //check if button was OK or Cancel
            Object wasfrom = evt.getSource();
            
            // What OK means depends on dialogtype: commit a constant state, commit the shown
            // point, or import a file.
            if(wasfrom == okbutton)
            {
                //if not file dialog
                if(dialogtype == CONSTANT) {
                    try {
                        // Density and field3 are parsed with a lower bound of zero, while field2
                        // uses the overload without bounds, so a speed entry is not checked
                        // against zero here.
                        Double Dzero = new Double(0.0);
                        double density = Euler1DGUI.getDouble(field1.
                                                getText(), Dzero, null);
                        double x = Euler1DGUI.getDouble(field2.getText());
                        double y = Euler1DGUI.getDouble(field3.getText(),
                                                        Dzero, null);
                        
                        //change x from Mach to velocity if necessary
                        if(box3.getSelectedIndex() == PRESSURE)
                            y = getTemperature(density, y);
                        // Must run after the pressure step, because getVelocity needs y as a
                        // temperature; for example p 101325 and rho 1.2 first become T of about
                        // 294.2.
                        if(box2.getSelectedIndex() == MACH)
                            x = getVelocity(x, y);
                        
                        //set initial conditions
                        double z = density * getStagEnergy(x, y);
                        // z was computed from the velocity before this line turns x into momentum;
                        // reversing the order would pass momentum to getStagEnergy.
                        x = x * density;
                        y = z;
                        grid.setInitialCondition(density, x, y);
                        // Set only after the grid call returns, so a failure inside
                        // setInitialCondition leaves isok false.
                        isok = true;
                    }
                    catch(Exception err) {
                        // The message "small" is reported as a negative value; any other
                        // exception, including one from the grid, gets the number-format message.
                        if(err.getMessage() == "small") {
                            JOptionPane.showMessageDialog(this,"state" +
                            " properties cannot be negative.","Format Error"
                            ,JOptionPane.ERROR_MESSAGE);
                        }
                        else {
                            JOptionPane.showMessageDialog(this,"invalid" +
                            " number format.","Format Error",
                            JOptionPane.ERROR_MESSAGE);
                        }
                        // An error keeps the dialog open so the fields can be corrected.
                        return;
                    }
                    
                    // Reached only on success; every error path above returns first, keeping the
                    // fields open for correction.
                    hide();
                }
                else if(dialogtype == POINTWISE) {
                    try {
                        Double Dzero = new Double(0.0);
                        double density = Euler1DGUI.getDouble(field1.
                                                getText(), Dzero, null);
                        // Unlike the constant branch, here the speed field is bounded at zero and
                        // field3 is parsed without bounds.
                        double x = Euler1DGUI.getDouble(field2.getText(),
                                                        Dzero, null);
                        double y = Euler1DGUI.getDouble(field3.getText());
                        
                        //change x from Mach to velocity if necessary
                        if(box3.getSelectedIndex() == PRESSURE)
                            y = getTemperature(density, y);
                        if(box2.getSelectedIndex() == MACH)
                            x = getVelocity(x, y);
                        
                        //set initial conditions
                        double z = density * getStagEnergy(x, y);
                        x = x * density;
                        y = z;
                        // Writes the fields into the point currently displayed; other points were
                        // already saved by stateChanged when the spinner moved away from them.
                        grid.setInitialCondition(oldspinnervalue,
                                                 density, x, y);
                    }
                    catch(Exception err) {
                        if(err.getMessage() == "small") {
                            JOptionPane.showMessageDialog(this,"state" +
                            " properties cannot be negative.","Format Error"
                            ,JOptionPane.ERROR_MESSAGE);
                        }
                        else {
                            JOptionPane.showMessageDialog(this,"invalid" +
                            " number format.","Format Error",
                            JOptionPane.ERROR_MESSAGE);
                        }
                        // Returning without hide keeps the pointwise dialog open on the current
                        // point.
                        return;
                    }
                    
                    hide();
                }
                else if(dialogtype == FILE) {
                    //gets file from which to import data
                    
                    //try to open JFileChooser
                    try
                    {
                        //give JFileChooser the appropriate looks
                        gui.jfc.setApproveButtonToolTipText(
                        "import initial conditions");
                    
                        //give the file chooser an example filter (text files)
                        ExampleFileFilter filter = new ExampleFileFilter(
                        "txt", "text files");
                        // Filters are added to the GUI's shared chooser on each import; the
                        // finally block removes them, so repeated imports do not stack up
                        // duplicate filters.
                        gui.jfc.addChoosableFileFilter(filter);
                        
                        //adds another filter for data files
                        ExampleFileFilter filter2 = new ExampleFileFilter(
                        "dat", "data files");
                        gui.jfc.addChoosableFileFilter(filter2);
                        
                        //choose default importing
                        int resp = gui.jfc.showDialog(this, "Import");
                    
                        //if open wasn't cancelled
                        if(resp != JFileChooser.CANCEL_OPTION &&
                        resp != JFileChooser.ERROR_OPTION)
                        {
                            // Only reached for APPROVE_OPTION, since cancel and error results are
                            // excluded above.
                            File file = gui.jfc.getSelectedFile();
                            String text;
                            double[][] xyArray;
                            
                            //get string from the file and convert it to
                            //array of arrays
                            try
                            {
                                text = CFDFile.parseFile(file);
                                // Row 0 of the result is used as x positions and rows 1 to 3 as
                                // the three value columns, as the conversions below index them.
                                xyArray =
                                  CFDFile.parseString(new boolean[]{false, true,
                                      false, true}, false, text);
                            }
                            catch(Exception err)
                            {
                                // Shows the parser's own message; the return still runs the
                                // finally block, so the chooser is reset and the dialog stays
                                // open.
                                JOptionPane.showMessageDialog(this,
                                err.getMessage(), "File Error",
                                JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            
                            // The point count comes from row 0, and every loop below indexes rows
                            // 1 to 3 with it.
                            int numpointsread = xyArray[0].length;
                            
                            //add data to the GUI
                            int i;
                      
                            if(box2.getSelectedIndex() == RHO_M_P) {
                                for(i = 0; i < numpointsread; i++) {
                                    // Per point the steps are: pressure to temperature in row 3,
                                    // Mach to velocity using that temperature, energy from
                                    // velocity and temperature, and momentum last, because
                                    // getStagEnergy needs the plain velocity.
                                    xyArray[3][i] =
                                        getTemperature(xyArray[1][i],
                                                       xyArray[3][i]);
                                    xyArray[2][i] =
                                        getVelocity(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[3][i] = xyArray[1][i] *
                                      getStagEnergy(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[2][i] =
                                        xyArray[2][i] * xyArray[1][i];
                                }
                            }
                            else if(box2.getSelectedIndex() ==
                              RHO_U_P) {
                                for(i = 0; i < numpointsread; i++) {
                                    // Same as the pressure and Mach case minus the Mach step,
                                    // since row 2 already holds velocity.
                                    xyArray[3][i] =
                                        getTemperature(xyArray[1][i],
                                                       xyArray[3][i]);
                                    xyArray[3][i] = xyArray[1][i] *
                                      getStagEnergy(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[2][i] =
                                        xyArray[2][i] * xyArray[1][i];
                                }
                            }
                            else if(box2.getSelectedIndex() ==
                              RHO_M_T) {
                                for(i = 0; i < numpointsread; i++) {
                                    // Row 3 already holds temperature here, so Mach is converted
                                    // directly before energy and momentum are formed.
                                    xyArray[2][i] =
                                        getVelocity(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[3][i] = xyArray[1][i] *
                                      getStagEnergy(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[2][i] =
                                        xyArray[2][i] * xyArray[1][i];
                                }
                            }
                            else if(box2.getSelectedIndex() ==
                              RHO_U_T) {
                                for(i = 0; i < numpointsread; i++) {
                                    // Velocity and temperature are given, so only the energy and
                                    // momentum steps remain, in that order.
                                    xyArray[3][i] = xyArray[1][i] *
                                      getStagEnergy(xyArray[2][i],
                                                    xyArray[3][i]);
                                    xyArray[2][i] =
                                        xyArray[2][i] * xyArray[1][i];
                                }
                            }
                            
                            // By x, row 0 is passed along as positions; by number, only the three
                            // state rows are passed and row 0 is dropped.
                            if(box1.getSelectedIndex() == VS_X) {
                                grid.setInitialConditionByX(xyArray[0],
                                    xyArray[1], xyArray[2], xyArray[3]);
                            }
                            else {
                                grid.setInitialConditionByNumber(
                                    xyArray[1], xyArray[2], xyArray[3]);
                            }
                        }
                        else
                            return;
                    
                    }
                    catch(HeadlessException err)
                    {
                        // Raised by the chooser when no display, keyboard or mouse is available;
                        // the dialog stays open.
                        JOptionPane.showMessageDialog(this,"Cannot " +
                        "Select File: No Keyboard/Mouse Support.",
                        "System Error",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    finally
                    {
                        //return default settings to JFileChooser
                        gui.jfc.resetChoosableFileFilters();
                        // Null removes the tooltip set for importing, leaving the shared chooser
                        // as other parts of the GUI expect; the finally block runs on every exit
                        // from the try, including the early returns.
                        gui.jfc.setApproveButtonToolTipText(null);
              
                    }
                    
                    // Reached only after a completed import; cancel, parse errors and headless
                    // failures have already returned.
                    hide();
                }
            }
            else if(wasfrom == cancelbutton)
            {
                // Hides without touching isok or the grid.
                hide();
            }
        }
                
        
        /**
         * The spinner listener first saves the fields into the point being left (oldspinnervalue),
         * then loads the newly chosen point into the fields. If the entries cannot be parsed, it
         * puts the spinner back, so the shown point and the fields never get out of step.
         */
        public void stateChanged(ChangeEvent e)
        {
            // For example, showing point index 3 (spinner 4) with a bad entry and spinning to 5:
            // the parse fails, the flag is cleared, setValue(4) fires this method again, and that
            // call only restores the flag.
            if(readspinstate) {
                //new point chosen
                int newpoint = ((SpinnerNumberModel)ptspinner.getModel()).
                    getNumber().intValue() - 1;
            
                //attempt to get the user's current point from the textfields
                try {
                    Double Dzero = new Double(0.0);
                    // Uses the same bounds as the pointwise OK branch: density and speed are
                    // bounded at zero, field3 is not.
                    double density = Euler1DGUI.getDouble(field1.getText(),
                                                          Dzero, null);
                    double x = Euler1DGUI.getDouble(field2.getText(), Dzero,
                                                    null);
                    double y = Euler1DGUI.getDouble(field3.getText());
                    
                    //change x from Mach to velocity if necessary
                    if(box3.getSelectedIndex() == PRESSURE)
                        y = getTemperature(density, y);
                    if(box2.getSelectedIndex() == MACH)
                        x = getVelocity(x, y);
                    
                    //set initial conditions
                    double z = density * getStagEnergy(x, y);
                    x = x * density;
                    y = z;
                    // Saved to the old index before the new point is read, so edits are not lost
                    // when moving between points.
                    grid.setInitialCondition(oldspinnervalue, density, x, y);
                    
                    //read new initial conditions from given point from grid
                    density = grid.getInitialConditionPoint(Solver1D.Q1,
                                                            newpoint);
                    x = grid.getInitialConditionPoint(Solver1D.Q2, newpoint);
                    y = grid.getInitialConditionPoint(Solver1D.Q3, newpoint);
                    
                    //set text fields
                    field1.setText(Double.toString(density));
                    field2.setText(Double.toString(Plot1D.getVelocity(density,
                                                                      x)));
                    // Loaded values are shown as velocity and pressure, so both selectors are
                    // reset to match, whatever the user had chosen before.
                    box2.setSelectedIndex(VELOCITY);
                    field3.setText(Double.toString(Plot1D.
                              getPressure(density, x, y, gamma)));
                    box3.setSelectedIndex(PRESSURE);
                    
                    // Updated only after a successful save and load; on failure the old index
                    // stays current.
                    oldspinnervalue = newpoint;
                }
                catch(Exception err) {
                        if(err.getMessage() == "small") {
                            JOptionPane.showMessageDialog(this,"state" +
                            " properties cannot be negative.","Format Error"
                            ,JOptionPane.ERROR_MESSAGE);
                        }
                        else {
                            JOptionPane.showMessageDialog(this,"invalid" +
                            " number format.","Format Error",
                            JOptionPane.ERROR_MESSAGE);
                        }
                        
                        readspinstate = false;
                        // The spinner is one-based, so the zero-based index gets 1 added; this set
                        // fires stateChanged, which the cleared flag skips.
                        ptspinner.setValue( new Integer(oldspinnervalue + 1) );
                }
            }
            else {
                // Consumes the one event caused by the reset above, so the next change from the
                // user is handled normally.
                readspinstate = true;
            }
        }
        
        /**
         * the following methods respond to window events.
         */
        public void windowOpened(WindowEvent winevt)
        {
        }
        /**
         * Closing the window acts like cancel: it only hides the dialog and leaves isok unchanged.
         */
        public void windowClosing(WindowEvent winevt)
        {
            hide();
        }
        /**
         * The remaining window events need no action and exist only to satisfy WindowListener.
         */
        public void windowClosed(WindowEvent winevt)
        {
        }
        public void windowIconified(WindowEvent winevt)
        {
        }
        public void windowDeiconified(WindowEvent winevt)
        {
        }
        public void windowActivated(WindowEvent winevt)
        {
        }
        public void windowDeactivated(WindowEvent winevt)
        {
    }
}

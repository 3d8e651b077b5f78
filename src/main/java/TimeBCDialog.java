/*
 * Builds a dialog where the user names up to three data columns after a leading time column, types
 * or imports the numeric table, and hands the parsed columns to a BoundaryCondition as
 * time-dependent values. The constructor reads the condition's boundary type and property types to
 * preselect and enable the combo boxes. setupDialog then lays everything out and shows the window.
 * actionPerformed handles three buttons: Set Boundary parses the text with CFDFile.parseString and
 * calls setTimeVariable, import loads a file's text through the parent GUI's shared file chooser,
 * and close hides the dialog. isok records whether a boundary was set, and callers read it through
 * getIsOK.
 */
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for specification of time-dependent boundary conditions.
 * @see Euler1DGUI
 */

public class TimeBCDialog extends JDialog implements ActionListener, WindowListener {

    // known states
    public static String[] inflowstates = {"density", "pressure", "temperature", "stag. pressure", "stag. temperature", "Mach", "velocity"};
    /**
     * Back-pressure boundaries take a single time-dependent column, so the second box offers only
     * pressure.
     */
    public static String[] backpresstates = {"pressure"};
    /**
     * box1 is fixed to time because column 0 of the parsed table is always the time column.
     */
    public static String[] timestate = {"time"};
    
    // main components.
    BoundaryCondition bc;
    /**
     * The parent frame, cast in the constructor; it supplies the shared file chooser jfc and the
     * securityaccess flag that gates importing.
     */
    Euler1DGUI gui;
    Box buttonpanel;
    JButton okbutton, cancelbutton, importbutton;
    JLabel label1, label2, label3, label4;
    /**
     * box1 names column 0 and boxes 2 to 4 name columns 1 to 3. Their selected indices are
     * compared directly with BoundaryCondition constants, so the order of inflowstates must match
     * those constants.
     */
    JComboBox box1, box2, box3, box4;
    /**
     * Holds the table text that is parsed on Set Boundary; it starts with the condition's toString
     * output and is replaced by an import.
     */
    JTextArea datafield;
    
    // internal state.
    boolean isok = false;
    boolean firstrow = false;
    double[] time, p1, p2, v;
    
    /**
     * Main constructor.
     */
    public TimeBCDialog(Frame parent, String title, boolean m, BoundaryCondition bc) {
        super(parent, title, m);
        this.bc = bc;
        // The cast throws ClassCastException unless the parent is an Euler1DGUI; setupDialog and
        // the import branch rely on gui.
        gui = (Euler1DGUI)parent;
        
        // setup components on the frame.
        label1 = new JLabel("1st");
        label2 = new JLabel("2nd");
        label3 = new JLabel("3rd");
        label4 = new JLabel("4th");
        box1 = new JComboBox(timestate);
        box3 = new JComboBox(inflowstates);
        box4 = new JComboBox(inflowstates);
        // For back-pressure only boxes 1 and 2 are usable; boxes 3 and 4 stay disabled with their
        // default selection.
        if (this.bc.getBoundaryType() == BoundaryCondition.BACKPRESSURE) {
            box2 = new JComboBox(backpresstates);
            box3.setEnabled(false);
            box4.setEnabled(false);
        } else {
            box2 = new JComboBox(inflowstates);
            // A negative type from the condition disables that box instead of preselecting it; a
            // non-negative value is used directly as the list index.
            if (this.bc.getPropType1() >= 0) box2.setSelectedIndex(this.bc.getPropType1()); else box2.setEnabled(false);
            if (this.bc.getPropType2() >= 0) box3.setSelectedIndex(this.bc.getPropType2()); else box3.setEnabled(false);
            if (this.bc.getSpeedType() >= 0) box4.setSelectedIndex(this.bc.getSpeedType()); else box4.setEnabled(false);
        }
        datafield = new JTextArea(2,2);
        datafield.setLineWrap(true);
        datafield.setWrapStyleWord(true);
        // Starting with the condition's own text lets the user edit the current table rather than
        // retype it.
        datafield.setText(this.bc.toString());
        // Must run last, because setupDialog adds the components built above and then makes the
        // dialog visible.
        setupDialog(parent);
    }
    
    /**
     * Setup components on the dialog canvas.
     */
    protected void setupDialog(Frame parent) {
        JPanel mainpanel = new JPanel();
        // Closing through the title bar is left to windowClosing, which only hides the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setSize(600, 375);
        setResizable(false);
        // Centres using only the parent's width and height, after setSize so getSize returns
        // 600x375. A 1000x800 parent gives (500-300, 400-187) = (200, 213); the parent's screen
        // position is not added.
        setLocation(parent.getSize().width/2 - getSize().width/2,
                parent.getSize().height/2 - getSize().height/2);
        
        // setup top-level GridbagLayout
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        buttonpanel = Box.createHorizontalBox();
        okbutton = new JButton("Set Boundary");
        cancelbutton = new JButton("close");
        importbutton = new JButton("Import from File...");
        // Without security access the file chooser is never reached, so the text area is the only
        // way to enter data.
        if (!gui.securityaccess) importbutton.setEnabled(false);
        
        mainpanel.setLayout(grid);
        
        // setup gridbag constraints.
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER; // end row
        gbc.weighty = 0.0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.ipadx = 0;
        gbc.ipady = 0;
        
        // add all components to mainpanel.
        gbc.gridwidth = 1;
        grid.setConstraints(label1, gbc);
        mainpanel.add(label1);
        gbc.gridwidth = 1;
        grid.setConstraints(label2, gbc);
        mainpanel.add(label2);
        gbc.gridwidth = 1;
        grid.setConstraints(label3, gbc);
        mainpanel.add(label3);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(label4, gbc);
        mainpanel.add(label4);
        gbc.gridwidth = 1;
        grid.setConstraints(box1, gbc);
        mainpanel.add(box1);
        gbc.gridwidth = 1;
        grid.setConstraints(box2, gbc);
        mainpanel.add(box2);
        gbc.gridwidth = 1;
        grid.setConstraints(box3, gbc);
        mainpanel.add(box3);
        // gridwidth stays REMAINDER from here on, so the scroll pane, import button and button
        // panel each take a full row of their own.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(box4, gbc);
        mainpanel.add(box4);
        // setup scrollpane for textfield and add to top panel.
        JScrollPane datascroll = new JScrollPane(datafield, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Only the text area's scroll pane gets vertical weight, so it absorbs any extra height;
        // the reset below keeps later rows at their natural size.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        grid.setConstraints(datascroll, gbc);
        mainpanel.add(datascroll);
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.0;
        grid.setConstraints(importbutton, gbc);
        mainpanel.add(importbutton);

        // Glue before, between and after the buttons spaces the two of them evenly across the row.
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(okbutton);
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(cancelbutton);
        buttonpanel.add(Box.createHorizontalGlue());
        gbc.fill = GridBagConstraints.HORIZONTAL;
        grid.setConstraints(buttonpanel, gbc);
        mainpanel.add(buttonpanel);
        
        // install ActionListeners/WindowListeners.
        okbutton.addActionListener(this);
        cancelbutton.addActionListener(this);
        importbutton.addActionListener(this);
        this.addWindowListener(this);
        // Combo-box events reach actionPerformed but match no branch there; the selections are
        // read only when Set Boundary is pressed.
        box1.addActionListener(this);
        box2.addActionListener(this);
        box3.addActionListener(this);
        box4.addActionListener(this);

        // setup scrollpane and enable
        JScrollPane scrollpane = new JScrollPane(mainpanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(scrollpane);
        // When m is true the dialog is modal and this call blocks until hide, so the constructor
        // returns only after the user is done and getIsOK can be read straight away.
        setVisible(true);
    }
    
    /**
     * Did the user enter valid information?
     * @return true iff user data for boundary condition was successfully parsed.
     */
    public boolean getIsOK() {return isok;}
    
    /**
     * Perform user action.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Only zero-length text is refused here; whitespace-only text goes on to the parser and
        // fails there.
        if (source == okbutton) {
            // if user input given, return it.
            if (datafield.getText().length() <= 0) {
                JOptionPane.showMessageDialog(this, "enter some text first.",
                    "Format Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // Back-pressure parses two columns, time and pressure, and returns early, so the
                // inflow column mapping below is skipped.
                if (bc.getBoundaryType() == BoundaryCondition.BACKPRESSURE) {
                    boolean[] mask = {true, true};
                    try {
                        double[][] data = CFDFile.parseString(mask, false, datafield.getText());
                        // The property and speed types are passed as 0 and the second state and
                        // speed arrays as null, since only pressure varies over time; on success
                        // the dialog hides itself.
                        bc.setTimeVariable(data[0], 0, 0, data[1], null, null);
                        isok = true;
                        hide();
                    } catch (Exception ex) {
                        // An exception whose message is "small" is reported as a negative state
                        // property; any other failure, including a malformed number, gets the
                        // generic format message.
                        if (ex.getMessage() == "small")
                            JOptionPane.showMessageDialog(this, "state properties cannot be negative.",
                                "Format Error", JOptionPane.ERROR_MESSAGE);
                        else JOptionPane.showMessageDialog(this, "invalid number format.",
                            "Format Error", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
                // Column numbers stay -1 until a box selection sets them. They later index the
                // parsed data, where 1 to 3 stand for boxes 2 to 4.
                int speedtype = -1;
                int firstcolumn = -1;
                int speedcolumn = -1;
                int secondcolumn = -1;
                int proptype = -1;
                // determine which states the user has chosen.
                int type1 = box2.getSelectedIndex();
                int type2 = box3.getSelectedIndex();
                int type3 = box4.getSelectedIndex();
                // The first box, in the order 2, 3, 4, that holds Mach or velocity becomes the
                // speed column, and later speed selections are ignored. For example, velocity in
                // box 3 and Mach in box 4 gives speedcolumn 2 and speedtype VELOCITY.
                if ((type1 == BoundaryCondition.MACH) || (type1 == BoundaryCondition.VELOCITY)) {
                    speedtype = type1;
                    speedcolumn = 1;
                } else if ((type2 == BoundaryCondition.MACH) || (type2 == BoundaryCondition.VELOCITY)) {
                    speedtype = type2;
                    speedcolumn = 2;
                } else if ((type3 == BoundaryCondition.MACH) || (type3 == BoundaryCondition.VELOCITY)) {
                    speedtype = type3;
                    speedcolumn = 3;
                }
                // must have Mach number or velocity specified.
                if (speedcolumn <= 0) {
                    JOptionPane.showMessageDialog(this, "neither Mach number or velocity specified.",
                        "Format Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Density takes precedence. If any box holds it, the second state is searched for
                // in the order pressure, temperature, stagnation pressure, stagnation temperature,
                // and each is scanned across boxes 2 to 4.
                if (type1 == BoundaryCondition.RHO) firstcolumn = 1;
                else if (type2 == BoundaryCondition.RHO) firstcolumn = 2;
                else if (type3 == BoundaryCondition.RHO) firstcolumn = 3;
                if (firstcolumn > 0) {
                    // Example: density in box 2, temperature in box 3 and pressure in box 4 gives
                    // RHO_P with secondcolumn 3, because pressure is tested before temperature.
                    if (type1 == BoundaryCondition.PRESSURE) {
                        proptype = BoundaryCondition.RHO_P;
                        secondcolumn = 1;
                    } else if (type2 == BoundaryCondition.PRESSURE) {
                        proptype = BoundaryCondition.RHO_P;
                        secondcolumn = 2;
                    } else if (type3 == BoundaryCondition.PRESSURE) {
                        proptype = BoundaryCondition.RHO_P;
                        secondcolumn = 3;
                    } else if (type1 == BoundaryCondition.TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T;
                        secondcolumn = 1;
                    } else if (type2 == BoundaryCondition.TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T;
                        secondcolumn = 2;
                    } else if (type3 == BoundaryCondition.TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T;
                        secondcolumn = 3;
                    } else if (type1 == BoundaryCondition.STAG_PRESSURE) {
                        proptype = BoundaryCondition.RHO_P0;
                        secondcolumn = 1;
                    } else if (type2 == BoundaryCondition.STAG_PRESSURE) {
                        proptype = BoundaryCondition.RHO_P0;
                        secondcolumn = 2;
                    } else if (type3 == BoundaryCondition.STAG_PRESSURE) {
                        proptype = BoundaryCondition.RHO_P0;
                        secondcolumn = 3;
                    } else if (type1 == BoundaryCondition.STAG_TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T0;
                        secondcolumn = 1;
                    } else if (type2 == BoundaryCondition.STAG_TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T0;
                        secondcolumn = 2;
                    } else if (type3 == BoundaryCondition.STAG_TEMPERATURE) {
                        proptype = BoundaryCondition.RHO_T0;
                        secondcolumn = 3;
                    }
                } else {
                    // Without density, pressure must be present and becomes the first state
                    // column.
                    if (type1 == BoundaryCondition.PRESSURE) firstcolumn = 1;
                    else if (type2 == BoundaryCondition.PRESSURE) firstcolumn = 2;
                    else if (type3 == BoundaryCondition.PRESSURE) firstcolumn = 3;
                    if (firstcolumn > 0) {
                        if (type1 == BoundaryCondition.TEMPERATURE) secondcolumn = 1;
                        else if (type2 == BoundaryCondition.TEMPERATURE) secondcolumn = 2;
                        else if (type3 == BoundaryCondition.TEMPERATURE) secondcolumn = 3;
                    }
                    // Without density, the only accepted pair is pressure plus temperature. Any
                    // other pair leaves proptype at -1 and is rejected below.
                    if (secondcolumn > 0) proptype = BoundaryCondition.P_T;
                }
                // invalid set of state properties.
                if (proptype < 0) {
                    // Density with no partner among pressure, temperature and their stagnation
                    // forms also ends up here.
                    JOptionPane.showMessageDialog(this, "not a valid combination of state properties.",
                        "Format Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // first column is time.
                boolean[] mask = {true, true, true, true};
                // Column speedcolumn holds the Mach number or velocity and is parsed with mask
                // false, while time and the two state columns are parsed with mask true. With both
                // inflow boxes at 1 and 2 and Mach in box 4, the mask becomes
                // {true, true, true, false}.
                mask[speedcolumn] = false;
                try {
                    double[][] data = CFDFile.parseString(mask, false, datafield.getText());
                    // firstcolumn and secondcolumn are column numbers (1 to 3) matching boxes 2 to
                    // 4; column 0 is always time. Example: density, pressure, velocity passes
                    // data[1] and data[2] as the states and data[3] as the speed, with proptype
                    // RHO_P.
                    bc.setTimeVariable(data[0], proptype, speedtype, data[firstcolumn], data[secondcolumn], data[speedcolumn]);
                    // On success isok is set but this path leaves the dialog open; close or the
                    // window's close control hides it.
                    isok = true;
                } catch (Exception ex) {
                    if (ex.getMessage() == "small")
                        JOptionPane.showMessageDialog(this, "state properties cannot be negative.",
                            "Format Error", JOptionPane.ERROR_MESSAGE);
                    else JOptionPane.showMessageDialog(this, "invalid number format.",
                        "Format Error", JOptionPane.ERROR_MESSAGE);
                    // A failed parse returns without touching isok, so it keeps its previous
                    // value.
                    return;
                }
            }
        } else if (source == cancelbutton) {
            hide();
        } else if (source == importbutton) {
            File file;
            try {
                // The chooser belongs to the parent GUI, so the tooltip and the two filters added
                // here are only temporary.
                gui.jfc.setApproveButtonToolTipText("import time-dependent boundaries");
                ExampleFileFilter filter1 = new ExampleFileFilter("txt", "text files");
                gui.jfc.addChoosableFileFilter(filter1);
                ExampleFileFilter filter2 = new ExampleFileFilter("dat", "data files");
                gui.jfc.addChoosableFileFilter(filter2);
                int returnVal = gui.jfc.showDialog(this, "Import");
                // Any other result, the approve option, falls through to read the selected file.
                if ((returnVal == JFileChooser.CANCEL_OPTION) || (returnVal == JFileChooser.ERROR_OPTION))
                    return;
                file = gui.jfc.getSelectedFile();
            } catch (HeadlessException ex) {
                JOptionPane.showMessageDialog(this, "Cannot Select File: No Keyboard/Mouse Support.",
                    "System Error", JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                // This block runs on every exit, including the cancel return and the headless
                // error, so the shared chooser never keeps these filters or this tooltip between
                // imports.
                gui.jfc.resetChoosableFileFilters();
                gui.jfc.setApproveButtonToolTipText(null);
            }
            try {
                // The imported text only replaces the text area; nothing is parsed or set until
                // Set Boundary is pressed. A read failure shows the exception's message and leaves
                // the old text in place.
                datafield.setText(CFDFile.parseFile(file));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(),
                    "File Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }
    public void windowOpened(WindowEvent e) {}
    /**
     * With DO_NOTHING_ON_CLOSE set, this is the only close handling; it hides rather than
     * disposes, the same as the close button.
     */
    public void windowClosing(WindowEvent e) {hide();}
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}

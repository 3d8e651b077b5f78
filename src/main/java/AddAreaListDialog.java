/*
 * Lets the user import tabulated area data, given as {x, A(x)} pairs, into a PhysicalModel1D. The
 * data comes either from a chosen file or from text pasted into a TextAreaDialog. Both paths parse
 * through CFDFile, where the header checkbox decides whether the first line is skipped, then pass
 * the two resulting rows to addAreaArrayPoints and refresh the import count and summary text. The
 * owning frame must be an Euler1DGUI, whose shared file chooser and securityaccess flag the dialog
 * uses. The constructor builds and shows the dialog itself, and closing it only hides it.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class AddAreaListDialog extends JDialog implements ActionListener, WindowListener {
    public static int FILE_NOT_VALID = -1;

    /**
     * Help text shown until the first successful import; each later import replaces it with a
     * count summary.
     */
    String defaulttext = "click ADD to add a new data point file defining area.  " +
        "This must be a file containing {x, A(x)} pairs separated by non-alphanumeric characters.\n" +
        "click COPY to paste data into a text window.";
    JLabel areanumlabel;
    JCheckBox headercheck;
    JTextField areanumfield;
    JTextArea commentarea;
    JButton addbutton, copybutton, donebutton;

    /**
     * May be null; the constructor then disables every input control, so actionPerformed can only
     * be reached through Done.
     */
    PhysicalModel1D pm1d = null;
    Euler1DGUI gui = null;

    public AddAreaListDialog(Frame f, String title, boolean modal, 
                             PhysicalModel1D pm1d) {
        super(f, title, modal);
        this.pm1d = pm1d;
        // Throws ClassCastException unless the owner is an Euler1DGUI; gui supplies the shared
        // file chooser jfc and the securityaccess flag.
        gui = (Euler1DGUI) f;

	// Closing from the title bar does not dispose the dialog; windowClosing below hides it
	// instead, matching Done.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(this);
        setSize(400, 300);
	// setSize must come first so getSize reports 400x300 here; the location is half the size
	// difference, e.g. an 800x600 frame gives (200, 150).
	setLocation((f.getSize().width/2) - (this.getSize().width/2), (f.getSize().height/2) - (this.getSize().height/2));

        areanumlabel = new JLabel("# current area lists:");
        areanumfield = new JTextField(10);
        areanumfield.setEditable(false);
        areanumfield.setHorizontalAlignment(SwingConstants.CENTER);
        headercheck = new JCheckBox("neglect 1st line of file (header)");

        commentarea = new JTextArea(defaulttext, 50, 25);
        commentarea.setEditable(false);
        commentarea.setLineWrap(true);
        commentarea.setWrapStyleWord(true);
        JScrollPane scroller = new JScrollPane(commentarea,
                                               ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        addbutton = new JButton("Add File");
        addbutton.setMnemonic(KeyEvent.VK_A);
        addbutton.addActionListener(this);

        copybutton = new JButton("Copy Points");
        copybutton.setMnemonic(KeyEvent.VK_C);
        copybutton.addActionListener(this);

        donebutton = new JButton("Done");
        donebutton.setMnemonic(KeyEvent.VK_D);
        donebutton.addActionListener(this);

        // Without securityaccess the file path is unavailable and points can only be pasted
        // through Copy Points.
        if(!gui.securityaccess)
            addbutton.setEnabled(false);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        (this.getContentPane()).setLayout(gridbag);

        c.insets = new Insets(5, 5, 5, 5);

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weighty = 0.0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridx = GridBagConstraints.RELATIVE; 
        c.weightx = 0.0;
        c.ipadx = 0;
        c.ipady = 0;

        gridbag.setConstraints(areanumlabel, c);
        this.getContentPane().add(areanumlabel);

        // REMAINDER ends the row, so the label and count field share the first row and the
        // checkbox gets a row of its own.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(areanumfield, c);
        this.getContentPane().add(areanumfield);

        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(headercheck, c);
        this.getContentPane().add(headercheck);

        c.gridwidth = 1;
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;
        // The scroller is the only component with nonzero weight, so it absorbs any extra space
        // when the dialog grows.
        c.weightx = 1.0;
        c.weighty = 1.0;
        gridbag.setConstraints(scroller, c);
        this.getContentPane().add(scroller);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.NONE;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        gridbag.setConstraints(addbutton, c);
        this.getContentPane().add(addbutton);

        gridbag.setConstraints(copybutton, c);
        this.getContentPane().add(copybutton);

        gridbag.setConstraints(donebutton, c);
        this.getContentPane().add(donebutton);

        // With a model, the field starts at its current import count; without one, only Done and
        // the window close stay active and the count field stays blank.
        if (pm1d != null) {
            int areanum = pm1d.getN(PhysicalModel1D.AREA_IMPORT);
            areanumfield.setText(Integer.toString(areanum));
        } else {
            addbutton.setEnabled(false);
            copybutton.setEnabled(false);
            headercheck.setEnabled(false);
        }
        // For a modal dialog this call blocks until the dialog is hidden, so the constructor
        // returns only after Done or a window close.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        boolean worked[] = {false, true};
        if (source == addbutton) {
            try {
                // jfc is shared with the owning frame, so the finally block undoes the tooltip and
                // the two filters added here whatever the outcome.
                gui.jfc.setApproveButtonToolTipText("get area from this file");
                ExampleFileFilter filter = new ExampleFileFilter("txt", "text files");
                gui.jfc.addChoosableFileFilter(filter);
                filter = new ExampleFileFilter("dat", "data files");
                gui.jfc.addChoosableFileFilter(filter);

                int ret = gui.jfc.showDialog(this, "Add");
                if(ret == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = gui.jfc.getSelectedFile();

                    try {
                        // The checkbox state is read at click time; any exception from parsing or
                        // adding is shown as a File Error and leaves the count field and summary
                        // text as they were.
                        double points[][] = CFDFile.parseFile(worked,
                                headercheck.isSelected(), selectedFile);
                        
                        // Row 0 and row 1 of the parsed array are passed as the two arguments in
                        // that order; the count is read back only after this call returns.
                        pm1d.addAreaArrayPoints(points[0], points[1]);

                        int areanum = pm1d.getN(PhysicalModel1D.AREA_IMPORT);
                        areanumfield.setText(Integer.toString(areanum));

                        // The current import count also serves as the index argument to
                        // getAreaImportLength when reporting how many points were imported.
                        String N = Integer.toString(pm1d.getAreaImportLength(
                                    pm1d.getN(PhysicalModel1D.AREA_IMPORT)));
                    
                        commentarea.setText("area array added successfully.\n"
                                            + N + " points imported.\n"
                                            + "\ncontinue to add arrays with"
                                            + " the buttons to the right.");
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, e.getMessage(),
                                "File Error", 
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch(HeadlessException e) {
                // showDialog throws this when the environment has no display, keyboard or mouse.
                JOptionPane.showMessageDialog(this,
                        "Cannot Select File: No Keyboard" +
                        "/Mouse Support.", "System Error",
                        JOptionPane.ERROR_MESSAGE);
            } finally {
                gui.jfc.resetChoosableFileFilters();
                gui.jfc.setApproveButtonToolTipText(null);
            }
        } else if (source == copybutton) {
            // Pasted text goes through the same parse-and-add steps as a file, with the same
            // header checkbox; nothing happens unless the text dialog reports OK.
            TextAreaDialog dialog = new TextAreaDialog(gui,
                    "Copy & Paste Area Points", true, TextAreaDialog.COPY_MODE, " ");

            if(dialog.getIsOK()) {
                try {
                    double points[][] = CFDFile.parseString(worked,
                            headercheck.isSelected(), dialog.getText());
                    pm1d.addAreaArrayPoints(points[0], points[1]);
                    int areanum = pm1d.getN(PhysicalModel1D.AREA_IMPORT);
                    areanumfield.setText(Integer.toString(areanum));

                    String N = Integer.toString(pm1d.getAreaImportLength(
                                pm1d.getN(PhysicalModel1D.AREA_IMPORT)));
                    commentarea.setText("area array added successfully.\n"
                                    + N + " points imported.\n"
                                    + "\ncontinue to add arrays with"
                                    + " the buttons to the right.");
                } catch (Exception e) {
                    // Parse or add failures on this path appear as a Format Error instead of a
                    // File Error.
                    JOptionPane.showMessageDialog(this, e.getMessage(),
                            "Format Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (source == donebutton) {
            // Only hides the dialog, so it keeps its references to gui and pm1d.
            hide();
        }
    }

    public void windowOpened(WindowEvent j) {}
    public void windowClosing(WindowEvent j) {hide();}
    public void windowClosed(WindowEvent j) {}
    public void windowIconified(WindowEvent j) {}
    public void windowDeiconified(WindowEvent j) {}
    public void windowActivated(WindowEvent j) {}
    public void windowDeactivated(WindowEvent j) {}
}

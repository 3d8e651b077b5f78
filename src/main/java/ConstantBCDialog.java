/*
 * Edits the steady values of a BoundaryCondition in a dialog whose controls depend on the
 * condition's boundary type. The constructor picks which fields are enabled and pre-filled, then
 * setupDialog lays them out and shows the dialog. On OK, actionPerformed parses the enabled fields
 * and writes them back in one setSteadyVariable call, setting isok. Cancel and the window close
 * button only hide the dialog, leaving isok false. Callers read getIsOK once the dialog is hidden
 * to learn whether the condition changed.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A simple dialog for setting constant boundary conditions given to
    a Euler1D model.
    @see Euler1D
*/
public class ConstantBCDialog extends JDialog
    implements ActionListener, WindowListener {

    /**
     * The selected index of this list is passed to setSteadyVariable as the property selection,
     * and the stored selection is compared with BoundaryCondition.P_T, RHO_P and the others when
     * pre-filling, so the entry order ties to those constants.
     */
    public static String[] inflowstates =
	{"pressure, temperature", 
	 "density, pressure",
	 "density, temperature",
	 "density, stag. pressure", 
	 "density, stag. temperature"};
    public static String[] backpresstates =
	{"pressure"};
    /**
     * A combo index plus BoundaryCondition.OFFSET is the speed type stored in the condition; for
     * example, index 1 ("velocity") is stored as OFFSET + 1.
     */
    public static String[] speeds =
	{"Mach", "velocity"};

    BoundaryCondition bc;

    /**
     * Becomes true only after a successful OK; it stays false on cancel or window close.
     */
    boolean isok;
    Box buttonpanel;
    JButton okbutton, cancelbutton;
    JPanel p_panel, v_panel;
    JComboBox p1box, vbox;
    JTextField p1field, p2field, vfield;

    /** create the dialog.
    */
    public ConstantBCDialog(Frame frame, String title, boolean modal,
			    BoundaryCondition bc) {
	super(frame, title, modal);
	isok = false;

	this.bc = bc;

	// setup content of dialog

	if (this.bc.getBoundaryType() == BoundaryCondition.BACKPRESSURE) {
	    // Only pressure is editable for back pressure: p2field, vbox and vfield are disabled, so
	    // actionPerformed leaves p2 and v at 0.0 and passes speed type OFFSET + 0, because the
	    // disabled vbox still reports index 0.
	    p1box = new JComboBox(backpresstates);
	    p1field = new JTextField(12);     
	    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.PRESSURE)));
	    p2field = new JTextField(12);      p2field.setEnabled(false);
	    vbox = new JComboBox(speeds);
	    vfield = new JTextField(12);
	    vbox.setEnabled(false);
	    vfield.setEnabled(false);
	} else if (this.bc.getBoundaryType() == BoundaryCondition.INFLOW) {
	    p1box = new JComboBox(inflowstates);
	    p1field = new JTextField(12);     
	    p2field = new JTextField(12);    
	    vbox = new JComboBox(speeds);
	    vfield = new JTextField(12);

	    // Fields are pre-filled only when a property pair and a speed type have already been
	    // chosen; otherwise they start empty for the user to choose and fill.
	    if (this.bc.getPropSelection() >= 0 && 
		this.bc.getSpeedType() >= BoundaryCondition.OFFSET) {
		int ps = this.bc.getPropSelection();
		p1box.setSelectedIndex(ps);
		// The stored pair decides which steady values fill the two fields: pressure comes first
		// for P_T, and density comes first for every other pair.
		if (ps == BoundaryCondition.P_T) {
		    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.PRESSURE)));
		    p2field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.TEMPERATURE)));
		} else if (ps == BoundaryCondition.RHO_P) {
		    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.RHO)));
		    p2field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.PRESSURE)));
		} else if (ps == BoundaryCondition.RHO_T) {
		    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.RHO)));
		    p2field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.TEMPERATURE)));
		} else if (ps == BoundaryCondition.RHO_P0) {
		    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.RHO)));
		    p2field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.STAG_PRESSURE)));
		} else if (ps == BoundaryCondition.RHO_T0) {
		    p1field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.RHO)));
		    p2field.setText(Double.toString(this.bc.getSteadyValue(BoundaryCondition.STAG_TEMPERATURE)));
		}	
		// The stored speed type is OFFSET-based, so subtracting OFFSET recovers the combo index.
		vbox.setSelectedIndex(this.bc.getSpeedType() - BoundaryCondition.OFFSET);
		
		// The speed type code itself is the key for the steady speed value.
		vfield.setText(Double.toString(this.bc.getSteadyValue(this.bc.getSpeedType()) ));
	    } // otherwise the boundary condition type is undefined and every control stays enabled
	}
	// This runs last because setupDialog ends with setVisible(true); for a modal dialog that call
	// blocks until hide, so the constructor returns only after the user closes the dialog.
	setupDialog(frame);
    }

    /** setup the visuals of the dialog. */
    protected void setupDialog(Frame frame) {
	// Closing is routed through windowClosing, which hides the dialog instead of disposing it.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(325, 275);
	setResizable(false);
        // This centers the dialog on the frame, using the size set just above, so setSize must
        // come first.
        setLocation(frame.getX() + frame.getSize().width/2 - getSize().width/2,
                    frame.getY() + frame.getSize().height/2 - getSize().height/2);
	// One GridBagLayout serves the content pane and both panels, and setConstraints stores its own
	// copy of c for each component, so c can be changed between calls.
	GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

	// state panel for the dialog
	p_panel = new JPanel();
	p_panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "State Properties"));
	p_panel.setLayout(gridbag);
	// speed panel for the dialog
	v_panel = new JPanel();
	v_panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Speed Parameters"));
	v_panel.setLayout(gridbag);

	// buttons for the dialog
	buttonpanel = Box.createHorizontalBox();
	okbutton = new JButton("OK");
	cancelbutton = new JButton("cancel");

	// add everything in the approriate positions
	getContentPane().setLayout(gridbag);

	c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 0.0;
        c.gridy = GridBagConstraints.RELATIVE;
	c.gridx = GridBagConstraints.RELATIVE;
	c.weightx = 1.0;
	c.ipadx = 0;
	c.ipady = 0;

        // make the state properties panel
        c.gridwidth = GridBagConstraints.REMAINDER;
        // p1box fills its own row through REMAINDER; p1field and p2field then share the next row,
        // which p2field ends.
        gridbag.setConstraints(p1box, c);
        p_panel.add(p1box);
        c.gridwidth = 1;
        gridbag.setConstraints(p1field, c);
        p_panel.add(p1field);
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(p2field, c);
        p_panel.add(p2field);
        
	// make the speed parameters panel
        c.gridwidth = 1;
        gridbag.setConstraints(vbox, c);
        v_panel.add(vbox);
	c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(vfield, c);
        v_panel.add(vfield);

	// add the buttons

	buttonpanel.add(Box.createHorizontalGlue());
	buttonpanel.add(okbutton);
	buttonpanel.add(Box.createHorizontalGlue());
	buttonpanel.add(cancelbutton);
	buttonpanel.add(Box.createHorizontalGlue());

	// add the three panels
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.weighty = 0;
	gridbag.setConstraints(p_panel, c);
 	getContentPane().add(p_panel);
	gridbag.setConstraints(v_panel, c);
	getContentPane().add(v_panel);

	// add the buttons
        c.gridwidth = GridBagConstraints.REMAINDER;
	// weighty 1 gives the button row all the spare height, and SOUTH pins it to the bottom edge.
	c.weighty = 1;
        c.anchor = GridBagConstraints.SOUTH;
        c.fill = GridBagConstraints.HORIZONTAL;

        gridbag.setConstraints(buttonpanel, c);
	getContentPane().add(buttonpanel);

	// add action listeners
	okbutton.addActionListener(this);
        cancelbutton.addActionListener(this);
        addWindowListener(this);
	p1box.addActionListener(this);
	vbox.addActionListener(this);
	
        setVisible(true);
    }

    /**  return if the user prematurely closed the dialog.
	 @return false if the user closed the dialog prematurely.
	 */
    public boolean getIsOK() {
       return isok;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
	
        if (source == okbutton) {
	    // p1 and p2 go through the getDouble overload that takes nozeros, while v uses the plain
	    // overload.
	    Double nozeros = new Double(0.0);
	    double p1 = 0.0;
	    double p2 = 0.0;
	    double v = 0.0;

	    try {
		// Disabled fields are not parsed and keep 0.0.
		if (p1field.isEnabled()) p1 = Euler1DGUI.getDouble(p1field.getText(), nozeros, null);
		if (p2field.isEnabled()) p2 = Euler1DGUI.getDouble(p2field.getText(), nozeros, null);
		if (vfield.isEnabled()) v = Euler1DGUI.getDouble(vfield.getText());
		
		// This is reached only when every parse succeeded, so a bad entry leaves bc untouched.
		bc.setSteadyVariable(p1, p2, p1box.getSelectedIndex(), v, vbox.getSelectedIndex()+BoundaryCondition.OFFSET);
		
		isok = true;
		// hide ends the blocking setVisible call in setupDialog.
		hide();
	    } catch (NumberFormatException e) {
		// Either message leaves the dialog open so the user can correct the entry and press OK
		// again.
		if (e.getMessage() == "small") {
		    JOptionPane.showMessageDialog(this, 
						  "state properties cannot be negative.",
						  "Format Error",
						  JOptionPane.ERROR_MESSAGE);
		} else {
		    JOptionPane.showMessageDialog(this, 
						  "invalid number format.",
						  "Format Error",
						  JOptionPane.ERROR_MESSAGE);
		}
	    }
	} else if (source == cancelbutton) {
	    // Cancel hides the dialog without touching bc, so isok stays false.
	    hide();
	}
    }

    /** empty windowListener method implementation. */
    public void windowOpened(WindowEvent event) {
    }
    
    /** windowListener method implementation. */
    public void windowClosing(WindowEvent event) {
	// The window close button acts like cancel.
	hide();
    }

  public void windowClosed(WindowEvent event) {
  }
 
   public void windowIconified(WindowEvent event) {
  }

   public void windowDeiconified(WindowEvent event) {
  }

   public void windowActivated(WindowEvent event) {
  }
 
  public void windowDeactivated(WindowEvent event) {
  }

}

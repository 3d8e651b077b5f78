/*
 * Shows one entry at a time from a list held in the PhysicalModel1D and lets the user delete it;
 * removetype picks the list: segment dividers, area rules or imported area arrays. The constructor
 * builds the widgets, picks the spinner range from pm1d.getN(removetype), lays everything out and
 * shows the dialog. Moving the 1-based spinner index refreshes the read-only text through
 * stateChanged. REMOVE calls the matching pm1d remove method, then pulls the index and maximum
 * back inside the new count and disables the controls once nothing removable is left. OK and
 * window closing only hide the dialog.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RemoveSegmentDialog extends JDialog implements ActionListener, WindowListener, ChangeListener {
	JLabel segmentlabel;
	JSpinner segmentspinner;
	JLabel xlabel;
	JScrollPane xscroll;
	JTextArea xfield;
	JButton removebutton;
	JButton okbutton;
	
	Euler1DGUI gui;
	PhysicalModel1D pm1d;
	int removetype;
	
	public RemoveSegmentDialog(Frame f, String title, boolean modal, PhysicalModel1D pm1d, int removetype) {
		super(f, title, modal);
		
		// The owner frame must be an Euler1DGUI, or this cast throws ClassCastException.
		gui=(Euler1DGUI)f;
		
		this.pm1d = pm1d;
		this.removetype = removetype;
		
		// Closing is routed to windowClosing, which hides the dialog rather than letting Swing
		// dispose it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		
		setSize(400,250);
		setLocation(f.getSize().width/2 - getSize().width/2, 
				f.getSize().height/2 - getSize().height/2);

		Container content = getContentPane();
		
		/* create the elements */
		segmentlabel = new JLabel("remove:");
		xfield = new JTextArea(3,12);
		xscroll = new JScrollPane(xfield, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
						  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		xfield.setEditable(false);
		xfield.setLineWrap(true);
		xfield.setWrapStyleWord(true);
		
		removebutton = new JButton("REMOVE");
		removebutton.addActionListener(this);
		okbutton = new JButton("OK");
		okbutton.setMnemonic(KeyEvent.VK_K);
		okbutton.addActionListener(this);
		
		/* nothing to remove: no entries at all, or only the last segment divider left */
		if(pm1d.getN(removetype) <= 1 && !(pm1d.getN(removetype) > 0 && removetype != PhysicalModel1D.SEGMENT_DIVIDER)) {
			segmentspinner = new JSpinner(new SpinnerNumberModel(1,1,1,1));
			segmentspinner.setEnabled(false);
			removebutton.setEnabled(false);
		}
		else {
			// The spinner index is 1-based and runs from 1 to the current entry count.
			segmentspinner = new JSpinner(new SpinnerNumberModel(1,1,pm1d.getN(removetype),1));
		}
		
		// The listener is registered after the model is built, so any later value change refreshes
		// the text, including the setValue call in actionPerformed.
		segmentspinner.addChangeListener(this);
		
		if(removetype == PhysicalModel1D.SEGMENT_DIVIDER) {
			xlabel = new JLabel("@X location");
		} else if(removetype == PhysicalModel1D.AREA_RULE) {
			xlabel = new JLabel("A(x) = ");
		} else {
			xlabel = new JLabel("# points = ");
		}
		
		//init
		xfield.setText(pm1d.getText(removetype, ((SpinnerNumberModel)segmentspinner.getModel()).getNumber().intValue()));

		/* set the layout up */		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		content.setLayout(gridbag);
		c.insets = new Insets(10,10,10,10);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0;
		
		gridbag.setConstraints(segmentlabel, c);
		content.add(segmentlabel);
		// REMAINDER ends the grid row. This gives a label+spinner row and a label+text row, and
		// because gridwidth is never reset, each button gets a row of its own.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(segmentspinner, c);
		content.add(segmentspinner);
		c.gridwidth = 1;
		gridbag.setConstraints(xlabel, c);
		content.add(xlabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(xscroll, c);
		content.add(xscroll);

		gridbag.setConstraints(removebutton, c);
		content.add(removebutton);
		gridbag.setConstraints(okbutton, c);
		content.add(okbutton);
		
		// For a modal dialog, show blocks the caller until OK or window closing calls hide.
		show();
	}
	
	public void actionPerformed(ActionEvent e) {
		/* button hits */
		Object o=e.getSource();
		SpinnerNumberModel model = (SpinnerNumberModel)segmentspinner.getModel();
		
		if(o==removebutton) {
			if(removetype == PhysicalModel1D.SEGMENT_DIVIDER) {
				pm1d.removeSegmentDivider(model.getNumber().intValue());
			}
			if(removetype == PhysicalModel1D.AREA_RULE) {
				pm1d.removeAreaRule(model.getNumber().intValue());
			}
			if(removetype == PhysicalModel1D.AREA_IMPORT) {
				pm1d.removeAreaArrayPoints(model.getNumber().intValue());
			}
			
			/* if the last element was removed, step the index back; otherwise refresh the text */
			if(model.getNumber().intValue() > pm1d.getN(removetype)) {
				model.setValue(new Integer(pm1d.getN(removetype)));
			} else {
				xfield.setText(pm1d.getText(removetype, model.getNumber().intValue()));
			}
			
			
			// The maximum is lowered after the value has been clamped, so the value never sits
			// above it.
			model.setMaximum(new Integer(pm1d.getN(removetype)));
			// Uses the same rule as the constructor: nothing left, or only the final segment
			// divider left.
			if((pm1d.getN(removetype) == 0) || (pm1d.getN(removetype) == 1 && removetype == PhysicalModel1D.SEGMENT_DIVIDER) ) {
				removebutton.setEnabled(false);
				segmentspinner.setEnabled(false);
			}
		}
		else if(o==okbutton) {
			hide();
		}
	}
	
	public void windowOpened(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {
		hide();
	}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() == segmentspinner) {
			xfield.setText(pm1d.getText(removetype, ((SpinnerNumberModel)segmentspinner.getModel()).getNumber().intValue()));
		}
	}
}

/*
 * Lets the user edit the gas constant and specific heat ratio in a dialog that opens filled in
 * with the values passed to the constructor. The constructor shows the dialog itself, so a caller
 * using it modally reads the outcome afterwards: getIsOK tells whether OK was accepted, and getR
 * and getGamma return the stored values. Pressing OK parses both fields through
 * Euler1DGUI.getDouble; a NumberFormatException keeps the dialog open with an error message,
 * otherwise the new values are stored and the dialog hides. Cancel and the close box hide it with
 * isok still false.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * EulerFluidPropDialog
 * 
 * A dialog for setting the fluid properties for the quasi-1D Euler code.
 */
public class EulerFluidPropDialog extends JDialog implements ActionListener, WindowListener {

	JButton okbutton;
	JButton cancelbutton;
	Box buttonpanel;
	JPanel panel;
	JLabel gasconstantlabel;
	JLabel gammalabel;
	JTextField gasconstantfield;
	JTextField gammafield;
	/**
	 * Starts false and becomes true only after OK parses both fields; Cancel and the close box
	 * leave it false.
	 */
	boolean isok;

	/**
	 * Hold the constructor's values until OK succeeds, so after Cancel the getters return exactly
	 * what was passed in.
	 */
	double R, gamma;

	public EulerFluidPropDialog(Frame frame, String title, boolean modal, double r, double gamma) {
		super(frame, title, modal);
		isok = false;

		R = r;
		this.gamma = gamma;

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(325, 275);
		setResizable(false);
		// Centered from the frame's size alone, e.g. an 800x600 frame gives (238, 163).
		setLocation(frame.getSize().width / 2 - getSize().width / 2, frame.getSize().height
				/ 2 - getSize().height / 2);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// initialize all objects
		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Fluid Properties"));
		panel.setLayout(layout);

		gasconstantlabel = new JLabel("gas constant = ");
		gasconstantfield = new JTextField(10);
		gasconstantfield.setText(Double.toString(R));
		gammalabel = new JLabel("specific heat ratio = ");
		gammafield = new JTextField(10);
		gammafield.setText(Double.toString(this.gamma));

		buttonpanel = Box.createHorizontalBox();
		okbutton = new JButton("OK");
		cancelbutton = new JButton("cancel");

		// One GridBagLayout instance lays out both the inner panel and the content pane;
		// setConstraints records constraints per component, so sharing it works because each
		// component is added to only one of the two containers.
		getContentPane().setLayout(layout);
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridheight = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weighty = 1.0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.weightx = 1.0;
		constraints.ipadx = 0;
		constraints.ipady = 0;

		// The label takes one cell and the field, with REMAINDER, ends the row, giving a
		// two-column label/field grid.
		constraints.gridwidth = 1;
		layout.setConstraints(gasconstantlabel, constraints);
		panel.add(gasconstantlabel);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(gasconstantfield, constraints);
		panel.add(gasconstantfield);
		constraints.gridwidth = 1;
		layout.setConstraints(gammalabel, constraints);
		panel.add(gammalabel);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(gammafield, constraints);
		panel.add(gammafield);

		// Glue before, between and after the buttons spreads the free width equally, keeping OK
		// and cancel evenly spaced.
		buttonpanel.add(Box.createHorizontalGlue());
		buttonpanel.add(okbutton);
		buttonpanel.add(Box.createHorizontalGlue());
		buttonpanel.add(cancelbutton);
		buttonpanel.add(Box.createHorizontalGlue());

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weighty = 1;
		layout.setConstraints(panel, constraints);
		getContentPane().add(panel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weighty = 0;
		// The button row fills the full width so the glue has room to spread the buttons.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(buttonpanel, constraints);
		getContentPane().add(buttonpanel);

		okbutton.addActionListener(this);
		cancelbutton.addActionListener(this);
		addWindowListener(this);
		setVisible(true);
	}

	// If user pressed okay, this method returns ok = true
	public boolean getIsOK() {
		return isok;
	}

	public double getR() {
		return R;
	}

	public double getGamma() {
		return gamma;
	}

	/**
	 * Returns true whenever it returns at all; bad input is reported only through the exception,
	 * which actionPerformed catches.
	 */
	protected boolean validateData() throws NumberFormatException {

		Double d = new Double(0);

		// convert and check values
		double r = Euler1DGUI.getDouble(gasconstantfield.getText(), d, null);
		// The gas constant goes into a local first and R is assigned only after gamma also parses,
		// so if either conversion throws, neither stored value changes.
		gamma = Euler1DGUI.getDouble(gammafield.getText(), d, null);
		R = r;

		return true;
	}

	public void actionPerformed(ActionEvent event) {
		// Any other source, which here can only be the cancel button, hides the dialog without
		// parsing anything.
		if (event.getSource() == okbutton) {
			try {
				if (validateData()) {
					isok = true;
					hide();
				}
			} catch (NumberFormatException e) {
				// One of two error texts is chosen from the exception's message; in both cases the
				// dialog stays open and the stored values are unchanged.
				if (e.getMessage() == "small")
					JOptionPane.showMessageDialog(this,
							"R and gamma cannot be negative.",
							"Format Error",
							JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(this,
							"invalid number format.",
							"Format Error",
							JOptionPane.ERROR_MESSAGE);
			}
		} else
			hide();
	}

	public void windowOpened(WindowEvent event) {
	}

	public void windowClosing(WindowEvent event) {
		// Closing the window behaves like Cancel: isok stays false.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 1-D Euler program options dialog
 */
public class EulerOptionDialog extends JDialog 
	implements ActionListener, WindowListener, ItemListener {
	/**
	 * Options dialog with three tabs: scaling values, line colors and image quality. The fields
	 * hold the values accepted last and are read back through the getters after the dialog hides.
	 */
	Box buttonpanel;
	JButton okbutton;
	JButton cancelbutton;
	JPanel panel;
	JLabel densitylabel;
	JTextField densityfield;
	JLabel velocitylabel;
	JTextField velocityfield;
	JLabel lengthlabel;
	JTextField lengthfield;
	JLabel temperaturelabel;
	JTextField temperaturefield;
	JPanel colorpanel;
	JColorChooser linecolors;
	JRadioButton line1radio;
	JRadioButton line2radio;
	JRadioButton line3radio;
	JTabbedPane mainpane;
	double density;
	double velocity;
	double length;
	double temperature;
	/**
	 * Always three entries, indexed 0 to 2 for lines 1 to 3, so getColor accepts only 0, 1 or 2.
	 */
	Color [] colormatrix;	// holds the colors
	int current = 0;		// index of the line whose color is being edited
	JPanel imagepanel;
	JLabel jpeglabel;
	JSlider jpegslider;
	float quality;
	/**
	 * This becomes true only after OK passes validation. Cancel and the window close box leave it
	 * false.
	 */
	boolean isok = false;

	/**
	 * Sets up the option dialog box.
	 */
	public EulerOptionDialog(Frame parent, String title, boolean modal,
							double density, double velocity, double length, double temperature,
							Color line1Color, Color line2Color, Color line3Color, float quality) {
										
		// The parent must be non-null, because its size is used below to center the dialog.
		super(parent, title, modal);

		// scaling parameters
		this.density = density;
		this.velocity = velocity;
		this.length = length;
		this.temperature = temperature;

		// colors
		colormatrix = new Color[3];
		colormatrix[0] = line1Color;
		colormatrix[1] = line2Color;
		colormatrix[2] = line3Color;

		// image params
		this.quality = quality;

		// set up frame
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The size must be set before the location, because centering uses this dialog's own size.
		// For example, a 800x600 parent gives an offset of (200, 125).
		this.setSize(400, 350);
		this.setResizable(false);
		this.setLocation((parent.getSize().width)/2-(this.getSize().width)/2,
						(parent.getSize().height)/2-(this.getSize().height)/2);

		mainpane = new JTabbedPane();

		// set up dimensionless params pane
		setUpDimensionless();
		mainpane.addTab("Scaling", null, new JScrollPane(panel),
							"sets up nondimensionalization");

		// set up colors pane
		setUpColorPanel();
		mainpane.addTab("Colors", null, new JScrollPane(colorpanel),
						"sets up graph coloring");
		// set up first color
		linecolors.setColor(colormatrix[0]);

		// set up Images pane
		setUpImagePanel();
		mainpane.addTab("Images", null, new JScrollPane(imagepanel),
			      "sets up image options");

		// set up buttons
		this.getContentPane().setLayout(new BorderLayout());
		buttonpanel = Box.createHorizontalBox();

		okbutton = new JButton("OK");
		cancelbutton = new JButton("cancel");

		// add button to button panel
		buttonpanel.add(Box.createHorizontalGlue());
		buttonpanel.add(okbutton);
		buttonpanel.add(Box.createHorizontalGlue());
		buttonpanel.add(cancelbutton);
		buttonpanel.add(Box.createHorizontalGlue());
		// add panel to layout
		this.getContentPane().add(mainpane, BorderLayout.CENTER);
		this.getContentPane().add(buttonpanel, BorderLayout.SOUTH);
		
		// add listeners
		okbutton.addActionListener(this);
		cancelbutton.addActionListener(this);
		this.addWindowListener(this);

		// make visable
		this.setVisible(true);
	}

	/**
	 *	Sets up non-dimensionalization options
	 */
	protected void setUpDimensionless() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel = new JPanel();
		panel.setLayout(gridbag);

		// draw dimensionless parameters
		densitylabel = new JLabel("characteristic density = ");
		densityfield = new JTextField(10);
		densityfield.setText(Double.toString(density));

		velocitylabel = new JLabel("characteristic velocity = ");
		velocityfield = new JTextField(10);
		velocityfield.setText(Double.toString(velocity));

		lengthlabel = new JLabel("characteristic length = ");
		lengthfield = new JTextField(10);
		lengthfield.setText(Double.toString(length));

		temperaturelabel = new JLabel("characteristic temperature = ");
		temperaturefield = new JTextField(10);
		temperaturefield.setText(Double.toString(temperature));

		// The label takes one cell and the field ends the row with REMAINDER, giving label/field
		// pairs on four rows.
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0.0;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 0.0;
		c.ipadx = 0;
 		c.ipady = 0;

		c.gridwidth = 1;
		gridbag.setConstraints(densitylabel, c);
		panel.add(densitylabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(densityfield, c);
		panel.add(densityfield);
		c.gridwidth = 1;
		gridbag.setConstraints(velocitylabel, c);
		panel.add(velocitylabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(velocityfield, c);
		panel.add(velocityfield);
		c.gridwidth = 1;
		gridbag.setConstraints(lengthlabel, c);
		panel.add(lengthlabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(lengthfield, c);
		panel.add(lengthfield);
		c.gridwidth = 1;
		gridbag.setConstraints(temperaturelabel, c);
		panel.add(temperaturelabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(temperaturefield, c);
		panel.add(temperaturefield);
	}

	/**
	 *	Sets up coloring options
	 */
	protected void setUpColorPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		linecolors = new JColorChooser();
		// remove the first two chooser panels
		linecolors.removeChooserPanel(linecolors.getChooserPanels()[1]);
		linecolors.removeChooserPanel(linecolors.getChooserPanels()[0]);
		line1radio = new JRadioButton("line 1", true);
		line2radio = new JRadioButton("line 2");
		line3radio = new JRadioButton("line 3");
		ButtonGroup rbg = new ButtonGroup();
		rbg.add(line1radio);
		rbg.add(line2radio);
		rbg.add(line3radio);
		line1radio.addItemListener(this);
		line2radio.addItemListener(this);
		line3radio.addItemListener(this);

		// Display the selected color when the JColorChooser changes
		final JPanel preview = new JPanel();
		preview.setSize(150, 50);
		linecolors.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				preview.setBackground(linecolors.getColor());}});
		linecolors.setPreviewPanel(preview);

		JPanel radiopanel = new JPanel();
		radiopanel.setBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
		colorpanel = new JPanel();
		colorpanel.setLayout(gridbag);

		// draw panel
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 1.0;
		c.ipadx = 0;
 		c.ipady = 0;

		// All three radios go in one group, so exactly one line is being edited at a time.
		radiopanel.setLayout(new GridLayout(1,3));
		radiopanel.add(line1radio);
		radiopanel.add(line2radio);
		radiopanel.add(line3radio);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(radiopanel, c);
		colorpanel.add(radiopanel);
		gridbag.setConstraints(linecolors, c);
		colorpanel.add(linecolors);
	}

	/**
	 *	Sets up image options
	 */
	protected void setUpImagePanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		imagepanel = new JPanel();
		jpeglabel = new JLabel("JPEG Image Quality (%)");
		// The slider works in whole percent while quality is a 0–1 fraction. For example, 0.755
		// becomes 75, because the cast truncates.
		jpegslider = new JSlider(0, 0, 100, (int) (quality * 100.0f));
		jpegslider.setPaintTicks(true);
		jpegslider.setPaintLabels(true);
		jpegslider.setMinorTickSpacing(5);
		jpegslider.setMajorTickSpacing(20);
		imagepanel.setLayout(gridbag);

		// draw panel
		c.insets = new Insets(5, 5, 5, 5);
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

		gridbag.setConstraints(jpeglabel, c);
		imagepanel.add(jpeglabel);
		gridbag.setConstraints(jpegslider, c);
		imagepanel.add(jpegslider);
	}

	/**
	 * Returns a boolean indicating that the OK button was hit.
	 * @returns a boolean
 	 */
	public boolean getIsOK() {
		return isok;
	}

	/**
	 * Returns the characteristic density
	 * @returns a double
 	 */
	public double getDensity() {
		return density;
	}
	
	/**
	 * Returns the characteristic velocity
	 * @returns a double
 	 */
	public double getVelocity() {
		return velocity;
	}

	/**
	 * Returns the characteristic length
	 * @returns a double
 	 */
	public double getLength() {
		return length;
	}

	/**
	 * Returns the characteristic temperature
	 * @returns a double
 	 */
	public double getTemperature() {
		return temperature;
	}

	/**
	 * Returns a color
	 * @param an integer
	 * @returns a Color
  	 */
	public Color getColor(int i) {
		return colormatrix[i];
	}

  	/**
	 * Returns an float indicating the image quality
	 * @returns a float
	 */
	public float getQuality() {
		return quality;
	}

	/**
	 * Validates the data in the text boxes
	 * @return a boolean
	 * @throws NumberFormatException indicating an invalid format
	 */
	 protected boolean validateData() throws NumberFormatException{
		// Each parse below writes its field straight away. If a later parse throws, the earlier
		// values have already been replaced.
		Double nil = new Double(0.0);

		// parse the input strings
		density = Euler1DGUI.getDouble(densityfield.getText(), nil, null);
		velocity = Euler1DGUI.getDouble(velocityfield.getText(), nil, null);
		length = Euler1DGUI.getDouble(lengthfield.getText(), nil, null);
		temperature = Euler1DGUI.getDouble(temperaturefield.getText(), nil, null);

		// if we get this far validate worked OK
		colormatrix[current] = linecolors.getColor();

		// get the image quality
		quality = jpegslider.getValue() * 0.01f;

		return true;
	 }

	/**
	 *	Reaction to an action event.
	 *	@param <code>ActionEvent</code>
	 */
	public void actionPerformed(ActionEvent e) {
		// On OK, the dialog hides only when validation succeeds. After an error it stays open on
		// the Scaling tab.
		if (e.getSource() == okbutton) {
			// we try to validate the information, if it fails we display an
			// error dialog and do nothing with the information in the fields
			try {
				if (validateData()) {
					isok = true;
					this.hide();
				}
			} catch (NumberFormatException ex) {
				mainpane.setSelectedIndex(0);
				// This is a reference comparison against a literal, so it matches only when the
				// thrower passed this same interned string.
				if (ex.getMessage() == "small")
					JOptionPane.showMessageDialog(this, "Scaling parameters cannot "
						+ "be negative.", "Format Error", JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(this, "invalid number format.",
					"Format Error", JOptionPane.ERROR_MESSAGE);
			}
		} else
			this.hide();
	}

	/**
	 *	Reaction to a item state change to choose which color is being set.
	 *	@param <code>ItemEvent</code>
	 */
	public void itemStateChanged(ItemEvent e) {
		// The chooser's color is saved into the slot of the previous line before current moves, so
		// edits carry over when switching lines. This method also runs for deselection events, so
		// it can run twice for one switch, and the second run saves the same color again.
		colormatrix[current] = linecolors.getColor();	// save current color

		// set up receiving the next color
		if (line1radio.isSelected())
			current = 0;	// set up line 1
		else if (line2radio.isSelected())
			current = 1;	// set up line 2
		else if (line3radio.isSelected())
			current = 2;	// set up line 3
		// The chooser is loaded with the newly selected line's stored color.
		linecolors.setColor(colormatrix[current]);
	}
	/**
	 * Reaction to the window being opened.  Does nothing.
	 */
	public void windowOpened(WindowEvent e) {
	}
	/**
	 * Reaction to the window being closed.  Hides the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		// The default close operation is DO_NOTHING, so this is the only way the close box hides
		// the dialog. It behaves like Cancel.
		this.hide();
	}
	/**
	 * Reaction to the window being closed.  Does nothing.
	 */
	public void windowClosed(WindowEvent e) {}
	/**
	 * Reaction to the window being iconified.  Does nothing.
	 */
	public void windowIconified(WindowEvent e) {}
	/**
	 * Reaction to the window being deiconified.  Does nothing.
	 */
	public void windowDeiconified(WindowEvent e) {}
	/**
	 * Reaction to the window being activated.  Does nothing.
	 */
	public void windowActivated(WindowEvent e) {}
	/**
	 * Reaction to the window being deactivated.  Does nothing.
	 */
	public void windowDeactivated(WindowEvent e) {}
}

/*
 * Lets the user add analytic area rules to a PhysicalModel1D, either as a fifth-degree polynomial
 * in x or as a sum of a sine term and a cosine term, each raised to a power. The two radio buttons
 * form one group, and itemStateChanged enables only the text fields of the chosen form. Add
 * converts the fields through Euler1DGUI.getDouble, passes twelve values to addAreaRule with fixed
 * constants in place of the unused form, and then refreshes the rule count. The constructor shows
 * the dialog, and both Done and the window close only hide it.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AddAreaRuleDialog extends JDialog implements
        ActionListener, WindowListener, ItemListener {
    JPanel mainpanel;
    JLabel titlelabel, areanumlabel;
    JTextField areanumfield;

    /**
     * Coefficients of x^5 down to x^0, laid out left to right with the labels between them so the
     * row reads as the polynomial.
     */
    JRadioButton polyradio;
    JTextField x5field, x4field, x3field, x2field, x1field, x0field;
    JLabel x5label, x4label, x3label, x2label, x1label;

    /**
     * The sine term reads [a sin(w x)]^n from sinconstfield, wsinfield and expsinfield; the cosine
     * term uses the matching cos fields.
     */
    JRadioButton sinradio;
    JTextField sinconstfield, wsinfield, expsinfield,
                cosconstfield, wcosfield, expcosfield;
    JLabel sinlabel, expsinlabel, coslabel, expcoslabel;
    JLabel presinlabel, precoslabel;
    ButtonGroup rulegroup;

    Box buttonpanel;
    JButton applybutton, donebutton;

    boolean isok = false;
    Euler1DGUI gui;
    PhysicalModel1D pm1d;
    
    public AddAreaRuleDialog(Frame f, String title, boolean modal,
                             PhysicalModel1D pm1d) {
        super(f, title, modal);
        this.pm1d = pm1d;
        // Throws ClassCastException unless the owning frame is an Euler1DGUI.
        gui = (Euler1DGUI)f;

	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(this);
	// Sized before centering so getSize returns 800x450; with a 1000x700 frame the offset is (100,
	// 125).
	setSize(800, 450);
	setLocation((f.getSize().width/2) - (this.getSize().width/2), (f.getSize().height/2) - (this.getSize().height/2));

        mainpanel = new JPanel();
        titlelabel = new JLabel("Define an A(X) Rule");
        areanumlabel = new JLabel("# area rules defined ");
        areanumfield = new JTextField(10);
        areanumfield.setEditable(false);
        // pm1d is used here without a check, so a null model makes the constructor throw
        // NullPointerException.
        areanumfield.setText(Integer.toString(pm1d.getN(PhysicalModel1D.AREA_RULE)));

        // Polynomial is the starting choice; the ButtonGroup below keeps the two radios mutually
        // exclusive.
        polyradio = new JRadioButton("polynomial variation", true);
        polyradio.addItemListener(this);
        x5field = new JTextField(4);
        x5label = new JLabel("x^5 + ");
        x4field = new JTextField(4);
        x4label = new JLabel("x^4 + ");
        x3field = new JTextField(4);
        x3label = new JLabel("x^3 + ");
        x2field = new JTextField(4);
        x2label = new JLabel("x^2 + ");
        x1field = new JTextField(4);
        x1label = new JLabel("x + ");
        x0field = new JTextField(4);

        sinradio = new JRadioButton("sinusoidal variation");
        sinradio.addItemListener(this);
        presinlabel = new JLabel("[");
        sinconstfield = new JTextField(4);
        sinlabel = new JLabel("sin (");
        wsinfield = new JTextField(4);
        expsinlabel = new JLabel("x)]^");
        expsinfield = new JTextField(4);
        precoslabel = new JLabel(" + [");
        cosconstfield = new JTextField(4);
        coslabel = new JLabel("cos (");
        wcosfield = new JTextField(4);
        expcoslabel = new JLabel("x)]^");
        expcosfield = new JTextField(4);

        rulegroup = new ButtonGroup();
        rulegroup.add(polyradio);
        rulegroup.add(sinradio);

        applybutton = new JButton("Add");
        applybutton.setMnemonic(KeyEvent.VK_A);
        applybutton.addActionListener(this);

        donebutton = new JButton("Done");
        donebutton.setMnemonic(KeyEvent.VK_D);
        donebutton.addActionListener(this);

        buttonpanel = Box.createHorizontalBox();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainpanel.setLayout(gridbag);
        // Indent insets start each formula row 25 pixels in, expanded insets remove the horizontal
        // gaps so fields and labels sit together, and simple insets space the other rows.
        Insets expandedinsets = new Insets(5, 0, 5, 0);
        Insets simpleinsets = new Insets(5, 5, 5, 5);
        Insets indentinsets = new Insets(5, 25, 5, 0);

        c.insets = simpleinsets;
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

        c.insets = simpleinsets;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(titlelabel, c);
        mainpanel.add(titlelabel);

        // The EAST and WEST anchors pull the count label and field toward each other across the
        // column boundary.
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        gridbag.setConstraints(areanumlabel, c);
        mainpanel.add(areanumlabel);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(areanumfield, c);
        mainpanel.add(areanumfield);

        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(polyradio, c);
        mainpanel.add(polyradio);

        // Each field and label takes one cell, and the final field sets REMAINDER to close the
        // row, giving a x^5 + b x^4 + c x^3 + d x^2 + e x + f.
        c.insets = indentinsets;
        c.ipadx = 0;
        c.ipady = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 1;
        gridbag.setConstraints(x5field, c);
        mainpanel.add(x5field);
        c.insets = expandedinsets;
        gridbag.setConstraints(x5label, c);
        mainpanel.add(x5label);
        gridbag.setConstraints(x4field, c);
        mainpanel.add(x4field);
        gridbag.setConstraints(x4label, c);
        mainpanel.add(x4label);
        gridbag.setConstraints(x3field, c);
        mainpanel.add(x3field);
        gridbag.setConstraints(x3label, c);
        mainpanel.add(x3label);
        gridbag.setConstraints(x2field, c);
        mainpanel.add(x2field);
        gridbag.setConstraints(x2label, c);
        mainpanel.add(x2label);
        gridbag.setConstraints(x1field, c);
        mainpanel.add(x1field);
        gridbag.setConstraints(x1label, c);
        mainpanel.add(x1label);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(x0field, c);
        mainpanel.add(x0field);

        c.insets = simpleinsets;
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(sinradio, c);
        mainpanel.add(sinradio);

        // The sinusoid row follows the same pattern, producing [a sin( w x)]^ n + [b cos( v x)]^
        // m, with expcosfield ending the row.
        c.insets = indentinsets;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(presinlabel, c);
        mainpanel.add(presinlabel);
        c.insets = expandedinsets;
        gridbag.setConstraints(sinconstfield, c);
        mainpanel.add(sinconstfield);
        gridbag.setConstraints(sinlabel, c);
        mainpanel.add(sinlabel);
        gridbag.setConstraints(wsinfield, c);
        mainpanel.add(wsinfield);
        gridbag.setConstraints(expsinlabel, c);
        mainpanel.add(expsinlabel);
        gridbag.setConstraints(expsinfield, c);
        mainpanel.add(expsinfield);
        gridbag.setConstraints(precoslabel, c);
        mainpanel.add(precoslabel);
        gridbag.setConstraints(cosconstfield, c);
        mainpanel.add(cosconstfield);
        gridbag.setConstraints(coslabel, c);
        mainpanel.add(coslabel);
        gridbag.setConstraints(wcosfield, c);
        mainpanel.add(wcosfield);
        gridbag.setConstraints(expcoslabel, c);
        mainpanel.add(expcoslabel);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(expcosfield, c);
        mainpanel.add(expcosfield);

        // Glue before, between and after the buttons spreads the spare width evenly around them.
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(applybutton);
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(donebutton);
        buttonpanel.add(Box.createHorizontalGlue());

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(mainpanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonpanel, BorderLayout.SOUTH);

        // When the dialog is modal this blocks until it is hidden, so the constructor returns only
        // after Done or a window close.
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == applybutton) {
            // Java evaluates every getDouble argument before addAreaRule runs, so if any one field
            // makes getDouble throw NumberFormatException, no rule is added and the count stays
            // unchanged.
            try {
                if (polyradio.isSelected()) {
                    // Polynomial rule: the six coefficients from x^5 to x^0, then zero for the
                    // four sinusoid constants and frequencies and 1.0 for both exponents.
                    pm1d.addAreaRule(Euler1DGUI.getDouble(x5field.getText()),
                                     Euler1DGUI.getDouble(x4field.getText()),
                                     Euler1DGUI.getDouble(x3field.getText()),
                                     Euler1DGUI.getDouble(x2field.getText()),
                                     Euler1DGUI.getDouble(x1field.getText()),
                                     Euler1DGUI.getDouble(x0field.getText()),
                                     0.0, 0.0, 0.0, 0.0, 1.0, 1.0);
                } else {
                    // Sinusoidal rule: zero polynomial coefficients, then the cosine value before
                    // the sine value in each pair (constant, frequency and exponent), the reverse
                    // of the on-screen order.
                    pm1d.addAreaRule(0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                                     Euler1DGUI.getDouble(cosconstfield.getText()),
                                     Euler1DGUI.getDouble(sinconstfield.getText()),
                                     Euler1DGUI.getDouble(wcosfield.getText()),
                                     Euler1DGUI.getDouble(wsinfield.getText()),
                                     Euler1DGUI.getDouble(expcosfield.getText()),
                                     Euler1DGUI.getDouble(expsinfield.getText()));
                }
                // The count is refreshed only after addAreaRule returns.
                areanumfield.setText(Integer.toString(pm1d.getN(PhysicalModel1D.AREA_RULE)));
            } catch (NumberFormatException e) {
                // Only NumberFormatException is caught; other exceptions from getDouble or
                // addAreaRule are not handled in this method.
                JOptionPane.showMessageDialog(this, 
                        "number not valid.", "Number Error Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (source == donebutton) {
            // Hides without disposing, as windowClosing also does.
            hide();
        }
    }

    /**
     * Reacts to both selection and deselection events and tests only the source, so the enabled
     * fields end up matching whichever radio's event arrives last; each switch must deliver the
     * newly selected button's event after the other button's.
     */
    public void itemStateChanged(ItemEvent event) {
        if (event.getSource() == polyradio) {
            x5field.setEnabled(true);
            x4field.setEnabled(true);
            x3field.setEnabled(true);
            x2field.setEnabled(true);
            x1field.setEnabled(true);
            x0field.setEnabled(true);
            sinconstfield.setEnabled(false);
            wsinfield.setEnabled(false);
            expsinfield.setEnabled(false);
            cosconstfield.setEnabled(false);
            wcosfield.setEnabled(false);
            expcosfield.setEnabled(false);
        } else {
            x5field.setEnabled(false);
            x4field.setEnabled(false);
            x3field.setEnabled(false);
            x2field.setEnabled(false);
            x1field.setEnabled(false);
            x0field.setEnabled(false);
            sinconstfield.setEnabled(true);
            wsinfield.setEnabled(true);
            expsinfield.setEnabled(true);
            cosconstfield.setEnabled(true);
            wcosfield.setEnabled(true);
            expcosfield.setEnabled(true);
        }
    }

    public void windowOpened(WindowEvent j) {}
    /**
     * Paired with DO_NOTHING_ON_CLOSE, the title-bar close behaves like Done.
     */
    public void windowClosing(WindowEvent j) {hide();}
    public void windowClosed(WindowEvent j) {}
    public void windowIconified(WindowEvent j) {}
    public void windowDeiconified(WindowEvent j) {}
    public void windowActivated(WindowEvent j) {}
    public void windowDeactivated(WindowEvent j) {}
}

/*
 * Shows a dialog with a progress bar above a read-only, word-wrapped text log, so a long task can
 * report both its progress and messages. The bar is determinate when both bounds are given and
 * indeterminate otherwise. setProgressBounds later switches it to determinate, and
 * setProgressValue has no effect until then. The window's close button does nothing, so the caller
 * has to hide or dispose the dialog.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ProgressDialog extends JDialog implements ActionListener
{
	JProgressBar progress;
	JScrollPane scroll;
	JTextArea text;

	public ProgressDialog(Frame owner, String title, boolean modal, Integer minimum, Integer maximum)
	{
		super(owner, title, modal);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setSize(400,300);
		// Size is set first because the position uses half of this dialog's own size; owner must
		// not be null since its size is read.
		setLocation(owner.getSize().width/2-this.getSize().width/2, owner.getSize().height/2-this.getSize().height/2);

		if(minimum != null && maximum != null)
		{
			progress = new JProgressBar(minimum.intValue(), maximum.intValue());
			progress.setValue(minimum);
			progress.setStringPainted(true);
		}
		else
		{
			progress = new JProgressBar();
			progress.setIndeterminate(true);
		}

		// JTextArea takes rows then columns; with wrapping on and no horizontal scrollbar, long
		// lines wrap to the visible width.
		text = new JTextArea(40, 8);
		scroll = new JScrollPane(text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout(gb);

		c.insets = new Insets(15,15,15,15);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridheight = 1;
		// REMAINDER ends the row after each component, so the bar sits above the log.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0.0;
		c.gridy = GridBagConstraints.RELATIVE;
		c.gridx = GridBagConstraints.RELATIVE;
		c.weightx = 1.0;
		c.ipadx = 0;
		c.ipady = 0;

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = .2;
		gb.setConstraints(progress, c);
		getContentPane().add(progress);

		// The log gets four fifths of the extra height and fills in both directions.
		c.weighty = .8;
		c.fill = GridBagConstraints.BOTH;
		gb.setConstraints(scroll, c);
		getContentPane().add(scroll);

		// For a modal dialog, Swing blocks in setVisible until the dialog is hidden, so the
		// constructor does not return before then.
		setVisible(true);
	}

	public void addText(String s)
	{
		text.append(s+"\n");
	}

	public void clearText()
	{
		text.setText("");
	}

	public void setProgressValue(int i)
	{
		if(!progress.isIndeterminate()) {progress.setValue(i);}
	}

	public void setProgressBounds(int minimum, int maximum, int value)
	{
		progress.setMinimum(minimum);
		progress.setMaximum(maximum);
		progress.setValue(value);
		progress.setIndeterminate(false);
	}

	public void actionPerformed(ActionEvent e)
	{
	}
}

/*
 * Shows a string in a word-wrapped, scrollable text area. The mode flag decides whether the text
 * can be edited and whether a Cancel button appears. OK sets isok, while Cancel or closing the
 * window clears it. getText hands back the area's contents only when isok is set. The constructor
 * shows the dialog itself, so with a modal dialog the caller reads getIsOK and getText after the
 * constructor returns.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class TextAreaDialog extends JDialog implements ActionListener, WindowListener {
	/**
	 * Passed as the mode argument; the value goes straight into setEditable.
	 */
	public static boolean VIEW_MODE=false;	//not modifiable
	public static boolean COPY_MODE=true;	//modifiable
	
	boolean mode=false;	//default, not modifiable
	boolean isok=false;
	
	/* swing components */
	JScrollPane scroll;
	JTextArea text;
	Box buttonpanel;
	JButton okbutton;
	JButton cancelbutton;
	
	/**
	 * The model argument is the dialog's modality; mode is VIEW_MODE or COPY_MODE.
	 */
	public TextAreaDialog(Frame f, String title, boolean model, boolean mode, String text) {
		super(f,title,model);
		this.mode = mode;
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		
		setSize(300,250);
		// Centres the dialog over the owner frame using the frame's screen position and size.
		setLocation(f.getX() + f.getSize().width/2 - getSize().width/2,
						f.getY() + f.getSize().height/2 - getSize().height/2);
		
		this.text = new JTextArea(text,50,15);
		this.scroll = new JScrollPane(this.text, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.text.setEditable(this.mode);
		this.text.setLineWrap(true);
		this.text.setWrapStyleWord(true);
		
		this.okbutton = new JButton("OK");
		this.okbutton.setMnemonic(KeyEvent.VK_K);
		this.okbutton.addActionListener(this);
		
		this.cancelbutton = new JButton("Cancel");
		this.cancelbutton.setMnemonic(KeyEvent.VK_C);
		this.cancelbutton.addActionListener(this);
		
		this.buttonpanel = Box.createHorizontalBox();
		this.buttonpanel.add(Box.createHorizontalGlue());
		this.buttonpanel.add(this.okbutton);
		// Cancel is always created but is only added in COPY_MODE. In VIEW_MODE only OK shows, and
		// the window close button is the only way to leave without confirming.
		if(this.mode==COPY_MODE) {
			this.buttonpanel.add(Box.createHorizontalGlue());
			this.buttonpanel.add(this.cancelbutton);
		}
		this.buttonpanel.add(Box.createHorizontalGlue());
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(this.buttonpanel, BorderLayout.SOUTH);
		
		this.show();
	}
	
	/**
	 * Returns "" unless OK was pressed, so a cancelled edit cannot be mistaken for edited text.
	 */
	public String getText() {
		if(this.isok) {
			return this.text.getText();
		}
		return "";
	}
	
	public boolean getIsOK() {
		return this.isok;
	}
	
	public void actionPerformed(ActionEvent e) {
		/* button hits */
		Object o=e.getSource();
		if(o==this.okbutton) {
			this.isok = true;
			this.hide();
		}
		else if(o==this.cancelbutton) {
			this.isok = false;
			this.hide();
		}
	}
	
	public void windowOpened(WindowEvent e) {}
	/**
	 * Closing the window counts as Cancel: isok is cleared before hiding.
	 */
	public void windowClosing(WindowEvent e) {
		this.isok = false;
		this.hide();
	}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}

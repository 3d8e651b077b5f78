import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GryphonApplet extends JApplet implements ActionListener{
	JButton launchbutton;
	JScrollPane scroll;
	JTextArea text;
	Euler1DGUI rungryphon;
	public void init(){

		getContentPane().setLayout(new BorderLayout());
		launchbutton=new JButton("Launch");
		launchbutton.addActionListener(this);
		text=new JTextArea(10,10);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		scroll=new JScrollPane(text);
		getContentPane().add(scroll,BorderLayout.CENTER);
		getContentPane().add(launchbutton,BorderLayout.SOUTH);
		// Takes the launch path only for a VM reporting 1.4 or later; anything older disables the
		// button.
		if(getVersionNumber()>=1.4){
			text.setText("Java Virtual Machine "+System.getProperty("java.version")+
				" found."+"  Press LAUNCH to start Gryphon GUI.");
		} else {
			text.setText("You must upgrade to at least version 1.40 of the Java VM to run" + 
				" Gryphon.  Please see http://www.java.sun.com for details and a free distribution.");
			launchbutton.setEnabled(false);
		}

		setVisible(true);
	}

	public void actionPerformed(ActionEvent aevent){
		// Each press builds a new GUI and replaces the reference to the previous one.
		rungryphon=new Euler1DGUI(this);
	}




	// parses the major.minor part of the java.version property
	protected double getVersionNumber(){
		String version=System.getProperty("java.version");

		int first=0;
		int strlen=version.length();

		// Scans to the first dot, stopping at the end if there is none.
		while(first<strlen && version.charAt(first)!='.'){
			first++;
		}

		// Steps past the first dot and scans to the second or the end, so "1.4.2" and "1.4" give
		// the substring "1.4" and return 1.4, and "17" returns 17.
		first++;
		while(first<strlen && version.charAt(first)!='.'){
			first++;
		}

		double outval;
		try{
			outval=Double.parseDouble(version.substring(0,Math.min(first,strlen)));
		}catch(NumberFormatException nfe){
			// A version string that does not parse as a number yields 0.0, which fails the 1.4
			// check.
			outval=0.0;
		}
		return outval;
	}
}

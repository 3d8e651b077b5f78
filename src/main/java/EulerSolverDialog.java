import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

//---------------------------------------------------//
// EulerSolverDialog  Class                          //
//                                                   //
// This is a dialog used to display the progress of  //
// the routine that does the explicit solution of    //
// the Euler equations.                              //
//                                                   //
// It displays a 'progress bar' for iterations.      //
// There is also a kill button that makes the routine//
// stop the solution.                                //
//                                                   //
//---------------------------------------------------//

class EulerSolverDialog extends JDialog implements ActionListener{
	JProgressBar iterationbar;
	JButton stopbutton;
	boolean flag;


// constructor
	public EulerSolverDialog(Frame owner,String title,boolean modal,int totalsteps){
		super(owner,title,modal);
		// The flag starts in the running state and changes only when the stop button is pressed;
		// the solver polls it through getRunFlag().
		flag=Solver1D.RUN;
		// Closing the window must not end the run silently, so the stop button is the only way to
		// set the flag to STOP.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(250,200);
		setResizable(false);
		// Places the dialog near the left edge of the owner: with an owner 1000 wide, xloc is
		// 100-125=-25, which is clamped to 10.
		int xloc=(owner.getSize().width/10)-(getSize().width/2);
		if(xloc<10) xloc=10;
		setLocation(xloc,(owner.getSize().height/2)-(getSize().height/2));

		// layout the sub-panels of the dialog
		GridBagLayout layout=new GridBagLayout();
		GridBagConstraints constraints=new GridBagConstraints();

		//panel for the progress bar (JPanel iterationpanel)
		JPanel iterationpanel=new JPanel();
		iterationpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				"Solution Cyles Complete"));
		iterationpanel.setLayout(new GridLayout(1,1));
		iterationbar=new JProgressBar();
		iterationbar.setStringPainted(true);
		// Must come after iterationbar is created, since setProgressBounds writes to it; the bar
		// runs from 0 to totalsteps.
		setProgressBounds(0,totalsteps,0);
		iterationpanel.add(iterationbar);	

		// the kill button
		stopbutton=new JButton("STOP CALCULATION");
		stopbutton.setBackground(new Color(175,50,50));

		getContentPane().setLayout(layout);
		constraints.insets=new Insets(5,5,5,5);
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.fill=GridBagConstraints.NONE;
		constraints.gridheight=1;
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.weighty=0;
		constraints.gridy=GridBagConstraints.RELATIVE;
		constraints.gridx=GridBagConstraints.RELATIVE;
		constraints.weightx=1.0;
		constraints.ipadx=0;
		constraints.ipady=0;
		// Repeats the earlier gridwidth setting; REMAINDER puts each component on its own row, so
		// the bar sits above the button.
		constraints.gridwidth=GridBagConstraints.REMAINDER;
		constraints.fill=GridBagConstraints.HORIZONTAL;
		layout.setConstraints(iterationpanel,constraints);
		getContentPane().add(iterationpanel);
		// Only the button row takes spare vertical space, so the progress panel keeps its
		// preferred height.
		constraints.weighty=1;
		constraints.fill=GridBagConstraints.NONE;
		layout.setConstraints(stopbutton,constraints);
		getContentPane().add(stopbutton);
		stopbutton.addActionListener(this);
		// Shown last, once both components are laid out; a modal dialog would block the caller
		// here until it is hidden.
		setVisible(true);
	} // ends the EulerSolverDialog  constructor

	public boolean getRunFlag(){
		return flag;
	}

// increment the progress bar. This is called after an iteration is complete
	public void addIteration(){
		// Each call advances one step; JProgressBar clamps the value at the maximum if called more
		// than totalsteps times.
		iterationbar.setValue(iterationbar.getValue()+1);
	}


// this just sets up the progress bar easy way.
	protected void setProgressBounds(int min,int max,int current){
		iterationbar.setMinimum(min);
		iterationbar.setMaximum(max);
		iterationbar.setValue(current);
		iterationbar.setIndeterminate(false);
	}

//deal with the kill button and hide the dialog
	public void actionPerformed(ActionEvent e){
		// Sets STOP before hiding, so a solver that reads getRunFlag() after the dialog disappears
		// sees the stop request.
		flag=Solver1D.STOP;
		hide();
	}
}// ends the EulerSolverDialog

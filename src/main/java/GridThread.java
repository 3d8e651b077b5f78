import javax.swing.SwingUtilities;

//---------------------------------------------------//
// GridThread Class                                  //
//                                                   //
// This generates the grid on a thread separate from //
// the GUI, reporting its progress to a dialog and   //
// handing the result back to the GUI when done.     //
//                                                   //
//---------------------------------------------------//


 
class GridThread extends Thread{
	Euler1DGUI gui;
	ProgressDialog dlg;
	PhysicalModel1D pm1d;



// a very simple constructor
	public GridThread(Euler1DGUI caller, ProgressDialog d,PhysicalModel1D pm1di){
		gui=caller;
		dlg=d;
		pm1d=pm1di;
	}

	public void run(){
		Grid1D truegrid=null;
// generate the grid

		try{
			// this is just for tracking the progress of grid generation...
			SwingUtilities.invokeAndWait(getRunnable("validating physical model",0));
			pm1d.validate();

			SwingUtilities.invokeAndWait(getRunnable("generating grid points",33));
			truegrid = new Grid1D(pm1d);
				// this really does the work...if any errors are to be found,
				// it will throw an exception

			SwingUtilities.invokeAndWait(getRunnable("generating area information",66));
			truegrid.setUpGrid();
		
			SwingUtilities.invokeAndWait(getRunnable("grid generation complete",100));
			// The grid reaches the GUI only on the event thread, and only after every stage
			// succeeds.
			SwingUtilities.invokeLater(finishWithGUI(false, "", truegrid));
			
		} catch(Throwable memory) {
			try{SwingUtilities.invokeLater(finishWithGUI(true, memory.getMessage(),null));}
			catch(Exception ex){}
		}
	}


	protected Runnable getRunnable(final String message, final int perc){
		return new Runnable(){
			public void run(){
				dlg.addText(message);
				dlg.setProgressValue(perc);
			}
		};
	}

	protected Runnable finishWithGUI(final boolean err,final String message,final Grid1D answer){
		return new Runnable(){
			public void run(){
				gui.processFinishGridGeneration(err,message,answer);
			}
		};
	}


}

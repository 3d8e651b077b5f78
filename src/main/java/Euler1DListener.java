import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/** The generic GUI I/O controller for Euler1D.

    Only one instance of this class is needed for the GUI.  All
    handling of the events is delegated to methods of the Euler1DGUI
    class.
    
    @see Euler1D
    @see Euler1DGUI
*/
public class Euler1DListener implements ActionListener,
    ItemListener, DocumentListener,
    ChangeListener, FocusListener {
    
    /** the external GUI used by the program.
     */
    Euler1DGUI gui;

    /** Basic constructor for the GUI I/O controller.  This
	needs to be called only once for the GUI (with a reference to
	that GUI.
	@param gui a reference to the larger parent GUI class.
    */
    public Euler1DListener(Euler1DGUI gui) {
	super();
	this.gui = gui;
    }

    /** Process the spin wheels for the program.
	@param event the event which initiated this method.
    */
    public void stateChanged(ChangeEvent event) {
	// While the solver thread is running, every spinner, button and choice event is dropped, so
	// controls cannot change the model in the middle of a run.
	if (gui.isthreading == Euler1DGUI.THREAD_RUN) return;
	Object source = event.getSource();
	
	// segment spinner changes area spin wheels
	if (source == gui.segmentspinner) gui.processSegmentSpinnerChange();
	
	// one of the grid spinners has been changed
	else if (source == gui.gridspinner1) gui.processGridSpinnerChange(1);
	else if (source == gui.gridspinner2) gui.processGridSpinnerChange(2);
	else if (source == gui.gridspinner3) gui.processGridSpinnerChange(3);
    }

    /** Process an action by the graphical user.
	@param event the action which initiated this control method.
    */
    public void actionPerformed(ActionEvent event) {
	if (gui.isthreading == Euler1DGUI.THREAD_RUN) return;
	Object source = event.getSource();

	// The 'Run' button has been pressed
	if (source == gui.runbutton) gui.processSolveButton();

	// area edits
	else if (source == gui.gridbutton) gui.processCreateGridButton();
	else if (source == gui.leftboundbutton) gui.processLeftBound();
	else if (source == gui.rightboundbutton) gui.processRightBound();

	// plot edits
	else if (source == gui.updategraphbutton) gui.processUpdateGraphButton();
	else if (source == gui.xmindomainfield) gui.processDomainMin();
	else if (source == gui.xmaxdomainfield) gui.processDomainMax();

	// other
	else if (source == gui.viewbutton) gui.processViewAreas();
	else if (source == gui.spacingchoice) gui.processGridSpinnerChange(2);
	else if (source == gui.runtypechoice) gui.processRunTypeChange();
	else if (source == gui.musclchoice) gui.processMusclOrderChange();

	// boundary conditions dropbox choicess
	else if (source == gui.leftboundchoice) gui.processLeftBoundStateChange();
	else if (source == gui.rightboundchoice) gui.processRightBoundStateChange();
	else if (source == gui.multigridcheck) gui.processMultiGrid();
	else if (source == gui.initialcondbutton) gui.processInitialCondition();

	// plot graph choices
	else if (source == gui.graphchoice1) gui.processGridChoiceChange(1);
	else if (source == gui.graphchoice2) gui.processGridChoiceChange(2);
	else if (source == gui.graphchoice3) gui.processGridChoiceChange(3);
    }

    /** Process button selection and drop down box items.
	@param event the action which initiated this control method.
    */
    public void itemStateChanged(ItemEvent event) {
	if (gui.isthreading == Euler1DGUI.THREAD_RUN) return;
	Object source = event.getSource();

	// Both manual-scale radios share one handler, which reads the state of both.
	if (source == gui.linemanscaleradio) {
	    gui.processManualScale();
	} else if (source == gui.manscaleradio) {
	    gui.processManualScale();
	} else if (source == gui.plotxradio || 
		   source ==  gui.plottradio || 
		   source == gui.plotiterradio)  {
	    gui.processPlotScaleType();
	} else if (source == gui.applyarearuleradio || 
		   source == gui.useareaimportradio) {
	    gui.processModelAreaType();	    
	} else if (source == gui.lefttimeradio || 
		   source == gui.leftconstantradio) {
	    gui.processLeftTimeBC();
	} else if (source == gui.righttimeradio || 
		   source == gui.rightconstantradio) {
	    gui.processRightTimeBC();
	} else if (source == gui.initializeleftradio || 
		   source == gui.initializerightradio || 
		   source == gui.initializeconstantradio || 
		   source == gui.initializepointwiseradio || 
		   source == gui.initializefileradio) {
	    gui.processInitialConditionChange();
	}
    }

    /** Document listeners only listening for changes made by the keyboard
	to the extents of the physical model domain.  If the user changes
	a textfield to this field, make it yellow to indicate that the change
	to the field has not yet been applied.
	@param event the document edit that initiated this listener.
    */
    public void insertUpdate(DocumentEvent event) {
	// Insert, remove and change all mark the edited domain field yellow; the colour is expected to
	// be reset when the entry is applied elsewhere.
	Document source = event.getDocument();
	
	if (source == gui.xmindomainfield.getDocument()) {
	    gui.xmindomainfield.setBackground(Color.yellow);
	} else if (source == gui.xmaxdomainfield.getDocument()) {
	    gui.xmaxdomainfield.setBackground(Color.yellow);
	}
    }

    /** Document listeners only listening for changes made by the keyboard
	to the extents of the physical model domain.  If the user changes
	a textfield to this field, make it yellow to indicate that the change
	to the field has not yet been applied.
	@param event the document edit that initiated this listener.
    */
    public void removeUpdate(DocumentEvent event) {
	Document source = event.getDocument();
	
	if (source == gui.xmindomainfield.getDocument()) {
	    gui.xmindomainfield.setBackground(Color.yellow);
	} else if (source == gui.xmaxdomainfield.getDocument()) {
	    gui.xmaxdomainfield.setBackground(Color.yellow);
	}
    }

    /** Document listeners only listening for changes made by the keyboard
	to the extents of the physical model domain.  If the user changes
	a textfield to this field, make it yellow to indicate that the change
	to the field has not yet been applied.
	@param event the document edit that initiated this listener.
    */
    public void changedUpdate(DocumentEvent event) {
	Document source = event.getDocument();
	
	if (source == gui.xmindomainfield.getDocument()) {
	    gui.xmindomainfield.setBackground(Color.yellow);
	} else if (source == gui.xmaxdomainfield.getDocument()) {
	    gui.xmaxdomainfield.setBackground(Color.yellow);
	}
    }
    
    /** empty focus listener method.
	@param event the focus event that initiated this listener.
    */  
    public void focusGained(FocusEvent event) {
    }


    /** focus listener for the iterations text box.
	@param event the focus event that initiated this listener.
    */  
    public void focusLost(FocusEvent event) {
	// Unlike the other handlers this one is not blocked during a run, so it fires whenever the
	// iterations box loses focus.
	gui.processIterationNumberChange();
    }

}

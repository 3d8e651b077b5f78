/*
 * Builds a dialog that turns solver results from a Grid1D into tab-separated text tables, shows
 * them in a text area and can save them to a file. Three radio buttons pick the mode: values along
 * x at one timestep, values over time at one cell, or residuals over iterations. Each mode handler
 * swaps the variable list and resets the spinner ranges. On Show or Save, generateData fills
 * listdata with one Plot1D per selected variable. showSolution or writeSolution then reads rows
 * from listdata between the min and max spinners and clears it afterwards.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* The EulerSolutionDialog class is the dialog for displaying and saving solution file output. <p>
 */

public class EulerSolutionDialog extends JDialog implements ActionListener, ItemListener, ChangeListener, WindowListener
{
    /**
     * Labels for the variable list; a selected entry at index i is passed to Plot1D and
     * writeHeaderTable as variable code i+1, so the order here must match those codes.
     */
    String [] data = {"pressure","temperature","density","x-velocity","Mach","energy",
                      "enthalpy","stag.temperature","stag.pressure","stag.energy","stag.enthalpy",
                      "sound speed","mass flow rate"};
    /**
     * Residual labels; entry i becomes code (i+1)*100, the same code that both generateData and
     * writeHeaderTable compute.
     */
    String [] residualdata = {"L2 Continuity","L2 Momentum","L2 Energy"};
    Grid1D grid;
    Euler1DGUI gui;
    /**
     * Holds one Plot1D per selected variable only between generateData and the end of showSolution
     * or writeSolution, which set it back to null.
     */
    Plot1D [] listdata ;
    /**
     * Cell count, latest time index and latest iteration index, read once from the grid when the
     * dialog is built; later solver progress is not reflected.
     */
    int xsteps;
    int tsteps;
    int rsteps;
    /**
     * Which label array the list currently shows; compared by identity so the list is reloaded
     * only when the array actually changes.
     */
    String [] currentlist = data;

    //Main GUI Components
    JRadioButton xradio;
    JRadioButton tradio;
    JRadioButton rradio;
    ButtonGroup radiogroup;
    JList list;
    JCheckBox headercheck;
    JLabel typelabel;
    JSpinner typespinner;
    JLabel valuelabel;
    JTextField valuefield;
    JLabel rangelabel;
    JSpinner minspinner;
    JLabel tolabel;
    JSpinner maxspinner;
    JTextArea solution;
    JButton okbutton;
    JButton showbutton;
    JButton savebutton;
    JPanel radiopanel;
    JPanel upperpanel;
    JPanel mainpanel;
    Box buttonpanel;

    /**
    * Initializes a EulerSolutionDialog. <p>
    *
    *
    * @param   owner     owner (calling Frame) of this dialog
    * @param   title     title bar heading
    * @param   modal     whether modal or not
    * @param   g         the main Grid1D object
    */
    public EulerSolutionDialog(Frame owner, String title, boolean modal, Grid1D g)
    {
        // The owner is cast to Euler1DGUI, so any other Frame type fails here with a
        // ClassCastException.
        super(owner, title, modal);
        this.gui = (Euler1DGUI) owner;
        this.grid = g;
        this.xsteps = grid.getNCells();
        this.tsteps = grid.getTimeIndex();
        this.rsteps = grid.getIterationIndex();
        // The window close button does nothing by default; windowClosing hides the dialog instead,
        // so it is not disposed.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        //Add main components (Windows/Tools GUI)
        this.setSize(400,400);
        // Centres the dialog on the owner, which needs the size set first: an owner at x=100 with
        // width 800 gives 100+400-200=300.
        this.setLocation(owner.getX() + (owner.getSize().width/2) - (this.getSize().width/2),owner.getY() + (owner.getSize().height/2) - (this.getSize().height/2));
        mainpanel = new JPanel();
        radiopanel = new JPanel();
        upperpanel = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainpanel.setLayout(gb);
        radiopanel.setLayout(new GridLayout(4,1));
        upperpanel.setLayout(gb);
        this.getContentPane().setLayout(new BorderLayout());
        buttonpanel = Box.createHorizontalBox();
        xradio = new JRadioButton("spatial data");
        xradio.addItemListener(this);
        tradio = new JRadioButton("temporal data");
        tradio.addItemListener(this);
        // With no recorded timesteps there is no time history, so temporal mode cannot be chosen.
        if (tsteps == 0) tradio.setEnabled(false);
        rradio = new JRadioButton("residual");
        rradio.addItemListener(this);
        radiogroup = new ButtonGroup();
        radiogroup.add(xradio);
        radiogroup.add(tradio);
        radiogroup.add(rradio);
        list = new JList(data);
        JScrollPane listscroll = new JScrollPane(list);
        headercheck = new JCheckBox("include header?");
        headercheck.setSelected(true);
        typelabel = new JLabel("timestep");
        // Initial type spinner bounds; selecting xradio later in this constructor fires
        // itemStateChanged, and xSelected resets this model anyway.
        if (xsteps < tsteps) typespinner = new JSpinner(new SpinnerNumberModel(tsteps,0,tsteps,1));
        else
        {
            typespinner = new JSpinner(new SpinnerNumberModel(tsteps,0,xsteps,1));
            ((SpinnerNumberModel) typespinner.getModel()).setMaximum(new Integer(tsteps));
        }
        typespinner.addChangeListener(this);
        valuelabel = new JLabel("value:");
        valuefield = new JTextField(10);
        valuefield.setEditable(false);
        rangelabel = new JLabel("x-range:");
        tolabel = new JLabel(" to ");
        // Initial min/max bounds by whichever count is largest; these are likewise replaced by
        // xSelected once xradio is selected below.
        if (xsteps > tsteps && xsteps > rsteps)
        {
            minspinner = new JSpinner(new SpinnerNumberModel(1,1,xsteps,1));
            maxspinner = new JSpinner(new SpinnerNumberModel(1,1,xsteps,1));
        }
        else if (tsteps > rsteps)
        {
            minspinner = new JSpinner(new SpinnerNumberModel(1,0,tsteps,1));
            maxspinner = new JSpinner(new SpinnerNumberModel(1,0,tsteps,1));
            ((SpinnerNumberModel) minspinner.getModel()).setMaximum(new Integer(xsteps));
            ((SpinnerNumberModel) maxspinner.getModel()).setMaximum(new Integer(xsteps));
        }
        else
        {
            minspinner = new JSpinner(new SpinnerNumberModel(1,0,rsteps,1));
            maxspinner = new JSpinner(new SpinnerNumberModel(1,0,rsteps,1));
            ((SpinnerNumberModel) minspinner.getModel()).setMaximum(new Integer(xsteps));
            ((SpinnerNumberModel) maxspinner.getModel()).setMaximum(new Integer(xsteps));
        }
        minspinner.addChangeListener(this);
        maxspinner.addChangeListener(this);
        solution = new JTextArea();
        JScrollPane textscroll = new JScrollPane(solution);
        showbutton = new JButton("Show");
        showbutton.setToolTipText("Update the Solution Window");
        showbutton.addActionListener(this);
        savebutton = new JButton("Save As...");
        savebutton.setToolTipText("Save the Current Window as a Plain Text File");
        savebutton.addActionListener(this);
        okbutton = new JButton("Done");
        okbutton.setToolTipText("Quit the dialog");
        okbutton.addActionListener(this);
        // Saving is offered only when the main GUI reports file access; Show still works without
        // it.
        if (!gui.securityaccess) savebutton.setEnabled(false);

      //Add components to the panel in a grid-bag layout
        xradio.setSelected(true);

        // One GridBagConstraints object is reused and changed between components; setConstraints
        // stores a copy, so later edits do not alter components already added.
        c.insets = new Insets(5,5,5,5);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.gridheight = 1;
        // REMAINDER closes the current grid-bag row, so each component given it is the last one on
        // its line.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 0.0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridx = GridBagConstraints.RELATIVE;
        c.weightx = 1.0;
        c.ipadx = 1;
        c.ipady = 1;

        radiopanel.add(xradio);
        radiopanel.add(tradio);
        radiopanel.add(rradio);
        radiopanel.add(headercheck);
        // The radio column keeps its width, while the list beside it takes the extra space and
        // ends the row.
        c.weightx = 0.0;
        c.gridwidth = 1;
        gb.setConstraints(radiopanel,c);
        upperpanel.add(radiopanel);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        gb.setConstraints(listscroll,c);
        upperpanel.add(listscroll);
        c.weighty = 0.0;
        // The upper panel spans a full row of the main panel and stretches horizontally, but gets
        // no extra height.
        gb.setConstraints(upperpanel,c);
        mainpanel.add(upperpanel);

        // Second row: the timestep or cell spinner and its read-only value field, which ends the
        // row and fills it.
        c.weighty = 0.0;
        c.gridwidth = 1;
        gb.setConstraints(typelabel,c);
        mainpanel.add(typelabel);
        gb.setConstraints(typespinner,c);
        mainpanel.add(typespinner);
        gb.setConstraints(valuelabel,c);
        mainpanel.add(valuelabel);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        gb.setConstraints(valuefield,c);
        mainpanel.add(valuefield);
        // Third row: the range spinners; maxspinner ends the row.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        gb.setConstraints(rangelabel,c);
        mainpanel.add(rangelabel);
        gb.setConstraints(minspinner,c);
        mainpanel.add(minspinner);
        gb.setConstraints(tolabel,c);
        mainpanel.add(tolabel);
        c.gridwidth = GridBagConstraints.REMAINDER;
        gb.setConstraints(maxspinner,c);
        mainpanel.add(maxspinner);

        // The output text area takes all spare vertical space.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        gb.setConstraints(textscroll,c);
        mainpanel.add(textscroll);
        // Glue between and around the buttons spreads them evenly across the bottom strip.
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(showbutton);
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(savebutton);
        buttonpanel.add(Box.createHorizontalGlue());
        buttonpanel.add(okbutton);
        buttonpanel.add(Box.createHorizontalGlue());

        this.getContentPane().add(mainpanel,BorderLayout.CENTER);
        this.getContentPane().add(buttonpanel,BorderLayout.SOUTH);

        valuefield.setHorizontalAlignment(JTextField.LEFT);

        this.addWindowListener(this);

        // If the dialog is modal, this call blocks until Done or the close button hides it, so the
        // constructor returns only then.
        this.setVisible(true);
    }

    /**
    * Method called when xradio is selected. <p>
    */
    protected void xSelected()
    {
        // In spatial mode the type spinner picks a timestep from 0 to tsteps, and the range covers
        // cells 1 to xsteps.
        typelabel.setEnabled(true);
        typespinner.setEnabled(true);
        valuelabel.setEnabled(true);
        valuefield.setEnabled(true);
        typelabel.setText("timestep");
        rangelabel.setText("x-range:");

        SpinnerNumberModel spinmod = (SpinnerNumberModel) this.typespinner.getModel();
        // setValue fires a change event only when the value differs, so updateValue is also called
        // directly to refresh the field in every case.
        spinmod.setValue(new Integer(this.tsteps));
        spinmod.setMaximum(new Integer(this.tsteps));
        spinmod.setMinimum(new Integer(0));
        updateValue();
        // Switching between spatial and temporal keeps the same array, so the list and its
        // selection are left alone.
        if (currentlist != data)
        {
            currentlist = data;
            list.setListData(currentlist);
        }
        // Resets the range to the full span of cells; the change listener on the two spinners
        // updates their cross bounds as the values are set.
        spinmod = (SpinnerNumberModel) this.minspinner.getModel();
        spinmod.setValue(new Integer(1));
        spinmod.setMaximum(new Integer(this.xsteps));
        spinmod.setMinimum(new Integer(1));
        spinmod = (SpinnerNumberModel) this.maxspinner.getModel();
        spinmod.setValue(new Integer(this.xsteps));
        spinmod.setMaximum(new Integer(this.xsteps));
        spinmod.setMinimum(new Integer(1));
    }

    /**
    * Method called when tradio is selected. <p>
    */
    protected void timeSelected()
    {
        typelabel.setEnabled(true);
        typespinner.setEnabled(true);
        valuelabel.setEnabled(true);
        valuefield.setEnabled(true);
        // In temporal mode the spinner picks a 1-based cell number, and the range covers time
        // indices 0 to tsteps.
        typelabel.setText("cell/x");
        rangelabel.setText("t-range:");

        SpinnerNumberModel spinmod = (SpinnerNumberModel) this.typespinner.getModel();
        spinmod.setValue(new Integer(1));
        spinmod.setMaximum(new Integer(this.xsteps));
        spinmod.setMinimum(new Integer(1));
        updateValue();
        if (currentlist != data)
        {
            currentlist = data;
            list.setListData(currentlist);
        }
        // Full time span by default, 0 to tsteps.
        spinmod = (SpinnerNumberModel) this.minspinner.getModel();
        spinmod.setValue(new Integer(0));
        spinmod.setMaximum(new Integer(this.tsteps));
        spinmod.setMinimum(new Integer(0));
        spinmod = (SpinnerNumberModel) this.maxspinner.getModel();
        spinmod.setValue(new Integer(this.tsteps));
        spinmod.setMaximum(new Integer(this.tsteps));
        spinmod.setMinimum(new Integer(0));
     }

    /**
    * Method called when rradio is selected. <p>
    */
    protected void residualSelected()
    {
        // Residual data has no fixed step to pick, so the spinner and value field are disabled.
        typelabel.setEnabled(false);
        typespinner.setEnabled(false);
        valuelabel.setEnabled(false);
        valuefield.setEnabled(false);

        rangelabel.setText("range:");

        // Loading the residual labels replaces the list model, which drops any selection made in
        // the other modes.
        if (currentlist != residualdata)
        {
            currentlist = residualdata;
            list.setListData(currentlist);
        }
        // The range covers iterations 0 to rsteps.
        SpinnerNumberModel spinmod = (SpinnerNumberModel) this.minspinner.getModel();
        spinmod.setValue(new Integer(0));
        spinmod.setMaximum(new Integer(this.rsteps));
        spinmod.setMinimum(new Integer(0));
        spinmod = (SpinnerNumberModel) this.maxspinner.getModel();
        spinmod.setValue(new Integer(this.rsteps));
        spinmod.setMaximum(new Integer(this.rsteps));
        spinmod.setMinimum(new Integer(0));
     }

    /**
    * Shows in valuefield the time or cell-center position for the typespinner index. <p>
    */
    protected void updateValue()
    {
        // In spatial mode the index is a timestep and the field shows its time; otherwise it is a
        // 1-based cell, so cell 1 shows the centre at index 0.
        int index = ((SpinnerNumberModel) typespinner.getModel()).getNumber().intValue();
        double value = 0.0;
        if (xradio.isSelected()) value = grid.getTimeValue(index,true);
        else value = grid.getCellCenter(index-1,true);
        valuefield.setText(Double.toString(value));
    }

    /**
    * Display the data in the solution panel. <p>
    */
    protected void showSolution()
    {
        // With nothing selected, the text area is just cleared.
        int num_dependent_var = list.getSelectedIndices().length;
        if (num_dependent_var > 0)
        {
            if (headercheck.isSelected())
            {
                // The header goes first, and rows are appended after it; without a header, the
                // text is cleared before rows are appended.
                solution.setText(writeHeaderTable());
            }
            else solution.setText(null);
            generateData();
            int min = ((SpinnerNumberModel) minspinner.getModel()).getNumber().intValue();
            int max = ((SpinnerNumberModel) maxspinner.getModel()).getNumber().intValue();
            // In spatial mode the spinners count cells from 1 while Plot1D points start at 0, so
            // cells 1..50 become points 0..49; time and iteration indices are used as they are.
            if (xradio.isSelected())
            {
                min--;
                max--;
            }
            // Each row starts with the x value of the first variable, since all selected variables
            // share the same axis, followed by one tab-separated value per variable.
            for (int j = min; j <= max; j++)
            {
                solution.append(Double.toString(listdata[0].getXPoint(j)));
                for (int i = 0; i < num_dependent_var; i++)
                {
                    solution.append("\t" + Double.toString(listdata[i].getYPoint(j)));
                }
                solution.append("\n");
            }
        }
        else solution.setText(null);
        // Drops the generated data so it does not stay in memory between requests.
        listdata = null;
        System.gc();
    }

    /**
    * Save the data in a file. <p>
    */
    protected void writeSolution()
    {
      // Same row selection and index shift as showSolution, but the header string is kept
      // separately and passed to CFDFile along with the data.
      if (list.getSelectedIndices().length > 0)
      {
        String header;
        if (headercheck.isSelected()) header = writeHeaderTable();
        else header = null;
        generateData();
        int min = ((SpinnerNumberModel) minspinner.getModel()).getNumber().intValue();
        int max = ((SpinnerNumberModel) maxspinner.getModel()).getNumber().intValue();
        if (xradio.isSelected())
        {
            min--;
            max--;
        }
        try
        {
          // The two filters are added to the shared file chooser from the main GUI and removed
          // again in the finally block, so repeated saves do not pile up filters.
          ExampleFileFilter filter1 = new ExampleFileFilter("dat","data files");
          gui.jfc.addChoosableFileFilter(filter1);
          ExampleFileFilter filter2 = new ExampleFileFilter("txt","text files");
          gui.jfc.addChoosableFileFilter(filter2);
          int outcome = gui.jfc.showSaveDialog(this);
          // Cancelling returns right away; the finally block still resets the filters.
          if (outcome == JFileChooser.CANCEL_OPTION || outcome == JFileChooser.ERROR_OPTION)
          {
              return;
          }
          File file = gui.jfc.getSelectedFile();
          // An extension is added only when the name has no dot and one of these filters is
          // active: "run1" under the data filter becomes "run1.dat", while "run1.csv" is left as
          // typed.
          if (file.getName().indexOf('.') == -1)
          {
              if (gui.jfc.getFileFilter() == filter1)
              {
                  file = new File(file.getPath() + ".dat");
              }
              else if (gui.jfc.getFileFilter() == filter2) file = new File(file.getPath() + ".txt");
          }
          CFDFile.writeSolutionData(header,listdata,file,min,max);
        }
        catch (HeadlessException h)
        {
            // Thrown when no display or input devices are available, so the save dialog cannot be
            // shown.
            JOptionPane.showMessageDialog(this,
                            "Cannot Select File: No Keyboard/Mouse Support.",
                            "System Error", JOptionPane.ERROR_MESSAGE
                            );
        }
        catch (Exception exc)
           {
            // Any other failure, such as a write error from CFDFile, is shown to the user with the
            // exception's message.
            JOptionPane.showMessageDialog(this, exc.getMessage(),
                                 "File Error",
                                 JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            gui.jfc.resetChoosableFileFilters();
        }
        listdata = null;
        System.gc();
      }
      else
      {
          listdata = null;
          System.gc();
      }
    }

    /**
    * Generate an array of values from the selected options. <p>
    */
    protected void generateData()
    {
        // Builds one Plot1D per selected list entry; what the type spinner value means depends on
        // the mode.
        int [] indices = list.getSelectedIndices();
        listdata = new Plot1D[indices.length];
        int stepindex = ((SpinnerNumberModel) typespinner.getModel()).getNumber().intValue();
        try
        {
            if (xradio.isSelected())
            {
                for (int i = 0; i < indices.length; i++)
                {
                    listdata[i] = new Plot1D(grid);
                    // Spatial mode: the spinner value is the timestep, and indices[i]+1 is the
                    // variable code.
                    listdata[i].getSetVersusX(stepindex,(indices[i]+1));
                }
            }
            else if (tradio.isSelected())
            {
                for (int i = 0; i < indices.length; i++)
                {
                    listdata[i] = new Plot1D(grid,0);
                    // Temporal mode: the spinner holds a 1-based cell, so it is shifted to a
                    // 0-based cell index.
                    listdata[i].getSetVersusTime((stepindex-1),(indices[i]+1));
                }
            }
            else
            {
                for (int i = 0; i < indices.length; i++)
                {
                    // Residual mode: sized for iterations 0 through rsteps, with the code scaled
                    // by 100 so that list entries 0,1,2 give 100,200,300.
                    listdata[i] = new Plot1D(rsteps + 1,grid);
                    listdata[i].getSetVersusIteration((indices[i]+1)*100);
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException are) {}
    }

    /**
    * Writes Header into table. <p>
    *
    * @return   String containing header
    */
    protected String writeHeaderTable(){
        // Builds a single tab-separated line: the axis name for the current mode, then one column
        // name per selected entry, then a newline.
        int [] indices = list.getSelectedIndices();
        String header = new String();
        int currentindex = 0;
    if (xradio.isSelected()) header = "position";
    else if (tradio.isSelected()) header = "time";
    else header = "iteration #";
    // Residual entries use the same (index+1)*100 codes as generateData, so header columns line up
    // with the data columns.
    if (rradio.isSelected()){
        for (int i = 0; i < indices.length; i++){
        header = header + "\t";
        currentindex = (indices[i] + 1) * 100;
        if (currentindex == Plot1D.PLOT_RESIDUAL_CONTINUITY) header = header + "L2 continuity residual";
        else if (currentindex == Plot1D.PLOT_RESIDUAL_MOMENTUM) header = header + "L2 momentum residual";
        else if (currentindex == Plot1D.PLOT_RESIDUAL_ENERGY) header = header + "L2 energy residual";
        }
    }
    else {
        // Index i becomes code i+1 and is matched against the Plot1D constants; a code that
        // matches none still adds its tab, but with no name after it.
        for (int i = 0; i < indices.length; i++){
            header = header + "\t";
            currentindex = indices[i] + 1;
            if (currentindex == Plot1D.PLOT_PRESSURE) header = header + "pressure";
            else if (currentindex == Plot1D.PLOT_TEMPERATURE) header = header + "temperature";
            else if (currentindex == Plot1D.PLOT_DENSITY) header = header + "density";
            else if (currentindex == Plot1D.PLOT_VELOCITY) header = header + "velocity";
            else if (currentindex == Plot1D.PLOT_MACH) header = header + "mach number";
            else if (currentindex == Plot1D.PLOT_ENERGY) header = header + "energy";
            else if (currentindex == Plot1D.PLOT_ENTHALPY) header = header + "enthalpy";
            else if (currentindex == Plot1D.PLOT_STAG_TEMPERATURE) header = header + "stag. temperature";
            else if (currentindex == Plot1D.PLOT_STAG_PRESSURE) header = header + "stag. pressure";
            else if (currentindex == Plot1D.PLOT_STAG_ENERGY) header = header + "stag. energy";
            else if (currentindex == Plot1D.PLOT_STAG_ENTHALPY) header = header + "stag. enthalpy";
            else if (currentindex == Plot1D.PLOT_SOUND_SPEED) header = header + "sound speed";
            else if (currentindex == Plot1D.PLOT_MASS_FLOW_RATE) header = header + "mass flow rate";
        }
    }
    header = header + "\n";
    return header;
    }

    //EVENT LISTENING (ItemListener, ActionListener,ChangeListener,WindowListener)
    /**
    * The main ItemListener for the main dialog box.
    *
    * @param   e      main dialog box ItemEvent
    */
    public void itemStateChanged(ItemEvent e)
    {
        Object source = e.getSource();
        // Only the newly selected button sets up the view; the deselected one's event is ignored.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        // Each mode handler resets the list and spinner ranges for its data type.
        if (source==xradio) xSelected();
        else if (source == tradio) timeSelected();
        else if (source == rradio) residualSelected();
    }

    /**
    * The main ActionListener for the main dialog box.
    *
    * @param   e      main dialog box ActionEvent
    */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // Done only hides the dialog; its fields and data stay in place.
        if (source == showbutton) showSolution();
        else if (source == savebutton) writeSolution();
        else if (source == okbutton) this.hide();
    }

    /**
    * The main ChangeListener for the dialog box.
    *
    * @param   e       main dialog box ChangeEvent
    */
    public void stateChanged(ChangeEvent e)
    {
        Object source = e.getSource();
        // Only three spinners register this listener; changing the type spinner refreshes the
        // value field.
        if (source == typespinner) updateValue();
        else if (source == maxspinner)
        {
            ((SpinnerNumberModel) minspinner.getModel()).setMaximum(new Integer(((SpinnerNumberModel) maxspinner.getModel()).getNumber().intValue()));
        }
        else
        {
            ((SpinnerNumberModel) maxspinner.getModel()).setMinimum(new Integer(((SpinnerNumberModel) minspinner.getModel()).getNumber().intValue()));
        }
    }

    public void windowOpened(WindowEvent e) {}
    /**
     * Closing the window works like Done and hides the dialog, matching DO_NOTHING_ON_CLOSE set in
     * the constructor.
     */
    public void windowClosing(WindowEvent e)
    {
        this.hide();
    }
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}

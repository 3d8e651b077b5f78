/*
 * Shows the current grid's cell count, number of saved time levels and iteration count, and lets
 * the user choose saved time levels and tick options to delete residual history or all solution
 * data from the Grid1D passed in. The labels and list are a snapshot taken in the constructor,
 * which then shows the dialog. Delete asks for confirmation; if confirmed, removeSolution either
 * resets the whole grid or removes the residual history and/or the selected time levels, and the
 * dialog hides either way. Cancel and the close box hide it without touching the grid.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * EulerManagementDialog
 * 
 * Dialog for enabling user to manage solution memory.  The dialog displays 
 * information on the current grid size and solution storage and enables the user
 * to request that the residual history be removed or that several saved 
 * solution steps be removed from memory.
 *
 */
public class EulerManagementDialog extends JDialog implements ActionListener, WindowListener {

   // save information about the current grid state
   Grid1D grid;
   /**
    * Set by casting the owner frame, so the constructor requires the owner to be an Euler1DGUI, or
    * the cast throws ClassCastException.
    */
   Euler1DGUI gui;
   /**
    * Counts read once in the constructor; tsteps is treated as the highest saved time index, so
    * tsteps + 1 levels are listed and reported, e.g. 4 gives entries 0 through 4.
    */
   int xsteps, tsteps, rsteps;

   // all the objects necesary to run this dialog
   JLabel xlabel, xfield, tlabel, tfield, rlabel, rfield, listlabel;
   JList list;
   JCheckBox residualclearcheck, allclearcheck;
   JButton okbutton, cancelbutton;
   JPanel infopanel, mainpanel;
   Box buttonpanel;
   
   public EulerManagementDialog( Frame frame, String title, boolean modal, Grid1D grid ) {
      super( frame, title, modal );
      gui = (Euler1DGUI) frame;
      this.grid = grid;
      xsteps = this.grid.getNCells();
      tsteps = this.grid.getTimeIndex();
      rsteps = this.grid.getIterationIndex();
   
      // set up basic dialog config
      setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
      setSize( 350, 275 );
      setLocation( frame.getSize().width/2 - getSize().width/2,
                   frame.getSize().height/2 - getSize().height/2 );

      mainpanel = new JPanel();
      infopanel = new JPanel();

      // set up the individual components of the dialog
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      mainpanel.setLayout( layout );
      // The GridLayout fills row by row, so the six labels must be added alternating caption then
      // value to form three caption/value rows.
      infopanel.setLayout( new GridLayout( 3, 2 ) );
      getContentPane().setLayout( new BorderLayout() );
      buttonpanel = Box.createHorizontalBox();

      // Each entry's list position equals its time index, so the selected list indices can be
      // passed straight to removeTimeStep; entry text reads like "2. time = 0.05".
      String[] ss = new String[ tsteps + 1 ];
      for( int i = 0; i < ss.length; i++ )
         ss[i] = new StringBuffer().append( Integer.toString( i ) ).append( ". " )
                                   .append( "time = " )
                                   .append( Double.toString( this.grid.getTimeValue( i, true ) ) ).toString();
      xlabel = new JLabel( "number of cells:" );
      xfield = new JLabel( Integer.toString( xsteps ) );
      tlabel = new JLabel( "time levels:" );
      tfield = new JLabel( Integer.toString( tsteps + 1 ) );
      rlabel = new JLabel( "iterations:" );
      rfield = new JLabel( Integer.toString( rsteps ) );
      listlabel = new JLabel( "--Saved Time Levels--" );
      list = new JList( ss );
      JScrollPane pane = new JScrollPane( list );
      residualclearcheck = new JCheckBox( "clear residual history" );
      allclearcheck = new JCheckBox( "clear all solution data" );
      okbutton = new JButton( "Delete" );
      okbutton.setToolTipText( "Perform the Selected maintenance" );
      okbutton.addActionListener( this );
      cancelbutton = new JButton( "Cancel" );
      cancelbutton.setToolTipText( "Quit the dialog: no changes" );
      cancelbutton.addActionListener( this );

      // add all the components of the dialog
      constraints.insets = new Insets( 5, 5, 5, 5 );
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridheight = 1;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weighty = 0;
      constraints.gridy = GridBagConstraints.RELATIVE;
      constraints.gridx = GridBagConstraints.RELATIVE;
      constraints.weightx = 1.0;
      constraints.ipadx = 1;
      constraints.ipady = 0;
      infopanel.add( xlabel );
      infopanel.add( xfield );
      infopanel.add( tlabel );
      infopanel.add( tfield );
      infopanel.add( rlabel );
      infopanel.add( rfield );
      layout.setConstraints( infopanel, constraints );
      mainpanel.add( infopanel );
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weighty = 0;
      layout.setConstraints( listlabel, constraints );
      mainpanel.add( listlabel );
      // The list's scroll pane alone gets vertical weight and BOTH fill, so it absorbs all extra
      // height while the info panel and checkboxes keep their natural size.
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      layout.setConstraints( pane, constraints );
      mainpanel.add( pane );
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.NONE;
      layout.setConstraints( residualclearcheck, constraints );
      mainpanel.add( residualclearcheck );
      layout.setConstraints( allclearcheck, constraints );
      mainpanel.add( allclearcheck );

      buttonpanel.add( Box.createHorizontalGlue() );
      buttonpanel.add( okbutton );
      buttonpanel.add( Box.createHorizontalGlue() );
      buttonpanel.add( cancelbutton );
      buttonpanel.add( Box.createHorizontalGlue() );

      // BorderLayout keeps the button row pinned to the bottom edge whatever height the center
      // panel takes.
      getContentPane().add( mainpanel, BorderLayout.CENTER );
      getContentPane().add( buttonpanel, BorderLayout.SOUTH );

      addWindowListener( this );

      setVisible( true );
   }

   protected void removeSolution() {
      int[] indices = list.getSelectedIndices();

      // The all-clear box overrides everything else: when ticked, the residual box and any
      // selected levels are ignored because the whole grid is reset.
      if( allclearcheck.isSelected() )
         // do a complete grid reset
         grid.resetGrid();
      else {
         // Otherwise the residual removal and the time-level removal are independent and both may
         // run; with nothing ticked or selected, the grid is left unchanged.
         if( residualclearcheck.isSelected() )
            grid.removeResidual();
         // Skipped when no list entries are selected, so removeTimeStep is only called with a
         // non-empty index array.
         if( indices.length > 0 )
            grid.removeTimeStep( indices );
      }
   }

   public void actionPerformed( ActionEvent event ) {
      Object source = event.getSource();

      if( source == okbutton ) {
         Object[] options = { "Yes, Continue", "Cancel" };
         // The Cancel option is the initial choice, so pressing Enter does not delete;
         // showOptionDialog returns the chosen option's index, or -1 if the box is closed, so only
         // choosing "Yes, Continue" (0) deletes.
         int n = JOptionPane.showOptionDialog( this, "Are you sure that you want to remove the selected solution data?", 
                                               "Delete Solution Data?", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
                                               null, options, options[1] );
         if( n == 0 )
            removeSolution();
         // Hides whether or not deletion was confirmed, so declining in the confirmation box also
         // closes this dialog.
         hide();
      }
      else if( source == cancelbutton )
         hide();
   }

   public void windowOpened( WindowEvent event ) { }
   /**
    * The close box acts like Cancel, leaving the grid untouched.
    */
   public void windowClosing( WindowEvent event ) { hide(); }
   public void windowClosed( WindowEvent event ) { }
   public void windowIconified( WindowEvent event ) { }
   public void windowDeiconified( WindowEvent event ) { }
   public void windowActivated( WindowEvent event ) { }
   public void windowDeactivated( WindowEvent event ) { }

}

/*
 * Routes user input from the menu bar, the main window's close box and window resizing to the
 * matching handler methods of one Euler1DGUI. Menu actions are matched by comparing the event
 * source by reference against the item fields of the EulerMenu that gui.getMenu() returns, so this
 * listener only reacts to those exact item objects. Closing the window goes down the same exit
 * path as the menu's exit item, a resize triggers the GUI's window-change handler, and all other
 * window and component events are ignored.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/*
 * Euler1DMenuListener
 *
 * Receives action events from the menu objects and calls the appropriate
 * methods in the GUI object for handling them.
 *
 */
class Euler1DMenuListener implements ActionListener, WindowListener, ComponentListener {

   // This class only needs a reference to the associated GUI class
   Euler1DGUI gui;

   // constructor simply sets the association between this object and the GUI
   public Euler1DMenuListener( Euler1DGUI gui ) {
      // The listener keeps no other state, so every event is answered entirely through this
      // reference.
      this.gui = gui;
   }

   /*
    * Catch menu events and process them usually through the GUI object
    */
   public void actionPerformed( ActionEvent e ) {
      // The menu is fetched on every event rather than stored, so the comparisons always use
      // whatever menu the GUI returns at that moment.
      EulerMenu menu = gui.getMenu();
      Object source = e.getSource();

      // Reference comparisons, tested in order until one matches; an event whose source is none of
      // these items falls through every branch and is silently ignored.
      if( source == menu.newitem )
         gui.processNewFile();
      else if( source == menu.openitem )
         gui.processOpenFile();
      else if( source == menu.saveitem )
         gui.processSaveFile();
      else if( source == menu.saveasitem )
         gui.processSaveAsFile();
      else if( source == menu.exititem )
         gui.processSystemExit();

      else if( source == menu.importtextitem )
         gui.processGridFileImport();
      else if( source == menu.copytextitem )
         gui.processGridCopyImport();
      else if( source == menu.exporttextitem )
         gui.processGridExport();
      else if( source == menu.addsegmentitem )
         gui.processAddSegment();
      else if( source == menu.delsegmentitem )
         gui.processRemoveSegment();
      else if( source == menu.addarearuleitem )
         gui.processAddAreaRule();
      else if( source == menu.delarearuleitem )
         gui.processRemoveAreaRule();
      else if( source == menu.importareaitem )
         gui.processImportArea();
      else if( source == menu.removeareaitem )
         gui.processRemoveArea();
      else if( source == menu.creategriditem )
         gui.processCreateGridButton();

      else if( source == menu.initgriditem )
         gui.processInitializeGrid();
      else if( source == menu.resetgriditem )
         gui.processResetGrid();
      else if( source == menu.manageitem )
         gui.processManageGrid();

      else if( source == menu.showsolutionitem )
         gui.processShowSolutions();
      else if( source == menu.fluiditem )
         gui.processFluidProperties();
      else if( source == menu.optionitem )
         gui.processProgramOptions();

      else if( source == menu.upperimageitem )
         gui.processImageCapture( "upper" );
      else if( source == menu.lowerimageitem )
         gui.processImageCapture( "lower" );
      else if( source == menu.aboutitem )
         gui.processAbout();
   }

   public void windowOpened( WindowEvent e )     { }
   /**
    * Closing the window is handled exactly like choosing the exit menu item, so both routes share
    * one handler.
    */
   public void windowClosing( WindowEvent e )    { gui.processSystemExit(); }
   public void windowClosed( WindowEvent e )     { }
   public void windowIconified( WindowEvent e )  { }
   public void windowDeiconified( WindowEvent e) { }
   public void windowActivated( WindowEvent e )  { }
   public void windowDeactivated( WindowEvent e) { }

   public void componentHidden( ComponentEvent e )  { }
   public void componentMoved( ComponentEvent e )   { }
   /**
    * Only resizing reaches the GUI; moves, shows and hides are ignored.
    */
   public void componentResized( ComponentEvent e ) { gui.processWindowChange(); }
   public void componentShown( ComponentEvent e )   { }
}

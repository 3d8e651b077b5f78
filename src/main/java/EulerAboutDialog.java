/*
 * Builds and immediately shows an informational dialog listing the program version, Java runtime,
 * operating system and heap usage above a scrollable, read-only block of disclaimer text, with a
 * single OK button. Every value is read once in the constructor, so the memory figures are a
 * snapshot from the moment the dialog is built and are never refreshed. The constructor ends with
 * setVisible, so when the dialog is modal the call blocks there until the user dismisses it. Both
 * the OK button and the window's close box only hide the dialog.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/*
 * EulerAboutDialog
 *
 * Dialog giving information about the euler code and various details which may
 * be of use in troubleshooting the code for a particular system.
 *
 */
class EulerAboutDialog extends JDialog implements ActionListener, WindowListener {

   JButton okbutton;
   JLabel version, javalabel, oslabel, memorylabel;
   JScrollPane scroll;
   JTextArea text;

   public EulerAboutDialog( Frame owner, String title, boolean modal ) {
      super( owner, title, modal );

      // grab some information about the current setup
      long totalmem, freemem;
      // totalMemory is the heap the JVM currently holds, not the most it may grow to, and both
      // figures are sampled before this dialog's components are created.
      totalmem = Runtime.getRuntime().totalMemory();
      freemem = Runtime.getRuntime().freeMemory();
      String os = System.getProperty( "os.name" );
      String osversion = System.getProperty( "os.version" );
      String javaname = "Java version:";
      String javaversion = System.getProperty( "java.version" );
      String javavendor = System.getProperty( "java.vendor" );

      // build the text message
      String message = 
         "Gryphon Quasi 1-D Euler Perfect Gas Code\n" +
         "located at http://www.solver-site.example/java/index.html\n\n" +
         "This code is provided free of charge with absolutely no implied " +
         "warranties of any kind.  Alex Sample and the affiliates of the " +
         "solver-site.example website bear no responsibility for any results " +
         "obtained from the use of this code.  Use of this software program " +
         "implies agreement with the terms given here and relieves the code " +
         "author(s) and the website from any responsibility related to any " +
         "damages resulting from actions which result from use of this code " +
         "and from any damage to computer systems either hardware or software.  " +
         "Sun Microsystems and the Java name are unaffiliated with " +
         "solver-site.example, and any agreements with or issues related to the " +
         "Java code itself may be resolved at http://www.java.sun.com.";

      // set up this dialog
      setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
      // The size must be set before setLocation, because the centering reads getSize(); only the
      // owner's size is used, not its position, e.g. an 800x600 owner gives (800/2 - 325/2, 600/2
      // - 275/2) = (238, 163) with integer division.
      setSize( 325, 275 );
      setResizable( false );
      setLocation( (owner.getSize().width / 2) - (getSize().width / 2),
                   (owner.getSize().height / 2) - (getSize().height / 2) );

      version = new JLabel( "program version:  " + Euler1DGUI.VERSION );
      version.setForeground( Color.red );
      oslabel = new JLabel( "Operating System:  " + os + " (" + osversion + ")" );
      oslabel.setForeground( Color.blue );
      // Dividing by 1000 rather than 1024 gives the K figures, e.g. 65,536,000 free bytes is shown
      // as 65536K.
      memorylabel = new JLabel( "Java memory (free/total):   ( " +
                                Long.toString( freemem / 1000 ) +
                                "K / " + Long.toString( totalmem / 1000 ) +
                                "K )" );
      memorylabel.setForeground( Color.blue );
      javalabel = new JLabel( javaname + "   " + javaversion + " (" + javavendor + ")" );
      javalabel.setForeground( Color.blue );
      text = new JTextArea( 40, 8 );
      // With line wrap by word and no horizontal scrollbar, the long message wraps at word
      // boundaries to the pane's width and only scrolls vertically.
      scroll = new JScrollPane( text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      text.setEditable( false );
      text.setLineWrap( true );
      text.setWrapStyleWord( true );
      text.setBackground( new Color( 180, 255, 180 ) );
      text.setText( message );
      okbutton = new JButton( "OK" );

      // set up the window layout via the grid bag
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      getContentPane().setLayout( gb );
      c.insets = new Insets( 5, 5, 5, 5 );
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.NONE;
      c.gridheight = 1;
      // A REMAINDER width makes every component end its own row, so the components stack in one
      // centered column in the order they are added.
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.weighty = 0;
      c.gridy = GridBagConstraints.RELATIVE;
      c.gridx = GridBagConstraints.RELATIVE;
      c.weightx = 1.0;
      c.ipadx = 0;
      c.ipady = 0;
      gb.setConstraints( version, c );
      getContentPane().add( version );
      gb.setConstraints( javalabel, c );
      getContentPane().add( javalabel );
      gb.setConstraints( oslabel, c );
      getContentPane().add( oslabel );
      gb.setConstraints( memorylabel, c );
      getContentPane().add( memorylabel );
      // Only the scroll pane gets vertical weight and BOTH fill, so it takes all extra height
      // while the labels keep their natural size; the values are put back afterwards so the OK
      // button is not stretched.
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1;
      gb.setConstraints( scroll, c );
      getContentPane().add( scroll );
      c.weighty = 0;
      c.fill = GridBagConstraints.NONE;
      gb.setConstraints( okbutton, c );
      getContentPane().add( okbutton );

      // add action listeners for the dialog buttons
      okbutton.addActionListener( this );

      // Listeners must be attached before setVisible, because for a modal dialog setVisible does
      // not return until the dialog is hidden.
      addWindowListener( this );
      setVisible( true );
   }

   public void actionPerformed( ActionEvent e ) {
      Object source = e.getSource();
      if( source == okbutton )
         hide();
   }

   public void windowOpened( WindowEvent e )     { }
   /**
    * With DO_NOTHING_ON_CLOSE set, the close box would otherwise have no effect; this handler is
    * what makes it hide the dialog.
    */
   public void windowClosing( WindowEvent e )    { hide(); }
   public void windowClosed( WindowEvent e )     { }
   public void windowIconified( WindowEvent e )  { }
   public void windowDeiconified( WindowEvent e) { }
   public void windowActivated( WindowEvent e )  { }
   public void windowDeactivated( WindowEvent e) { }

}

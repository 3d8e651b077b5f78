/*
 * Stand-in for the browser or applet viewer that hosts GryphonApplet (not part of this program).
 * It only makes a frame, adds the applet, calls init() and start() and shows it.
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletViewer {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("Gryphon Applet");
				GryphonApplet applet = new GryphonApplet();
				frame.getContentPane().add(applet);
				applet.init();
				applet.start();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(400, 300);
				frame.setVisible(true);
			}
		});
	}
}

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Helpers for the window tests: start the program as a user does and work its modal dialogs. */
class Gui {

	/** GryphonApplet.init, then its Launch button, as the applet host runs it */
	static Euler1DGUI launch() throws Exception {
		return get(() -> {
			GryphonApplet applet = new GryphonApplet();
			applet.init();
			applet.launchbutton.doClick();
			return applet.rungryphon;
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T get(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/* actions started by open that have not returned yet */
	static AtomicInteger pending = new AtomicInteger();

	/** starts an action that opens a modal dialog and returns the dialog once it shows */
	static JDialog open(Runnable action, String title) throws Exception {
		pending.incrementAndGet();
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				pending.decrementAndGet();
			}
		});
		return dialog(title);
	}

	/** waits until every action started by open has returned */
	static void settle() throws Exception {
		waitUntil(() -> pending.get() == 0);
	}

	static JDialog dialog(String title) throws Exception {
		waitUntil(() -> showing(title) != null);
		return showing(title);
	}

	static JDialog showing(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
		}
		return null;
	}

	static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!get(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				String titles = "";
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog) titles += " " + ((JDialog) w).getTitle() + ": " + message((JDialog) w);
				}
				throw new AssertionError("timed out; showing:" + titles);
			}
			Thread.sleep(50);
		}
	}

	/** the message of the option pane in an error or input dialog */
	static String message(JDialog d) {
		JOptionPane pane = find(d, JOptionPane.class, 0);
		return pane == null ? "" : String.valueOf(pane.getMessage());
	}

	/** answers a JOptionPane message with OK and waits until it is gone */
	static String dismiss(String title) throws Exception {
		JDialog d = dialog(title);
		String text = message(d);
		click(d, "OK");
		settle();
		return text;
	}

	static void click(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		if (b == null) throw new AssertionError("no button " + text);
		edt(() -> b.doClick());
	}

	static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** the n-th component of a type, depth first */
	static <T extends Component> T find(Container c, Class<T> type, int n) {
		int[] count = {n};
		return find(c, type, count);
	}

	private static <T extends Component> T find(Container c, Class<T> type, int[] count) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && count[0]-- == 0) return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, count);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** answers the file chooser that the window shows with file */
	static void choose(File file) throws Exception {
		waitUntil(() -> chooser() != null);
		JFileChooser chooser = chooser();
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static JFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JFileChooser c = find((JDialog) w, JFileChooser.class, 0);
				if (c != null) return c;
			}
		}
		return null;
	}

	/* flows through the Grid menu and the segment controls */

	/** Grid > Add Segment Divider, answered with x */
	static void addDivider(Euler1DGUI gui, String x) throws Exception {
		JDialog input = open(() -> gui.getMenu().addsegmentitem.doClick(), "Add Segment Divider");
		edt(() -> find(input, JTextField.class, 0).setText(x));
		click(input, "OK");
	}

	/** Grid > Add Area Rule with the polynomial coefficients x^5 .. x^0 */
	static void addRule(Euler1DGUI gui, String... coefficients) throws Exception {
		AddAreaRuleDialog d = (AddAreaRuleDialog) open(() -> gui.getMenu().addarearuleitem.doClick(), "Add Area Rule");
		edt(() -> {
			JTextField[] fields = {d.x5field, d.x4field, d.x3field, d.x2field, d.x1field, d.x0field};
			for (int i = 0; i < fields.length; i++) fields[i].setText(coefficients[i]);
		});
		click(d, "Add");
		click(d, "Done");
		settle();
	}

	/** Grid > Import Area Data, pasting the points into the copy window */
	static void importPoints(Euler1DGUI gui, String points) throws Exception {
		JDialog d = open(() -> gui.getMenu().importareaitem.doClick(), "Import Area Data");
		JDialog paste = open(() -> button(d, "Copy Points").doClick(), "Copy & Paste Area Points");
		edt(() -> find(paste, JTextArea.class, 0).setText(points));
		click(paste, "OK");
		waitUntil(() -> !paste.isShowing());
		click(d, "Done");
		settle();
	}

	/** picks a segment and sets its divisions and area with the window's controls */
	static void setSegment(Euler1DGUI gui, int segment, int divisions, boolean rule, int area) throws Exception {
		edt(() -> {
			gui.segmentspinner.setValue(segment);
			gui.gridspinner1.setValue(divisions);
			(rule ? gui.applyarearuleradio : gui.useareaimportradio).setSelected(true);
			gui.gridspinner3.setValue(area);
		});
	}

	/** a one-segment nozzle with A(x) = 2x^2 - 2x + 1.5 on 0..1, made with Create Grid */
	static void nozzle(Euler1DGUI gui, int divisions) throws Exception {
		addRule(gui, "0", "0", "0", "2", "-2", "1.5");
		setSegment(gui, 1, divisions, true, 1);
		edt(() -> gui.gridbutton.doClick());
		waitUntil(() -> gui.grid != null);
	}

	/** inflow (1.2, 100000, Mach 0.3) on the left and 95000 back pressure on the right, set with their dialogs */
	static void boundaries(Euler1DGUI gui) throws Exception {
		ConstantBCDialog left = (ConstantBCDialog) open(() -> gui.leftboundbutton.doClick(), "Left Boundary");
		edt(() -> {
			left.p1field.setText("1.2");
			left.p2field.setText("100000");
			left.vfield.setText("0.3");
		});
		click(left, "OK");
		settle();
		ConstantBCDialog right = (ConstantBCDialog) open(() -> gui.rightboundbutton.doClick(), "Right Boundary");
		edt(() -> right.p1field.setText("95000"));
		click(right, "OK");
		settle();
	}

	static void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}
}


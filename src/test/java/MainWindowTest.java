/*
 * Starts the applet and its main window. It checks the launch button's version gate, the About and
 * Exit items, and whether the x-domain fields apply or refuse a value. It also checks the bounds
 * that Euler1DGUI.getDouble enforces.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Start, About, Exit and the domain fields of the main window. */
class MainWindowTest {

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void launchOpensTheMainWindowWithItsMenus() throws Exception {
		GryphonApplet applet = Gui.get(() -> {
			GryphonApplet a = new GryphonApplet();
			a.init();
			return a;
		});
		// init reports the running Java version in its text area.
		assertTrue(applet.text.getText().contains(System.getProperty("java.version")));
		assertTrue(applet.launchbutton.isEnabled());

		Gui.edt(() -> applet.launchbutton.doClick());
		Euler1DGUI gui = applet.rungryphon;
		assertTrue(gui.isShowing());
		assertSame(gui.getMenu(), gui.getJMenuBar());
		assertEquals(5, gui.getMenu().getMenuCount());
		assertTrue(gui.graph.isShowing());
		assertTrue(gui.linegraph.isShowing());
	}

	@Test
	void launchIsOfferedForVersionsOfOneTwoOrThreeParts() throws Exception {
		String version = System.getProperty("java.version");
		try {
			for (String v : new String[] {"17", "1.4", "1.3.1"}) {
				// The version property is swapped per case and restored in the finally block so
				// later tests see the real one; of these three, only 1.3.1 leaves Launch disabled.
				System.setProperty("java.version", v);
				GryphonApplet applet = Gui.get(() -> {
					GryphonApplet a = new GryphonApplet();
					a.init();
					return a;
				});
				assertEquals(!v.equals("1.3.1"), applet.launchbutton.isEnabled(), v);
			}
		} finally {
			System.setProperty("java.version", version);
		}
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		Euler1DGUI gui = Gui.launch();
		JDialog about = Gui.open(() -> gui.getMenu().aboutitem.doClick(), "About");
		assertTrue(Gui.find(about, JLabel.class, 0).getText().contains(Euler1DGUI.VERSION));
		Gui.click(about, "OK");
		Gui.waitUntil(() -> !about.isShowing());
	}

	@Test
	void exitClosesTheMainWindow() throws Exception {
		Euler1DGUI gui = Gui.launch();
		Gui.edt(() -> gui.getMenu().exititem.doClick());
		assertFalse(gui.isDisplayable());
	}

	@Test
	void domainFieldsApplyGoodValuesAndRefuseBadOnes() throws Exception {
		Euler1DGUI gui = Gui.launch();
		Gui.edt(() -> gui.xmaxdomainfield.setText("2.0"));
		// Typing alone only marks the field yellow as an unapplied edit. The action event applies
		// the value to the model, its first segment and the graph, and turns the field back to
		// white.
		assertEquals(Color.yellow, gui.xmaxdomainfield.getBackground());
		Gui.edt(() -> gui.xmaxdomainfield.postActionEvent());
		assertEquals(2.0, gui.pm1d.getXMax());
		assertEquals(2.0, gui.pm1d.getSegmentXMax(1));
		assertEquals(2.0, gui.graph.getXMax());
		assertEquals(Color.white, gui.xmaxdomainfield.getBackground());

		Gui.edt(() -> gui.xmaxdomainfield.setText("abc"));
		// The refusal shows a modal error, so the event is posted through open and the dialog is
		// answered from the test thread.
		Gui.open(() -> gui.xmaxdomainfield.postActionEvent(), "Error");
		assertEquals("invalid number format.", Gui.dismiss("Error"));
		Gui.edt(() -> gui.xmindomainfield.setText("3.0"));
		Gui.open(() -> gui.xmindomainfield.postActionEvent(), "Error");
		assertEquals("x min cannot be larger than x max.", Gui.dismiss("Error"));
		// The field is reset to the old 0.0 and the model keeps 0.0 to 2.0; the wait covers a
		// reset that lands after the dialog closes.
		Gui.waitUntil(() -> gui.xmindomainfield.getText().equals("0.0"));
		assertEquals(0.0, gui.pm1d.getXMin());
		assertEquals(2.0, gui.pm1d.getXMax());
	}

	@Test
	void getDoubleChecksItsBounds() {
		// Surrounding spaces are accepted, a null bound means no limit, and a value equal to a
		// bound passes.
		assertEquals(-2.5, Euler1DGUI.getDouble(" -2.5 ", null, null));
		assertEquals(3.0, Euler1DGUI.getDouble("3", 0.0, 3.0));
		assertThrows(NumberFormatException.class, () -> Euler1DGUI.getDouble("abc"));
		NumberFormatException small = assertThrows(NumberFormatException.class,
				() -> Euler1DGUI.getDouble("-1", 0.0, null));
		// Below the minimum the message is that same constant string, as with CFDFile's masked
		// columns.
		assertSame("small", small.getMessage());
		assertThrows(NumberFormatException.class, () -> Euler1DGUI.getDouble("4", null, 3.0));
		// getDouble only throws; it shows no error dialog of its own.
		assertNull(Gui.showing("Error"));
	}
}

/*
 * Builds the application's menu bar with File, Grid, Solution, Options and Help menus, plus Import
 * and Export submenus under File and an image-capture submenu under Options. Every item is given
 * the same listener passed to the constructor, so that listener has to tell items apart by event
 * source or by action command, which for a menu item defaults to its label text. When the security
 * flag is false, the items that open, save, import or export files and capture images are
 * disabled, while staying visible.
 */
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The menu and item fields have package access, so other classes in the same package can read them
 * directly.
 */
class EulerMenu extends JMenuBar {
	// menu components
	JMenu filemenu = new JMenu("File");
	JMenu gridmenu;
	JMenu solutionmenu;
	JMenu optionmenu;
	JMenu helpmenu;
	JMenu importmenu;
	JMenu exportmenu;
	JMenu imagemenu;
	JMenuItem newitem;
	JMenuItem openitem;
	JMenuItem saveitem;
	JMenuItem saveasitem;
	JMenuItem importtextitem;
	JMenuItem copytextitem;
	JMenuItem exporttextitem;
	JMenuItem exititem;
	JMenuItem addsegmentitem;
	JMenuItem delsegmentitem;
	JMenuItem addarearuleitem;
	JMenuItem delarearuleitem;
	JMenuItem importareaitem;
	JMenuItem removeareaitem;
	JMenuItem creategriditem;
	JMenuItem initgriditem;
	JMenuItem resetgriditem;
	JMenuItem manageitem;
	JMenuItem showsolutionitem;
	JMenuItem fluiditem;
	JMenuItem optionitem;
	JMenuItem upperimageitem;
	JMenuItem lowerimageitem;
	JMenuItem aboutitem;
	
	/**
	 * The listener is attached to every item. The security flag decides whether the file and image
	 * items are usable.
	 */
	public EulerMenu(Euler1DMenuListener listener, boolean security) {
		// make menus
		filemenu.setMnemonic('F');
		// The second argument is the keyboard mnemonic underlined in the open menu. Mnemonics only
		// need to be unique within one menu, which is why 'A' appears in File, Grid and Help.
		newitem = new JMenuItem("New...", 'N');
		openitem = new JMenuItem("Open...", 'O');
		saveitem = new JMenuItem("Save", 'S');
		saveasitem = new JMenuItem("Save As...", 'A');
		importmenu = new JMenu("Import");
		importmenu.setMnemonic('I');
		importtextitem = new JMenuItem("Import Plain Text...", 'M');
		copytextitem = new JMenuItem("Import Copied Text...", 'C');
		exportmenu = new JMenu("Export");
		exportmenu.setMnemonic('E');
		exporttextitem = new JMenuItem("Export Plain Text...", 'P');
		exititem = new JMenuItem("Exit", 'X');
		gridmenu = new JMenu("Grid");
		gridmenu.setMnemonic('G');
		addsegmentitem = new JMenuItem("Add Segment Divider...", 'A');
		delsegmentitem = new JMenuItem("Delete Segment Divider...", 'D');
		addarearuleitem = new JMenuItem("Add Area Rule...", 'R');
		delarearuleitem = new JMenuItem("Delete Area Rule...", 'E');
		importareaitem = new JMenuItem("Import Area Data...", 'I');
		removeareaitem = new JMenuItem("Remove Area Data...", 'V');
		creategriditem = new JMenuItem("Create Grid", 'C');
		solutionmenu = new JMenu("Solution");
		solutionmenu.setMnemonic('S');
		initgriditem = new JMenuItem("Initialize Grid", 'I');	
		resetgriditem = new JMenuItem("Reset Solution", 'R');	
		manageitem = new JMenuItem("Manage Solutions...", 'M');	
		showsolutionitem = new JMenuItem("List Solution...", 'L');	
		optionmenu = new JMenu("Options");
		optionmenu.setMnemonic('O');
		fluiditem = new JMenuItem("Fluid Properties...", 'P');	
		optionitem = new JMenuItem("Program Options...", 'R');	
		imagemenu = new JMenu("Save Image Capture File");
		imagemenu.setMnemonic('S');
		upperimageitem = new JMenuItem("Capture Upper Window...", 'U');
		lowerimageitem = new JMenuItem("Capture Lower Window...", 'L');
		helpmenu = new JMenu("Help");
		helpmenu.setMnemonic('H');
		aboutitem = new JMenuItem("About...", 'A');	

		// build menus
		importmenu.add(importtextitem);
		importmenu.add(copytextitem);
		exportmenu.add(exporttextitem);
		filemenu.add(newitem);
		filemenu.add(openitem);
		filemenu.add(saveitem);
		filemenu.add(saveasitem);
		filemenu.addSeparator();
		filemenu.add(importmenu);
		filemenu.add(exportmenu);
		filemenu.addSeparator();
		filemenu.add(exititem);
		gridmenu.add(addsegmentitem);
		gridmenu.add(delsegmentitem);
		gridmenu.addSeparator();
		gridmenu.add(addarearuleitem);
		gridmenu.add(delarearuleitem);
		gridmenu.add(importareaitem);
		gridmenu.add(removeareaitem);
		gridmenu.addSeparator();
		gridmenu.add(creategriditem);
		solutionmenu.add(initgriditem);
		solutionmenu.add(resetgriditem);
		solutionmenu.add(manageitem);
		solutionmenu.addSeparator();
		solutionmenu.add(showsolutionitem);
		optionmenu.add(fluiditem);
		optionmenu.add(optionitem);
		optionmenu.addSeparator();
		// The image submenu is added to Options before it gets its items. This works because the
		// submenu fills its own popup whenever items are added.
		optionmenu.add(imagemenu);
		imagemenu.add(upperimageitem);
		imagemenu.add(lowerimageitem);
		helpmenu.add(aboutitem);

		// add menus to the menu bar
		add(filemenu);
		add(gridmenu);
		add(solutionmenu);
		add(optionmenu);
		add(helpmenu);
		
		// setup listeners
		newitem.addActionListener(listener);
		openitem.addActionListener(listener);
		saveitem.addActionListener(listener);
		saveasitem.addActionListener(listener);
		importtextitem.addActionListener(listener);
		copytextitem.addActionListener(listener);
		exporttextitem.addActionListener(listener);
		exititem.addActionListener(listener);
		addsegmentitem.addActionListener(listener);
		delsegmentitem.addActionListener(listener);
		addarearuleitem.addActionListener(listener);
		delarearuleitem.addActionListener(listener);
		importareaitem.addActionListener(listener);
		removeareaitem.addActionListener(listener);
		creategriditem.addActionListener(listener);
		initgriditem.addActionListener(listener);
		resetgriditem.addActionListener(listener);
		manageitem.addActionListener(listener);
		showsolutionitem.addActionListener(listener);
		fluiditem.addActionListener(listener);
		optionitem.addActionListener(listener);
		upperimageitem.addActionListener(listener);
		lowerimageitem.addActionListener(listener);
		aboutitem.addActionListener(listener);
	
		// Import Copied Text stays enabled even without the flag. The grid, solution, option and
		// about items also stay enabled, as do New and Exit.
		if (!security) {
			openitem.setEnabled(false);
			saveitem.setEnabled(false);
			saveasitem.setEnabled(false);
			importtextitem.setEnabled(false);
			exporttextitem.setEnabled(false);
			upperimageitem.setEnabled(false);
			lowerimageitem.setEnabled(false);
		}
	}
}

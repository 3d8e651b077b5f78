/*
 * Stand-in for the Swing demo's ExampleFileFilter (outside code). It hands the work on to
 * javax.swing.filechooser.FileNameExtensionFilter.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExampleFileFilter extends FileFilter {
	FileNameExtensionFilter filter;

	public ExampleFileFilter(String extension, String description) {
		filter = new FileNameExtensionFilter(description + " (*." + extension + ")", extension);
	}

	public boolean accept(File f) {
		return filter.accept(f);
	}

	public String getDescription() {
		return filter.getDescription();
	}
}

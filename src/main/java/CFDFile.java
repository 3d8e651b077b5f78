import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads rows of numbers from text files or pasted text, and writes solution tables.
 * Numbers in a row are separated by anything that is not part of a number, rows by line breaks.
 */
public class CFDFile {

	/** the whole text of a file */
	public static String parseFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	public static double[][] parseFile(boolean[] mask, boolean header, File file) throws Exception {
		return parseString(mask, header, parseFile(file));
	}

	/**
	 * Reads one column per mask entry, returned as result[column][row]. A column whose mask entry
	 * is true may hold no negative value; one that does throws an Exception with the message
	 * "small". With header true the first line is skipped. Blank lines are skipped.
	 */
	public static double[][] parseString(boolean[] mask, boolean header, String text) throws Exception {
		String[] lines = text.split("\r\n|\r|\n");
		ArrayList rows = new ArrayList();
		for(int n = (header ? 1 : 0); n < lines.length; n++) {
			String[] tokens = lines[n].split("[^A-Za-z0-9.+\\-]+");
			double[] row = new double[mask.length];
			int count = 0;
			for(int i=0; i<tokens.length; i++) {
				if(tokens[i].length() == 0) continue;
				double value;
				try {
					value = Double.parseDouble(tokens[i]);
				} catch(NumberFormatException e) {
					throw new Exception("line " + (n+1) + " is not a row of numbers: " + lines[n]);
				}
				// numbers past the last column are checked but not kept
				if(count == mask.length) continue;
				if(mask[count] && value < 0.0) throw new Exception("small");
				row[count++] = value;
			}
			if(count == 0) continue;
			if(count < mask.length) {
				throw new Exception("line " + (n+1) + " holds fewer than " + mask.length + " numbers: " + lines[n]);
			}
			rows.add(row);
		}
		if(rows.size() == 0) throw new Exception("no numbers found.");
		double[][] data = new double[mask.length][rows.size()];
		for(int j=0; j<rows.size(); j++) {
			for(int i=0; i<mask.length; i++) {
				data[i][j] = ((double[])rows.get(j))[i];
			}
		}
		return data;
	}

	/**
	 * Writes the header (when not null), then rows min to max of x and each curve's y, tab
	 * separated.
	 */
	public static void writeSolutionData(String header, Plot1D[] data, File file, int min, int max) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(file));
		if(header != null) out.print(header);
		for(int j=min; j<=max; j++) {
			out.print(Double.toString(data[0].getXPoint(j)));
			for(int i=0; i<data.length; i++) {
				out.print("\t" + Double.toString(data[i].getYPoint(j)));
			}
			out.print("\n");
		}
		out.close();
		if(out.checkError()) throw new IOException("could not write " + file.getPath());
	}
}

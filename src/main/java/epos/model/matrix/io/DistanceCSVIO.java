package epos.model.matrix.io;

import epos.model.matrix.DistanceMatrixModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads and writes distance matrices as delimited text. Each row is the taxon name followed by
 * its distances. {@link #COMPLETE}: all n distances per row. {@link #LOWER_LEFT}: row i holds
 * the distances to the taxa before it, optionally followed by the diagonal. Empty lines, lines
 * starting with '#' and a header line whose first cell is empty are skipped. The model always
 * gets the full symmetric square matrix.
 */
public class DistanceCSVIO implements DistanceIO {

	/** the complete matrix */
	public static final int COMPLETE = 2;

	/** the lower-left triangle */
	public static final int LOWER_LEFT = 8;

	private double[][] matrix;

	private String[] names;

	/**
	 * Any type other than LOWER_LEFT is read as COMPLETE.
	 */
	public DistanceCSVIO(File file, int type, String delimiter) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Pattern.quote makes a delimiter such as "|" or "." literal rather than a regex;
				// String.split drops trailing empty cells.
				String[] cells = line.split(Pattern.quote(delimiter));
				// A blank line splits to one empty cell, so it is skipped along with comments and
				// a header whose first cell is empty.
				if (!line.trim().startsWith("#") && cells[0].trim().length() > 0)
					rows.add(cells);
			}
		} finally {
			reader.close();
		}
		int n = rows.size();
		names = new String[n];
		// Cells not read stay 0, for example the diagonal of lower-left rows written without it.
		matrix = new double[n][n];
		for (int i = 0; i < n; i++) {
			String[] cells = rows.get(i);
			names[i] = cells[0].trim();
			// LOWER_LEFT row i reads at most i + 1 values: the i distances before it plus an
			// optional diagonal. With "C;3;4" as row 2, two values are read and [2][2] stays 0.
			// COMPLETE needs n values per row, or indexing past the cells throws.
			int count = type == LOWER_LEFT ? Math.min(cells.length - 1, i + 1) : n;
			for (int j = 0; j < count; j++) {
				matrix[i][j] = Double.parseDouble(cells[j + 1].trim());
				if (type == LOWER_LEFT)
					matrix[j][i] = matrix[i][j];
			}
		}
	}

	public static DistanceMatrixModel getDistanceMatrixModel(File file, int type, String delimiter) throws IOException {
		return new DistanceCSVIO(file, type, delimiter).getDistanceMatrixModel();
	}

	/**
	 * Writes the model in the given format (rows of the lower-left format include the diagonal).
	 */
	public static void writeDistanceMatrixModel(File file, DistanceMatrixModel model, int type, String delimiter) throws IOException {
		double[][] m = model.getDistances();
		String[] names = model.getNames();
		PrintWriter writer = new PrintWriter(new FileWriter(file));
		for (int i = 0; i < names.length; i++) {
			writer.print(names[i]);
			// Lower-left rows include the diagonal (i + 1 values), which reading accepts through
			// the min above.
			for (int j = 0; j < (type == LOWER_LEFT ? i + 1 : names.length); j++)
				writer.print(delimiter + m[i][j]);
			writer.println();
		}
		writer.close();
	}

	public double[][] getMatrix() {
		return matrix;
	}

	public String[] getNames() {
		return names;
	}

	public DistanceMatrixModel getDistanceMatrixModel() {
		return new DistanceMatrixModel(matrix, names);
	}
}

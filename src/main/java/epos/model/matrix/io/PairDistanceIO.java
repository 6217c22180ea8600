/*
 * Reads a text file of pairwise distances, one "name1, name2 = value" entry per line, into a
 * symmetric square matrix and a DistanceMatrixModel, and writes models back in the same line
 * format. Blank lines and lines starting with '#' are skipped. getNames does the only parse: it
 * gives each name an index in order of first appearance and caches both the names and the parsed
 * pairs. getMatrix must run getNames before filling cells, since it reads that cache. A read
 * failure leaves names null, which getMatrix and getDistanceMatrixModel report by returning null.
 */
package epos.model.matrix.io;

import epos.model.matrix.DistanceMatrixModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class reads a pairwise distances file until EOF.
 * Then is calculates the distance matrix and creates a model.
 */
public class PairDistanceIO implements DistanceIO {

    /**
     * Source file; set by the public constructors and read by every parse.
     */
    protected File file;
    /**
     * Names in index order, cached by the first successful getNames call; null until then or after
     * a failed read.
     */
    protected String[] names;
    /**
     * Count of non-blank, non-'#' lines from the last getMatrix call, or -1 if the file could not
     * be read.
     */
    protected int lineNumbers;
    /**
     * Parsed Pair entries in file order; rebuilt whenever getNames actually reads the file.
     */
    protected List pairs;

    /**
     * Avoid call of default constructor
     */
    private PairDistanceIO() {
    }

    public PairDistanceIO(File file) {
        this();
        this.file = file;
    }

    public PairDistanceIO(String fileName) {
        this(new File(fileName));
    }

    public double[][] getMatrix() {
        double[][] matrix;
        if (file == null) {
            return null;
        }
        lineNumbers = countLineNumbers(file);
        // Called for its side effect of filling names and pairs, which the loop below needs.
        getNames();
        if (names == null) {
            return null;
        }
        // Cells for pairs absent from the file, including the diagonal unless listed, stay 0.0; an
        // empty file yields a 0x0 matrix.
        matrix = new double[names.length][names.length];
        for (Iterator it = pairs.iterator(); it.hasNext(); ) {
            PairDistanceIO.Pair pair = (PairDistanceIO.Pair) it.next();
            // Each pair fills both mirror cells, so a later line for the same two names overwrites
            // an earlier one in either order. Example: "a, b = 2.5" then "b, c = 1" gives names
            // {a, b, c} and [0][1] = [1][0] = 2.5, [1][2] = [2][1] = 1.0.
            matrix[pair.index1][pair.index2] = pair.value;
            matrix[pair.index2][pair.index1] = pair.value;
        }
        return matrix;
    }


    public DistanceMatrixModel getDistanceMatrixModel() {
        double[][] matrix = getMatrix();
        // This returns the names cached by getMatrix. If reading failed, there is no model.
        if (matrix == null) {
            return null;
        }
        // Returns the array cached during getMatrix without reading the file again.
        String[] names = getNames();
        return new DistanceMatrixModel(matrix, names);
    }

    public String[] getNames() {
        // The file is parsed only while no names are cached; after a successful parse, later calls
        // return the same array and keep the same pairs.
        if (names == null) {
            Map map = new HashMap();
            PairDistanceIO.Pair pair;
            pairs = new ArrayList();
            List nameList = new ArrayList();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                String line = null;
                // position is the next free index and grows only when a name is first seen.
                int position = 0;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if ((line.length() > 0) && (!line.startsWith("#")) && (line != "\n") && (line != "\r")) {
                        // name1 is everything before the first comma and name2 runs up to the
                        // first '='; a line lacking either, or with '=' before the comma, makes
                        // substring throw StringIndexOutOfBoundsException, which is not caught
                        // here.
                        String name1_ = line.substring(0, line.indexOf(','));
                        String name2_ = line.substring(name1_.length() + 1, line.indexOf('='));
                        // The untrimmed name lengths plus the comma and '=' give the offset just
                        // past '=', so value_ is the rest of the line; a non-numeric value makes
                        // parseDouble throw NumberFormatException.
                        String value_ = line.substring(name1_.length() + name2_.length() + 2);
                        String name1 = name1_.trim();
                        String name2 = name2_.trim();
                        double value = Double.parseDouble(value_.trim());

                        Integer index1 = (Integer) map.get(name1);
                        if (index1 == null) { // new entry
                            index1 = new Integer(position);
                            nameList.add(name1);
                            map.put(name1, new Integer(position++));
                        }
                        Integer index2 = (Integer) map.get(name2);
                        // A self pair such as "a, a = 0" adds the name once, since this lookup
                        // finds the entry just stored.
                        if (index2 == null) { // new entry
                            index2 = new Integer(position);
                            nameList.add(name2);
                            map.put(name2, new Integer(position++));
                        }
                        pair = new PairDistanceIO.Pair();
                        pair.name1 = name1;
                        pair.index1 = index1.intValue();
                        pair.name2 = name2;
                        pair.index2 = index2.intValue();
                        pair.value = value;
                        pairs.add(pair);
                    }
                }
                // names is assigned only after the whole file is read, so a read error leaves it
                // null and the next call parses again from scratch.
                reader.close();
                names = new String[nameList.size()];
                nameList.toArray(names);
            } catch (FileNotFoundException e) {
                System.err.println("File not found " + file.getAbsoluteFile());
            } catch (IOException e) {
                System.err.println("Error while reading file " + file.getAbsoluteFile());
            } finally {
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
            }
        }
        return names;
    }

    /**
     * Counts the non-empty lines that are not comments starting with '#'.
     * Returns -1 if the file cannot be read.
     */
    private int countLineNumbers(File file) {
        int lines = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Uses the same line filter as getNames, so after a clean read the count equals
                // the number of pairs parsed.
                if ((line.length() > 0) && (!line.startsWith("#")) && (line != "\n") && (line != "\r")) {
                    lines++;
                }
            }
            reader.close();
        } catch (FileNotFoundException e) {
            System.err.println("File not found " + file.getAbsoluteFile());
            lines = -1;
        } catch (IOException e) {
            System.err.println("Error while reading file " + file.getAbsoluteFile());
            lines = -1;
        }
        return lines;
    }

    /**
     * One parsed line: both names, their matrix indices and the distance; the -1 defaults are
     * replaced for every stored pair.
     */
    class Pair {
        String name1 = null;
        String name2 = null;
        int index1 = -1;
        int index2 = -1;
        double value = -1.0;
    }

    public static void main(String[] args) {
        // Parses a fixed local path and discards the matrix, so nothing is printed or returned.
        PairDistanceIO pairIO = new PairDistanceIO("/homes/someuser/temp/1.csv");
        double[][] matrix = pairIO.getMatrix();
    }


    /**
     * Parses the file with a new reader; returns null when reading fails.
     */
    public static DistanceMatrixModel getDistanceMatrixModel(File file) {
        return new PairDistanceIO(file).getDistanceMatrixModel();
    }

    /**
     * Writes all n*n cells, diagonal and both orders included, as "name1, name2 = value" lines
     * ended by CRLF, a form getNames reads back. Reading an asymmetric matrix back keeps, for each
     * pair i < j, the later line's value matrix[j][i] in both cells.
     */
    public static void writeDistanceMatrixModel(File file, DistanceMatrixModel matrixModel) throws IOException {
        double[][] matrix = matrixModel.getDistances();
        String[] names = matrixModel.getNames();
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < names.length; j++) {
                writer.write(names[i] + ", " + names[j] + " = " + Double.toString(matrix[i][j]) + "\r\n");
            }
        }
        writer.flush();
        writer.close();
    }

    /**
     * Same output as writeDistanceMatrixModel, taking the names and a matrix with at least
     * names.length rows and columns directly.
     */
    public static void writeMatrix(File file, String[] names, double[][] matrix) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < names.length; j++) {
                writer.write(names[i] + ", " + names[j] + " = " + Double.toString(matrix[i][j]) + "\r\n");
            }
        }
        writer.flush();
        writer.close();
    }


}

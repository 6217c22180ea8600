/*
 * Imports a delimited text file as a distance matrix node, with the matrix layout and delimiter
 * taken from a mutable configuration map that starts as lower-left layout and tab delimiter.
 * importData reads those two settings, falls back to the same defaults when a key is absent, and
 * wraps the parsed model in a DistanceMatrixQNode named after the file. configure shows two Swing
 * choice dialogs in turn and writes the picks back into that map, so it must run before importData
 * for them to apply.
 */
package epos.model.matrix.qnodes;

import epos.model.matrix.DistanceMatrixModel;
import epos.model.matrix.io.DistanceCSVIO;
import epos.qnode.io.QNodeImporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class CSVMatrixImporter implements QNodeImporter<DistanceMatrixQNode> {

    /**
     * setConfiguration replaces this map outright, and the dialog then puts its choices into the
     * replacement.
     */
    protected Map configuration = new HashMap();

    {
        configuration.put("type", DistanceCSVIO.LOWER_LEFT);
        configuration.put("delimiter", "\t");
    }

    public Class[] getInputType() {
        return new Class[]{File.class};
    }

    public Class<? extends DistanceMatrixQNode> getOutputType() {
        return DistanceMatrixQNode.class;
    }

    public DistanceMatrixQNode[] importData(Object o) throws Exception {
        if (o == null) return null;

        // A null input yields null rather than an error, while any non-File input throws.
        if (!isApplicable(o)) throw new IllegalArgumentException("Unable to handle input of type " + o.getClass());

        File file = (File) o;
        int type = DistanceCSVIO.LOWER_LEFT;
        String delimiter = "\t";

        if (configuration.containsKey("type")) {
            // The cast requires an Integer under "type"; any other value type throws
            // ClassCastException.
            type = (Integer) configuration.get("type");
        }

        if (configuration.containsKey("delimiter")) {
            // toString lets any value type serve, so a Character ',' becomes ",".
            delimiter = configuration.get("delimiter").toString();
        }

        DistanceMatrixModel model = DistanceCSVIO.getDistanceMatrixModel(file, type, delimiter);

        DistanceMatrixQNode qNode = new DistanceMatrixQNode();
        qNode.setDistanceMatrixModel(model);
        qNode.setName(file.getName());

        return new DistanceMatrixQNode[]{qNode};
    }

    public boolean isApplicable(Object o) {
        return o instanceof File;
    }

    public void setConfiguration(Map conf) {
        configuration = conf;
    }

    public Map getConfiguration() {
        return configuration;
    }

    public void configure(JComponent parent) {
        Conf.showDialog(this, parent);
    }

    private static class Conf {

        /**
         * Order matters: showDialog maps index 0 to LOWER_LEFT and index 1 to COMPLETE.
         */
        private static String[] formats = {"Lower Left", "Complete"};
        private static String[] delimiterNames = {"\\t (Tabs)", ",", ":", ";"};
        private static String[] delimiters = {"\t", ",", ":", ";"};

        public static void showDialog(CSVMatrixImporter importer, JComponent parent) {

            // Cancelling either dialog returns null and leaves the configuration unchanged;
            // cancelling the first skips the second.
            String matFormat = formatConfiguration(parent);
            if (matFormat == null) {
                return;
            }

            String delimiter = delimiterConfiguration(parent);
            if (delimiter == null) {
                return;
            }

            int type = DistanceCSVIO.LOWER_LEFT;

            if (matFormat.equals(formats[0])) {
                type = DistanceCSVIO.LOWER_LEFT;
            } else if (matFormat.equals(formats[1])) {
                type = DistanceCSVIO.COMPLETE;
            }

            importer.configuration.put("type", type);

            String eleDelim = "\t";

            // Labels and delimiters are matched by index, so "\\t (Tabs)" at index 0 yields a real
            // tab.
            for (int i = 0; i < delimiterNames.length; i++) {
                if (delimiter.equals(delimiterNames[i])) {
                    eleDelim = delimiters[i];
                    break;
                }
            }

            importer.configuration.put("delimiter", eleDelim);
        }

        private static String formatConfiguration(JComponent parent) {
            return (String) JOptionPane.showInputDialog(parent,
                    "Select the matrix format", "Matrix Format",
                    JOptionPane.QUESTION_MESSAGE, null, formats, formats[0]);
        }

        private static String delimiterConfiguration(JComponent parent) {
            return (String) JOptionPane.showInputDialog(parent,
                    "Select the element delimiter", "Matrix Format",
                    JOptionPane.QUESTION_MESSAGE, null, delimiterNames, delimiterNames[0]);
        }

    }
}

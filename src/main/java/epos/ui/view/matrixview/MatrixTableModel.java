/*
 * Read-only Swing table model that lays out a distance matrix as a symmetric grid with a leading
 * name column.
 */
package epos.ui.view.matrixview;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MatrixTableModel extends DefaultTableModel {



    public MatrixTableModel() {
        super();
    }

    

    public MatrixTableModel(Number[][] data, String[] names){
        this();
        updateData(data,names);
    }


    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Rebuilds both vectors in place. Row i holds names[i] followed by one value per matrix row,
     * and the header is the names with an empty title prepended. Example with names a,b: rows [a,
     * m00, m10] and [b, m10, m11], columns "", a, b.
     */
    public void updateData(Number[][] data, String[] names) {

        Number[][] matrix = data;

        if (dataVector == null) {
            dataVector = new Vector();
        } else {
            dataVector.removeAllElements();
        }

        if (columnIdentifiers == null) {
            columnIdentifiers = new Vector();
        } else {
            columnIdentifiers.removeAllElements();
        }

        int scale = -1;

        for (int i = 0; i < matrix.length; i++) {

            scale = matrix[i].length;

            dataVector.add(i, new Vector());
            columnIdentifiers.add(i, names[i]);
            dataVector.get(i).add(names[i]);




            // only the lower triangle with the diagonal, so a full square matrix fits too
            for (int j = 0; j <= i; j++) {
                dataVector.get(i).add(matrix[i][j]);

            }

            // mirror the lower triangle into the upper part of the row
            for (int j = i + 1; j < matrix.length; j++) {
                dataVector.get(i).add(matrix[j][i]);

            }

        }

        columnIdentifiers.add(0, "");

        // Both events are fired so listeners reload the cells and also rebuild the columns for the
        // new header.
        fireTableDataChanged();
        fireTableStructureChanged();

    }


}

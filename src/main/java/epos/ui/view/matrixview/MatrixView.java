/*
 * Shows the pane content's distance matrix in a non-editable JTable with a colouring cell
 * renderer. Setting the parent pane builds the table and model from the content. Selection
 * listeners pass the selected cell to the renderer, and the matrix's value range is handed to the
 * renderer for shading. The renderer is exposed so tools can change how cells are drawn.
 */
package epos.ui.view.matrixview;

import epos.ui.view.ppane.AbstractView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MatrixView extends AbstractView<MatrixPP> {

    protected JTable table;
    private MatrixTableCellRenderer tableRenderer;

    boolean initialized = false;





    @Override
    public void setParentPane(MatrixPP parent) {
        super.setParentPane(parent);
        // Nothing is built until a non-null parent supplies content.
        if (parent!=null)
            init(parent.getContent().getMatrix(),parent.getContent().getNames());
    }

    private void init(Number[][] values, String[] rowHeader) {


        // A later call keeps the existing table and swaps in a new model.
        if (table == null) {
            table = new JTable(new MatrixTableModel(values, rowHeader));
        }else {
            table.setModel(new MatrixTableModel(values, rowHeader));
        }
        table.getTableHeader().setReorderingAllowed(false);

        int headerWidth = (int) table.getTableHeader().getPreferredSize().getWidth();

        // Keeps the measured header width but fixes its height at 15 pixels.
        table.getTableHeader().setPreferredSize(new Dimension(headerWidth, 15));

        
        tableRenderer = new MatrixTableCellRenderer(0,0);

        // The model reports Object for every column, so this renderer draws all cells, including
        // the name column.
        table.setDefaultRenderer(table.getColumnClass(1), tableRenderer);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.setShowGrid(false);
        table.setCellSelectionEnabled(true);
        table.setColumnSelectionAllowed(true);

        // Registered on both the row and column selection models, so moves along a row or a column
        // are both seen. The last row and column are remembered, so the renderer is updated and
        // the table repainted only when one of them actually changes.
        ListSelectionListener sel = new ListSelectionListener() {

            int c = -1;
            int r = -1;

            @Override
            public void valueChanged(ListSelectionEvent e) {

                boolean change = false;

                if (table.getSelectedColumn() != c) {
                    c = table.getSelectedColumn();
                    change = true;
                }

                if (table.getSelectedRow() != r) {
                    r = table.getSelectedRow();
                    change = true;
                }

                if (change) {
                    tableRenderer.setSelection(c, r);
                    table.repaint();
                }
            }
        };

        table.getSelectionModel().addListSelectionListener(sel);
        table.getColumnModel().getSelectionModel().addListSelectionListener(sel);

        initialized = true;

        setLayout(new BorderLayout());

        add(new JScrollPane(table), BorderLayout.CENTER);
        reinit(values, rowHeader);
    }

    private void reinit(Number[][] values, String[] rowHeader) {


        int maxWidth = 20;

        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        Graphics g = image.getGraphics();



        // The range starts from the first value, so the matrix needs at least one row and one
        // column, and every entry must be non-null.
        Number min = values[0][0];
        Number max = values[0][0];

        for (int row = 0; row < values.length; row++) {

            for (int col = 0; col < values[row].length; col++) {
                max = (values[row][col].doubleValue() > max.doubleValue()) ? values[row][col] : max;
                min = (values[row][col].doubleValue() < min.doubleValue()) ? values[row][col] : min;
            }
        }


        ((MatrixTableModel) table.getModel()).updateData(values, rowHeader);

        
        // The renderer receives the smallest and largest distance, found over every entry
        // including the diagonal.
        tableRenderer.setMinMax(min, max);



    }

    public void renderView(Graphics g) {
    }

    /**
     * Returns the widest name in pixels under the default graphics font, never less than 20.
     */
    private int getMaxNameWidth(String[] names) {

        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        Graphics g = image.getGraphics();

        int colWidth;

        int maxWidth = 20;
        for (int row = 0; row < names.length; row++) {

            colWidth = SwingUtilities.computeStringWidth(g.getFontMetrics(), names[row]);
            if (colWidth > maxWidth) {
                maxWidth = colWidth;
            }
        }

        return maxWidth;

    }

    
    /**
     * @return the tableRenderer
     */
    public MatrixTableCellRenderer getTableRenderer() {
        return tableRenderer;
    }

    /**
     * @param tableRenderer the tableRenderer to set
     */
    public void setTableRenderer(MatrixTableCellRenderer tableRenderer) {
        this.tableRenderer = tableRenderer;
    }


}

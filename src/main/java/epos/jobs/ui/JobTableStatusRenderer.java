/*
 * Renders the Status column through DefaultTableCellRenderer unchanged, so the cell shows the
 * status value's string form with the usual selection and focus colours.
 */
package epos.jobs.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Titel: JobTableStatusRenderer.java</p>
 */
class JobTableStatusRenderer extends DefaultTableCellRenderer {
    
    public JobTableStatusRenderer() {
    }

    /**
     * The value here is the Job.Status that JobTableModel returns for column 2.
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        
        return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
    }


}

/*
 * Draws the Message column from the job itself, looked up by row in the model's runner, rather
 * than from the cell value.
 */
package epos.jobs.ui;

import epos.jobs.Job;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Titel: JobTableMessageRenderer.java</p>
 * <p>Description: shows the message of the job in the row, or a blank</p>
 */
class JobTableMessageRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        JobTableModel model = (JobTableModel)table.getModel();
        Job job = model.getJobRunner().getJob(row);
        String message ;
        if(job.getMessage() != null) {
            message = job.getMessage();
        }else{
            // A single space is shown when the job has no message.
            message = " ";
        }
        
        return super.getTableCellRendererComponent(table,message,isSelected,hasFocus,row,column);
    }
}

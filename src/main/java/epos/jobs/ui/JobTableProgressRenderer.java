/*
 * Draws the Progress column as a progress bar filled from the job's value, with the job taken from
 * the model's runner by row.
 */
package epos.jobs.ui;

import epos.jobs.Job;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Titel: JobTableProgressRenderer.java</p>
 * <p>Description: shows the progress of a running job</p>
 */
class JobTableProgressRenderer extends JPanel implements TableCellRenderer {
    /**
     * One bar and panel serve every cell, so each call must reset the indeterminate mode and the
     * value.
     */
    JProgressBar progress;
    public JobTableProgressRenderer() {
        progress = new JProgressBar();
        setLayout(new BorderLayout());
        add(progress,BorderLayout.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column) {
        JobTableModel model = (JobTableModel)table.getModel();
        Job job = model.getJobRunner().getJob(row);
        
        // A running job with a value of 0 or more shows a percentage, e.g. 0.5 gives 50 and 0.999
        // gives 99 because the cast truncates; a running job with a negative value gets an
        // indeterminate bar instead.
        if(job.getValue() >= 0 && job.getStatus() == Job.Status.RUNNING) {
            progress.setIndeterminate(false);
            progress.setValue((int)(job.getValue()*100));
        }else if(job.getStatus() == Job.Status.RUNNING){
            progress.setIndeterminate(true);
        }else {
            progress.setIndeterminate(false);
            progress.setValue((int)(job.getValue()*100));
        }
        
        return this;
    }
};

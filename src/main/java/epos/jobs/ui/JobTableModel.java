package epos.jobs.ui;

import epos.jobs.Job;
import epos.jobs.JobEvent;
import epos.jobs.JobListener;
import epos.jobs.JobRunner;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Titel: JobTableModel</p>
 * <p>Description:Model to display jobs in table. Only Jobruner is necessary
 * to show job informations, changed informations is recied 
 * by JobRunner listener. </p> 
 *
 * @see      JobRunner
 */
public class JobTableModel extends AbstractTableModel implements JobListener {

    /**
     * Order must match getValueAt, getColumnClass and the renderers set in JobPanelFactory.
     */
    private String [] columnsNames = new String [] {"Job Name","Pritority","Status","Progress","Message"};

    private JobRunner jobRunner;

    /**
     * create new job table model
     * @param jobRunner
     */
    public JobTableModel(JobRunner jobRunner) {
        this.jobRunner = jobRunner;
        // Registers on the given runner; with no runner (none available) the table stays empty.
        if (jobRunner != null)
            jobRunner.addJobListener(this);
    }

    /**
     * get column Class  
     * @param columnIndex
     * @return class of the column values
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0 :
                return String.class;
            case 1 :
                return Integer.class;
            case 2 :
                // Columns 2 to 4 all carry the status object; the progress and message renderers
                // read the job directly instead of this value.
                return Job.Status.class;
            case 3 :
                return Job.Status.class;
            case 4 :
                return Job.Status.class;
            default :
                return String.class;
        }
        
    }
    
    /**
     * get column name
     * @param column column to get  name
     * @return column name
     */
    public String getColumnName(int column) {
        return columnsNames[column];
    }

    /**
     * cell is never editable
     * @param rowIndex
     * @param columnIndex
     * @return false
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * set cell value, not supported
     * @param aValue
     * @param rowIndex
     * @param columnIndex
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException("Editing table model is not supported");
    }

    /**
     * get number of columns
     * @return number of columns
     */
    public int getColumnCount() {
        return columnsNames.length;
    }

    /**
     * get number of rows, number of jobs 
     * @return number of jobs
     */
    public int getRowCount() {
        // Read on each repaint, so jobs added off the EDT may show before their added event
        // arrives.
        return jobRunner == null ? 0 : jobRunner.countJobs();
    }

    /**
     * get value at specified position
     * @param rowIndex
     * @param columnIndex
     * @return value of the cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Job job = jobRunner.getJob(rowIndex);
        
        switch (columnIndex) {
            case 0 :
                return job.getName();
            case 1 :
                return job.getPriority();
            case 2 :
                return job.getStatus();
            case 3 :
               return job.getStatus();
            case 4 :
                return job.getStatus();
            default :
                return null;
        }
    }

    /**
     * job added event recieved, redraw table
     * @param e event
     */
    public void jobAdded(JobEvent e) {
        fireTableDataChanged();
    }

    /**
     * job removed event recieved, redraw table
     */
    public void jobRemoved(JobEvent e) {
        fireTableDataChanged();
    }

    /**
     * status changed event recieved, redraw table
     * @param e event
     */
    public void statusChanged(JobEvent e) {
        fireTableRowsUpdated(0, getRowCount() - 1);
    }

    /**
     * get job runner
     * @return job runner shown in the table
     */
    public JobRunner getJobRunner() {
        return jobRunner;
    }

    /**
     * set job runner
     * @param jobRunner
     */
    public void setJobRunner(JobRunner jobRunner) {
        // The listener moves from the old runner to the new one.
        if (this.jobRunner != null)
            this.jobRunner.removeJobListener(this);
        this.jobRunner = jobRunner;
        if (jobRunner != null)
            jobRunner.addJobListener(this);
        fireTableDataChanged();
    }
}

/*
 * Combo box model over the job runners found by JobManager, fetched once when the model is
 * created; it keeps its own list and selection in place of DefaultComboBoxModel's storage.
 */
package epos.jobs.ui;

import epos.jobs.JobManager;
import epos.jobs.JobRunner;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * <p>Titel: RunnerComboBoxModel.java</p>
 * @see      JobRunner
 * @see     JobManager 
 */
class RunnerComboBoxModel extends DefaultComboBoxModel {
    
    private List<JobRunner> runner;
    private JobRunner selected;

    public RunnerComboBoxModel() {
        // The list is built from a HashMap's values, so the order of runners is not fixed.
        runner = JobManager.getInstance(JobManager.class).getJobRunner();
    }

    public Object getSelectedItem() {
        return selected;
    }


    public void setSelectedItem(Object item) {
        // Any item that is not a JobRunner fails the cast; null clears the selection.
        selected = (JobRunner)item;
    }

    public Object getElementAt(int index) {
        return runner.get(index);
    }

    public int getSize() {
        return runner.size();
    }
    
    public JobRunner getSelectedRunner() {
        return selected;
    }
}

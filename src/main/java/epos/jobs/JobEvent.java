package epos.jobs;

import java.util.EventObject;

/**
 * <p>Titel: JobEvent.java</p>
 * <p>Description: Event for JobRunner</p>
 *
 * @see      JobRunner
 * @see      JobManager
 * @see      JobListener
 */
public class JobEvent extends EventObject {

    /**
     * The three flags are independent; listeners dispatch added before removed, and statusChanged
     * is checked separately, so one event can trigger two callbacks.
     */
    private Job job;
    private boolean statusChanged = false;
    private boolean added = false;
    private boolean removed = false;

    /**
     * create new Event
     * @param source
     */
    public JobEvent(Object source) {

        // Source is whatever object raised the event; for status changes fired from a started job
        // it is the worker Runnable, not the runner.
        super(source);


    }

  
    /**
     * was an job added to the runner
     * @return true if job was added to runner
     */
    public boolean isAdded() {
        return added;
    }

    /**
     * set if job wa added to the runner
     * @param added if job was added to runner
     */
    public void setAdded(boolean added) {
        this.added = added;
    }


    /**
     * get job
     * @return terget job
     */
    public Job getJob() {
        return job;
    }

    /**
     * set target job
     * @param job target job
     */
    public void setJob(Job job) {
        this.job = job;
    }

    /**
     * was the job removed
     * @return true if job was removed
     */
    public boolean isRemoved() {
        return removed;
    }

    /**
     * set if job was removed
     * @param removed set to true if job was removed
     */
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }


    /**
     * status was changed
     * @return true if the status was changed
     */
    public boolean isStatusChanged() {
        return statusChanged;
    }

    /**
     * set if status was changed
     * @param statusChanged set to true if status was chnaged
     */
    public void setStatusChanged(boolean statusChanged) {
        this.statusChanged = statusChanged;
    }
}

package epos.jobs;

/**
 * <p>Titel: JobListener.java</p>
 * <p>Description: listener for Jobevent</p>
 *
 * @see      JobEvent
 * @see      JobRunner
 * @see      JobManager
 */
public interface JobListener {

    /**
     * state of job changed
     * @param e event containing all informations
     */
    public void statusChanged(JobEvent e);

    /**
     * job removed from job runner
     * @param e event containing all informations
     */
    public void jobRemoved(JobEvent e);

    /**
     * job added to JobRunner
     * @param e event containing all informations
     */
    public void jobAdded(JobEvent e);
}

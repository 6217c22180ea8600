package epos.algo.runner;

import epos.algo.Algorithm;
import epos.algo.RunQNode;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.jobs.Job;
import epos.jobs.JobEvent;

/**Job for the EPoS Runner to process an Algorithm
 *
 */
public class AlgorithmJob extends Job implements StatusChangedListener{
    protected RunQNode run;
    protected StringBuffer statusMsgs = new StringBuffer();

    /**
     * The Constructor needs a RunQNode to define the Job
     * @param run
     */
    public AlgorithmJob(RunQNode run){
        this.run=run;
    }

    /**
     * returns the name of the run
     * @return
     */
    public String getName() {
        return run.getName();
    }

    /**
     * not supported, always throws an UnsupportedOperationException
     * @param name
     */
    public void setName(String name) {
        throw new UnsupportedOperationException("changeing the jobs name is not supported");
    }

    /**
     * This method does the actual work.
     * @throws Exception
     */
    public void run() throws Exception {
        if (run!=null) {
            // The listener must be registered before getResult, because the algorithm reports
            // status while it runs.
            Algorithm algo=run.getPreparedAlgorithm();
            if(algo instanceof StatusProvider){
                StatusProvider status=(StatusProvider) algo;
                // A fresh buffer for each run of a status provider.
                statusMsgs=new StringBuffer();
                status.addStatusChangedListener(this);
            }

            if(algo!=null){
                Object[] result=algo.getResult();
                // A null result from the algorithm is passed on to the run unchanged.
                run.addResult(result);

            }
        }
    }

    public void updateStatus(StatusChangedEvent event) {
        if(event.getMessage()!=null)
            statusMsgs.append(event.getMessage()+"\n");
        setMessage(event.getMessage());
        setValue(event.getValue());
        JobEvent jEvent=new JobEvent(this);
        jEvent.setJob(this);
        jEvent.setStatusChanged(true);
        // Every status change is forwarded to the runner as a JobEvent flagged as a status change.
        getRunner().fireJobEvent(jEvent);
    }

    /**
     * returns the collected status messages
     * @return
     */
    public String getMessages(){
        return this.statusMsgs.toString();
    }
}

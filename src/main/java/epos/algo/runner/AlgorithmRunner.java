package epos.algo.runner;

import epos.jobs.JobRunner;

/**Runner in the EPoS Runner for Algorithm execution
 *(by now this is only a very simple local runner, without networkfunctions.)
 *
 */
public class AlgorithmRunner extends JobRunner{
    /**
     * empty
     *
     */
    public void prepareJob() {

    }

    /**
     * empty
     *
     */
    public void handleJobResults() {

    }

    /**
     * returns a human readable name for the current runner
     * @return
     */
    public String toString(){
        return "Local Job runner";
    }
}

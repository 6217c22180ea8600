package epos.ui.algopane;

import epos.algo.RunQNode;
import epos.ui.view.ppane.AbstractContent;

/**
 * This Content is used for the AlgorithmPane which is the display
 * component for running Algorithms.<br>
 * One AlgorithmContent is bound to one RunQNode where the Results
 * are stored and collected.
 * 
 */
public class AlgorithmContent extends AbstractContent {

    /**
     * Holds the run whose results are shown. The documented non-null rule is not checked, here or
     * in setRun.
     */
    private RunQNode run;
    /**
     * creates a new AlgorithmContent with the given
     * RunQNode
     * @param run the RunQNode<br>
     * not <code>null</code>
     */
    public AlgorithmContent(RunQNode run) {
        this.run = run;
    }
    
    /**
     * returns the RunQNode to show the Results of
     * @return the run
     */
    public RunQNode getRun() {
        return run;
    }
    
    /**
     * sets the RunQNode to show the Results of
     * @param run the run to set<br>
     * not <code>null</code>
     */
    public void setRun(RunQNode run) {
        this.run = run;
    }
}

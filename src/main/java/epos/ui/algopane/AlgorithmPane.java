package epos.ui.algopane;

import epos.algo.RunQNode;
import epos.ui.view.ppane.PowerPane;

public class AlgorithmPane extends PowerPane<AlgorithmView, AlgorithmContent> {

    /**
     * @param run the RunQNode to display
     */
    public AlgorithmPane(RunQNode run) {
        // Each pane gets its own view and a content bound to this run.
        super(new AlgorithmView(), new AlgorithmContent(run));
    }

    /**
     * returns a human readable tile for this PowerPane
     * @return
     */
    public String getName() {
        // Overrides Component.getName, so this title stays fixed whatever setName sets.
        return "Algorithm View";
    }

}

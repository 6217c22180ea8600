package epos.algo;

import java.util.Map;

/** An algorithm that takes a configuration map (the wizard's settings) before it runs. */
public interface Configurable {
	/**
	 * Settings arrive as one untyped map that the algorithm reads before it runs.
	 */
	public void setConfiguration(Map config);
}

package epos.algo;

/**
 * common interface for all EPoS Algorithms<br> 
 * Note: this interface isstill work in progress,
 *  as well as the JobManager an the Algorithm Mechanism in in general 
 */
public interface Algorithm {
	
	/**
	 * Set the input of the algorithm. this is currently pure QNodes
	 */
	public boolean setInput(Object [] nodes) throws ClassCastException;
	
	/**
	 * Get the result of the algorithm. this is currently pure QNodes
	 */
	public Object[] getResult() throws Exception;
}

/*
 * Persisted workspace node that stands for one algorithm run. It stores the extension id of the
 * algorithm and the source nodes, and the results are added as its own children. The description,
 * job and configuration are transient and are lost on reload; the description is found again
 * lazily from algoID. While loaded or persisted, the node listens to the workspace so that removed
 * nodes drop out of its sources.
 */
package epos.algo;

import epos.algo.runner.AlgorithmJob;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

@Entity
public class RunQNode extends QNode implements QNodeChangeListener
	{
	/**
	 * Holds the extension id of the AlgorithmDescription, which is what the lazy getter matches
	 * on.
	 */
	private String algoID;
	private List<QNode> sources;
	@Transient
	transient private AlgorithmDescription algorithmDescription;
	@Transient
	transient private Job job;
	@Transient
	transient private Map config;
	
	@PreRemove
	protected void preRemove()
		{
		sources.clear();
		// Undoes the registration made in listenToWorkspace, so a removed run gets no more events.
		getWorksapce().removeQNodeChangeListener(this);
		super.preRemove();
		}

	/** A stored run hears of removed nodes, so that it can drop them from its sources. */
	@PostLoad
	@PostPersist
	protected void listenToWorkspace()
		{
		getWorksapce().addQNodeChangeListener(this);
		}

	/** A removed node, or a source below it, is no longer a source; the results stay. */
	public void nodeRemoved(QNodeChangeEvent e)
		{
		// Loops over a copy because sources is changed inside the loop. The inner loop walks up
		// from each source: if C is below B, which is below A, removing A drops C.
		for (QNode source : new ArrayList<QNode>(sources))
			for (QNode n = source; n != null; n = n.getParent())
				if (n == e.getNode()) sources.remove(source);
		}

	public void nodeAdded(QNodeChangeEvent e)
		{
		}

	public void nodeChanged(QNodeChangeEvent e)
		{
		}

	public String getAlgoID()
		{
		return algoID;
		}

	public void setAlgoID(String algoID)
		{
		this.algoID = algoID;
		}

	/**
	 * Results are not a separate node; they hang directly under this run.
	 */
	public QNode getResults()
		{
		return this;
		}

	public List<QNode> getSources()
		{
		return sources;
		}

	public void setSources(List<QNode> sources)
		{
		this.sources = sources;
		}

	/**
	 * This is a LAZY getter! takes fiugres out of the manager based on the
	 * algo-ID
	 */
	public AlgorithmDescription getAlgorithmDescription()
		{
		// Each call with an unresolved id scans every description again. If nothing matches, the
		// field stays null.
		if (algorithmDescription == null && getAlgoID() != null)
			{
			AlgorithmManager am = AlgorithmManager
					.getInstance(AlgorithmManager.class);
			for (AlgorithmDescription ad : am.getAlgorithmDescriptions())
				{
				if (ad.getExtensionID().equals(getAlgoID()))
					{
					this.setAlgorithmDescription(ad);
					break;
					}
				}
			}
		return algorithmDescription;
		}

	public void setAlgorithmDescription(AlgorithmDescription algorithmDescription)
		{
		// An algoID that is already set is kept, even if it differs from the new description's id.
		if (getAlgoID() == null) this.setAlgoID(algorithmDescription.getExtensionID());
		this.algorithmDescription = algorithmDescription;
		}

	public Job submitJob()
		{
		// Queues the job on the "algo" runner; submitAndStartJob differs only in the true flag
		// passed to addJob.
		AlgorithmJob job = new AlgorithmJob(this);
		JobManager jobManager = JobManager.getInstance(JobManager.class);
		epos.jobs.JobRunner runner = jobManager.getJobRunner("algo");
		runner.addJob(job);
		return job;
		}

	public Job submitAndStartJob()
		{
		AlgorithmJob job = new AlgorithmJob(this);
		JobManager jobManager = JobManager.getInstance(JobManager.class);
		epos.jobs.JobRunner runner = jobManager.getJobRunner("algo");
		runner.addJob(job,true);
		return job;
		}
	
	public Algorithm getPreparedAlgorithm() throws Exception
		{
		AlgorithmManager algoManager = AlgorithmManager.getInstance(AlgorithmManager.class);
		// Reads the field, not the lazy getter, so the description must already be resolved
		// through getAlgorithmDescription or setAlgorithmDescription.
		Algorithm algo = algoManager.getAlgorithmInstance(algorithmDescription);
		algo.setInput(getSources().toArray(new QNode[0]));
		// The configuration is applied after the input, and only to algorithms that implement
		// Configurable.
		if (config != null && algo instanceof Configurable)
			{
			((Configurable)algo).setConfiguration(config);
			}
		return algo;
		}
	
	/**
	 * Synchronized so that results from concurrent calls are not interleaved.
	 */
	public synchronized void addResult(Object[] res)
		{
		if (res != null)
			{
			// Ends the transaction only if this call opened it; an outer transaction is left to
			// its owner. Every element must be a QNode.
			boolean startedTransaction = getWorksapce().beginTransaction();
			for (Object eachRes : res)
				{
				getWorksapce().persist(eachRes);
				getResults().addChild((QNode) eachRes);
				}
			if (startedTransaction) getWorksapce().endTransaction();
			}

		}

	public void setJob(Job job)
		{
		this.job =job;
		}
	
	public Job getJob()
		{
		return job;
		}

	public void setConfiguration(Map config)
		{
		this.config =config;
		}
	}

/*
 * Tests the "algo" job runner with a listener that records, in order, null for each added job and
 * the job's status on each status change. The run helper adds one job that records its thread and
 * asserts it is RUNNING, starting it either alone or through startSynchonizedJobs, then polls
 * until three events are seen. Each test then checks the final status, which must be FINISHED for
 * a normal job and FAILED for one that throws, also when started together.
 */
package epos.jobs;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.plugin.ManagerPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JobRunnerTest {
	private PluginManager pm;
	private JobRunner runner;
	/** status seen by the listener, in order */
	private final List<Job.Status> seen = new ArrayList<Job.Status>();

	@Before
	public void boot() throws Exception {
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.jobs");
		runner = ManagerPlugin.getInstance(JobManager.class).getJobRunner("algo");
		runner.addJobListener(new JobListener() {
			public void statusChanged(JobEvent e) {
				seen.add(e.getJob().getStatus());
			}

			public void jobRemoved(JobEvent e) {
			}

			public void jobAdded(JobEvent e) {
				// A null entry marks an added job, so three entries mean added plus two status
				// changes.
				seen.add(null);
			}
		});
	}

	@After
	public void shutdown() {
		pm.shutdown();
	}

	private Job run(final boolean fail, boolean together) throws Exception {
		final Thread caller = Thread.currentThread();
		final Thread[] ranOn = new Thread[1];
		Job job = new Job() {
			@Override
			public void run() throws Exception {
				ranOn[0] = Thread.currentThread();
				assertEquals(Status.RUNNING, getStatus());
				if (fail)
					throw new Exception("failed on purpose");
			}
		};
		assertEquals(Job.Status.WAITING, job.getStatus());
		// The flag passed is the negation of together; when together, the job is started by
		// startSynchonizedJobs below.
		runner.addJob(job, !together);
		if (together)
			runner.startSynchonizedJobs();
		// Waits at most 100 rounds of 50 ms, draining the event queue each round.
		for (int i = 0; i < 100 && seen.size() < 3; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
		assertNotNull(ranOn[0]);
		// The job must have run on a thread other than the test's.
		assertNotSame(caller, ranOn[0]);
		return job;
	}

	/** Background job: runs off the caller's thread; listeners see added, RUNNING, FINISHED. */
	@Test
	public void runsJobInBackground() throws Exception {
		Job job = run(false, false);
		assertEquals(Job.Status.FINISHED, job.getStatus());
		assertEquals(3, seen.size());
		assertEquals(Job.Status.FINISHED, seen.get(2));
	}

	@Test
	public void failingJobEndsFailed() throws Exception {
		Job job = run(true, false);
		assertEquals(Job.Status.FAILED, job.getStatus());
		assertEquals(Job.Status.FAILED, seen.get(2));
	}

	/** Jobs started together (startSynchonizedJobs) end FAILED as well, and listeners see it. */
	@Test
	public void failingJobStartedTogetherEndsFailed() throws Exception {
		Job job = run(true, true);
		assertEquals(Job.Status.FAILED, job.getStatus());
		assertEquals(Job.Status.FAILED, seen.get(2));
	}
}

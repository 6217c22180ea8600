/*
 * Tests the Jobs view against the "algo" runner after the ui plugin is booted. Two jobs are
 * listed; Start on the selected row runs only that job and Cancel on the other removes it from
 * runner and table. A job held open by a latch then checks that a status event keeps the selection
 * and that each row shows its own progress. Finally the table model is switched to a new runner
 * and must report changes from that runner only.
 */
package epos.jobs.ui;

import static org.junit.Assert.*;

import epos.boot.Boot;
import epos.jobs.Job;
import epos.jobs.JobEvent;
import epos.jobs.JobManager;
import epos.jobs.JobRunner;
import epos.plugin.ManagerPlugin;
import epos.ui.view.ViewInfo;
import epos.ui.view.ViewManager;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.java.plugin.PluginManager;
import org.junit.After;
import org.junit.Test;

public class JobPanelFactoryTest {
	private PluginManager pm;
	private JComponent panel;

	@After
	public void shutdown() {
		pm.shutdown();
	}

	private static Job job(String name) {
		Job j = new Job() {
			public void run() {
				// A value of 1.0 is shown as 100 in the progress column.
				setValue(1.0);
			}
		};
		j.setName(name);
		return j;
	}

	/**
	 * Depth-first search for the first component of the type; when text is given, a component of
	 * that type is cast to AbstractButton to compare its text.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private static int progressShown(JTable table, int row) {
		// Prepares the renderer for column 3 of the row and reads its progress bar's value.
		return ((JobTableProgressRenderer) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3)).progress
				.getValue();
	}

	/**
	 * The Jobs view lists the runner's jobs; Start and Cancel act on the selected rows only; while a
	 * job runs, a finished row shows its own progress and a selected row stays selected.
	 */
	@Test
	public void listsJobsAndActsOnTheSelection() throws Exception {
		pm = Boot.createPluginManager();
		pm.activatePlugin("epos.ui");
		final JobRunner runner = ManagerPlugin.getInstance(JobManager.class).getJobRunner("algo");
		final Job a = job("a"), b = job("b");
		runner.addJob(a);
		runner.addJob(b);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (ViewInfo info : ManagerPlugin.getInstance(ViewManager.class).getViews())
					if ("Jobs".equals(info.getTitle()))
						panel = info.getFactory().createView();
			}
		});
		assertNotNull(panel);
		final JTable table = find(panel, JTable.class, null);
		assertEquals(2, table.getRowCount());
		// The row of b is looked up instead of assuming the order of the rows.
		final int rowB = "b".equals(table.getValueAt(0, 0)) ? 0 : 1;
		assertEquals(Job.Status.WAITING, table.getValueAt(rowB, 2));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(rowB, rowB);
				find(panel, AbstractButton.class, "Start").doClick();
			}
		});
		// Waits at most 50 rounds of 100 ms for b to finish.
		for (int i = 0; i < 50 && b.getStatus() != Job.Status.FINISHED; i++)
			Thread.sleep(100);
		assertEquals(Job.Status.FINISHED, b.getStatus());
		assertEquals(Job.Status.WAITING, a.getStatus());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(Job.Status.FINISHED, table.getValueAt(rowB, 2));
				table.setRowSelectionInterval(1 - rowB, 1 - rowB);
				find(panel, AbstractButton.class, "Cancel").doClick();
			}
		});
		// Lets anything queued on the event thread by the cancel run before the checks.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertEquals(Job.Status.CANCELED, a.getStatus());
		// The cancelled job is gone from both runner and table, leaving only b.
		assertEquals(1, runner.countJobs());
		assertEquals(1, table.getRowCount());
		assertSame(b, runner.getJob(0));

		final CountDownLatch release = new CountDownLatch(1);
		final Job c = new Job() {
			public void run() throws Exception {
				setValue(0.05);
				// Keeps c running until the latch is released at the end of this block.
				release.await();
			}
		};
		runner.addJob(c);
		runner.startJob(c);
		// Loops while c's value is below zero, that is until c has set 0.05.
		for (int i = 0; i < 50 && c.getValue() < 0; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The table row of c is taken from its index in the runner.
				final int rowC = runner.getJob(0) == c ? 0 : 1;
				table.setRowSelectionInterval(1 - rowC, 1 - rowC);
				JobEvent e = new JobEvent(runner);
				e.setJob(c);
				e.setStatusChanged(true);
				runner.fireJobEvent(e);
				assertTrue(table.isRowSelected(1 - rowC));
				// Values are shown as percentages: 0.05 gives 5 and the finished job's 1.0 gives
				// 100.
				assertEquals(5, progressShown(table, rowC));
				assertEquals(100, progressShown(table, 1 - rowC));
			}
		});
		release.countDown();

		// switched to another runner, the table hears that runner only; with no runner it is empty
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JobTableModel model = (JobTableModel) table.getModel();
				// A runner with empty prepareJob and handleJobResults, used only as an event
				// source.
				JobRunner other = new JobRunner() {
					public void prepareJob() {
					}

					public void handleJobResults() {
					}
				};
				model.setJobRunner(other);
				final int[] changes = new int[1];
				model.addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent e) {
						changes[0]++;
					}
				});
				other.addJob(job("d"));
				// Adding to the new runner fires exactly one table change.
				assertEquals(1, changes[0]);
				runner.addJob(job("e"));
				// The old runner no longer reaches the model, so the count stays at one.
				assertEquals(1, changes[0]);
				assertEquals(0, new JobTableModel(null).getRowCount());
			}
		});
	}
}

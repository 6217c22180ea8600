/*
 * Performs a data import on a background thread with the importer and files chosen in the wizard.
 * Each file is read by the importer, and each QNode it yields is stored either by a
 * PostImportHandler registered for its class or by persisting it in the workspace and adding it as
 * a child of the selected project. A failing file is recorded in its summary line and the loop
 * moves on. Missing inputs, or a node without a handler while no project is set, end the run
 * through progress.failed.
 */
package epos.ui.actions;

import epos.io.Importer;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.PostImportHandler;
import epos.qnode.io.QNodeImporter;

import java.awt.EventQueue;
import java.io.File;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class ImportProgress extends DeferredWizardResult implements
		WizardPage.WizardResultProducer {

	public ImportProgress() {
	}

	@Override
	public void start(Map wizardData, ResultProgressHandle progress) {
		assert !EventQueue.isDispatchThread();

		

		SProjectQNode project = null;
		try {
			// The project is optional here: nodes that have a post-import handler are passed on
			// with a null project, and only the direct-persist branch requires one.
			project = (SProjectQNode) wizardData.get("project");
		} catch (Exception e) {
			// NO Project Selected
		}
		
		QNodeImporter importer = null;
		try {
			importer = (QNodeImporter) wizardData.get("importer");
		} catch (Exception e) {
			// No Importer Selected
		}
		if (importer == null) {
			progress.failed("No valid importer selected", true);
			return;
		}

		File[] file = null;
		try {
			file = (File[]) wizardData.get("files");
		} catch (Exception e) {
			// No files Selected
		}
		if (file == null || file.length == 0) {
			progress.failed("No or no valid files selected", true);
			return;
		}

		String[] summary = new String[file.length];

		Workspace ws = WorkspaceManager
				.getInstance(WorkspaceManager.class).getWorkspace();

		// Import All Files
		for (int i = 0; i < file.length; i++) {
			// Counts files finished before this one, so the third of five files reports 2 of 5.
			progress.setProgress("Importing data", i, file.length);

			try {
				Object[] data = importer.importData(file[i]);
				// Results that are not QNodes are counted in the summary but otherwise ignored.
				for (Object o : data) {

					if (o instanceof QNode) {
						PostImportHandler handler = WorkspaceManager
								.getInstance(WorkspaceManager.class)
								.getPostImportHandler(o.getClass());

						if (handler != null) {
							// The handler decides how the node is stored; the workspace
							// transaction below is not opened for it.
							handler.persist(project, (QNode) o);
						}
						else {
							if (project == null) {
								progress.failed("No valid Project selected.",
										true);
								// Returning here abandons the remaining files and skips the final
								// summary, although nodes from earlier files may already be
								// stored.
								return;
							}

							// Persisting the node and attaching it to the project happen in one
							// transaction, which is ended even when either step fails.
							ws.beginTransaction();
							try {
								ws.persist(o);
								project.addChild((QNode) o);
							} finally {
								ws.endTransaction();
							}
						}
					}
				}
				// data.length counts every returned object, so 3 nodes plus 1 other object report
				// "imported 4 data sets".
				summary[i] = file[i].getName() + " - imported " + data.length
						+ " data sets";
			} catch (Exception e) {
				summary[i] = file[i].getName()
						+ " - Error while importing data sets";
				e.printStackTrace();
			}

		}

		progress.finished(org.netbeans.spi.wizard.Summary.create(summary,
				"Import successfull"));
	}

	/**
	 * Wraps one handler persist call in a Job named after the importer's class and queues it on
	 * the job runner named "algo", passing true to addJob.
	 */
	private void submitBackgroundJob(Importer importer,
			PostImportHandler handler, SProjectQNode project, QNode node) {
		Job j = new Job() {
			@Override
			public void run() throws Exception {
				handler.persist(project, node);
			}
		};
		j.setName("Import Job :" + importer.getClass());
		JobManager.getInstance(JobManager.class)
				.getJobRunner("algo").addJob(j, true);
	}

	@Override
	public boolean cancel(Map wizardData) {
		return true;
	}

	@Override
	public Object finish(Map wizardData) throws WizardException {
		return this;
	}

}

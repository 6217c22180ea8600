/*
 * Imports whole projects on a background thread from the files chosen in the wizard. It uses the
 * importer whose class name is epos.qnode.io.ProjectImporter, taken from those IOManager provides
 * from File to project. Each file is passed to it in turn; the returned objects are only counted,
 * so where the projects end up is up to the importer. A failing file adds an error line to the
 * summary without stopping the others.
 */
package epos.ui.actions;

import epos.io.IOManager;
import epos.io.Importer;
import epos.jobs.Job;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.io.PostImportHandler;

import java.awt.EventQueue;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class ImportProjectProgress extends DeferredWizardResult implements
		WizardPage.WizardResultProducer {

	public ImportProjectProgress() {
	}

	@Override
	public void start(Map wizardData, ResultProgressHandle progress) {
		assert !EventQueue.isDispatchThread();

		Importer importer = null;
		try {
			IOManager iomanager = IOManager
					.getInstance(IOManager.class);
			Iterator iterator = iomanager.getImporter(File.class,
					SProjectQNode.class).iterator();
			while (iterator.hasNext()) {
				Importer i = (Importer) iterator.next();
				// The first match on the fully qualified class name wins; if IOManager throws, the
				// catch leaves importer null and the check below ends the run.
				if (i.getClass().getName().equals(
						"epos.qnode.io.ProjectImporter")) {
					importer = i;
					break;
				}
			}
		} catch (Exception e) {
			// No suitable Importer found;
		}
		if (importer == null) {
			progress.failed("No Project Importer found", true);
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

		// Import All Files
		for (int i = 0; i < file.length; i++) {
			// Reported before each file, so the count shows files already done out of the total.
			progress.setProgress("Importing data", i, file.length);
			try {
				Object[] data = importer.importData(file[i]);
				summary[i] = file[i].getName() + " - imported " + data.length
						+ " data sets";
			} catch (Exception e) {
				summary[i] = file[i].getName()
						+ " - Error while importing data sets";
				e.printStackTrace();
			}

		}

		// Gives one summary line per file in the selected order, including the error lines.
		progress.finished(org.netbeans.spi.wizard.Summary.create(summary,
				"Import successfull"));
	}

	/**
	 * Queues handler.persist for the node on the "algo" job runner, as a Job named after the
	 * importer's class, passing true to addJob.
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

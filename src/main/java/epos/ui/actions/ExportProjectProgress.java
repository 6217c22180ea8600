/*
 * Runs the project-export step of a wizard off the event thread. It reads the project and target
 * files from the wizard data and picks the exporter whose class name is
 * epos.qnode.io.QNodeExporter from those IOManager offers for projects to files. It then writes
 * the project. Any missing input ends the run through progress.failed before an export starts, and
 * finish returns the instance itself as the wizard result.
 */
package epos.ui.actions;

import epos.io.Exporter;
import epos.io.IOManager;
import epos.qnode.SProjectQNode;

import java.awt.EventQueue;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.ResultProgressHandle;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardPage;

class ExportProjectProgress extends DeferredWizardResult implements
		WizardPage.WizardResultProducer {

	public ExportProjectProgress() {
	}

	@Override
	public void start(Map wizardData, ResultProgressHandle progress) {
		// Deferred results are expected to start on a background thread; with assertions enabled,
		// a call from the event dispatch thread fails here.
		assert !EventQueue.isDispatchThread();
		SProjectQNode project = null;
		try {
			// A value of the wrong type throws ClassCastException, which is caught and leaves
			// project null, so the failure branch below reports it.
			project = (SProjectQNode) wizardData.get("project");
		} catch (Exception e) {
			System.out.println("NoProject-Exception");
		}
		if (project == null) {
			progress.failed("No valid Project selected.", true);
			return;
		}

		Exporter exporter = null;
		try {
			IOManager iomanager = IOManager
					.getInstance(IOManager.class);
			Iterator iterator = iomanager.getExporter(SProjectQNode.class,
					File.class).iterator();
			while (iterator.hasNext()) {
				Exporter e = (Exporter) iterator.next();
				// Matching on the fully qualified class name selects this one exporter even when
				// several are registered; the first match wins.
				if (e.getClass().getName().equals(
						"epos.qnode.io.QNodeExporter")) {
					exporter = e;
					break;
				}

			}
		} catch (Exception e) {
			// No suitable Exporter found;
		}
		if (exporter == null) {
			progress.failed("No valid exporter found", true);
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

		try {
			// The project is written to file[0]; the loop then reports one finished summary per
			// selected file.
			exporter.exportData(project, file[0]);
			for (File f : file) {
				progress.finished(org.netbeans.spi.wizard.Summary
						.create(f + " [Exportet successfully]", summary));
			}
		} catch (Exception e) {
			// An exception from the exporter ends the run with a failure summary rather than
			// progress.failed, and the trace goes to standard error.
			progress.finished(org.netbeans.spi.wizard.Summary.create(
					"Export failed!", summary));
			e.printStackTrace();
		}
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

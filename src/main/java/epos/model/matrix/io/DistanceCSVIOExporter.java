package epos.model.matrix.io;

import epos.qnode.QNode;
import epos.qnode.io.FileExporter;

import java.io.File;

/**
 * Every method here returns false or null, so callers get no files from this exporter.
 */
public class DistanceCSVIOExporter implements FileExporter {

	@Override
	public boolean isApplicable(Object data) {
		return false;
	}

	@Override
	public Class[] getInputType() {
		return null;
	}

	@Override
	public Class<? extends File> getOutputType() {
		return null;
	}

	@Override
	public boolean exportData(QNode node, File file) {
		return false;
	}

	@Override
	public File[] exportData(Object data) throws Exception {
		return null;
	}

	@Override
	public File[] exportData(Object data, File file) throws Exception {
		return null;
	}

}

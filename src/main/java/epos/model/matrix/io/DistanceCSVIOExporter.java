package epos.model.matrix.io;

import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.qnode.QNode;
import epos.qnode.io.FileExporter;

import java.io.File;
import java.io.IOException;

/**
 * Writes the matrix of a DistanceMatrixQNode as a complete, comma separated matrix
 * (see {@link DistanceCSVIO}).
 */
public class DistanceCSVIOExporter implements FileExporter {

	@Override
	public boolean isApplicable(Object data) {
		return data instanceof DistanceMatrixQNode;
	}

	@Override
	public Class[] getInputType() {
		return new Class[]{DistanceMatrixQNode.class};
	}

	@Override
	public Class<? extends File> getOutputType() {
		return File.class;
	}

	@Override
	public boolean exportData(QNode node, File file) {
		try {
			DistanceCSVIO.writeDistanceMatrixModel(file, ((DistanceMatrixQNode) node).getDistancematrixModel(),
					DistanceCSVIO.COMPLETE, ",");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Has no target file and always returns null.
	 */
	@Override
	public File[] exportData(Object data) throws Exception {
		return null;
	}

	/**
	 * @return the file, or null if data is no matrix node or the write failed
	 */
	@Override
	public File[] exportData(Object data, File file) throws Exception {
		return isApplicable(data) && exportData((QNode) data, file) ? new File[]{file} : null;
	}

}

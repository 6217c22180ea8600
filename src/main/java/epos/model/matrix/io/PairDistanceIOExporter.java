package epos.model.matrix.io;

import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.qnode.QNode;
import epos.qnode.io.FileExporter;

import java.io.File;
import java.io.IOException;

/**
 * Writes the matrix of a DistanceMatrixQNode as pair distances
 * ({@link PairDistanceIO#writeDistanceMatrixModel}).
 */
public class PairDistanceIOExporter implements FileExporter {

    @Override
    public boolean exportData(QNode qNode, File file) {
        try {
            PairDistanceIO.writeDistanceMatrixModel(file, ((DistanceMatrixQNode) qNode).getDistancematrixModel());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return the file, or null if o is no matrix node or the write failed
     */
    @Override
    public File[] exportData(Object o, File file) throws Exception {
        return isApplicable(o) && exportData((QNode) o, file) ? new File[]{file} : null;
    }

    /**
     * Has no target file and always returns null.
     */
    @Override
    public File[] exportData(Object o) throws Exception {
        return null;
    }

    @Override
    public Class<? extends File> getOutputType() {
        return File.class;
    }

    @Override
    public boolean isApplicable(Object o) {
        return o instanceof DistanceMatrixQNode;
    }

    @Override
    public Class[] getInputType() {
        return new Class[]{DistanceMatrixQNode.class};
    }
}

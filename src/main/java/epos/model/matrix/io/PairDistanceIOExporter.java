package epos.model.matrix.io;

import epos.qnode.QNode;
import epos.qnode.io.FileExporter;

import java.io.File;

/**
 * Placeholder exporter; it accepts no input and exports nothing.
 */
public class PairDistanceIOExporter implements FileExporter {

    /**
     * Placeholder exporter: every method below returns false or null and writes nothing.
     */
    @Override
    public boolean exportData(QNode qNode, File file) {
        return false;
    }

    @Override
    public File[] exportData(Object o, File file) throws Exception {
        // Returns null, not an empty array, so callers must check for null.
        return null;
    }

    @Override
    public File[] exportData(Object o) throws Exception {
        return null;
    }

    @Override
    public Class<? extends File> getOutputType() {
        return null;
    }

    @Override
    public boolean isApplicable(Object o) {
        // Always false, so callers that check applicability first never reach the export methods.
        return false;
    }

    @Override
    public Class[] getInputType() {
        return null;
    }
}

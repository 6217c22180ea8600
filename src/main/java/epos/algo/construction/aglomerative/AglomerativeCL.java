package epos.algo.construction.aglomerative;

import epos.algo.Algorithm;
import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusHelper;
import epos.algo.status.StatusProvider;
import epos.model.matrix.qnodes.DistanceMatrixQNode;
import epos.model.tree.Tree;
import epos.model.tree.TreeNode;
import epos.model.tree.qnodes.STreeQNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tree-calculation for tree-building-algorithms
 */
public class AglomerativeCL implements Algorithm, StatusProvider {

    public static final int METHOD_UPGMA = 0,
            METHOD_WPGMA = 1,
            METHOD_SINGLE_LINKAGE = 2,
            METHOD_COMPLETE_LINKAGE = 3;
    /**
     * The order must match the METHOD_ constants, because getMethodName indexes this array by
     * method.
     */
    public static final String[] METHOD_NAMES = {"UPGMA",
            "WPGMA", "Single Linkage", "Complete Linkage"};
    private boolean[] deleted;
    protected int method = METHOD_UPGMA;
    public List<Cluster> cluster;
    public String[] names;
    private double[][] distances;
    protected Tree tree;
    private StatusHelper helper;

    public AglomerativeCL() {
        super();
        tree = new Tree();
        helper = new StatusHelper(this);
    }

    public AglomerativeCL(double[][] distances, String[] names) {
        this();
        this.distances = distances;
        this.names = names;
    }

    public AglomerativeCL(double[][] distances, String[] names, int method) {
        this(distances, names);
        // Only the four METHOD_ constants are accepted. Other constructors keep UPGMA.
        if (method >= METHOD_UPGMA && method <= METHOD_COMPLETE_LINKAGE) {
            this.method = method;
        } else {
            throw new IllegalArgumentException("Method not supported!");
        }
    }

    protected void init() {
        cluster = new ArrayList<>(names.length);
        deleted = new boolean[names.length];
        Arrays.fill(deleted, false);
        //building first level
        TreeNode node;
        // Leaf i gets index i, matching row i of the matrix. nnv starts at -1 and tracks the
        // largest entry in row i, keeping the first of equal values.
        for (int j = 0, i = 0; i < names.length; i++) {
            node = new TreeNode(names[i]);
            Cluster clu = new Cluster(1, node);
            cluster.add(clu);
            clu.setIndex(i);
            tree.addVertex(node);
            for (j = 0; j < distances[i].length; j++) {
                if (distances[i][j] > clu.nnv) {
                    clu.nnvIndex = j;
                    clu.nnv = distances[i][j];
                }
            }
        }
    }

    protected void computeTree() {
        int i = 0;
        // amount:
        int end = distances.length - 1;
        helper.updateStatus("Computing tree", 0, end);
        // joining:
        //first calculate anz-1 cluster
        for (; i < end; i++) {
            helper.updateStatus("Joining", i, end);
            int[] nn = findNextNeightbour();
            // The joining distance is read before recomputeMatrix overwrites the row.
            double d = distances[nn[0]][nn[1]];
            Cluster clu = joinCluster(cluster.get(nn[0]),
                    cluster.get(nn[1]), d);
            //matrix neu berechnen
            recomputeMatrix(clu);
        }
    }

    private int[] findNextNeightbour() {
        return findMinimum();
    }


    /**
     * joins two clusters to an internal vertex
     *
     * @param c1    a child cluster
     * @param c2    another child cluster
     * @param value the value determining the distance between all childnodes. So
     *              the distance between both nodes are half of this
     * @return the new cluster
     */
    protected Cluster joinCluster(Cluster c1, Cluster c2, double value) {
        double height = value / 2;
        Cluster clu = new Cluster(c1, c2);
        // The merged cluster keeps the smaller index (see Cluster(Cluster, Cluster)), so only the
        // row of the larger index is retired. Joining 2 and 5 keeps row 2 and marks row 5 deleted,
        // and later scans skip row 5.
        deleted[Math.max(c1.index, c2.index)] = true;
        clu.setDistanceToLeaves(height);
        TreeNode node = new TreeNode();
        clu.setNode(node);
        tree.addVertex(node);
        // The last join makes the root.
        tree.setRoot(node);
        // Each edge is the new height minus the child's own height, so every leaf lies the same
        // distance below the new node. A value of 6 gives height 3, so a child at height 1 gets an
        // edge of 2.
        tree.addEdge(node, c1.getNode()).setWeight(height - c1.getDistanceToLeaves());
        tree.addEdge(node, c2.getNode()).setWeight(height - c2.getDistanceToLeaves());
        cluster.set(clu.getIndex(), clu);
        return clu;
    }

    /**
     * recalculates the distancematrix depending on the given method
     *
     * @param clu
     */
    protected void recomputeMatrix(Cluster clu) {
        for (int i = 0; i < distances.length; i++) {
            if (!deleted[i]) {
                // Each pass reads only column i of the two child rows before writing that column,
                // so overwriting row clu.getIndex() in place leaves later passes unaffected. Row
                // and column are both set, which keeps the matrix symmetric. Deleted rows are not
                // updated.
                distances[i][clu.getIndex()] = distance(clu, i);
                distances[clu.getIndex()][i] = distances[i][clu.getIndex()];
            }
        }
    }

    /**
     * calculates the distance between u an v depending in method
     *
     * @param clu
     * @param v
     * @return d_uv
     */
    private double distance(Cluster clu, int v) {
        double d_uv = 0;
        switch (method) {
            case METHOD_UPGMA:
                // UPGMA weights each child by its member count. Sizes 2 and 1 at distances 4 and 7
                // give (8 + 7) / 3 = 5, where WPGMA would give 5.5.
                d_uv = (clu.left.size * distances[clu.left.index][v] + clu.right.size * distances[clu.right.index][v]) / clu.size;
                break;
            case METHOD_WPGMA:
                d_uv = (distances[clu.left.index][v] + distances[clu.right.index][v]) / 2;
                break;
            case METHOD_SINGLE_LINKAGE:
                d_uv = Math.min(distances[clu.left.index][v], distances[clu.right.index][v]);
                break;
            case METHOD_COMPLETE_LINKAGE:
                d_uv = Math.max(distances[clu.left.index][v], distances[clu.right.index][v]);
                break;
            // Same formula as UPGMA, so an out-of-range method falls back to it.
            default:
                d_uv = (clu.left.size * distances[clu.left.index][v] + clu.right.size * distances[clu.right.index][v]) / clu.size;
        }
        return d_uv;
    }

    public Tree getTree() {
        // Each call builds a new tree on a copy of the matrix, because recomputeMatrix overwrites
        // it; the matrix held by this object stays as it was.
        double[][] matrix = distances;
        distances = new double[matrix.length][];
        for (int i = 0; i < matrix.length; i++) distances[i] = matrix[i].clone();
        tree = new Tree();
        init();
        computeTree();
        distances = matrix;
        helper.updateStatus("Tree created", 100, 100);
        return tree;
    }

    /**
     * @return array with two elements (beginning from 0) representing the
     * position of the minimum in the matrix.
     */
    protected int[] findMinimum() {
        int[] pos = new int[2];
        pos[0] = 0;
        pos[1] = 0;
        // Search for minimum:
        double tmpMin = Double.MAX_VALUE;
        int i = 0, j = 0;
        for (i = 0; i < distances.length; i++) {
            if (!deleted[i]) {
                for (j = 0; j < distances[i].length; j++) {
                    if ((!deleted[j]) && (i != j)) {
                        if (distances[i][j] < tmpMin) {
                            tmpMin = distances[i][j];
                            pos[0] = i;
                            pos[1] = j;
                        }
                    }
                }
            }
        }
        return pos;
    }

    /**
     * returns the used bridging method: UPGMA, WPGMA, single-linkage or
     * complete-linkage
     *
     * @return the name of the method
     */
    public String getMethodName() {
        return METHOD_NAMES[method];
    }

    /**
     * Cluster for pgma-methods.
     */
    class Cluster {
        int size = 1,
                index = -1; // the index in the distance matrix
        double distanceToLeaves = 0; // the distance from this node to all
        // successors (equal for all)
        TreeNode node;
        Cluster left,
                right;
        double nnv = -1; //value the nearest neightbour
        int nnvIndex = -1; //index of the nearest neightbour

        /**
         * Default-Konstruktor
         */
        public Cluster() {
            size = 1;
        }

        public Cluster(int size) {
            this();
            this.size = size;
        }

        public Cluster(Cluster c1, Cluster c2) {
            this();
            this.left = c1;
            this.right = c2;
            this.size = c1.size + c2.size;
            // The smaller child index names the merged cluster.
            this.index = Math.min(c1.index, c2.index);
        }

        public Cluster(int size, TreeNode node) {
            this.node = node;
        }

        /**
         * returns the size of this cluster == number of childs.
         *
         * @return size
         */
        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * returns the distance between this clusters root and all successors
         *
         * @return the distance to the leaves
         */
        public double getDistanceToLeaves() {
            return distanceToLeaves;
        }

        public void setDistanceToLeaves(double distanceToLeaves) {
            this.distanceToLeaves = distanceToLeaves;
        }

        @Override
        public String toString() {
            // Shows the matrix index, which is -1 until an index is set.
            return "" + index;
        }

        public int getIndex() {

            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * returns the attached node in the tree
         *
         * @return the tree node
         */
        public TreeNode getNode() {
            return node;
        }

        public void setNode(TreeNode node) {
            this.node = node;
        }

    }

    class Path {
        List<Integer> e = new ArrayList<>();
        List<Double> w = new ArrayList<>();


        public boolean add(Cluster clu) {
            e.add(clu.getIndex());
            double[] next = max(clu);
            return add(clu, next);
        }


        private boolean add(Cluster clu, double[] max) {
            w.add(max[0]);
            e.add((int) max[1]);

            Cluster clu2 = cluster.get((int) max[1]);
            double[] next = max(clu2);
            if (max[1] == next[1]) {
                return true;
            } else if (max[1] < next[1]) {
                e.add(clu2.getIndex());
                return add(clu2, next);
            } else {
                return false;
            }
        }

        public void removeLast() {
            w.remove(w.size() - 1);
            w.remove(w.size() - 1);
            e.remove(e.size() - 1);
        }

        public int size() {
            return w.size();
        }
    }

    /**
     * @return the largest distance from the given cluster to another one and
     * that cluster's index
     */
    protected double[] max(Cluster deadEnd) {
        double[] erg = new double[2];
        // -1 marks no candidate. A row holding only its diagonal returns {-1, -1}.
        erg[0] = -1;
        erg[1] = -1;
        int i = deadEnd.index;
        for (int j = 0; j < distances[i].length; j++) {
            if (i != j) {
                if (distances[i][j] > erg[0]) {
                    erg[0] = distances[i][j];
                    erg[1] = j;
                }
            }
        }
        return erg;
    }

    public Object[] getResult() throws Exception {
        Tree tre = getTree();
        if (tre == null) {
            return null;
        }
        STreeQNode node = new STreeQNode(tre, "Aglomerative - "
                + AglomerativeCL.METHOD_NAMES[method]);
        return new STreeQNode[]{node};
    }

    /**
     * @param data data[0] = DistanceMatrixQNode
     * @return true if input was set successfully.
     */
    public boolean setInput(Object[] data) throws ClassCastException {
        // Exactly one element is accepted. Otherwise false is returned and the current matrix and
        // names stay unchanged.
        if (data != null && data.length == 1) {
            if (data[0] instanceof DistanceMatrixQNode) {
                DistanceMatrixQNode dm = (DistanceMatrixQNode) data[0];
                distances = dm.getDistancematrixModel().getDistances();
                names = dm.getNames();
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public void addStatusChangedListener(StatusChangedListener listener) {
        helper.addStatusChangedListener(listener);
    }

    public void fireStatusChangedEvent(StatusChangedEvent event) {
        helper.fireStatusChangedEvent(event);
    }

    public void removeStatusChangedListener(StatusChangedListener listener) {
        helper.removeStatusChangedListener(listener);
    }
}

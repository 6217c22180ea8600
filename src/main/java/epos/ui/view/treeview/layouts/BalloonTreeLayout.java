package epos.ui.view.treeview.layouts;

import epos.model.tree.TreeNode;
import epos.ui.util.PPAction;
import epos.ui.view.treeview.TreeView;
import epos.ui.view.treeview.components.NodeComponent;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Balloon layout: each subtree is placed on a circle around its parent, and sibling angles are
 * squeezed into half a turn.
 */
public class BalloonTreeLayout extends TreeLayouter {

    /**
     * Container for additional vertex parameters needed by the BalloonTreeLayout
     *
     */
    public static class Params {

        /**
         * The maximum radius of a vertex's children.
         */
        public int maxChildRadius;

        /**
         * The radius of a circle encompassing the subtree rooted
         * at this vertex; must be >= <code>minRadius</code>.
         */
        public int radius;

        /**
         * The relationship between the radius of this vertex
         * and the radius of its immediate parent.
         * Always in the interval [0, pi].
         */
        public double angle;

        /**
         * Some vertices have subtrees with a radius larger
         * than PI; this scale value can be used to adjust
         * all positions within the subtree so that this vertex's
         * children do not extend past PI.
         * Always in the interval (0, 1].
         */
        public double scale;

        /**
         * The center of this vertex's radius in (x,y) coordinates.
         */
        public double rx, ry;
        /**
         * the amount of free angle between this vertex's children
         */
        public double freeAngle;
    }

    /**
     * The default radius to use for the layout.
     */
    private int m_minRadius = 2;

    /**
     * Per-component layout parameters, created lazily and kept between runs, so values from an
     * earlier run are overwritten rather than cleared.
     */
    private HashMap nparams;

    /**
     * Creates an instance of a balloon tree layout.
     * @param view
     */
    public BalloonTreeLayout(TreeView view) {
	this(view, 2);
    }

    /**
     * Creates an instance of a balloon tree layout with the specified minRadius.
     * @param view
     * @param minRadius
     */
    public BalloonTreeLayout(TreeView view , int minRadius) {
	super(view);
	m_minRadius = minRadius;
	setTree(view.getTree());
    }

    public BalloonTreeLayout(){
    }


    /**
     * @return Returns the minRadius.
     */
    public int getMinRadius() {
        return m_minRadius;
    }

    /**
     * @param minRadius The minRadius to set.
     */
    public void setMinRadius(int minRadius) {
        m_minRadius = minRadius;
    }

  public void run(double scale, Point2D rootLayout){
      layout(treePanel.getNodesComponent(tree.getRoot()), rootLayout.getX(), rootLayout.getY());
  }

    private void layout(NodeComponent root, double x, double y) {

	// ensure that we walk the entire tree	
	firstWalk(root);
	// The second walk needs the radii and angles from the first walk, so the order matters. The
	// root starts unscaled and unrotated.
	secondWalk(root, null, x, y, 1.0, 0);
    }


    /**
     * Walks through the nodes in postorder, recording the maximum
     * radius of a vertex's children, then using that information
     * to set the radius of that vertex.
     */
    private void firstWalk(NodeComponent v) {
	Params params = getParams(v);
	params.maxChildRadius = 0;
	double totalAngle = 0;
        for(Enumeration e=v.getNode().getChildEnumeration(); e.hasMoreElements(); ) {
        TreeNode n = (TreeNode) e.nextElement();
	    NodeComponent w = treePanel.getNodesComponent(n);
            // Hidden children and their subtrees are skipped, and they take up no angle.
            if(!w.isVisible()) continue;
	    firstWalk(w);
	    Params paramsw = getParams(w);
	    // The running maximum is updated before the angle is computed, so earlier siblings see a
	    // smaller maximum than later ones. For example, radii 2 then 6 give atan(2/4) and
	    // atan(6/12).
	    params.maxChildRadius = Math.max(params.maxChildRadius, paramsw.radius);

	    paramsw.angle = Math.atan((double)paramsw.radius / 
					(params.maxChildRadius + paramsw.radius));
	    totalAngle += paramsw.angle;
	}
	adjustChildren(params, totalAngle);
	setRadius(params);
    }

    private Params getParams(NodeComponent v) {
        if(nparams == null) {
            // The map is sized from the vertex count of the tree, which must already be set.
            nparams = new HashMap(tree.vertexCount());
        }
        Object oparams = nparams.get(v);
        if(oparams == null) {
            oparams = new Params();
            nparams.put(v, oparams);
        }
        return (Params) oparams;
    }

    /**
     * Scale the angles of this vertex's children so that they
     * take up no more than 180 degrees.
     */
    private void adjustChildren(Params params, double totalAngle) {
	if (totalAngle > Math.PI) {
	    // For example, a total of 2*PI gives a scale of 0.5 and no free angle.
	    params.scale = Math.PI / totalAngle;
	    params.freeAngle = 0;
	} else {
	    params.scale = 1;
	    params.freeAngle = Math.PI - totalAngle;
	}
    }

    /**
     * Sets the radius attribute of the vertex to the maximum of
     * the maxChildRadius and the minRadius of the layout, plus
     * twice the maxChildRadius.
     */
    private void setRadius(Params params) {
	// For example, maxChildRadius 3 with minRadius 2 gives 3 + 6 = 9, and a leaf gives minRadius.
	params.radius = Math.max(params.maxChildRadius, m_minRadius) +
	(params.maxChildRadius * 2);
    }

    /**
     * Walks through the nodes, setting their positions according
     * to the angles generated in the firstWalk and the radius 
     * to their center point.
     */
    private void secondWalk(NodeComponent v, NodeComponent parent,
    				double x, double y, double parentScale, double parentRotation) {
                        v.setX(x);
                        v.setY(y);
                        Params params = getParams(v);
                        // Only visible children count, so the free angle is shared among the
                        // children that are actually drawn.
                        int childCount=0;
                        for(Enumeration e=v.getNode().getChildEnumeration(); e.hasMoreElements(); ) {
                        TreeNode n = (TreeNode) e.nextElement();
                            NodeComponent w=treePanel.getNodesComponent(n);
                            if(w.isVisible()) childCount++;
                        }
	double currentRadius = parentScale * params.maxChildRadius;

	// balance the 'free angle' around the vertex
	double rotationOffset = parentRotation + Math.PI;
        // A vertex with no visible children gets no free angle, which avoids a division by zero.
        double freeAnglePerChild = childCount == 0 ? 0 : params.freeAngle/childCount;// w/o bifurcations /0 when no children
	// holds the angle of the previous child, so the next one
	// is laid out that many radians further around.
	double totalAngle = 0;
    	for(Enumeration e=v.getNode().getChildEnumeration(); e.hasMoreElements(); ) {
    	    TreeNode n = (TreeNode) e.nextElement();
    		NodeComponent w=treePanel.getNodesComponent(n);
    	    if(!w.isVisible()) continue;
	    Params paramsw = getParams(w);
	    double childAngle = params.scale * paramsw.angle;
	    // This becomes infinite or negative when tan(childAngle) reaches or passes 1, i.e. when
	    // childAngle is PI/4 or more.
	    double rootX = params.maxChildRadius * Math.tan(childAngle) / (1 - Math.tan(childAngle));
	    // The rotation advances by this child's angle plus the previous child's angle plus the
	    // free share, so neighbouring bubbles do not overlap.
	    rotationOffset += (childAngle + totalAngle) + freeAnglePerChild ;

	    // calculate the center of this vertex's bubble
	    double cx = (parentScale * rootX + currentRadius) * Math.cos(rotationOffset);
	    double cy = (parentScale * rootX + currentRadius) * Math.sin(rotationOffset);
	    totalAngle = childAngle;

	    // Scales multiply down the tree, so deep subtrees shrink when any ancestor was compressed.
	    secondWalk(w, v, x + cx, y + cy, parentScale * params.scale, rotationOffset);
	}
    }

     public Object clone() {
		// Only the tree is copied; the view, the minimum radius and the cached parameters are not.
		BalloonTreeLayout clone = new BalloonTreeLayout();
		clone.tree =tree;
		return clone;
    }

    public void layoutTree(int width,int height, int offx, int offy){
        // The root is centred in the given area. The offsets are ignored, and the scale is not
        // used by run.
        this.run(1.,new Point2D.Double(width/2.0,height/2.0));
    }

        public PPAction[] getActions() {
        return null;
    }

}

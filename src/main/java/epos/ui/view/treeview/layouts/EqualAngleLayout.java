/*
 * Lays out a tree radially: oneShotlayout sets a per-leaf angle, then layoutNode recurses from the
 * root at (0.5, 0.5), giving each child a wedge sized by its leaf count and placing it along that
 * wedge's middle direction.
 */
package epos.ui.view.treeview.layouts;

import epos.ui.view.treeview.components.NodeComponent;

import java.awt.geom.Rectangle2D;

/**
 * basic circular layout
 */
public class EqualAngleLayout extends CircularLayout {
    double branch_length = 1;
    double anglePerLeave;

    @Override
    public void oneShotlayout() {
        // each leaf gets an equal share of the maximal angle, starting at the rotation
        anglePerLeave = maximalAngle / treePanel.getComponentManager().getNodesComponent(tree.getRoot()).
                getNode().leafCount();
        layoutNode(treePanel.getComponentManager().getNodesComponent(tree.getRoot()),0.5,0.5,rotation,rotation + maximalAngle);
    }

    private void layoutNode(NodeComponent currentNode, double x, double y, double minAngle, double maxAngle)  {
        currentNode.setRelativeBounds(new Rectangle2D.Double(x, y, 1, 1));
        double current_angle = minAngle;
        double deltaAngle;
        double staringPoint = minAngle;
        for (NodeComponent child : currentNode.children()) {
            // With anglePerLeave 0.5, a child holding 3 leaves gets a 1.5 wedge, so its median
            // lies 0.75 past staringPoint.
            deltaAngle = child.getNode().leafCount() * anglePerLeave;
            current_angle = staringPoint + deltaAngle;
            double medianAngle = staringPoint + deltaAngle / 2;
            // Negative branch lengths are clamped to 0, which puts that child on its parent's
            // point.
            double branch_length = useDistances ? Math.max(0, child.getBranchLength()) : this.branch_length;
            double new_x = x + (branch_length * Math.cos(medianAngle));
            double new_y = y + (branch_length * Math.sin(medianAngle));

            layoutNode(child, new_x, new_y, staringPoint, current_angle);
            // The next sibling's wedge starts where this one ended, so siblings' wedges sit side
            // by side.
            staringPoint = current_angle;
        }
    }

    @Override
    public Object clone() {
        // The copy starts from default field values, not from this instance's.
        return new EqualAngleLayout();
    }
}

/*
 * Dock view that only accepts other dockables as tabs. Drag events get a tab-shaped drop outline
 * and drop events create the tab, and both go through the same checks in scanDrop. A drag is
 * refused when this view is itself a tab, when it drags onto itself, when the dragged dockable
 * comes from a tabbed container, or when the two dock groups are incompatible.
 */
package epos.ui.docking;

import com.vlsolutions.swing.docking.DockGroup;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.TabbedDockableContainer;
import com.vlsolutions.swing.docking.event.DockDragEvent;
import com.vlsolutions.swing.docking.event.DockDropEvent;
import com.vlsolutions.swing.docking.event.DockEvent;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class DetachedDockView extends SDockView {

    /**
     * This id lets the look and feel map this class to its own UI delegate instead of the base
     * view's.
     */
    private static final String uiClassID = "DetachedDockViewUI";

    public DetachedDockView(Dockable dockable) {
        super(dockable);
    }


    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * The drop flag selects the event type: true means de is a DockDropEvent and false a
     * DockDragEvent, and each cast below depends on that.
     */
    protected void scanDrop(DockEvent de, boolean drop) {
        // While this view is already a tab, drags are handed on to the enclosing container and
        // drops are refused.
        if (getParent() instanceof TabbedDockableContainer) {
            if (drop) {
                ((DockDropEvent) de).rejectDrop();
            } else {
                ((DockDragEvent) de).delegateDrag();
            }
            return;
        }

            if (de.getDragSource().getDockable() == dockable) {
                if (drop) {
                    ((DockDropEvent) de).rejectDrop();
                } else {
                    ((DockDragEvent) de).rejectDrag();
                }
                return;
            }

        // reject dockables dragged out of a tabbed container
        if (de.getDragSource().getDockableContainer()
                instanceof TabbedDockableContainer) {
            if (drop) {
                ((DockDropEvent) de).rejectDrop();
            } else {
                ((DockDragEvent) de).rejectDrag();
            }
            return;
        }

        Rectangle r = getBounds();
        final DockGroup myGroup = dockable.getDockKey().getDockGroup();
        DockGroup otherGroup = de.getDragSource().getDockable().getDockKey()
                .getDockGroup();
        // For example, a "View" group dockable dragged onto a "Data" group view is rejected when
        // the groups are not compatible.
        if (!DockGroup.areGroupsCompatible(myGroup, otherGroup)) {
            if (drop) {
                ((DockDropEvent) de).rejectDrop();
            } else {
                ((DockDragEvent) de).rejectDrag();
            }
            return;
        }

        if (drop) {
            ((DockDropEvent) de).acceptDrop(false);
            // The dragged dockable is inserted at tab index 0 in a tab set shared with this view.
            desktop.createTab(dockable, de.getDragSource().getDockable(), 0, true);
        } else {
            Rectangle2D newShape = new Rectangle2D.Float(r.x, r.y, r.width,
                    r.height);
            // The outline is rebuilt only when the view's bounds change, so repeated drag events
            // over the same rectangle reuse the cached path.
            if (newShape.equals(lastDropShape)) {
                // shape has not changed, no need to create it again
                ((DockDragEvent) de).acceptDrag(lastDropGeneralPath);
            } else {
                //   create the general path representing the drop shape
                GeneralPath shape = buildPathForTab(r);
                lastDropShape = newShape;
                lastDropGeneralPath = shape;
                ((DockDragEvent) de).acceptDrag(lastDropGeneralPath);
            }
        }
    }


}

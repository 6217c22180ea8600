/*
 * Gives the tree view a one-shot action that delegates to the parent's ZoomMode tool.
 */
package epos.ui.view.treeview.renderer;

import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.treeview.TreePP;

import java.awt.Point;
import java.awt.event.ActionEvent;

public class FullScreenTool extends AbstractTool<TreePP>
{
    private ZoomMode zoomMode;


    public FullScreenTool()
    {
        setName("Fit to Screen");
        setIcon("icon.view.tree.fit");
        setToggable(false);
        setDescription("Fit to screen");
    }


    public void action(ActionEvent e)
    {
        // The ZoomMode tool is looked up on the first action and then cached, so the parent must
        // already hold one by then.
        if (zoomMode == null)
            zoomMode = (ZoomMode) parent.getTool(ZoomMode.class);

        // reset the zoom to 1:1 and scroll back to the origin
        zoomMode.moveViewport(1.0, 1.0, new Point(0, 0));
    }
}

/*
 * Switches the matrix table's colour shading on or off to match this tool's enabled flag, then
 * repaints.
 */
package epos.ui.view.matrixview;

import epos.ui.view.ppane.AbstractTool;

import java.awt.event.ActionEvent;

public class ColorizeTool extends AbstractTool<MatrixPP> {

    @Override
    public void action(ActionEvent e) {

        parent.getView().getTableRenderer().setColorize(isEnabled());
        parent.getView().repaint();
    }
}

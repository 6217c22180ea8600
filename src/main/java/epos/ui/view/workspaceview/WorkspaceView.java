package epos.ui.view.workspaceview;

import java.awt.Component;

/** A presentation (list or tree) of the workspace in the workspace view. */
public interface WorkspaceView {
	/**
	 * The Swing component that presents the workspace.
	 */
	public Component getComponent();

	public Component getSelectedComponent();

	public void setSelectedComponent(Component c);

	public void refresh();
}

package epos.ui.actions;

import epos.plugin.ManagerPlugin;
import epos.qnode.SProjectQNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;
import epos.ui.EposUI;

import javax.swing.JOptionPane;

public class ProjectDialog {

	/**
	 * Asks for a name and stores a new project of that name in the workspace.
	 * @return the new project, or null when cancelled or the name is empty
	 */
	public static Object showNewProjectDialog() {
		String name = JOptionPane.showInputDialog(EposUI.getInstance(), "Name of the new project:", "New Project",
				JOptionPane.QUESTION_MESSAGE);
		// Null means the dialog was cancelled. The name is stored trimmed.
		if (name == null || name.trim().length() == 0)
			return null;
		Workspace workspace = ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
		SProjectQNode project = new SProjectQNode();
		project.setName(name.trim());
		// Commits only if no transaction was open. Otherwise the caller's commit stores the
		// project.
		boolean began = workspace.beginTransaction();
		workspace.persist(project);
		if (began)
			workspace.endTransaction();
		return project;
	}
}

package epos.ui;

import epos.qnode.QNode;
import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;
import java.util.EnumSet;

/** Encapsulates an Action on a QNode
 */
public class QNodeAction extends PPAction {
    /** SelectionManager instance */
    protected SelectionManager selectionManager = SelectionManager.getInstance();
    /** Target-QNodes */
    protected Object[] targetClasses = null;
    /** Name of this Action */
    protected String name = null;
    /** Description of this Action */
    protected String description = null;
    /** Url to the Icon (Relative to Base Folder of QNodeActionManager) */
    protected String iconUrl = null;
    /** Range of the action */
    protected EnumSet<QNodeAction.Range> actionRange = null;
	/** Popup-Submenu where this action should be grouped */
	protected String popupType = null;
	/** Position on the first level of the menu (Ignored for submenus) */
	protected int popupPosition = -1;
	/** Action shall popup in Workspacemenu or in Nodemenu */
	protected boolean workspacePopup;

	/**
	 * Read by createWorkspacePopupMenu, which lists these actions, and by createPopupMenu, which
	 * leaves them out of the node popup.
	 */
	public boolean isWorkspacePopup() {
		return workspacePopup;
	}

	public void setWorkspacePopup(boolean workspacePopup) {
		this.workspacePopup = workspacePopup;
	}

	/** Returns the popup-Position
	 * @return the popup-Position
	 */
	public int getPopupPosition() {
		// -1 means no fixed place; the action then goes after the positioned entries, in discovery
		// order.
		return popupPosition;
	}
	/** Sets the popup-Position
	 * @param popupPosition sets the popup-Position */
	public void setPopupPosition(int popupPosition) {
		this.popupPosition = popupPosition;
	}
	
	/** Returns the range of this action
	 * @return EnumSet that represents the range of the action (e.g.: one, more, same, any)
	 */
	public EnumSet<Range> getActionRange() {
		// Set only from the extension's actionRange parameters; it always holds ONE or MORE when
		// the action was built by QNodeActionManager.
		return actionRange;
	}
	/** Sets the range of this action
	 * @param actionRange EnumSet that represents the range of the action (e.g.: one, more)
	 */
	public void setActionRange(EnumSet<Range> actionRange) {
		this.actionRange=actionRange;
	}
	/** Returns the selected node
	 * @return selected QNode or null if no node is selected
	 */
	public QNode getQNode() {
		return selectionManager.getSelectedNode();
	}
	/** Returns selected nodes
	 * @return array of selected qnodes
	 */
	public QNode[] getQNodes() {
		return selectionManager.getSelectedNodes();
	}
	/**
	 * Does nothing here; subclasses supply the behaviour for their menu item.
	 */
	public void actionPerformed(ActionEvent event) {
	}
	/**
	 * Maybe a description of the QNodeAction which is seen as a tooltip
	 * @return Description of this Action as String
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Relative Url to the Icon of this QNodeAction
	 * @return Relative Url to the Icon of this QNodeAction
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/** Name of this QNodeAction
	 * @return Name of this QNodeAction
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
		// Also stored under the Swing NAME key so menu items built from this action show it as
		// their label.
		putValue(NAME, name);
	}
	/** Returns array of targetClasses, meaning the objectTypes it works on.
	 * @return Array with Classes for which this Action is valid
	 */
	public Object[] getTargetClasses() {
		// Entries may be Extension.Parameter objects or plain values; QNodeActionManager reads the
		// class name from either kind.
		return targetClasses;
	}
	/** Sets targetClasses, meaning the objectTypes it works on.
	 * @param targetClasses Array with corresponding Classes for this Action is valid
	 */
	public void setTargetClasses(Object [] targetClasses) {
		this.targetClasses = targetClasses;
	}
	/** Returns the SelectionManager instance
	 * @return SelectionManager instance
	 */
	public SelectionManager getSelectionManager() {
		return selectionManager;
	}
	/** Sets the SelectionManager instance
	 * @param selectionManager SelectionManager instance
	 */
	public void setSelectionManager(SelectionManager selectionManager) {
		this.selectionManager = selectionManager;
	}
	/** Returns the PopupType of this QNodeAction. "none" means this action won't be registered for the popupMenu and "basic" means, that the
	 * action will be inserted in the basic part of the popupmenu. All other Strings are interpreted by QNodeActionManager as name of the Submenu
	 * for this QNodeAction.
	 * @return String, denotes type of popup. "none","name-of-submenu" or "basic".
	 */
	public String getPopupType() {
		return popupType;
	}
	/** Sets the PopupType of this QNodeAction.
	 * @param popupType String, denotes type of popup. "none","name-of-submenu" or "basic".
	 */
	public void setPopupType(String popupType) {
		this.popupType = popupType;
	}
	/**
	 * ONE and MORE say how many selected nodes are allowed; SAME and ANY say whether a
	 * multi-selection must share one class.
	 */
	public enum Range{ONE,MORE,SAME, ANY}
}

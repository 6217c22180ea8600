package epos.ui;

import epos.plugin.ManagerPlugin;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;
import org.java.plugin.registry.Extension;

/** Collects and Manages QNodeActions, which are configured via XML extensions.
 *
 */
public class QNodeActionManager extends ManagerPlugin {

	private static Logger log = Logger.getLogger(QNodeActionManager.class);

	/** Collection of all available Actions within UIManager plugins */
	protected List<QNodeAction> actionCache = new ArrayList<QNodeAction>();

	/** SelectionManager as core-selector of current nodes and actions for them */
	protected SelectionManager selectionManager = SelectionManager.getInstance();

	/**
	 * An extension that fails to load is logged and dropped, so one bad XML entry never stops
	 * the others from loading.
	 */
	protected void startManager() throws Exception {
		log.info("Starting QNode-Action-Manager " + getManager());
		log.info("Collecting Actions");

		// get extensionpointconnections
		for (Extension extension : getManager()
				.getRegistry().getExtensionPoint(
						UIManager.getInstance(UIManager.class)
								.getDescriptor().getId(), "QNodeAction")
				.getConnectedExtensions()) {
			// collect the actions through the extensionpoint
			try {
				// A null result (no ONE/MORE range) is left out; the error is logged.
				QNodeAction action = createActionFromExtension(extension);
				if (action == null)
					continue;
				if (action instanceof OpenViewAction) {
					for (QNodeViewFactory viewFactory : UIManager
							.getInstance(ViewManager.class).getViewFactories()) {
						// generate an OpenViewAction per ViewFactory
						OpenViewAction viewAction = (OpenViewAction) createActionFromExtension(extension);
						viewAction.setFactory(viewFactory);
						actionCache.add(viewAction);
						log.debug("Adding action : " + viewAction.getName());
					}
				} else {
					actionCache.add(action);
					log.debug("Adding action : " + action.getName());
				}
			} catch (Exception e) {
				log.error("Unable to load the action of extension " + extension.getId(), e);
			}
		}
	}

	private QNodeAction createActionFromExtension(Extension extension)
			throws Exception {
		// create instance of the action
		QNodeAction action = (QNodeAction) Class.forName(
				extension.getParameter("class").valueAsString()).newInstance();

		// check, if there is at least a required statement
		// (basic range expressed with "one" or "more"

		Object[] rangeTypes = extension.getParameters("actionRange").toArray();
		EnumSet<QNodeAction.Range> actionRange = null;
		boolean basicRange = false;

		for (Object range : rangeTypes) {
			// "one" parameter
			if (((Extension.Parameter) range).valueAsString().contains("one")) {
				if (actionRange != null) {
					actionRange.add(QNodeAction.Range.ONE);
				} else {
					actionRange = EnumSet.of(QNodeAction.Range.ONE);
				}
				basicRange = true;
			}
			// "more" parameter
			if (((Extension.Parameter) range).valueAsString().contains("more")) {
				if (actionRange != null) {
					actionRange.add(QNodeAction.Range.MORE);
				} else
					actionRange = EnumSet.of(QNodeAction.Range.MORE);
				basicRange = true;
			}
			// "same" parameter
			if (((Extension.Parameter) range).valueAsString().contains("same")) {
				if (actionRange != null) {
					actionRange.add(QNodeAction.Range.SAME);
				} else
					actionRange = EnumSet.of(QNodeAction.Range.SAME);
			}

			// "any" parameter
			if (((Extension.Parameter) range).valueAsString().contains("any")) {
				if (actionRange != null) {
					actionRange.add(QNodeAction.Range.ANY);
				} else
					actionRange = EnumSet.of(QNodeAction.Range.ANY);
			}

			// Only values that contain none of the four keywords are reported; partly valid text
			// passes silently.
			if (!(((Extension.Parameter) range).valueAsString().contains("same")
					|| ((Extension.Parameter) range).valueAsString().contains(
							"more")
					|| ((Extension.Parameter) range).valueAsString().contains(
							"one") || ((Extension.Parameter) range)
					.valueAsString().contains("any"))) {
				log
						.error("ERROR: Not possible value in parameter \"actionRange\""
								+ " in XML-File for Action :" + " ["
								+ extension.getParameter("class").valueAsString()
								+ "].");
			}
		}

		// the action gets a copy of the collected range set
		if (basicRange) {
			// The action gets its own copy, so later changes to the collected set do not reach it.
			EnumSet<QNodeAction.Range> transferRange = EnumSet.copyOf(actionRange);
			String iconUrl=null;
			String description=null;
			// With no popupType given, the action goes on the first level of the popup.
			String popupType="basic";
			int popupPosition=-1;
			boolean workspacePopup=false;
			
			if(extension.getParameter("icon")!=null)
				iconUrl=extension.getParameter("icon").valueAsString();
			
			if(extension.getParameter("isWorkspacePopup")!=null)
				workspacePopup=extension.getParameter("isWorkspacePopup").valueAsBoolean();
			
			if(extension.getParameter("description")!=null)
				description= extension.getParameter("description").valueAsString();
			
			if(extension.getParameter("popupPosition")!=null)
				popupPosition=extension.getParameter("popupPosition").valueAsNumber().intValue();
					
			if(extension.getParameter("popupType")!=null)
				popupType= extension.getParameter("popupType").valueAsString();
			
			action.setTargetClasses(extension.getParameters("targetClass").toArray());
			// actionName is required; without it this throws and startManager drops the extension.
			action.setName(extension.getParameter("actionName").valueAsString());
			action.setActionRange(transferRange);
			action.setPopupType(popupType);
			action.setDescription(description);
			action.setIconUrl(iconUrl);
			action.setPopupPosition(popupPosition);
			action.setWorkspacePopup(workspacePopup);
			
			return action;
		} else {
			log
					.error("ERROR: no basic Statement [one],[more] in XML-parameter actionRange"
							+ " for Action :"
							+ " ["
							+ extension.getParameter("class").valueAsString()
							+ "]. Action will be ignored.");
			return null;
		}
	}

	protected void stopManager() throws Exception {
		log.info("Stopping QNode-Action-Manager");
	}

	// ~ Implemented Methods
	// **************************************************
	/**
	 * Returns actions which can act on the current selection of the
	 * selectionmanager.
	 * 
	 * @return collection of possible actions for current selection
	 */
	public List<QNodeAction> getActions() {
		return getActionsFor(selectionManager.getSelectedNodes());
	}

	/**
	 * Returns actions that are possible on node(s).
	 * @param nodes
	 *            (array of QNodes)
	 * 
	 * @return collection of possible Actions
	 */
	public List<QNodeAction> getActionsFor(Object[] nodes) {
		List<QNodeAction> returnList = new ArrayList<QNodeAction>();
		String className;

		// check if there is one or more selected Node
		if (nodes.length == 1) {
			log.debug("Single QNode from Type : " + nodes[0].getClass()
					+ " was selected... checking Actions[" + actionCache.size()
					+ "]");
			// check if actions in cache fit the selected Node
			for (int j = 0; j < actionCache.size(); j++) {
				log.debug("Trying if Action #" + (j + 1) + " named ["
						+ actionCache.get(j).getName() + "]"
						+ " is possible Action for this Node");
				// if range is single...
				if (actionCache.get(j).getActionRange().contains(
						QNodeAction.Range.ONE)) {
					// check if types of actions fit to the type of the selected
					// node
					Object[] targetNodes = actionCache.get(j).getTargetClasses();
					// Just init, for thrown exceptions
					className = null;
					boolean accepted = false;
					// List of types this action should work
					for (Object o : targetNodes) {
						// parse through targetnodes
						if (o instanceof Extension.Parameter)
							className = ((Extension.Parameter) o)
									.valueAsString();
						else
							className = o.toString();
						// React on loading problems of classes
						try {
							if (Class.forName(className).isAssignableFrom(
									nodes[0].getClass())) {
								log.debug("Action ["
										+ actionCache.get(j).getName()
										+ "] for Single QNode accepted");
								accepted = true;
							} else {
								log.debug("Action ["
										+ actionCache.get(j).getName()
										+ "] for Single QNode not-accepted");
							}
						} catch (ClassNotFoundException e) {
							log.error("ERROR: while parsing possible targetNode for [single Node]"
									+ " Action "
									+ actionCache.get(j).getName()
									+ " : "
									+ e.getMessage());
						}
					}
					// fill list
					if (accepted) {
						// Every cached action is returned in each branch; only its enabled flag
						// shows whether it fits the selection.
						actionCache.get(j).setEnabled(true);
						returnList.add(actionCache.get(j));
					} else {
						actionCache.get(j).setEnabled(false);
						returnList.add(actionCache.get(j));
					}
				} else {
					// range does not allow a single node, so list it disabled
					actionCache.get(j).setEnabled(false);
					returnList.add(actionCache.get(j));
				}
			}
		} else if (nodes.length > 1) {
			boolean differentTypes = false;
			// first check for node types
			for (int t = 0; t < nodes.length - 1; t++) {
				if (!nodes[t].getClass().equals(nodes[t + 1].getClass())) {
					differentTypes = true;
				}
			}
			if (!differentTypes) {
				// same types: so many actions can fit
				// go through cache

				for (int j = 0; j < actionCache.size(); j++) {
					// if action fits one of the ranges
					if (actionCache.get(j).getActionRange().contains(
							QNodeAction.Range.MORE)
							&& (actionCache.get(j).getActionRange().contains(
									QNodeAction.Range.SAME) || actionCache.get(j).getActionRange().contains(
											QNodeAction.Range.ANY))) {
						
						System.out.println("check action cache ...");
						className = null;
						Object[] targetNodes = actionCache.get(j)
								.getTargetClasses();
						// An action is enabled only if every selected node matches at least one
						// target class.
						boolean accepted = true;
						// go through the selected and check with every selected

						for (Object s : nodes) {
							// List of types this action should work
							// if there is actually one denied, than deny whole
							// action-range
							boolean equal = false;
							for (Object o : targetNodes) {
								// parse through targetnodes
								className = null;
								if (o instanceof Extension.Parameter)
									className = ((Extension.Parameter) o)
											.valueAsString();
								else
									className = (String) o;

								// React on loading problems of classes
								try {
									if (Class.forName(className)
											.isAssignableFrom(s.getClass())) {
										equal = true;
									}
								} catch (ClassNotFoundException e) {
									log
											.error("ERROR: getActionsFor() while parsing possible targetNodes for "
													+ "[one or more nodes of the same type] Action "

													+ actionCache.get(j)
															.getName()
													+ " : " + e.getMessage());
								}
							}
							if (equal == false) {
								accepted = false;
							}
						}
						if (accepted) {
							actionCache.get(j).setEnabled(true);
							returnList.add(actionCache.get(j));
						} else {
							actionCache.get(j).setEnabled(false);
							returnList.add(actionCache.get(j));
						}
					} else {
						actionCache.get(j).setEnabled(false);
						returnList.add(actionCache.get(j));
					}
				}
			} else {
				// multi includes more than one node of different types
				// actions without a matching range are enabled blindly, because
				// every Action could be theoretically possible with one or more Node

				for (int j = 0; j < actionCache.size(); j++) {
					// if action fits one of the ranges
					if (actionCache.get(j).getActionRange().contains(
							QNodeAction.Range.MORE)
							&& (!actionCache.get(j).getActionRange().contains(
									QNodeAction.Range.SAME) || actionCache.get(j).getActionRange().contains(
											QNodeAction.Range.ANY))) {
						className = null;
						Object[] targetNodes = actionCache.get(j)
								.getTargetClasses();
						boolean accepted = true;
						// go through the selected and check with every selected
						for (Object s : nodes) {
							// List of types this action should work
							// if there is actually one denied, than deny whole
							// action-range

							boolean nodeAccepted = false;
							for (Object t : targetNodes) {
								
								// parse through targetnodes
								className = t instanceof Extension.Parameter ? ((Extension.Parameter) t).valueAsString() : t.toString();
								try {
									if (Class.forName(className)
											.isAssignableFrom(s.getClass())) {
										nodeAccepted = true;
									}
								} catch (ClassNotFoundException e) {
									log
											.error("ERROR: getActionsFor() while parsing possible targetNodes for "
													+ "[one or more Nodes of different types] Action "

													+ actionCache.get(j)
															.getName()
													+ " : " + e.getMessage());
								}
							}
							if (nodeAccepted == false) {
								accepted = false;
							}
						}
						if (accepted) {
							actionCache.get(j).setEnabled(true);
							returnList.add(actionCache.get(j));
						} else {
							actionCache.get(j).setEnabled(false);
							returnList.add(actionCache.get(j));
						}
					} else {
						// Actions not meant for mixed selections are still enabled, following the
						// comment above the loop.
						actionCache.get(j).setEnabled(true);
						returnList.add(actionCache.get(j));
					}
				}
			}

		} else {
			log.warn("ERROR while trying to get Actions for less than 1 QNode.");
		}
		
		// Throws NullPointerException when no DefaultOpenAction is cached.
		QNodeAction openAction = getActionInstance("epos.ui.DefaultOpenAction"); 
		// getOpenAction depends on the enabled flags just set above, so it must run after the
		// loops.
		if (getOpenAction() != null) {
			openAction.setEnabled(true);
		} else {
			openAction.setEnabled(false);
		}

		return returnList;
	}

	/**
	 * Creates PopupMenu for selected Node
	 * 
	 * @return JPopupMenu
	 */
	public JPopupMenu createPopupMenu() {
		int maxPosition = -1;// Marks the last position in the menu
		JPopupMenu popUpMenu = new JPopupMenu();
		// Hashmap contains all the all submenu-types and has the name of the
		// submenu also as key.
		HashMap<String, JMenu> allTypes = new HashMap<String, JMenu>();
		// Each Action which has an exact position will be inserted in the menu
		// as
		// a key in this Hashmap @param:String denotes the position
		HashMap<Integer, Component> allExplicitPosition = new HashMap<Integer, Component>();
		// All other Actions that have no position are put into a stack
		// JMENU in that case are submenus without explicitappearance actions
		// in the basic menu
		Vector<Component> allPopupEntrys = new Vector<Component>();
		// The actions that should be inserted into the menu
		List<QNodeAction> insertActions = getActions();

		JMenuItem item;

		// Traverse the actions for the current selection
		for (int i = 0; i < insertActions.size(); i++) {
			// Actions with popupType "none" and workspace actions never show in the node popup.
			if (!insertActions.get(i).getPopupType().equals("none") && !insertActions.get(i).isWorkspacePopup()) {
				item = new JMenuItem(insertActions.get(i));
				// set description if existing
				if (insertActions.get(i).getDescription() != null) {
					item.setToolTipText(insertActions.get(i).getDescription());
				}
				// load Icon if existing
				if (insertActions.get(i).getIconUrl() != null) {
					item.setIcon(new ImageIcon(ResourceManager.getImage(insertActions.get(i).getIconUrl())));
				}
				// If type is basic try to insert on the first level
				// of the menu, else place this action into its submenu
				// or create this submenu
				if (insertActions.get(i).getPopupType().equalsIgnoreCase("basic")) {
					// There is allready an Entry in the base Popup-menu level
					// or there is no explicit position set
					if (insertActions.get(i).getPopupPosition() == -1 || allExplicitPosition.get(insertActions.get(i).getPopupPosition()) != null) {
						allPopupEntrys.add(item);
					} else {
						allExplicitPosition.put(insertActions.get(i).getPopupPosition(),item);
						maxPosition = ((maxPosition < insertActions.get(i).getPopupPosition())?insertActions.get(i).getPopupPosition():maxPosition);
					}
				} else if (allTypes.containsKey(insertActions.get(i).getPopupType())) {
					// The action should be placed in the submenu
					if (item.isEnabled()) {
						JMenu subMenu = allTypes.get(insertActions.get(i).getPopupType());
						// found the submenu that is needed
						subMenu.add(item);
						if (!subMenu.isEnabled()) {
							subMenu.setEnabled(true);
						}
					}
				} else {
					JMenu subMenu = new JMenu(insertActions.get(i).getPopupType());
					subMenu.add(item);
					// A new submenu whose first item is disabled starts greyed out, and that item
					// is hidden.
					if (!item.isEnabled()) {
						subMenu.setEnabled(false);
						item.setVisible(false);

					}
					allTypes.put(insertActions.get(i).getPopupType(), subMenu);
					// set Position if existing
					if (insertActions.get(i).getPopupPosition() != -1) {
						allExplicitPosition.put(insertActions.get(i).
								getPopupPosition(), subMenu);
						maxPosition = ((maxPosition < insertActions.get(i)
								.getPopupPosition())?insertActions.get(i).
										getPopupPosition():maxPosition);
					} else {
						allPopupEntrys.add(subMenu);
					}
				}
			}
		}

		// normal OpenAction
		QNodeAction openAction=getOpenAction();
		// The View entry always comes first; it is disabled when no enabled OpenViewAction exists.
		item = new JMenuItem(openAction);
		item.setIcon(ResourceManager.getIcon("icon.view"));
		item.setLabel("View");
		popUpMenu.add(item);
		if (openAction == null){
			item.setEnabled(false);
		}

		// Traverse all allPopupEntrys and add in popupmenu
		if (maxPosition != -1) {
			// Example: positions 0 and 3 give entries in that order, and the gaps are skipped.
			for (int i = 0; i <= maxPosition; i++) {
				if (allExplicitPosition.get(i) != null) {
					popUpMenu.add(allExplicitPosition.get(i));
				}
			}
		} 
		Iterator<Component> it = allPopupEntrys.iterator();
		while (it.hasNext()) {
			popUpMenu.add(it.next());
		}
		return popUpMenu;
	}

	/** Returns the instance of a specific QNodeAction
	 * @param className Name of the action as canonical name like epos.ui.OpenViewAction.
	 * @return first cached action of that class, or null
	 */
	public QNodeAction getActionInstance(String className) {
		for (QNodeAction action : actionCache) {
			try {
				// An unknown class name returns null right away instead of searching further.
				if (Class.forName(className).isInstance(action)) {
					return action;
				}
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return null;
	}
	public QNodeAction getActionInstance(Class className) {
		for (QNodeAction action : actionCache) {
				if (className.isInstance(action)) {
					return action;
				}
		}
		return null;
	}
	
	/** Returns the first enabled OpenViewAction of the cache.
	 * @return First enabled OpenViewAction, or null if there is none
	 */
	public QNodeAction getOpenAction(){

		for(QNodeAction action : actionCache){
			try {
				log.debug(action.getClass().toString());
				// Skips disabled OpenViewActions, so the result depends on the last getActionsFor
				// call.
				if(Class.forName("epos.ui.OpenViewAction").isInstance(action)){
					// only return the first usable 
					if(!action.isEnabled()){
						log.debug("Open is now : "+action.getName());
					}else{
						return action;
					}
				}
			} catch (ClassNotFoundException e) {}
		}
		return null;
}
	
	public JPopupMenu createWorkspacePopupMenu(){
		JPopupMenu popUpMenu = new JPopupMenu();
		for(QNodeAction qna:actionCache){
			// Adds every workspace action, whatever its range or enabled state.
			if(qna.isWorkspacePopup()){
					popUpMenu.add(new JMenuItem(qna));
			}
		}
		return popUpMenu;
	}
}

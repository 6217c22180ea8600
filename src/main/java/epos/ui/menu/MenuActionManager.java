/*
 * Builds a Swing menu bar from the plugin extensions of the "MenuAction" extension point of
 * "epos.ui". Each extension becomes one MenuNode, and each node is attached under the node whose
 * name matches its "parent" parameter. Root nodes that are menus are then sorted by position and
 * added to the bar. getRegisteredMenuActions loads the node list once, and getByName and
 * getActionInstance iterate that list directly, so they only work after it has been loaded
 * (createMenu does this). Action objects come from QNodeActionManager for selection-sensitive
 * nodes and are otherwise built by reflection.
 */
package epos.ui.menu;

import epos.plugin.ManagerPlugin;
import epos.ui.QNodeActionManager;
import epos.ui.util.PPAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.java.plugin.registry.Extension;
import org.java.plugin.registry.Extension.Parameter;
import org.java.plugin.registry.ExtensionPoint;

public class MenuActionManager extends ManagerPlugin {

	private ArrayList<MenuNode> registeredActions;

	private Map<String,PPAction> actions=new HashMap<String,PPAction>();
	
	@Override
	protected void startManager() throws Exception {
	}

	@Override
	protected void stopManager() throws Exception {
	}

	/**
	 * The list is filled on the first call only, with one node per available extension in the
	 * registry's order. Later calls return the same list.
	 */
	protected List<MenuNode> getRegisteredMenuActions(){

		if(registeredActions==null){

			registeredActions=new ArrayList<MenuNode>();

			ExtensionPoint ep=getManager().getRegistry().getExtensionPoint("epos.ui", "MenuAction");
			Collection<Extension> exts=ep.getAvailableExtensions(); 

			for(Extension e:exts){
				MenuNode node=new MenuNode(e);
				registeredActions.add(node);
			}
		}

		return registeredActions;
	}

	/**
	 * Scans the list linearly and returns the first node with an equal name, or null. The list
	 * must already be loaded by getRegisteredMenuActions.
	 */
	private MenuNode getByName(String name) {

		for(MenuNode node:registeredActions){
			if(node.getName().equals(name)){
				return node;
			}
		}

		return null;
	}

	public JMenuBar createMenu(){

		JMenuBar menuBar=new JMenuBar();

		// Called for its side effect: the loops below read registeredActions directly.
		getRegisteredMenuActions();

		for(MenuNode node:registeredActions){
			Parameter p=node.getExtension().getParameter("parent");
			if(p!=null){

				String value=p.valueAsString();

				// If no node has the named parent, the node stays at the root. A root menu then
				// becomes a top-level menu, and a root non-menu never appears in the bar.
				MenuNode parent=getByName(value);

				if(parent!=null){
					parent.addChild(node);
				}
			}
		}

		ArrayList<MenuNode> menus=new ArrayList<MenuNode>();

		for(MenuNode node:registeredActions)
			if(node.getParent()==null)
				if(node.isMenu())
					menus.add(node);



		// Sorts ascending by position, and nodes without a "position" parameter keep -1 and come
		// first: positions 2, -1, 5 become -1, 2, 5. The sort is stable, so equal positions keep
		// registry order.
		Collections.sort(menus,new Comparator<MenuNode>(){
			public int compare(MenuNode o1, MenuNode o2) {
				if(o1.getPosition()==o2.getPosition())
					return 0;

				if(o1.getPosition()<o2.getPosition())
					return -1;

				return 1;
			}});

		for(MenuNode node:menus){
			// For a menu node, createMenu returns a one-element list holding its JMenu.
			menuBar.add(node.createMenu().get(0));
		}


		return menuBar;
	}

	/**
	 * Returns a menu from the menu bar by name. If no menu matches the specified name, null is returned
	 * this method is intended to be used to populate additional menus with actions.
	 */
	public JMenu getMenuByName(String name){
		// getMenuItem is only set by createMenu, so before the bar is built this returns null even
		// for a known menu.
		MenuNode node=getByName(name);

		if(node!=null&&node.isMenu())
		return (JMenu)node.getMenuItem();

		return null;
	}

	/**
	 * Looks in the actions map first. Then, for a selection-sensitive node whose "actionClass"
	 * matches, it uses QNodeActionManager's instance if that is non-null. Otherwise it creates a
	 * new instance through the public no-argument constructor, and on any failure it logs and
	 * returns null.
	 */
	public PPAction getActionInstance(String className){
				
		if(actions.containsKey(className))
			return actions.get(className);
		
		PPAction action=null;
		
		for(MenuNode node:registeredActions){
			Parameter p=node.getExtension().getParameter("actionClass");
			if(p!=null&&p.valueAsString().equals(className)){
				if(node.isSelectionSensitive()){
					QNodeActionManager manager=QNodeActionManager.getInstance(QNodeActionManager.class);
					action=manager.getActionInstance(className);
					
					if(action!=null)return action;
				}
			}
		}

		try{			
			action=(PPAction) Class.forName(className).newInstance();
		}catch(Exception e){
			log.error("Unable to instanceiate action class "+className,e);
		}


		return action;
	}
}

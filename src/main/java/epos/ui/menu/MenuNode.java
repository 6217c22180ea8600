/*
 * Represents one entry of the plugin menu tree, with its name, position, menu flag, selection
 * sensitivity, tooltip and icon read from extension parameters. Children sit in a TreeSet ordered
 * by compareTo, which sorts siblings by position. createMenu turns the subtree into Swing
 * components recursively: a menu node becomes a JMenu holding its children's items, and any other
 * node becomes an item for its action followed by its children's items at the same level. The
 * action is built lazily through MenuActionManager from the "actionClass" parameter.
 */
package epos.ui.menu;

import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.java.plugin.registry.Extension;

public class MenuNode implements Comparable<MenuNode>{

	private String name;
	private MenuNode parent; 
	private SortedSet<MenuNode> children;
	private boolean menu=false;
	private PPAction action;
	/**
	 * -1 is kept when the extension has no "position" parameter, which sorts such nodes before
	 * positioned siblings.
	 */
	private int position=-1;
	private Extension extension;
	private JMenuItem menuItem;
	private String icon;
	private String tooltip;
	
	private boolean selectionSensitive=false;
	
	public boolean isSelectionSensitive() {
		return selectionSensitive;
	}

	public void setSelectionSensitive(boolean selectionSensitive) {
		this.selectionSensitive = selectionSensitive;
	}

	public MenuNode(String name){
		setName(name);
		children=new TreeSet<MenuNode>();
	}
	
	/**
	 * The delegating call reads the "name" parameter before any null check, so every extension
	 * must supply a name.
	 */
	public MenuNode(Extension e){
		this(e.getParameter("name").valueAsString());
		
		if(e.getParameter("name")!=null){
			setName(e.getParameter("name").valueAsString());
		}
			
		extension=e;

		if(e.getParameter("position")!=null){
			setPosition(e.getParameter("position").valueAsNumber().intValue());
		}
		
		if(e.getParameter("ismenu")!=null){
			setMenu(e.getParameter("ismenu").valueAsBoolean());
		}	
		
		if(e.getParameter("selectionSensitive")!=null){
			setSelectionSensitive(e.getParameter("selectionSensitive").valueAsBoolean());
		}
		
		if(e.getParameter("tooltip")!=null){
			setTooltip(e.getParameter("tooltip").valueAsString());
		}
		
		if(e.getParameter("icon")!=null){
			setIcon(e.getParameter("icon").valueAsString());
		}
	}
	
	/**
	 * Nodes are equal when their names are equal and they share the identical parent object or
	 * both have none. Parents are compared by reference, not by equals.
	 */
	public boolean equals(Object o){
		if(!(o instanceof MenuNode))
			return false;
		
		MenuNode other=(MenuNode)o;
		
		if(getName().equals(other.getName())==false)
			return false;
		
		if((getParent()==null&&other.getParent()!=null)||
		   ((getParent()!=null&&other.getParent()==null))	)
			return false;
		
		if(getParent()==other.getParent())
			return true;
		
		return false;
	}
	
	/**
	 * Consistent with equals: equal nodes share the same parent object, so they combine the same
	 * two hash codes.
	 */
	public int hashCode(){
		
		if(parent==null)
			return name.hashCode();
		
		return name.hashCode()^parent.hashCode();
	}
	
	/**
	 * The action is created once and kept. It is then given the node's name, the icon only when
	 * one is set, and the tooltip even if it is null.
	 */
	public PPAction getAction() {
		if(action==null&&extension!=null&&extension.getParameter("actionClass")!=null){
			
			String actionClass=extension.getParameter("actionClass").valueAsString();
			
			MenuActionManager manager=MenuActionManager.getInstance(MenuActionManager.class);
			
			action=manager.getActionInstance(actionClass);
			
			action.putValue(PPAction.NAME, name);
			
			if(icon!=null)
				action.putValue(PPAction.SMALL_ICON, ResourceManager.getIcon(icon));
			
			action.putValue(PPAction.SHORT_DESCRIPTION, tooltip);
		}
		return action;
	}
	/**
	 * Unlike getAction, this passes the icon name on even when it is null.
	 */
	public void setAction(PPAction action) {
		this.action = action;
		action.putValue(PPAction.NAME, name);
		action.putValue(PPAction.SMALL_ICON, ResourceManager.getIcon(icon));
		action.putValue(PPAction.SHORT_DESCRIPTION, tooltip);
	}
	public SortedSet<MenuNode> getChildren() {
		return children;
	}
	public void setChildren(SortedSet<MenuNode> children) {
		this.children = children;
	}
	public boolean isMenu() {
		return menu;
	}
	public void setMenu(boolean ismenu) {
		this.menu = ismenu;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public MenuNode getParent() {
		return parent;
	}
	public void setParent(MenuNode parent) {
		this.parent = parent;
	}

	/**
	 * Returns 0 only for equal nodes, so siblings with the same position both stay in the set. A
	 * TreeSet calls newNode.compareTo(existing), and position 3 added next to an existing 3 gets
	 * 1, so the later node sorts after. Comparing nodes with different parents throws.
	 */
	public int compareTo(MenuNode o) {

		if(o.equals(this))return 0;
		
		if(o.getParent()!=this.getParent())
			throw new RuntimeException("Children do not have the same parent in MenuNode");
		
		if(o.getPosition()<=this.getPosition())
			return 1;
		
		return -1;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * The parent must be set before insertion because compareTo and equals read it. A null parent
	 * would differ from the existing children's parent and throw. A child equal to an existing
	 * one, meaning the same name under this parent, is not added again.
	 */
	public void addChild(MenuNode node) {
		node.setParent(this);
		children.add(node);		
	}

	public MenuNode getChild(String name) {
		for(MenuNode node:children){
			if(node.getName().equals(name))
				return node;
		}
		return null;
	}

	public Extension getExtension() {
		return extension;
	}

	/**
	 * Each call creates new Swing components and replaces menuItem. For a non-menu node A with
	 * children B and C, the result is [A, B, C], all added flat to the enclosing menu.
	 */
	public List<JMenuItem> createMenu() {

		if(isMenu()){
			JMenu menu=new JMenu(getName());

			for(MenuNode node:children){
				List<JMenuItem> items=node.createMenu();

				for(JMenuItem item:items){
					menu.add(item);
				}
			}

			ArrayList<JMenuItem> list=new ArrayList<JMenuItem>();
			list.add(menu);
			// Stored so that MenuActionManager.getMenuByName can hand out this JMenu.
			menuItem=menu;
			
			return list;
		}

		if(this.getAction()!=null){
			menuItem=PPAction.createMenuItem(this.getAction());
		}else{
			menuItem=new JMenuItem(getName());
		}

		ArrayList<JMenuItem> list=new ArrayList<JMenuItem>();
		list.add(menuItem);

		if(children.size()>0){
			for(MenuNode node:children){
				list.addAll(node.createMenu());
			}
		}

		return list;
	}

	public JMenuItem getMenuItem() {
		return menuItem;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	
}

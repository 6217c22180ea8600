package epos.ui.view.treeview;

import epos.plugin.ManagerPlugin;
import epos.ui.util.ResourceManager;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.AbstractTool;
import epos.ui.view.treeview.layouts.LayoutController;
import epos.ui.view.treeview.layouts.TreeLayouter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import org.java.plugin.registry.Extension;

/**
 * Tool component class to get the layout view componentss provided as plug in extension
 *
 */
public class LayoutTool extends AbstractTool<TreePP>
{
	protected List<LayoutHelper> availableLayouts;
	protected JPanel mainPanel;
	protected JComboBox layoutSelection;
	protected LayoutController controller;
	protected LayoutHelper helper;

	/**
	 * Constructor: fill the list of layout components with plug in obtained mehods
	 *
	 */
	public LayoutTool()
	{
		// The plug-in registry is read once here, so layouts registered later are not offered by
		// this tool.
		collectLayouts();
	}

	/**
	 * return the panel holding the combo box for selecting among the available layout componentss
	 * @return JComponent
	 *
	 */
	public JComponent getComponent()
	{
		if (mainPanel == null) {init();}
		return mainPanel;
	}

	/**
	 * build the main panel with the layout selection and the controller of the current layout
	 *
	 */
	protected void init()
	{
		//try to get the current layout
		if (parent != null)
		{
			// Assumes the parent's view is a TreeView; the loop below keeps the last matching
			// helper and hands it the live layouter, so reselecting that entry reuses the current
			// instance instead of creating a new one.
			TreeLayouter treeLayout = parent.getView().getTreeLayout();
			if (treeLayout != null)
			{
				String name = treeLayout.getClass().getName();
				for (LayoutHelper helper : availableLayouts)
				{
					if (helper.clazz.equals(name)){
						this.helper = helper;
						this.helper.layout = treeLayout;
					}
				}
			}
		}

		//create the mainpanel
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		//create the layout selection combobox
		layoutSelection = new JComboBox(new LayoutBoxModel());
		// The renderer can be given something other than a LayoutHelper; the cast fails and the
		// cell then only gets a fixed 150 by 32 size. No selection (null) paints an empty cell.
		layoutSelection.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent (JList list, Object value, int index, boolean  isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				try
				{
					LayoutHelper helper = (LayoutHelper) value;
					if (helper == null)
						return this;
					setText(helper.name);
					if (helper.icon != null)
						setIcon(ResourceManager.getIcon(helper.icon));
					else setIcon(null);
				}
				catch (ClassCastException cce)
				{
					setSize(150, 32);
					setPreferredSize(getSize());
				}
				return this;
			}
		});
		layoutSelection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The box fires for items of the list only; the model returns null only while no
				// layout is selected (none registered, or an unknown item was set).
				LayoutHelper helper = (LayoutHelper)layoutSelection.getSelectedItem();
				if (helper.getLayoutInstance() == null)
				{
					log.error("Could not get an instance of the layout " + helper.name);
				}
				else
				{
					parent.getView().setLayout(helper.getLayoutInstance());
					setController(helper.getController());
				}
			}
		});
		// Selecting the current helper before the controller is set records it in the model;
		// whether the listener also fires depends on the combo box, and the controller is set
		// directly below either way.
		if (helper != null)
		{
			layoutSelection.setSelectedItem(helper);
			controller = helper.getController();
		}
		mainPanel.add(layoutSelection, BorderLayout.NORTH);
		if (controller != null)
			mainPanel.add(controller.getComponent(), BorderLayout.CENTER);
	}

	protected void setController(LayoutController controller)
	{
		if (this.controller != null)
			mainPanel.remove(this.controller.getComponent());
		if (controller != null)
			mainPanel.add(controller.getComponent(), BorderLayout.CENTER);
		mainPanel.revalidate();
		// The floating container is matched by class name, so renaming or moving that class stops
		// this extra revalidate and repaint without any compile error.
		if (mainPanel.getParent() != null)
		{
			Component container = mainPanel.getParent();

			while (container != null)
			{
				if (container.getClass().getName().equals("epos.ui.view.ppane.floating.FloatingContainer"))
				{
					 ((JComponent)container.getParent()).revalidate();
					 container.getParent().repaint();
					 break;
				}
				container = container.getParent();
			}
		}
		// The controller field is only updated after the panels are revalidated, because the old
		// component must still be known for the removal above.
		if (mainPanel.getParent() != null && mainPanel.getParent().getParent() != null)
			mainPanel.getParent().getParent().validate();
		this.controller = controller;
	}
	/**
	 * Add the layouts, registered within the plug in registry, to the internal list of layouts
	 *
	 */
	protected void collectLayouts()
	{
		availableLayouts = new ArrayList<LayoutHelper>();
		// Every extension of the "treelayout" point becomes one entry, in registry order.
		Collection<Extension> extensions = ManagerPlugin.getInstance(ViewManager.class).getManager().getRegistry()
														.getExtensionPoint("epos.ui.view.treeview", "treelayout").getAvailableExtensions();
		for (Extension extension : extensions)
		{
			availableLayouts.add(new LayoutHelper(extension));
		}
	}

	/**
	 * return the arrayList containing the layouts names
	 * @return List<String>
	 *
	 */
	 public List<String> getLayoutNames()
	 {
		 ArrayList<String> layouts = new ArrayList<String>(availableLayouts.size());
		 for (LayoutHelper helper : availableLayouts)
			 layouts.add(helper.name);
		 return layouts;
	 }

	 public TreeLayouter getLayout(String name)
	 {
		 log.debug("Searching for layout: " + name);
		 for (LayoutHelper helper : availableLayouts)
		 {
			 // The first helper with an equal display name wins; duplicate names hide later
			 // entries, and a null name argument never matches.
			 if (helper.name.equals(name))
				 return helper.getLayoutInstance();
		 }
		 return null;
	 }

	 public LayoutController getController(String name)
	 {
		 log.debug("Searching for layout: " + name);
		 for (LayoutHelper helper : availableLayouts)
		 {
			 if (helper.name.equals(name))
				 return helper.getController();
		 }
		 return null;
	 }

	 /**
	  * Inner class: implementation of the ComboBoxModel
	  *
	  */
	 class LayoutBoxModel extends AbstractListModel implements ComboBoxModel
	  {
		  /**
		   * Starts at index 0, so the first registered layout is shown as selected until another
		   * is chosen; setting an item not in the list stores -1, and then no item is selected.
		   */
		  int selected = 0;
		  public Object getSelectedItem() {return selected >= 0 && selected < getSize() ? availableLayouts.get(selected) : null;}
		  public void setSelectedItem(Object item) { selected = availableLayouts.indexOf(item);}
		  public Object getElementAt(int i) {return availableLayouts.get(i);}
		  public int getSize() {return availableLayouts == null ? 0 : availableLayouts.size();}
	  }

	  /**
	   * Inner class - helper for plug in extensions
	   *
	   */
	  class LayoutHelper
	  {
		  protected TreeLayouter layout;
		  protected LayoutController controller;
		  protected String name;
		  protected String controllerClass;
		  protected String clazz;
		  protected String icon;

		  public LayoutHelper(Extension extension)
		  {
			  // The "layoutClass" and "name" parameters are required; a missing one fails here,
			  // while "icon" and "controllerClass" may be absent.
			  this.clazz = extension.getParameter("layoutClass").valueAsString();
			  this.name = extension.getParameter("name").valueAsString();
			  if (extension.getParameter("icon") != null)
				  this.icon = extension.getParameter("icon").valueAsString();
			  if (extension.getParameter("controllerClass") != null)
				  this.controllerClass = extension.getParameter("controllerClass").valueAsString();
		  }

		  /**
		   * The created controller is not cached, so each call without a preset controller builds
		   * and wires a new one to the shared layout instance.
		   */
		  public LayoutController getController()
		  {
			  if (controller != null) return controller;
			  if (controllerClass != null)
			  {
				  try
				  {
					  Class<?> cl = Class.forName(controllerClass);
					  LayoutController controller = (LayoutController) cl.newInstance();
					  controller.setLayout(this.getLayoutInstance());
					  return controller;
				  }
				  catch (InstantiationException ie)
				  {
					  // The messages report the layout class, not the controller class that
					  // failed.
					  log.error("Unable to instanciate layout controller for " + name + " from class " + clazz);
					  ie.printStackTrace();
				  }
				  catch (IllegalAccessException iae)
				  {
					  log.error("Not permitted to create controller for" + name + " from class " + clazz);
					  iae.printStackTrace();
				  }
				  catch (ClassNotFoundException cnfe)
				  {
					  log.error("controller for " + name + " class " + clazz + " not found");
					  cnfe.printStackTrace();
				  }
			  }
			  return null;
		  }

		  /**
		   * The layout is created once and cached; on any failure null is returned and the next
		   * call tries again.
		   */
		  public TreeLayouter getLayoutInstance()
		  {
			  if (layout != null) return layout;
			  if (clazz != null)
			  {
				  try
				  {
					  Class<?> cl = Class.forName(clazz);
					  layout = (TreeLayouter) cl.newInstance();
					  return layout;
				  }
				  catch (InstantiationException ie)
				  {
					  log.error("Unable to instanciate layout " + name + " from class " + clazz);
					  ie.printStackTrace();
				  }
				  catch (IllegalAccessException iae)
				  {
					  log.error("Not permitted to create layout " + name + " from class " + clazz);
					  iae.printStackTrace();
				  }
				  catch (ClassNotFoundException cnfe)
				  {
					  log.error("layout " + name + " class " + clazz + " not found");
					  cnfe.printStackTrace();
				  }
			  }
			  return null;
		  }
	  }
}

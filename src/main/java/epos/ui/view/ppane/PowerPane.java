package epos.ui.view.ppane;

import epos.qnode.QNodeView;
import epos.ui.util.PPAction;
import epos.ui.util.ToolBar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * A pane showing a view of some content, with registered tools: a toolbar of tool buttons, a side
 * panel holding the components of the active tools, controllers and renderers painted over the
 * view (see AbstractView).
 */
public abstract class PowerPane<V extends AbstractView, C extends AbstractContent> extends JPanel {

	protected static Logger log = Logger.getLogger(PowerPane.class);

	protected V view;
	protected C content;
	protected QNodeView backend;
	protected List<Tool> tools = new ArrayList<Tool>();
	/**
	 * May hold SeperatorTool entries that are not among the registered tools.
	 */
	protected List<Tool> toolbarTools = new ArrayList<Tool>();
	/**
	 * One action per tool, so every button and menu item of a tool shares its selected state.
	 */
	protected Map<Tool, PPAction> actions = new HashMap<Tool, PPAction>();
	protected Map<Tool, JComponent> toolPanels = new HashMap<Tool, JComponent>();
	protected ToolBar toolbar;
	protected JPanel toolBox;
	protected JScrollPane toolScroll;
	private PPAction configureAction;

	public PowerPane(V view, C content) {
		super(new BorderLayout());
		// the content must be there before the view is attached, the view reads it
		this.content = content;
		this.view = view;
		toolBox = new JPanel();
		toolBox.setLayout(new BoxLayout(toolBox, BoxLayout.Y_AXIS));
		JPanel north = new JPanel(new BorderLayout());
		north.add(toolBox, BorderLayout.NORTH);
		toolScroll = new JScrollPane(north, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Hidden until a tool shows a component; showToolComponent sets it by whether any tool
		// panel remains.
		toolScroll.setVisible(false);
		add(toolScroll, BorderLayout.EAST);
		add(view, BorderLayout.CENTER);
		// The view reaches the pane's renderers through this link; without it, only renderView is
		// drawn.
		view.setParentPane(this);
	}

	public V getView() {
		return view;
	}

	public C getContent() {
		return content;
	}

	public void setBackend(QNodeView backend) {
		this.backend = backend;
	}

	/**
	 * Registers a tool and, recursively, its sub-tools: the parent is set and the tool updated
	 * before anything asks for its component or action.
	 */
	public void registerTool(Tool tool) {
		tool.setParentPP(this);
		tool.update(this);
		tools.add(tool);
		// Sub-tools are added after their parent, so getTool finds the parent first when both
		// match a class.
		Tool[] subs = tool.getSubTools();
		if (subs != null)
			for (Tool sub : subs)
				registerTool(sub);
	}

	/**
	 * @return the first registered tool that is an instance of the class, or null
	 */
	public Tool getTool(Class<? extends Tool> c) {
		for (Tool t : tools)
			if (c.isInstance(t))
				return t;
		return null;
	}

	public PPAction getAction(Tool tool) {
		// Created on first use and then reused for this tool.
		PPAction a = actions.get(tool);
		if (a == null) {
			a = new ToolEnableAction(this, tool);
			actions.put(tool, a);
		}
		return a;
	}

	public void activateTool(Tool tool, ActionEvent e) {
		// Only toggable tools are switched on and made exclusive; other tools only run their
		// action.
		if (tool.isToggable()) {
			// Iterates a copy so the tool list may change while rival tools are deactivated.
			for (Tool other : new ArrayList<Tool>(tools))
				if (other != tool && other.isEnabled() && excludes(tool, other))
					deactivateTool(other);
			tool.setEnabled(true);
			getAction(tool).setSelected(true);
			if (tool instanceof Controller)
				((Controller) tool).activateController();
		}
		// The action runs after the rival tools are off and this tool is enabled.
		tool.action(e);
		if (tool.isToggable())
			showToolComponent(tool, true);
		view.repaint();
	}

	public void deactivateTool(Tool tool) {
		tool.setEnabled(false);
		getAction(tool).setSelected(false);
		if (tool instanceof Controller)
			((Controller) tool).deactivateController();
		// Tools get a null event when switched off, so action must accept null.
		tool.action(null);
		showToolComponent(tool, false);
		view.repaint();
	}

	/**
	 * Two exclusive tools exclude each other, and so do two controllers that share an exclusive
	 * input type.
	 */
	private boolean excludes(Tool a, Tool b) {
		if (a.isExclusive() && b.isExclusive())
			return true;
		if (a instanceof Controller && b instanceof Controller) {
			// Only types whose name starts with EXCLUSIVE count; other shared types are allowed
			// together.
			EnumSet<Controller.Type> ta = ((Controller) a).getType();
			EnumSet<Controller.Type> tb = ((Controller) b).getType();
			if (ta != null && tb != null)
				for (Controller.Type t : ta)
					if (t.name().startsWith("EXCLUSIVE") && tb.contains(t))
						return true;
		}
		return false;
	}

	protected void showToolComponent(Tool tool, boolean show) {
		// Any earlier panel of the tool is removed first, so showing it again replaces that panel
		// instead of adding a second.
		JComponent panel = toolPanels.remove(tool);
		if (panel != null)
			toolBox.remove(panel);
		JComponent c = show ? tool.getComponent() : null;
		if (c != null) {
			panel = new JPanel(new BorderLayout());
			JLabel title = new JLabel(tool.getName(), tool.getIcon(), JLabel.LEFT);
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			panel.add(title, BorderLayout.NORTH);
			panel.add(c, BorderLayout.CENTER);
			panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
			toolPanels.put(tool, panel);
			toolBox.add(panel);
		}
		// The side panel is visible only while at least one tool panel is shown.
		toolScroll.setVisible(!toolPanels.isEmpty());
		revalidate();
		repaint();
	}

	/**
	 * @return the enabled renderers in ascending layer order
	 */
	public List<Renderer> getRenderers() {
		List<Renderer> list = new ArrayList<Renderer>();
		for (Tool t : tools)
			if (t instanceof Renderer && t.isEnabled())
				list.add((Renderer) t);
		// The sort is stable, so renderers on the same layer keep their registration order. Lower
		// levels paint first and end up underneath.
		Collections.sort(list, new Comparator<Renderer>() {
			public int compare(Renderer a, Renderer b) {
				return a.getLayerLevel() - b.getLayerLevel();
			}
		});
		return list;
	}

	/**
	 * (Re)builds the toolbar with a button per tool; a SeperatorTool gives a separator.
	 */
	public void setToolbarTools(List<Tool> list) {
		// Copies the list, so later changes to the caller's list do not reach the toolbar.
		toolbarTools = new ArrayList<Tool>(list);
		if (toolbar == null) {
			// Created once and placed north; later calls clear and refill it.
			toolbar = new ToolBar(getName());
			toolbar.setFloatable(false);
			add(toolbar, BorderLayout.NORTH);
		} else
			toolbar.clearToolbar();
		for (Tool t : toolbarTools) {
			if (t instanceof SeperatorTool)
				toolbar.addSeparator();
			else
				toolbar.add(PPAction.createButton(getAction(t)));
		}
		revalidate();
		repaint();
	}

	public PPAction getToolbarConfigureAction() {
		if (configureAction == null) {
			configureAction = new PPAction() {
				public void actionPerformed(ActionEvent e) {
					configureToolbar();
				}
			};
			// NAME is the text that buttons and menu items show for this action.
			configureAction.putValue(PPAction.NAME, "Configure Toolbar");
		}
		return configureAction;
	}

	/**
	 * Shows the registered tools and the toolbar tools in two lists; tools are dragged between
	 * them and the toolbar is rebuilt on OK.
	 */
	protected void configureToolbar() {
		List<Tool> available = new ArrayList<Tool>();
		// A fresh separator always heads the available list, so the toolbar may hold any number of
		// separators.
		available.add(new SeperatorTool());
		for (Tool t : tools)
			if (!toolbarTools.contains(t))
				available.add(t);
		ToolList availableList = new ToolList(available);
		ToolList barList = new ToolList(toolbarTools);
		ToolListDnDManager manager = new ToolListDnDManager();
		manager.addControlledList(availableList);
		manager.addControlledList(barList);
		JPanel panel = new JPanel(new java.awt.GridLayout(1, 2, 6, 0));
		panel.add(listPanel("Available tools", availableList));
		panel.add(listPanel("Toolbar", barList));
		if (JOptionPane.showConfirmDialog(this, panel, "Configure Toolbar",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			List<Tool> list = new ArrayList<Tool>();
			// Reads the toolbar order as the user left it in the list model.
			for (int i = 0; i < barList.getModel().getSize(); i++)
				list.add((Tool) barList.getModel().getElementAt(i));
			setToolbarTools(list);
		}
	}

	private JComponent listPanel(String title, ToolList list) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(title), BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(list);
		// A fixed preferred size keeps an empty list from collapsing in the dialog.
		sp.setPreferredSize(new java.awt.Dimension(180, 240));
		p.add(sp, BorderLayout.CENTER);
		return p;
	}
}

/*
 * Base pane tool that keeps its name, icon, description, extension, flags and owning pane as plain
 * fields. Tools start disabled, non-exclusive and not toggable, and do nothing on action until a
 * subclass overrides it. The owning pane supplies the tool's action.
 */
package epos.ui.view.ppane;

import epos.ui.util.PPAction;
import epos.ui.util.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class AbstractTool<P extends PowerPane> implements Tool<P> {

	protected Logger log = Logger.getLogger(this.getClass());
	protected Icon icon;
	protected String name;
	protected P parent;
	protected JComponent component;
	protected boolean exclusive = false;
	protected boolean enabled = false;
	protected boolean toggable = false;
	protected String extension;
	protected String description;

	public JComponent getComponent() {
		return this.component;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * Falls back to the fully qualified class name when no name was set.
	 */
	public String getName() {
		return name == null ? this.getClass().getName() : name;
	}

	public P getParentPP() {
		return parent;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isToggable() {
		return toggable;
	}

	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Takes a resource key and stores the icon the resource manager resolves for it.
	 */
	public void setIcon(String icon) {
		this.icon = ResourceManager.getIcon(icon);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentPP(P parent) {
		this.parent = parent;
	}

	public void setToggable(boolean toggable) {
		this.toggable = toggable;
	}

	public void action(ActionEvent e) {
	}

	/**
	 * The action comes from the owning pane, so it is null until a parent is set.
	 */
	public PPAction getAction() {
		if (parent != null)
			return parent.getAction(this);
		else
			return null;
	}

	public Tool<P>[] getSubTools() {
		return null;
	}

	/**
	 * Same effect as setParentPP: the pane passed in becomes the tool's parent.
	 */
	public void update(P powerPane) {
		parent = powerPane;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

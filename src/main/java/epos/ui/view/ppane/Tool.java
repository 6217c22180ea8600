package epos.ui.view.ppane;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Contract for anything placed on a PowerPane, with P the concrete pane type handed back to the
 * tool. The pane switches tools through activateTool and deactivateTool, and each tool reports
 * whether it toggles, whether it is enabled and whether it takes over mouse and keyboard input.
 */
public interface Tool<P extends PowerPane>
{
  /**
   * Each tool has a state-object. If this method is called the tool
   * should renew its state with the new state object
   *
   * @param powerPane the new state
   */
  void update(P powerPane);

  /**
   * Determine sub-tools of this tool. Used for popup menu's (and the like)
   * Can be null or empty
   */

  public Tool<P>[] getSubTools();

  /**
   * Return an action that can be used to activate/deactivate this tool.
   *
   * @return The action object referrered to above.
   */

  public PPAction getAction();

  /**
   * Is this tool currently enabled ? i.e. should this tool carry out
   * it's actions when activated ?
   *
   * @return the state of this tool.
   */

  public boolean isEnabled();

  /**
   * Set this tool in or out of the enabled state.
   *
   * @param enable new state: enabled = true.
   */

  public void setEnabled(boolean enable);


  /**
   * Default method for responding on events. Can be used for all kind of
   * actions actions
   *
   * @param event the event responded on
   */
  public void action(ActionEvent event);

  /**
   * Does this tool enable an "exclusive" mode ? a tool can influence
   * mouse and/or keyboard events. If so set this method to true. This
   * is also of importance if the state changes from "activated" v.v.
   *
   * @return the "exclusive" status
   */
  public boolean isExclusive();

  /**
   * Set Exclusive status of the tool
   *
   * @param State true if exclusive false if not
   */
  public void setExclusive(boolean State);

  /**
   * register a powerpane for which this tool is made...belongs to
   *
   * @param ParentPP The Power pane for which the tool is made
   */
  public void setParentPP(P ParentPP);

  /**
   * @return the Powerpane for which this tool is made.
   */
  public P getParentPP();

  /**
   * Methods for specifing the name and the icon
   *
   * @return the name
   */
  public String getName();

  /**
   * Name and icon are what ToolList and ToolEnableAction show, so getName should not return null
   * for a tool placed in a list.
   */
  public void setName(String Name);

  /**
   * Takes a location string rather than an Icon, while getIcon returns the Icon itself.
   */
  public void setIcon(String uri);

  public Icon getIcon();

  /**
   * Determine whether this tool consists of a state toggling action
   *
   * @return the toggle state
   */
  public boolean isToggable();

  /**
   * Set the state of this tool as toggable
   *
   * @param state true if this is a toggable action
   */
  public void setToggable(boolean state);


  /**
   * Is this tool represented by a JComponent ?
   */

  public javax.swing.JComponent getComponent();

  /**
   * Pairs with getComponent for tools that are shown as a Swing component.
   */
  public void setComponent(javax.swing.JComponent tool);

  /**
   * set the extension thast can be used by implementations that implement PowerPane

   * @param extension is a string containing the extension
   */
  public void setExtension(String extension);

  /**
   * get the extension thast can be used by implementations that implement PowerPane

   * @return a string containing the extension
   */
  public String getExtension();


  /**
   * set the description that might be used in a tooltip
   *
   * @param description desceription
   */
  public void setDescription(String description);

  /**
   * Return the description of the tool.
   *
   * @return description
   */
  public String getDescription();
}

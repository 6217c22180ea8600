package epos.ui.view.ppane;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Enabling the toggling state of actions that implement the epos.ui.view.ppane.Tool interface.
 *
 */

public class ToolEnableAction extends PPAction
{
  private PowerPane pane;
  private Tool registrable;
  protected static Logger log = Logger.getLogger(ToolEnableAction.class);

  public ToolEnableAction(PowerPane pane, Tool tool)
  {
    // Takes name, description and icon from the tool itself, so the tool's getters must be ready
    // before the action is built.
    this(pane, tool, tool.getName(), tool.getDescription(), tool.getIcon());
  }

  public ToolEnableAction(PowerPane pane, Tool tool, String name)
  {
    this(pane, tool, name, null, null);
  }

  public ToolEnableAction(PowerPane pane, Tool tool, String name,
          String description)
  {
    this(pane, tool, name, description, null);
  }

  /**
   * Contruct a new action that enables and disables a Tool.
   *
   * @param powerPanel   is the powerpanel on which this tool works. It
   *                     has an important role in the management of events.
   * @param registrable  is the tool.
   * @param name         is the buttons name
   * @param description  is the buttons tooltip string used in the
   *                     gui.
   * @param icon         is the icon for the button.
   */
  public ToolEnableAction(PowerPane powerPanel, Tool registrable, String name,
          String description, Icon icon)
  {
    this.pane = powerPanel;
    this.registrable = registrable;
    this.putValue(NAME, name);
    this.putValue(SMALL_ICON, icon);
    // When no description is given, the tooltip falls back to the name.
    this.putValue(SHORT_DESCRIPTION, description != null ? description
            : name);
    // Records the toggle flag as it stands at construction; later changes to the tool's toggable
    // state do not update this entry.
    this.putValue(TOGGLE, registrable.isToggable());
  }

  public void actionPerformed(ActionEvent event)
  {
    // A toggable tool whose button has just been deselected is deactivated, but only if it is
    // currently enabled, so repeated deselects do nothing.
    if (!this.isSelected() && registrable.isToggable())
    {
      if (registrable.isEnabled())
      {
        log.debug("Disabling tool " + registrable.getName());
        pane.deactivateTool(registrable);
      }
    } else if (!registrable.isEnabled() || !registrable.isToggable())
    {
      log.debug("Enabling tool " + registrable.getName() + "toggable ? "
              + registrable.isToggable());
      pane.activateTool(registrable, event);
    }
  }
}

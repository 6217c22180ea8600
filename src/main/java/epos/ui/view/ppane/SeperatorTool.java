package epos.ui.view.ppane;

import epos.ui.util.PPAction;

import javax.swing.Icon;

/**
 * A Tool class used now for info only
 */

public class SeperatorTool extends AbstractTool {

  public SeperatorTool() {
  }

  public PPAction getAction() {
    // Returns no action, so callers get null for a separator and must not invoke it.
    return null;
  }

  public Icon getIcon() {
    return null;
  }

  public String getName() {
    return "Seperator";
  }

}

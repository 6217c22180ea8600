package epos.ui.view.ppane;

import java.awt.Graphics;

/**
 * A tool that can render itself on the power panel
 */

public interface Renderer<P extends PowerPane> extends Tool<P> {
  /**
   * Render this tool
   *
   * @param g The graphics to work on.
   */
  void render(Graphics g);

  /**
   * Is there a need to render the image behind this tool ?
   *
   * @return true if this is the case.
   */
  boolean isExclusiveRenderer();

  /**
   * Get the rendering level. The powerpane renders renderers in an ascending
   * level order.
   *
   * @return the render level.
   */

  public int getLayerLevel();

  /**
   * Set the layer level for this tool.
   *
   * @param level the new layerlevel.
   */

  public void setLayerLevel(int level);
}

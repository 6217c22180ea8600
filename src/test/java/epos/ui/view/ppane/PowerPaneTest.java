package epos.ui.view.ppane;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class PowerPaneTest {
	final List<String> painted = new ArrayList<String>();

	class Pane extends PowerPane<AbstractView, AbstractContent> {
		Pane() {
			super(new AbstractView() {
				public void renderView(Graphics g) {
					painted.add("view");
				}
			}, new AbstractContent() {
			});
		}
	}

	class Layer extends AbstractRenderer<Pane> implements Controller<Pane> {
		boolean exclusiveRenderer;
		boolean active;

		Layer(String name, int level) {
			setName(name);
			setLayerLevel(level);
			setToggable(true);
		}

		public void render(Graphics g) {
			painted.add(getName());
		}

		public boolean isExclusiveRenderer() {
			return exclusiveRenderer;
		}

		public void activateController() {
			active = true;
		}

		public void deactivateController() {
			active = false;
		}

		public EnumSet<Type> getType() {
			return EnumSet.of(Type.EXCLUSIVE_MOUSE);
		}
	}

	static AbstractButton button(Container c, Action a) {
		for (Component child : c.getComponents()) {
			AbstractButton b = child instanceof AbstractButton && ((AbstractButton) child).getAction() == a
					? (AbstractButton) child : child instanceof Container ? button((Container) child, a) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	/** A tool is given its pane and updated before its panel is asked for; its sub-tools are registered too. */
	@Test
	public void registersToolsAndSubToolsBeforeTheirPanels() {
		final Pane pane = new Pane();
		final Layer sub = new Layer("sub", 0);
		AbstractTool<Pane> tool = new AbstractTool<Pane>() {
			boolean updated;

			public void update(Pane p) {
				updated = p == pane && getParentPP() == pane;
			}

			public JComponent getComponent() {
				assertTrue(updated);
				return new JLabel("panel");
			}

			public Tool<Pane>[] getSubTools() {
				return new Tool[] { sub };
			}
		};
		tool.setToggable(true);
		pane.registerTool(tool);
		assertSame(pane, sub.getParentPP());
		assertSame(sub, pane.getTool(Layer.class));
		pane.activateTool(tool, null);
		assertTrue(tool.isEnabled());
		assertTrue(pane.getAction(tool).isSelected());
		assertTrue(pane.toolScroll.isVisible());
		pane.deactivateTool(tool);
		assertFalse(pane.toolScroll.isVisible());
	}

	/** Exclusive controllers replace each other; active renderers paint over the view by layer. */
	@Test
	public void switchesExclusiveControllersAndPaintsRenderersByLayer() {
		Pane pane = new Pane();
		Layer top = new Layer("top", 2), bottom = new Layer("bottom", 1);
		pane.registerTool(top);
		pane.registerTool(bottom);
		pane.setToolbarTools(Arrays.<Tool> asList(top, new SeperatorTool(), bottom));
		button(pane, pane.getAction(top)).doClick();
		assertTrue(top.active);
		button(pane, pane.getAction(bottom)).doClick();
		assertFalse(top.isEnabled() || top.active || pane.getAction(top).isSelected());
		assertTrue(bottom.active);

		top.setEnabled(true);
		pane.getView().setSize(10, 10);
		pane.getView().paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(Arrays.asList("view", "bottom", "top"), painted);
		painted.clear();
		bottom.exclusiveRenderer = true;
		pane.getView().paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(Arrays.asList("bottom", "top"), painted);
	}
}

package epos.ui.menu;

import static org.junit.Assert.assertNotNull;

import epos.ui.util.PPAction;

import java.awt.event.ActionEvent;

import org.junit.Test;

public class MenuNodeTest {

	/** An action set on a node with an icon path gets that icon in its menu item. */
	@Test
	public void setActionWithIcon() {
		MenuNode node = new MenuNode("Open");
		node.setIcon("/icons/fishIcon16.png");
		node.setAction(new PPAction() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		assertNotNull(node.createMenu().get(0).getIcon());
	}
}

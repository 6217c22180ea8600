package epos.ui.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import epos.property.Property;
import epos.property.PropertySet;
import epos.property.PropertySupporter;

import java.awt.Dialog;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class PropertyTableTest {

	/** Cancel drops an edit that was not applied, without asking to apply it. */
	@Test
	public void cancelRevertsEdits() throws Exception {
		final Property name = new Property("name", String.class);
		PropertySet set = new PropertySet();
		set.getProperties().add(name);
		final Map<Property, Object> stored = new HashMap<Property, Object>();
		stored.put(name, "a");
		final PropertyTable table = new PropertyTable(set, new PropertySupporter() {
			public Object getProperty(Property property) {
				return stored.get(property);
			}

			public void setProperty(Property property, Object value) {
				stored.put(property, value);
			}
		});
		table.model.setValueAt("b", 0, 1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.getCancelAction().actionPerformed(null);
			}
		});
		Thread.sleep(1000);
		boolean asked = false;
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing()) {
				asked = true;
				w.dispose();
			}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertFalse("asked to apply", asked);
		assertEquals("a", table.getTableValue(name));
		assertEquals("a", stored.get(name));
	}
}

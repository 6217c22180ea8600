/*
 * Holds a mutable list of properties, handed out live rather than copied.
 */
package epos.property;

import java.util.ArrayList;
import java.util.List;

public class PropertySet {
	private List<Property> properties = new ArrayList<Property>();

	public List<Property> getProperties() {
		return properties;
	}
}

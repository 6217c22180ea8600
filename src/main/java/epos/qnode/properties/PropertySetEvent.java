/*
 * Carries the Property affected by a change, with the PropertySet as source; the added and deleted
 * flags, both false by default, tell listeners which kind of change occurred.
 */
package epos.qnode.properties;

import java.util.EventObject;

public class PropertySetEvent extends EventObject {

	private Property property;
	private boolean added=false;
	private boolean deleted=false;

	public PropertySetEvent(Object source, Property property) {
		super(source);
		this.property=property;
	}

	public Property getProperty() {
		return property;
	}

	public void setProperty(Property property) {
		this.property=property;
	}

	public boolean isAdded() {
		return added;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

}

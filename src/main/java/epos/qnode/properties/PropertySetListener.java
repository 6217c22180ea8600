/*
 * Callbacks that PropertySet invokes on the event-dispatch thread for each added or removed
 * property.
 */
package epos.qnode.properties;

public interface PropertySetListener {

	public void propertyAdded(PropertySetEvent e);

	public void propertyRemoved(PropertySetEvent e);

}

/*
 * Lets an object read and write values keyed by a Property's name and type.
 */
package epos.property;

public interface PropertySupporter {
	public Object getProperty(Property property);

	public void setProperty(Property property, Object value);
}

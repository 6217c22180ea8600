package epos.property;

import epos.io.IOManager;
import epos.io.dataparser.DataParser;

/** A named, typed property that a PropertySupporter reads and writes. */
public class Property {
	private String name;
	private Class<?> type;

	public Property(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	/** The parser of the IO manager for values of the given type. */
	public static DataParser getDataParser(Class type) {
		// Requires the IOManager to be started; otherwise getInstance gives null.
		return IOManager.getInstance(IOManager.class).getDataParser(type);
	}

	public boolean equals(Object o) {
		// Equal only with the same name and the same type; hashCode uses only the name, which
		// equal properties share.
		return o instanceof Property && ((Property) o).name.equals(name) && ((Property) o).type.equals(type);
	}

	public int hashCode() {
		return name.hashCode();
	}
}

/*
 * Persistent name and value entry that belongs to a PropertySet through a many-to-one link. The
 * persistence provider generates the id, and the value, which can be any Serializable, is stored
 * as a large object.
 */
package epos.qnode.properties;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * A persistent named value in a {@link PropertySet}.
 */
@Entity
public class Property implements Serializable {

	/**
	 * Stays 0 until the provider assigns the generated key when the entity is persisted.
	 */
	@Id @GeneratedValue
	private long id;

	private String name;

	/** stored serialized; VALUE is a reserved word in H2 */
	@Lob @Column(name = "PVALUE")
	private Serializable value;

	/**
	 * This is the owning side of the link, so the foreign key to the set is stored from this
	 * field.
	 */
	@ManyToOne
	private PropertySet propertySet;

	/**
	 * JPA needs this no-argument constructor to build instances when it loads rows.
	 */
	public Property() {
	}

	public Property(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public PropertySet getPropertySet() {
		return propertySet;
	}

	public void setPropertySet(PropertySet propertySet) {
		this.propertySet = propertySet;
	}
}

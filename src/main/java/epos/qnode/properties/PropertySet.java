/*
 * Persists a named group of Property entities under a QNode parent and notifies registered
 * listeners when properties are added or removed. addProperty and removeProperty wrap their
 * changes in a workspace transaction, ending it only when they began it, then build a
 * PropertySetEvent and pass it to firePropertySetEvent, which delivers it on the Swing
 * event-dispatch thread. Listeners are held weakly in a transient map guarded by this object's
 * monitor, and delivery iterates a copy taken under that lock. Property names act as keys: lookup,
 * replacement and removal all match by name.
 */
package epos.qnode.properties;

import epos.qnode.QNode;
import epos.qnode.Workspace;
import epos.qnode.WorkspaceManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PreRemove;
import javax.persistence.Transient;
import javax.swing.SwingUtilities;

/**
 * A named, persistent set of properties belonging to a QNode.
 */
@Entity
public class PropertySet implements java.io.Serializable {

	@Id @GeneratedValue
	private long id;
	
	protected String name;

	@ManyToOne
	protected QNode parent;

	@PreRemove
	protected void preRemove(){
		// Runs before the entity manager removes this set and drops its reference to the owning
		// node.
		parent=null;
	}
	
	public PropertySet(){}
	
	public PropertySet(String name, QNode parent){
		setName(name);
		setParent(parent);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name=name;
	}

	public QNode getParent() {
		return parent;
	}

	public void setParent(QNode parent) {
		this.parent=parent;
	}

	public int hashCode(){
		// The hash depends only on the name, so sets with equal names share a hash whatever their
		// parents; equals then narrows by parent.
		return name == null ? 0 : name.hashCode();
	}
		
	public boolean equals(Object o){
		if(o == null)
			return false;
		if(o == this)
			return true;
		if(!(o instanceof PropertySet))
			return false;
		
		PropertySet ps = (PropertySet)o;
		// When both names are null, sets are equal only if both parents are non-null and equal, so
		// two name-less, parent-less sets differ unless they are the same object.
		if((name==null && ps.getName()==null)){
			if(parent!=null && ps.parent!=null)
				return parent.equals(ps.parent);
			return false;
		}

		if(name==null && ps.getName()!=null)
			return false;
		
		if(name!=null && ps.getName()==null)
			return false;
				
		// Both names are non-null here: with no parents the names decide; if this set has a
		// parent, names and parents must both match; otherwise the result is false.
		if(parent==null && ps.parent==null)
			return name.equals(ps.getName());
		if(parent!=null){
			return name.equals(ps.getName())
				&& parent.equals(ps.parent)
				;
		}
		return false;
	}
	
	/**
	 * Persistent properties.
	 */
	@OneToMany(cascade=CascadeType.ALL,mappedBy="propertySet")
	private Set<Property> properties;
	
	public Set<Property> getProperties() {
		// Created lazily, so callers never get null, including on an entity loaded with no
		// properties.
		if(properties==null){
			properties = new HashSet<Property>();
		}
		return properties;
	}

	public void setProperties(Set<Property> properties) {
		this.properties = properties;
	}
	
	/**
	 * Linear scan by name; returns the first match, or null when none matches.
	 */
	public Property getProperty(String name) {
		Set<Property> props = getProperties();
		for(Property property : props){
			if(property.getName().equals(name)){
				return property;
			}
		}
		return null;
	}
	
	public void addProperty(Property property) {

		WorkspaceManager wm = WorkspaceManager.getInstance(WorkspaceManager.class);
		Workspace w = wm.getWorkspace();
		// A true result is kept to mean this call opened the transaction, and only then is it
		// ended below, so a call nested in an outer transaction leaves the end to that caller.
		boolean beganTran = w.beginTransaction();
		
		// A property moving from another set is first removed there by name, which fires a deleted
		// event on that set.
		if(property.getPropertySet()!=null && property.getPropertySet()!=this){
			property.getPropertySet().removeProperty(property.getName());
		}
		
		property.setPropertySet(this);
		
		// search through existing props. to make sure that one doesn't exist.
		Property existingProperty = null;
		Set<Property> props = getProperties();
		for(Property p : props){
			if(p.getName().equals(property.getName())){
				existingProperty = p;
				break;
			}
		}
		// One entry per name: a new name is persisted and added; for an existing name, e.g.
		// "colour"=red replaced by "colour"=blue, the stored entity takes the new value, the
		// incoming object takes its id and is merged, and no second entry appears.
		if(existingProperty == null){
			w.persist(property);
			getProperties().add(property);
		}
		else{
			existingProperty.setValue(property.getValue());
			property.setId(existingProperty.getId());
			property = w.getEntityManager().merge(property);
		}
		if( beganTran )
			w.endTransaction();
		// Fired after the transaction ends, with added set even when only a value was replaced;
		// the event carries the merged instance in that case.
		PropertySetEvent e = new PropertySetEvent(this, property);
		e.setAdded(true);
		firePropertySetEvent(e);
	}
	
	public void removeProperty(String name) {
		Property p = getProperty(name);
		if(p!=null){
			
			WorkspaceManager wm = WorkspaceManager.getInstance(WorkspaceManager.class);
			Workspace w = wm.getWorkspace();
			boolean beganTran = w.beginTransaction();

			// Detaches the property and drops it from the in-memory set; the entity manager is not
			// asked to remove it here.
			p.setPropertySet(null);
			properties.remove(p);

			if( beganTran )
				w.endTransaction();
			
			PropertySetEvent e = new PropertySetEvent(this, p);
			e.setDeleted(true);
			firePropertySetEvent(e);
		}
	}
	
	/**
	 * Create a persistent property for this component.
	 *
	 */
	public Property createProperty(String name, Serializable value)
		throws Exception
	{
		// Unlike addProperty, which replaces the value of a same-named property, this rejects a
		// duplicate name.
		if(getProperty(name)!=null)
			throw new RuntimeException(
				"Property named "+name+" already exists");
		Property property = new Property();
		property.setName(name);
		property.setValue(value);
		addProperty(property);
		return property;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
		
	/**
	 * Placeholder value stored in the listener map; not persisted.
	 *
	 */
	@Transient
	private static final transient Integer listObject = new Integer(1);

	/**
	 * Maintain list of all PropertySetListener objects interested in changes
	 * to this node.
	 * This is not persisted in the database.
	 *
	 * The Integer used in map is therefore meaningless.
	 */
	@Transient
	private transient WeakHashMap<PropertySetListener,Integer> listenerList;

	/**
	 * Fire pse in the event-dispatch thread.
	 *
	 * @param pse
	 */
	public void firePropertySetEvent(final PropertySetEvent pse){
		// On the event-dispatch thread delivery is synchronous; from any other thread it is
		// queued, so the caller returns before listeners run.
		if(SwingUtilities.isEventDispatchThread())
			firePropertySetEvent_impl(pse) ;
		else
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					firePropertySetEvent_impl(pse);
				}
			});
	}
	
	protected void firePropertySetEvent_impl(PropertySetEvent pse){

		// No listener has ever registered.
		if(listenerList==null)
			return;
		
		HashSet copy;
		synchronized (this) {
			// The snapshot, taken under the same lock as add/remove, lets listeners register or
			// unregister during delivery without disturbing the iteration.
			copy = new HashSet(listenerList.keySet());
		}
		Iterator it = copy.iterator();
		while(it.hasNext()){
			PropertySetListener psl = (PropertySetListener)it.next();
			// Both flags are tested independently, so an event with both set reaches both methods.
			if(pse.isAdded()){
				psl.propertyAdded(pse);
			}
			if(pse.isDeleted()){
				psl.propertyRemoved(pse);
			}
		}
	}

	/**
	 * Weak keys mean this map does not keep a listener alive; one referenced only here can
	 * disappear without being removed. Every value is the shared placeholder.
	 */
	public synchronized void addPropertySetListener(PropertySetListener listener){
		if(listenerList==null)
			listenerList= new WeakHashMap<PropertySetListener,Integer>();
		listenerList.put(listener,listObject);
	}
	public synchronized void removePropertySetListener(PropertySetListener listener){
		if(listenerList==null)
			return;
		listenerList.remove(listener);
	}

}

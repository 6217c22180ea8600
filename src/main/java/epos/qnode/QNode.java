package epos.qnode;

import epos.plugin.ManagerPlugin;
import epos.qnode.properties.PropertySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PreRemove;
import javax.persistence.Transient;

/**
 * Root of all persistent workspace nodes: a named node with ordered children and named property
 * sets. Each node type gets its own table (JOINED), so plug-ins can add types to old workspaces.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public class QNode implements Serializable {

	/**
	 * 0 until persisted; setName relies on this to recognise stored nodes.
	 */
	@Id @GeneratedValue
	private int id;

	private String name;

	@ManyToOne
	private QNode parent;

	/**
	 * Reloaded children come back in id order. Eager fetch loads the whole subtree with the node,
	 * and cascade ALL persists or removes children along with it.
	 */
	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@OrderBy("id")
	private List<QNode> children = new ArrayList<QNode>();

	@OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<PropertySet> propertySets = new HashSet<PropertySet>();

	/** open views on this node; not persisted */
	@Transient
	private transient List<QNodeView> views;

	/** set while the node is being deleted, so its children leave the parent's list alone */
	@Transient
	private transient boolean removing;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Renaming a stored node tells the workspace listeners. */
	public void setName(String name) {
		this.name = name;
		// Naming a node that is not yet stored fires no event.
		if (id != 0)
			getWorksapce().fireNodeChanged(this);
	}

	public QNode getParent() {
		return parent;
	}

	protected List<QNode> getChildren() {
		return children;
	}

	public int childCount() {
		return getChildren().size();
	}

	public QNode getChildAt(int index) {
		return getChildren().get(index);
	}

	public int getIndexOfChild(QNode child) {
		return getChildren().indexOf(child);
	}

	/**
	 * Makes child the last child of this node and fires node-added; persisting the child is up to
	 * the caller.
	 */
	public void addChild(QNode child) {
		// The child's parent field is the side that gets stored (mappedBy), so the list alone
		// would not persist the link.
		child.parent = this;
		getChildren().add(child);
		// Fires before the child is persisted, which the caller still has to do.
		getWorksapce().fireNodeAdded(child);
	}

	public List<QNodeView> getViews() {
		// Created lazily, since transient fields are null after loading or deserialization.
		if (views == null)
			views = new ArrayList<QNodeView>();
		return views;
	}

	public Workspace getWorksapce() {
		// Requires the WorkspaceManager to be started; otherwise getInstance gives null.
		return ManagerPlugin.getInstance(WorkspaceManager.class).getWorkspace();
	}

	/**
	 * Detaches the node from its parent, unless the parent is being deleted as well.
	 */
	@PreRemove
	protected void preRemove() {
		// Set first, so children removed by the cascade see it and leave this node's child list
		// alone.
		removing = true;
		if (parent != null && !parent.removing)
			parent.getChildren().remove(this);
	}

	/** @return the property set of that name, or null */
	public PropertySet getPropertySet(String name) {
		// name must not be null.
		for (PropertySet set : propertySets)
			if (name.equals(set.getName()))
				return set;
		return null;
	}

	/**
	 * Persists a new, empty property set of that name on this node.
	 */
	public PropertySet createPropertySet(String name) throws Exception {
		Workspace w = getWorksapce();
		// A transaction is ended only if this call began it, so a caller's enclosing transaction
		// stays open.
		boolean began = w.beginTransaction();
		PropertySet set = new PropertySet(name, this);
		w.persist(set);
		propertySets.add(set);
		if (began)
			w.endTransaction();
		return set;
	}

	public String toString() {
		return name;
	}
}

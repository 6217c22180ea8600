package epos.qnode;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.SwingUtilities;

/**
 * The open workspace: wraps the entity manager, keeps the list of projects and tells listeners
 * about added, changed and removed nodes (on the event-dispatch thread).
 */
public class Workspace {
	private EntityManager entityManager;
	private List<SProjectQNode> projects;
	private List<QNodeChangeListener> listeners = new ArrayList<QNodeChangeListener>();

	public EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * Dropping the cached list makes the next getProjects load it again from the new manager.
	 */
	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
		projects = null;
	}

	/** @return the top-level nodes, loaded on first use and kept current by persist and remove */
	public synchronized List<SProjectQNode> getProjects() {
		// Loaded once and then kept. Without an entity manager the list stays empty until
		// setEntityManager resets it.
		if (projects == null) {
			projects = new ArrayList<SProjectQNode>();
			if (entityManager != null)
				projects.addAll(entityManager.createQuery(
						"SELECT p FROM SProjectQNode p ORDER BY p.id").getResultList());
		}
		return projects;
	}

	/** @return true only if this call began a transaction */
	public boolean beginTransaction() {
		// A nested caller gets false and must not commit. Only the caller that began the
		// transaction ends it.
		if (entityManager.getTransaction().isActive())
			return false;
		entityManager.getTransaction().begin();
		return true;
	}

	/** Commits the transaction if one is active. */
	public void endTransaction() {
		if (entityManager.getTransaction().isActive())
			entityManager.getTransaction().commit();
	}

	/** Persists the object; a project joins the project list and is announced. */
	public void persist(Object o) {
		entityManager.persist(o);
		// The contains check keeps a project that is persisted twice from being listed and
		// announced twice.
		if (o instanceof SProjectQNode && !getProjects().contains(o)) {
			getProjects().add((SProjectQNode) o);
			fireNodeAdded((QNode) o);
		}
	}

	/** Announces the removal while the parent is known, then deletes the node and its subtree. */
	public void remove(QNode node) {
		fire(new QNodeChangeEvent(this, node), 2);
		// The cached list is never reloaded on its own, so it must be kept in step here.
		getProjects().remove(node);
		entityManager.remove(node);
	}

	public void addQNodeChangeListener(QNodeChangeListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void removeQNodeChangeListener(QNodeChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void fireNodeAdded(QNode node) {
		fire(new QNodeChangeEvent(this, node), 0);
	}

	public void fireNodeChanged(QNode node) {
		fire(new QNodeChangeEvent(this, node), 1);
	}

	/** kind: 0 added, 1 changed, 2 removed */
	private void fire(final QNodeChangeEvent e, final int kind) {
		// Calls from other threads are posted to the event-dispatch thread so listeners may touch
		// Swing. Such calls return before any listener has run.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fire(e, kind);
				}
			});
			return;
		}
		// Iterating a copy lets a listener add or remove listeners during the event. It also keeps
		// the lock out of listener code.
		List<QNodeChangeListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<QNodeChangeListener>(listeners);
		}
		for (QNodeChangeListener l : copy) {
			// Any kind other than 0 or 1 is treated as removed.
			if (kind == 0)
				l.nodeAdded(e);
			else if (kind == 1)
				l.nodeChanged(e);
			else
				l.nodeRemoved(e);
		}
	}

	public String toString() {
		return "Workspace";
	}
}

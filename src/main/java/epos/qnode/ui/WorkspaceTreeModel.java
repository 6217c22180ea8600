package epos.qnode.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;
import epos.qnode.Workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree view rooted at the Workspace object, whose children are projects; all deeper nodes are
 * QNodes.
 */
public class WorkspaceTreeModel implements TreeModel, QNodeChangeListener {

	protected Workspace workspace;
    protected EventListenerList listenerList = new EventListenerList();
	
    public WorkspaceTreeModel(Workspace workspace){
        this.workspace = workspace;
		workspace.addQNodeChangeListener(this);
    }

    public void addTreeModelListener(TreeModelListener l) {
		listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
		listenerList.remove(TreeModelListener.class, l);
    }	

    public TreeModelListener[] getTreeModelListeners() {
		return listenerList.getListeners(
			TreeModelListener.class);
    }	

    protected void fireTreeNodesChanged(
		Object source, Object[] path, int[] childIndices, Object[] children)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent event = null;
		// The listener array holds class and listener pairs, so steps of two visit each listener;
		// the event is built once, only if a listener exists.
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				if(event==null){
					event = new TreeModelEvent(
						source, path, childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesChanged(event);
			}
		}
    }

    protected void fireTreeNodesInserted(
		Object source, Object[] path, int[] childIndices, Object[] children)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent event = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				if(event==null){
					event = new TreeModelEvent(
						source, path, childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesInserted(event);
			}
		}
    }

    protected void fireTreeNodesRemoved(
		Object source, Object[] path, int[] childIndices, Object[] children)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent event = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				if(event==null){
					event = new TreeModelEvent(
						source, path, childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeNodesRemoved(event);
			}
		}
    }

    protected void fireTreeStructureChanged(
		Object source, Object[] path, int[] childIndices, Object[] children)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent event = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				if(event==null){
					event = new TreeModelEvent(
						source, path, childIndices, children);
				}
				((TreeModelListener)listeners[i+1]).treeStructureChanged(event);
			}
		}
    }

	private void fireTreeStructureChanged(Object source, TreePath treePath){
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		TreeModelEvent event = null;
		for (int i = listeners.length-2; i>=0; i-=2) {
			if (listeners[i]==TreeModelListener.class) {
				if(event==null){
					event = new TreeModelEvent(source, treePath);
				}
				((TreeModelListener)listeners[i+1]).treeStructureChanged(event);
			}
		}
	}
	
	/**
	 * Any parent other than the workspace is assumed to be a QNode; other objects throw
	 * ClassCastException.
	 */
	public Object getChild(Object parent, int index){
		if(parent==workspace){
			return workspace.getProjects().get(index);
		}
		return ((QNode)parent).getChildAt(index);
	}
	
	public int getChildCount(Object parent) {
		if(parent==workspace)
			return workspace.getProjects().size();
		return ((QNode)parent).childCount();
	}
	
	public int getIndexOfChild(Object parent, Object child){
		if(parent==workspace)
			return workspace.getProjects().indexOf(child);
		return ((QNode)parent).getIndexOfChild((QNode)child);
	}
	
	public Object getRoot() { return workspace; }

	public boolean isLeaf(Object node){
		if(node==workspace)
			return false;
		return (((QNode)node).childCount()==0);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue){
		System.out.println("Value changed not supported");
	}

    /**
     * Reloads the whole subtree under the parent instead of reporting the exact insertion index.
     */
    public void nodeAdded(QNodeChangeEvent e){
		fireTreeStructureChanged(
			e.getSource(),
			getPathTo(e.getNode().getParent())
			);
	}
	
	public void nodeChanged(QNodeChangeEvent e){
		fireTreeStructureChanged(
			e.getSource(),
			getPathTo(e.getNode())
			);
	}

	/** The node is announced before it leaves its parent, so the tree drops that one row. */
	public void nodeRemoved(QNodeChangeEvent e){
		TreePath path = getPathTo(e.getNode().getParent());
		fireTreeNodesRemoved(e.getSource(), path.getPath(),
			new int[]{getIndexOfChild(path.getLastPathComponent(), e.getNode())}, new Object[]{e.getNode()});
	}

	/**
	 * Builds the path from the workspace down to qnode; null yields just the workspace and a
	 * top-level node a two-element path.
	 */
	public TreePath getPathTo(QNode qnode){
		if(qnode==null || qnode.getParent()==null){
			if(qnode==null)
				return new TreePath(new Object[]{workspace});
			else
				return new TreePath(new Object[]{workspace, qnode});
		}
		List path = new ArrayList();
		path.add(qnode);
		qnode = qnode.getParent();
		while(qnode!=null){
			path.add(qnode);
			qnode = qnode.getParent();
		}
		// Example: node C under B under A is gathered as C, B, A, then reversed to workspace, A,
		// B, C.
		Object[] objects = new Object[path.size()+1];
		objects[0] = workspace;
		for(int x=1; x<objects.length; x++){
			objects[x] = path.get(path.size()-x);
		}
		return new TreePath(objects);
	}

	public void refresh(){
		fireTreeStructureChanged(this, new TreePath(new Object[]{workspace}));
	}

}

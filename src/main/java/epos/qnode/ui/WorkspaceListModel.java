/*
 * Presents one level of the workspace's node hierarchy as a flat Swing list and keeps it in step
 * with node changes. With no current node it lists the workspace's projects; otherwise it lists
 * the current node's children, preceded by an Integer -1 entry unless the model is fixed or the
 * current node is the root. Passing that entry or any other non-QNode to moveTo steps to the
 * parent. The node-change callbacks map a child index to a list index using the same one-row
 * offset.
 */
package epos.qnode.ui;

import epos.qnode.QNode;
import epos.qnode.QNodeChangeEvent;
import epos.qnode.QNodeChangeListener;
import epos.qnode.Workspace;

import javax.swing.AbstractListModel;

public class WorkspaceListModel
 extends AbstractListModel
 implements QNodeChangeListener
{

	private Workspace workspace;

	private Object root = null;

	private QNode node = null;

	/**
	 * When true, the leading -1 entry is never shown.
	 */
	private boolean fixed = false;
		
	public WorkspaceListModel(Workspace workspace){
		this.workspace = workspace;
		setRoot(workspace);
		workspace.addQNodeChangeListener(this);
	}

	public Object getElementAt(int index){
		if(index < 0 || index >= getSize())
			return null;
		// Example: a non-root node with 3 children, not fixed, has size 4; index 0 yields -1 and
		// index 2 yields child 1.
		if(index == 0 && node!=null && ! fixed && node!=root)
			return new Integer(-1);
		if(node!=null){
			if(node==root)
				return node.getChildAt(index);
			else
				return node.getChildAt(fixed?index:index-1);
		}
		return workspace.getProjects().get(index);
	}

	public int getSize(){
		if(node==null)
			return workspace.getProjects().size();
		if(root!=null && node==root)
			return node.childCount();
		// The extra row is the leading -1 entry.
		return node.childCount() + (fixed ? 0 : 1);
	}

	public void moveTo(Object object){
		if(object == node)
			return;
		
		// Size is read before the move so the change event spans the old row count.
		int size = getSize();
		if(object == null)
			node = null;
		else if(object instanceof QNode)
			node = (QNode)object;
		else if(node != null)
			node = node.getParent();
		fireContentsChanged(this, 0, size);
	}

	public void setFixed(Object newRoot, boolean fx){

		fixed = fx;

		setRoot(newRoot);

		if(fx)
			moveTo(newRoot);

	}

    public void nodeAdded(QNodeChangeEvent e){
		if(e.getNode().getParent()!=null){
			if(node==null){
				fireContentsChanged(this, 0, workspace.getProjects().size());
			}
			else if(node.equals(e.getNode().getParent())){
				// The child index is shifted by one when the leading -1 entry is present.
				int index = node.getIndexOfChild(e.getNode()) + (fixed || node==root ? 0 : 1);
				fireIntervalAdded(this, index, index);
			}
		}
		else{ // toplevel node added
			if(node==null){
				int index = workspace.getProjects().indexOf(e.getNode());
				fireIntervalAdded(this, index, index);
			}
		}
	}
	
	public void nodeChanged(QNodeChangeEvent e){
		if(e.getNode().getParent()!=null){
			if(node==null){
				fireContentsChanged(this, 0, workspace.getProjects().size());
			}
			else if(node.equals(e.getNode().getParent())){
				int index = node.getIndexOfChild(e.getNode());
				fireContentsChanged(this, index, index+1);
			}
		}
		else{ // toplevel node modified
			if(node==null){
				int index = workspace.getProjects().indexOf(e.getNode());
				fireContentsChanged(this, index, index+1);
			}
		}
	}

	public void nodeRemoved(QNodeChangeEvent e){
		if(e.getNode().getParent()!=null){
			if(node==null){
				fireContentsChanged(this, 0, workspace.getProjects().size());
			}
			else if(node.equals(e.getNode().getParent())){
				int index = node.getIndexOfChild(e.getNode()) + (fixed || node==root ? 0 : 1);
				fireIntervalRemoved(this, index, index);
			}
		}
		else{ // toplevel node removed
			if(node==null){
				int index = workspace.getProjects().indexOf(e.getNode());
				// A project not found in the list makes the whole range be reported as removed.
				if(index >= 0){
					fireIntervalRemoved(this, index, index);
				}
				else{
					fireIntervalRemoved(this, 0, getSize());
				}
			}
		}
	}

	public void refresh(){
		fireContentsChanged(this, 0, getSize());
	}

	public Object getRoot(){ return root; }

	/**
	 * Root is compared by identity; while the current node is the root, the -1 entry is hidden.
	 */
	public void setRoot(Object root){
		this.root = root;
		moveTo(root);
		fireContentsChanged(this, 0, getSize());
	}

}

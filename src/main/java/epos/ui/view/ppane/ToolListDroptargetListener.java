package epos.ui.view.ppane;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Moves the dragged tool from the source list to the drop place, marking the cell it will be
 * inserted before. A separator dragged out of the first list (the available tools) is copied, and
 * one dragged back into it is dropped.
 */
class ToolListDroptargetListener implements DropTargetListener {

	private ToolListDnDManager manager;

	ToolListDroptargetListener(ToolListDnDManager manager) {
		this.manager = manager;
	}

	/**
	 * @return the index a drop at p inserts at: before the cell under p, or at the end
	 */
	static int dropIndex(JList list, Point p) {
		int index = list.locationToIndex(p);
		// locationToIndex gives -1 only for an empty list, so the drop goes to index 0.
		if (index < 0)
			return 0;
		Rectangle r = list.getCellBounds(index, index);
		// locationToIndex returns the nearest cell, so a point past the last cell's bottom goes
		// after it. For example, with 3 cells of 20 px, y = 70 gives 3, the end.
		return p.y >= r.y + r.height ? index + 1 : index;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		dragOver(dtde);
	}

	public void dragOver(DropTargetDragEvent dtde) {
		JList list = manager.getList(dtde.getDropTargetContext().getDropTarget());
		if (list == null || manager.getSourceList() == null) {
			// Only drags that started in a controlled list are accepted.
			dtde.rejectDrag();
			return;
		}
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		int index = dropIndex(list, dtde.getLocation());
		// The marker is the cell the drop goes before; null means the end.
		manager.setDropTargetCell(index < list.getModel().getSize() ? list.getModel().getElementAt(index) : null);
		list.repaint();
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
		manager.setDropTargetCell(null);
		dte.getDropTargetContext().getComponent().repaint();
	}

	public void drop(DropTargetDropEvent dtde) {
		JList target = manager.getList(dtde.getDropTargetContext().getDropTarget());
		ToolList source = manager.getSourceList();
		manager.setDropTargetCell(null);
		if (target == null || source == null) {
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_MOVE);
		DefaultListModel from = (DefaultListModel) source.getModel();
		DefaultListModel to = (DefaultListModel) target.getModel();
		int index = dropIndex(target, dtde.getLocation());
		int dragged = manager.getDragedIndex();
		Tool tool = (Tool) from.get(dragged);
		// The first controlled list is the available tools list.
		boolean available = manager.lists.get(0) == source;
		// A separator taken from the available list is copied, so that list keeps offering one.
		if (!(tool instanceof SeperatorTool) || source == target || !available)
			from.remove(dragged);
		else
			tool = new SeperatorTool();
		// Within one list, removing the dragged cell shifts later places down by one. For example,
		// moving index 1 to place 4 inserts at 3.
		if (source == target && dragged < index)
			index--;
		// A separator dropped onto the available list is discarded, unless it is only being
		// reordered there.
		if (!(tool instanceof SeperatorTool) || source == target || manager.lists.get(0) != target)
			to.add(index, tool);
		dtde.dropComplete(true);
		source.repaint();
		target.repaint();
	}
}

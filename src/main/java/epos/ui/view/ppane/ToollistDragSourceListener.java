/*
 * The drag-source side of the tool-list drag and drop; it acts only when a drag ends, and the
 * other callbacks do nothing.
 */
package epos.ui.view.ppane;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Clears the drop marker when a drag between tool lists ends.
 */
class ToollistDragSourceListener implements DragSourceListener {

	private ToolListDnDManager manager;

	ToollistDragSourceListener(ToolListDnDManager manager) {
		this.manager = manager;
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Clears the marker even after a cancelled or rejected drop, and repaints every managed
		// list so none keeps drawing it.
		manager.setDropTargetCell(null);
		for (ToolList list : manager.lists)
			list.repaint();
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}
}

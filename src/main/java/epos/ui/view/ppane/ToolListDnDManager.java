/*
 * Coordinates drag-and-drop of tools among a group of ToolList components. Each list passed to
 * addControlledList gets the shared cell renderer, its own DropTarget bound to one shared
 * drop-target listener, and a move-only drag gesture recognizer that calls back into this manager.
 * When a drag starts, the manager records the source list and the dragged index, then wraps the
 * tool in a ToolTransferable. The drag source and drop target listeners are built with this
 * manager, and its getters expose the recorded source list, index and drop target cell.
 */
package epos.ui.view.ppane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A controller for a set of ToolList's;
 */
class ToolListDnDManager implements DragGestureListener  {
	protected static DataFlavor flavor;
	
	protected static DataFlavor[] supportedFlavors;
	
	static  {
		try  {
			// The JVM-local object MIME type lets the Tool reference itself travel within the same
			// JVM without serialization; if the class lookup fails, flavor stays null.
			flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
		} catch (ClassNotFoundException ex)  {
			ex.printStackTrace();
		}
		
		supportedFlavors = new DataFlavor[] { flavor };
	}
	
	protected List<ToolList> lists = new ArrayList<ToolList>();
	
	private int draggedIndex;
	private DragSource dragSource = new DragSource();
	private DragSourceListener dragSourceListener = new ToollistDragSourceListener(this);
	protected ToolList sourceList;
	private ToolListDroptargetListener dropTargetListener
		= new ToolListDroptargetListener(this);
	private Map<ToolList, DropTarget> dropTargets = new HashMap<ToolList, DropTarget>();
	private Object dropTargetCell;
	private ToolListCellRenderer renderer = new ToolListCellRenderer(this);
	
	/**
	 * Creates a new ToolListDnDManager object.
	 */
	public ToolListDnDManager()  {
	}
	
	public int getDragedIndex()  {
		return draggedIndex;
	}
	
	public void setDraggedIndex(int index)  {
		this.draggedIndex = index;
	}
	
	/**
	 * Finds the list that owns the given drop target.
	 *
	 * @param dropTarget the drop target
	 *
	 * @return the owning list, or null if none
	 */
	public JList getList(Object dropTarget)  {
		// Steps the key and value iterators together, relying on an unmodified HashMap iterating
		// keySet and values in the same order. The match is by identity (==), and null comes back
		// when no registered list owns the target.
		Iterator i = this.dropTargets.keySet().iterator();
		Iterator j = this.dropTargets.values().iterator();
		
		while (i.hasNext())  {
			JList list = (JList) i.next();
			
			if (j.next() == dropTarget)  {
				return list;
			}
		}
		
		return null;
	}
	
	public void setDropTargetCell(Object dropTargetCell)  {
		this.dropTargetCell = dropTargetCell;
	}
	
	public boolean isManagedDropTarget(Object target)  {
		return this.dropTargets.values().contains(target);
	}
	
	public DropTarget getDropTargetSource()  {
		// Gives null before any drag has started, because sourceList is null and no null key is
		// ever stored.
		return this.dropTargets.get(this.sourceList);
	}
	
	public void addControlledList(ToolList list)  {
		lists.add(list);
		list.setCellRenderer(this.renderer);
		// The DropTarget is kept so that getList and isManagedDropTarget can map it back to its
		// list; registering the same list twice appends it to lists again and replaces its map
		// entry.
		this.dropTargets.put(list, new DropTarget(list, this.dropTargetListener));
		// Only move gestures are recognized, and they are reported to dragGestureRecognized on
		// this manager.
		dragSource.createDefaultDragGestureRecognizer(list,
			DnDConstants.ACTION_MOVE, this);
	}
	
	public void dragGestureRecognized(DragGestureEvent evt)  {
		Component comp = evt.getComponent();
		
		// Reset first so that a gesture from an unregistered component leaves no stale source list
		// from an earlier drag.
		this.sourceList = null;
		
		for (ToolList list : lists)  {
			if (list == comp)  {
				this.sourceList = list;
				
				break;
			}
		}
		
		if (this.sourceList == null)  {
			return;
		}
		
		Point ptDragOrigin = evt.getDragOrigin();
		// JList.locationToIndex returns the closest cell, so -1 arises when the list is empty.
		int index = this.sourceList.locationToIndex(ptDragOrigin);
		
		if (index == -1)  { // if was outside of cells.
			return;
		}
		
		Tool tool = (Tool) this.sourceList.getModel().getElementAt(index);
		ToolTransferable transferable = new ToolTransferable(tool);
		// Set only once a tool has been found, so the early returns keep the previous drag's
		// index.
		this.draggedIndex = index;
		dragSource.startDrag(evt, Cursor.getDefaultCursor(), transferable,
			dragSourceListener);
	}
	
	public ToolList getSourceList()  {
		return this.sourceList;
	}
	
	public Object getDropTargetCell()  {
		return this.dropTargetCell;
	}
	
	/**
	 * Renders tool names and marks the current drop target cell with a line.
	 */
	class ToolListCellRenderer extends DefaultListCellRenderer  {
		boolean istargetCell;
		boolean isLastItem;
		private ToolListDnDManager manager;
		
		public ToolListCellRenderer(ToolListDnDManager aManager)  {
			this.manager = aManager;
		}
		
		public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)  {
			// Compared by identity; paintComponent uses this flag to draw a blue line along the
			// cell's top edge.
			this.istargetCell = (value == this.manager.getDropTargetCell());
			this.isLastItem =
				(index == list.getModel().getSize() - 1);
				// While a drop target cell is set, selection highlighting is suppressed so that
				// only the line shows the drop position.
				boolean showSelected =
					(isSelected & (this.manager.getDropTargetCell() == null));
					// The tool's name is passed instead of the Tool so the default renderer shows
					// text; any value that is not a Tool throws ClassCastException.
					super.getListCellRendererComponent(list, ((Tool) value).getName(), index,
					showSelected, cellHasFocus);
					
					return this;
		}
		
		protected void paintComponent(Graphics g)  {
			super.paintComponent(g);
			
			if (this.istargetCell)  {
				g.setColor(Color.blue);
				g.drawLine(0, 0, this.getSize().width, 0);
			}
		}
	}
	
	/**
	 * Carries a single tool during a drag.
	 */
	class ToolTransferable implements Transferable  {
		private Tool tool;
		
		/**
		 * Creates a new ToolTransferable object.
		 *
		 * @param tool the tool to transfer
		 */
		public ToolTransferable(Tool tool)  {
			this.tool = tool;
		}
		
		public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException  {
			if (this.isDataFlavorSupported(flavor))  {
				// Hands back the same Tool reference that was dragged.
				return this.tool;
			} else  {
				throw new UnsupportedFlavorException(flavor);
			}
		}
		
		public DataFlavor[] getTransferDataFlavors()  {
			return ToolListDnDManager.supportedFlavors;
		}
		
		public boolean isDataFlavorSupported(DataFlavor flavor)  {
			return flavor.equals(ToolListDnDManager.flavor);
		}
	}
}

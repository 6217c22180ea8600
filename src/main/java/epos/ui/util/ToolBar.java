package epos.ui.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * <p> A ToolBar is a container that is very similar to JToolBar, except that it automatically hides
 * elements as ToolBar is resized and place hiden elements in a popupmenu.
 * </p>
 * 
 */
public class ToolBar extends JToolBar implements PropertyChangeListener  {
	
	/** list of components that are hidden during last resize */
	protected List invisibleElements;
	
	/** container of JComponents */
	protected JToolBar buttonPanel;
	
	/** Button to trigger popupmenu */
	protected  AbstractButton foldButton = new JButton(new ArrowIcon());
	
	/** icon for fold button */
	protected Icon foldButtonIcon = new ArrowIcon();
	
	/** popup menu listing the hidden elements */
	protected JPopupMenu popMenu;
	
	/** layout of the button panel */
	private MyBoxLayout boxLayout;

    /** mouse listener added to all components of the toolbar */
    private MouseListener rightClickMouseListener;
    
	public ToolBar() {
		this(JToolBar.HORIZONTAL);
	}

	public ToolBar(int orientation) {
		this(null, orientation);
	}
	
	public ToolBar(String name) {
		this(name, JToolBar.HORIZONTAL);
	}
	
	public ToolBar(String name, int orientation) {
		super(name, orientation);
		
		//set given parameters
		this.setName(name);
		checkOrientation(orientation);
		
		//create buttonpanel
		buttonPanel = new JToolBar();
		buttonPanel.setFloatable(false);
		buttonPanel.setBorderPainted(false);
		buttonPanel.setBorder(null);
		// Runs after buttonPanel exists so that look and feel updates reach the inner panel as
		// well.
		this.updateUI();
		
		//foldbutton
		foldButton.setBorderPainted(false);
		// Replaces the initial ArrowIcon action with a FoldAction that opens the popup; the icon
		// comes from foldButtonIcon.
		foldButton.setAction(new FoldAction());
		
		//update layout of toolbar
		updatelayout(orientation);
		
		//track orientation changes
		this.addPropertyChangeListener(this); 
		
		// Created after updatelayout, which does not touch the list; it has to exist before the
		// first resize event calls checkInvisibleEements.
		invisibleElements = new ArrayList();
		
		//track size of toolbar
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				checkInvisibleEements();
			}
		});
	}
	
	/**
	 * called if code has to check which elements are not visble and add them to
	 * invisbeElements
	 */
	protected void checkInvisibleEements() {
		
		// Only the part of the button panel shown on screen counts; components beyond its visible
		// width or height are hidden and offered in the fold menu.
		Rectangle r = buttonPanel.getVisibleRect();
		int w = r.width;
		int h = r.height;
		Component[] comp = buttonPanel.getComponents();
		
		//loop over all components in buttonPanel
		boolean addedNonVisible = false;
		invisibleElements.clear();
		// Walks from the last component to the first, so invisibleElements lists the rightmost or
		// lowest element first; getPopupMenu reads the list backwards to restore the original
		// order.
		for (int i = comp.length-1; i >= 0; i--) {
			
			if (this.getOrientation() == JToolBar.HORIZONTAL) {
			
				//element is not visble
				if ( comp[i].getX()+comp[i].getWidth() > 
					( i == comp.length-1 && foldButton.isVisible()  ? w+foldButton.getWidth() : w) ) {
					
					invisibleElements.add(comp[i]);
					// Hiding a component changes the box layout on the next pass, so a later
					// resize can show it again once there is room.
					comp[i].setVisible(false);
					addedNonVisible = true;
				} else {
					comp[i].setVisible(true);
				}
					
			//repeat vertical toolbar
			}else {
				
				if ( comp[i].getY()+comp[i].getHeight() > 
				( i == comp.length-1 && foldButton.isVisible() ? h+foldButton.getHeight() : h) ) {
					
					invisibleElements.add(comp[i]);
					comp[i].setVisible(false);
					addedNonVisible = true;
				} else {
					comp[i].setVisible(true);
				}
				
			}
		}
		
		//check if popup buton has to be added
		if (addedNonVisible)
			foldButton.setVisible(true);
		else 
			foldButton.setVisible(false);
			
	}
	
	/** set the layout of toolbar */
	protected void updatelayout(int orientation) {

		// Clears this toolbar, not buttonPanel, so the added elements stay inside buttonPanel when
		// the orientation changes.
		this.removeAll();
		// Calls super.setLayout so the grid layout is placed on the outer toolbar itself.
		super.setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		//horizontal toolbar
		if (orientation == JToolBar.HORIZONTAL) {
			
			//element container
			gc.gridx = 1;
			gc.gridy = 1;
			gc.anchor = GridBagConstraints.WEST;
			// buttonPanel takes all spare space, while the fold button, with zero weight, keeps
			// its preferred size at the end.
			gc.weightx = 1;
			gc.weighty = 1;
			super.add(buttonPanel, gc);
			
			//button for fold menu
			gc.gridx = 2;
			gc.gridy = 1;
			gc.anchor = GridBagConstraints.EAST;
			gc.weightx = 0;
			gc.weighty = 0;
			super.add(foldButton, gc);
		
			//init box and set as layout
			boxLayout = new MyBoxLayout(this.buttonPanel, BoxLayout.LINE_AXIS);
			buttonPanel.setLayout(boxLayout);

		//vertical toolbar
		} else {
			
			//element container
			gc.gridx = 1;
			gc.gridy = 1;
			gc.anchor = GridBagConstraints.NORTH;
			gc.weightx = 1;
			gc.weighty = 1;
			super.add(buttonPanel, gc);
			
			//button for fold menu
			gc.gridx = 1;
			gc.gridy = 2;
			gc.anchor = GridBagConstraints.SOUTH;
			gc.weightx = 0;
			gc.weighty = 0;
			super.add(foldButton, gc);
			
			//init box and set as layout
			boxLayout = new MyBoxLayout(this.buttonPanel, BoxLayout.PAGE_AXIS);
			buttonPanel.setLayout(boxLayout);
		}
	}
	
	/**
	 * creates and updated the popupmenu for display
	 */
	protected JPopupMenu getPopupMenu() {
		
		//create on first try
		if (popMenu == null) {
			popMenu = new JPopupMenu();
		}
		
		popMenu.removeAll();
		
		//for all hidden elements
		for (int i = invisibleElements.size(); i > 0; i--) {
			
			Object o = invisibleElements.get(i-1);
			
			// Only buttons go into the menu; any other hidden component is left out of it.
			if (o instanceof AbstractButton) {
				
				Action action = ((AbstractButton)o).getAction();
				// PPAction supplies its own menu item. Other actions become plain menu items, and
				// buttons without an action get an item that clicks them, so they stay in the toolbar.
				if (action instanceof PPAction) {
					popMenu.add(PPAction.createMenuItem((PPAction)action));
				} else if (action != null) {
					popMenu.add(action);
				} else {
					final AbstractButton button = (AbstractButton)o;
					popMenu.add(new JMenuItem(button.getText(), button.getIcon())).addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							button.doClick();
						}
					});
				}
			}
		}
		
		return popMenu;
	}
	
	public Component add(Component c) {
		
		// New elements take this toolbar's focusability, so setFocusable on the toolbar controls
		// elements added after it.
		c.setFocusable(this.isFocusable());
		 
		 if(rightClickMouseListener!=null){
			 c.addMouseListener(rightClickMouseListener);
		 }
		 
		// Checks the visible elements before the new element is added, so it is not measured until
		// the next resize.
		this.checkInvisibleEements();
		// Elements go into buttonPanel, not this toolbar; getElementcount and clearToolbar count
		// on this.
		return buttonPanel.add(c);
	}
	
	public void setRollover(boolean rolloverEnabled) {
		super.setRollover(rolloverEnabled);
		buttonPanel.setRollover(rolloverEnabled);
	}
	
	//gets called when property changes
	public void propertyChange(PropertyChangeEvent e) {
		
		//orientation changed
		if (e.getPropertyName().equals("orientation")) {
			// JToolBar fires "orientation" with an Integer value; the grid is rebuilt for the new
			// direction.
			int orientation = ((Integer)e.getNewValue()).intValue();
			updatelayout(orientation);
		}
	}
	
	/**
	 * set the icon to be used for fold button and apply it to the current fold button
	 * 
	 * @param icon
	 */
	public void  setFoldButtonIcon(Icon icon) {
		this.foldButtonIcon = icon;
		this.foldButton.setIcon(icon);
	}
	
	/**
	 * set the fold button
	 * 
	 * @param foldButton
	 */
	public void setFoldButton(AbstractButton foldButton) {
		
		// set the reference
		this.foldButton = foldButton;
		
		// set icon
		if (this.foldButton.getIcon() != null) {
			// A button without an icon keeps the current foldButtonIcon.
			this.foldButtonIcon = this.foldButton.getIcon();
		}
		
		// set action
		this.foldButton.setAction(new FoldAction(foldButtonIcon));
		
		// put the new button in place of the old one
		updatelayout(getOrientation());
		checkInvisibleEements();
	}

	/**
	 * returns number of components in tool bar
	 * @return
	 */
	public int getElementcount() {
		return buttonPanel.getComponentCount();
		
	}
	
	/**
	 * checks the orientation
	 * 
	 * @param orientation
	 */
	private void checkOrientation(int orientation) {
		switch (orientation) {
		case HORIZONTAL:
		case VERTICAL:
			break;
		default:
			throw new IllegalArgumentException(
					"orientation must be one of: VERTICAL, HORIZONTAL");
		}
	}
	
	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		// Null check needed because JToolBar's constructor can call setOpaque before buttonPanel
		// is assigned.
		if (this.buttonPanel != null)
			this.buttonPanel.setOpaque(opaque);

	}
	
	public void setFocusable(boolean b) {
		super.setFocusable(b);
		// The inner panel never takes focus, whatever value b has.
		this.buttonPanel.setFocusable(false);
		this.foldButton.setFocusable(b);

	}
	
	/**	
	 * Get the rightclick MouseListener of all buttons 
	 */
	public MouseListener getRightClickMouseListener() {
		return rightClickMouseListener;
	}
	
	/** Set the rightclick MouseListener of all buttons */
	public void setRightClickMouseListener(MouseListener rightClickMouseListener) {
		
		if(this.rightClickMouseListener!=null){
			this.removeMouseListener(this.rightClickMouseListener);
		}
		
		this.rightClickMouseListener = rightClickMouseListener;
		// The listener goes on the toolbar itself. Elements only get it through add, and only once
		// it is set.
		this.addMouseListener(this.rightClickMouseListener); 
	}
	
	/** Clear toolbar*/
	public void clearToolbar(){
	
		this.buttonPanel.removeAll();
		this.checkInvisibleEements();
		// The layout is rebuilt after the visibility check, which hides the fold button because
		// the panel is empty.
		this.updatelayout(this.getOrientation());

	}
	
	class FoldAction extends AbstractAction {
		
		public FoldAction() {
			super(null,ToolBar.this.foldButtonIcon );
		}

		public FoldAction(Icon icon) {
			super(null, icon);
		}
		
		public void actionPerformed(ActionEvent event) {
			// Opens the menu at the right edge of the fold button, one pixel down.
			ToolBar.this.getPopupMenu().show(ToolBar.this.foldButton,
					ToolBar.this.foldButton.getWidth(), 1);
		}
	}
	
}

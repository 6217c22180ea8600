/*
 * Shows a two-column table of one PropertySet's values for one PropertySupporter at a time. The
 * inner model copies the supporter's values into a map, edits go into that map, and applyChanges
 * writes its non-null entries back through setProperty. An edit marks the table as changed and
 * enables Apply and Cancel, or applies at once when Auto Apply is selected. Switching supporters
 * with pending changes either applies them or asks the user first. While a cell is being edited
 * the switch is refused and a red border shows until the editor is removed.
 */
package epos.ui.property;

import epos.property.Property;
import epos.property.PropertySet;
import epos.property.PropertySupporter;
import epos.ui.util.PPAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends JTable{

	protected PropertySupporter supporter;
	protected PropertySet	properties;
	protected PropertyTableCellRenderer propRenderer=new PropertyTableCellRenderer();
	protected PropertyTableCellEditor editor=new PropertyTableCellEditor();
	protected PropertyTableModel model;

	/**
	 * True while the model's map holds edits that have not been written to the supporter.
	 */
	protected boolean dataChanged=false;
	
	protected Border border;
	
	/**
	 * Set when a supporter switch was refused during editing, so that removeEditor restores the
	 * normal border. The refused switch is not retried.
	 */
	protected boolean checkEditorRemoval=false;

	protected PPAction cancelAction;
	protected PPAction applyAction;
	protected PPAction autoApplyAction;

	public PropertyTable(PropertySet properties){
		this.properties=properties;
		model=new PropertyTableModel(properties);		
		setModel(model);
		// The value column reports Property.class, so this editor serves column 1; column 0 is not
		// editable.
		setDefaultEditor(Property.class, editor);
		// Stays disabled until a non-null supporter is set.
		this.setEnabled(false);

		// Kept so the red warning border can be replaced by the original one.
		border=getBorder();
		
		cancelAction=new CancelAction();
		cancelAction.setEnabled(false);
		applyAction=new ApplyAction();
		applyAction.setEnabled(false);
		autoApplyAction=new AutoApplyAction();
		autoApplyAction.setSelected(false);
	}

	@Override
	public void removeEditor() {

		super.removeEditor();

		if(checkEditorRemoval){
			this.setBorder(border);
			checkEditorRemoval=false;
		}
		
	}

	public PropertyTable(PropertySet properties,PropertySupporter supporter){
		this(properties);
		setSupporter(supporter);
	}

	public TableCellRenderer getCellRenderer(int row, int column) {
		return propRenderer;
	}

	public PropertySupporter getSupporter() {
		return supporter;
	}

	public Object getTableValue(Property p) {
		return model.getTableValue(p);
	}

	/**
	 * Checks in order: a running edit refuses the switch, and pending changes are applied or
	 * confirmed. OK_OPTION equals YES_OPTION, so answering No or Cancel keeps the old supporter
	 * and its edits. A null supporter clears the values and disables the table and both buttons.
	 */
	public void setSupporter(PropertySupporter supporter) {
		
		if(isEditing()){
			setBorder(new LineBorder(Color.red));
			checkEditorRemoval=true;
			return;
		}
		
		if(dataChanged){

			if(autoApplyAction.isSelected()){
				
				applyChanges();
				dataChanged=false;
				
			}else{
				
				if(JOptionPane.showConfirmDialog(this, "Apply changes ?")==JOptionPane.OK_OPTION){
					applyChanges();
					dataChanged=false;
				}else{
					return;
				}
				
			}
		}
		
		setBorder(this.border);

		this.supporter=supporter;
		model.setSupporter(supporter);

		if(supporter==null){
			this.setEnabled(false);
			this.applyAction.setEnabled(false);
			this.cancelAction.setEnabled(false);
		}else{
			this.setEnabled(true);
		}
	}

	/**
	 * In auto-apply mode the argument is ignored and the changes are written at once. No loop
	 * follows, because the model's applyChanges skips its call back here while auto-apply is
	 * selected.
	 */
	protected void setDataChanged(boolean changed){
		if(autoApplyAction.isSelected()){
			
			this.dataChanged=false;
			
			this.applyAction.setEnabled(false);
			this.cancelAction.setEnabled(false);			
			
			applyChanges();
		}else{
		
			this.dataChanged=changed;		
			this.applyAction.setEnabled(changed);
			this.cancelAction.setEnabled(changed);
		
		}
	}

	/**
	 * Writes every stored value, not just edited ones, and needs a supporter to be set.
	 */
	public void applyChanges() {
		model.applyChanges();
		this.applyAction.setEnabled(false);
		this.cancelAction.setEnabled(false);
	}
	
	/**
	 * The editor is removed first because setSupporter does nothing while editing. The edits are
	 * dropped, so setting the same supporter reloads its values without asking to apply them.
	 */
	public void cancelChanges() {
		if(isEditing()){
			removeEditor();
		}
		dataChanged=false;
		setSupporter(supporter);
		this.applyAction.setEnabled(false);
		this.cancelAction.setEnabled(false);
	}

	class PropertyTableModel extends AbstractTableModel {

		protected PropertySet propertySet;
		protected List<Property> properties;
		protected PropertySupporter supporter;

		/**
		 * Holds the supporter's loaded values plus any edits, keyed by Property. Rows themselves
		 * follow the order of the properties list.
		 */
		protected HashMap<Property, Object> values=new HashMap<Property, Object>();

		public PropertyTableModel(PropertySet properties){
			setPropertySet(properties);
		}
		public void setPropertySet(PropertySet properties){
			propertySet=properties;		
			this.properties=properties.getProperties();
			fireTableStructureChanged();
		}

		public void setSupporter(PropertySupporter supporter){
			this.supporter=supporter;

			values.clear();

			if(supporter!=null)
				for(Property property:properties){
					Object value=supporter.getProperty(property);

					if(value!=null)
						values.put(property, value);
				}

			fireTableDataChanged();			
		}

		public int getRowCount() {
			return properties==null?0:properties.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public boolean isCellEditable(int row, int column) {			
			return column>0;
		}

		public void setValueAt(Object value,int row, int column) {
			// A null edit leaves the stored value as it was, but the table is still marked as
			// changed.
			if(value!=null)
				values.put(properties.get(row), value);
			
			fireTableCellUpdated(row, column);
			
			PropertyTable.this.setDataChanged(true);
		}

		public String getColumnName(int column) {
			return column==0?"Property":"Value";
		}

		public Class<?> getColumnClass(int columnIndex) {
			return columnIndex==0?String.class:Property.class;
		}

		public Object getValueAt(int row,int column) {
			Property p=properties.get(row);

			if(column==0){
				return p.getName();
			}

			return p;
		}

		public Object getTableValue(Property p) {			
			return values.get(p);
		}

		/**
		 * Iterates the whole map, so properties that were never edited are set again with their
		 * loaded values.
		 */
		public void applyChanges() {
			
			System.out.println("Supporter "+supporter.getClass());
			
			for(Property property:values.keySet()){
				
				Object value=getTableValue(property);
				
				if(value!=null){
					
					System.out.println("Applying property "+property.getName()+" -> "+value);
					
					supporter.setProperty(property, value);
				}
			}
			
			// Skipped in auto mode because setDataChanged would then call applyChanges again.
			if(!autoApplyAction.isSelected())
				setDataChanged(false);
		}
	}

	public PPAction getApplyAction() {
		return applyAction;
	}

	public void setApplyAction(PPAction applyAction) {
		this.applyAction = applyAction;
	}

	public PPAction getAutoApplyAction() {
		return autoApplyAction;
	}

	public void setAutoApplyAction(PPAction autoApplyAction) {
		this.autoApplyAction = autoApplyAction;
	}

	public PPAction getCancelAction() {
		return cancelAction;
	}

	public void setCancelAction(PPAction cancelAction) {
		this.cancelAction = cancelAction;
	}

	class CancelAction extends PPAction{

		public CancelAction() {
			super();
			putValue(PPAction.NAME, "Cancel");
		}

		public void actionPerformed(ActionEvent e) {
			cancelChanges();			
		}		
	}
	
	class ApplyAction extends PPAction{

		public ApplyAction() {
			super();
			putValue(PPAction.NAME, "Apply");
		}

		public void actionPerformed(ActionEvent e) {
			applyChanges();			
		}
	}
	
	class AutoApplyAction extends PPAction{

		public AutoApplyAction() {
			super();
			putValue(PPAction.NAME, "Auto Apply");
			// Marks the action as a toggle. Its selected state is read by the table, and
			// actionPerformed itself does nothing.
			putValue(PPAction.TOGGLE,true);
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
}

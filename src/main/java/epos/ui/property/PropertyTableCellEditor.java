/*
 * Edits the value column with one of four reused components chosen by the property's type: a text
 * field for numbers, parsed on commit; a button that opens a modal color chooser; a check box for
 * booleans; and a plain text field otherwise. getTableCellEditorComponent loads the current value
 * from the PropertyTable and records the active component. stopCellEditing reads the result from
 * that component into value, which the table then passes to the model's setValueAt.
 */
package epos.ui.property;

import epos.property.Property;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

public class PropertyTableCellEditor extends AbstractCellEditor implements TableCellEditor{

	Property property;
	Object value;
	protected JTextField text=new JTextField();
	protected JCheckBox bool=new JCheckBox();
	protected JButton color=new JButton();
	protected JTextField number=new JTextField();
	/**
	 * Identifies the active component, and is compared by reference in stopCellEditing.
	 */
	private Component delegate;
	
	public PropertyTableCellEditor() {

		super();

		color.setBorderPainted(false);
		color.setActionCommand("edit");	       

		// The same listener handles the button (command "edit") and, being passed as the OK
		// listener to createDialog, the dialog's OK button. The modal dialog blocks until it is
		// closed. fireEditingStopped then ends editing without stopCellEditing, so a dialog closed
		// without OK leaves value null.
		color.addActionListener(new ActionListener(){

			JColorChooser colorChooser=new JColorChooser();
			JDialog dialog=JColorChooser.createDialog(color, "Pick a Color", true, colorChooser, this, null);

			public void actionPerformed(ActionEvent e) {
				if ("edit".equals(e.getActionCommand())) {

					colorChooser.setColor(color.getBackground());
					dialog.setVisible(true);

					fireEditingStopped(); //Make the renderer reappear.

				} else { //User pressed dialog's "OK" button.
					value=colorChooser.getColor();
					color.setBackground(colorChooser.getColor());
				}
			}			
		});	

	}

	public Object getCellEditorValue() {
		return value;
	}

	/**
	 * A number that the type's parser rejects (returns null) keeps the editor open with a red
	 * border. Other types always commit.
	 */
	public boolean stopCellEditing(){
			
		if(delegate==text)value=text.getText();		
		if(delegate==bool)value=bool.isSelected();
		if(delegate==color){

			value=color.getBackground();		
			System.out.println("Stoped cell editing for color "+value);
		}

		if(delegate==number){
			value=Property.getDataParser(property.getType()).parse(number.getText());

			if(value==null){
				((JComponent)delegate).setBorder(new LineBorder(Color.red));
				return false;			
			}
		}
		return super.stopCellEditing();
	}
	
	public Component getTableCellEditorComponent(JTable table,
			Object v,
			boolean isSelected,
			int row,
			int column) {
	
		if(!(v instanceof Property)){
			return null;
		}
	
		property=(Property) v;
		
		Object tableValue=((PropertyTable)table).getTableValue(property);
		
		Class<?> type=property.getType();

		
		
		// Reset so that a value from a previously edited cell is never committed here.
		value=null;
		
		// Checks Number, then Color, then Boolean; any other type is edited as plain text.
		if(Number.class.isAssignableFrom(type)){
			number.setText(tableValue==null?"":tableValue.toString());
			delegate=number;
		}else if(Color.class.isAssignableFrom(type)){

			color.setBackground(tableValue==null?table.getBackground():(Color)tableValue);
			delegate=color;

		}else if(Boolean.class.isAssignableFrom(type)){

			bool.setSelected(tableValue==null?false:(Boolean)tableValue);
			delegate=bool;

		}else{

			text.setText(tableValue==null?"":tableValue.toString());
			delegate=text;
		}
		
		((JComponent)delegate).setBorder(new LineBorder(Color.black));

		return delegate;
	}

}

/*
 * Renders both columns on alternating light grey and table-colored rows. The name column shows its
 * string. The value column shows the table's stored value, or nothing when the table has no
 * supporter. Color properties show no text; the cell background is painted in the stored color
 * instead.
 */
package epos.ui.property;

import epos.property.Property;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyTableCellRenderer extends DefaultTableCellRenderer{
	
	protected static final Color oddBColor=new Color(240, 240, 240);
	public Component getTableCellRendererComponent(JTable table,
			Object s,boolean isSelected, boolean hasFocus, int row, int column) {
		
		Object value=null;
		
		super.getTableCellRendererComponent(table, s, isSelected, hasFocus, row, column);
		
		// Odd rows get light grey, e.g. row 3, since 3 & 1 is 1; a selected row keeps the
		// selection background.
		if(!isSelected)
			setBackground((row & 1)==1? oddBColor: table.getBackground());
		
		// Column 0 holds a String, so its text is left as super set it.
		if(s instanceof Property){

			Property p=(Property)s;
			if(p!=null){
				
				// The color replaces any selection background, and value stays null, so no text is
				// shown.
				if(p.getType().equals(Color.class)){
					value=null;
					if(((PropertyTable)table).getSupporter()!=null){
						Color pColor=(Color)((PropertyTable)table).getTableValue(p);
						if(pColor!=null)
					  setBackground(pColor);					
					}					
				}else{
					if(((PropertyTable)table).getSupporter()!=null){
						value=((PropertyTable)table).getTableValue(p);
					}else{
						value=null;
					}
				}
			}
			setValue(value);			
		}

		return this;
	}

}

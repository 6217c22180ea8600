/*
 * Contract for the component the data page embeds: it is filtered by input classes and supplies a
 * UI, its selection as a map and a validation message.
 */
package epos.ui.actions;

import java.util.Map;

import javax.swing.JComponent;

public interface DataSelection {	
	public JComponent getConfigurationComponent(Map config);
	public Map getSelection();
	public String validateSelection();
	public void setFilter(Class[] types);
	public boolean isValid(Object object);
}

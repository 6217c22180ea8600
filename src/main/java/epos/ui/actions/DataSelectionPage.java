/*
 * Wizard page with step id "Data" whose content depends on the algorithm in the wizard data.
 * Without one it shows a notice; with one it embeds a DataSelection filtered to the algorithm's
 * input classes. The content is rebuilt each time the page is rendered or recycled. On each
 * validation the selection's entries are copied into the wizard data, then the selection's own
 * message decides whether the page may advance.
 */
package epos.ui.actions;

import epos.algo.AlgorithmDescription;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.netbeans.spi.wizard.WizardPage;

public class DataSelectionPage extends WizardPage {

	private DataSelection dataSelection;
	
	public DataSelectionPage(){
		super("Data","Select Data");
	}
	
	protected void renderingPage(){
		AlgorithmDescription algo = (AlgorithmDescription)getWizardData("algorithm");
		if( algo == null ){
			initEmpty();
		}
		else{
			init();
		}
	}
	
	protected void recycle(){
		AlgorithmDescription algo = (AlgorithmDescription)getWizardData("algorithm");
		if( algo == null ){
			initEmpty();
		}
		else{
			init();
		}
		super.recycle();
	}
	
	private void init(){
		this.removeAll();
		this.setLayout(new BorderLayout());

		AlgorithmDescription algo = (AlgorithmDescription)getWizardData("algorithm");
		
		// A data selection declared by the algorithm names its class; a default is picked when
		// none is declared or it cannot be made.
		dataSelection = getDefaultDataSelectionFor(algo.getInputTypes());
		if( algo.getDataSelection() != null ){
			try{
				dataSelection = (DataSelection)Class.forName(algo.getDataSelection()).newInstance();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		// Determine the filter for the data selection
		List types = algo.getInputTypes();
		// A type name that cannot be loaded leaves null at its index, so the filter stays as long
		// as the type list.
		Class[] c = new Class[types.size()];
		for( int i = 0; i < c.length; i++ ){
			try {
				c[i] = Class.forName((String)types.get(i));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		dataSelection.setFilter(c);
				
		// The component is built from the wizard data map and given the name "dataSelection".
		JComponent configComp = dataSelection.getConfigurationComponent(getWizardDataMap());
		configComp.setName("dataSelection");
		this.add(configComp);
	}
	
	protected DataSelection getDefaultDataSelectionFor(List<String> inputTypes){
		// Any DistanceMatrixQNode input selects the single-type selection; for example, inputs
		// [other, DistanceMatrixQNode] give SingleTypeDataSelection. Every other list, including
		// an empty one, gets the multi-type selection.
		for( String type : inputTypes ){
			if( type.equals("epos.model.matrix.qnodes.DistanceMatrixQNode") )
				return new SingleTypeDataSelection();
		}
		return new MultiTypeDataSelection();
	}
	
	protected String validateContents(Component c, Object event){
		
		if( dataSelection != null ){
		  Map selection = dataSelection.getSelection();
		  for( Object key : selection.keySet() ){
			  // Copying happens before validation, so the entries reach the wizard data even when
			  // the selection is reported invalid.
			  getWizardDataMap().put(key, selection.get(key));
		  }

		  return dataSelection.validateSelection();
		}
		else
			return null;
	}
	
	private void initEmpty(){
		this.removeAll();
		this.setLayout(new BorderLayout());
		this.add(new JLabel("No valid algorithm selected !"),BorderLayout.CENTER);
		this.revalidate();
		this.repaint();
	}
}

/*
 * Drives the compute wizard as a branching sequence: the caller's start page comes first, then the
 * controller picks the wizard for the remaining steps from the current step id and the settings
 * map. The method and data pages are shared by every branch, and a configuration page is appended
 * when the selected algorithm supplies a config panel. Each wizard built here ends in a
 * ComputeProgress result.
 */
package epos.ui.actions;

import epos.algo.AlgorithmDescription;
import epos.algo.AlgorithmManager;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JComponent;

import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardBranchController;
import org.netbeans.spi.wizard.WizardPage;
import org.netbeans.spi.wizard.WizardPanelProvider;

/**
 * This is the main compute wizard.
 * There are several wizards containing different subsets of the complete set of pages.
 */
public class AlgorithmDialog extends WizardBranchController {

	private WizardPage methodPage;
	
	private WizardPage startPage;
	private WizardPage dataPage;
	private WizardPage namePage;
	
	private Wizard selectProject;
	private Wizard selectMethod;
	private Wizard finalWizard;
	private Wizard configWizard;
	
	/**
	 * Algorithm that configWizard was last built for; on each Data or Name step it is compared
	 * with the settings to decide whether to rebuild.
	 */
	private AlgorithmDescription selectedAlgorithm;

	/**
	 * Constructs the wizard from a given start page
	 * @param start The start page
	 */
	protected AlgorithmDialog( WizardPage start ){
		super(start);

		startPage = start;
		methodPage = new AlgorithmSelectionPage();
		dataPage = new DataSelectionPage();
		namePage = new NameSelectionPage();
		
		selectProject = WizardPage.createWizard( new WizardPage[] { startPage } );
		selectMethod = WizardPage.createWizard( new WizardPage[] { methodPage, dataPage } );
		finalWizard = WizardPage.createWizard( new WizardPage[] { methodPage, dataPage, namePage }, new ComputeProgress() );
		// Until an algorithm is chosen, later steps use the wizard without a configuration page.
		configWizard = finalWizard;
	}

	@Override
	protected Wizard getWizardForStep(String step, Map settings) {
		if( step.equals("Project") ){
			return selectMethod;
		}
		else if( step.equals("Method") ){
			return selectMethod;
		}
		else if( step.equals("Data") || step.equals("Name") ){
			// The method page's list is named "algorithm", so its selection is stored under this
			// key.
			AlgorithmDescription alg = (AlgorithmDescription)settings.get("algorithm");
			boolean buildConfigPanel = false;
			// Rebuilds on the first selection or when the choice differs by equals: picking A,
			// going back and picking B rebuilds, while revisiting Data with A still selected
			// reuses the cached wizard. A null algorithm leaves the current wizard as it is.
			if( alg != null && selectedAlgorithm == null ){
				selectedAlgorithm = alg;
				buildConfigPanel = true;
			}
			else
			if( alg != null && ! alg.equals( selectedAlgorithm ) ){
				selectedAlgorithm = alg;
				buildConfigPanel = true;
			}
			
			if( buildConfigPanel ){
				configWizard = finalWizard;
				if( selectedAlgorithm.getConfigPanelClass() != null ){
					try{
						JComponent panel = AlgorithmManager.getInstance(AlgorithmManager.class)
						   .getConfigpanel(selectedAlgorithm);
						
						if( panel != null ){
							WizardPage configPage = null;
							// A panel that is already a wizard page is used directly; any other
							// component is wrapped in a page with step id "Config".
							if( panel instanceof WizardPage ){
								configPage = (WizardPage)panel;
							}
							else{
								configPage = new WizardPage("Config","Configure Algorithm");
								configPage.setLayout(new BorderLayout());
								configPage.add(panel,BorderLayout.CENTER);
							}
							
							configWizard = WizardPage.createWizard( new WizardPage[] { methodPage, dataPage, namePage, configPage }, new ComputeProgress() );
						}
					}
					catch(Exception e){
						// Any failure while building the panel falls back to the wizard without
						// configuration.
						e.printStackTrace();
						configWizard = finalWizard;
					}
				}
				else{
					configWizard = finalWizard;
				}
			}
			
			return configWizard;
		}
		else{
			// Other step ids, such as "Config", keep the wizard built last.
			return configWizard;
		}
	}

	@Override
	protected WizardPanelProvider getPanelProviderForStep(String stepId,
			Map settings) {
		return super.getPanelProviderForStep(stepId, settings);
	}

	
	
	
}

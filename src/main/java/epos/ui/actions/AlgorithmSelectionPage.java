/*
 * Wizard page with step id "Method" that lists the available algorithms for single selection and
 * hands the chosen one to the wizard data under the list's name, "algorithm". Selecting an entry
 * enables the Details action only when that entry has a description reference. The action then
 * opens a dialog showing the referenced resource. Validation keeps the page from advancing until
 * an entry is selected.
 */
package epos.ui.actions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.AlgorithmDescription;
import epos.algo.AlgorithmManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.spi.wizard.WizardPage;

public class AlgorithmSelectionPage extends WizardPage {
	
	protected JList methodList;
	
	/**
	 * Enabled by the selection listener; it acts on the list's current selection at the time it
	 * fires.
	 */
	protected AbstractAction moreAction = new AbstractAction("Details") {
		public void actionPerformed(ActionEvent event){
			AlgorithmDescription algo = (AlgorithmDescription)methodList.getSelectedValue();
			if( algo != null ){
				showMore(algo);
			}
		}
	};

	public AlgorithmSelectionPage() {
		super("Method","Select a method");
		init();
	}
	
	protected void showMore(AlgorithmDescription algo){
		// The reference is resolved as a class-path resource through the AlgorithmManager
		// instance's class, so a relative path is looked up in that class's package.
		String href = algo.getDescriptionRef();
		URL url = null;
		if( href != null ){
			url = 	
				AlgorithmManager.getInstance(AlgorithmManager.class).getClass().getResource(href);
		}
		JEditorPane pane = null;
		// If loading throws an IOException, the pane stays null and the dialog shows only its
		// heading and Close button.
		try {
			pane =
				new JEditorPane(url);
		} catch (IOException e) {}
		
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout("2dlu,f:d:g,2dlu",
                                           "2dlu,p,4dlu,f:d:g,4dlu, p,2dlu");
		panel.setLayout(layout);
		
		CellConstraints cc = new CellConstraints();
		panel.add(new JLabel("Extended Description"),cc.xy(2,2));
		if( pane != null ){
			panel.add(new JScrollPane(pane),cc.xy(2,4));
		}
		
		// The dialog's owner is the JDialog that encloses this page, if there is one, and the
		// dialog is modeless.
		JDialog dialog = new JDialog((JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, this),
				                     "Algorithm Details");
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dialog.dispose();
			}
		});
		ButtonBarBuilder bbb = new ButtonBarBuilder();
		bbb.addGlue();
		bbb.addGriddedButtons(new JButton[]{closeButton});
		panel.add(bbb.getPanel(),cc.xy(2,6));
		
		panel.setPreferredSize(new Dimension(600,400));
		dialog.setContentPane(panel);
		dialog.setLocationByPlatform(true);
		dialog.pack();
		dialog.setVisible(true);
	}
	
	protected void init(){
		JLabel descLabel = new JLabel("<html>Select the Method you want to use.</html>");
		moreAction.setEnabled(false);
		methodList = new AlgorithmList();
		methodList.setName("algorithm");
		methodList.setCellRenderer(new AlgorithmListCellRenderer());
		methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		methodList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
			      if( methodList.getSelectedIndex() != -1 ){
			    	  if( ((AlgorithmDescription)methodList.getSelectedValue()).getDescriptionRef() != null ){
			    	    moreAction.setEnabled(true);
			    	  }
			    	  else{
			    		  moreAction.setEnabled(false);
			    	  }
			      }
			      // Reporting the input makes the wizard read the list's value and validate again,
			      // so the "algorithm" key and the navigation buttons follow each change of
			      // selection.
			      addNotify();
			      userInputReceived(methodList,e);
			}
		});
		
		JButton moreButton = new JButton(moreAction);
		
		// A growing list column and a preferred-width button column sit between 4dlu margins; row
		// 4 holds the list and takes spare height, and the button sits under the list's right
		// edge.
		FormLayout mainLayout = new FormLayout("4dlu, f:d:g,p, 4dlu",
                                               "4dlu,p,10dlu,f:d:g,4dlu, p,4dlu");
		this.setLayout(mainLayout);
		
		CellConstraints cc = new CellConstraints();
		this.add(descLabel, cc.xyw(2,2,2));
		this.add(new JScrollPane(methodList), cc.xyw(2,4, 2));
		this.add( moreButton, cc.xy(3,6) );
		this.setPreferredSize(new Dimension(450,300));
	}
	
	protected String validateContents(Component c, Object event){
		// A null component stands for a check of the whole page; in either case the page is
		// invalid while nothing is selected.
		if( c == null || c == methodList ){
			if( methodList.getSelectedIndex() == -1 ){
				return "Please select a method";
			}
		}
		return null;
	}
	
	protected Object valueFrom(Component c){
		// Supplies the selected AlgorithmDescription object itself as the list's value.
		if( c == methodList )
			return methodList.getSelectedValue();
		else
			return super.valueFrom(c);
	}

}

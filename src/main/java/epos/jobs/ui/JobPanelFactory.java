/*
 * Builds a Swing view for watching and driving jobs: a combo box picks one runner, a table lists
 * that runner's jobs, and Start, Stop and Cancel buttons act on the rows selected in the table.
 * The panel is built on the first createView call and reused after that. The factory itself
 * listens to the buttons and the combo box, turns selected rows into jobs of the selected runner
 * and hands them to that runner, whose events then refresh the table through its model.
 */
package epos.jobs.ui;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.jobs.Job;
import epos.jobs.JobRunner;
import epos.ui.view.ViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class JobPanelFactory implements ViewFactory, ActionListener {

    protected JPanel jobPanel;
    protected JButton startButton;
    protected JButton stopButton;
    protected JButton cancelButton;
    protected JButton exitButton;
    protected JComboBox runnerSelection;
    protected RunnerComboBoxModel runnerModel;
    protected JTable jobTable;
    protected JComponent table;
    
    protected JobTableModel model;
    
    /**
     * create new job panel
     */
    public JobPanelFactory() {
    }

    /**
     * return job panel
     * @return component containing job informations
     */
    public JComponent createView() {
        // Later calls return the same panel, so its components and the table model's runner
        // listener last between calls.
        if(jobPanel == null) {
            createPanel();
        }
        return jobPanel;
    }

    /**
     * create job panel
     */
    private void createPanel() {
        // Must run before buildTable, which reads the combo model's selection to pick the table's
        // first runner.
        initComponents();
        // Two columns, the first 150 dialog units wide and the second growing; the rows hold the
        // combo box, a gap, the growing table, a gap and the button bar.
        FormLayout layout = new FormLayout("150dlu, f:p:g",
        "p,2dlu,f:d:g,2dlu,p");
        
        CellConstraints cc = new CellConstraints();
        
        jobPanel = new JPanel(layout);
        
        JComponent tablePane = buildTable();
        
        jobPanel.add(this.runnerSelection,cc.xy (1, 1));
        
        jobPanel.add(tablePane,cc.xyw (1, 3,2));
        jobPanel.add(buildButtonBar(),cc.xyw (1, 5,2));
        
    }

    /**
     * init panel controls
     */
    private void initComponents() {
        startButton = new JButton("Start");
        startButton.addActionListener(this);
        
        stopButton = new JButton("Stop");
        stopButton.addActionListener(this);
        
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        
        runnerModel = new RunnerComboBoxModel();
        
        runnerSelection = new JComboBox(runnerModel);
        // Selects the first runner before this object is added as a listener, so this selection
        // sends nothing to actionPerformed while the table model is still unset; with no runners
        // the selection stays null.
        if(runnerModel.getSize() > 0) {
            runnerSelection.setSelectedIndex(0);
        }
        runnerSelection.addActionListener(this);
    }

    /**
     * create button bar
     * @return component containing all buttens
     */
    private JComponent buildButtonBar() {
        ButtonBarBuilder builder = new ButtonBarBuilder();
        builder.addGridded(startButton);
        builder.addGridded(stopButton);
        builder.addGridded(cancelButton);
        builder.addGlue();
        JPanel bar = builder.getPanel();
        
        bar.setBorder(null);
        return bar;
    }

    /**
     * create job table
     * @return component containing job informations
     */
    private JComponent buildTable() {
        // With no runners the selection is null and the table stays empty.
        model = new JobTableModel((JobRunner)runnerModel.getSelectedItem());
        jobTable = new JTable(model);
        
        // Columns 2 to 4 all get the job status as their value; their renderers draw the status
        // text, a progress bar and the job message.
        jobTable.getColumnModel().getColumn(2).setCellRenderer(new JobTableStatusRenderer());
        jobTable.getColumnModel().getColumn(3).setCellRenderer(new JobTableProgressRenderer());
        jobTable.getColumnModel().getColumn(4).setCellRenderer(new JobTableMessageRenderer());
        jobTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        
        // Pins the priority column at 20 pixels; AUTO_RESIZE_LAST_COLUMN gives resized width to
        // the message column instead.
        jobTable.getColumnModel().getColumn(1).setPreferredWidth(20);
        jobTable.getColumnModel().getColumn(1).setMaxWidth(20);
        jobTable.getColumnModel().getColumn(1).setMinWidth(20);
        
        return new JScrollPane(jobTable);
    }

    /**
     * perform action depend on action command.
     * @param e action event which happenend and which whould performed
     */
    public void actionPerformed(ActionEvent e) {
        
        // The combo box sends its own action command, not a button label, so its changes fall
        // through to the source check at the end.
        String command = e.getActionCommand();
        // Button commands default to their labels, so these strings must match the button texts.
        if("Exit".equals(command)){
        }else if("Start".equals(command)) {
            startSelectedJobs();
        }else if("Stop".equals(command)) {
            stopSelectedJobs();
        }else if("Cancel".equals(command)) {
            // All rows are turned into jobs before any is deleted, so removals do not shift the
            // indices being read; deleteJob marks each job CANCELED and removes it.
            for (Job job : getSelectedJobs())
                runnerModel.getSelectedRunner().deleteJob(job);
        }else if(e.getSource() == runnerSelection){
            // Switches the table, and its listener, to the new runner.
            model.setJobRunner(this.runnerModel.getSelectedRunner());
        }
    }

    
    /**
     * start all selected jobs in table
     */
    protected void startSelectedJobs() {
        List<Job> selectedJobs = getSelectedJobs();
        
        if(selectedJobs == null || selectedJobs.size() == 0) {
            return;
        }
        
        Job job;
        Iterator<Job> iterator = selectedJobs.iterator();
        while(iterator.hasNext()) {
            job = iterator.next();
            // Each call starts the job on its own new thread, so several selected jobs run at the
            // same time.
            runnerModel.getSelectedRunner().startJob(job);
        }
    }
    
    /**
     * stop all selected jobs in table
     */
    protected void stopSelectedJobs() {
        List <Job> selectedJobs = getSelectedJobs();
        
        if(selectedJobs == null || selectedJobs.size() == 0) {
            return;
        }
        
        Job job;
        Iterator <Job> iterator = selectedJobs.iterator();
        while(iterator.hasNext()) {
            job = iterator.next();
            // stopJob only removes the job from the runner's list and fires a removed event; the
            // job's status is left as it was.
            runnerModel.getSelectedRunner().stopJob(job);
        }
    }
    
    /**
     * get all selected jobs
     * @return list containing all selected Jobs
     */
    protected List <Job> getSelectedJobs() {
        int [] selectedRows = jobTable.getSelectedRows();
        List <Job> selectedJobs = new ArrayList<Job>();
        
        
        for(int i=0;i < selectedRows.length;i++) {
            // The table adds no sorter, so row i is position i in the selected runner's list, e.g.
            // selected rows {0, 2} give the first and third jobs.
            selectedJobs.add(runnerModel.getSelectedRunner().getJob(selectedRows[i]));
        }
        
        return selectedJobs;
    }

}

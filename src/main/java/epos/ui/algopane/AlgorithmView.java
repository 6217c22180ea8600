/*
 * Shows one algorithm run taken from the parent pane's content: its name, algorithm description,
 * source and result nodes, job status and a Run button. Attaching a parent rebuilds the whole
 * component tree in init and then subscribes a listener to the "algo" job runner. That listener
 * updates the labels, message area and progress bar, but only for the job held in the job field.
 * Run sets that field by creating and submitting a new job, and Run stays disabled while the job
 * is running or waiting. The two lists share a focus listener, so at most one of them keeps a
 * selection for the View action.
 */
package epos.ui.algopane;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.algo.AlgorithmDescription;
import epos.algo.RunQNode;
import epos.algo.runner.AlgorithmJob;
import epos.jobs.Job;
import epos.jobs.JobEvent;
import epos.jobs.JobListener;
import epos.jobs.JobManager;
import epos.qnode.QNode;
import epos.qnode.QNodeView;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.docking.DockViewManager;
import epos.ui.view.ViewManager;
import epos.ui.view.ppane.AbstractView;
import epos.ui.view.qnodes.QNodeViewFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class AlgorithmView extends AbstractView<AlgorithmPane> implements
		FocusListener {

	/**
	 * A ClassNotFoundException from the class loader is swallowed, so constructing the view never
	 * fails on this step.
	 */
	public AlgorithmView() {

		// Make sure JobEvent is loaded early
		try {
			getClass().getClassLoader().loadClass(
					JobEvent.class.getName());
		} catch (ClassNotFoundException e) {
		}
	}

	/** The listener this view has on the "algo" runner, or null. */
	protected JobListener jobListener;

	/**
	 * The view is built and subscribed only once a parent is attached, because init reads the run
	 * from the parent's content. The listener of an earlier parent is removed first, so the view
	 * holds at most one.
	 */
	@Override
	public void setParentPane(AlgorithmPane parent) {
		super.setParentPane(parent);
		// Removal happens before the null check, so detaching the view with a null parent also
		// unsubscribes it from the runner.
		JobManager.getInstance(JobManager.class).getJobRunner("algo").removeJobListener(jobListener);
		if (parent != null) {
			// init must run before the listener is added, because the listener writes to
			// jobnameLabel, messageText, progress and showStatusLabel, which init creates.
			init();

			addJobListerner();
		}
	}

	protected void addJobListerner() {
		JobManager.getInstance(JobManager.class).getJobRunner("algo")
				.addJobListener(jobListener = new JobListener() {

					@Override
					public void jobAdded(JobEvent je) {
					}

					@Override
					public void jobRemoved(JobEvent je) {
					}

					@Override
					public void statusChanged(JobEvent je) {

						// Events for any other job are ignored; the match is by identity against
						// the job started by runAction or picked up from the run in init.
						if (job != null && je.getJob() == job) {

							// This enables Run first, and the checks below then set the final
							// state. CANCELED, FINISHED and FAILED keep it enabled, RUNNING and
							// WAITING disable it, and any other status leaves it enabled.
							runAction.setEnabled(true);

							jobnameLabel.setText(je.getJob().getName());
							if (je.getJob().getMessage() != null) {
								// The area is replaced with the job's whole accumulated message
								// text, and the caret is moved to the end so the newest lines
								// scroll into view.
								messageText.setText(job.getMessages());
								messageText.setCaretPosition(messageText
										.getText().length());
							}
							if (EnumSet.of(Job.Status.CANCELED, Job.Status.FINISHED,
									Job.Status.FAILED).contains(job.getStatus()))
								runAction.setEnabled(true);
							if (EnumSet.of(Job.Status.RUNNING, Job.Status.WAITING)
									.contains(job.getStatus()))
								runAction.setEnabled(false);

							// The bar starts hidden in init and appears at the first event for
							// this job.
							progress.setVisible(true);
							// A non-negative value is read as a fraction and scaled to the bar's
							// default 0 to 100 range, with the cast truncating: 0.425 becomes 42.
							// A negative value while running gives an indeterminate bar. Any
							// non-running status makes the bar determinate and keeps its last
							// value.
							if (je.getJob().getValue() >= 0
									&& (je.getJob().getStatus() == Job.Status.RUNNING)) {
								progress.setIndeterminate(false);
								progress.setValue((int) (je.getJob().getValue() * 100));
							} else if (je.getJob().getStatus() == Job.Status.RUNNING) {
								progress.setIndeterminate(true);
							} else {
								progress.setIndeterminate(false);
							}
							showStatusLabel.setText(je.getJob().getStatus()
									.toString());
						}
					}

				});
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// not supported
		throw new CloneNotSupportedException();
	}

	@Override
	public void focusGained(FocusEvent e) {

		// Each list clears the other's selection on focus. View then acts on the list the user
		// last focused, although it checks the source list first.
		if (e.getSource() == sourceList) {
			resultList.clearSelection();
		}
		if (e.getSource() == resultList) {
			sourceList.clearSelection();
		}
	}

	/**
	 * Each press builds a new AlgorithmJob for the parent's run, attaches it to the run in place
	 * of any earlier job and submits it to the "algo" runner. The button stays disabled until a
	 * status event reports a terminal state.
	 */
	protected Action runAction = new AbstractAction("Run") {

		@Override
		public void actionPerformed(ActionEvent e) {
			// This reads parent, so the action only works after setParentPane has been called with
			// a non-null pane.
			job = new AlgorithmJob(parent.getContent()
					.getRun());
			parent.getContent().getRun().setJob(job);

			JobManager.getInstance(JobManager.class).getJobRunner("algo").addJob(job, true);

			runAction.setEnabled(false);
		}
	};

	@Override
	public void focusLost(FocusEvent e) {
		// nothing
	}

	@Override
	public void renderView(Graphics g) {
	}

	protected AlgorithmJob job;

	protected JLabel nameLabel;

	protected JLabel algorithmlabel;

	protected AlgorithmDetails descriptionView;

	protected JButton detailsButton;
	protected Action detailsAction = new AbstractAction("Details...") {

		@Override
		public void actionPerformed(ActionEvent e) {
			AlgorithmDescription.showDetailsDialog(
					parent.getContent().getRun()
							.getAlgorithmDescription(), AlgorithmView.this);
		}
	};

	protected JList sourceList;

	protected JList resultList;

	protected JButton viewButton;
	protected QNode node;

	protected Action viewaction = new AbstractAction("View...") {

		@Override
		public void actionPerformed(ActionEvent e) {

			if (sourceList.getSelectedValue() != null) {
				// node is a field and is not cleared. If neither list has a selection, the node
				// from the previous press is shown again.
				node = (QNode) sourceList.getSelectedValue();
			} else if (resultList.getSelectedValue() != null) {
				node = (QNode) resultList.getSelectedValue();
			}

			if (node != null) {
				ViewManager vm = ViewManager.getInstance(ViewManager.class);
				// Each factory registered for the node's class yields one view, so a node with two
				// factories opens two views. An existing view is reused through its first entry,
				// and a new one is created only when none exists.
				for (QNodeViewFactory factory : vm.getViewFactoriesFor(node
						.getClass())) {
					List<QNodeView> views = vm.getViewsFor(node, factory);
					QNodeView view = null;
					if (views == null || views.size() == 0) {
						// create a view
						view = factory.createQNodeView(node);
					} else {
						view = views.get(0);
					}
					DockViewManager.getInstance(DockViewManager.class).setVisible(view, true);
				}
			}
		}
	};

	protected JLabel statusLabel;

	protected JPanel statusPanel;

	protected JTextArea messageText;

	protected JLabel header_jobname;

	protected JLabel messageLabel;

	protected JLabel header_message;

	protected JLabel header_progress;

	protected JLabel header_status;

	protected JLabel showStatusLabel;

	protected JProgressBar progress;

	protected JLabel jobnameLabel;

	protected JScrollPane scrollPane;

	protected JButton run;

	private void init() {

		// Clearing first means repeated setParentPane calls replace the content instead of
		// stacking a second copy.
		this.removeAll();

		RunQNode run = parent.getContent().getRun();

		// Picking up a job already attached to the run lets a reopened view show that job's status
		// and messages.
		if (run.getJob() != null)
			job = (AlgorithmJob) run.getJob();

		nameLabel = new JLabel(run.getName());
		nameLabel.setFont(Font.decode("Courier-BOLD-16"));
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);

		algorithmlabel = new JLabel("Algorithm");
		descriptionView = new AlgorithmDetails(run.getAlgorithmDescription());
		detailsButton = new JButton(detailsAction);

		DefaultListModel dlm = new DefaultListModel();
		// Sources are copied into the model once, so later changes to the run's sources do not
		// show until init runs again.
		for (QNode node : run.getSources())
			dlm.addElement(node);

		sourceList = new JList(dlm);
		sourceList.setCellRenderer(new WorkspaceListCellRenderer());

		sourceList.addFocusListener(this);

		// Results use a workspace model rooted at the run's results node, unlike the copied source
		// list.
		WorkspaceListModel wlm = new WorkspaceListModel(WorkspaceManager
				.getInstance(WorkspaceManager.class).getWorkspace());
		wlm.setRoot(run.getResults());

		resultList = new JList(wlm);
		resultList.setCellRenderer(new WorkspaceListCellRenderer());


		resultList.addFocusListener(this);

		viewButton = new JButton(viewaction);
		this.run = new JButton(runAction);

		// status:
		messageText = new JTextArea();
		if (job != null)
			messageText.setText(job.getMessages());
		messageText.setEditable(false);

		statusLabel = new JLabel("Job Status");

		statusPanel = new JPanel();

		header_jobname = new JLabel("<html><b><u>Job Name</u></b></html>");
		jobnameLabel = new JLabel("");

		scrollPane = new JScrollPane(messageText);
		scrollPane.setBorder(null);
		scrollPane.setPreferredSize(new Dimension(300, 100));

		progress = new JProgressBar();

		progress.setVisible(false);

		header_progress = new JLabel("<html><b><u>Progress</u></b></html>");
		header_status = new JLabel("<html><b><u>Status</u></b></html>");

		showStatusLabel = new JLabel("");
		if (job != null)
			showStatusLabel.setText(job.getStatus().toString());

		CellConstraints cc = new CellConstraints();
		// Columns 2, 4 and 6 hold job name, status and progress. Row 2 holds the headers, row 4
		// the values, row 6 the separator, and row 8 the growing message area.
		FormLayout fl = new FormLayout(
				"10dlu, f:p:g, 10dlu, p, 10dlu, p, 10dlu",
				"10dlu, p, 10dlu, p, 10dlu, p, 10dlu, p:g, 10dlu");
		
		statusPanel.setLayout(fl);

		DefaultFormBuilder statusBuilder = new DefaultFormBuilder(fl);


		statusPanel.add(header_jobname, cc.xy(2, 2));
		statusPanel.add(header_status, cc.xy(4, 2));
		statusPanel.add(header_progress, cc.xy(6, 2));
		// The builder is used only to create the separator. Adding it here moves it out of the
		// builder's own panel, because a Swing component has a single parent.
		statusPanel.add(statusBuilder.addSeparator("Messages"), cc.xyw(2, 6, 5));

		statusPanel.add(jobnameLabel, cc.xy(2, 4));
		statusPanel.add(showStatusLabel, cc.xy(4, 4));
		statusPanel.add(progress, cc.xy(6, 4));
		statusPanel.add(scrollPane, cc.xyw(2, 8, 5));


		// PANEL:
		FormLayout cont = new FormLayout("f:d:g,2dlu,f:d:g,2dlu,p", "");
		// Grouping columns 1 and 3 gives the source and result lists equal width, and column 5
		// holds the buttons.
		cont.setColumnGroups(new int[][] { { 1, 3 } });

		DefaultFormBuilder contentBuilder = new DefaultFormBuilder(cont);

		contentBuilder.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// A span of 5 covers all three columns plus both gap columns.
		contentBuilder.append(nameLabel, 5);
		contentBuilder.nextLine();
		contentBuilder.appendSeparator("Selected Algorithm");
		contentBuilder.appendRow("top:p");
		contentBuilder.nextLine();

		contentBuilder.append(descriptionView, 3);
		contentBuilder.append(detailsButton);

		contentBuilder.nextLine();
		contentBuilder.appendSeparator("Data");
		contentBuilder.nextLine();

		contentBuilder.append("Sources");
		contentBuilder.append("Results");
		contentBuilder.appendRow("top:p");
		contentBuilder.nextLine();
		contentBuilder.append(new JScrollPane(sourceList));
		contentBuilder.append(new JScrollPane(resultList));
		contentBuilder.append(viewButton);

		contentBuilder.nextLine();
		contentBuilder.appendSeparator("Job Status");
		contentBuilder.nextLine();
		contentBuilder.append(statusPanel, 5);
		// The glue row absorbs spare height so the content stays at the top. nextLine(2) steps
		// past it so the button bar lands at the bottom.
		contentBuilder.appendGlueRow();
		contentBuilder.nextLine(2);

		// button bar:

		ButtonBarBuilder bbuilder = new ButtonBarBuilder();
		// Glue before the gridded button pushes Run to the right edge.
		bbuilder.addGlue();
		bbuilder.addGriddedButtons(new JButton[] { this.run });

		contentBuilder.append(bbuilder.getPanel(), 5);

		setLayout(new BorderLayout());
		add(contentBuilder.getPanel(), BorderLayout.CENTER);

		this.revalidate();
		this.repaint();

	}
}

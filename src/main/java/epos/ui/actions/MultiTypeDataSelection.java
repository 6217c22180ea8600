/*
 * Shows a panel for building a set of data nodes, with a workspace browser on the left and the
 * chosen nodes on the right. init builds both lists over the workspace, rooting the browser at the
 * wizard's "project" node when there is one. The Add action copies selected browser entries that
 * pass isValid and are not already chosen, and Remove deletes the selected chosen entries.
 * setFilter sets what isValid accepts, and getSelection returns the chosen nodes.
 * getConfigurationComponent must run before getSelection or getSelectionSize, because the lists
 * are only created in init.
 */
package epos.ui.actions;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import epos.qnode.QNode;
import epos.qnode.SProjectQNode;
import epos.qnode.WorkspaceManager;
import epos.qnode.ui.WorkspaceListCellRenderer;
import epos.qnode.ui.WorkspaceListModel;
import epos.ui.util.MouseHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MultiTypeDataSelection extends JPanel implements DataSelection {

	/**
	 * Right-hand list of chosen nodes, backed by a DefaultListModel; it is created in init and
	 * replaced on each rebuild.
	 */
	protected JList trees;

	/**
	 * When null, isValid accepts any QNode; otherwise an object must be an instance of one of
	 * these classes.
	 */
	private Class[] filter;

	protected WorkspaceListModel model;

	protected JList workspaceList;

	/**
	 * Adds the selected node from the workspace view to the data set.
	 */
	protected Action add = new AbstractAction("Add") {

		public void actionPerformed(ActionEvent e) {
			Object o[] = workspaceList.getSelectedValues();
			if (o == null || o.length <= 0) {
				return;
			}
			for (Object element : o) {
				if (isValid(element) && !((DefaultListModel) trees.getModel()).contains(element)) {
					((DefaultListModel) trees.getModel()).addElement(element);
				}
			}
			workspaceList.clearSelection();
		}
	};

	/**
	 * Removes the selected nodes from the data set of the workspace.
	 */
	protected Action rem = new AbstractAction("Remove") {

		public void actionPerformed(ActionEvent e) {
			Object o[] = trees.getSelectedValues();
			if (o == null || o.length <= 0) {
				return;
			}
			for (Object element : o) {
				((DefaultListModel) trees.getModel()).removeElement(element);
			}
		}
	};

	/**
	 * Initializes the Panel.
	 */
	private void init(Map wizardDataMap) {
		// removeAll and fresh list instances mean that each call to getConfigurationComponent
		// starts with an empty chosen list.
		removeAll();

		SProjectQNode project = (SProjectQNode) wizardDataMap.get("project");
		workspaceList = new JList();

		model = new WorkspaceListModel(WorkspaceManager.getInstance(WorkspaceManager.class).getWorkspace());

		workspaceList.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// A left double-click on exactly one selected entry moves the browser into that
				// entry through model.moveTo, then clears the selection; with zero or several
				// selected entries the click is ignored.
				if (MouseHelper.isLeftClick(e)) {
					Object[] selected = workspaceList.getSelectedValues();
					if (selected.length > 1) {
						return;
					}
					if (selected.length == 0) {
						return;
					}

					if (e.getClickCount() == 2) {
						model.moveTo(selected[0]);
						e.consume();
						workspaceList.clearSelection();
					}
				}
			}

		});

		workspaceList.setModel(model);
		workspaceList.setCellRenderer(new WorkspaceListCellRenderer());
		// Add is enabled only when every selected entry passes isValid; an empty selection leaves
		// good true and so also enables it.
		workspaceList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				Object[] ret = workspaceList.getSelectedValues();
				boolean good = true;
				for (Object element : ret) {
					if (!isValid(element)) {
						good = false;
						break;
					}
				}
				setSelectionValid(good);
			}

		});
		if (project != null) {
			model.setRoot(project);
		}

		workspaceList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
			}

		});

		trees = new JList(new DefaultListModel());
		trees.setCellRenderer(new WorkspaceListCellRenderer());
		// Remove is enabled as soon as any chosen entry is selected.
		trees.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (trees.getSelectedIndex() >= 0) {
					rem.setEnabled(true);
				}
			}

		});

		JLabel label = new JLabel("Select multiple data sets from the available set of data.");

		// These local buttons shadow the action fields; this.add and this.rem refer to the actions
		// that the buttons wrap.
		JButton add = new JButton(this.add);
		add.setFocusable(false);
		JButton rem = new JButton(this.rem);
		rem.setFocusable(false);

		JPanel workspaceComp = new JPanel(new BorderLayout());
		workspaceComp.add(new JLabel("Sources"), BorderLayout.NORTH);
		workspaceComp.add(new JScrollPane(workspaceList), BorderLayout.CENTER);

		JPanel treesComp = new JPanel(new BorderLayout());
		treesComp.add(new JLabel("Selected Data"), BorderLayout.NORTH);
		treesComp.add(new JScrollPane(trees), BorderLayout.CENTER);

		JSplitPane split = new JSplitPane();
		split.setLeftComponent(workspaceComp);
		split.setRightComponent(treesComp);
		// The later call fixes the divider at 200 pixels from the left.
		split.setDividerLocation(0.5);
		split.setBorder(null);
		split.setDividerLocation(200);

		// The rows hold the label, the split pane (which takes the spare height) and the button
		// bar, with Add on the left and Remove on the right.
		setLayout(new FormLayout("2dlu,f:d:g,2dlu", "2dlu, p,4dlu,f:d:g,2dlu,p,2dlu"));
		CellConstraints cc = new CellConstraints();
		ButtonBarBuilder bb = new ButtonBarBuilder();
		bb.addGridded(add);
		bb.addGlue();
		bb.addGridded(rem);

		add(label, cc.xy(2, 2));
		add(split, cc.xy(2, 4));
		add(bb.getPanel(), cc.xy(2, 6));
	}

	protected void setSelectionValid(boolean good) {
		if (good) {
			add.setEnabled(true);
		} else {
			add.setEnabled(false);
		}
	}

	public JComponent getConfigurationComponent(Map wizardDataMap) {
		init(wizardDataMap);
		return this;
	}

	public Map getSelection() {
		// Casts each chosen entry to QNode in list order; three chosen entries give a
		// three-element array under the key "data".
		QNode[] ret = new QNode[trees.getModel().getSize()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (QNode) trees.getModel().getElementAt(i);
		}
		Map map = new HashMap();
		map.put("data", ret);
		return map;
	}

	public int getSelectionSize() {
		return trees.getModel().getSize();
	}

	public String validateSelection() {
		// Returns a message when fewer than two entries are chosen, so a single chosen tree is
		// rejected here.
		if (trees.getModel().getSize() < 2) {
			return "Select more than one tree";
		} else {
			return null;
		}
	}

	/**
	 * With a filter, null classes are skipped and the object passes if its class is assignable to
	 * any remaining one; a filter {QNode} accepts every QNode subclass, and an empty array rejects
	 * everything.
	 */
	public boolean isValid(Object selObj) {
		if (filter != null) {
			boolean valid = false;
			for (Class element : filter) {
				if (element != null) {
					if (element.isAssignableFrom(selObj.getClass())) {
						valid = true;
						break;
					}
				}
			}
			if (!valid) {
				return false;
			}
		} else {
			if (!(selObj instanceof QNode)) {
				return false;
			}
		}

		return true;
	}

	public void setFilter(Class[] filter) {
		this.filter = filter;
	}

}

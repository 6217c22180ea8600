// Small stand-in for the Swing wizard library (org.netbeans.spi.wizard), written for this project from its callers.
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * The modal dialog that runs a Wizard: Back, Next, Finish and Cancel, the problem of the current
 * page, then a progress bar while a deferred result works, and its summary.
 */
class WizardDialog extends JDialog implements ActionListener, Runnable, ResultProgressHandle {

	private static final int PAGES = 0, RUNNING = 1, ENDED = 2;

	private final Wizard wizard;
	private final Map map = new HashMap();
	private List<WizardPage> path = new ArrayList<WizardPage>();
	/** The wizard of the last pages of the path; its producer makes the result. */
	private Wizard tail;
	private int index;
	private int phase = PAGES;
	private Object result;

	private final JButton back = new JButton("< Back");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private final JButton cancel = new JButton("Cancel");
	private final JLabel title = new JLabel();
	private final JLabel problem = new JLabel(" ");
	private final JPanel center = new JPanel(new BorderLayout());
	private final JProgressBar bar = new JProgressBar();

	WizardDialog(Wizard wizard, Map settings) {
		setModal(true);
		this.wizard = wizard;
		if (settings != null)
			map.putAll(settings);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton b : new JButton[] { back, next, finish, cancel }) {
			b.addActionListener(this);
			buttons.add(b);
		}
		JPanel south = new JPanel(new BorderLayout());
		south.add(problem, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		problem.setForeground(java.awt.Color.RED);
		title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		center.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
		getContentPane().add(title, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Only the sidebar image is shown here, whereas the library's side panel also lists the
		// wizard's steps.
		Object image = UIManager.get("wizard.sidebar.image");
		if (image instanceof Image)
			getContentPane().add(new JLabel(new ImageIcon((Image) image)), BorderLayout.WEST);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel.doClick();
			}
		});
		showPage(wizard.pages[0]);
		pack();
		setLocationRelativeTo(null);
	}

	Object result() {
		setVisible(true);
		return result;
	}

	/** Shows a page, first taking the path of pages that belongs to its step. */
	private void showPage(WizardPage page) {
		path = new ArrayList<WizardPage>(Arrays.asList(wizard.pages));
		tail = wizard;
		Wizard more = wizard.branch == null ? null : wizard.branch.getWizardForStep(page.id, map);
		if (more != null) {
			tail = more;
			for (WizardPage p : more.pages)
				if (!path.contains(p))
					path.add(p);
		}
		for (WizardPage p : path)
			p.join(map, this);
		index = path.indexOf(page);
		title.setText(page.description);
		center.removeAll();
		center.add(page);
		page.enter();
		center.revalidate();
		center.repaint();
	}

	/** Follows the problem of the current page. */
	public void run() {
		if (phase != PAGES)
			return;
		WizardPage page = path.get(index);
		problem.setText(page.problem == null ? " " : page.problem);
		back.setEnabled(index > 0);
		next.setEnabled(page.problem == null && index < path.size() - 1);
		finish.setEnabled(page.problem == null && index == path.size() - 1);
	}

	public void actionPerformed(ActionEvent e) {
		WizardPage page = path.get(index);
		if (e.getSource() == back) {
			showPage(phase == ENDED ? page : path.get(index - 1));
			phase = PAGES;
			cancel.setText("Cancel");
			run();
		} else if (e.getSource() == next) {
			if (page.allowNext(page.id, map, wizard) != WizardPanelNavResult.REMAIN_ON_PAGE)
				showPage(path.get(index + 1));
		} else if (e.getSource() == finish) {
			finish();
		} else {
			if (phase == PAGES && tail.producer != null && !tail.producer.cancel(map))
				return;
			for (WizardPage p : path)
				p.listener = null;
			dispose();
		}
	}

	private void finish() {
		final Object r;
		try {
			r = tail.producer == null ? map : tail.producer.finish(map);
		} catch (WizardException ex) {
			problem.setText(ex.getMessage());
			return;
		}
		if (!(r instanceof DeferredWizardResult)) {
			end(r);
			return;
		}
		phase = RUNNING;
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		problem.setText(" ");
		bar.setIndeterminate(true);
		bar.setStringPainted(true);
		bar.setString("");
		center.removeAll();
		JPanel p = new JPanel(new BorderLayout());
		p.add(bar, BorderLayout.NORTH);
		center.add(p);
		center.revalidate();
		center.repaint();
		new Thread("wizard result") {
			public void run() {
				((DeferredWizardResult) r).start(map, WizardDialog.this);
			}
		}.start();
	}

	private void end(Object r) {
		result = r;
		for (WizardPage p : path)
			p.listener = null;
		dispose();
	}

	public void setProgress(final String description, final int current, final int total) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				bar.setIndeterminate(false);
				bar.setMaximum(total);
				bar.setValue(current);
				bar.setString(description);
			}
		});
	}

	public void finished(final Object r) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (!(r instanceof Summary)) {
					end(r);
					return;
				}
				phase = ENDED;
				result = ((Summary) r).result;
				title.setText("Summary");
				center.removeAll();
				center.add(new JScrollPane(((Summary) r).component));
				center.revalidate();
				center.repaint();
				cancel.setText("Close");
			}
		});
	}

	public void failed(final String message, final boolean canGoBack) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				phase = ENDED;
				bar.setIndeterminate(false);
				problem.setText(message);
				back.setEnabled(canGoBack);
				cancel.setText("Close");
			}
		});
	}
}

/*
 * Main application frame and its startup sequence. The constructor registers itself as the static
 * instance and attaches a status listener, either stdout or the splash Screener. It then sets up
 * resources, preferences and the workspace in that order, reporting progress through setStatus,
 * and builds the docking desktop and menus on the event dispatch thread. Status events pass
 * through an EventListenerList. Closing the window runs cleanUp on a background thread, which
 * shuts down the plugin manager, stores the window geometry that initGUI restores on the next
 * start, and exits. Nested actions wrap the preferences dialog and project file commands.
 */
package epos.ui;

import epos.algo.status.StatusChangedEvent;
import epos.algo.status.StatusChangedListener;
import epos.algo.status.StatusProvider;
import epos.gui.util.components.Screener;
import epos.qnode.WorkspaceManager;
import epos.qnode.io.TempFileHandler;
import epos.ui.docking.DockViewManager;
import epos.ui.menu.MenuActionManager;
import epos.ui.util.FileDialogs;
import epos.ui.util.JConfigurationPanel;
import epos.ui.util.ResourceManager;
import epos.ui.util.preferences.PreferenceHandler;
import epos.util.OSChecker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.java.plugin.PluginLifecycleException;

/**
 * Main UI for EPOS desktop application.
 * 
 * 
 */
public class EposUI extends JFrame implements StatusProvider {

	/**
	 * Set at the very start of the constructor, so getInstance returns this frame even while the
	 * rest of initialization is still running.
	 */
	private static EposUI instance;

	private static final int DISPLAYERRORS = 0;
	public static boolean DELEGATE_STDSTREAMS = false;

	public static final String NAME = "Epos";

	protected static Logger log = Logger.getLogger(EposUI.class);

	/**
	 * Created lazily by addStatusChangedListener. While it is null, setStatus and
	 * fireStatusChangedEvent return without doing anything.
	 */
	protected EventListenerList listenerList;

	public EposUI() {
		this(null);
	}

	public EposUI(final Screener screener) {
		super(NAME);
		
		// Assigned before any listener or stage runs. Code reached from the constructor can
		// therefore find the frame via getInstance.
		EposUI.instance = this;
		
		// Initialize and active StatusListeners FIRST
		// such that they can provide user information about current actions
		if (screener == null) {
			this.addStatusChangedListener(new StdOutStatusListener());
		} else {
			this.addStatusChangedListener(new ScreenerStatusListener(screener));
		}

		// Progress is a fraction of one: 0.1, 0.3, 0.8 and 1 mark the four stages. setStatus posts
		// each event to the event queue, so on the event dispatch thread they are delivered only
		// after the current task ends.
		setStatus(0.1, "Initialize Resources...");
		initResources();
		
		setStatus(0.3, "Initialize Preferences...");
		initPreferences();
		
		setStatus(0.80, "Initialize Workspace...");
		initWorkspace();
		
		setStatus(1, "Initialize GUI...");
		// The GUI is built after the workspace setup has returned. The Screener is disposed only
		// after setVisible, so the splash stays up until the main frame shows.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initGUI();
				setVisible(true);
				if (screener != null)
					screener.dispose();
			}
		});
	}

	//#################################
	// INITIATE ALL RESOURCES
	protected void initResources() {
		setIconImage(ResourceManager.getImage("/icons/fishIcon16.png"));

		if (OSChecker.isMacOSX()) { // only load OSX appHandler if we are using Mac OSX
			try {
				UIManager uiManager = UIManager.getInstance(UIManager.class);
				// A PluginLifecycleException is logged with its stack trace, and startup continues
				// without the Mac plugin.
				uiManager.getManager().activatePlugin("epos.ui.macos");
			} catch (PluginLifecycleException e) {
				log.error("Failed loading Mac OSX ApplicationHandler");
				e.printStackTrace();
			}
		}
	}
	
	//#################################
	// INITIATE USER PREFERENCES
	
	protected void initPreferences() {
		// The returned handler is discarded. The call just obtains the shared PreferenceHandler
		// before initWorkspace reads from it.
		PreferenceHandler.getInstance();
	}
	
	//#################################
	// INITIATE WORKSPACE
	protected void initWorkspace() {
		String workspaceDir = null;
		boolean workspaceExists = false;
		
		// load workspace from System Properties or user Preferences
		if (System.getProperty("epos.workspace.dir") != null) {
			// The system property takes precedence over the stored EposWorkspace preference. For
			// example, -Depos.workspace.dir=/ws is used even when a preference is stored.
			workspaceDir = System.getProperty("epos.workspace.dir");
		} else if (PreferenceHandler.getInstance().get("EposWorkspace", null) != null) {
			workspaceDir = PreferenceHandler.getInstance().get("EposWorkspace", null);
		}

		if (workspaceDir != null) {
			File file = new File(workspaceDir);
			// A path counts as usable only if it exists, is a directory and is writable. Failing
			// any of these sends the user to the wizard.
			workspaceExists = (file.canWrite() && file.isDirectory() && file.exists());  
		}
		

		if (workspaceDir == null || !workspaceExists) {
			// The wizard proposes .epos-workspace in the user's home directory. A null result logs
			// an error and ends the process with status 1.
			File dir = WorkspaceWizard.showWorkspaceWizard(this, new File(System.getProperty("user.home"), ".epos-workspace"));
			workspaceDir = dir != null ? dir.getAbsolutePath() : null;
			if (workspaceDir == null) {
				handleErrorMsg("Could not initialize the workspace, quiting...");
				System.exit(1);
			}
		}

		// finally set the WorkspaceDirectory
		WorkspaceManager wsManager = WorkspaceManager.getInstance(WorkspaceManager.class);
		wsManager.setWorkspaceDir(new File(workspaceDir));

		// The chosen directory is saved as the preference for the next start, even when it came
		// from the system property.
		PreferenceHandler.getInstance().put("EposWorkspace", workspaceDir);
		
		// use the workspace data directory for temporary files
		// and add a FileLogger for logging
		TempFileHandler.setTempDir(new File(workspaceDir + File.separator + "data"));
		try {
			// append is false, so Epos.log is truncated on every start. The pattern writes the
			// date, thread, padded level, logger name and message. If the file cannot be opened,
			// only a line on stderr reports it and startup goes on.
			FileAppender fileAppender = new FileAppender(new PatternLayout(
					"%d [%t] %-5p %c %m%n"), workspaceDir + File.separator
					+ "Epos.log", false);
			Logger.getRootLogger().addAppender(
					fileAppender);
			log.info("Started FileLogger");
		} catch (IOException ex) {
			System.err.println("Error while writing log file");
		}
		
		// initiate the workspace
		wsManager.getWorkspace();
	}


	//#################################
	// INITIATE GUI
	protected void initGUI() {
		// The default close is disabled so that closing the window only calls close(). close()
		// stores the geometry and exits from its own thread.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				close();
			}
		});
		
		// Restore previous geometry
		int screenX = PreferenceHandler.getInstance().getInt("ScreenX", 0);
		int screenY = PreferenceHandler.getInstance().getInt("ScreenY", 0);
		this.setSize(PreferenceHandler.getInstance().getInt("ScreenWidth", 800),
					 PreferenceHandler.getInstance().getInt("ScreenHeight",  600));
		this.setLocation(screenX, screenY);
		
		DockViewManager viewManager = DockViewManager.getInstance(DockViewManager.class);
		// The DockViewManager desktop replaces the whole content pane.
		setContentPane(viewManager.getDesktop());
		
		initMenu();
	}

	protected void initMenu() {
		MenuActionManager manager = MenuActionManager.getInstance(MenuActionManager.class);
		JMenuBar menuBar = manager.createMenu();
		// A missing View menu is only logged, and the rest of the menu setup continues.
		JMenu menu = manager.getMenuByName("View");
			
		if (menu != null) {
			DockViewManager viewManager = DockViewManager.getInstance(DockViewManager.class);
			viewManager.setMenu(menu);
		} else {
			log.error("Unable to find \"View\" menu");
		}
	
		if (OSChecker.isMacOSX()) { 
			//*********************** OSX
			// remove Quit button from File Menu - presented by the OS anyway
			JMenu fileMenu = manager.getMenuByName("File");
			Component[] components = fileMenu.getMenuComponents();
			JMenuItem quitItem = null;
			// Looks for the File menu item whose text is exactly "Quit" and stops at the first
			// match. Separators and other non-item components are skipped.
			for (int i=0; i < components.length; i++) {
				if (components[i] instanceof JMenuItem) {
					String name = ((JMenuItem) components[i]).getText();
					if (name.equals("Quit")) {
						quitItem = (JMenuItem) components[i];
						break;
					}
				}
			}
			if (quitItem != null) {
				fileMenu.remove(quitItem);
			}
		} else {
			//*********************** (Windows/Linux)
			// add an about screen
			JMenu help = manager.getMenuByName("Help");
			JMenuItem about = new JMenuItem("About");
			about.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					(new About()).setVisible(true);
				}
			});
			help.add(about);
		}

		// Installed only after the Quit item is removed or the About item is added, so the bar
		// shows the final menus.
		setJMenuBar(menuBar);
	}

	/** 
	 * Shows the configuration dialog for the preferences. Its tree starts at a root panel that
	 * holds no settings of its own.
	 */
	protected void showConfigurationDialog() {
		// load and save do nothing, and getTreeNode returns a new childless node each time. The
		// tree therefore holds only this root panel.
		final JConfigurationPanel p = new JConfigurationPanel() {
			public void load(Preferences preferences) {
			}

			public void save(Preferences preferences) {
			}

			public TreeNode getTreeNode() {
				return new DefaultMutableTreeNode(this);
			}

			public String toString() {
				return "Preferences";
			}
		};
		p.load(PreferenceHandler.getInstance().getPreferences());
		JSplitPane splitter = new JSplitPane();
		JTree tree = new JTree(p.getTreeNode());

		// Listen for when the selection changes.
		tree.getSelectionModel().addTreeSelectionListener(
				new TreeSelectionListener() {
					public void valueChanged(TreeSelectionEvent e) {
						// Each tree node carries a JConfigurationPanel as its user object.
						// Selecting a node puts that panel on the right side of the splitter.
						JConfigurationPanel pl = (JConfigurationPanel) ((DefaultMutableTreeNode) e
								.getNewLeadSelectionPath()
								.getLastPathComponent()).getUserObject();
						splitter.setRightComponent(pl);
					}
				});

		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean sel, boolean expanded, boolean leaf,
					int row, boolean hasFocus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(
						tree, value, sel, expanded, leaf, row, hasFocus);
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				// A panel that supplies an icon shows it on its tree node. Otherwise the default
				// renderer icon stays.
				if (node.getUserObject() instanceof JConfigurationPanel) {
					Icon icon = ((JConfigurationPanel) node.getUserObject())
							.getIcon();
					if (icon != null) {
						label.setIcon(icon);
					}
				}
				return label;
			}
		});

		JPanel pane = new JPanel(new BorderLayout());

		splitter.setLeftComponent(new JScrollPane(tree));
		splitter.setRightComponent(p);
		pane.add(splitter, BorderLayout.CENTER);

		// The options are JButtons, so JOptionPane adds them as they are. The listeners below
		// close the dialog themselves.
		Object[] options = new JButton[2];
		options[0] = new JButton("Ok");
		options[1] = new JButton("Cancel");

		final JOptionPane op = new JOptionPane(new Object[] { pane },
				JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
				options, null);
		final JDialog d = op.createDialog(this, "Configure");

		// o[0] is the Ok button and o[1] the Cancel button, in the order they were created above.
		Object[] o = op.getOptions();
		((JButton) o[0]).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// save the configuration changes made in the
				// configuration panel into the preference storage
				p.save(PreferenceHandler.getInstance().getPreferences());
				d.dispose();
			}
		});
		((JButton) o[1]).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel closes the dialog without writing anything to the preferences.
				d.dispose();
			}
		});

		d.setResizable(true);
		// The dialog is not modal, so setVisible returns at once and the main frame stays usable.
		// Changes are written only when Ok is pressed.
		d.setModal(false);
		d.setVisible(true);
	}

	/**
	 * Logs an error message.
	 * 
	 * param msg The error message
	 */
	public void handleErrorMsg(String msg) {
		// Only logs the message; nothing is shown to the user. In initWorkspace it is followed by
		// System.exit.
		log.error(msg);
	}

	public void close() {
		// close always passes true, so the process ends after cleanup.
		cleanUp(true);
	}

	protected void cleanUp(boolean exit) {
		cleanUp(exit, null);
	}

	/** Shuts down the plugins, stores the window geometry and optionally exits **/
	protected void cleanUp(final boolean exit, String reason) {
		// The plugin manager is shut down first, then the frame bounds are read and stored under
		// the keys initGUI reads.
		Runnable task = new Runnable() {
			public void run() {
				UIManager uiManager = UIManager.getInstance(UIManager.class);
				uiManager.getManager().shutdown();

				// Store last screen geometry data in preference storage
				Rectangle bounds = EposUI.this.getBounds();

				PreferenceHandler.getInstance().putInt("ScreenX", bounds.x);
				PreferenceHandler.getInstance().putInt("ScreenY", bounds.y);
				PreferenceHandler.getInstance().putInt("ScreenWidth", bounds.width);
				PreferenceHandler.getInstance().putInt("ScreenHeight", bounds.height);

				if (exit) {
					EposUI.this.dispose(); // close the frame
					System.exit(0); // force a shutdown
				}
			}
		};

		// The task runs on a new thread, so close returns immediately. Disposal and exit happen on
		// that thread.
		Thread thrd = new Thread(task);
		thrd.start();
	}

	/**
	 * Adds a listener for status changes.
	 */

	public void addStatusChangedListener(StatusChangedListener listener) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		// EventListenerList keeps duplicates, so a listener added twice is notified twice.
		listenerList.add(StatusChangedListener.class, listener);
	}

	public void removeStatusChangedListener(StatusChangedListener listener) {
		if (listenerList != null)
			listenerList.remove(StatusChangedListener.class, listener);
	}

	/**
	 * Notify all listeners that have registered interest for notification on
	 * this event type, except the source of the event.
	 * 
	 * @see EventListenerList
	 */
	public void fireStatusChangedEvent(StatusChangedEvent evt) {
		if (listenerList == null)
			return;
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == StatusChangedListener.class) {
				// A null event is ignored, and a listener equal to the event's source is skipped.
				// Events from setStatus use this frame as their source.
				if (evt != null && !evt.getSource().equals(listeners[i + 1])) {
					((StatusChangedListener) listeners[i + 1]).updateStatus(evt);
				}
			}
		}
	}

	public void setStatus(double progress, String msg) {
		if (listenerList == null){
			return;
		}

		// The event is built on the calling thread but fired through invokeLater. Listeners
		// therefore run on the event dispatch thread, in the order the calls were made.
		final StatusChangedEvent evt = new StatusChangedEvent(this);
		evt.setMessage(msg);
		evt.setValue(progress);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EposUI.this.fireStatusChangedEvent(evt);
			}
		});
	}

	public void showPreferences() {
		showConfigurationDialog();
	}

	// //////////////////////////////
	// Action classes
	// //////////////////////////////
	class PreferenceAction extends AbstractAction {
		public PreferenceAction() {
			putValue(NAME, "Preferences");
			putValue(SMALL_ICON, ResourceManager.getIcon("icon.app.preferences"));
			putValue(SHORT_DESCRIPTION, "Configuration Dialog");
			// The shortcut is the Constants shortcut mask plus Shift plus S.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
					Constants.SHORTCUTKEYMASK | InputEvent.SHIFT_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent ev) {
			showConfigurationDialog();
		}
	}

	public class RemoveAction extends AbstractAction {
		public RemoveAction() {
			putValue(NAME, "Delete Project");
			putValue(SMALL_ICON, ResourceManager
					.getIcon("icon.file.delete"));
			putValue(SHORT_DESCRIPTION, "Remove Selected Project");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W,
					Constants.SHORTCUTKEYMASK));
		}

		public void actionPerformed(ActionEvent ev) {
		}
	}

	class SaveAction extends AbstractAction {
		public SaveAction() {
			putValue(NAME, "Save Project");
			putValue(SMALL_ICON, ResourceManager.getIcon("icon.file.save"));
			putValue(SHORT_DESCRIPTION, "Export Selected Project");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
					Constants.SHORTCUTKEYMASK));
		}

		public void actionPerformed(ActionEvent ev) {
		}

		public void save(File file) {
		}

		/**
		 * save is called only when the dialog returns a file. A null return leaves everything
		 * unchanged.
		 */
		public void saveAs() {
			File file = FileDialogs.showSaveDialog(EposUI.this);
			if (file != null) {
				save(file);
			}
		}
	}

	/**
	 * Inherits save and saveAs from SaveAction. Its constructor overwrites the name, icon,
	 * description and accelerator the parent set.
	 */
	class SaveAsAction extends SaveAction {
		public SaveAsAction() {
			super();
			putValue(NAME, "Save Project as...");
			putValue(SMALL_ICON, ResourceManager.getIcon("icon.file.saveas"));
			putValue(SHORT_DESCRIPTION, "Export Selected Project");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S,
					Constants.SHORTCUTKEYMASK
							| InputEvent.SHIFT_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent ev) {
			saveAs();
		}
	}

	class LoadAction extends AbstractAction {
		public LoadAction() {
			putValue(NAME, "Load Project...");
			putValue(SMALL_ICON, ResourceManager.getIcon("icon.file.open"));
			putValue(SHORT_DESCRIPTION, "Load Project into current Workspace");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O,
					Constants.SHORTCUTKEYMASK));
		}

		public void actionPerformed(ActionEvent ev) {
			// let the user pick the files to load
			File[] files = FileDialogs.showOpenDialog(EposUI.this);

			// A null result and an empty selection are both treated as nothing to load.
			if ((files != null) && (files.length > 0)) {

				for (int i = 0; i < files.length; i++) {
				}
			}
		}
	}
	
	/**************************** Initialize streams *************************/
	/** 
	 * Redirects standard output and error through the logger
	 * before they are printed
	 */
	public static void initStreams() {
		// System.out and System.err are read here, before setOut and setErr replace them, so the
		// wrappers hold the original streams. Stdout output is tagged INFO and stderr output
		// ERROR.
		PrintStream n_out = new PrintStream(new FilteredStream(System.out, log, FilteredStream.Level.INFO));
		PrintStream n_err = new PrintStream(new FilteredStream(System.err, log, FilteredStream.Level.ERROR));
		System.setOut(n_out);
		System.setErr(n_err);
	}

	public static EposUI getInstance() {
		// Returns null until an EposUI constructor has started.
		return EposUI.instance;
	}
}

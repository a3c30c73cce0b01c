/*
 * Edits a service's input values in a tree, then hands them to a RunWorker for a plain or debug
 * run. RunOrAbortAction.startRun stores the worker in runner and the dialog in the static
 * instance. finishRun undoes that setup, hides the debugger menus again, and shows output or an
 * error. The shared state field, set by the action buttons before they start, cancel or release a
 * run, decides how finishRun ends. During a debug run the dialog is hidden and the application's
 * menu bar carries debugger menus and buttons at fixed indices, which setDebugMode and the refresh
 * methods swap in place.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.runtime.server.JettyServerController;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.Colors;
import com.ralvano.support.Log;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class RunDialog extends JDialog {
	/**
	 * Non-null only from startRun until finishRun, so it marks an active run; isRunActive and
	 * confirmAbort test it.
	 */
	static RunDialog instance;
	SlpService service;
	SlpFieldContainer inputContainer;
	JTree tree;
	ValueEditorPanel dataPanel;
	ActionButton clearButton;
	ActionButton storeButton;
	ActionButton retrieveButton;
	ActionButton setButton;
	/**
	 * The three dialog buttons are built during field initialisation, before the constructor body,
	 * with this as both owner and closing dialog.
	 */
	DialogCloseButton runButton = new RunOrAbortAction(this, this, "Run");
	DialogCloseButton debugButton = new StepOrAbortDialogAction(this, this, "Debug", null);
	DialogCloseButton closeButton = new AbortRunDialogAction(this, this, "Close", null);
	/**
	 * Null when no run is in progress; RunOrAbortAction.shouldClose uses that to choose between
	 * starting and aborting.
	 */
	RunWorker runner;
	DebugState state;
	/**
	 * True once startRun has put the debugger items into the menu bar; setDebugMode and the
	 * refresh methods do nothing until then.
	 */
	boolean menusInstalled;
	/**
	 * When true, slots 14 to 20 hold the disabled versions of the debugger buttons and the
	 * animated abort button.
	 */
	boolean debugMode;
	/**
	 * Kept statically so finishRun can detach each listener from its menu before replacing the
	 * menu with a label.
	 */
	static MenuListener breakpointsMenuListener;
	static MenuListener stoppagesMenuListener;
	static MenuListener serviceStackMenuListener;
	
	public static RunDialog getInstance() {
		return instance;
	}
	
	
	public static boolean isRunActive() {
		if (instance != null) {
			return true;
		}
		
		return false;
	}
	
	
	public final SlpService getService() {
		return service;
	}
	
	
	public final RunWorker getRunner() {
		return runner;
	}
	
	
	public final DebugState getState() {
		return state;
	}
	
	
	public final void setState(DebugState state) {
		this.state = state;
	}

	
	// static
	
	public static boolean confirmAbort() {
		RunDialog dlg;
		
		// With no active run this returns true without asking. On Yes the state becomes
		// AbortingRunDialog, so finishRun disposes the dialog instead of showing output. Any other
		// answer reselects the current service in the palette and returns false.
		if ((dlg = instance) != null) {
			Slurp slurp;
			RunWorker runner;
			
			slurp = Slurp.getInstance();
			runner = dlg.runner;
			
			switch (SlurpUtils.confirm(slurp, "Abort run?", false)) {
				case Yes:
					dlg.state = DebugState.AbortingRunDialog;
					runner.cancel(true);
					break;
					
				default:
					slurp.getWorkspace().selectInPalette(slurp.getSelectedService());
					return false;
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * A non-null message reports a failed run. Otherwise runOutput, testId, nDone and nError go to
	 * a new OutputDialog.
	 */
	public final void finishRun(
			long testId,
			RunData runOutput,
			String message,
			int nDone,
			int nError) {
		
		Slurp slurp;

		slurp = Slurp.getInstance();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Called while menusInstalled is still true, so the live debugger buttons go back into
		// slots 14 to 20 before a debug run's cleanup below turns them into labels.
		setDebugMode(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		clearButton.setEnabled(true);
		storeButton.setEnabled(true);
		retrieveButton.setEnabled(true);
		setButton.setEnabled(true);
		runner = null;
		// Cleared before updateMenuState so the menu state is recomputed with no active run.
		instance = null;
		slurp.updateMenuState();
		DebugState.setDebugTargets(null, null, null);
		
		for (SlpService s : slurp.getConfig().getServices()) {
			s.setRunContext(null);
		}
		
		closeButton.setEnabled(true);
		
		// Only the Run button path uses NotDebug and AbortingRun, so any other state means a debug
		// run. A plain run clicked from Run has state NotDebug and takes the else branch,
		// restoring the Run label.
		if (state != DebugState.NotDebug && state != DebugState.AbortingRun) {
			runButton.setEnabled(true);
			debugButton.setText("Debug");
			
			if (menusInstalled) {
				JMenuBar mBar;
				
				// Each slot is removed and an empty label is put back at the same index. That
				// keeps the later indices valid and restores the layout addPlaceholderMenus
				// created.
				mBar = slurp.getJMenuBar();
				((JMenu) mBar.getComponent(10)).
					removeMenuListener(breakpointsMenuListener);
				
				mBar.remove(10);
				mBar.add(new JLabel(""), 10);
				
				((JMenu) mBar.getComponent(11)).
					removeMenuListener(stoppagesMenuListener);
				
				mBar.remove(11);
				mBar.add(new JLabel(""), 11);
				
				((JMenu) mBar.getComponent(12)).
					removeMenuListener(serviceStackMenuListener);
				
				mBar.remove(12);
				mBar.add(new JLabel(""), 12);
				
				mBar.remove(14);
				mBar.add(new JLabel(""), 14);
				
				mBar.remove(16);
				mBar.add(new JLabel(""), 16);
				
				mBar.remove(18);
				mBar.add(new JLabel(""), 18);
				
				mBar.remove(20);
				mBar.add(new JLabel(""), 20);
				
				mBar.doLayout();
				menusInstalled = false;
			}
		} else {
			runButton.setText("Run");
			debugButton.setEnabled(true);
		}

		// Aborts from confirmAbort or from debugging close the dialog without output, and the
		// early return skips the setVisible below.
		if (state == DebugState.AbortingRunDialog || state == DebugState.AbortingDebug) {
			dispose();
			slurp.refreshService();
			return;
		}
		
		slurp.showService(service, false);
		Log.flush();
		
		// Aborted runs reach here without a message or output dialog; a completed run shows either
		// the error text or the results.
		if (state.isAborting() == false) {
			if (message != null) {
				SlurpUtils.showWrappedMessage("Service completed with error: '" + message + "'");
			} else {
				SlpFieldContainer ofc;
				Point p;
		
				ofc = service.findOutputOperation().getInputContainer();
				p = SlurpUtils.offsetPoint(getLocation());
				
				new OutputDialog(
						slurp, 
						p,
						ofc,
						runOutput,
						testId,
						nDone,
						nError);
			}
		}
		
		// A debug run hid the dialog in startRun, so this shows it again.
		setVisible(true);
	}

	
	/**
	 * Builds the editor for the service selected at construction time. The grid puts the label and
	 * tree in columns 0 to 1, the value editor in column 2 across rows 0 and 1, and both button
	 * rows in row 2.
	 */
	public RunDialog(final Slurp slurp) {
		super(
				slurp, 
				"Run '" + slurp.getSelectedService().getName() + "'",
				true);

		this.service = slurp.getSelectedService();
		setLayout(new GridBagLayout());
		slurp.getConfig().reset();
		slurp.getCurrentView().repaint();
		
		add(
			new JLabel("Inputs:"), 
			new GridBagConstraints(
				0, 0, 
				2, 1, 
				0, 0, 
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				SlurpUtils.defaultInsets(), 
				0, 0));
		
		inputContainer = service.getInputFieldContainer();
		// The tree is first built from the input container's empty data, then its model is
		// replaced by the service's saved data when there is any.
		tree = inputContainer.toData().buildTree(inputContainer);
		SlpData data = service.getData();
		
		if (data != null) {
			tree.setModel(data.buildTree(inputContainer).getModel());
		}
		
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		ServerTools.refreshTree(tree, (Component) null);
		SlurpUtils.registerTooltip(tree);
		tree.setCellRenderer(new DataTreeCellRenderer(true, true));
		tree.addMouseListener(new TreePopupAdapter(this));

		JScrollPane sp = new JScrollPane(
				tree, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setPreferredSize(new Dimension(600, 300));
		
		add(
				sp,
				new GridBagConstraints(
						0, 1, 
						2, 1, 
						1, 1, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, 
						SlurpUtils.defaultInsets(), 
						0, 0));
		
		dataPanel = new ValueEditorPanel(true, false);

		add(
				dataPanel,
				new GridBagConstraints(
						2, 0, 
						1, 2, 
						0, 0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.BOTH, 
						SlurpUtils.zeroInsets(), 
						0, 0));

		clearButton = new ReloadTreeAction(this, "Clear");
		storeButton = new OpenTestDataAction(this, "Store");
		retrieveButton = new NewTestDataAction(this, "Retrieve");
		setButton = new ImportTestDataAction(this, "Set");
		
		JPanel p = new JPanel();
		p.add(new TreeButtonPanel(tree, this));
		clearButton.setToolTipText("Clear test data");
		p.add(clearButton);
		storeButton.setToolTipText("Store test data");
		p.add(storeButton);
		retrieveButton.setToolTipText("Retrieve test data");
		p.add(retrieveButton);
		setButton.setToolTipText("Set test data from JSON/XML");
		p.add(setButton);
		
		add(
				p, 
				new GridBagConstraints(
						0, 2, 
						1, 1, 
						0, 0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						SlurpUtils.zeroInsets(), 
						0, 0));
		
		p = new JPanel();
		p.add(runButton);
		p.add(debugButton);
		p.add(closeButton);
		
		JLabel browserLabel = new JLabel("Run in browser");
		HashMap<TextAttribute, Object> attributes = new HashMap<>();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		browserLabel.setFont(browserLabel.getFont().deriveFont(attributes));
		
		// Container inputs cannot be flattened into the query string runInBrowser builds, so the
		// link only gets a mouse listener when no input field is a container.
		if (!inputContainer.hasContainerField()) {
			browserLabel.addMouseListener(new RunInBrowserAdapter(this));
		} else {
			browserLabel.setForeground(Colors.mutedGrey);
			browserLabel.setToolTipText("Ony available for services with non-container input parameters");
		}
		
		p.add(browserLabel);
		
		add(
				p, 
				new GridBagConstraints(
						1, 2, 
						2, 1, 
						0, 0, 
						GridBagConstraints.CENTER, 
						GridBagConstraints.NONE, 
						SlurpUtils.zeroInsets(), 
						0, 0));

		// The dialog is modal (the third super argument is true), so this setVisible blocks until
		// the dialog closes.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		slurp.centerDialog(this);
		setVisible(true);
	}
	
	
	/**
	 * A selection such as "abc", or no selection at all (parseInt of null also throws
	 * NumberFormatException), gives 0.
	 */
	public static int getSelectedInt(JComboBox<String> combo) {
		String text;
		
		text = (String) combo.getSelectedItem();

		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	
	public final JTree getTree() {
		return tree;
	}

	
	/**
	 * Clears the value editor because its node belonged to the old model. It then stores new
	 * SlpData built from the tree on the service, so the new values stay with it.
	 */
	public final void setTreeModel(TreeModel model) {
		tree.setModel(model);
		dataPanel.setTreeNode(tree, null);
		service.setData(new SlpData(tree));
		repaint();
	}

	
	/**
	 * Depth-first search from the root. It returns the first node whose field is required and has
	 * neither a value nor a default, or null when nothing required is missing.
	 */
	final DefaultMutableTreeNode findMissingRequiredInput() {
		DefaultTreeModel dtm;

		dtm = (DefaultTreeModel) tree.getModel();
		return findMissingRequiredChild(
				(DefaultMutableTreeNode) dtm.getRoot());
	}

	
	/**
	 * Each child's user object must be an SlpData.DataNode. The required check runs before
	 * descending, so a missing required container is reported before its own fields are looked at.
	 */
	private DefaultMutableTreeNode findMissingRequiredChild(DefaultMutableTreeNode dmtn) {
		for (int i = 0; i < dmtn.getChildCount(); i++) {
			DefaultMutableTreeNode c;
			SlpData.DataNode dn;
			SlpField f;
			
			c = (DefaultMutableTreeNode) dmtn.getChildAt(i);
			dn = ((SlpData.DataNode) c.getUserObject());
			f = dn.getField();
			SlpElement e = dn.getElement();
			
			if (e == null) {
				e = f.getDefaultValue();
			}

			if (f.isRequired()) {
				if (e == null) {
					return c;
				}
			}
				
			// For a list container each child of c is one entry, and each entry is searched as the
			// parent of its fields. For example, entries e1 and e2 lead to searches of e1's
			// children, then e2's. A plain container is itself the parent of its fields.
			if (f.isContainerField()) {
				if (f.isList()) {
					for (int j = 0; j < c.getChildCount(); j++) {
						DefaultMutableTreeNode gc;
						
						gc = findMissingRequiredChild(
								(DefaultMutableTreeNode) c.getChildAt(j));
						
						if (gc != null) {
							return gc;
						}
					}
				} else {
					DefaultMutableTreeNode gc;
					
					gc = findMissingRequiredChild(c);
					
					if (gc != null) {
						return gc;
					}
				}
			}
		}

		return null;
	}


	/**
	 * Expands the path to the node and scrolls it into view so startRun can point the user at a
	 * missing value.
	 */
	final void revealNode(DefaultMutableTreeNode dmtn) {
		TreePath tp;
		
		tp = new TreePath(dmtn.getPath());
		tree.expandPath(tp);
		tp = new TreePath(dmtn.getPath());
		tree.scrollPathToVisible(tp);
		tree.repaint();
	}



	/**
	 * BINARY values must be byte arrays and are Base64 encoded. Any other value must be non-null
	 * and uses its toString.
	 */
	static String valueToString(Object value, FieldType ft) {
		if (ft == FieldType.BINARY) {
			return SlurpUtils.base64Encode((byte[]) value);
		} else {
			return value.toString();
		}
	}
	
	
	// placeholders, later replaced by the debugger menus and actions
	public static void addPlaceholderMenus(JMenuBar bar) {
		// Eleven labels, one for each index from 10 to 20 that the debugger code replaces. Only
		// indices 10 to 12 (menus) and 14, 16, 18 and 20 (buttons) are ever swapped; 13, 15, 17
		// and 19 stay empty labels.
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
		bar.add(new JLabel(""));
	}


	public final void setDebugMode(boolean debugMode) {
		JMenuBar mBar;
		
		// Outside a debug session this does nothing, and debugMode is not recorded.
		if (menusInstalled) {
			this.debugMode = debugMode;
			mBar = Slurp.getInstance().getJMenuBar();
			
			// True installs disabled step, breakpoint and continue buttons plus the animated
			// abort. False rebuilds the live buttons, whose enabled state is recomputed from the
			// current runner and breakpoints.
			if (debugMode) {
				mBar.remove(14);
				mBar.add(createDisabledSingleStepAction(), 14);
				
				mBar.remove(16);
				mBar.add(createDisabledRunToBreakpointAction(), 16);
				
				mBar.remove(18);
				mBar.add(createDisabledContinueAction(), 18);
				
				mBar.remove(20);
				mBar.add(createAnimatedAbortAction(), 20);
			} else {
				mBar.remove(14);
				mBar.add(createSingleStepAction(), 14);
				
				mBar.remove(16);
				mBar.add(createRunToBreakpointAction(), 16);
				
				mBar.remove(18);
				mBar.add(createContinueAction(), 18);
				
				mBar.remove(20);
				mBar.add(createAbortDebugAction(), 20);
			}
			
			mBar.doLayout();
		}
	}

	
	
	/**
	 * Rebuilds slot 14 so its enabled state follows the current runner and selected service; in
	 * debug mode it is always the disabled version.
	 */
	public final void refreshSingleStepItem() {
		if (menusInstalled) {
			JMenuBar mBar;
			
			mBar = Slurp.getInstance().getJMenuBar();
			mBar.remove(14);
			mBar.add((debugMode ? createDisabledSingleStepAction() : createSingleStepAction()), 14);
			mBar.doLayout();
		}
	}
	
	
	
	/**
	 * Rebuilds slot 16 so the breakpoint count is taken again; in debug mode it is always the
	 * disabled version.
	 */
	public final void refreshRunToBreakpointItem() {
		if (menusInstalled) {
			JMenuBar mBar;
			
			mBar = Slurp.getInstance().getJMenuBar();
			mBar.remove(16);
			mBar.add((debugMode ? createDisabledRunToBreakpointAction() : createRunToBreakpointAction()), 16);
			mBar.doLayout();
		}
	}


	
	/**
	 * Uses the service selected in the application now, not this dialog's service. It is enabled
	 * only when a run exists and the runner has a run for that service's run context, and the icon
	 * variant and tooltip follow that flag.
	 */
	final ActionButton createSingleStepAction() {
		Slurp slurp;
		ActionButton b;
		SlpService service;
		boolean enabled;
		ImageIcon icon;
		
		slurp = Slurp.getInstance();
		service = slurp.getSelectedService();
		enabled = (runner != null 
				&& runner.hasRunOf(service.getRunContext()));
		icon = SlurpUtils.
				loadIcon(
						"com/ralvano/ui/icons/misc", 
						"SingleStep", 
						enabled);
		b = new SingleStepAction(
				this, 
				icon,
				(enabled 
					? "Execute any stopped component in this service"
					: "No stopped components to execute in this service"),
				service);
		
		b.setEnabled(enabled);
		return b;
	}

	
	private ActionButton createDisabledSingleStepAction() {
		ActionButton b;
		ImageIcon icon;
		
		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "SingleStep", false);
		b = new DisabledSingleStepAction(this, icon, "Execute any stopped component in this service");

		b.setEnabled(false);
		return b;
	}

	
	/**
	 * Breakpoints are summed over all services in the config. A total of 0 gives a disabled button
	 * with the "none set" tooltip, and any total of 1 or more enables it.
	 */
	final ActionButton createRunToBreakpointAction() {
		Slurp slurp;
		ActionButton b;
		int nBreakpoints;
		boolean enabled;
		ImageIcon icon;

		slurp = Slurp.getInstance();

		nBreakpoints = 0;
		
		for (SlpService s : slurp.getConfig().getServices()) {
			nBreakpoints += s.countBreakpoints();
		}

		enabled = (nBreakpoints > 0);
		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "RunToBreakpoint", enabled);
		b = new RunToBreakpointAction(this, icon, (enabled ? "Run to a breakpoint" : "Run to a breakpoint, but none set"));
		
		b.setEnabled(enabled);
		return b;
	}



	private ActionButton createDisabledRunToBreakpointAction() {
		ActionButton b;
		ImageIcon icon;

		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "RunToBreakpoint", false);
		b = new DisabledRunToBreakpointAction(this, icon, "Run to a breakpoint");
		b.setEnabled(false);
		return b;
	}



	/**
	 * Always enabled, unlike the single-step and breakpoint buttons.
	 */
	final ActionButton createContinueAction() {
		ActionButton b;
		ImageIcon icon;
		
		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "ContinueWithoutDebug", true);
		b = new ResumeWithoutStopAction(this, icon, "Continue without debugging");
		return b;
	}

		
	private ActionButton createDisabledContinueAction() {
		ActionButton b;
		ImageIcon icon;
		
		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "ContinueWithoutDebug", false);
		b = new NoOpAction(this, icon, "Continue without debugging");
		b.setEnabled(false);
		return b;
	}

		
	final ActionButton createAbortDebugAction() {
		ActionButton b;
		ImageIcon icon;
		
		icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "AbortDebugging", true);
		b = new AbortDebugAction(this, icon, "Abort debugging");
		return b;
	}

	
	/**
	 * Uses an animated image and a separate action class from createAbortDebugAction.
	 */
	private ActionButton createAnimatedAbortAction() {
		ActionButton b;
		ImageIcon icon;
		
		icon = SlurpUtils.loadGif("com/ralvano/ui/icons/misc", "AnimatedAbortDebugging");
		b = new AbortDebugCopyAction(this, icon, "Abort debugging");
		return b;
	}
	
	
	final void showNodePopup(MouseEvent event) {
		TreePath tp;
		
		// Clicks outside any row show no popup.
		if ((tp = tree.getPathForLocation(event.getX(), event.getY())) != null) {
			DefaultMutableTreeNode node;
			TreePopupMenu menu;
			
			node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			menu = new TreePopupMenu(tree, node, dataPanel);
			menu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
	
	
	// shows the clicked node in the value editor, unless it is a container
	final void showNodeValue(MouseEvent event) {
		TreePath tp;
		DefaultMutableTreeNode node;
		Object userObject;
		
		// The editor is only given the node when the click hits a row whose user object is a
		// DataNode of a non-container field. Clicks on empty space or on containers clear it.
		if ((tp = tree.getPathForLocation(event.getX(), event.getY())) != null
				&& (userObject = (node = (DefaultMutableTreeNode) tp.getLastPathComponent())
						.getUserObject()) instanceof SlpData.DataNode
				&& ((SlpData.DataNode) userObject).getField().getType() != FieldType.CONTAINER) {
			dataPanel.setTreeNode(tree, node);
			return;
		}
		
		dataPanel.setTreeNode(tree, null);
	}
	
	
	// opens the service's web endpoint, with the inputs as query parameters
	final void runInBrowser(RunData data) {
		Slurp slurp;
		String webEndPoint;
		
		slurp = Slurp.getInstance();
		
		// A null or empty endpoint skips to the message at the end.
		if ((webEndPoint = service.getWebEndPoint()) != null && webEndPoint.length() != 0) {
			StringBuilder url;
			ServerConfig serverConfig;
			JettyServerController server;
			int nParams;
			
			if (!service.isEndpointsEnabled()) {
				SlurpUtils.showWrappedMessage("Web service endpoint not enabled for this service in Server>Configure");
				return;
			}
			
			url = new StringBuilder();
			
			// HTTP is preferred when both ports are enabled; HTTPS is used only when HTTP is off.
			if ((serverConfig = slurp.getConfig().getServerConfig()).isHttpEnabled()) {
				url.append("http://localhost:" + SettingsStore.getLocalServerHttpPort());
			} else {
				if (!serverConfig.isHttpsEnabled()) {
					SlurpUtils.showWrappedMessage("No web service ports enabled in menu Server>Configure");
					return;
				}
				
				url.append("https://localhost:" + SettingsStore.getLocalServerHttpsPort());
			}
			
			url.append("/" + webEndPoint + ".json");
			nParams = 0;
			
			for (SlpField f : inputContainer.getFields()) {
				RunElement element;
				
				if ((element = data.getElement(f.getName())) != null) {
					if (element instanceof RunNonListElement) {
						RunNonListElement single = (RunNonListElement) element;
						
						url.append(nParams++ == 0 ? "?" : "&");
						url.append(ServerTools.urlEncodeQuietly(f.getName())
								+ "="
								+ ServerTools.urlEncodeQuietly(valueToString(single.getValue(), f.getType())));
						continue;
					}
					
					// Any element that is not a RunNonListElement is cast to RunListElement.
					RunListElement list = (RunListElement) element;
					
					for (Object value : list.getValues()) {
						url.append(nParams++ == 0 ? "?" : "&");
						url.append(ServerTools.urlEncodeQuietly(f.getName())
								+ "="
								+ ServerTools.urlEncodeQuietly(valueToString(value, f.getType())));
					}
				}
			}
			
			// The local server is started if it is not up before the browser opens the URL.
			if (!(server = slurp.getServer()).isUp()) {
				server.start();
			}
			
			SlurpUtils.openInBrowser(url.toString());
			return;
		}
		
		SlurpUtils.showWrappedMessage("Web service endpoint not defined for this service in Server>Configure");
	}
	
}

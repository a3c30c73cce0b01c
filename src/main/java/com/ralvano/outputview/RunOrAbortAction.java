/*
 * The Run button. Clicking it starts a plain run when no runner exists, or marks AbortingRun and
 * cancels the current runner. shouldClose returns false in both cases, so the dialog stays open.
 * startRun is also the entry point for debug runs. It checks the inputs, either installs the
 * debugger menus or locks the dialog, then creates and executes the RunWorker.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.data.SlpData;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

final class RunOrAbortAction extends DialogCloseButton {
	private RunDialog owner;
	
	
	RunOrAbortAction(RunDialog owner, JDialog dialog, String text) {
		super(dialog, text, null);
		this.owner = owner;
	}

	
	/**
	 * The NotDebug state tells startRun to take the plain-run path and tells finishRun to restore
	 * the Run label.
	 */
	@Override
	public final boolean shouldClose() {
		RunWorker      runner;
		
		if ((runner = owner.getRunner()) == null) {
			owner.state = DebugState.NotDebug;
			startRun(owner);
		} else {
			owner.state = DebugState.AbortingRun;
			runner.cancel(true);
		}
	
		return false;
	}
	
	
	/**
	 * Starts a run in the owner's state: NotDebug from the Run button, SingleStepping from the
	 * Debug button.
	 */
	static void startRun(RunDialog owner) {
		RunWorker      runner;
		Slurp          slurp;
		SlpData        data;
		DefaultMutableTreeNode missing;
		
		slurp = Slurp.getInstance();
		// The config is reset and the data is taken from the tree before validation, so the
		// service keeps the edited values even if the run does not start.
		slurp.getConfig().reset();
		slurp.refreshService();
		data = new SlpData(owner.tree);
		owner.service.setData(data);
		
		// Returns before any button or menu changes, so runner stays null and the dialog is
		// unchanged.
		if ((missing = owner.findMissingRequiredInput()) != null) {
			owner.revealNode(missing);
			SlurpUtils.showWrappedMessage("Required data is missing");
			return;
		}
		
		slurp.getConfig().setModified(true);
		
		// A debug run hides the dialog so the user works in the main window; finishRun shows it
		// again.
		if (owner.state != DebugState.NotDebug) {
			JMenuBar mBar;
			
			owner.runButton.setEnabled(false);
			owner.debugButton.setText("Abort");
			owner.setVisible(false);
			
			// Menus are installed only once while menusInstalled stays true. Listeners go into
			// RunDialog's static fields so finishRun can remove them. Each slot is removed and
			// refilled at the same index, keeping later indices stable.
			if (owner.menusInstalled == false) {
				mBar = slurp.getJMenuBar();
				
				if (true) {
					JMenu breakpointsMenu;
					
					breakpointsMenu = new JMenu("Breakpoints");
					breakpointsMenu.setToolTipText("Debugger breakpoints");
					RunDialog.breakpointsMenuListener = new ServiceMenuListener(owner);
					breakpointsMenu.addMenuListener(RunDialog.breakpointsMenuListener);
					mBar.remove(10);
					mBar.add(breakpointsMenu, 10);
				}
				
				if (true) {
					JMenu stoppagesMenu;

					stoppagesMenu = new JMenu("Stoppages");
					stoppagesMenu.setToolTipText("Stopped components per service runner");
					RunDialog.stoppagesMenuListener = new RunServicesMenuListener(owner);
					stoppagesMenu.addMenuListener(RunDialog.stoppagesMenuListener);
					mBar.remove(11);
					mBar.add(stoppagesMenu, 11);
				}
				
				if (true) {
					JMenu serviceStackMenu;
					
					serviceStackMenu = new JMenu("Service Stack");
					serviceStackMenu.setToolTipText("Service stack of the current service runner");
					RunDialog.serviceStackMenuListener = new RuntimeInstanceMenuListener(owner);
					serviceStackMenu.addMenuListener(RunDialog.serviceStackMenuListener);
					mBar.remove(12);
					mBar.add(serviceStackMenu, 12);
				}
				
				mBar.remove(14);
				mBar.add(owner.createSingleStepAction(), 14);
				
				mBar.remove(16);
				mBar.add(owner.createRunToBreakpointAction(), 16);
				
				mBar.remove(18);
				mBar.add(owner.createContinueAction(), 18);
				
				mBar.remove(20);
				mBar.add(owner.createAbortDebugAction(), 20);
				
				mBar.doLayout();
				owner.menusInstalled = true;
				// False selects the live versions of the buttons in later setDebugMode and refresh
				// calls.
				owner.debugMode = false;
			}
		} else {
			// A plain run locks the dialog. DO_NOTHING_ON_CLOSE stops the window close control
			// from dismissing it mid-run, and finishRun restores DISPOSE_ON_CLOSE and the buttons.
			owner.runButton.setText("Abort");
			owner.debugButton.setEnabled(false);
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			owner.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			owner.clearButton.setEnabled(false);
			owner.storeButton.setEnabled(false);
			owner.retrieveButton.setEnabled(false);
			owner.setButton.setEnabled(false);
		}
		
		owner.closeButton.setEnabled(false);
		// The run input is the data converted with the input operation's output container.
		runner = new RunWorker(
				owner,
				data.toRunData(owner.service.findInputOperation().getOutputContainer()));
		
		// runner and instance are set before updateMenuState so the menus see an active run, then
		// the worker starts.
		owner.runner = runner;
		RunDialog.instance = owner;
		slurp.updateMenuState();
		runner.execute();
	}
}

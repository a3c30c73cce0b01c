/*
 * Builds the right-click menu for one component on a design canvas, choosing items from the
 * component's kind, its selected row and the debugger's state. Items that change the diagram are
 * disabled while a run is active. Debug items appear only when a debug session is in progress.
 */
package com.ralvano.component.meta;

import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.designer.editor.EditorContext;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ExecutionState;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schemagen.operations.ListOperationType;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a component panel. Its actions read the canvas and the component from it.
 */
public final class ComponentEditor extends JPopupMenu {
	final DesignCanvas canvas;
	final SlpComponent component;

	public ComponentEditor(final DesignCanvas canvas, final SlpComponent component, final Point location) {
		this.canvas = canvas;
		this.component = component;
		final RunDialog runDialog = RunDialog.getInstance();
		// Read once when the menu is built, so a run that starts while the menu is open does not
		// disable its items.
		boolean idle = !RunDialog.isRunActive();

		// Every kind except a comment gets the breakpoint toggle.
		if (component.getComponentInfo() != ComponentInfo.COMMENT) {
			this.add(new JMenuItem(new ToggleBreakpointAction(this, runDialog)));
		}

		// The selected sort key, filter or test of the panel is the one the items act on; -1 means
		// the menu was opened outside the rows.
		if (component instanceof SlpListOperation && ((SlpListOperation) component).getValue() >= 0) {
			SlpListOperation op = (SlpListOperation) component;
			if (op.getOperationType() == ListOperationType.SORT) {
				this.add(new SortMenu(this));
			} else if (op.getOperationType() == ListOperationType.FILTER && op.getFilters().size() > 0) {
				int index = op.getValue();
				// Up is offered except on the first row and Down except on the last. For example,
				// with three filters and index 2, only Up and Remove appear.
				if (index > 0) {
					this.add(new JMenuItem(new MoveConditionUpAction(this, index))).setEnabled(idle);
				}
				if (index < op.getFilters().size() - 1) {
					this.add(new JMenuItem(new MoveConditionDownAction(this, index))).setEnabled(idle);
				}
				this.add(new JMenuItem(new RemoveConditionAction(this, index))).setEnabled(idle);
			}
		} else if (component instanceof SlpControl) {
			SlpControl control = (SlpControl) component;
			int index = control.getValue();
			// -1 is the else branch, which cannot be moved or removed.
			if (index >= 0 && index < control.getConditionalFlows().size()) {
				if (index > 0) {
					this.add(new JMenuItem(new MoveTestUpAction(this, index))).setEnabled(idle);
				}
				if (index < control.getConditionalFlows().size() - 1) {
					this.add(new JMenuItem(new MoveTestDownAction(this, index))).setEnabled(idle);
				}
				this.add(new JMenuItem(new RemoveTestAction(this, index))).setEnabled(idle);
			}
		}

		// While debugging: the data of this component's run, or run to it.
		if (runDialog != null && runDialog.getState() != DebugState.NotDebug) {
			// With a run of this component, its data can be viewed. Without one, run-to-here is
			// offered only when the service has a run context.
			final ComponentRunner run = runDialog.getRunner().findRunOfComponent(component);
			if (run != null) {
				// Inputs are viewable even before the component runs, but outputs only once it has
				// executed.
				boolean waiting = run.getState() != ExecutionState.Executed;
				// A for-each operation's data is wrapped in a ForEach list.
				boolean forEach = component instanceof SlpOperation && ((SlpOperation) component).isForEach();
				if (component.getInputContainer() != null) {
					this.add(new JMenuItem(new ViewInputsAction(this, run.getInputData(), component.getInputContainer(),
							true, waiting, forEach)));
				}
				if (component.getOutputContainer() != null && !waiting) {
					this.add(new JMenuItem(new ViewInputsAction(this, run.getComponentData(), component.getOutputContainer(),
							false, false, forEach)));
				}
			} else if (canvas.getService().getRunContext() != null) {
				JMenuItem runToHere = new JMenuItem("Run to here");
				runToHere.addActionListener(e -> runDialog.getRunner().runToHere(canvas.getService().getRunContext(), component));
				this.add(runToHere);
			}
		}

		// The Inputs component gets no input mapping and the Outputs component no output mapping.
		// Output mapping also requires an SlpOperation.
		if (component.getInputContainer() != null && component.getComponentInfo() != ComponentInfo.INPUTS) {
			JMenuItem mapInputs = new JMenuItem("Map Inputs");
			mapInputs.addActionListener(e -> new MappingEditor(canvas.getService(), location,
					EditorContext.ofInputsMapping(component), false));
			this.add(mapInputs).setEnabled(idle);
		}
		if (component instanceof SlpOperation && component.getOutputContainer() != null
				&& component.getComponentInfo() != ComponentInfo.OUTPUTS) {
			JMenuItem mapOutputs = new JMenuItem("Map Outputs");
			mapOutputs.addActionListener(e -> new MappingEditor(canvas.getService(), location,
					EditorContext.ofOutputsMapping((SlpOperation) component), false));
			this.add(mapOutputs).setEnabled(idle);
		}

		// Input and output components cannot be deleted.
		if (!component.isInputOrOutput()) {
			JMenuItem delete = new JMenuItem("Delete");
			delete.addActionListener(e -> {
				// The panel is found by identity with this component, and the loop stops at the
				// first match.
				for (ComponentPanel panel : canvas.getComponentLayer().getItems()) {
					if (panel.getComponent() == component) {
						canvas.removeComponent(panel);
						canvas.restoreOriginal();
						break;
					}
				}
			});
			this.addSeparator();
			this.add(delete).setEnabled(idle);
		}
	}
}

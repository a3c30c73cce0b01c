package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpListOperation;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Button that applies the editor's changes to the service.
 */
final class ApplyChangesAction extends RunButton {
	private MappingEditor editor;

	/**
	 * Ctor.
	 * @param dialog The owning dialog
	 * @param owner Mapping editor
	 */
	ApplyChangesAction(final MappingEditor owner, final DialogPanel dialog, final String string, final String image) {
		super(dialog, string, null);
		editor = owner;
	}

	@Override
	public boolean shouldRun() {
		// If the user declines, nothing is applied and false is returned.
		if (!RunDialog.confirmAbort()) {
			return false;
		}
		Slurp slurp = Slurp.getInstance();
		SlpConfig config = slurp.getConfig();
		// Child i of each tree root must stand for operations[i] or components[i]. The trees and
		// the arrays are built in the same order.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) editor.leftTree.getModel().getRoot();
		boolean outputsChanged = false;
		for (int i = 0; i < editor.sourceOperations.length; i++) {
			SlpOperation o = editor.sourceOperations[i];
			// Edits are applied to the service component with the same id. The flag is false with
			// output containers and true with input containers.
			SlpComponent c = editor.service.findComponent(o.getId());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			SlpFieldContainer container = o.getOutputContainer();
			if (container != null) {
				// Populate from tree(s) by inspecting the tree
				container.loadFromTree(node);
				// Now propagate these changes to the underlying operation
				c.updateForFields(o, false);
			}
			if (o.getComponentInfo() == ComponentInfo.INPUTS) {
				// Update the current models
				editor.service.propagateRerunnerInputs(container);
				// Update all of the invocation models using this one
				config.setInvokerContainer(editor.service.getId(), true, container);
				// This is passed to getDependentServices below, to pick which dependent services
				// are rechecked.
				outputsChanged = true;
			}
		}
		root = (DefaultMutableTreeNode) editor.rightTree.getModel().getRoot();
		for (int i = 0; i < editor.sourceComponents.length; i++) {
			SlpComponent c = editor.sourceComponents[i];
			ComponentInfo info = c.getComponentInfo();
			SlpComponent comp = editor.service.findComponent(c.getId());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			SlpFieldContainer container = c.getInputContainer();
			if (container != null) {
				// Populate from tree(s) by inspecting the tree
				container.loadFromTree(node);
				// Now propagate these changes to the underlying operation
				comp.updateForFields(c, true);
				// The service's list is cleared and refilled rather than replaced, so holders of
				// that list see the new names.
				if (info == ComponentInfo.LIST) {
					// Copy the selected field names
					SlpListOperation o = (SlpListOperation) comp;
					SlpListOperation oo = (SlpListOperation) c;
					o.getSelectedFieldNames().clear();
					o.getSelectedFieldNames().addAll(oo.getSelectedFieldNames());
				}
			}
			if (info == ComponentInfo.OUTPUTS) {
				// Update all of the execution models using this one
				config.setInvokerContainer(editor.service.getId(), false, container);
				outputsChanged = true;
			}
			// FLOWDATA operations go the other way: the service definition refreshes the local
			// fields.
			if (c.getComponentType() == SlpComponentType.OPERATION) {
				if (info == ComponentInfo.FLOWDATA) {
					// Update local container from underlying definition
					((SlpFlowDataOperation) comp).syncOutputFields();
				} else {
					container = c.getOutputContainer();
					if (container != null) {
						// Update underlying definition from local model
						comp.updateForFields(c, false);
					}
				}
				((SlpOperation) comp).setForEach(((SlpOperation) c).isForEach() ? Boolean.TRUE : null);
			}
		}
		// Update mappings etc.
		if (!editor.serviceMode) {
			// Bypass this logic if read-only view
			for (SlpOperation o : editor.sourceOperations) {
				// Flows not found in the service by id are skipped.
				for (SlpDataFlow flow : o.getDataFlows()) {
					SlpDataFlow f = editor.service.findDataFlowById(flow.getId());
					if (f != null) {
						f.copyMappingsFrom(flow);
					}
				}
			}
			for (SlpComponent c : editor.sourceComponents) {
				// Component flows are the edited service's flows into the component, not the
				// component's own.
				for (SlpDataFlow flow : editor.editedService.getIncomingDataFlows(c.getId(), true)) {
					SlpDataFlow f = editor.service.findDataFlowById(flow.getId());
					if (f != null) {
						f.copyMappingsFrom(flow);
					}
				}
			}
			// Clear 'needs checking' state
			SlpDataFlow[] flows = MappingEditor.findDataFlows(editor.service, editor.sourceOperations, editor.sourceComponents);
			// The needs-checking flag is reset only after mappings are copied, and only when the
			// view is editable.
			for (SlpDataFlow flow : flows) {
				flow.setNeedsChecking(null);
			}
		}
		// The integrity check and the refresh still run for read-only views.
		config.checkIntegrity(Boolean.FALSE,
			config.getDependentServices(editor.service.getId(), Boolean.valueOf(outputsChanged)), false);
		// Refresh the current view
		slurp.getCurrentView().connectAll();
		slurp.getCurrentView().restoreOriginal();
		ReferenceColumnListener.refresh();
		return true;
	}
}

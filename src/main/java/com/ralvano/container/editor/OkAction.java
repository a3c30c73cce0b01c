/*
 * OK button for the container editor that writes the working copy back into the live service.
 * shouldRun first asks RunDialog.confirmAbort, then loads the tree into the copy's container,
 * updates the live component from it and copies data flow mappings matched by id. Depending on
 * input or output mode and the component info, it also updates the config's invoker container,
 * output fields, list selections or the forEach flag. It ends with an integrity check of dependent
 * services and a refresh of the current view and references, returning true.
 */
package com.ralvano.container.editor;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpListOperation;

import javax.swing.tree.DefaultMutableTreeNode;

final class OkAction extends RunButton {
   private ContainerEditor editor;

   OkAction(ContainerEditor e, DialogPanel d, String label, String icon) {
      super(d, label, null);
      editor = e;
   }

   @Override
   public final boolean shouldRun() {
      // Returning false stops the OK action without touching the live service.
      if (!RunDialog.confirmAbort())
         return false;

      Slurp slurp = Slurp.getInstance();
      SlpConfig config = slurp.getConfig();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)editor.tree.getModel().getRoot();
      // The container node that buildLayout placed as the only child of the hidden root.
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(0);
      // Tree edits go into the copy's container first, then into the live component for the edited
      // side.
      editor.container.loadFromTree(child);
      editor.component.updateForFields(editor.editComponent, editor.input);
      ComponentInfo info = editor.editComponent.getComponentInfo();
      boolean rerunners = false;
      if (editor.input) {
         // Incoming flows of the copied component are matched to live flows by id; a flow with no
         // live match is skipped.
         for (SlpDataFlow flow : editor.editService.getIncomingDataFlows(editor.editComponent.getId(), true)) {
            SlpDataFlow df = editor.service.findDataFlowById(flow.getId());
            if (df != null) {
               df.copyMappingsFrom(flow);
            }
         }
         // For an OUTPUTS component the edited input container becomes the service's invoker
         // container, and dependents are checked as rerunners.
         if (info == ComponentInfo.OUTPUTS) {
            config.setInvokerContainer(editor.service.getId(), false, editor.container);
            rerunners = true;
         }
         else if (editor.editComponent.getComponentType() == SlpComponentType.OPERATION) {
            // FLOWDATA operations derive their outputs from the inputs, so the live operation
            // re-syncs them instead of copying the output container.
            if (info == ComponentInfo.FLOWDATA) {
               ((SlpFlowDataOperation)editor.component).syncOutputFields();
            }
            else {
               // editor.container now points at the copy's output container, which is also pushed
               // into the live component when present.
               editor.container = editor.editComponent.getOutputContainer();
               if (editor.container != null) {
                  editor.component.updateForFields(editor.editComponent, false);
                  if (info == ComponentInfo.LIST) {
                     SlpListOperation op = ((SlpListOperation)editor.component);
                     SlpListOperation op2 = ((SlpListOperation)editor.editComponent);
                     // The live list operation's selected field names are replaced wholesale by
                     // the copy's.
                     op.getSelectedFieldNames().clear();
                     op.getSelectedFieldNames().addAll(op2.getSelectedFieldNames());
                  }
               }
            }
            ((SlpOperation)editor.component).setForEach(((SlpOperation)editor.editComponent).isForEach() ? Boolean.TRUE : null);
         }
      }
      else {
         // Output mode: each data flow of the copied operation replaces the mappings of the live
         // flow with the same id.
         for (SlpDataFlow flow : ((SlpOperation)editor.editComponent).getDataFlows()) {
            SlpDataFlow df = editor.service.findDataFlowById(flow.getId());
            if (df != null) {
               df.copyMappingsFrom(flow);
            }
         }
         // For an INPUTS component the edited container is propagated to rerunner inputs and
         // stored as the service's invoker container.
         if (editor.editComponent.getComponentInfo() == ComponentInfo.INPUTS) {
            editor.service.propagateRerunnerInputs(editor.container);
            config.setInvokerContainer(editor.service.getId(), true, editor.container);
            rerunners = true;
         }
      }
      // Dependent services of the edited service are checked, with the rerunners flag set by
      // either INPUTS or OUTPUTS branch above.
      config.checkIntegrity(Boolean.FALSE, config.getDependentServices(editor.service.getId(), rerunners), false);
      // The current view is restored and reconnected, and reference columns refreshed, so the view
      // shows the updated service.
      slurp.getCurrentView().restoreOriginal();
      slurp.getCurrentView().connectAll();
      ReferenceColumnListener.refresh();
      return true;
   }
}

/*
 * Edits the input or output field container of one component in a dialog, working on a deep copy
 * of the service so that nothing live changes until OK. The constructor calls buildLayout, which
 * copies the service, snapshots the chosen container and builds a tree whose single top node is
 * that container. Tree panel callbacks report edits through reload, which marks the editor
 * modified and enables OK; OkAction then copies the edits back. On each activation onActivate
 * compares the live component with the snapshot and rebuilds everything when they differ, or
 * closes the editor if the component was removed.
 */
package com.ralvano.container.editor;

import com.ralvano.Slurp;
import com.ralvano.editor.field.FieldCellRenderer;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.editor.field.TreeEditorPanel;
import com.ralvano.editor.field.TreeHost;
import com.ralvano.editor.field.TreeView;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.function.SlpFunction;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ContainerEditor extends DialogPanel
   implements TreeView, TreeHost, TreeSelectionListener {
   /**
    * service and component are the live objects; editService and editComponent are the working
    * copy, and container belongs to editComponent.
    */
   SlpService service;
   SlpComponent component;
   SlpService editService;
   SlpComponent editComponent;
   SlpFieldContainer container;
   /** Copy of the edited container taken when the layout was built, compared against the component's
    * current container to determine if the editor's layout should be re-created. */
   private SlpFieldContainer originalContainer;
   /**
    * Chooses the input container over the output one; it also mirrors the tree and makes the
    * output side read-only.
    */
   boolean input;
   JTree tree;
   private TreeEditorPanel panel;
   private boolean modified;
   /**
    * OkAction writes the copy back into the live service; buildLayout disables it until reload is
    * called.
    */
   private RunButton okButton = new OkAction(this, this, "Ok", null);
   private RunButton cancelButton = new RunButton(this, "Cancel", null);

   public ContainerEditor(SlpService s, SlpComponent c, Point p, boolean input) {
      super();
      setLayout(new GridBagLayout());
      service = s;
      component = c;
      this.input = input;
      buildLayout();
      setPreferredSize(new Dimension(800, 500));
      Slurp.placeComponentAt(this, p);
   }

   private void buildLayout() {
      // A fresh copy on every build, so a rebuild discards unsaved edits and Cancel leaves the
      // live service untouched; the component is found in the copy by the live id.
      editService = SlurpUtils.deepCopy(service);
      editComponent = editService.findComponent(component.getId());
      container = input ? editComponent.getInputContainer() : editComponent.getOutputContainer();
      // Snapshot taken before any edit; onActivate compares it with the live container to detect
      // changes made elsewhere.
      originalContainer = SlurpUtils.deepCopy(container);
      modified = false;
      container.setComponent(editComponent);

      // The container node sits under a hidden root, and OkAction reads it back as root child 0,
      // so the root must keep exactly this one child.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(container);
      container.populateTree(node, false, !input);
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      root.add(node);
      tree = new JTree(root);
      tree.setRootVisible(false);
      tree.setShowsRootHandles(true);
      // Input trees read right to left; the button panel below is anchored EAST in that case to
      // match.
      if (input) {
         tree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }
      ServerTools.refreshTree(tree, (Component) null);
      tree.setCellRenderer(new FieldCellRenderer(editService, input));
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
      tree.addTreeSelectionListener(this);
      tree.addMouseListener(new EditorMouseListener(this));
      SlurpUtils.registerTooltip(tree);

      JScrollPane sp = new JScrollPane(tree);
      sp.setPreferredSize(new Dimension(600, 400));
      // Only the tree's scroll pane has weights 1,1, so it takes all extra space; the editor panel
      // spans the first two rows on the right.
      add(sp, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
            SlurpUtils.zeroInsets(), 0, 0));
      
      panel = new TreeEditorPanel(this, false);
      add(panel, new GridBagConstraints(1, 0, 1, 2, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SlurpUtils.zeroInsets(), 0, 0));
      
      TreeButtonPanel bPanel = new TreeButtonPanel(tree, this);
      add(bPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, input ? GridBagConstraints.EAST : GridBagConstraints.WEST,
            GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
      // The panel toolbar receives key events typed in the tree.
      tree.addKeyListener(panel.getToolbar());

      JPanel bp = new JPanel();
      bp.add(okButton);
      okButton.setEnabled(false);
      bp.add(cancelButton);
      add(bp, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            SlurpUtils.defaultInsets(), 0, 0));
   }

   @Override
   public final void onActivate() {
      // The component was removed from the live service, so the close is deferred to the event
      // thread and the checks below are skipped.
      if (service.findComponent(component.getId()) == null) {
         SwingUtilities.invokeLater(new CloseEditorTask(this));
         return;
      }
      SlpFieldContainer current = input ? component.getInputContainer() : component.getOutputContainer();
      // A rebuild is needed when the live container no longer matches the snapshot, when an
      // operation's forEach flag differs from the copy's, or when an input container has an
      // unknown constant id.
      boolean layoutChange = !SlpFieldContainer.containersMatch(originalContainer, current, true);
      if (!layoutChange && component.getComponentType() == SlpComponentType.OPERATION) {
         if (((SlpOperation)component).isForEach() != ((SlpOperation)editComponent).isForEach()) {
            layoutChange = true;
         }
      }
      if (!layoutChange && input && container.hasUnknownConstId()) {
         layoutChange = true;
      }
      if (layoutChange) {
         // removeAll and buildLayout re-copy the service, which drops pending edits and resets
         // modified to false.
         removeAll();
         revalidate();
         buildLayout();
         repaint();
      }
   }

   @Override
   public final boolean canClose() {
      // Yes saves by clicking OK, No closes without saving, and any other answer returns false so
      // the editor stays open.
      if (modified) {
         switch (SlurpUtils.confirm(Slurp.getInstance(), "Container has been modified. Save?", true)) {
            case Yes:
               okButton.doClick();
               break;
            case No:
               break;
            default:
               return false;
         }
      }
      return true;
   }

   @Override
   public final String getTitle() {
      return SlurpUtils.componentLabel(editComponent, input, true);
   }

   @Override
   public final JTree getTree() {
      return tree;
   }

   @Override
   public final MappingEditor getPopupMenu() {
      return null;
   }

   @Override
   public final SlpComponent componentAt(TreePath p) {
      // Any path maps to the copied component in input mode; output mode never yields one.
      return input ? editComponent : null;
   }

   @Override
   public final boolean hasSelection() {
      return input;
   }

   @Override
   public final boolean isMappingEnabled() {
      return false;
   }

   @Override
   public final void removeAllMappings() {
   }

   @Override
   public final boolean hasMappings() {
      return false;
   }

   @Override
   public final boolean isEditable() {
      // Input containers are always editable; an output container is editable only when the
      // component info is INPUTS or OUTPUTS.
      return !(!input && editComponent.getComponentInfo() != ComponentInfo.INPUTS &&
            editComponent.getComponentInfo() != ComponentInfo.OUTPUTS);
   }

   @Override
   public final boolean isReadOnly() {
      return !input;
   }

   @Override
   public final TreeEditorPanel getPanel() {
      return panel;
   }

   @Override
   public final void reload() {
      // Callback from the tree panel after an edit; it marks the editor modified so canClose asks
      // to save and OK becomes usable.
      modified = true;
      okButton.setEnabled(true);
   }

   @Override
   public final void setExpanded(boolean expand) {
      // Collapsing resets the copied component's field spec; expanding an output container updates
      // each of the operation's data flows against the copy and then prepares its flows.
      if (!expand) {
         GenericFieldSpec.resetComponent(editComponent, editService, tree, null);
      }
      else if (!input) {
         for (SlpDataFlow flow : ((SlpOperation)editComponent).getDataFlows()) {
            flow.update(editService);
         }
         editService.prepareFlows();
      }
   }

   @Override
   public final void showPopup(SlpFunction function, Point p) {
   }

   @Override
   public final void setMultiSelect(boolean multi) {
      if (multi) {
         // Switching to multi-select re-prepares the copy's flows; switching off does nothing.
         editService.prepareFlows();
      }
   }

   @Override
   public final void valueChanged(TreeSelectionEvent e) {
      // Keeps the editor panel in step with the current tree selection.
      panel.refreshTree(tree, false);
      repaint();
   }

   @Override
   public final void selectNode(DefaultMutableTreeNode node, String value) {
      SlpField field = (SlpField)node.getUserObject();
      // Read-only fields are left alone; otherwise flows in the copy that refer to this field's
      // path are renamed to the new value, with container fields treated as constants.
      if (!field.isReadOnly()) {
         boolean constant = field.isContainerField();
         editService.renameFlowReferences(ServerTools.buildFieldPath(node), value, input, constant, editComponent);
      }
   }
}

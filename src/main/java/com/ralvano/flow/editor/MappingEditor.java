/*
 * A Swing dialog panel that edits the field mappings in the data flows between operation outputs,
 * shown in the left tree, and component inputs, shown in the right tree, all on a deep copy of the
 * given service. In service mode it builds no flows and no overlay, and it turns mapping off.
 * buildEditor takes the copy and sorted snapshots of the operations, components and flows. reload
 * marks the copy dirty and enables Ok. Each time the editor is activated, onActivate compares the
 * live service with those snapshots and schedules a refresh or a close. Tree, scroll and popup
 * listeners keep the active tree, the current OperationComponentPair and the editor panel in step.
 */
package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.EditorContext;
import com.ralvano.designer.editor.EditorKind;
import com.ralvano.editor.field.FieldCellRenderer;
import com.ralvano.editor.field.TreeEditorPanel;
import com.ralvano.editor.field.TreeHost;
import com.ralvano.editor.field.TreeNodePopupMenu;
import com.ralvano.editor.field.TreeView;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class MappingEditor extends DialogPanel implements TreeView, TreeHost, AdjustmentListener, TreeExpansionListener, TreeSelectionListener {
    /**
     * The service as passed in, which is never edited here; onActivate reads the live state from
     * it, and rebuild copies it again.
     */
    SlpService service;
    private EditorContext context;
    /**
     * When true, no flows or overlay are built, isMappingEnabled returns false, and pair is built
     * without a flow.
     */
    boolean serviceMode;

    /**
     * Deep copies taken at build time, in y-position order; onActivate compares the live
     * operations and components with these, index by index.
     */
    private SlpOperation[] operationCopies;
    private SlpComponent[] componentCopies;
    /**
     * Deep copy of flows taken right after they are found; onActivate checks the live flows
     * against it with isEquivalentTo.
     */
    private SlpDataFlow[] savedFlows;

    /**
     * Deep copy of service; every edit in the editor goes to this object, not to service.
     */
    SlpService editedService;
    /**
     * Sorted by y position; with several operations, operationFor assumes that flows[i] belongs to
     * sourceOperations[i].
     */
    SlpOperation[] sourceOperations;
    SlpComponent[] sourceComponents;
    SlpDataFlow[] flows;
    /**
     * The operation and component that edits currently apply to; it is replaced on tree selection,
     * parameter selection and popup.
     */
    OperationComponentPair pair;

    MappingOverlay overlay;
    JLayeredPane layers;
    TreesPanel treesPanel;
    JTree leftTree;
    JScrollPane leftScroll;
    JTree rightTree;
    JScrollPane rightScroll;
    /**
     * Always leftTree or rightTree; it decides editability, read-only state and which scroll pane
     * gets the highlighted border.
     */
    JTree activeTree;
    private TreeEditorPanel editorPanel;

    private ParamLabel selectedParam;

    /**
     * Set by reload and cleared by buildEditor; canClose asks to save only while it is true.
     */
    private boolean dirty;

    /**
     * Disabled by buildEditor and enabled only through reload, so it stays off until something
     * marks the copy as changed.
     */
    private RunButton okButton = new ApplyChangesAction(this, this, "Ok", null);
    private RunButton cancelButton = new RunButton(this, "Cancel", null);

    /**
     * Builds the whole editor at once, then asks for a 1000 by 500 preferred size and places
     * itself at location.
     */
    public MappingEditor(SlpService pService, Point location, EditorContext editorMode, boolean forService) {
        setLayout(new GridBagLayout());
        service = pService;
        context = editorMode;
        serviceMode = forService;
        buildEditor();

        addComponentListener(new EditorResizeListener(this, forService));

        setPreferredSize(new Dimension(1000, 500));
        Slurp.placeComponentAt(this, location);
    }

    final void buildEditor() {
        // Each build starts from a fresh deep copy, so rebuilding drops any unsaved edits.
        editedService = SlurpUtils.deepCopy(service);
        dirty = false;
        sourceOperations = context.getOperations(editedService);
        SlpComponent.orderByYposition(sourceOperations);

        // Copies of the copied operations, kept as the snapshot; the originals in sourceOperations
        // go on being edited.
        operationCopies = new SlpOperation[sourceOperations.length];
        for (int i = 0; i < sourceOperations.length; i++) {
            operationCopies[i] = SlurpUtils.deepCopy(sourceOperations[i]);
        }
        sourceComponents = context.getComponentsFor(editedService);
        SlpComponent.orderByYposition(sourceComponents);

        componentCopies = new SlpComponent[sourceComponents.length];
        for (int i = 0; i < sourceComponents.length; i++) {
            componentCopies[i] = SlurpUtils.deepCopy(sourceComponents[i]);
        }
        okButton.setEnabled(false);

        if (!serviceMode) {
            // If any flow is flagged as needing checking, reload marks the editor dirty at once so
            // Ok is enabled; editorPanel is still null here, which reload allows.
            flows = findDataFlows(editedService, sourceOperations, sourceComponents);
            for (SlpDataFlow flow : flows) {
                if (flow.isNeedsChecking()) {
                    reload();
                    break;
                }
            }
            savedFlows = SlurpUtils.deepCopy(flows);
        } else {
            // Service mode has no flow to take the pair from, so the pair is built from the editor
            // alone.
            pair = new OperationComponentPair(this);
        }

        layers = new JLayeredPane();
        if (!serviceMode) {
            // The overlay is added first; after the z-order change below, it is the topmost layer.
            layers.add(overlay = new MappingOverlay(this));
        }
        layers.add(treesPanel = new TreesPanel(this));
        // The right tree starts active: the editor panel built below reads the active tree.
        activeTree = rightTree;
        if (!serviceMode) {
            // Runs after TreesPanel has set up both trees, so the function nodes can be placed
            // against them.
            overlay.populateFunctionNodes();
        }
        // Moving treesPanel to the last index puts it beneath the overlay.
        layers.setComponentZOrder(treesPanel, layers.getComponentCount() - 1);
        // topmost layer is the one with lowest index (zero)
        editedService.prepareFlows();

        // The layered trees take all spare space (weight 1.0) in column 0, row 0; the editor panel
        // spans rows 0 and 1 in column 1, and TreePairPanel sits under the trees.
        add(layers, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
        add(editorPanel = new TreeEditorPanel(this, false), new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
        add(new TreePairPanel(this), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
        // The right pane gets the highlighted border.
        setActiveTree(activeTree);

        // Both trees forward key presses to the editor panel's toolbar.
        leftTree.addKeyListener(editorPanel.getToolbar());
        rightTree.addKeyListener(editorPanel.getToolbar());

        JPanel buttonPanel;
        (buttonPanel = new JPanel()).add(okButton);
        buttonPanel.add(cancelButton);
        // The Ok and Cancel buttons span both columns in row 2.
        add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        getLayout().layoutContainer(this); // lays out now so that the components get their sizes
        // JLayeredPane has no layout manager by default, so its children only get a size when it
        // is set by hand to the pane's size.
        Dimension layersSize = layers.getSize();
        treesPanel.setSize(layersSize);
        if (!serviceMode) {
            overlay.setSize(layersSize);
        }
    }

    /**
     * Sorts the live operations and components the same way as the snapshots and compares them
     * position by position. It checks counts, ids, field containers and the FOREACH flag, then
     * unknown constant ids, then the flows: their count, their equivalence and whether the
     * constants they use still exist. Any mismatch leaves the labelled block at once and schedules
     * EditorRefreshTask on the event queue. An empty component or operation list shows a message
     * and closes the editor. If no flow is found, EditorCloseTask is scheduled instead.
     */
    @Override
    public final void onActivate() {
        boolean needRefresh = false;
        SlpOperation[] currentOperations;
        SlpComponent.orderByYposition(currentOperations = context.getOperations(service));
        // The label lets the first difference found jump straight past all the remaining checks.
        check:
        if (currentOperations.length == operationCopies.length) {
            int i = 0;
            for (SlpOperation operationCopy : operationCopies) {
                SlpOperation currentOperation = currentOperations[i++];
                // The comparison works by position, so reordering also counts as a change: if
                // operation ids 1 and 2 swap their vertical order, index 0 holds id 2 against id
                // 1, and a refresh is triggered.
                if (currentOperation.getId() != operationCopy.getId()
                        || !SlpFieldContainer.containersMatch(currentOperation.getOutputContainer(), operationCopy.getOutputContainer(), true)) {
                    needRefresh = true;
                    break check;
                } else {
                    if (operationCopy.isForEach() != currentOperation.isForEach()) { // if the FOREACH option changes
                        needRefresh = true;
                        break check;
                    }
                }
            }

            SlpComponent[] currentComponents;
            // Components go through the same positional check, but against their input containers.
            SlpComponent.orderByYposition(currentComponents = context.getComponentsFor(service));
            if (currentComponents.length == componentCopies.length) {
                int j = 0;
                for (SlpComponent comp : componentCopies) {
                    SlpComponent currentComp;
                    if ((currentComp = currentComponents[j++]).getId() != comp.getId()
                            || !SlpFieldContainer.containersMatch(currentComp.getInputContainer(), comp.getInputContainer(), true)) {
                        needRefresh = true;
                        break check;
                    }
                    // Components that are operations also carry a FOREACH flag, which must match
                    // as well.
                    if (comp.getComponentType() == SlpComponentType.OPERATION) {
                        if (((SlpOperation) comp).isForEach() != ((SlpOperation) currentComp).isForEach()) { // if FOREACH option changes
                            needRefresh = true;
                            break check;
                        }
                    }
                }
            } else {
                // A count mismatch always triggers a refresh; only an empty list also closes the
                // editor.
                if (currentComponents.length == 0) {
                    SlurpUtils.showWrappedMessage("Editor closed because data flow(s) no longer exist");
                    close();
                }
                needRefresh = true;
                break check;
            }
            // These are the edited components; an input container that refers to an unknown
            // constant id forces a refresh.
            for (SlpComponent component : sourceComponents) {
                if (component.getInputContainer().hasUnknownConstId()) {
                    needRefresh = true;
                    break check;
                }
            }

            if (!serviceMode) {
                SlpDataFlow[] currentFlows;
                // The live flows are searched with the live operation and component arrays, not
                // with the copies.
                if ((currentFlows = findDataFlows(service, currentOperations, currentComponents)).length != 0) { // if at least one flow still exists

                    if (currentFlows.length != savedFlows.length) {
                        needRefresh = true;
                        break check;
                    }

                    i = 0;
                    for (SlpDataFlow flow : currentFlows) {
                        if (!(savedFlows[i++].isEquivalentTo(flow))) {
                            needRefresh = true;
                            break check;
                        }
                    }

                    // A constant deleted from the configuration leaves its id in a function
                    // parameter; findConstantById then returns null and the editor refreshes.
                    for (SlpDataFlow flow : flows) {
                        SlpConfig config = Slurp.getInstance().getConfig();
                        for (SlpFunctionMapping mapping : flow.getFunctionMappings()) {
                            for (SlpParameter param : mapping.getInputs()) {
                                SlpField field;
                                Long constId;
                                if ((constId = (field = param.getField()).getConstId()) != null) {
                                    if (config.findConstantById(constId.longValue()) == null) {
                                        needRefresh = true;
                                        break check;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    SwingUtilities.invokeLater(new EditorCloseTask(this));
                }
            }
        } else {
            if (currentOperations.length == 0) {
                SlurpUtils.showWrappedMessage("Editor closed because data flow(s) no longer exist");
                close();
            }
            needRefresh = true;
        }
        // The refresh is posted with invokeLater, so it runs on a later event-dispatch pass rather
        // than inside the activation call.
        if (needRefresh) {
            SwingUtilities.invokeLater(new EditorRefreshTask(this));
        }
    }

    /**
     * If there are edits, Yes applies them by clicking Ok and No discards them; any other answer
     * (cancel) returns false and keeps the editor open.
     */
    @Override
    public final boolean canClose() {
        if (dirty) {
            switch (SlurpUtils.confirm(Slurp.getInstance(), "There are modifications. Save?", true)) {
                case Yes:
                    okButton.doClick();
                    break;
                case No:
                    break;
                default:
                    return false; // cancel was chosen
            }
        }
        return true;
    }

    /**
     * In FromTo mode the title names the first operation and the first component, for example "A
     * -> B"; otherwise it depends on context.isForInputs.
     */
    @Override
    public final String getTitle() {
        String title;
        if (serviceMode) {
            title = "Service Inputs/Outputs";
        } else {
            if (context.getMode() == EditorKind.FromToMappingEditor) {
                title = sourceOperations[0].getComponentTitle(false) + " -> " + sourceComponents[0].getComponentTitle(false);
            } else {
                if (context.isForInputs()) {
                    title = "Other Operations -> " + sourceComponents[0].getComponentTitle(false);
                } else {
                    title = sourceOperations[0].getComponentTitle(false) + " -> Other Components";
                }
            }
        }
        return title;
    }

    /**
     * With exactly one operation it looks up the flow from that operation to each component;
     * otherwise from each operation to the first component. Pairs with no flow are skipped, so the
     * result can be shorter than the array it was built from.
     */
    static SlpDataFlow[] findDataFlows(SlpService service, SlpOperation[] operations, SlpComponent[] components) {
        List flows = new ArrayList();
        if (operations.length == 1) {
            for (int j = 0; j < components.length; j++) {
                SlpDataFlow flow;
                if ((flow = service.findDataFlow(operations[0], components[j])) != null) {
                    flows.add(flow);
                }
            }
        } else {
            for (int j = 0; j < operations.length; j++) {
                SlpDataFlow flow;
                if ((flow = service.findDataFlow(operations[j], components[0])) != null) {
                    flows.add(flow);
                }
            }
        }
        return (SlpDataFlow[]) flows.toArray(new SlpDataFlow[0]);
    }

    /**
     * The side with several entries holds one top-level node per flow. With one operation that is
     * the right tree, otherwise the left. Path component 1 is the top-level container node: for
     * root/B/x, with B at index 1, the result is flows[1].
     */
    public final SlpDataFlow findFlowForPaths(TreePath leftPath, TreePath rightPath) {
        DefaultMutableTreeNode refNode;
        DefaultMutableTreeNode childNode;
        if (sourceOperations.length == 1) {
            refNode = (DefaultMutableTreeNode) rightTree.getModel().getRoot();
            childNode = (DefaultMutableTreeNode) rightPath.getPathComponent(1);
        } else {
            refNode = (DefaultMutableTreeNode) leftTree.getModel().getRoot();
            childNode = (DefaultMutableTreeNode) leftPath.getPathComponent(1);
        }
        return flows[refNode.getIndex(childNode)];
    }

    /**
     * Same index lookup as findFlowForPaths, but always through the left tree's top-level node.
     */
    public final SlpDataFlow flowForLeftPath(TreePath path) {
        DefaultMutableTreeNode leftRefNode;
        DefaultMutableTreeNode leftChildNode;
        leftRefNode = (DefaultMutableTreeNode) leftTree.getModel().getRoot();
        leftChildNode = (DefaultMutableTreeNode) path.getPathComponent(1);
        return flows[leftRefNode.getIndex(leftChildNode)];
    }

    /**
     * Same index lookup, but always through the right tree's top-level node.
     */
    public final SlpDataFlow flowForRightPath(TreePath path) {
        DefaultMutableTreeNode rightRefNode;
        DefaultMutableTreeNode rightChildNode;
        rightRefNode = (DefaultMutableTreeNode) rightTree.getModel().getRoot();
        rightChildNode = (DefaultMutableTreeNode) path.getPathComponent(1);
        return flows[rightRefNode.getIndex(rightChildNode)];
    }

    /**
     * A single operation serves every flow; otherwise the flow is found by identity and its index
     * picks the operation, and null is returned if it is not in flows.
     */
    public final SlpOperation operationFor(SlpDataFlow flow) {
        if (sourceOperations.length == 1) {
            return sourceOperations[0];
        }
        SlpDataFlow pointer;
        for (int i = 0; i < flows.length; i++) {
            if ((pointer = flows[i]) == flow) {
                return sourceOperations[i];
            }
        }
        return null;
    }

    /**
     * Mirrors operationFor on the component side.
     */
    public final SlpComponent componentFor(SlpDataFlow flow) {
        if (sourceComponents.length == 1) {
            return sourceComponents[0];
        }
        SlpDataFlow pointer;
        for (int i = 0; i < flows.length; i++) {
            if ((pointer = flows[i]) == flow) {
                return sourceComponents[i];
            }
        }
        return null;
    }

    public final SlpComponent[] getSourceComponents() {
        return sourceComponents;
    }

    public final MappingOverlay getOverlay() {
        return overlay;
    }

    @Override
    public final MappingEditor getPopupMenu() {
        return this;
    }

    /**
     * Path component 1 is the top-level node; its container got its component in createTree.
     */
    @Override
    public final SlpComponent componentAt(TreePath leftRefNode) {
        DefaultMutableTreeNode leftChildNode;
        return ((SlpFieldContainer) (leftChildNode = (DefaultMutableTreeNode) leftRefNode.getPathComponent(1)).getUserObject()).getComponent();
    }

    public final SlpDataFlow[] getFlows() {
        return flows;
    }

    public final JLayeredPane getLayers() {
        return layers;
    }

    public final JTree getLeftTree() {
        return leftTree;
    }

    public final JScrollPane getLeftScroll() {
        return leftScroll;
    }

    public final JTree getRightTree() {
        return rightTree;
    }

    public final JScrollPane getRightScroll() {
        return rightScroll;
    }

    /**
     * In mapping mode the pair follows the parameter's flow; the editor panel is refreshed even
     * when param is null.
     */
    public final void setSelectedParam(ParamLabel param) {
        selectedParam = param;
        if (param != null) {
            if (!serviceMode) {
                pair = new OperationComponentPair(this, param.getFlow());
            }
        }
        editorPanel.refreshFromEvent(param);
    }

    public final ParamLabel getSelectedParam() {
        return selectedParam;
    }

    @Override
    public final JTree getTree() {
        return activeTree;
    }

    /**
     * True only while the right tree is active.
     */
    @Override
    public final boolean hasSelection() {
        return activeTree == rightTree;
    }

    /**
     * A selected parameter decides on its own; otherwise the right tree is editable, and so is a
     * pair whose operation's component info is INPUTS.
     */
    @Override
    public final boolean isEditable() {
        if (selectedParam != null) {
            return selectedParam.isInput();
        }
        return (activeTree == rightTree) || (pair != null && pair.operation.getComponentInfo() == ComponentInfo.INPUTS);
    }

    /**
     * Inverse rule: a parameter that is not an input is read-only; with no parameter, only the
     * left tree is.
     */
    @Override
    public final boolean isReadOnly() {
        if (selectedParam != null) {
            return (!selectedParam.isInput());
        } else {
            return (activeTree == leftTree);
        }
    }

    @Override
    public final TreeEditorPanel getPanel() {
        return editorPanel;
    }

    /**
     * The single place that sets dirty and enables Ok; the null check covers the call from
     * buildEditor, which happens before editorPanel exists.
     */
    @Override
    public final void reload() {
        dirty = true;
        okButton.setEnabled(true);
        if (editorPanel != null) {
            editorPanel.refreshToolbar();
        }
    }

    /**
     * Adds a function node to the overlay at location instead of showing a menu.
     */
    @Override
    public final void showPopup(SlpFunction function, Point location) {
        overlay.addFunctionNode(function, location);
    }

    /**
     * Ignores the argument and only re-prepares the flows of the copy.
     */
    @Override
    public final void setMultiSelect(boolean multi) {
        editedService.prepareFlows();
    }

    /**
     * Does nothing in service mode. Collapsing resets the generic fields of every component and
     * function node and then re-prepares the flows. Expanding does the same, plus updating each
     * flow, but only while the left tree is active.
     */
    @Override
    public final void setExpanded(boolean expand) {
        if (serviceMode) {
            return;
        }
        if (!expand) {
            for (SlpComponent component : sourceComponents) {
                GenericFieldSpec.resetComponent(component, editedService, rightTree, this);
            }
            for (FunctionMappingEditor editor : overlay.getFunctionNodes()) {
                GenericFieldSpec.resetMapping(editor);
            }
            editedService.prepareFlows();
        } else {
            if (activeTree == leftTree) {
                for (SlpComponent component : sourceComponents) {
                    GenericFieldSpec.resetComponent(component, editedService, rightTree, this);
                }
                for (FunctionMappingEditor editor : overlay.getFunctionNodes()) {
                    GenericFieldSpec.resetMapping(editor);
                }
                for (SlpDataFlow flow : flows) {
                    flow.update(editedService);
                }
                editedService.prepareFlows();
            }
        }
    }

    /**
     * Any tree selection first deselects the parameter. The pair changes only when exactly one
     * path is selected; an empty or multiple selection keeps the old one.
     */
    @Override
    public final void valueChanged(TreeSelectionEvent e) {
        if (selectedParam != null) {
            selectedParam.deselect();
        }
        JTree tree;
        TreePath[] paths = ServerTools.getSelectedPaths(tree = (JTree) e.getSource(), false, true);
        if (paths.length == 1) {
            if (!serviceMode) {
                TreePath path = paths[0];
                pair = new OperationComponentPair(this, (tree == leftTree) ? flowForLeftPath(path) : flowForRightPath(path));
            }
        }
        editorPanel.refreshTree(tree, false);
        repaint();
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent event) {
        repaint();
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent event) {
        repaint();
    }

    /**
     * Scrolling, like expanding or collapsing a tree, moves rows, so the whole editor is
     * repainted.
     */
    @Override
    public final void adjustmentValueChanged(AdjustmentEvent e) {
        repaint();
    }

    /**
     * Applies a new name to a field: writable fields have their flow references renamed, on the
     * component side for the right tree and the operation side for the left. Read-only fields are
     * left unchanged.
     */
    @Override
    public final void selectNode(DefaultMutableTreeNode node, String value) {
        SlpOperation operation = pair.operation;
        SlpComponent component = pair.component;
        SlpField field;
        if (!((field = (SlpField) node.getUserObject()).isReadOnly())) {
            boolean isList = field.isContainerField();
            boolean isForRight = activeTree == rightTree;
            editedService.renameFlowReferences(ServerTools.buildFieldPath(node), value, isForRight, isList, isForRight ? component : operation);
        }
    }

    @Override
    public final boolean isMappingEnabled() {
        if (serviceMode) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks sourceNode's children and pairs each with the target child of the same name. When both
     * fields are containers and the target is not generic, it recurses; otherwise it adds a leaf
     * mapping. Paths are joined with "/", and a null path means top level: "order" with child "id"
     * becomes "order" and then "order/id". It returns how many mappings were added.
     */
    public final int mapMatchingFields(DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode targetNode, SlpDataFlow flow, SlpComponent component, String sourcePath, String targetPath) {
        int mapped = 0;
        for (int i = 0; i < sourceNode.getChildCount(); i++) {
            DefaultMutableTreeNode sourceChild;
            SlpField sourceField = (SlpField) (sourceChild = (DefaultMutableTreeNode) sourceNode.getChildAt(i)).getUserObject();
            DefaultMutableTreeNode targetChild;
            if ((targetChild = ServerTools.findChildByName(targetNode, sourceField.getName(), true)) != null) {
                SlpField targetField = (SlpField) targetChild.getUserObject();
                String thisSourcePath = ((sourcePath == null) ? "" : sourcePath + "/") + sourceField.getName();
                String thisTargetPath = ((targetPath == null) ? "" : targetPath + "/") + targetField.getName();

                if (sourceField.isContainerField()
                        && targetField.isContainerField()
                        && (!targetField.isGeneric())) {
                    mapped += mapMatchingFields(sourceChild, targetChild, flow, component, thisSourcePath, thisTargetPath);
                } else {
                    if (targetField.getConstId() == null) { // constants can't be targets
                        // No mapping is added when the types are incompatible or the target path
                        // already has a mapping, so duplicates cannot appear.
                        if (sourceField.isFlowCompatibleTo(targetField, false) && flow.findMappingByToPath(thisTargetPath) == null) {
                            // A generic any-type target takes on the source field's shape before
                            // it is mapped.
                            if (targetField.isGeneric() && targetField.isAnyType()) {
                                GenericFieldSpec.fillGenericInputs(component, sourceField, rightTree, this);
                            }
                            SlpFieldMapping mapping;
                            (mapping = new SlpFieldMapping()).setFromPath(thisSourcePath);
                            mapping.setToPath(thisTargetPath);
                            flow.getFieldMappings().add(mapping);
                            mapped++;
                        }
                    }
                }
            }
        }
        return mapped;
    }

    /**
     * Field mappings are removed, but function mappings stay and only have their paths set to "".
     * Each one still counts toward removed, and reload runs only when that count is above zero.
     */
    @Override
    public final void removeAllMappings() {
        int removed = 0;
        SlpDataFlow flow;
        for (int i = 0; i < flows.length; i++) {
            removed += (flow = flows[i]).getFieldMappings().size();
            flow.getFieldMappings().clear();
            for (SlpFunctionMapping mapping : flow.getFunctionMappings()) {
                for (SlpParameter param : mapping.getInputs()) {
                    param.setPath("");
                }
                mapping.getOutput().setPath("");
                removed++;
            }
        }
        if (removed > 0) {
            reload();
        }
        overlay.clearSegments();
        // Collapsing resets the generic fields that the removed mappings had filled.
        setExpanded(false);
        repaint();
    }

    /**
     * True as soon as any flow reports valid mappings.
     */
    @Override
    public final boolean hasMappings() {
        for (int i = 0; i < flows.length; i++) {
            if (flows[i].hasValidMappings()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The active pane gets the blue border and the other the grey one. Selection on the inactive
     * tree is cleared, and any selected parameter is deselected.
     */
    public final void setActiveTree(JTree pTree) {
        activeTree = pTree;
        boolean isLeft = (activeTree == leftTree) ? true : false;
        leftScroll.setBorder(new LineBorder((isLeft ? Colors.infoBlue : Colors.disabledGrey), 1));
        rightScroll.setBorder(new LineBorder((isLeft ? Colors.disabledGrey : Colors.infoBlue), 1));
        if (isLeft) {
            rightTree.clearSelection();
        } else {
            leftTree.clearSelection();
        }
        if (selectedParam != null) {
            selectedParam.deselect();
        }
        editorPanel.refreshTree(activeTree, false);
        repaint();
    }

    /**
     * Clears both trees first, so only the parameter stays selected.
     */
    public final void selectParam(ParamLabel label) {
        rightTree.clearSelection();
        leftTree.clearSelection();
        setSelectedParam(label);
        editorPanel.refreshFromEvent(label);
        repaint();
    }

    /**
     * Changes point in place: it adds the left scroll bar's width when that bar is visible, takes
     * off the offset between the two scroll panes, then adds the difference of their view
     * positions. With the left pane at x 0, the right at x 500, both views at the origin and no
     * scroll bar, (600, 20) becomes (100, 20).
     */
    public final void toEditorPoint(Point point) {
        int x = point.x;
        int y = point.y;
        JScrollBar scrollBar;
        if ((scrollBar = leftScroll.getVerticalScrollBar()).isVisible()) {
            x += scrollBar.getWidth();
        }
        Rectangle leftRect = leftScroll.getBounds();
        Rectangle rightRect = rightScroll.getBounds();
        int diffX = x - (rightRect.x - leftRect.x);
        int diffY = y - (rightRect.y - leftRect.y);
        Point leftVP = leftScroll.getViewport().getViewPosition();
        Point rightVP = rightScroll.getViewport().getViewPosition();
        point.x = diffX + (rightVP.x - leftVP.x);
        point.y = diffY + (rightVP.y - leftVP.y);
    }

    /**
     * Adds the label's own and its parent's offsets and takes off the pane offset; only the right
     * view position is added back. A point (5, 5) on a label at (10, 40), whose parent is at (500,
     * 0), with the panes 500 apart and views at the origin, becomes (15, 45).
     */
    public final void labelToEditorPoint(Point point, JLabel label) {
        int x = point.x + label.getParent().getX() + label.getX();
        int y = point.y + label.getParent().getY() + label.getY();

        Rectangle leftRect = leftScroll.getBounds();
        Rectangle rightRect = rightScroll.getBounds();
        int diffX = x - (rightRect.x - leftRect.x);
        int diffY = y - (rightRect.y - leftRect.y);
        Point rightVP = rightScroll.getViewport().getViewPosition();

        point.x = diffX + rightVP.x;
        point.y = diffY + rightVP.y;
    }

    public final void clearSelections() {
        leftTree.clearSelection();
        rightTree.clearSelection();
        if (selectedParam != null) {
            selectedParam.deselect();
        }
    }

    // builds a tree with one top-level node per component, showing outputs (left) or inputs (right)
    final JTree createTree(SlpComponent[] components, boolean outputs) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (int i = 0; i < components.length; i++) {
            SlpComponent component = components[i];
            SlpFieldContainer container;
            // A component with no container still gets a read-only empty one, so top-level node
            // indexes keep matching component indexes.
            if ((container = outputs ? component.getOutputContainer() : component.getInputContainer()) == null) {
                container = SlpFieldContainer.newInstanceRO();
            }
            // Links the container to its component, so componentAt can get back from a node to the
            // component.
            container.setComponent(component);
            DefaultMutableTreeNode containerNode = new DefaultMutableTreeNode(container);
            root.add(containerNode);
            // The second flag is true only for the input side in mapping mode.
            container.populateTree(containerNode, !serviceMode && !outputs, outputs);
        }
        JTree tree;
        (tree = new JTree(root)).setRootVisible(false);
        tree.setShowsRootHandles(true);
        // The input tree is laid out right to left, so it mirrors the output tree.
        if (!outputs) {
            tree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        ServerTools.refreshTree(tree, (Component) null);
        tree.setCellRenderer(new FieldCellRenderer(editedService, !outputs));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.addTreeSelectionListener(this);
        tree.addTreeExpansionListener(this);
        tree.addMouseListener(new TreePressListener(this));
        // A single handler object receives both mouse and motion events, so the drag state it
        // keeps spans press, drag and release.
        TreeMouseHandler dragListener = new TreeMouseHandler(this, this, outputs);
        tree.addMouseListener(dragListener);
        tree.addMouseMotionListener(dragListener);
        return tree;
    }

    /**
     * The menu is placed at the event's screen point. The editor point is the event point shifted
     * by the scroll pane's bounds, and it is passed as null in service mode. In mapping mode the
     * pair is reset to the first flow.
     */
    final void showTreePopup(MouseEvent event, boolean left) {
        Point screenPoint;
        SwingUtilities.convertPointToScreen(screenPoint = new Point(event.getX(), event.getY()), event.getComponent());
        Point editorPoint = new Point(event.getX(), event.getY());
        TreePath path;
        if (left) {
            Rectangle bounds = leftScroll.getBounds();
            editorPoint.translate(bounds.x, bounds.y);
            Point treePoint = new Point(event.getX(), event.getY());
            path = leftTree.getPathForLocation(treePoint.x, treePoint.y);
        } else {
            Rectangle bounds = rightScroll.getBounds();
            editorPoint.translate(bounds.x, bounds.y);
            Point treePoint = new Point(event.getX(), event.getY());
            path = rightTree.getPathForLocation(treePoint.x, treePoint.y);
        }
        if (!serviceMode) {
            pair = new OperationComponentPair(this, flows[0]);
        }
        TreeNodePopupMenu menu;
        (menu = new TreeNodePopupMenu(this, serviceMode ? null : editorPoint, screenPoint, left, path))
                .show(event.getComponent(), event.getX(), event.getY());
    }

    /**
     * After a mapping change: re-checks the flows, finds the function nodes' tree paths again,
     * marks the edit and repaints.
     */
    final void refresh() {
        editedService.prepareFlows();
        // The overlay is null in service mode.
        if (overlay != null) {
            overlay.updateFunctionNodes();
        }
        reload();
        repaint();
    }

    /**
     * Selects the frame hosting this editor, when its overlay takes the focus.
     */
    final void activate() {
        // A vetoed selection is ignored, and the frame stays as it was.
        try {
            ((ContentFrame) SwingUtilities.getAncestorOfClass(ContentFrame.class, this)).setSelected(true);
        } catch (PropertyVetoException e) {
        }
    }

    /**
     * Throws away all child components and builds again from service, which discards edits to the
     * copy and clears dirty.
     */
    final void rebuild() {
        removeAll();
        revalidate();
        buildEditor();
        repaint();
    }
}

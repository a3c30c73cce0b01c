package com.ralvano.flow.editor;

import com.ralvano.function.SlpFunction;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.common.UiBounds;

import java.awt.Point;
import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * A function mapping on a data flow, shown as a panel over the mapping editor.
 */
public final class FunctionMappingEditor {
	/**
	 * Package-private so that reassignDataFlow can repoint the flow of other nodes of the same
	 * overlay.
	 */
	SlpDataFlow dataFlow;
	private SlpFunctionMapping mapping;
	private FunctionPanel view;
	private MappingOverlay editor;

	/**
	 * Wraps an existing function mapping.
	 * @param editor The main editor view
	 * @param dataFlow The data flow
	 * @param mapping Function mapping (Translator)
	 */
	public FunctionMappingEditor(
		final MappingOverlay editor, final SlpDataFlow dataFlow, final SlpFunctionMapping mapping) {
		this.editor = editor;
		this.dataFlow = dataFlow;
		this.mapping = mapping;
		// Inputs are resolved in the source tree against the flow's operation. The output is
		// resolved in the target tree against the flow's component.
		SlpOperation operation = editor.panel.operationFor(dataFlow);
		for (SlpParameter param : mapping.getInputs()) {
			TreePath path =
				ServerTools.findPath(editor.panel.getLeftTree(), param.getPath(), operation, true);
			// Each parameter gets its own LinkState. refreshTreePaths later updates it in place,
			// so it needs this view to exist.
			param.setView(new LinkState(path));
		}
		SlpComponent component = editor.panel.componentFor(dataFlow);
		SlpParameter param = mapping.getOutput();
		TreePath path = ServerTools.findPath(editor.panel.getRightTree(), param.getPath(), component, true);
		param.setView(new LinkState(path));
		// The panel is created after all parameter views exist, and it is kept in view in the same
		// step.
		editor.panel.getLayers().add(view = new FunctionPanel(editor.panel, this));
	}

	/**
	 * This ctor is called for addition of a translation function to a flow.
	 * @param editor Parent
	 * @param dataFlow Use this flow
	 * @param function Translation function
	 * @param at Position in drawing panel
	 */
	public FunctionMappingEditor(
		final MappingOverlay editor, final SlpDataFlow dataFlow, final SlpFunction function, final Point at) {
		this.editor = editor;
		// This builds a new mapping and adds it to the flow. The wrapping constructor only reads
		// an existing one.
		SlpFunctionMapping m = new SlpFunctionMapping(function);
		UiBounds bounds = new UiBounds();
		bounds.setX(at.x);
		bounds.setY(at.y);
		m.setUiBounds(bounds);
		// One input parameter is made per function field, in field order. Paths start as the empty
		// string, and no view is set here.
		for (SlpField f : function.getFields()) {
			SlpParameter p = new SlpParameter();
			p.setField(SlurpUtils.deepCopy(f));
			p.setPath("");
			m.getInputs().add(p);
		}
		SlpField f = function.getOutput();
		SlpParameter p = new SlpParameter();
		p.setField(SlurpUtils.deepCopy(f));
		p.setPath("");
		m.setOutput(p);
		// The mapping joins the flow's list before the panel is built, so the panel sees it on the
		// flow.
		dataFlow.getFunctionMappings().add(m);
		this.dataFlow = dataFlow;
		this.mapping = m;
		editor.panel.getLayers().add(view = new FunctionPanel(editor.panel, this));
		// Index 1 puts the new panel just below the topmost child of the layer. The layer must
		// hold at least two children after the add.
		editor.panel.getLayers().setComponentZOrder(view, 1);
	}

	/**
	 * Recomputes the tree paths of the inputs and the output.
	 */
	public final void refreshTreePaths() {
		// Same lookups as the wrapping constructor. Each parameter must already carry a view from
		// getView().
		SlpOperation operation = editor.panel.operationFor(dataFlow);
		for (SlpParameter param : mapping.getInputs()) {
			TreePath path =
				ServerTools.findPath(editor.panel.getLeftTree(), param.getPath(), operation, true);
			param.getView().setPath(path);
		}
		SlpComponent component = editor.panel.componentFor(dataFlow);
		SlpParameter param = mapping.getOutput();
		TreePath path = ServerTools.findPath(editor.panel.getRightTree(), param.getPath(), component, true);
		param.getView().setPath(path);
	}

	public final SlpDataFlow getDataFlow() {
		return dataFlow;
	}

	public final SlpFunctionMapping getMapping() {
		return mapping;
	}

	public final FunctionPanel getView() {
		return view;
	}

	/**
	 * Moves the mapping to another flow, and repoints the nodes of the old flow.
	 * @param to Copy to this flow
	 */
	public final void reassignDataFlow(final SlpDataFlow to) {
		// Matching is by identity and stops at the first hit. If the mapping is not in the old
		// flow's list, nothing moves.
		for (Iterator<SlpFunctionMapping> i = dataFlow.getFunctionMappings().iterator(); i.hasNext();) {
			SlpFunctionMapping f = i.next();
			if (f == mapping) {
				i.remove();
				to.getFunctionMappings().add(f);
				break;
			}
		}
		for (FunctionMappingEditor node : editor.functionNodes) {
			if (node.dataFlow == dataFlow) {
				node.dataFlow = to;
			}
		}
	}
}

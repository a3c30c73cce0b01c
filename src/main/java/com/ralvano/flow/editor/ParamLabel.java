package com.ralvano.flow.editor;

import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.support.Colors;

import javax.swing.JLabel;

/**
 * The label of one input or the output of a function node. Input labels are also the node's
 * input slots.
 */
public class ParamLabel extends JLabel implements ParamSlot {
	private MappingEditor editor;
	private FunctionMappingEditor node;
	private SlpParameter param;
	/** Index into the mapping's inputs, or -1 for the output. */
	private int index;

	ParamLabel(final MappingEditor editor, final FunctionMappingEditor node, final SlpParameter param,
		final int index) {
		super(param.getField().getName(), param.getField().getIcon(), index < 0 ? RIGHT : LEFT);
		this.editor = editor;
		this.node = node;
		this.param = param;
		this.index = index;
		setBackground(Colors.softCyan);
		param.getView().setSource(this);
	}

	public boolean isInput() {
		return index >= 0;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * @return The flow of the owning function node
	 */
	public SlpDataFlow getFlow() {
		return node.getDataFlow();
	}

	/**
	 * @return The parameter's current field (generic fields may be replaced)
	 */
	public SlpField getField() {
		return param.getField();
	}

	/**
	 * Highlights this label and makes it the editor's selected parameter.
	 */
	public void select() {
		ParamLabel previous = editor.getSelectedParam();
		if (previous != null && previous != this) {
			previous.deselect();
		}
		setOpaque(true);
		repaint();
		editor.selectParam(this);
	}

	public void deselect() {
		setOpaque(false);
		repaint();
		if (editor.getSelectedParam() == this) {
			editor.setSelectedParam(null);
		}
	}
}

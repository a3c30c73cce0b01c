package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.function.SlpFunction;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.support.SlurpUtils;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Configures a FUNCTION component: the user picks a function or translator, the component's
 * inputs and output are rebuilt from it and the component is placed on the canvas.
 */
public final class FunctionSelectPanel {
	/**
	 * Shows the modal function chooser. A cancelled choice places nothing.
	 * @param op The function component
	 * @param canvas Canvas receiving the component
	 * @param isNew Set when the component was just dropped
	 */
	public FunctionSelectPanel(final SlpFunctionOperation op, final DesignCanvas canvas, final boolean isNew) {
		UiBounds b = op.getUiBounds();
		Point at = Slurp.getInstance().fromGridPoint(b.getX() + 20, b.getY() + 20);
		SwingUtilities.convertPointToScreen(at, canvas);
		SlpFunction fn = new FunctionSelectDialog(at).getChosenFunction();
		if (fn == null) {
			return;
		}
		// A translator id takes precedence, as in SlpFunctionMapping.
		if (fn.getTranslatorId() != null) {
			op.setTranslatorId(fn.getTranslatorId());
			op.setFnName(null);
		} else {
			op.setFnName(fn.getName());
			op.setTranslatorId(null);
		}
		SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
		for (SlpField f : fn.getFields()) {
			input.getFields().add(SlurpUtils.deepCopy(f));
		}
		SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
		output.getFields().add(SlurpUtils.deepCopy(fn.getOutput()));
		op.setInput(input);
		op.setOutput(output);
		canvas.placeComponent(op, isNew);
	}
}

/*
 * Combo box whose constants are the operands that CalculatorPanel.getOperands returns for the
 * owning panel. loadConstants returns an empty list while owner is unset, so the constructor
 * stores owner first and then loads the constants again; getTargetField offers a target of type
 * ANY.
 */
package com.ralvano.app.schemadialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;

final class TargetFieldSource extends ConstantComboBox {

	private CalculatorPanel owner;
	
	TargetFieldSource(CalculatorPanel owner,JDialog dialog) {
		super(null);
		this.owner = owner;
		setConstants(loadConstants());
	}

	@Override
	public final List<ParamOperand> loadConstants() {
		// Called by the superclass constructor before owner is set.
		if (this.owner == null)
			return new ArrayList<>();
		return CalculatorPanel.getOperands(this.owner);
	}

	@Override
	public final void onConstantChanged() {
	}

	@Override
	public final SlpTargetDataField getTargetField() {
		return new SlpTargetDataField(FieldType.ANY,null,null);
	}

}

package com.ralvano.app.schemadialog;

import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * Combo of parameter inputs collected from the owner's operation. The dialog argument is ignored
 * and null goes to the superclass.
 */
final class ColumnPicker extends ConstantComboBox {

	private QueryEditorPanel panel;
	ColumnPicker(QueryEditorPanel paramJDBCQueryPanel, JDialog paramJDialog) {
		super((JDialog)null);
		this.panel = paramJDBCQueryPanel;
		setConstants(loadConstants());
	} //<init>()

	@Override
	public final List<ParamOperand> loadConstants() {
		// Called by the superclass constructor before panel is set.
		if (this.panel == null)
			return new ArrayList<ParamOperand>();
		return ParamOperand.collectInputs(this.panel.owner.operation, (ParamOperand)null, true);
	} //loadConstants()

	@Override
	public final SlpTargetDataField getTargetField() {
		// Every call returns a fresh ANY-typed field with null settings; nothing is cached.
		SlpTargetDataField aTargetField = new SlpTargetDataField(FieldType.ANY,
				null, null);
		return aTargetField;
	}

	/**
	 * A selection change does nothing by itself; InsertParameterAction reads the selection when
	 * clicked.
	 */
	@Override
	public final void onConstantChanged() {}

} //class ColumnPicker

/*
 * Models a database operation in the designer and runtime. Dropping it builds a fixed read-only
 * input layout and an empty output, then opens the database panel. The input holds Url,
 * DriverClass, Username, a hidden Password, a Query text defaulting to empty, and a Parameters
 * container. Double-clicking reopens the panel, first inserting DriverClass if the input lacks it.
 * The Query text is what both constant counting and validation inspect, and execution is handed to
 * a database runner.
 */
package com.ralvano.schema.operations;

import com.ralvano.app.schemadialog.DbOperationPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.ops.DbOperationRunner;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.DbOperation;
import com.ralvano.schemagen.operations.StatementType;
import com.ralvano.support.SlurpUtils;

public class SlpDbOperation extends DbOperation {

	public SlpDbOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.DATABASE;
	}

	@Override
	public String getTitle() {
		StringBuilder t = new StringBuilder();
		t.append("Db:");
		t.append(getPanelTitle());
		return t.toString();
	}
	
	@Override
	public String getPanelTitle() {
		// A stored procedure signature takes priority over the statement type when naming the
		// operation.
		if (getStoredProcSignature() != null) {
			StringBuilder t = new StringBuilder();
			t.append("Proc:");
			String p = getStoredProcSignature();
			// The name is the text between the first ':' and the first '('. For "db:orders(int)",
			// x is 2 and z is 9, giving "Proc:orders". With no ':', x is -1 and the name starts at
			// index 0.
			int x = p.indexOf(':');
			int z = p.indexOf('(');
			t.append(p.substring(x + 1, z));
			return t.toString();
		} else if (getStatementType() == StatementType.ANYTHING_ELSE) {
			return "Sql";
		} else {
			return "Select";
		}
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return (SlpFieldContainer)getInput();
	}

	@Override
	public SlpFieldContainer getOutputContainer() {
		return (SlpFieldContainer)getOutput();
	}

	public void onDrop(DesignCanvas canvas) {
		SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
		setInput(input);
		SlpField f;
		f = SlpField.newInstanceRO("Url", FieldType.TEXT, true, false);
		input.getFields().add(f);
		f = SlpField.newInstanceRO("DriverClass", FieldType.TEXT, true, false);
		input.getFields().add(f);
		f = SlpField.newInstanceRO("Username", FieldType.TEXT, true, false);
		input.getFields().add(f);
		// Password is created with the hidden variant of the factory, unlike the three connection
		// fields before it.
		f = SlpField.newInstanceROHidden("Password", FieldType.TEXT, true, false);
		input.getFields().add(f);
		SlpDataField df;
		df = (SlpDataField)SlpField.newInstanceRO("Query", FieldType.TEXT, true, false);
		df.setDefaultValue(new SlpText(""));
		input.getFields().add(df);
		SlpFieldContainer con = SlpFieldContainer.newInstanceRO("Parameters", false, false);
		// Validation resolves the field references in Query against this container, so query
		// parameters belong here.
		con.setAdjustDataFields(Boolean.TRUE);
		input.getFields().add(con);
		SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
		setOutput(output);
		new DbOperationPanel(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		SlpFieldContainer input = getInput();
		if (input.getField("DriverClass") == null) {
			SlpField f = SlpField.newInstanceRO("DriverClass", FieldType.TEXT, true, false);
			// Index 1 puts DriverClass right after Url, the position onDrop gives it, and it gets
			// an empty default text.
			input.getFields().add(1, f);
			input.setDefaultTextValue("DriverClass", "");
		}
		new DbOperationPanel(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		// Only the name is used, to count that constant's placeholders in the Query default text;
		// the id plays no part.
		return SlurpUtils.countPlaceholders(name, getInputContainer().getDefaultTextValue("Query"));
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		new DbOperationRunner(this).execute(inData, outData);
		return 0;
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		OperationStatus stat;
		if ((stat = commonValidation(service)) != OperationStatus.Ok)
			return stat;
		// This runs after the common checks. Every field reference in the query must resolve
		// within the Parameters container, or the result is InvalidFieldReference.
		if (!SlurpUtils.fieldRefsValid(getInput().getDefaultTextValue("Query"), getInputContainer().findContainerField("Parameters", null)))
			return OperationStatus.InvalidFieldReference;
		return OperationStatus.Ok;
	}
}

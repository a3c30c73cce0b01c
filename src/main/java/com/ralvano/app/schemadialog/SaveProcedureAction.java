/*
 * Save button of the procedure step: shouldRun asks for confirmations, optionally gathers test
 * data, then rewrites the owner's operation from a query into a stored procedure call and places
 * it. Every false return before the rewrite leaves the operation untouched.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.outputview.RunDialog;
import com.ralvano.support.DialogChoice;
import com.ralvano.support.RoutineInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;

final class SaveProcedureAction extends RunButton {

	private DbOperationPanel owner;

	SaveProcedureAction(DbOperationPanel paramDbCallPanel, DialogPanel paramDialogPanel,
			String paramString, String paramString2) {
		super(paramDialogPanel, paramString, null);
		this.owner = paramDbCallPanel;
	} //<init>()

	@Override
	protected final boolean shouldRun() {
		if (!RunDialog.confirmAbort())
			return false;
		// Non-empty query text is dropped by this save, so the user must confirm abandoning it.
		if (this.owner.queryText.getText().length() > 0)
			if (SlurpUtils.confirm(Slurp.getInstance(), "Abandon query?", false) ==
			   DialogChoice.No)
				return false;
		ChoiceDialog aChoiceDialog = new ChoiceDialog("Stored Procedure Result Set(s)",
				"Run the stored procedure to automatically determine result sets (if any)",
				"There are no results sets or I will manually configure them", false, true);
		if (aChoiceDialog.validateChoice())
			return false;
		// Needs selectedRow to be a valid index into the owner's procedure list.
		RoutineInfo procInfo = this.owner.procedures.get(this.owner.selectedRow);
		RunData runData = null;
		// Choosing to run the procedure collects test input first; otherwise runData stays null
		// when passed to applyProcedure.
		if (aChoiceDialog.isTrueSelected()) {
			TestDataDialog aTestDataDialog = new TestDataDialog(this.owner.operation, procInfo);
			if (aTestDataDialog.isCancelled())
				return false;
			runData = aTestDataDialog.getRunData();
		}
		this.owner.dbConnInfo.writeTo(this.owner.inputContainer);
		this.owner.operation.setSchema((String)this.owner.schemaCombo.getSelectedItem());
		// Query-only settings are cleared: aggregate query, statement type, the Query field, and
		// the parameter list and its streamable flag.
		this.owner.operation.setAggregateQuery(null);
		this.owner.operation.setStatementType(null);
		this.owner.inputContainer.removeField("Query");
		SlpFieldContainer aParamContainer = this.owner.inputContainer.findContainerField("Parameters",
				null);
		aParamContainer.setList(null);
		aParamContainer.setStreamable(null);
		// The signature set here is what makes ConnectAction open the procedure panel next time;
		// placement below happens only when applyProcedure succeeds.
		this.owner.operation.setStoredProcSignature(procInfo.toSignature());
		if (!DbOperationPanel.applyProcedure(this.owner, procInfo, runData))
			return false;
		this.owner.source.placeComponent(this.owner.operation, this.owner.newOperation);
		return true;
	} //shouldRun()

} //class SaveProcedureAction

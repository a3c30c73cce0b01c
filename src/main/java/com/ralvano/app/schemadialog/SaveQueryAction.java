/*
 * Turns the query editor's state into the operation's configuration. It first reshapes the output
 * container for the chosen statement type, then for query types offers to detect the result set by
 * running the query in a progress dialog, and for ANYTHING_ELSE marks the parameters as a
 * streamable list and offers to derive them from INSERT or UPDATE text. A cancelled choice or
 * failed detection returns false after the output container has been reshaped but before anything
 * else is saved. Otherwise connection, schema, statement type and query text are stored, any
 * stored procedure setup is dropped and the operation is placed on the canvas.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.StatementType;

final class SaveQueryAction extends RunButton {
    DbOperationPanel panel;

    SaveQueryAction(DbOperationPanel panel, DialogPanel owner, String label, String description) {
        super(owner, label, null);
        this.panel = panel;
    }

    @Override
    protected final boolean shouldRun() {
        if (!RunDialog.confirmAbort()) {
            return false;
        } else {
            String queryText = this.panel.queryText.getText();
            SlpFieldContainer inputParams = this.panel.inputContainer.findContainerField("Parameters", null);
            boolean paramsFromSql = false;
            String stmtType = (String)this.panel.statementTypeCombo.getSelectedItem();
            StatementType stType = StatementType.fromValue(stmtType);
            DbOperationPanel.configureResultSet(this.panel.outputContainer, stType);
            if (stType != StatementType.ANYTHING_ELSE) {
                ChoiceDialog cd;
                // A true result from validateChoice ends the action with false.
                if ((cd = new ChoiceDialog("Query Result Set", "Run the query to automatically determine the result set", "I will manually configure the result set", true, true)).validateChoice()) {
                    return false;
                }

                if (cd.isTrueSelected()) {
                    StringBuilder errors = new StringBuilder();
                    SlurpUtils.showProgressDialog("Please wait", "Determining result set...", 1500, true, new ResultSetDeterminer(this, queryText, stType, errors));
                    if (errors.length() != 0) {
                        SlurpUtils.showWrappedMessage(errors.toString());
                        return false;
                    }
                }

                // Query types clear the list and streamable flags that ANYTHING_ELSE sets on the
                // parameters.
                inputParams.setList(null);
                inputParams.setStreamable(null);
            } else {
                inputParams.setList(Boolean.TRUE);
                inputParams.setStreamable(Boolean.TRUE);
                ChoiceDialog cx;
                if ((cx = new ChoiceDialog("Input Parameters", "Try to determine the input parameters automatically", "I will manually configure the input parameters", true, false)).validateChoice()) {
                    return false;
                }

                if (cx.isTrueSelected()) {
                    // A stored procedure's parameters go first, so a query that gives none leaves
                    // none behind.
                    if (this.panel.operation.getStoredProcSignature() != null) {
                        inputParams.getFields().clear();
                    }
                    DbOperationPanel.fillColumnsFromSql(this.panel, inputParams);
                    paramsFromSql = true;
                }
            }

            this.panel.dbConnInfo.writeTo(this.panel.inputContainer);
            this.panel.operation.setSchema((String)this.panel.schemaCombo.getSelectedItem());
            this.panel.operation.setAggregateQuery(null);
            // A list select is stored as null rather than SELECT_LIST; every other type is stored
            // as is.
            this.panel.operation.setStatementType(stType == StatementType.SELECT_LIST ? null : stType);
            if (this.panel.inputContainer.getField("Query") == null) {
                // Inserting at index 4 needs at least four existing fields, or List.add throws
                // IndexOutOfBoundsException.
                this.panel.inputContainer.getFields().add(4, SlpField.newInstanceRO("Query", FieldType.TEXT, true, false));
            }

            this.panel.inputContainer.setDefaultTextValue("Query", queryText);
            // Switching from a stored procedure drops its signature, test data and any parameters
            // not just derived from the query.
            if (this.panel.operation.getStoredProcSignature() != null) {
                if (!paramsFromSql) {
                    inputParams.getFields().clear();
                }
                this.panel.operation.setStoredProcSignature(null);
                this.panel.operation.setTestData(null);
            }

            // Set last so it applies to the parameters left by every branch above.
            inputParams.setAdjustDataFields(Boolean.TRUE);
            this.panel.source.placeComponent(this.panel.operation, this.panel.newOperation);
            return true;
        }
    }
}

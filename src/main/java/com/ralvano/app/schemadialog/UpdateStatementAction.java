/*
 * Writes an update statement into the database operation editor's query area, with one "column =
 * ?" assignment per selected column. It then sets the statement type combo to the ANYTHING_ELSE
 * entry, as the insert action does.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.QualifiedField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.operations.StatementType;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class UpdateStatementAction extends AbstractAction {
    
    /* -------------------------------------------------- instance data ----------------------------------------------- */
    
    private DbOperationPanel editor;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    public UpdateStatementAction(DbOperationPanel editor) {
        super("Create basic update statement");
        this.editor = editor;
    }
    
    /* --------------------------------------------------- overrides -------------------------------------------------- */
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Null means nothing usable is selected, so only the message is shown.
        List<QualifiedField> columns = DbOperationPanel.selectedColumns(editor);
        if(columns == null) {
            SlurpUtils.showWrappedMessage("First, select one or more columns from the same table");
            return;
        }
        StringBuilder query = new StringBuilder("update ");
        query.append(editor.schemaName != null ? editor.schemaName + "." : "");
        query.append(columns.get(0).getTableName());
        query.append("\nset ");
        for(int i = 0; i < columns.size(); i++) {
            QualifiedField column = columns.get(i);
            // Example: id and name in sales.customer give "update sales.customer" and then "set id
            // = ?, name = ?" on the next line. The text ends after the set list and no where
            // clause is generated.
            query.append((i > 0 ? ", " : "") + column.getFieldName() + " = ?");
        }
        editor.queryText.setText(query.toString());
        editor.statementTypeCombo.setSelectedItem(StatementType.ANYTHING_ELSE.value());
    }
}

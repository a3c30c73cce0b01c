/*
 * Replaces the database operation editor's query text with a select of the selected columns from
 * their table. It then switches the statement type combo to the SELECT_LIST entry. The selection
 * and schema rules are the same as in the insert and update actions.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.QualifiedField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.operations.StatementType;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class SelectStatementAction extends AbstractAction {
    
    /* -------------------------------------------------- instance data ----------------------------------------------- */
    
    private DbOperationPanel editor;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    public SelectStatementAction(DbOperationPanel editor) {
        super("Create select statement");
        this.editor = editor;
    }
    
    /* ---------------------------------------------------- overrides ------------------------------------------------- */
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // On null only the message is shown and nothing else changes.
        List<QualifiedField> columns = DbOperationPanel.selectedColumns(editor);
        if(columns == null) {
            SlurpUtils.showWrappedMessage("First, select one or more columns from the same table");
            return;
        }
        StringBuilder query = new StringBuilder("select ");
        for(int i = 0; i < columns.size(); i++) {
            query.append((i > 0 ? ", " : "") + columns.get(i).getFieldName());
        }
        query.append("\nfrom ");
        // Only the first column's table is named, so all the columns are taken to share it.
        // Example: id and name of customer with no schemaName give "select id, name" and then
        // "from customer" on the next line.
        query.append((editor.schemaName != null ? editor.schemaName + "." : "") + columns.get(0).getTableName());
        editor.queryText.setText(query.toString());
        editor.statementTypeCombo.setSelectedItem(StatementType.SELECT_LIST.value());
    }
}

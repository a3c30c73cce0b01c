/*
 * Fills the database operation editor's query area with an insert statement for the columns
 * selected in that editor, with one ? placeholder per column. It then sets the statement type
 * combo to the ANYTHING_ELSE entry. The schema prefix is added only when the editor's schemaName
 * is set.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.QualifiedField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.operations.StatementType;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class InsertStatementAction extends AbstractAction {
    
    /* -------------------------------------------------- instance data ----------------------------------------------- */
    
    private DbOperationPanel editor;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    public InsertStatementAction(DbOperationPanel editor) {
        super("Create basic insert statement");
        this.editor = editor;
    }
    
    /* ---------------------------------------------------- overrides ------------------------------------------------- */
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // A null result means there is no usable selection. The action then only shows a message
        // and leaves the query text and statement type untouched.
        List<QualifiedField> columns = DbOperationPanel.selectedColumns(editor);
        if(columns == null) {
            SlurpUtils.showWrappedMessage("First, select one or more columns from the same table");
            return;
        }
        StringBuilder query = new StringBuilder("insert into ");
        query.append(editor.schemaName != null ? editor.schemaName + "." : "");
        // The table name comes from the first column only, so a non-null list must hold at least
        // one column.
        query.append(columns.get(0).getTableName());
        query.append(" (");
        for(int i = 0; i < columns.size(); i++) {
            query.append((i > 0 ? ", " : "") + columns.get(i).getFieldName());
        }
        query.append(")\nvalues (");
        // Example: columns id and name of table customer with schemaName "sales" give "insert into
        // sales.customer (id, name)" and then, on a new line, "values (?, ?)".
        for(int i = 0; i < columns.size(); i++) {
            query.append(i > 0 ? ", ?" : "?");
        }
        query.append(")");
        editor.queryText.setText(query.toString());
        editor.statementTypeCombo.setSelectedItem(StatementType.ANYTHING_ELSE.value());
    }
}

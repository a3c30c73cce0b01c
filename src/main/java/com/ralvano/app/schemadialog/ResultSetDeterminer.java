/*
 * Runs result-set detection as a Runnable for SaveQueryAction's progress dialog: it calls
 * DbOperationPanel.determineQueryResultSet on the action's panel and appends any returned error
 * message to the shared builder, which the action checks afterwards.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.schemagen.operations.StatementType;

final class ResultSetDeterminer implements Runnable {
    private SaveQueryAction action;

    private final String query;

    private final StatementType statementType;

    private final StringBuilder errors;

    ResultSetDeterminer(SaveQueryAction action, String query, StatementType statementType, StringBuilder errors) {
        this.action = action;
        this.query = query;
        this.statementType = statementType;
        this.errors = errors;
    }

    @Override
    public final void run() {
        String errorMessage;
        if ((errorMessage = DbOperationPanel.determineQueryResultSet(this.action.panel, this.query, this.statementType)) != null) {
            this.errors.append(errorMessage);
        }

    }
}

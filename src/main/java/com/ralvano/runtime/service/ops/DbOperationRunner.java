/*
 * Turns a run's input into JDBC work and writes the results into the output container. The
 * two-argument execute opens a connection from the Url, DriverClass, Username and Password texts
 * and records the input's Query. It then takes one of three paths: batched updates for a plain
 * statement, a prepared query for a select, or a callable statement when a stored procedure
 * signature is set. The connection is closed in a finally block. The query field set by that
 * execute is read by getQuery, so a direct call to the connection-taking execute without it uses
 * the configured default. Streamed rows travel through ProjectingRunQueue, and
 * RunData.fieldTypeMap() is the end marker in both directions.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.ProjectingRunQueue;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.StatementType;
import com.ralvano.support.DatabaseSettings;
import com.ralvano.support.JdbcHelper;
import com.ralvano.support.ParameterBinding;
import com.ralvano.support.ParameterMode;
import com.ralvano.support.ProcedureParameter;
import com.ralvano.support.RoutineInfo;
import com.ralvano.support.SqlTemplate;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

/**
 * Runs the operation's SQL statement or stored procedure over JDBC. Query parameters are bound
 * through SqlTemplate from the "Parameters" container; procedure parameters follow the stored
 * signature.
 */
public final class DbOperationRunner extends OperationHandler {

    /**
     * The same operation passed to super, kept typed for its database getters: statement type,
     * procedure signature, schema and input or output containers.
     */
    private SlpDbOperation operation;
    // The input's Query when run as a component; the configured default otherwise
    private String query;

    public DbOperationRunner(SlpDbOperation operation) {
        super(operation);
        this.operation = operation;
    }

    /**
     * Absent inputs become null through textOf. The query field is overwritten on every call, so
     * an input without Query falls back to the configured default.
     */
    public final void execute(RunData input, RunData output) throws Exception {
        final DatabaseSettings settings = new DatabaseSettings();
        settings.setUrl(textOf(input, "Url"));
        settings.setDriverClass(textOf(input, "DriverClass"));
        settings.setUsername(textOf(input, "Username"));
        settings.setPassword(textOf(input, "Password"));
        final ServiceRunner runner = getServiceRuntime();
        query = textOf(input, "Query");
        // Opened before the try, so if opening fails there is nothing to close.
        final Connection connection = JdbcHelper.openConnection(settings, runner);

        try {
            // Only a plain statement without a procedure goes through executeUpdates, which reads
            // Parameters itself as a list or a single container. Selects and procedures bind one
            // container.
            if (operation.getStoredProcSignature() == null && operation.getStatementType() == StatementType.ANYTHING_ELSE) {
                executeUpdates(connection, input, output);
            } else {
                final RunData params = input.getSingularContainer("Parameters");
                // Absent parameters bind as unset, not as the design-time defaults.
                execute(connection, false, params != null ? params : new RunData(), operation.getOutputContainer(), output);
            }
        } finally {
            // Runs after success and after any exception from either path.
            JdbcHelper.closeConnection(connection, runner);
        }
    }

    /**
     * Runs a select or a stored procedure once with params. In design mode the ResultSet<n>
     * containers of outputContainer are rebuilt from the result sets' metadata instead.
     */
    public final void execute(Connection connection, boolean designMode, RunData params, SlpFieldContainer outputContainer, RunData output) throws Exception {
        // A signature takes precedence, so the statement type is not consulted for procedures.
        if (operation.getStoredProcSignature() != null) {
            executeProcedure(connection, designMode, params, outputContainer, output);
            return;
        }

        // The template combines the Parameters field definition, the values and the query text.
        // getSql gives the statement to prepare and getParameters gives the bindings in
        // placeholder order.
        final SqlTemplate template = new SqlTemplate(
                operation.getInputContainer().findContainerField("Parameters", null), params,
                getQuery());

        try (PreparedStatement statement = connection.prepareStatement(template.getSql())) {
            bind(statement, template.getParameters());

            // Reached only when this method is called directly with a plain statement. One
            // executeUpdate runs and Count holds its affected row count.
            if (operation.getStatementType() == StatementType.ANYTHING_ELSE) {
                output.setElement("Count", new RunInteger((long) statement.executeUpdate()));
                return;
            }

            if (!designMode) {
                statement.setFetchSize(getComponentRunner().getFlowLookup().getSelectFetchSize());
            }

            try (ResultSet resultSet = statement.executeQuery()) {
                // May be null; readRow then yields rows with no elements.
                final SlpFieldContainer rowContainer = outputContainer.findContainerField("ResultSet", null);

                if (operation.getStatementType() == StatementType.SELECT_SINGULAR) {
                    // Only the first row is read; no row leaves ResultSet unset.
                    if (resultSet.next()) {
                        output.setElement("ResultSet", readRow(resultSet, rowContainer));
                    }
                } else {
                    // In design mode no queue is opened and rows always collect into the list.
                    final ProjectingRunQueue queue = designMode ? null : getComponentRunner().openOutputContainers();
                    final RunDataList rows = new RunDataList();
                    long count = 0;

                    // Streamed rows go to the following component; the end marker follows the last.
                    while (resultSet.next()) {
                        if (queue != null) {
                            queue.enqueue(readRow(resultSet, rowContainer));
                        } else {
                            rows.addContainer(readRow(resultSet, rowContainer));
                        }

                        // Counts rows on both the streamed and the listed path. For example, three
                        // rows give Count 3 even though ResultSet stays unset when streaming.
                        count++;
                    }

                    if (queue != null) {
                        queue.enqueue(RunData.fieldTypeMap());
                    } else {
                        output.setElement("ResultSet", rows);
                    }

                    output.setElement("Count", new RunInteger(count));
                }
            }
        }
    }

    /**
     * Runs the statement once per Parameters entry (streamed, listed, or the single container), in
     * batches of the commit batch size. Count is the total of the update counts.
     */
    private void executeUpdates(Connection connection, RunData input, RunData output) throws Exception {
        // Each item is bound against this field definition, so every item is expected to carry the
        // same field layout.
        final SlpFieldContainer container = operation.getInputContainer().findContainerField("Parameters", null);
        final String query = getQuery();
        final int batchSize = getComponentRunner().getFlowLookup().getCommitBatchSize();
        // When streaming containers exist they supply the rows, and the input's Parameters element
        // is not read for items.
        final ProjectingRunQueue queue = getComponentRunner().getStreamingContainers();
        final RunElement parameters = input.getElement("Parameters");
        // Without a list, a one-element array holds the container, which is null when Parameters
        // is absent. That null item then runs once with an empty container.
        final RunData[] items = parameters instanceof RunDataList ? ((RunDataList) parameters).getValues() : new RunData[] {(RunData) parameters};
        PreparedStatement statement = null;
        long count = 0;
        int pending = 0;
        int index = 0;

        try {
            while (true) {
                RunData item;

                if (queue != null) {
                    // A null entry is skipped; the end marker ends the rows.
                    if ((item = queue.takeProjected()) == null) {
                        continue;
                    } else if (item.runTypeMap()) {
                        break;
                    }
                } else if (index < items.length) {
                    item = items[index++];
                } else {
                    break;
                }

                final SqlTemplate template = new SqlTemplate(container, item != null ? item : new RunData(), query);

                // Prepared once from the first item's SQL text and reused for every later item.
                // Later items' templates must therefore produce the same SQL, differing only in
                // bindings.
                if (statement == null) {
                    statement = connection.prepareStatement(template.getSql());
                }

                bind(statement, template.getParameters());
                statement.addBatch();

                // With batchSize 100 and 250 items, batches run after items 100 and 200, and the
                // last 50 run below. A batchSize of 0 or less sends each item as its own batch,
                // since 1 >= 0 holds.
                if (++pending >= batchSize) {
                    count += sum(statement.executeBatch());
                    pending = 0;
                }
            }

            // With no items at all, statement stays null, nothing runs and Count is 0.
            if (pending > 0) {
                count += sum(statement.executeBatch());
            }
        } finally {
            // Also reached when executeBatch throws, so the statement is released on failure.
            if (statement != null) {
                statement.close();
            }
        }

        output.setElement("Count", new RunInteger(count));
    }

    private void executeProcedure(Connection connection, boolean designMode, RunData params, SlpFieldContainer outputContainer, RunData output) throws Exception {
        final RoutineInfo routine = RoutineInfo.parseSignature(operation.getStoredProcSignature());
        final List<ProcedureParameter> parameters = routine.getParameters();
        // A return JDBC type of 0 means the routine returns nothing.
        final boolean hasReturn = routine.getReturnJdbcType() != 0;
        final String schema = operation.getSchema();
        // For schema "app", routine "calc" with two parameters and a return value, this builds "{?
        // = call app.calc(?,?)}".
        final StringBuilder call = new StringBuilder(hasReturn ? "{? = call " : "{call ");
        call.append(schema != null && schema.length() > 0 ? schema + "." : "").append(routine.getName()).append('(');

        for (int i = 0; i < parameters.size(); i++) {
            call.append(i == 0 ? "?" : ",?");
        }

        call.append(")}");

        try (CallableStatement statement = connection.prepareCall(call.toString())) {
            // The return value occupies index 1, shifting parameters. The third parameter (i = 2)
            // binds at index 4 with a return value and at index 3 without.
            final int first = hasReturn ? 2 : 1;

            if (hasReturn) {
                statement.registerOutParameter(1, routine.getReturnJdbcType());
            }

            // A parameter's position field holds its JDBC type.
            for (int i = 0; i < parameters.size(); i++) {
                final ProcedureParameter parameter = parameters.get(i);

                if (parameter.getMode() == ParameterMode.IN || parameter.getMode() == ParameterMode.INOUT) {
                    // A present value is read as a single value, and an absent one is sent as
                    // null.
                    final RunElement value = params == null ? null : params.getElement(parameter.getName());
                    statement.setObject(first + i, value == null ? null : ((RunNonListElement<?>) value).getValue());
                }

                if (parameter.getMode() == ParameterMode.OUT || parameter.getMode() == ParameterMode.INOUT) {
                    statement.registerOutParameter(first + i, parameter.getPosition());
                }
            }

            // Standard JDBC result walk: true means a result set is current. An update count of -1
            // while no result set is current means the results are exhausted.
            boolean isResultSet = statement.execute();
            int resultSetCount = 0;
            Long updateCount = null;

            while (true) {
                if (isResultSet) {
                    // Names follow the order of the sets, ResultSet0 then ResultSet1. The counter
                    // advances even for skipped sets, so names stay tied to position.
                    final String name = "ResultSet" + resultSetCount++;

                    try (ResultSet resultSet = statement.getResultSet()) {
                        if (designMode) {
                            describeResultSet(resultSet.getMetaData(), name, outputContainer);
                        } else if (outputContainer.findContainerField(name, null) != null) {
                            final SlpFieldContainer rowContainer = outputContainer.findContainerField(name, null);
                            final RunDataList rows = new RunDataList();

                            while (resultSet.next()) {
                                rows.addContainer(readRow(resultSet, rowContainer));
                            }

                            output.setElement(name, rows);
                        }
                    }
                } else {
                    final int count = statement.getUpdateCount();

                    if (count == -1) {
                        break;
                    }

                    // Counts from several statements add up, so 2 and 3 give 5. With no update
                    // count at all it stays null and UpdateCount is left unset.
                    updateCount = (updateCount == null ? 0 : updateCount) + count;
                }

                isResultSet = statement.getMoreResults();
            }

            if (updateCount != null) {
                // Design mode also extends the output schema so the value has a field to land in.
                if (designMode && outputContainer.getField("UpdateCount") == null) {
                    outputContainer.getFields().add(SlpField.newInstance("UpdateCount", FieldType.INTEGER, false, false));
                }

                output.setElement("UpdateCount", new RunInteger(updateCount));
            }

            if (hasReturn) {
                // Out values are read only after every result has been consumed. setResult leaves
                // the field unset when the conversion yields null.
                setResult(output, "ReturnValue", JdbcHelper.toRunElement(statement.getObject(1), routine.getReturnType()));
            }

            for (int i = 0; i < parameters.size(); i++) {
                final ProcedureParameter parameter = parameters.get(i);

                if (parameter.getMode() == ParameterMode.OUT || parameter.getMode() == ParameterMode.INOUT) {
                    setResult(output, parameter.getName(), JdbcHelper.toRunElement(statement.getObject(first + i), parameter.getType()));
                }
            }
        }
    }

    /**
     * Rebuilds the named result set container as an optional list holding one field per mapped
     * column.
     */
    private static void describeResultSet(ResultSetMetaData metaData, String name, SlpFieldContainer outputContainer) throws Exception {
        // Removing first means a rerun replaces the earlier definition. The rebuilt container is
        // then appended at the end of the fields.
        outputContainer.removeField(name);
        final SlpFieldContainer container = SlpFieldContainer.newInstance(name, false, true);
        container.setAdjustDataFields(Boolean.TRUE);

        for (int column = 1; column <= metaData.getColumnCount(); column++) {
            final FieldType type = JdbcHelper.sqlTypeToFieldType(metaData.getColumnType(column), true, null,
                    (short) metaData.getScale(column), metaData.getPrecision(column));

            // Columns whose SQL type has no field type are dropped, and a repeated label keeps its
            // first column. A column declared NOT NULL becomes a required field.
            if (type != null && container.getField(metaData.getColumnLabel(column)) == null) {
                container.getFields().add(SlpField.newInstance(metaData.getColumnLabel(column), type,
                        metaData.isNullable(column) == ResultSetMetaData.columnNoNulls, false));
            }
        }

        outputContainer.getFields().add(container);
    }

    /**
     * Columns are matched to the container's fields by label; unknown columns and SQL nulls are
     * left unset.
     */
    private static RunData readRow(ResultSet resultSet, SlpFieldContainer container) throws Exception {
        final ResultSetMetaData metaData = resultSet.getMetaData();
        final RunData row = new RunData();

        for (int column = 1; column <= metaData.getColumnCount(); column++) {
            // Matching uses the column label, so an alias in the select list decides the field.
            final SlpField field = container == null ? null : container.getField(metaData.getColumnLabel(column));

            // A field that is itself a container cannot take a column value and is skipped.
            if (field != null && !field.isContainerField()) {
                setResult(row, field.getName(), JdbcHelper.toRunElement(resultSet.getObject(column), field.getType()));
            }
        }

        return row;
    }

    private static void setResult(RunData data, String name, RunElement element) {
        if (element != null) {
            data.setElement(name, element);
        }
    }

    /**
     * A binding with no element is sent as SQL NULL, so later indexes stay aligned.
     */
    private static void bind(PreparedStatement statement, List<ParameterBinding> bindings) throws Exception {
        // JDBC parameter indexes start at 1 and advance once per binding.
        int index = 1;

        for (ParameterBinding binding : bindings) {
            statement.setObject(index++, binding.getValue() == null ? null : binding.getValue().getValue());
        }
    }

    private static long sum(int[] counts) {
        long total = 0;

        // Drivers may report SUCCESS_NO_INFO (-2) for a row; it adds nothing.
        for (int count : counts) {
            // Negative codes, including -3 for a failed statement, are clamped to zero. For
            // example, [1, -2, 3] sums to 4.
            total += Math.max(count, 0);
        }

        return total;
    }

    private String getQuery() {
        // A null query field, as when the input had no Query, uses the input container's default
        // Query text.
        return query != null ? query : operation.getInputContainer().getDefaultTextValue("Query");
    }

    private static String textOf(RunData input, String name) {
        final RunElement element = input.getElement(name);
        // The element's toString is used as the setting text, and an absent element gives null.
        return element == null ? null : element.toString();
    }
}

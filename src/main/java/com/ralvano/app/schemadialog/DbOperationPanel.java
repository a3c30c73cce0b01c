/*
 * Configures a database operation in a dialog that starts on a connection chooser and later swaps
 * in either a query editor or a stored procedure picker, each placed in the same single grid cell.
 * The sub-panels and save actions share the state held here: the operation, its input and output
 * containers, the connection settings, the chosen schema and the query text. Each metadata helper
 * opens a JDBC connection from the stored settings, reads schemas, columns or procedures, and
 * closes it in a finally block, showing errors in a message box. Static helpers reshape the output
 * container for a statement type, derive input fields from INSERT or UPDATE text, map procedure
 * parameters to fields, and run the query or operation.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.DatabaseSettings;
import com.ralvano.support.JdbcHelper;
import com.ralvano.support.ParameterBinding;
import com.ralvano.support.ParameterMode;
import com.ralvano.support.QualifiedField;
import com.ralvano.support.RoutineInfo;
import com.ralvano.support.ProcedureParameter;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.SqlTemplate;
import com.ralvano.support.ZipArchiver;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.ops.DbOperationRunner;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.StatementType;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class DbOperationPanel extends DialogPanel implements ActionListener {

    /**
     * The operation being edited; its input and output containers are cached below at construction
     * and changed in place from then on.
     */
    SlpDbOperation operation;

    /**
     * Canvas that receives the operation through placeComponent when either save action completes.
     */
    DesignCanvas source;

    /**
     * Passed unchanged to the canvas's placeComponent by both save actions.
     */
    boolean newOperation;

    /**
     * Holds the connection settings, the "Parameters" container and the "Query" default text; the
     * save actions write back into it.
     */
    SlpFieldContainer inputContainer;

    /**
     * Holds the "ResultSet" container and the "Count", "ReturnValue" or "UpdateCount" fields,
     * rebuilt by configureResultSet, determineResultSet and applyProcedure.
     */
    SlpFieldContainer outputContainer;

    /**
     * Non-null only while the connection chooser is shown; the show helpers decide what to remove
     * by which of chooserPanel, queryPanel and procedurePanel is non-null.
     */
    ConnectionPanel chooserPanel;

    /**
     * Connection settings read once from the input container; the metadata lookups and
     * determineResultSet connect with these, and the save actions write them back, while
     * executeOperation rereads the container instead.
     */
    DatabaseSettings dbConnInfo;

    JTextField userField;

    JTextField serverField;

    JTextField urlField;

    JPasswordField passwordField;

    JLabel nameLabel;

    JLabel schemaLabel;

    List<String> schemaNames;

    /**
     * The panel listens to this combo only while the query or procedure view is shown, and its
     * selection is what the save actions store as the operation's schema.
     */
    JComboBox<String> schemaCombo;

    /**
     * Currently applied schema, or null for all schemas; listColumns and listProcedures filter
     * rows by it, and actionPerformed compares the combo's selection against it.
     */
    String schemaName;

    QueryEditorPanel queryPanel;

    /**
     * Tree of root, table and column nodes; selectedColumns reads its selection paths by depth.
     */
    JTree columnTree;

    /**
     * SQL text seeded from the input container's "Query" default value; the INSERT and UPDATE
     * patterns and SaveQueryAction read it.
     */
    JTextArea queryText;

    /**
     * SaveQueryAction turns the selected name into a StatementType.
     */
    JComboBox<String> statementTypeCombo = new JComboBox<>(ZipArchiver.statementTypeNames());

    StoredProcedurePanel procedurePanel;

    /**
     * Kept in the same order as procedureTable's rows, so a list index is also a row index in
     * selectStoredProcedure.
     */
    List<RoutineInfo> procedures;

    JTable procedureTable;

    /**
     * Reset to -1 whenever the procedure list is reloaded, which disables Save Procedure until a
     * row is chosen again.
     */
    int selectedRow;

    /**
     * Each save button gets this panel both as the panel it acts on and as its owning dialog
     * panel; as field initializers they exist before the constructor body runs.
     */
    RunButton saveExitAction = new SaveExitAction(this, this, "Save/Exit", null);

    RunButton saveQueryAction = new SaveQueryAction(this, this, "Save Query", null);

    RunButton saveProcedureAction = new SaveProcedureAction(this, this, "Save Procedure", null);

    /**
     * Flags i and s make matching case-insensitive and let the dot span lines; group 1 is the
     * table name (up to whitespace or a parenthesis) and group 2 the text inside the first
     * parentheses after it. For "INSERT INTO hr.emp (id, name) VALUES (?, ?)" group 1 is "hr.emp"
     * and group 2 "id, name"; "emp(id)" with no space does not match.
     */
    static Pattern INSERT_COLUMNS_PATTERN = Pattern.compile("(?is).*insert\\s+into\\s+([^\\s\\(]+)\\s+\\(([^\\)]+)\\).*");

    /**
     * Group 1 is the table. It is used with matches(), and the trailing ".*" takes the value list
     * after the keyword "values".
     */
    static Pattern INSERT_VALUES_PATTERN = Pattern.compile("(?is).*insert\\s+into\\s+([^\\s\\(]+)\\s+values.*");

    /**
     * Group 1 is the table after UPDATE and group 2 everything after SET, including any WHERE
     * clause; for "update emp set a = ?, b = ? where id = ?" group 2 is "a = ?, b = ? where id =
     * ?", which is handed to parseParamNames.
     */
    static Pattern UPDATE_PATTERN = Pattern.compile("(?is).*update\\s+([^\\s]+)\\s+set\\s+(.*)");

    /**
     * Column-list marker used for INSERT ... VALUES text, which names no columns.
     */
    static String ALL_COLUMNS = "*";

    /**
     * Reads the containers, connection settings, query text and schema from the operation before
     * any UI is built, then shows the connection chooser in grid cell (0,0), the same cell the
     * query and procedure views later take over.
     */
    public DbOperationPanel(SlpDbOperation daoScheme, DesignCanvas source, boolean newScheme) {
        this.setLayout(new GridBagLayout());
        this.operation = daoScheme;
        this.source = source;
        this.newOperation = newScheme;
        this.inputContainer = this.operation.getInputContainer();
        this.outputContainer = this.operation.getOutputContainer();
        this.dbConnInfo = DatabaseSettings.fromContainer(this.inputContainer);
        this.queryText = new UndoTextArea(this.inputContainer.getDefaultTextValue("Query"));
        this.schemaCombo = new JComboBox<>();
        this.schemaName = this.operation.getSchema();
        this.add(this.chooserPanel = new ConnectionPanel(this), new GridBagConstraints(0, 0, 1, 1, (double)1.0F, (double)1.0F, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        this.setPreferredSize(new Dimension(1000, 600));
        Slurp.placeComponentFor(this, daoScheme);
    }

    /**
     * Runs the query once with the parameter test values and rebuilds the output "ResultSet"
     * container from the result metadata, returning null on success or an error message.
     * SqlTemplate over the "Parameters" container supplies the SQL and the bindings. A column
     * whose JDBC type has no FieldType mapping is skipped, and a repeated column label aborts with
     * an error, keeping the fields added up to that point.
     */
    final String determineResultSet(String queryText) {

        String errorMessage = null;

        try {

            SlpFieldContainer parameters = this.inputContainer.findContainerField("Parameters", null);
            SqlTemplate params = new SqlTemplate(parameters, (RunData)null, queryText);
            Connection conn;

            // When no connection is returned nothing is executed and null is returned.
            if ((conn = JdbcHelper.openConnection(this.dbConnInfo, (ServiceRunner)null)) != null) {

                PreparedStatement stmt = null;
                ResultSet rs = null;

                try {

                    stmt = conn.prepareStatement(params.getSql());
                    // JDBC parameter indexes start at 1 and follow the order of getParameters; a
                    // binding with no value is set to SQL NULL.
                    int n = 1;

                    for (ParameterBinding p : params.getParameters()) {
                        RunNonListElement element;
                        if ((element = p.getValue()) == null) {
                            stmt.setObject(n++, (Object)null);
                            continue;
                        }
                        stmt.setObject(n++, element.getValue());
                    }

                    rs = stmt.executeQuery();
                    // Checks and clears the thread's interrupt flag once the query returns; the
                    // thrown InterruptedException passes the inner catch and lands in the outer
                    // one.
                    if (Thread.interrupted()) {
                        try {
                            stmt.cancel();
                        } catch (SQLException ignored) {
                        }
                        throw new InterruptedException();
                    }

                    ResultSetMetaData rsm = rs.getMetaData();
                    SlpFieldContainer resultContainer = this.outputContainer.findContainerField("ResultSet", null);
                    // Cleared first so the container holds exactly this query's columns.
                    resultContainer.getFields().clear();

                    for(int columnIndex = 1; columnIndex <= rsm.getColumnCount(); ++columnIndex) {
                        // Labels rather than names, so an alias such as "count(*) AS total"
                        // becomes field "total".
                        String colName = rsm.getColumnLabel(columnIndex);
                        if (resultContainer.getField(colName) != null) {
                            throw new Exception("Duplicate output column name '" + colName + "'");
                        }

                        FieldType type;
                        if ((type = JdbcHelper.sqlTypeToFieldType(rsm.getColumnType(columnIndex), true, (ResultSet)null, (short)rsm.getScale(columnIndex), rsm.getPrecision(columnIndex))) != null) {
                            // isNullable returns 0 (columnNoNulls) for columns that cannot be
                            // null, so the flag passed here is true exactly for those.
                            SlpField column = SlpField.newInstance(colName, type, rsm.isNullable(columnIndex) == 0, false);
                            resultContainer.getFields().add(column);
                        }
                    }

                    // Reached only after every column was processed; the finally block still
                    // closes the result set, statement and connection.
                    return errorMessage;
                } catch (SQLException | Error ex) {
                    // Only SQLException and Error are handled here; other exceptions, such as the
                    // duplicate-column one, reach the outer handlers after cleanup.
                    errorMessage = ex.getMessage();
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (SQLException ignored) {
                        }
                    }

                    if (stmt != null) {
                        try {
                            stmt.close();
                        } catch (SQLException ignored) {
                        }
                    }

                    JdbcHelper.closeConnection(conn, (ServiceRunner)null);
                }
            }
        } catch (NullPointerException ex) {
            // A NullPointerException anywhere in the attempt, for example from a missing
            // "Parameters" or "ResultSet" container, drops the output ResultSet field and reports
            // a fixed message.
            this.outputContainer.removeField("ResultSet");
            errorMessage = "Unable to determine result set";
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        }
        return errorMessage;
    }

    /**
     * Runs the configured operation once through DbOperationRunner on a fresh connection, with the
     * given parameter values and the output container, and returns null on success or the
     * exception message. Connection settings are reread from the input container, not taken from
     * dbConnInfo.
     */
    private String executeOperation(RunData params) {
        String errorMessage = null;
        DatabaseSettings dcP = DatabaseSettings.fromContainer(this.inputContainer);
        Connection conn = null;

        try {
            conn = JdbcHelper.openConnection(dcP, (ServiceRunner)null);
            DbOperationRunner work = new DbOperationRunner(this.operation);
            work.execute(conn, true, params, this.outputContainer, new RunData());
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        } finally {
            JdbcHelper.closeConnection(conn, (ServiceRunner)null);
        }

        return errorMessage;
    }

    /**
     * Collects schema names of the connection's current catalog in the driver's order, with a wait
     * cursor shown meanwhile. On SQLException or Error the user sees a message and the names read
     * so far are returned.
     */
    final List<String> listSchemas() {
        List<String> ret = new ArrayList<>();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Connection conn = null;
        ResultSet schemas = null;

        try {
            DatabaseMetaData md = (conn = JdbcHelper.openConnection(this.dbConnInfo, (ServiceRunner)null)).getMetaData();
            schemas = md.getSchemas(conn.getCatalog(), null);

            while(schemas.next()) {
                ret.add(schemas.getString("TABLE_SCHEM"));
            }

            // Closed here and again in finally; closing an already closed ResultSet has no effect
            // under JDBC.
            schemas.close();
        } catch (SQLException | Error ex) {
            SlurpUtils.showWrappedMessage("Error listing schema: " + ex.getMessage());
        } finally {
            if (schemas != null) {
                try {
                    schemas.close();
                } catch (SQLException ignored) {
                }
            }

            JdbcHelper.closeConnection(conn, (ServiceRunner)null);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        ret.size();
        return ret;
    }

    /**
     * Reads column metadata for the schema and table patterns (null matches any) and turns each
     * column with a mappable JDBC type into a QualifiedField. Used with a null table to fill the
     * column tree and with one table by fillColumnsFromSql.
     */
    final List<QualifiedField> listColumns(String schemaPattern, String tablePattern) {
        List<QualifiedField> ret = new ArrayList<>();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Connection conn = null;
        ResultSet columns = null;

        try {
            DatabaseMetaData md = (conn = JdbcHelper.openConnection(this.dbConnInfo, (ServiceRunner)null)).getMetaData();
            columns = md.getColumns(conn.getCatalog(), schemaPattern, tablePattern, null);

            while(columns.next()) {
                String currentSchema = columns.getString("TABLE_SCHEM");
                // Metadata arguments are LIKE patterns, so "_" or "%" in a schema name can match
                // other schemas; this exact comparison keeps only the chosen one.
                if (this.schemaName != null && !this.schemaName.equals(currentSchema)) {
                    continue;
                }

                int dataType = columns.getInt("DATA_TYPE");
                FieldType ft;
                if ((ft = JdbcHelper.sqlTypeToFieldType(dataType, false, columns, (short)0, 0)) != null) {
                    // The table name is qualified when no schema is chosen (the statement templates
                    // add the chosen one). For example, schema "hr" with table "emp" gives
                    // "hr.emp", while an empty schema gives plain "emp".
                    String table = this.schemaName == null && currentSchema != null && currentSchema.length() != 0 ? currentSchema + "." : "";
                    // NULLABLE 0 is DatabaseMetaData.columnNoNulls.
                    QualifiedField f = new QualifiedField(table + columns.getString("TABLE_NAME"), columns.getString("COLUMN_NAME"), dataType, ft, columns.getInt("NULLABLE") == 0);
                    ret.add(f);
                }
            }
        } catch (SQLException | Error ex) {
            SlurpUtils.showWrappedMessage("Error listing columns: " + ex.getMessage());
        } finally {
            if (columns != null) {
                try {
                    columns.close();
                } catch (SQLException ignored) {
                }
            }

            JdbcHelper.closeConnection(conn, (ServiceRunner)null);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        return ret;
    }

    /**
     * Lists procedures of the chosen schema, or of all schemas when none is chosen, and reads each
     * one's parameter columns into its RoutineInfo. Names are stored schema-qualified whenever the
     * driver reports a schema, unlike listColumns, which qualifies only when no schema is chosen.
     */
    final List<RoutineInfo> listProcedures() {
        List<RoutineInfo> ret = new ArrayList<>();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Connection conn = null;
        ResultSet procs = null;

        try {
            DatabaseMetaData md = (conn = JdbcHelper.openConnection(this.dbConnInfo, (ServiceRunner)null)).getMetaData();
            procs = md.getProcedures(conn.getCatalog(), this.schemaName, null);

            while(procs.next()) {
                String currSchema = procs.getString("PROCEDURE_SCHEM");
                if (this.schemaName == null || this.schemaName.equals(currSchema)) {
                    String procName = procs.getString("PROCEDURE_NAME");
                    int semicolon;
                    // Cuts the name at the first ';' (char 59), so "calc;1" becomes "calc", which
                    // is used both for the column lookup and the stored name.
                    if ((semicolon = procName.indexOf(59)) >= 0) {
                        procName = procName.substring(0, semicolon);
                    }
                    // Schema "hr" with procedure "calc" gives "hr.calc"; a null or empty schema
                    // gives plain "calc".
                    String tableName = currSchema != null && currSchema.length() != 0 ? currSchema + "." : "";
                    tableName = tableName + procName;
                    RoutineInfo routine = new RoutineInfo(tableName);
                    ret.add(routine);
                    // A second result set is opened per procedure while procs is still being
                    // iterated.
                    ResultSet columns = md.getProcedureColumns(conn.getCatalog(), currSchema, procName, null);

                    while(columns.next()) {
                        routine.readColumn(columns);
                    }

                    columns.close();
                }
            }

            procs.close();
        } catch (SQLException | Error ex) {
            SlurpUtils.showWrappedMessage("Error listing procedures: " + ex.getMessage());
        } finally {
            if (procs != null) {
                try {
                    procs.close();
                } catch (SQLException ignored) {
                }
            }

            JdbcHelper.closeConnection(conn, (ServiceRunner)null);
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        return ret;
    }

    /**
     * Selects and scrolls to the row whose name equals the name parsed from the operation's stored
     * signature, enabling Save Procedure only when a row matches. Names are compared with the
     * qualified form built by listProcedures, so a match needs the same qualification; if several
     * rows match, the last one stays selected.
     */
    final void selectStoredProcedure() {
        this.saveProcedureAction.setEnabled(false);
        String storedProcSignature = null;
        if (this.operation.getStoredProcSignature() != null) {
            RoutineInfo sign2 = RoutineInfo.parseSignature(this.operation.getStoredProcSignature());
            storedProcSignature = sign2.getName();
        }

        if (storedProcSignature != null) {
            // Counts every procedure, matched or not, so it stays equal to the table row index.
            int row = 0;
            for (RoutineInfo r : this.procedures) {
                if (r.getName().equals(storedProcSignature)) {
                    this.procedureTable.setRowSelectionInterval(row, row);
                    this.saveProcedureAction.setEnabled(true);
                    Rectangle cellRect = this.procedureTable.getCellRect(row, 0, true);
                    this.procedureTable.scrollRectToVisible(cellRect);
                }

                ++row;
            }
        }

    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String selectedSchema;
        if ((selectedSchema = (String)this.schemaCombo.getSelectedItem()) != null && !selectedSchema.equals(this.schemaName)) {
            this.schemaName = selectedSchema;
            if (this.queryPanel != null) {
                this.columnTree.setModel(QualifiedField.buildTree(this.listColumns(this.schemaName, null)).getModel());
                this.queryPanel.repaint();
            } else if (this.procedurePanel != null) {
                this.procedures = this.listProcedures();
                // A temporary JTable turns the row and header arrays into a table model; only that
                // model is kept.
                this.procedureTable.setModel((new JTable(RoutineInfo.buildTableRows(this.procedures), RoutineInfo.tableHeaders())).getModel());
                this.selectedRow = -1;
                this.saveProcedureAction.setEnabled(this.selectedRow >= 0);
                SlurpUtils.fitColumns(this.procedureTable);
                this.selectStoredProcedure();
                this.procedurePanel.repaint();
            }
        }

    }

    @Override
    public final String getTitle() {
        return "Configure DB Operation";
    }

    /**
     * Reshapes the output container for a statement type and returns its "ResultSet" container, or
     * null for ANYTHING_ELSE. Without an existing ResultSet the container is cleared and a fresh
     * one added, followed by "Count" for any type but SELECT_SINGULAR; an existing ResultSet keeps
     * its columns and is only switched between single row and list.
     */
    static SlpFieldContainer configureResultSet(SlpFieldContainer container, StatementType type) {
        List fields;
        if (type == StatementType.ANYTHING_ELSE) {
            // ANYTHING_ELSE replaces every output field, ResultSet included, with one integer
            // "Count".
            container.getFields().clear();
            container.setAdjustAllFields(Boolean.TRUE);
            container.getFields().add(SlpField.newInstance("Count", FieldType.INTEGER, true, false));
            return null;
        } else {
            container.setAdjustAllFields(null);
            SlpFieldContainer resultSet;
            if ((resultSet = container.findContainerField("ResultSet", null)) == null) {
                container.getFields().clear();
                if (type == StatementType.SELECT_SINGULAR) {
                    resultSet = SlpFieldContainer.newInstanceRO("ResultSet", false, false);
                    resultSet.setAdjustDataFields(Boolean.TRUE);
                    container.getFields().add(resultSet);
                } else {
                    resultSet = SlpFieldContainer.newInstanceRO("ResultSet", true, true);
                    resultSet.setAdjustDataFields(Boolean.TRUE);
                    resultSet.setStreamable(Boolean.TRUE);
                    container.getFields().add(resultSet);
                    container.getFields().add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
                }
            } else if (type == StatementType.SELECT_SINGULAR) {
                // Single row: the ResultSet becomes optional and not a list, and "Count" is
                // removed only when it is the second of exactly two fields.
                resultSet.setRequired(Boolean.FALSE);
                resultSet.setList(null);
                resultSet.setStreamable(null);
                // For example [ResultSet, Count] becomes [ResultSet], while [ResultSet, Count,
                // Extra] is left as it is.
                if ((fields = container.getFields()).size() == 2 && ((SlpField)fields.get(1)).getName().equals("Count")) {
                    fields.remove(1);
                }
            } else if (type == StatementType.SELECT_LIST) {
                // List: the required flag is cleared and list and streamable are set; "Count" is
                // appended only when ResultSet is the sole field, so repeated calls add no second
                // one.
                resultSet.setRequired(null);
                resultSet.setList(Boolean.TRUE);
                resultSet.setStreamable(Boolean.TRUE);
                if ((fields = container.getFields()).size() == 1) {
                    fields.add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
                }
            }

            return resultSet;
        }
    }

    /**
     * Entry point for ResultSetDeterminer, delegating to determineResultSet on the panel.
     */
    static String determineQueryResultSet(DbOperationPanel panel, String queryText, StatementType type) {
        return panel.determineResultSet(queryText);
    }

    /**
     * Derives input fields from the query text: table and column names come from the first of the
     * three patterns that matches, and each name is looked up in that table's metadata and added
     * with its type. Names with no matching column are skipped. For "insert into hr.emp (id, name)
     * values (?, ?)" the lookup uses schema "hr" and table "emp", and fields id and name are added
     * in list order.
     */
    static void fillColumnsFromSql(DbOperationPanel panel, SlpFieldContainer container) {
        String query = null;
        String[] colNames = null;
        Matcher m = INSERT_COLUMNS_PATTERN.matcher(panel.queryText.getText());
        if (m.matches() && m.groupCount() == 2) {
            query = m.group(1);
            colNames = SlurpUtils.splitTrimmed(m.group(2));
        } else {
            m = INSERT_VALUES_PATTERN.matcher(panel.queryText.getText());
            if (m.matches() && m.groupCount() == 1) {
                query = m.group(1);
                colNames = new String[]{ALL_COLUMNS};
            } else {
                m = UPDATE_PATTERN.matcher(panel.queryText.getText());
                if (m.matches() && m.groupCount() == 2) {
                    query = m.group(1);
                    colNames = SlurpUtils.parseParamNames(m.group(2));
                }
            }
        }

        if (query != null && colNames != null) {
            String schema = null;
            String table = query;
            int dot;
            // Splits at the first '.' (char 46) only when it is not the first character, so
            // "hr.emp" gives schema "hr" and table "emp", while ".emp" stays a table named ".emp"
            // with no schema.
            if ((dot = query.indexOf(46)) > 0) {
                schema = query.substring(0, dot);
                table = query.substring(dot + 1);
            }

            // The table name acts as a metadata pattern, and a chosen schemaName still filters the
            // rows.
            List<QualifiedField> columns = panel.listColumns(schema, table);
            // Cleared only once a statement was recognised, so text matching no pattern leaves the
            // existing fields in place.
            container.getFields().clear();
            // a lone "*" stands for every column of the table
            if (colNames.length == 1 && colNames[0].equals(ALL_COLUMNS)) {
                for (QualifiedField column : columns) {
                    container.getFields().add(SlpField.newInstance(column.getFieldName(), column.getFieldType(), column.isNullable(), false));
                }
            } else {
                for (String colName : colNames) {
                    QualifiedField column;
                    if ((column = QualifiedField.findField(columns, colName)) != null) {
                        container.getFields().add(SlpField.newInstance(column.getFieldName(), column.getFieldType(), column.isNullable(), false));
                    }
                }

            }
        }
    }

    /**
     * Rebuilds both containers from a procedure's signature: IN and INOUT parameters become input
     * fields, OUT and INOUT parameters output fields, so INOUT ones appear in both. With test data
     * the procedure is run under a progress dialog to find its result sets, returning false after
     * showing any errors; without it a generic "UpdateCount" and an adjustable "ResultSet0" are
     * added.
     */
    static boolean applyProcedure(DbOperationPanel panel, RoutineInfo routine, RunData testData) {
        SlpFieldContainer parameters;
        // The clone is taken before clearing so the old settings can be copied back onto the
        // rebuilt container.
        SlpFieldContainer previousParameters = (SlpFieldContainer)(parameters = panel.inputContainer.findContainerField("Parameters", null)).clone(false);
        parameters.setAdjustDataFields(null);
        parameters.getFields().clear();
        for (ProcedureParameter param : routine.getParameters()) {
            if (param.getMode() != ParameterMode.IN && param.getMode() != ParameterMode.INOUT) {
                continue;
            }
            parameters.getFields().add(SlpField.newInstanceRO(param.getName(), param.getType(), param.isNullable(), false));
        }
        parameters.copySettingsFrom(previousParameters);
        panel.outputContainer.getFields().clear();
        panel.outputContainer.setAdjustAllFields(Boolean.TRUE);
        for (ProcedureParameter param : routine.getParameters()) {
            if (param.getMode() != ParameterMode.OUT && param.getMode() != ParameterMode.INOUT) {
                continue;
            }
            panel.outputContainer.getFields().add(SlpField.newInstanceRO(param.getName(), param.getType(), param.isNullable(), false));
        }
        // A return JDBC type of 0 (Types.NULL) adds no ReturnValue field.
        if (routine.getReturnJdbcType() != 0) {
            panel.outputContainer.getFields().add(SlpField.newInstanceRO("ReturnValue", routine.getReturnType(), true, false));
        }
        if (testData != null) {
            // run the procedure with the test data to find its result sets
            panel.outputContainer.removeField("ResultSet");
            // The collector gets this builder; any text in it after the dialog is shown as a
            // message and ends the method with false.
            StringBuilder errors = new StringBuilder();
            SlurpUtils.showProgressDialog("Please wait", "Determining result sets...", 1500, true, new ResultCollector(panel, testData, errors));
            if (errors.length() != 0) {
                SlurpUtils.showWrappedMessage(errors.toString());
                return false;
            }
        } else {
            panel.outputContainer.getFields().add(SlpField.newInstance("UpdateCount", FieldType.INTEGER, false, false));
            SlpFieldContainer resultSet;
            (resultSet = SlpFieldContainer.newInstance("ResultSet0", false, true)).setAdjustDataFields(Boolean.TRUE);
            panel.outputContainer.getFields().add(resultSet);
        }
        return true;
    }

    /**
     * Swaps whichever sub-panel is shown, chooser or procedure picker, for a new query editor in
     * the same grid cell. Removing the listener before adding it keeps the panel registered on the
     * schema combo once, however often views are switched; the removed panel's field is nulled so
     * later switches know what is present.
     */
    static void showQueryPanel(DbOperationPanel panel) {
        panel.schemaCombo.removeActionListener(panel);
        panel.schemaCombo.addActionListener(panel);
        // replace whichever panel is currently shown
        if (panel.chooserPanel != null) {
            panel.remove(panel.chooserPanel);
            panel.chooserPanel = null;
        } else {
            panel.remove(panel.procedurePanel);
            panel.procedurePanel = null;
        }
        panel.revalidate();
        panel.add(panel.queryPanel = new QueryEditorPanel(panel), new GridBagConstraints(0, 0, 1, 1, (double)1.0F, (double)1.0F, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        panel.queryText.requestFocus();
        panel.repaint();
    }

    /**
     * Same swap as showQueryPanel, but installs the stored procedure picker in place of the
     * chooser or the query editor.
     */
    static void showProcedurePanel(DbOperationPanel panel) {
        panel.schemaCombo.removeActionListener(panel);
        panel.schemaCombo.addActionListener(panel);
        // replace whichever panel is currently shown
        if (panel.chooserPanel != null) {
            panel.remove(panel.chooserPanel);
            panel.chooserPanel = null;
        } else {
            panel.remove(panel.queryPanel);
            panel.queryPanel = null;
        }
        panel.revalidate();
        panel.add(panel.procedurePanel = new StoredProcedurePanel(panel), new GridBagConstraints(0, 0, 1, 1, (double)1.0F, (double)1.0F, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        panel.repaint();
    }

    /**
     * Returns to the connection chooser; the schema listener is only removed here, so combo
     * changes are ignored while the chooser is shown.
     */
    static void showConnectionPanel(DbOperationPanel panel) {
        panel.schemaCombo.removeActionListener(panel);
        // replace whichever panel is currently shown
        if (panel.queryPanel != null) {
            panel.remove(panel.queryPanel);
            panel.queryPanel = null;
        } else {
            panel.remove(panel.procedurePanel);
            panel.procedurePanel = null;
        }
        panel.revalidate();
        panel.add(panel.chooserPanel = new ConnectionPanel(panel), new GridBagConstraints(0, 0, 1, 1, (double)1.0F, (double)1.0F, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        panel.repaint();
    }

    /**
     * Column list for the query editor's tree, read through listColumns with no table filter.
     */
    static List<QualifiedField> listSchemaColumns(DbOperationPanel panel, String schema, String table) {
        return panel.listColumns(schema, null);
    }

    /**
     * Returns the QualifiedField objects of the selected column nodes when they all belong to one
     * table, or null when no column is selected or the selection spans tables. Selected root or
     * table nodes, with paths of length 1 or 2, are ignored.
     */
    static List<QualifiedField> selectedColumns(DbOperationPanel panel) {
        String table = null;
        List<QualifiedField> columns = new ArrayList<>();
        TreePath[] selectionPaths;
        if ((selectionPaths = panel.columnTree.getSelectionPaths()) != null) {
            for (TreePath path : selectionPaths) {
                // column nodes sit at depth 3: root, table, column
                if (path.getPathCount() == 3) {
                    // The casts rely on table nodes holding a String and column nodes a
                    // QualifiedField.
                    String tableName = (String)((DefaultMutableTreeNode)path.getPathComponent(1)).getUserObject();
                    if (table == null) {
                        table = tableName;
                    } else if (!table.equals(tableName)) {
                        // columns from more than one table
                        return null;
                    }
                    columns.add((QualifiedField)((DefaultMutableTreeNode)path.getPathComponent(2)).getUserObject());
                }
            }
        }
        if (table != null && columns.size() != 0) {
            return columns;
        }
        return null;
    }

    /**
     * Package-level entry point to the private executeOperation.
     */
    static String runOperation(DbOperationPanel panel, RunData params) {
        return panel.executeOperation(params);
    }
}

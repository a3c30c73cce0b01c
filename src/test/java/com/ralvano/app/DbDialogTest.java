/*
 * Exercises the database operation dialog against a real HSQLDB server on loopback: browsing a
 * table into a select, saving an insert and a stored procedure, and running a procedure with test
 * data. The setup starts the server on a free port, creates the PEOPLE table with one row and two
 * procedures, and opens the designer with one integer constant. The helpers connect, procedure and
 * selectProcedure hold the shared steps of connecting with the PUBLIC schema and picking a
 * procedure row. Every test talks to the same database, which is stopped after all of them.
 */
package com.ralvano.app;

import static com.ralvano.GuiTestSupport.edtGet;
import static com.ralvano.GuiTestSupport.later;
import static com.ralvano.app.DialogHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.hsqldb.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.DbOperationPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpInteger;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schemagen.interFace.FieldType;

/** The database operation dialog against HSQLDB in memory, served on loopback: connect, browse, query, procedure. */
class DbDialogTest {

    /**
     * Started before any test and stopped after all, so every test connects to the same in-memory
     * database.
     */
    static Server db;
    /**
     * JDBC URL built from the free port; connect types it into the dialog.
     */
    static String url;

    @BeforeAll
    static void designerAndDatabase() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed again so the
        // HSQLDB server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        db = new Server();
        db.setAddress("127.0.0.1");
        db.setPort(port);
        db.setDatabaseName(0, "opdlg");
        // The mem: path keeps the database in memory only, so each run starts empty and nothing
        // remains after stop.
        db.setDatabasePath(0, "mem:opdlg");
        db.setSilent(true);
        db.start();
        url = "jdbc:hsqldb:hsql://127.0.0.1:" + port + "/opdlg";
        // The test connects as SA with an empty password; the table's one row, ID 1 and Bob, is
        // what the query test expects back.
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE PEOPLE (ID INT PRIMARY KEY, NAME VARCHAR(20))");
            s.execute("INSERT INTO PEOPLE VALUES (1, 'Bob')");
            // ADD_PERSON has two IN parameters, which the procedure test expects as P_ID INTEGER
            // and P_NAME TEXT.
            s.execute("CREATE PROCEDURE ADD_PERSON(IN P_ID INT, IN P_NAME VARCHAR(20)) MODIFIES SQL DATA "
                    + "INSERT INTO PEOPLE VALUES (P_ID, P_NAME)");
            // ALL_PEOPLE returns one result set through a cursor declared WITH RETURN and left
            // open; the last test expects it as ResultSet0.
            s.execute("CREATE PROCEDURE ALL_PEOPLE() READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
                    + "DECLARE res CURSOR WITH RETURN FOR SELECT ID, NAME FROM PEOPLE; OPEN res; END");
        }
        SlpConfig config = TestWorkspace.newConfig();
        // MinId, an INTEGER constant of value 1, is inserted into the query as $c{MinId}; with ID
        // >= 1 Bob's row still qualifies.
        SlpConstant minId = new SlpConstant();
        minId.setId(9L);
        minId.setName("MinId");
        minId.setType(FieldType.INTEGER);
        minId.setValue(new SlpInteger(1L));
        config.getConstants().add(minId);
        TestWorkspace.addService(config, "query");
        TestWorkspace.addService(config, "proc");
        open(config);
    }

    @AfterAll
    static void stopDatabase() {
        db.stop();
    }

    /** Opens the query operation's dialog again by double-click, connects and selects the procedure on the procedure page. */
    static DbOperationPanel procedure(SlpDbOperation op, String name) throws Exception {
        // The dialog is opened through later, so this thread stays free to wait for it; the
        // reopened dialog is connected again before its procedure page is used.
        later(() -> op.onDoubleClick(canvas));
        DbOperationPanel again = waitFor(() -> find(DbOperationPanel.class));
        press(again, "Connect");
        press(again, "Stored Procedures");
        selectProcedure(again, name);
        return again;
    }

    /** Selects the procedure's row on the procedure page. */
    static void selectProcedure(DbOperationPanel dialog, String name) throws Exception {
        // Read through waitFor, which retries while the field is still null.
        JTable procs = waitFor(() -> get(dialog, "procedureTable"));
        edtGet(() -> {
            // Each row whose first column contains the name is selected in turn; every call
            // replaces the selection, so with several matches the last stays selected.
            for (int i = 0; i < procs.getRowCount(); i++) {
                if (String.valueOf(procs.getValueAt(i, 0)).contains(name)) {
                    procs.setRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    /** Drops a database operation, fills the connection page (composing a URL first if asked) and connects, choosing the PUBLIC schema. */
    static DbOperationPanel connect(boolean compose) throws Exception {
        // The dropped operation is not returned; callers reach it through the service's last
        // component or the dialog's operation field.
        drop(ComponentInfo.DATABASE);
        DbOperationPanel dialog = waitFor(() -> find(DbOperationPanel.class));
        if (compose) {
            // Compose is clicked through later, so a blocking URL dialog does not hold this
            // thread.
            later(() -> button(dialog, "Compose").doClick());
            JDialog urlDialog = waitFor(() -> window("DbUrlDialog"));
            pick(get(urlDialog, "dbTypeCombo"), "Postgres");
            type(get(urlDialog, "hostField"), "127.0.0.1");
            type(get(urlDialog, "portField"), "5432");
            type(get(urlDialog, "databaseField"), "people");
            press(urlDialog, "Ok");
            // Waits for the URL dialog to close, returning null while it still shows.
            waitFor(() -> urlDialog.isShowing() ? null : true);
            assertEquals("jdbc:postgresql://127.0.0.1:5432/people", ((JTextComponent) get(dialog, "userField")).getText());
            assertEquals("org.postgresql.Driver", ((JTextComponent) get(dialog, "serverField")).getText());
        }
        // The URL goes into userField, the driver class into serverField and the user SA into
        // urlField, the same fields Compose filled with URL and driver.
        type(get(dialog, "userField"), url);
        type(get(dialog, "serverField"), "org.hsqldb.jdbc.JDBCDriver");
        type(get(dialog, "urlField"), "SA");
        press(dialog, "Connect");
        // schemaCombo is read only after the first Connect; the second Connect runs with PUBLIC
        // selected.
        JComboBox<?> schemas = get(dialog, "schemaCombo");
        edtGet(() -> {
            schemas.setSelectedItem("PUBLIC");
            return null;
        });
        press(dialog, "Connect");
        return dialog;
    }

    @Test
    void queryFromTheBrowsedTableBuildsTheResultSetAndRuns() throws Exception {
        SlpService service = show("query");
        DbOperationPanel dialog = connect(false);
        JTree tree = waitFor(() -> get(dialog, "columnTree"));
        // browse: the table's ID and NAME columns, selected and used by the popup's select template
        edtGet(() -> {
            // getRowCount is read on every pass, so rows revealed by one expansion are expanded as
            // well.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            for (int i = 0; i < tree.getRowCount(); i++) {
                javax.swing.tree.TreePath path = tree.getPathForRow(i);
                // A path of three elements is root, table and column, so only the column nodes
                // under PEOPLE, ID and NAME, are selected.
                if (path.getPathCount() == 3 && path.getPathComponent(1).toString().contains("PEOPLE")) {
                    tree.addSelectionPath(path);
                }
            }
            // A right-button press with the popup-trigger flag set opens the tree's context menu
            // over the selected columns.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                    5, 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        press(waitFor(() -> find(JPopupMenu.class)), "Create select statement");
        assertEquals("select ID, NAME\nfrom PUBLIC.PEOPLE", ((JTextComponent) get(dialog, "queryText")).getText());
        edtGet(() -> {
            JTextComponent query = get(dialog, "queryText");
            // The caret is moved to the end so Insert parameter places the constant reference
            // after ID >= .
            query.setText(query.getText() + " where ID >= ");
            query.setCaretPosition(query.getText().length());
            return null;
        });
        pick(find(dialog, ConstantComboBox.class), "MinId");
        press(dialog, "Insert parameter");
        // Saving asks one question, answered with the first option.
        press(dialog, "Save Query", true);

        // The saved operation is the last component placed on the service.
        SlpDbOperation op = (SlpDbOperation) service.getComponents().get(service.getComponents().size() - 1);
        // The constant stays a $c{MinId} reference in the text, and the result set fields take
        // their types from the INT and VARCHAR columns.
        assertEquals("select ID, NAME\nfrom PUBLIC.PEOPLE where ID >= $c{MinId}", op.getInputContainer().getDefaultTextValue("Query"));
        SlpFieldContainer rs = (SlpFieldContainer) op.getOutputContainer().getField("ResultSet");
        assertEquals(FieldType.INTEGER, rs.getDataField("ID").getType());
        assertEquals(FieldType.TEXT, rs.getDataField("NAME").getType());

        service.findOutputOperation().getOutput().getFields().add(rs.cloneReadOnly());
        wire(service, op, new String[0], new String[] {"ResultSet/ID=ResultSet/ID", "ResultSet/NAME=ResultSet/NAME"});
        // Only the beginning of the answer, Bob's row, is compared.
        assertTrue(run("/query.json").startsWith("{\"ResultSet\":[{\"ID\":1,\"NAME\":\"Bob\"}"));
    }

    @Test
    void insertDerivesParametersAndProcedureTakesItsOwn() throws Exception {
        SlpService service = show("proc");
        DbOperationPanel dialog = connect(true);
        // With statement type Anything Else, the $f{ID} and $f{NAME} markers of the INSERT become
        // the Parameters fields, ID typed INTEGER from the INT column.
        JComboBox<?> types = get(dialog, "statementTypeCombo");
        edtGet(() -> {
            types.setSelectedItem("Anything Else");
            return null;
        });
        type(get(dialog, "queryText"), "INSERT INTO PEOPLE (ID, NAME) VALUES ($f{ID}, $f{NAME})");
        press(dialog, "Save Query", true);
        SlpDbOperation op = (SlpDbOperation) service.getComponents().get(service.getComponents().size() - 1);
        SlpFieldContainer params = (SlpFieldContainer) op.getInputContainer().getField("Parameters");
        assertEquals(FieldType.INTEGER, params.getDataField("ID").getType());
        assertNotNull(params.getDataField("NAME"));

        // Reopens the same operation and switches it to ADD_PERSON; Save Procedure asks two
        // questions, answered yes and then no.
        DbOperationPanel again = procedure(op, "ADD_PERSON");
        press(again, "Save Procedure", true, false);
        assertTrue(op.getStoredProcSignature().contains("ADD_PERSON"), op.getStoredProcSignature());
        params = (SlpFieldContainer) op.getInputContainer().getField("Parameters");
        // The procedure's own parameters replace the insert's, typed from its INT and VARCHAR
        // parameters.
        assertEquals(FieldType.INTEGER, params.getDataField("P_ID").getType());
        assertEquals(FieldType.TEXT, params.getDataField("P_NAME").getType());

        // back to a query with no column list: the table's columns replace the procedure's parameters
        later(() -> op.onDoubleClick(canvas));
        DbOperationPanel query = waitFor(() -> find(DbOperationPanel.class));
        press(query, "Connect");
        press(query, "Query Panel");
        edtGet(() -> {
            ((JComboBox<?>) get(query, "statementTypeCombo")).setSelectedItem("Anything Else");
            return null;
        });
        // Without a column list the values follow the table's column order, so ID again gets
        // INTEGER; saving a query also clears the procedure signature.
        type(get(query, "queryText"), "INSERT INTO PEOPLE VALUES ($f{ID}, $f{NAME})");
        press(query, "Save Query", true);
        assertNull(op.getStoredProcSignature());
        params = (SlpFieldContainer) op.getInputContainer().getField("Parameters");
        assertEquals(FieldType.INTEGER, params.getDataField("ID").getType());
        assertNull(params.getField("P_ID"));
    }

    @Test
    void procedureRunWithTestDataFindsItsResultSet() throws Exception {
        SlpService service = show("query");
        DbOperationPanel dialog = connect(false);
        // The operation is taken from the dialog's field, since it joins the service only once the
        // dialog completes, which the wait below checks.
        SlpDbOperation op = get(dialog, "operation");
        press(dialog, "Stored Procedures");
        selectProcedure(dialog, "ALL_PEOPLE");
        // Clicked through later because it opens a ChoiceDialog; choosing trueRadio and Ok leads
        // on to the TestDataDialog.
        later(() -> button(dialog, "Save Procedure").doClick());
        JDialog choice = waitFor(() -> window("ChoiceDialog"));
        edtGet(() -> {
            ((JRadioButton) get(choice, "trueRadio")).setSelected(true);
            return null;
        });
        later(() -> button(choice, "Ok").doClick());
        // Run executes the procedure with test data, from which the result set's columns are
        // taken.
        press(waitFor(() -> window("TestDataDialog")), "Run");
        waitFor(() -> service.getComponents().contains(op) ? true : null);

        assertTrue(op.getStoredProcSignature().contains("ALL_PEOPLE"));
        // The first result set is named ResultSet0; its NAME column becomes TEXT from VARCHAR.
        SlpFieldContainer rs = (SlpFieldContainer) op.getOutputContainer().getField("ResultSet0");
        assertEquals(FieldType.TEXT, rs.getDataField("NAME").getType());
    }
}

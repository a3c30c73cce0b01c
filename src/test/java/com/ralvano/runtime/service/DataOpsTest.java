/*
 * Builds services for an in-memory HSQLDB database, transactions, two data stores and file
 * operations, then starts them in one workspace. Every database component points at the same URL,
 * jdbc:hsqldb:mem:ops, so a table or procedure created through the sql service is visible to all
 * the others. The database test must therefore create its schema first and then insert rows before
 * querying them. The data store loop produces set, get, reset and remove services for a shared
 * store and for a persistent store. The file service chains write, append, read, binary write and
 * binary read on a single path through control flows.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.container;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.q;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.DataStoreOperationPanel;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.DataStoreMethod;
import com.ralvano.schemagen.operations.FileOperationType;
import com.ralvano.schemagen.operations.MiscOperationType;
import com.ralvano.schemagen.operations.StatementType;

/** DB queries, a stored procedure and transactions on HSQLDB in memory; data stores; file read and write. */
class DataOpsTest {

    /**
     * Shared by all tests; assigned at the end of serve().
     */
    static TestWorkspace ws;

    /** A database operation set up as SlpDbOperation.onDrop does, on the server's in-memory HSQLDB. */
    static SlpDbOperation db(SlpService s, StatementType type, String query, String... parameters) {
        // Connection values are defaults on the input container, so only Query and the Parameters
        // fields need mappings. Each call adds an empty output container, and callers add the
        // Count, ResultSet or OUT fields they need.
        SlpDbOperation op = add(s, ComponentInfo.DATABASE);
        op.setStatementType(type);
        SlpFieldContainer in = container("Url:TEXT", "DriverClass:TEXT", "Username:TEXT", "?Password:TEXT", "Query:TEXT");
        in.setDefaultTextValue("Url", "jdbc:hsqldb:mem:ops");
        in.setDefaultTextValue("DriverClass", "org.hsqldb.jdbc.JDBCDriver");
        in.setDefaultTextValue("Username", "SA");
        in.setDefaultTextValue("Password", "");
        in.setDefaultTextValue("Query", query);
        // Parameters holds one field per spec, and $f{...} placeholders or positional "?" markers
        // in the query are bound from those fields.
        SlpFieldContainer params = SlpFieldContainer.newInstanceRO("Parameters", false, false);
        OpsKit.fields(params, parameters);
        in.getFields().add(params);
        op.setInput(in);
        op.setOutput(container());
        return op;
    }

    static SlpDataStoreOperation store(SlpService s, SlpDataStore ds, DataStoreMethod method) {
        // The store's id, not the object, is kept on the operation; configureOperation then builds
        // the fields that the method needs.
        SlpDataStoreOperation op = add(s, ComponentInfo.DATASTORE);
        op.setDataStoreId(ds.getId());
        op.setDataStoreMethod(method);
        DataStoreOperationPanel.configureOperation(op, ds);
        return op;
    }

    static SlpFileOperation file(SlpService s, FileOperationType type, String data) {
        // The data field's type follows the operation name: a TEXT_ prefix gives TEXT and anything
        // else BINARY. A READ suffix puts the field on the output, while write and append take it
        // as input; so BINARY_READ adds a BINARY output and TEXT_APPEND a TEXT input.
        SlpFileOperation op = add(s, ComponentInfo.FILE);
        op.setOperationType(type);
        SlpFieldContainer in = container("FilePath:TEXT");
        op.setInput(in);
        op.setOutput(container());
        SlpField f = SlpField.newInstanceROstreamable(data, type.name().startsWith("TEXT") ? FieldType.TEXT : FieldType.BINARY, true, false);
        (type.name().endsWith("READ") ? op.getOutput() : in).getFields().add(f);
        return op;
    }

    @BeforeAll
    static void serve() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();

        // any statement, e.g. the schema
        SlpService s = service(config, "sql", new String[] {"Query:TEXT"}, new String[] {"Count:INTEGER"});
        // The default query is empty, so the statement comes entirely from the request's Query
        // parameter.
        SlpDbOperation exec = db(s, StatementType.ANYTHING_ELSE, "");
        exec.getOutput().getFields().add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
        flow(s.findInputOperation(), exec, "Query>Query");
        flow(exec, s.findOutputOperation(), "Count>Count");

        // insert with parameters in a transaction ended by commit or rollback
        for (MiscOperationType end : new MiscOperationType[] {MiscOperationType.DB_COMMIT, MiscOperationType.DB_ROLLBACK}) {
            s = service(config, end.name().toLowerCase(), new String[] {"Name:TEXT", "Qty:INTEGER"}, new String[] {"Count:INTEGER"});
            s.setDbTransaction(DbTransaction.READ_COMMITTED);
            // Name and Qty are bound as parameters; the test inserts o'neil and expects Count 1.
            SlpDbOperation insert = db(s, StatementType.ANYTHING_ELSE, "INSERT INTO items VALUES ($f{Name}, $f{Qty})", "Name:TEXT", "Qty:INTEGER");
            insert.getOutput().getFields().add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
            flow(s.findInputOperation(), insert, "Name>Parameters/Name", "Qty>Parameters/Qty");
            // The commit or rollback runs after the insert through a control flow, and Outputs
            // also waits on it. A rolled-back row still reports Count 1 but never appears in later
            // selects.
            SlpMiscOperation commit = MiscOpsTest.misc(s, end, null, null);
            flow(insert, commit);
            flow(insert, s.findOutputOperation(), "Count>Count");
            flow(commit, s.findOutputOperation());
        }

        // select with a parameter, and a stored procedure
        s = service(config, "select", new String[] {"Min:INTEGER"}, new String[] {"Count:INTEGER", "Total:INTEGER"});
        SlpInputOperation in = s.findInputOperation();
        SlpOutputOperation out = s.findOutputOperation();
        // A list on Outputs receives the rows that the select's ResultSet list produces.
        out.getOutput().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("Rows", false, true), "NAME:TEXT", "QTY:INTEGER"));
        SlpDbOperation select = db(s, StatementType.SELECT_LIST, "SELECT name, qty FROM items WHERE qty >= $f{Min} ORDER BY name", "Min:INTEGER");
        select.getOutput().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("ResultSet", true, true), "NAME:TEXT", "QTY:INTEGER"));
        select.getOutput().getFields().add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
        flow(in, select, "Min>Parameters/Min");
        flow(select, out, "ResultSet/NAME>Rows/NAME", "ResultSet/QTY>Rows/QTY", "Count>Count");
        // Empty query: the call is described by the stored procedure signature instead.
        SlpDbOperation proc = db(s, StatementType.ANYTHING_ELSE, "", "LO:INTEGER");
        int integer = FieldType.INTEGER.ordinal();
        // Names procedure TOTAL with IN parameter LO and OUT parameter S, whose type is given as
        // FieldType.INTEGER's ordinal so it follows that enum's order. For Min=2 the sum is ink 8
        // + pen 3 = 11.
        proc.setStoredProcSignature("TOTAL(IN;LO;4;" + integer + ";false,OUT;S;4;" + integer + ";true)");
        proc.getOutput().getFields().add(SlpField.newInstanceRO("S", FieldType.INTEGER, false, false));
        flow(in, proc, "Min>Parameters/LO");
        flow(proc, out, "S>Total");

        // a singular select, its parameter bound by position
        s = service(config, "one", new String[] {"Name:TEXT"}, new String[] {"?Qty:INTEGER"});
        // A singular select returns at most one row, and its "?" takes the Name parameter. Qty is
        // optional, so a name with no row yields {}.
        SlpDbOperation single = db(s, StatementType.SELECT_SINGULAR, "SELECT qty FROM items WHERE name = ?", "Name:TEXT");
        single.getOutput().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("ResultSet", false, false), "QTY:INTEGER"));
        flow(s.findInputOperation(), single, "Name>Parameters/Name");
        flow(single, s.findOutputOperation(), "ResultSet/QTY>Qty");

        // rows streamed from a select into a CSV generator
        s = service(config, "export", new String[] {"Min:INTEGER"}, new String[] {"Csv:TEXT"});
        // The same select as above, but its ResultSet list is streamable and feeds a CSV
        // generator.
        select = db(s, StatementType.SELECT_LIST, "SELECT name, qty FROM items WHERE qty >= $f{Min} ORDER BY name", "Min:INTEGER");
        SlpFieldContainer rows = OpsKit.fields(SlpFieldContainer.newInstanceRO("ResultSet", true, true), "NAME:TEXT", "QTY:INTEGER");
        rows.setStreamable(true);
        select.getOutput().getFields().add(rows);
        select.getOutput().getFields().add(SlpField.newInstanceRO("Count", FieldType.INTEGER, true, false));
        flow(s.findInputOperation(), select, "Min>Parameters/Min");
        com.ralvano.schema.operations.SlpCsvOperation csv = FormatOpsTest.csv(s, com.ralvano.schemagen.operations.OperationType.GENERATOR);
        // The CSV headings come from the generator's Inputs field names (Name, Age), not from the
        // SQL column names.
        flow(select, csv, "ResultSet/NAME>Inputs/Name", "ResultSet/QTY>Inputs/Age");
        flow(csv, s.findOutputOperation(), "Csv>Csv");

        // a shared and a persistent data store
        for (boolean persistent : new boolean[] {false, true}) {
            SlpDataStore ds = new SlpDataStore();
            // The persistent store, id 71, is the one expected to leave datastores/71.xml in the
            // workspace directory.
            ds.setId(persistent ? 71 : 70);
            ds.setName(persistent ? "disk" : "shared");
            ds.setKeyType(FieldType.TEXT);
            ds.setPersistent(persistent);
            ds.setValueForm(container("Value:INTEGER"));
            config.getDataStores().add(ds);
            String name = ds.getName();
            s = service(config, name + "set", new String[] {"Key:TEXT", "Value:INTEGER"}, new String[] {"Locked:BOOLEAN"});
            // Lock runs first, then set, then unlock, chained by control flows; Locked is reported
            // from the lock operation.
            SlpDataStoreOperation lock = store(s, ds, DataStoreMethod.LOCK);
            flow(s.findInputOperation(), lock);
            SlpDataStoreOperation set = store(s, ds, DataStoreMethod.SET_ELEMENT);
            flow(s.findInputOperation(), set, "Key>Key", "Value>Element/Value");
            flow(lock, set);
            flow(lock, s.findOutputOperation(), "Locked>Locked");
            SlpDataStoreOperation unlock = store(s, ds, DataStoreMethod.UNLOCK);
            flow(set, unlock);
            flow(unlock, s.findOutputOperation());
            s = service(config, name + "get", new String[] {"Key:TEXT"}, new String[] {"Exists:BOOLEAN", "?Value:INTEGER"});
            SlpDataStoreOperation get = store(s, ds, DataStoreMethod.GET_ELEMENT);
            flow(s.findInputOperation(), get, "Key>Key");
            flow(get, s.findOutputOperation(), "Element/Value>Value");
            SlpDataStoreOperation exists = store(s, ds, DataStoreMethod.EXISTS_ELEMENT);
            flow(s.findInputOperation(), exists, "Key>Key");
            flow(exists, s.findOutputOperation(), "Exists>Exists");
            // Only the keys of all elements are copied to the All list on Outputs.
            SlpDataStoreOperation all = store(s, ds, DataStoreMethod.GET_ALL_ELEMENTS);
            flow(s.findInputOperation(), all);
            s.findOutputOperation().getOutput().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("All", false, true), "Key:TEXT"));
            flow(all, s.findOutputOperation(), "Elements/Key>All/Key");
            s = service(config, name + "reset", new String[] {}, new String[] {});
            // The reset service takes its key/value pairs from a posted JSON list, not from query
            // parameters.
            s.findInputOperation().getInputContainer().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("Pairs", true, true), "Key:TEXT", "Value:INTEGER"));
            // Clear runs before setAll, so after a reset the store holds exactly the posted pairs.
            SlpDataStoreOperation clear = store(s, ds, DataStoreMethod.REMOVE_ALL_ELEMENTS);
            flow(s.findInputOperation(), clear);
            SlpDataStoreOperation setAll = store(s, ds, DataStoreMethod.SET_ALL_ELEMENTS);
            flow(s.findInputOperation(), setAll, "Pairs/Key>Elements/Key", "Pairs/Value>Elements/Element/Value");
            flow(clear, setAll);
            flow(setAll, s.findOutputOperation());
            s = service(config, name + "remove", new String[] {"Key:TEXT"}, new String[] {});
            SlpDataStoreOperation remove = store(s, ds, DataStoreMethod.REMOVE_ELEMENT);
            flow(s.findInputOperation(), remove, "Key>Key");
            flow(remove, s.findOutputOperation());
        }

        // files: write or append text, read it back; write binary and read it back
        s = service(config, "files", new String[] {"Path:TEXT", "Text:TEXT", "Bin:BINARY"}, new String[] {"Text:TEXT", "Bin:BINARY"});
        in = s.findInputOperation();
        out = s.findOutputOperation();
        // Every step uses the same Path, and the control flows order them: write, append, read,
        // binary write, binary read.
        SlpFileOperation write = file(s, FileOperationType.TEXT_WRITE, "Text");
        flow(in, write, "Path>FilePath", "Text>Text");
        SlpFileOperation append = file(s, FileOperationType.TEXT_APPEND, "Text");
        flow(in, append, "Path>FilePath", "Text>Text");
        flow(write, append);
        SlpFileOperation read = file(s, FileOperationType.TEXT_READ, "Text");
        flow(in, read, "Path>FilePath");
        // The read follows the append, so it sees the text twice.
        flow(append, read);
        flow(read, out, "Text>Text");
        SlpFileOperation bwrite = file(s, FileOperationType.BINARY_WRITE, "Binary");
        flow(in, bwrite, "Path>FilePath", "Bin>Binary");
        // The binary write replaces the text file's contents at the same path, after the text has
        // already been read.
        flow(read, bwrite);
        SlpFileOperation bread = file(s, FileOperationType.BINARY_READ, "Binary");
        flow(in, bread, "Path>FilePath");
        flow(bwrite, bread);
        flow(bread, out, "Binary>Bin");

        // Started only after every service has been added to the config.
        ws = OpsKit.start("data", config);
    }

    @AfterAll
    static void stop() throws Exception {
        ws.stop();
        ws.kill();
    }

    @Test
    void queriesWithParametersProceduresAndTransactions() throws Exception {
        // DDL returns no update count, so Count is 0. This call must come before any insert.
        assertEquals("{\"Count\":0}", ws.get("/sql.json?Query=" + q("CREATE TABLE items (name VARCHAR(20), qty INTEGER)")));
        assertEquals("{\"Count\":0}", ws.get("/sql.json?Query=" + q("CREATE PROCEDURE total(IN lo INTEGER, OUT s INTEGER) READS SQL DATA "
                + "BEGIN ATOMIC SET s = (SELECT SUM(qty) FROM items WHERE qty >= lo); END")));
        // Rows pen 3 and ink 8 are committed.
        assertEquals("{\"Count\":1}", ws.get("/db_commit.json?Name=pen&Qty=3"));
        assertEquals("{\"Count\":1}", ws.get("/db_commit.json?Name=ink&Qty=8"));
        // cap is inserted but then rolled back.
        assertEquals("{\"Count\":1}", ws.get("/db_rollback.json?Name=cap&Qty=9"));
        // The name contains a quote, q() URL-encodes it, and the bound parameter still inserts one
        // row.
        assertEquals("{\"Count\":1}", ws.get("/db_commit.json?Name=" + q("o'neil") + "&Qty=1"));
        // With Min=2 the rows are ink 8 and pen 3 in name order; o'neil (1) is below Min and cap
        // was rolled back.
        assertEquals("{\"Csv\":\"Name,Age\\r\\nink,8\\r\\npen,3\\r\\n\"}", ws.get("/export.json?Min=2"));
        assertEquals("{\"Qty\":8}", ws.get("/one.json?Name=ink"));
        // No row matches, and the optional Qty is left out.
        assertEquals("{}", ws.get("/one.json?Name=none"));
        // Same filter as the export: two rows, with Total 8 + 3 = 11 from the procedure.
        assertEquals("{\"Count\":2,\"Total\":11,\"Rows\":[{\"NAME\":\"ink\",\"QTY\":8},{\"NAME\":\"pen\",\"QTY\":3}]}", ws.get("/select.json?Min=2"));
    }

    @Test
    void sharedAndPersistentDataStores() throws Exception {
        // Both stores go through the same sequence, so each starts empty when this test begins.
        for (String name : new String[] {"shared", "disk"}) {
            assertEquals("{\"Locked\":true}", ws.get("/" + name + "set.json?Key=a&Value=1"));
            assertEquals("{\"Locked\":true}", ws.get("/" + name + "set.json?Key=b&Value=2"));
            assertEquals("{\"Exists\":true,\"Value\":2,\"All\":[{\"Key\":\"a\"},{\"Key\":\"b\"}]}", ws.get("/" + name + "get.json?Key=b"));
            ws.get("/" + name + "remove.json?Key=b");
            // After b is removed, it no longer exists and All lists only a.
            assertEquals("{\"Exists\":false,\"All\":[{\"Key\":\"a\"}]}", ws.get("/" + name + "get.json?Key=b"));
            assertEquals(200, ws.request("POST", "/" + name + "reset.json", "application/json",
                    "{\"Pairs\":[{\"Key\":\"c\",\"Value\":3},{\"Key\":\"d\",\"Value\":4}]}").status);
            // The reset cleared a and replaced the contents with c and d.
            assertEquals("{\"Exists\":true,\"Value\":3,\"All\":[{\"Key\":\"c\"},{\"Key\":\"d\"}]}", ws.get("/" + name + "get.json?Key=c"));
        }
        // Only the persistent store's file is checked, and it must mention the key d written by
        // the reset.
        assertTrue(Files.readString(new File(ws.dir, "datastores/71.xml").toPath()).contains("d"));
    }

    @Test
    void filesAreWrittenAppendedAndRead() throws Exception {
        File f = new File(ws.dir, "f.txt");
        // "hi+" decodes to "hi ", which is written and then appended, so it reads back as "hi hi
        // ". Bin comes back as the same Base64 text it was sent as.
        assertEquals("{\"Text\":\"hi hi \",\"Bin\":\"AAEC\"}", ws.get("/files.json?Text=hi+&Bin=AAEC&Path=" + q(f.getAbsolutePath())));
        // The binary write overwrote the file last; four Base64 characters decode to three bytes.
        assertEquals(3, f.length());
    }
}

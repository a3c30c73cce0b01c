/*
 * Builds two services, lists and lists2, in one config. Each service chains list operations
 * between its input and output operations, joined by OpsKit.flow mappings written as source>target
 * paths. The config is served once for the whole class. Both tests only POST JSON and compare the
 * exact response body, so the order of output fields and of list elements is part of each check.
 * The static helpers build the bare containers, sort keys and list operations that serve() wires
 * up.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.ListOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperationType;
import com.ralvano.schemagen.operations.SortKeyDirection;

/** The list operations in one served service, fed a container list and a simple list. */
class ListOpsTest {

    /**
     * Shared by both tests; set at the end of serve() and stopped and killed in stop().
     */
    static TestWorkspace ws;

    /**
     * Container with a text N and an integer V, the row shape of the container lists in the lists
     * service. It is created anew on each call, so no two operations or outputs share one
     * container instance.
     */
    static SlpFieldContainer items(String name) {
        SlpFieldContainer c = SlpFieldContainer.newInstanceRO(name, true, true);
        OpsKit.fields(c, "N:TEXT", "V:INTEGER");
        return c;
    }

    /**
     * Takes f's clone(true) and gives it the new name, so a field generated by an operation can be
     * added to the service output under another name, such as List as Wrapped or Flat.
     */
    static SlpField renamed(SlpField f, String name) {
        SlpField copy = f.clone(true);
        copy.setName(name);
        return copy;
    }

    @BeforeAll
    static void serve() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // Spec-built inputs are Min and the list Tags; outputs are Count, Unique and Vs. The Items
        // input and the Sorted, Filtered and Groups outputs are containers, so they are added by
        // hand below.
        SlpService s = service(config, "lists", new String[] {"Min:INTEGER", "Tags:TEXT*"},
                new String[] {"?Count:INTEGER", "?Unique:TEXT*", "?Vs:INTEGER*"});
        SlpInputOperation in = s.findInputOperation();
        SlpOutputOperation out = s.findOutputOperation();
        in.getInputContainer().getFields().add(items("Items"));
        out.getOutput().getFields().add(items("Sorted"));
        out.getOutput().getFields().add(items("Filtered"));

        // Sorts by V descending, then by N ascending to break ties. For Items b2, a5, c2, a1 that
        // gives a5, then b2 before c2 (both V 2, and b comes before c), then a1.
        SlpListOperation sort = list(s, ListOperationType.SORT, container(items("List")), container(items("List")));
        sort.getSortKeys().add(key("List/V", SortKeyDirection.DESCENDING));
        sort.getSortKeys().add(key("List/N", SortKeyDirection.ASCENDING));
        flow(in, sort, "Items/N>List/N", "Items/V>List/V");
        flow(sort, out, "List/N>Sorted/N", "List/V>Sorted/V");

        // Keeps rows whose V is at least Min and also outputs OriginalCount and FilteredCount.
        // With Min 2, rows b2, a5 and c2 pass and a1 is dropped, so Count comes out as 3.
        SlpListOperation filter = list(s, ListOperationType.FILTER, OpsKit.fields(container(items("List")), "Min:INTEGER"),
                OpsKit.fields(container(items("List")), "OriginalCount:INTEGER", "FilteredCount:INTEGER"));
        SlpConditionTest test = new SlpConditionTest();
        test.setTestName("GreaterThanOrEquals");
        test.setParam1(CoreOpsTest.param("List/V"));
        test.setParam2(CoreOpsTest.param("Min"));
        filter.getFilters().add(test);
        filter.setFilterLogic(AndOrLogic.AND);
        flow(in, filter, "Items/N>List/N", "Items/V>List/V", "Min>Min");
        flow(filter, out, "List/N>Filtered/N", "List/V>Filtered/V", "FilteredCount>Count");

        // Starts with an empty output container. refreshFields fills it from the selected name N,
        // which has to be added before the call, and the generated Groups field is cloned into the
        // service output. Groups keep first-seen order: b [2], a [5, 1], c [2].
        SlpListOperation group = list(s, ListOperationType.GROUP_BY_FIELDS, container(items("List")), SlpFieldContainer.newInstanceRO());
        group.getSelectedFieldNames().add("N");
        ListOperationDialog.refreshFields(group);
        out.getOutput().getFields().add(group.getOutputContainer().getField("Groups").clone(true));
        flow(in, group, "Items/N>List/N", "Items/V>List/V");
        flow(group, out, "Groups/N>Groups/N", "Groups/List/V>Groups/List/V");

        // Pulls the selected field V out of each row into the simple list mapped to Vs, in row
        // order: 2, 5, 2, 1.
        SlpListOperation simple = list(s, ListOperationType.CONTAINER_LIST_SIMPLE_LISTS, container(items("List")), SlpFieldContainer.newInstanceRO());
        simple.getSelectedFieldNames().add("V");
        ListOperationDialog.refreshFields(simple);
        flow(in, simple, "Items/N>List/N", "Items/V>List/V");
        flow(simple, out, "V>Vs");

        // Keeps the first occurrence of each tag, so x, y, x, z, y becomes x, y, z. The optional
        // Duplicates input gets neither a mapping nor a default.
        SlpListOperation dedupe = list(s, ListOperationType.DEDUPE, OpsKit.container("List:TEXT*", "?Duplicates:BOOLEAN"), OpsKit.container("List:TEXT*"));
        flow(in, dedupe, "Tags>List");
        flow(dedupe, out, "List>Unique");

        // enlist/delist, compile/decompile, simple list to containers, ungroup
        s = service(config, "lists2", new String[] {"X:TEXT", "Y:TEXT", "Tags:TEXT*"},
                new String[] {"DX:TEXT", "DY:TEXT", "Compiled:TEXT*", "P:TEXT", "Q:TEXT"});
        in = s.findInputOperation();
        // Kept separate from out, which still refers to the lists service for the loop after this
        // block.
        SlpOutputOperation out2 = s.findOutputOperation();
        SlpFieldContainer pairs = OpsKit.fields(SlpFieldContainer.newInstanceRO("List", true, true), "Name:TEXT", "?Value:TEXT");
        // Enlist turns X and Y into Name/Value rows of List, and delist turns those rows back into
        // X and Y, so DX and DY return x and y.
        SlpListOperation enlist = list(s, ListOperationType.ENLIST_DELIST_FIELDS, OpsKit.container("X:TEXT", "Y:TEXT"), container(pairs));
        enlist.setEnlist(true);
        enlist.setEnlistType(FieldType.TEXT);
        flow(in, enlist, "X>X", "Y>Y");
        SlpListOperation delist = list(s, ListOperationType.ENLIST_DELIST_FIELDS, container(pairs.clone(true)), OpsKit.container("?X:TEXT", "?Y:TEXT"));
        delist.setEnlist(false);
        delist.setEnlistType(FieldType.TEXT);
        flow(enlist, delist, "List/Name>List/Name", "List/Value>List/Value");
        flow(delist, out2, "X>DX", "Y>DY");
        SlpListOperation compile = list(s, ListOperationType.COMPILE_DECOMPILE_BASIC_LIST, OpsKit.container("X:TEXT", "Y:TEXT"), OpsKit.container("List:TEXT*"));
        compile.setEnlist(true);
        compile.setEnlistType(FieldType.TEXT);
        flow(in, compile, "X>X", "Y>Y");
        flow(compile, out2, "List>Compiled");
        SlpListOperation decompile = list(s, ListOperationType.COMPILE_DECOMPILE_BASIC_LIST, OpsKit.container("List:TEXT*"), OpsKit.container("?P:TEXT", "?Q:TEXT"));
        decompile.setEnlist(false);
        decompile.setEnlistType(FieldType.TEXT);
        flow(in, decompile, "Tags>List");
        flow(decompile, out2, "P>P", "Q>Q");
        // Wraps each Tags value as a row with one Element field. refreshFields builds the List
        // field, which is output as Wrapped.
        SlpListOperation wrap = list(s, ListOperationType.SIMPLE_LIST_CONTAINER_LIST, OpsKit.container("List:TEXT*"), SlpFieldContainer.newInstanceRO());
        ListOperationDialog.refreshFields(wrap);
        out2.getOutput().getFields().add(renamed(wrap.getOutputContainer().getField("List"), "Wrapped"));
        flow(in, wrap, "Tags>List");
        flow(wrap, out2, "List/Element>Wrapped/Element");
        // People rows hold N and a nested At list of City rows. Ungrouping At yields one flat row
        // per At entry, with the city as At_City. So a, with Rome and Oslo, gives two rows, and b,
        // with an empty At, gives none.
        SlpFieldContainer people = OpsKit.fields(SlpFieldContainer.newInstanceRO("People", true, true), "N:TEXT");
        people.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("At", true, true), "City:TEXT"));
        in.getInputContainer().getFields().add(people);
        SlpListOperation ungroup = list(s, ListOperationType.UNGROUP_FIELDS, container(renamed(people, "List")), SlpFieldContainer.newInstanceRO());
        ungroup.getSelectedFieldNames().add("At");
        ListOperationDialog.refreshFields(ungroup);
        out2.getOutput().getFields().add(renamed(ungroup.getOutputContainer().getField("List"), "Flat"));
        flow(in, ungroup, "People/N>List/N", "People/At/City>List/At/City");
        flow(ungroup, out2, "List/N>Flat/N", "List/At_City>Flat/At_City");
        // Every output field of lists2, and in the next loop of lists, is made not required before
        // the config is served.
        for (SlpField f : out2.getOutput().getFields()) {
            f.setRequired(false);
        }

        for (SlpField f : out.getOutput().getFields()) {
            f.setRequired(false);
        }
        // Starts one served workspace from the config that holds both services; the tests reach
        // lists and lists2 through it.
        ws = OpsKit.start("lists", config);
    }

    /**
     * Unnamed container holding only the given field, used for operation inputs and outputs that
     * are a single list.
     */
    static SlpFieldContainer container(SlpField first) {
        SlpFieldContainer c = SlpFieldContainer.newInstanceRO();
        c.getFields().add(first);
        return c;
    }

    /**
     * Only the List/N key gets case sensitivity set, to FALSE; every other key leaves it null.
     */
    static SlpSortKey key(String path, SortKeyDirection direction) {
        SlpSortKey key = new SlpSortKey();
        key.setPath(path);
        key.setDirection(direction);
        key.setCaseSensitive(path.equals("List/N") ? Boolean.FALSE : null);
        return key;
    }

    /**
     * Adds a LIST component to s and sets its type and both containers. Callers still wire it with
     * flow and set any type-specific options.
     */
    static SlpListOperation list(SlpService s, ListOperationType type, SlpFieldContainer input, SlpFieldContainer output) {
        SlpListOperation op = add(s, ComponentInfo.LIST);
        op.setOperationType(type);
        op.setInput(input);
        op.setOutput(output);
        return op;
    }

    @AfterAll
    static void stop() throws Exception {
        ws.stop();
        ws.kill();
    }

    @Test
    void listOperationsEnlistCompileWrapAndUngroup() throws Exception {
        // Expected body: DX and DY from the enlist/delist round trip, Compiled from X and Y, P and
        // Q from the first two Tags, Wrapped from all three Tags, and Flat with two rows for a and
        // none for b.
        TestWorkspace.Response r = ws.request("POST", "/lists2.json", "application/json",
                "{\"X\":\"x\",\"Y\":\"y\",\"Tags\":[\"p\",\"q\",\"r\"],\"People\":[{\"N\":\"a\",\"At\":[{\"City\":\"Rome\"},{\"City\":\"Oslo\"}]},{\"N\":\"b\",\"At\":[]}]}");
        assertEquals("{\"DX\":\"x\",\"DY\":\"y\",\"Compiled\":[\"x\",\"y\"],\"P\":\"p\",\"Q\":\"q\","
                + "\"Wrapped\":[{\"Element\":\"p\"},{\"Element\":\"q\"},{\"Element\":\"r\"}],\"Flat\":[{\"N\":\"a\",\"At_City\":\"Rome\"},{\"N\":\"a\",\"At_City\":\"Oslo\"}]}", r.body);
    }

    @Test
    void listOperationsSortFilterGroupSplitAndDedupe() throws Exception {
        // Four rows with a tie on V 2 and a repeated N a. Sort tie-breaks, the Min filter and a
        // multi-row group therefore all show in the result.
        String items = "[{\"N\":\"b\",\"V\":2},{\"N\":\"a\",\"V\":5},{\"N\":\"c\",\"V\":2},{\"N\":\"a\",\"V\":1}]";
        TestWorkspace.Response r = ws.request("POST", "/lists.json", "application/json",
                "{\"Min\":2,\"Tags\":[\"x\",\"y\",\"x\",\"z\",\"y\"],\"Items\":" + items + "}");
        assertEquals("{\"Count\":3,\"Unique\":[\"x\",\"y\",\"z\"],\"Vs\":[2,5,2,1],"
                + "\"Sorted\":[{\"N\":\"a\",\"V\":5},{\"N\":\"b\",\"V\":2},{\"N\":\"c\",\"V\":2},{\"N\":\"a\",\"V\":1}],"
                + "\"Filtered\":[{\"N\":\"b\",\"V\":2},{\"N\":\"a\",\"V\":5},{\"N\":\"c\",\"V\":2}],"
                + "\"Groups\":[{\"N\":\"b\",\"List\":[{\"V\":2}]},{\"N\":\"a\",\"List\":[{\"V\":5},{\"V\":1}]},{\"N\":\"c\",\"List\":[{\"V\":2}]}]}",
                r.body);
    }
}

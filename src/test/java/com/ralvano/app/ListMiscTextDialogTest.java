/*
 * Drives the designer's list, miscellaneous, text, plugin and control dialogs through Swing and
 * checks the schema objects they leave on each operation. A single @BeforeAll builds one config
 * and opens it, so every test shares that designer. The config holds four services (calc, list,
 * text, plugin) and a plugin entry pointing at UpperPlugin, and each test picks its service with
 * show. Each test then drops a component and answers its dialog. It waits until the new operation
 * is the last component, opens that operation's editor by double-click, and asserts on the input
 * and output containers. Where it wires the operation, it also checks the JSON a run returns.
 * Later steps compare last() against the operation made just before, so the order of steps within
 * a test matters.
 */
package com.ralvano.app;

import static com.ralvano.GuiTestSupport.edtGet;
import static com.ralvano.GuiTestSupport.later;
import static com.ralvano.app.DialogHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.CalculatorPanel;
import com.ralvano.app.schemadialog.ListOperationDialog;
import com.ralvano.app.schemadialog.MiscOperationDialog;
import com.ralvano.app.schemadialog.ParseOrGenerateDialog;
import com.ralvano.app.schemadialog.TextGenerationDialog;
import com.ralvano.app.schemadialog.TextParseDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.editor.field.sortkey.SortKeyDialog;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ComponentPropertyType;
import com.ralvano.schemagen.operations.SortKeyDirection;
import com.ralvano.ui.condition.ConditionDialog;
import com.ralvano.ui.condition.ConditionTestDialog;
import com.ralvano.PluginAPI;
import com.ralvano.app.schemadialog.PluginSelectDialog;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schemagen.config.Plugin;
import javax.swing.JTable;
import javax.swing.JCheckBox;
import com.ralvano.editor.field.ContainerFieldChooserDialog;

/** The list, miscellaneous and text operation dialogs, with the editors their double-click opens. */
class ListMiscTextDialogTest {

    @BeforeAll
    static void designer() throws Exception {
        // Every service the tests use is added before open is called, so the designer starts with
        // the whole config.
        SlpConfig config = TestWorkspace.newConfig();
        // The INTEGER field A gives the calculator's column picker something to offer. It is also
        // the value read by the run at /calc.json?A=21.
        TestWorkspace.addService(config, "calc").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("A", FieldType.INTEGER));
        TestWorkspace.addService(config, "list");
        // Line is the input that the parse operation later reads as its Text. Word, two lines
        // below, is the input the plugin reads as Text.
        TestWorkspace.addService(config, "text").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Line", FieldType.TEXT));
        TestWorkspace.addService(config, "plugin").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Word", FieldType.TEXT));
        // The plugin's id 5 is the value pluginSelectionRunsAndControlTestIsSet expects back from
        // getPluginId. The class is stored as the nested class's binary name, taken from
        // getName().
        Plugin plugin = new Plugin();
        plugin.setId(5L);
        plugin.setName("upper");
        plugin.setClazz(UpperPlugin.class.getName());
        config.getPlugins().add(plugin);
        open(config);
    }

    @Test
    void calculatorRunsAndPropertyOverrideAndMessageAreSet() throws Exception {
        SlpService service = show("calc");
        // dropModal is given the class of the dialog that dropping a miscellaneous component is
        // expected to show.
        MiscOperationDialog misc = dropModal(ComponentInfo.MISCELLANEOUS, MiscOperationDialog.class);
        // The choice is clicked inside edtGet so the Swing state changes on the event thread.
        // edtGet hands back the lambda's value, which is why each such block ends with return
        // null.
        edtGet(() -> {
            button(misc, "Calculate").doClick();
            return null;
        });
        press(misc, "Ok");
        // The condition yields null until the service holds more than three components, and last()
        // is then taken as the dropped operation.
        SlpMiscOperation op = (SlpMiscOperation) waitFor(() -> service.getComponents().size() > 3 ? last() : null);
        // the data flow that brings A adds it to the operation's adjustable inputs
        op.getInputContainer().getFields().add(TestWorkspace.field("A", FieldType.INTEGER));

        // The double-click is queued with later rather than run through edtGet because it opens a
        // modal editor, and showing a modal dialog does not return until that dialog closes.
        later(() -> op.onDoubleClick(canvas));
        CalculatorPanel calc = waitFor(() -> find(CalculatorPanel.class));
        pick(get(calc, "columnsButton"), "A");
        press(calc, "Insert");
        // the help page's operator links insert their text, and close the help
        later(() -> button(calc, "?").doClick());
        JEditorPane help = waitFor(() -> find(JEditorPane.class));
        assertTrue(help.getText().contains("Calculate Expression"));
        edtGet(() -> {
            // The URL argument is null, so the event's description " * " is the only text the link
            // handler has to insert.
            help.fireHyperlinkUpdate(new HyperlinkEvent(help, HyperlinkEvent.EventType.ACTIVATED, null, " * "));
            return null;
        });
        // The condition returns null while the help pane is showing, so the wait ends once the
        // link has closed the help.
        waitFor(() -> help.isShowing() ? null : true);
        edtGet(() -> {
            ((JTextComponent) get(calc, "expressionArea")).setText(((JTextComponent) get(calc, "expressionArea")).getText() + "2");
            button(calc, "Integer").doClick();
            return null;
        });
        press(calc, "Ok");
        assertEquals("$f{A} * 2", op.getInputContainer().getDefaultTextValue("Expression"));
        assertEquals(FieldType.INTEGER, op.getOutputContainer().getField("Result").getType());

        // The Result output field has to exist before wire can map Result=Result onto it.
        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Result", FieldType.INTEGER));
        wire(service, op, new String[] {"A=A"}, new String[] {"Result=Result"});
        // 21 * 2 = 42, returned as JSON by the calc service.
        assertEquals("{\"Result\":42}", run("/calc.json?A=21"));

        // property override: the misc dialog asks which property, then takes an integer Value
        MiscOperationDialog again = dropModal(ComponentInfo.MISCELLANEOUS, MiscOperationDialog.class);
        edtGet(() -> {
            button(again, "Override Component Property").doClick();
            return null;
        });
        // Ok is queued because it opens a modal property dialog, which is then found by its window
        // name.
        later(() -> button(again, "Ok").doClick());
        JDialog property = waitFor(() -> window("ComponentPropertyDialog"));
        pick(get(property, "propertyCombo"), "COMMIT_BATCH_SIZE");
        press(property, "Ok");
        // last() stays equal to op until the drop lands, so comparing against op picks out the new
        // override operation.
        SlpMiscOperation override = (SlpMiscOperation) waitFor(() -> last() != op ? last() : null);
        assertEquals(ComponentPropertyType.COMMIT_BATCH_SIZE, override.getComponentProperty());
        // Choosing COMMIT_BATCH_SIZE gives the Value input the INTEGER type.
        assertEquals(FieldType.INTEGER, override.getInputContainer().getDataField("Value").getType());

        // message text: a Log Message operation's double-click opens the text generation dialog
        MiscOperationDialog log = dropModal(ComponentInfo.MISCELLANEOUS, MiscOperationDialog.class);
        edtGet(() -> {
            button(log, "Log Message").doClick();
            return null;
        });
        press(log, "Ok");
        SlpMiscOperation message = (SlpMiscOperation) waitFor(() -> last() != override ? last() : null);
        // The input is added by hand so A appears in the text dialog's field list.
        message.getInputContainer().getFields().add(TestWorkspace.field("A", FieldType.INTEGER));
        later(() -> message.onDoubleClick(canvas));
        TextGenerationDialog text = waitFor(() -> find(TextGenerationDialog.class));
        type(get(text, "formatArea"), "A is ");
        // The entry is picked by its rendered label "name:A,". Insert appends $f{A} to the typed
        // "A is ", which gives the Format value asserted below.
        pick(get(text, "fieldList"), "name:A,");
        press(text, "Insert");
        press(text, "Ok");
        assertEquals("A is $f{A}", message.getInputContainer().getDefaultTextValue("Format"));
    }

    @Test
    void sortKeyAndFilterConditionOfListOperations() throws Exception {
        show("list");
        ListOperationDialog sortDialog = dropModal(ComponentInfo.LIST, ListOperationDialog.class);
        // Pressing Ok without choosing a kind leaves a sort operation, as the sort key assertions
        // further down show.
        press(sortDialog, "Ok");
        SlpListOperation sort = (SlpListOperation) waitFor(() -> last() instanceof SlpListOperation ? last() : null);
        // The List input is reshaped first so the key dialog's field combo offers Name and Age.
        setPeopleList(sort);
        later(() -> sort.onDoubleClick(canvas));
        SortKeyDialog keyDialog = waitFor(() -> find(SortKeyDialog.class));
        pick(get(keyDialog, "fieldCombo"), "Age");
        edtGet(() -> {
            button(keyDialog, "Descending").doClick();
            return null;
        });
        press(keyDialog, "Ok");
        // Age sits inside the List container, so the path only has to end with Age. The path
        // itself doubles as the failure message.
        assertTrue(sort.getSortKeys().get(0).getPath().endsWith("Age"), sort.getSortKeys().get(0).getPath());
        assertEquals(SortKeyDirection.DESCENDING, sort.getSortKeys().get(0).getDirection());

        ListOperationDialog filterDialog = dropModal(ComponentInfo.LIST, ListOperationDialog.class);
        edtGet(() -> {
            button(filterDialog, "Filter").doClick();
            return null;
        });
        press(filterDialog, "Ok");
        SlpListOperation filter = (SlpListOperation) waitFor(() -> last() != sort ? last() : null);
        setPeopleList(filter);
        // MinAge is a top-level input beside List, which is why the second parameter's path is
        // exactly "MinAge" while the first only ends with Age.
        filter.getInputContainer().getFields().add(TestWorkspace.field("MinAge", FieldType.INTEGER));
        later(() -> filter.onDoubleClick(canvas));
        ConditionDialog condition = waitFor(() -> find(ConditionDialog.class));
        pick(get(condition, "leftOperand"), "Age");
        pick(get(condition, "operatorCombo"), "greater than");
        pick(get(condition, "rightOperand"), "MinAge");
        press(condition, "Ok");
        // The operator label "greater than" is stored under the test name GreaterThan.
        assertEquals("GreaterThan", filter.getFilters().get(0).getTestName());
        assertTrue(filter.getFilters().get(0).getParam1().getPath().endsWith("Age"));
        assertEquals("MinAge", filter.getFilters().get(0).getParam2().getPath());
    }

    @Test
    void delistDirectionAndGroupByFieldChooser() throws Exception {
        show("list");
        ListOperationDialog choose = dropModal(ComponentInfo.LIST, ListOperationDialog.class);
        edtGet(() -> {
            button(choose, "Enlist/delist fields").doClick();
            return null;
        });
        // Ok is queued because it opens the modal direction dialog that follows.
        later(() -> button(choose, "Ok").doClick());
        JDialog direction = waitFor(() -> window("DirectionDialog"));
        edtGet(() -> {
            button(direction, "Delist").doClick();
            return null;
        });
        pick(get(direction, "fieldTypeCombo"), "INTEGER");
        press(direction, "Ok");
        SlpListOperation delist = (SlpListOperation) waitFor(() -> last() instanceof SlpListOperation ? last() : null);
        // Choosing Delist stores enlist as FALSE. The INTEGER picked in the combo becomes both the
        // type of Value inside the List input and the output's adjust type.
        assertEquals(Boolean.FALSE, delist.isEnlist());
        assertEquals(FieldType.INTEGER, ((SlpFieldContainer) delist.getInputContainer().getField("List")).getDataField("Value").getType());
        assertEquals(FieldType.INTEGER, delist.getOutputContainer().getAdjustFieldType());

        ListOperationDialog groupDialog = dropModal(ComponentInfo.LIST, ListOperationDialog.class);
        edtGet(() -> {
            button(groupDialog, "Group by fields").doClick();
            return null;
        });
        press(groupDialog, "Ok");
        SlpListOperation group = (SlpListOperation) waitFor(() -> last() != delist ? last() : null);
        setPeopleList(group);
        later(() -> group.onDoubleClick(canvas));
        JDialog chooser = waitFor(() -> find(ContainerFieldChooserDialog.class));
        // The chooser keeps one row per field. Row 0 belongs to Name, the first field
        // setPeopleList adds, which is why only "Name" ends up selected.
        java.util.List<?> rows = get(chooser, "rows");
        edtGet(() -> {
            ((JCheckBox) get(rows.get(0), "checkBox")).setSelected(true);
            return null;
        });
        press(chooser, "Ok");
        assertEquals(java.util.List.of("Name"), group.getSelectedFieldNames());
    }

    /** Gives the operation's List input the shape a data flow of people brings. */
    private static void setPeopleList(SlpListOperation op) {
        // The container is named List and holds Name (TEXT) and Age (INTEGER), the two fields the
        // sort, filter and group steps pick from.
        SlpFieldContainer people = SlpFieldContainer.newInstance("List", true, true);
        people.getFields().add(TestWorkspace.field("Name", FieldType.TEXT));
        people.getFields().add(TestWorkspace.field("Age", FieldType.INTEGER));
        // set(0, ...) overwrites the operation's first input and needs that input to exist. On an
        // empty input list it throws IndexOutOfBoundsException.
        op.getInputContainer().getFields().set(0, people);
    }

    @Test
    void textParseTemplateAndGenerationRun() throws Exception {
        SlpService service = show("text");
        ParseOrGenerateDialog choose = dropModal(ComponentInfo.PARSE_GENERATE_TEXT, ParseOrGenerateDialog.class);
        edtGet(() -> {
            button(choose, "Parse text").doClick();
            return null;
        });
        press(choose, "Ok");
        SlpParseGenerateTextOperation parse = (SlpParseGenerateTextOperation) waitFor(() -> service.getComponents().size() > 3 ? last() : null);
        later(() -> parse.onDoubleClick(canvas));
        TextParseDialog parseDialog = waitFor(() -> find(TextParseDialog.class));
        // The typed pattern ends with a space, and Capture appends $f{Last} from the name field,
        // giving "$f{First} $f{Last}".
        type(get(parseDialog, "patternArea"), "$f{First} ");
        type(get(parseDialog, "captureNameField"), "Last");
        press(parseDialog, "Capture");
        press(parseDialog, "Ok");
        assertEquals("$f{First} $f{Last}", parse.getInputContainer().getDefaultTextValue("Pattern"));
        SlpFieldContainer matching = (SlpFieldContainer) parse.getOutputContainer().getField("Matching");
        // The Matching output keeps the pattern's order, so First is at index 0 and the captured
        // Last at index 1.
        assertEquals("Last", matching.getFields().get(1).getName());

        ParseOrGenerateDialog choose2 = dropModal(ComponentInfo.PARSE_GENERATE_TEXT, ParseOrGenerateDialog.class);
        // Pressing Ok without clicking "Parse text" leaves a generate operation.
        press(choose2, "Ok");
        SlpParseGenerateTextOperation gen = (SlpParseGenerateTextOperation) waitFor(() -> last() != parse ? last() : null);
        // The input Last is added by hand so the field list can offer it and the link below has a
        // target.
        gen.getInputContainer().getFields().add(TestWorkspace.field("Last", FieldType.TEXT));
        later(() -> gen.onDoubleClick(canvas));
        TextGenerationDialog genDialog = waitFor(() -> find(TextGenerationDialog.class));
        type(get(genDialog, "formatArea"), "Dear Mr ");
        pick(get(genDialog, "fieldList"), "Last");
        press(genDialog, "Insert");
        press(genDialog, "Ok");
        assertEquals("Dear Mr $f{Last}", gen.getInputContainer().getDefaultTextValue("Format"));

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Letter", FieldType.TEXT));
        // wire maps the service's Line to the parser's Text. The null means no output mapping
        // here, because the letter comes from the generator.
        wire(service, parse, new String[] {"Line=Text"}, null);
        // The nested capture Matching/Last feeds the generator's Last input, and the generator's
        // Text becomes the service output Letter.
        link(parse, gen, "Matching/Last=Last");
        link(gen, service.findOutputOperation(), "Text=Letter");
        // The line, with its space encoded as %20, splits into First and Last at the space, and
        // the format puts Last after "Dear Mr ".
        assertEquals("{\"Letter\":\"Dear Mr Smith\"}", run("/text.json?Line=John%20Smith"));

        // a regular expression's capture groups, repeated, give a list of Group fields
        ParseOrGenerateDialog choose3 = dropModal(ComponentInfo.PARSE_GENERATE_TEXT, ParseOrGenerateDialog.class);
        edtGet(() -> {
            button(choose3, "Parse text").doClick();
            return null;
        });
        press(choose3, "Ok");
        SlpParseGenerateTextOperation regexp = (SlpParseGenerateTextOperation) waitFor(() -> last() != gen ? last() : null);
        later(() -> regexp.onDoubleClick(canvas));
        TextParseDialog regexpDialog = waitFor(() -> find(TextParseDialog.class));
        edtGet(() -> {
            button(regexpDialog, "RegExp").doClick();
            ((JCheckBox) get(regexpDialog, "repeatsBox")).setSelected(true);
            return null;
        });
        // The pattern has two capture groups, so Matching gets two fields, the second named
        // Group2. Ticking repeats makes Matching a list.
        type(get(regexpDialog, "patternArea"), "(\\w+)=(\\d+)");
        press(regexpDialog, "Ok");
        SlpFieldContainer groups = (SlpFieldContainer) regexp.getOutputContainer().getField("Matching");
        assertTrue(groups.isList());
        assertEquals("Group2", groups.getFields().get(1).getName());
    }

    /** A plugin as a user writes one: Text in, Upper out. */
    public static final class UpperPlugin implements PluginAPI {
        public String getName() {
            return "upper";
        }

        public String getDescription() {
            return "upper case";
        }

        /**
         * Each side gets one TEXT field. Text and Upper are the names the plugin test's mappings
         * Word=Text and Upper=Shout refer to.
         */
        public void configureIO(SlpFieldContainer in, SlpFieldContainer out) {
            in.getFields().add(TestWorkspace.field("Text", FieldType.TEXT));
            out.getFields().add(TestWorkspace.field("Upper", FieldType.TEXT));
        }

        public void execute(RunData in, RunData out) {
            // A missing Text element makes getValue fail with a NullPointerException, and a
            // non-text element fails the RunText cast. toUpperCase uses the default locale.
            out.setElement("Upper", new RunText(((RunText) in.getElement("Text")).getValue().toUpperCase()));
        }
    }

    @Test
    void pluginSelectionRunsAndControlTestIsSet() throws Exception {
        SlpService service = show("plugin");
        // Dropping the plugin invoker returns the operation, and its selection dialog is then
        // looked up separately.
        SlpPluginInvokerOperation op = (SlpPluginInvokerOperation) drop(ComponentInfo.PLUGIN_INVOKER);
        PluginSelectDialog dialog = waitFor(() -> find(PluginSelectDialog.class));
        edtGet(() -> {
            ((JTable) get(dialog, "pluginTable")).setRowSelectionInterval(0, 0);
            return null;
        });
        press(dialog, "Select");
        assertEquals(5L, op.getPluginId());
        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Shout", FieldType.TEXT));
        wire(service, op, new String[] {"Word=Text"}, new String[] {"Upper=Shout"});
        // "hey" passes through UpperPlugin and comes back as "HEY" under Shout.
        assertEquals("{\"Shout\":\"HEY\"}", run("/plugin.json?Word=hey"));

        SlpControl control = (SlpControl) drop(ComponentInfo.CONTROL);
        control.getInputContainer().getFields().add(TestWorkspace.field("Age", FieldType.INTEGER));
        control.getInputContainer().getFields().add(TestWorkspace.field("Limit", FieldType.INTEGER));
        // Age and Limit are added first so the condition dialog's operand combos can offer them.
        later(() -> control.onDoubleClick(canvas));
        JDialog test = waitFor(() -> find(ConditionTestDialog.class));
        pick(get(test, "leftOperand"), "Age");
        pick(get(test, "operatorCombo"), "greater than");
        pick(get(test, "rightOperand"), "Limit");
        press(test, "Ok");
        // Ok stores the test on the control's first conditional flow. Both paths are plain names
        // because the operands are top-level inputs.
        SlpConditionTest condition = control.getConditionalFlows().get(0).getTest();
        assertEquals("GreaterThan", condition.getTestName());
        assertEquals("Age", condition.getParam1().getPath());
        assertEquals("Limit", condition.getParam2().getPath());
    }
}

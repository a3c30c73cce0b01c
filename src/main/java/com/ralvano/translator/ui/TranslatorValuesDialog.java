/*
 * Modal dialog for editing a translator's from/to value pairs as CSV text, together with a value
 * for null and a default value, each shown only when the translator enables it. The constructor
 * fills the editors from the translator, lays them out on a grid, and blocks in setVisible until
 * the dialog closes. On Ok, TranslatorOkAction's shouldClose returns the result of validateValues,
 * which parses the CSV and checks each value against the translator's from/to types. The checked
 * values are kept in fields, and callers read them through the getters once isConfirmed reports
 * true. The translator is only read here, never written.
 */
package com.ralvano.translator.ui;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schemagen.config.Translator;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * Dialog for editing translator values
 */
public final class TranslatorValuesDialog extends JDialog {
    /**
     * Supplies the name, types, option flags and starting values; the dialog reads it and never
     * modifies it.
     */
    private SlpTranslator translator;

    private JTextArea valueArea; // csv edit box
    private JTextField nullValueField;
    private JTextArea nullValueArea;
    private JTextField defaultValueField;
    private JTextArea defaultValueArea;

    /**
     * Rebuilt by each validateValues call from the CSV rows in entry order, and null until the
     * first call.
     */
    private List<Translator.FromTo> pairs;
    /**
     * Both this and defaultValue stay null when their option is off, because validateValues reads
     * them only under the matching flag.
     */
    private String nullValue;
    private String defaultValue;

    /**
     * Field initialisers run before the constructor body, so both buttons exist when the
     * constructor adds them. Passing this twice gives TranslatorOkAction both the owner to
     * validate and the dialog to close.
     */
    private DialogCloseButton okButton = new TranslatorOkAction(this,this, "Ok", null);
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    /**
     * Constructor
     *
     * @param owner owning dialog
     * @param translator translator
     */
    public TranslatorValuesDialog(JDialog owner, SlpTranslator translator) {
        // The true argument makes the dialog modal, so the setVisible call at the end of the
        // constructor blocks until the user closes the dialog.
        super(owner, "Translator Values for '" + translator.getName() + "'", true);

        this.translator = translator;

        setLayout(new GridBagLayout());

        // create values edit box

        String valuesLabel = "<html>" + translator.getFromType() + "," + translator.getToType() + "<br/>Value Pairs<br/>(CSV format):</html>";
        // The first line of the label shows the from type and then the to type, which tells the
        // user the column order of each CSV row.
        add(new JLabel(valuesLabel), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            SlurpUtils.defaultInsets(), 0, 0));

        // Pre-filled with the existing pairs, one pair per line.
        valueArea = new UndoTextArea(toCsvText());
        JScrollPane scrollPane = new JScrollPane(valueArea);
        scrollPane.setPreferredSize(new Dimension(400, 200));

        // Weights of 1.0 let the CSV area absorb extra space when the dialog is resized.
        add(scrollPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            SlurpUtils.defaultInsets(), 0, 0));

        add(new TextEditButton(null, JLabel.CENTER, valueArea, FieldType.TEXT, false), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            SlurpUtils.defaultInsets(), 0, 0));

        // null value depending on config and type
        if (translator.isConvertsNull()) {
            // Row 1 exists only when the translator converts null. When it does not, nullValueArea
            // and nullValueField both stay null and validateValues never touches them.
            add(new RequiredLabel("Value for Null:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

            // Text and binary targets get a multi-line area with an edit button, and every other
            // type gets a one-line field. Exactly one of the two is created, which validateValues
            // relies on when it picks the non-null one.
            if (translator.getToType() == FieldType.TEXT || translator.getToType() == FieldType.BINARY) {
                nullValueArea = new UndoTextArea(translator.getNullValue(), 1, 30);

                JScrollPane scrollPane1 = new JScrollPane(nullValueArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

                add(scrollPane1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    SlurpUtils.defaultInsets(), 0, 0));

                add(new TextEditButton(null, JLabel.CENTER, nullValueArea, FieldType.TEXT, false), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils
                    .defaultInsets(), 0, 0));
            } else {
                nullValueField = new JTextField(translator.getNullValue(), 30);

                add(nullValueField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SlurpUtils.defaultInsets(), 0, 0));
            }
        }

        // default value depending on config and type

        if (translator.isDefaultOutput()) {
            // Row 2 mirrors row 1, but it is controlled by isDefaultOutput and fills the
            // default-value editors.
            add(new RequiredLabel("Default Value:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

            if (translator.getToType() == FieldType.TEXT || translator.getToType() == FieldType.BINARY) {
                defaultValueArea = new UndoTextArea(translator.getDefaultValue(), 1, 30);

                JScrollPane scrollPane1 = new JScrollPane(defaultValueArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

                add(scrollPane1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                    SlurpUtils.defaultInsets(), 0, 0));

                add(new TextEditButton(null, JLabel.CENTER, defaultValueArea, FieldType.TEXT, false), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils
                    .defaultInsets(), 0, 0));
            } else {
                defaultValueField = new JTextField(translator.getDefaultValue(), 30);

                add(defaultValueField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    SlurpUtils.defaultInsets(), 0, 0));
            }
        }

        // buttons
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        // Spans all three grid columns so the buttons centre under the whole form.
        add(buttonsPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            SlurpUtils.defaultInsets(), 0, 0));

        // set dialog attributes
        pack();
        Slurp.getInstance().centerDialog(this);
        // Must stay the last step: the dialog is modal, so any code after this line would run only
        // once the dialog has closed.
        setVisible(true);
    }

    // create CSV representation of value pairs
    private String toCsvText() {
        // Records end with a bare newline instead of the default CRLF so the text area shows one
        // pair per line. The printer quotes values that contain commas, quotes or newlines, so a
        // from value a,b with to value x becomes "a,b",x and parses back to the same two fields.
        CSVFormat csvFmt = CSVFormat.DEFAULT.withDelimiter(',').withRecordSeparator("\n");
        StringBuilder sb = new StringBuilder();
        CSVPrinter csvPrinter = null;

        try {
            csvPrinter = new CSVPrinter(sb,csvFmt);

            // loop through the pairs and add to printer
            for (Translator.FromTo fromTo : translator.getFromTo()) {
                csvPrinter.print(fromTo.getFrom());
                csvPrinter.print(fromTo.getTo());
                csvPrinter.println();
            }
        } catch (IOException e) {
            // After an error the user is told, and whatever was printed before the failure is
            // still returned.
            SlurpUtils.showWrappedMessage("Exception generating CSV");
        } finally {
            if (csvPrinter != null) {
                try {
                    csvPrinter.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return sb.toString();
    }

    // validate contents
    final boolean validateValues() {
        // No record separator is set here because the parser accepts both \n and \r\n endings, so
        // text written by toCsvText reads back unchanged.
        CSVFormat csvFmt = CSVFormat.DEFAULT.withDelimiter(',');
        List<CSVRecord> records;

        try {
            CSVParser parser = CSVParser.parse(valueArea.getText(),csvFmt);
            records = parser.getRecords();
        } catch (IOException e) {
            SlurpUtils.showWrappedMessage("Invalid CSV format");
            return false;
        }

        // parse each record, testing against elements defined by from/to types
        RunElement fromElement = RunElement.newElement(translator.getFromType(),false);
        // One element per type is reused for every row, and only the boolean result of
        // addValueFromString is used, as the type check for each value.
        RunElement toElement = RunElement.newElement(translator.getToType(),false);
        // Counts records from 1 for the messages; a quoted field spanning several lines still
        // counts as one entry.
        int idx = 1;
        // Replaced on every call. A failed call leaves the list holding the rows accepted before
        // the failing one.
        pairs = new ArrayList<>();

        for (CSVRecord record : records) {
            // A row such as a,b,c has size 3 and is rejected. Blank lines are skipped by the
            // default format rather than reported.
            if (record.size() != 2) {
                SlurpUtils.showWrappedMessage("Entry " + idx + " does not have 2 fields");
                return false;
            }

            Iterator<String> it = record.iterator();
            String fromValue = it.next();
            if (!fromElement.addValueFromString(fromValue)) {
                SlurpUtils.showWrappedMessage("Invalid 'From' value at entry " + idx + ". Expecting type " + translator.getFromType());
                return false;
            }

            String toValue = it.next();
            if (!toElement.addValueFromString(toValue)) {
                SlurpUtils.showWrappedMessage("Invalid 'To' value at entry " + idx + ". Expecting type " + translator.getToType());
                return false;
            }

            // create the pair and add to our pairs list
            Translator.FromTo fromTo = new Translator.FromTo();
            // Stores the raw strings the user typed, not parsed values, so their formatting is
            // kept.
            fromTo.setFrom(fromValue);
            fromTo.setTo(toValue);
            pairs.add(fromTo);

            idx++;
        }

        // null value if applicable
        if (translator.isConvertsNull()) {
            // Uses whichever editor the constructor created under the same flag.
            nullValue =  nullValueArea != null ? nullValueArea.getText() : nullValueField.getText();

            // Checked against the to type, since the null value is used as an output.
            if (!toElement.addValueFromString(nullValue)) {
                SlurpUtils.showWrappedMessage("Invalid 'Value for Null'. Expecting type " + translator.getToType());
                return false;
            }
        }

        // default value if applicable
        if (translator.isDefaultOutput()) {
            // Also checked as a to-type value, for the same reason as the null value.
            defaultValue =  defaultValueArea != null ? defaultValueArea.getText() : defaultValueField.getText();

            if (!toElement.addValueFromString(defaultValue)) {
                SlurpUtils.showWrappedMessage("Invalid 'Default Value'. Expecting type " + translator.getToType());
                return false;
            }
        }

        // Reached only when every row and each enabled extra value has passed; TranslatorOkAction
        // returns this result from shouldClose.
        return true;
    }

    /**
     * Has the dialog been confirmed?
     *
     * @return confirmation
     */
    public final boolean isConfirmed() {
        // Reports the Ok button's state only, so closing through Cancel never counts as
        // confirmation.
        return okButton.isClosed();
    }

    /**
     * Get translator pairs
     *
     * @return translator pairs
     */
    public final List<Translator.FromTo> getPairs() {
        // Null if Ok was never pressed, and possibly a partial list after a rejected Ok press, so
        // read it only when isConfirmed is true.
        return pairs;
    }

    /**
     * Get 'Null' value
     *
     * @return value for null/null string
     */
    public final String getNullValue() {
        // Null unless the translator converts null and Ok has been pressed.
        return nullValue;
    }

    /**
     * Get default value
     *
     * @return default value
     */
    public final String getDefaultValue() {
        // Null unless the translator has a default output and Ok has been pressed.
        return defaultValue;
    }
}

/*
 * Edits the pattern, parse mode and repeat setting of a text parse operation, and derives the
 * operation's output fields. The constructor loads the current settings from the operation.
 * CaptureAction inserts $f{...} placeholders, and RegExpToggleListener switches between the
 * capture row and the regexp hint. OkAction then calls applyConfiguration, which writes the
 * pattern back and replaces the outputs with one container of text fields. Those fields are named
 * after the placeholders in template mode, or numbered by capture group in regexp mode.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for configuring a text parse operation
 * 
 *
 */
public final class TextParseDialog extends DialogPanel {

	SlpParseGenerateTextOperation parseOperation;
	DesignCanvas callback;
	/**
	 * Set to false here and passed by OkAction to the canvas's placeComponent.
	 */
	boolean saved;
	JTextArea patternArea;
	private JRadioButton templateButton;
	private JRadioButton regExpButton;
	private JCheckBox repeatsBox;
	JPanel captureRow;
	JTextField captureNameField;
	JTextField widthField;
	/**
	 * Matches a $f{...} placeholder and captures its non-empty body, such as id:5 from $f{id:5}.
	 */
	public static final Pattern FIELD_PATTERN = Pattern.compile("\\$f\\{([^\\}]+)\\}");
	JLabel hintLabel = new JLabel("Identify output fields using capture group round brackets");

	private RunButton okButton = new OkAction(this, this, "Ok", null);
	
	
	
	private RunButton cancelButton = new RunButton(this, "Cancel", null);



	

	public TextParseDialog(SlpParseGenerateTextOperation op, DesignCanvas callerCallback, boolean canTest) {

		setLayout(new GridBagLayout());
		parseOperation = op;
		callback = callerCallback;
		saved = false;
		
		// The pattern text is kept as the default text value of the operation's "Pattern" input.
		patternArea = new UndoTextArea(op.getInputContainer().getDefaultTextValue("Pattern"));
		JScrollPane scroll = new JScrollPane(patternArea);
		scroll.setPreferredSize(new Dimension(700, 300));
		add(scroll,
				new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

		JPanel scanTypeRow = new JPanel();
		scanTypeRow.add(new JLabel("Parse by: "));
		ButtonGroup templateRegExpGroup = new ButtonGroup();
		scanTypeRow.add(templateButton=new JRadioButton("Template"));
		templateRegExpGroup.add(templateButton);
		// The button group keeps the two modes exclusive, so the listener on the RegExp button
		// alone sees every switch.
		templateButton.setSelected(!op.isParseRegexp());
		scanTypeRow.add(regExpButton=new JRadioButton("RegExp"));
		templateRegExpGroup.add(regExpButton);
		regExpButton.setSelected(op.isParseRegexp());
		regExpButton.addItemListener(new RegExpToggleListener(this));
		
		
		add(scanTypeRow, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		JPanel repeatsRow = new JPanel();
		repeatsRow.add (new JLabel("Pattern Repeats: "));
		repeatsRow.add(repeatsBox=new JCheckBox("",op.isParseRepeats()));
		add(repeatsRow, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		
		CaptureAction captureAction=new CaptureAction(this, "Capture", null);
		captureRow= new JPanel(new GridBagLayout());
		
		captureRow.add(new JLabel("Capture to field named: "), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		captureRow.add(captureNameField=new TextField("", 10), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		captureRow.add(new JLabel(" If fixed width: "), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		captureRow.add(widthField=new TextField("", 2), new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		captureRow.add(captureAction, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(captureRow, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		// This starting visibility matches what RegExpToggleListener sets later: the capture row
		// in template mode, the hint in regexp mode.
		captureRow.setVisible(!op.isParseRegexp());
		
		add(this.hintLabel, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.hintLabel.setVisible(op.isParseRegexp());

		// Control row
		JPanel controlRow = new JPanel();
		controlRow.add(okButton);
		controlRow.add(cancelButton);
		add(controlRow, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		
		Slurp.placeComponentFor(this,op);
		
	}

	/**
	 * Returns 0 for a blank field and the parsed value for an integer. For anything else it shows
	 * a message and returns null, so callers need only test for null.
	 */
	final Integer parseWidth() {
		String text = widthField.getText().trim();
		int width = 0;
		if (text.length() != 0) {
			try {
				width=Integer.parseInt(text);
			} catch (NumberFormatException exc) {
				SlurpUtils.showWrappedMessage("If specified, 'width' must be an integer");
				
				return null;
			}
		}
		return Integer.valueOf(width);
	}
	
	public final boolean applyConfiguration() {
		// This local copy is consumed by the template loop below. The unchanged text is read again
		// from the area when the pattern is stored.
		String pattern = patternArea.getText();
		boolean repeats = repeatsBox.isSelected();

		
		// Collects the derived fields into one container that becomes the operation's only output.
		SlpFieldContainer matchFields = SlpFieldContainer.newInstanceRO("Matching", true, false);
		
		
		
		
		if (regExpButton.isSelected()) {
			Pattern p;
			try {
				// A syntax error returns false before anything in the operation is changed.
				p = Pattern.compile(pattern);
			} catch (PatternSyntaxException exc) {
				SlurpUtils.showWrappedMessage("Invalid regular expression");
				return false;
			}
			// groupCount depends only on the compiled pattern, so an empty input is enough. For
			// example, (\d+)-(\w+) yields fields Group1 and Group2.
			Matcher m = p.matcher("");
			int groups = m.groupCount();
			for (int i = 1; i <= groups; i++) {
				matchFields.getFields().add(SlpField.newInstanceRO("Group".concat(String.valueOf(i)), FieldType.TEXT, true, false));
			}
			parseOperation.setParseRegexp(Boolean.TRUE);
		} else {
			// Parse out the capture groups
			boolean found=false;
			// Each pass searches the remaining text from its start and then cuts it after the
			// closing brace. For "A $f{x:3} B $f{y}" the passes yield x, then y, then stop.
			do {
				Matcher m=FIELD_PATTERN.matcher(pattern);
				found=m.find();
				if (found && m.groupCount()==1) {
					String text=m.group(1);
					int colnIndex=text.indexOf(':');
					if (colnIndex>=0) {
						// The width suffix is not part of the field name
						text=text.substring(0,colnIndex);
					}
					SlpField field = SlpField.newInstanceRO(text, FieldType.TEXT, true, false);
					matchFields.getFields().add(field);
					// m.end(1) is the index of the closing brace, so adding 1 skips it.
					pattern=pattern.substring(m.end(1)+1);
				}
			} while (found);
			parseOperation.setParseRegexp(Boolean.FALSE);
		}
		parseOperation.getInputContainer().setDefaultTextValue("Pattern", patternArea.getText());
		parseOperation.setParseRepeats(repeats);
		SlpFieldContainer outputFields=parseOperation.getOutputContainer();
		// Earlier outputs are discarded, so only the fields just derived remain.
		outputFields.getFields().clear();
		// With repeats the match container is made a list; otherwise it is marked as not required.
		if (repeats) {
			matchFields.setList(Boolean.TRUE);
		} else {
			matchFields.setRequired(Boolean.FALSE);
		}
		outputFields.getFields().add(matchFields);
		return true;
	}
	
	
	
	@Override
	public final String getTitle() {
		return "Configure Text Parsing";
	}

	
}

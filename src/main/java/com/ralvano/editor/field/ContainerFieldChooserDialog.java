/*
 * Modal dialog that lists a container's fields as check boxes and reports which ones were ticked.
 * The constructor builds the rows with FieldCheckItem.buildCheckItems and places one per grid row,
 * with Ok and Cancel below. It then shows itself, and because the dialog is modal, setVisible
 * blocks until the dialog closes. Callers therefore read isOkPressed and getSelectedNames after
 * the constructor returns. When defaulted fields and ungroup containers are both requested,
 * ticking one box clears the others.
 */
package com.ralvano.editor.field;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *
 * Represents an Ok-Cancel dialog that allows for the selection of 
 * fields of a container.
 *
 */
@SuppressWarnings("serial")
public final class ContainerFieldChooserDialog extends JDialog implements ActionListener
{

	private DialogCloseButton okButton = new ChooserOkButton(this, this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
	private boolean requireUngroupContainers;
	private List<FieldCheckItem> rows;

	public ContainerFieldChooserDialog(SlpFieldContainer parentContainer, 
	        String title, Boolean requiredFields, Boolean defaultedFields, 
	        Boolean ungroupContainers, List<String> alreadySelected)
	{
		super(Slurp.getInstance(), title, true);

		// Null Boolean arguments count as false, so single selection is on only when both flags
		// are explicitly true.
		requireUngroupContainers = (defaultedFields != null && defaultedFields)
		         && (ungroupContainers != null && ungroupContainers);

		setLayout(new GridBagLayout());

		rows = FieldCheckItem.buildCheckItems(parentContainer,requiredFields,defaultedFields,
		        ungroupContainers,alreadySelected);
		// Next free grid row; the button panel goes in whichever row this ends on.
		int row = 0;
		if (rows.size() > 0)
		{
			for (FieldCheckItem item : rows)
			{
				JPanel rowPanel = new JPanel();
				rowPanel.add(item.checkBox);
				item.checkBox.addActionListener(this);
				SlpField field = item.field;
				rowPanel.add(new JLabel(field.getName(), field.getIcon(), SwingConstants.LEFT));
				add(rowPanel, 
				        new GridBagConstraints(0,row++,1,1,1,1,
				        GridBagConstraints.WEST,GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
			}
		}
		else
		{
			String required = (requiredFields != null && requiredFields) ? "required " : "";
			String message = requireUngroupContainers ? "No required ungroup containers to choose from" 
			        : "No " + required + "fields to choose from";
			JLabel fieldTypeLabel = new JLabel(message);
			// The message sits at row 0, so the buttons go to row 1.
			row++;
			add(fieldTypeLabel, new GridBagConstraints(0,0,1,1,1,1,
			        GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, BorderLayout.CENTER);
		buttonPanel.add(cancelButton, BorderLayout.CENTER);
		add(buttonPanel, new GridBagConstraints(0,row,1,1,.001,.001,
		        GridBagConstraints.CENTER,GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		
		// Width is at least 320 pixels, and height comes from the laid-out content.
		setMinimumSize(new Dimension(320, getPreferredSize().height));

		pack();

		Slurp slurp = Slurp.getInstance();
		slurp.centerDialog(this);
		setVisible(true);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Only the row check boxes register this listener, so the cast holds.
		JCheckBox thisCheckBox = (JCheckBox)event.getSource();
		//if the check box was just selected, make sure no other is selected
		if (thisCheckBox.isSelected() && requireUngroupContainers)
		{
			for (FieldCheckItem item : rows)
			{
				if (item.checkBox != thisCheckBox && item.checkBox.isSelected())
				{
					item.checkBox.setSelected(false);
				}
			}
		}
	}

	public final boolean isOkPressed()
	{
		// True when the Ok button closed the dialog, which also needs RunDialog.confirmAbort to
		// agree.
		return okButton.isClosed();
	}

	public final List<String> getSelectedNames()
	{
		// Names come back in row order, and the list is empty when nothing is ticked.
		List<String> names = new ArrayList<String>();
		for (FieldCheckItem item : rows)
		{
			if (item.checkBox.isSelected())
			{
				names.add(item.field.getName());
			}
		}
		return names;
	}

}

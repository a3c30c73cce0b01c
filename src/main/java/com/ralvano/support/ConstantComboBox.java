package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.tree.constants.MaintainConstantsDialog;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpTargetDataField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;

/** A combo box to select a constant. This is performed on a target field, where type and list can be specified */
public abstract class ConstantComboBox extends JComboBox<ParamOperand> implements ActionListener
{
 private JDialog parentDialog;
 private ParamOperand selectedConstant;

 /** @param parentDialog dialog to repack when the constants change, may be null */
 public ConstantComboBox(JDialog parentDialog)
 {this.parentDialog = parentDialog;

  // loadConstants runs from this constructor, before any subclass field initialisers, so
  // implementations must not depend on their own fields.
  for (ParamOperand constant : loadConstants()) addItem(constant);
  // The listener is attached only after the initial items are in, so filling the box never runs
  // actionPerformed.
  addActionListener(this);
  setRenderer(new ConstantCellRenderer());
 }

 /** @param constants constants to list */
 public final void setConstants(List<ParamOperand> constants)
 {removeActionListener(this);
  // With the listener detached, the selection changes made by removeAllItems and addItem do not
  // re-enter actionPerformed or onConstantChanged.
  removeAllItems();
  for (ParamOperand constant : constants) addItem(constant);
  addActionListener(this);
  updateToolTip();
  // Repack so the owning dialog fits the new item widths.
  if (parentDialog!=null) parentDialog.pack();
 }

 /** @param selectedConstant constant to set as selected */
 public final void setSelectedConstant(ParamOperand selectedConstant)
 {removeActionListener(this);
  // The listener is off, so a selection set from code never triggers onConstantChanged.
  this.selectedConstant = selectedConstant;
  setSelectedItem(selectedConstant);
  addActionListener(this);
  updateToolTip();
 }

 /** @return constant currently selected */
 public final ParamOperand getSelectedConstant()
 {ParamOperand constant = (ParamOperand)getSelectedItem();
  // The maintain-constants entry is a command, not a value, so it reads as no selection.
  return constant==null || constant==ParamOperand.MAINT_CONST ? null : constant;
 }

 /** Update the tool tip with the description of the selected constant */
 private void updateToolTip()
 {ParamOperand c = (ParamOperand)getSelectedItem();

  // Items with no constant id get no tool tip.
  if (c==null || !(c.getConstId()!=null))
   setToolTipText(null);
  else
   {SlpConstant constant = Slurp.getInstance().getConfig().findConstantById(c.getConstId());
    setToolTipText(constant.toString());
   }
 }

 /** When a new field is selected check that there are available constants compatible with the field */
 @Override
 public void actionPerformed(ActionEvent e)
 {
  // Kept to compare type and list flag once the selection has changed.
  ParamOperand previousConstant = selectedConstant;

  // Special case--launch the maintain constants dialog
  if ((ParamOperand)getSelectedItem()==ParamOperand.MAINT_CONST)
   {hidePopup();
    SlpTargetDataField targetField = getTargetField();
    // Nothing is read from the dialog itself; the result is taken from the target field's constant
    // id below.
    new MaintainConstantsDialog(targetField);

    // Reload the constants from schema in case they have changed
    setConstants(loadConstants());

    // Select the constant of the target field
    SlpTargetDataField selectedField = targetField;
    // A null target field or missing constant id leaves selectedConstant at its previous value,
    // which is reselected below.
    if (selectedField!=null)
     {Long constantId = selectedField.getConstId();
      if (constantId != null)
       {SlpConstant c = Slurp.getInstance().getConfig().findConstantById(constantId);
        // Built from the configured constant's name, type and list flag, with its id.
        selectedConstant = new ParamOperand(c.getName(), c.getType(), c.isList(), true, constantId);
        setSelectedConstant(selectedConstant);
       }
     }
    // Finally change back to a selected fields
    if (selectedConstant!=null) setSelectedConstant(selectedConstant);
   }
  else // This is an ordinary field or constant
   selectedConstant = (ParamOperand)getSelectedItem();

  // If there is no previous or current constant, or the constant type has changed, then alert the editor
  if (previousConstant==null || selectedConstant==null || previousConstant.getType()!=selectedConstant.getType() || previousConstant.isList()!=selectedConstant.isList())
   onConstantChanged();

  // Update the tool tip with the description of the constant
  updateToolTip();
 }

 /** @return a list of constants to which this type of combo box applies */
 public abstract List<ParamOperand> loadConstants();

 /** @return the target field for this combo box */
 public abstract SlpTargetDataField getTargetField();

 /** For alerting the editor that the current selection is invalid */
 public abstract void onConstantChanged();
}

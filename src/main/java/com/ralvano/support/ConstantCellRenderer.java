/*
 * Renders each ParamOperand in a combo or list as this one reused opaque label. A null value gives
 * a blank cell, and the MAINT_CONST entry gives a fixed menu text. Other operands show their name
 * and type icon, and get a tooltip from the configured constant when they carry a constant id.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ConstantCellRenderer extends JLabel implements ListCellRenderer
{public ConstantCellRenderer()
 {setOpaque(true);
  setHorizontalAlignment(LEFT);
 }

 public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
 {ParamOperand constant = (ParamOperand)value;
  if (constant==null)
   {setText("");
    setIcon(null);
   }
  else
   if (constant==ParamOperand.MAINT_CONST)
    {setText("--- Maintain constants ---");
     setIcon(null);
     setBackground(Color.WHITE);
    }
   else
    {setText(constant.getName());
     setIcon(SlpField.getIcon(constant.isList(), constant.isRequired(), constant.getConstId() != null, false, constant.getType()));
     if (isSelected) setBackground(Colors.neutralGrey);
     else setBackground(Color.WHITE);
     if (constant.getConstId()!=null)
      {SlpConstant cons = Slurp.getInstance().getConfig().findConstantById(constant.getConstId());
       setToolTipText(cons.toString());
       return this;
      }
    }

  // Null values, the maintain entry and operands without a constant id end here. The tooltip is
  // cleared because the same label draws every cell and would otherwise keep the last one set.
  setToolTipText(null);
  return this;
 }
}

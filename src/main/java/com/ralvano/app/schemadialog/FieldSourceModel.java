package com.ralvano.app.schemadialog;

import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;
import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * Combo box to select the source of a field for text generation
 * 
 */
final class FieldSourceModel extends ConstantComboBox
{
    private TextGenerationDialog owner;
    
    FieldSourceModel(TextGenerationDialog owner, JDialog parent) {
            
        super(null);
            
        this.owner = owner;
        setConstants(loadConstants());
    }

    @Override
    public final List<ParamOperand> loadConstants() {
            
        // The operand list is rebuilt from the owner each time constants are loaded; the
        // superclass constructor calls this before owner is set.
        if (owner == null) return(new ArrayList<ParamOperand>());
        return(owner.getOperands());
    }

    @Override
    public final void onConstantChanged() {}

    @Override
    public final SlpTargetDataField getTargetField() {
            
        // The target is typed ANY, so the selection is not tied to one field type.
        return(new SlpTargetDataField(FieldType.ANY, null, null));
    }
}

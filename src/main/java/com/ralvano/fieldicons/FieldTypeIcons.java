/*
 * Holds one shared icon per field type, each loaded once from the classpath when the class is
 * initialised. Each image path is the same directory plus the FieldType's value() and ".png",
 * resolved through SlurpUtils's class loader. Renaming a type value therefore needs a matching
 * image file. Only the singular, required, without-constant variant of each icon is loaded here.
 */
package com.ralvano.fieldicons;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.interFace.FieldType;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class FieldTypeIcons {
    
    /**
     * The seven fields differ only in the FieldType whose value names the image, so a new type
     * needs a new field here.
     */
    public static final Icon textIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" +
                FieldType.TEXT.value() + ".png"));
    public static final Icon integerIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" + 
                FieldType.INTEGER.value() + ".png"));
    public static final Icon decimalIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" + 
                FieldType.DECIMAL.value() + ".png"));
    public static final Icon dateTimeIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" +
                FieldType.DATE_TIME.value() + ".png"));
    public static final Icon booleanIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" +
                FieldType.BOOLEAN.value() + ".png"));
    public static final Icon binaryIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" +
                FieldType.BINARY.value() + ".png"));
    public static final Icon containerIcon =
        new ImageIcon(SlurpUtils.class.getClassLoader()
            .getResource("com/ralvano/ui/icons/fieldTypes/singular/required/withoutConstant/" +
                FieldType.CONTAINER.value() + ".png"));
}

package com.ralvano.editor.field;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// A panel containing enum types represented by radio buttons. An action
// listener is invoked when the selection changes.

public final class EnumRadioPanel<T extends Enum<?>> extends JPanel implements ItemListener {
    private ActionListener listener;
    private ButtonGroup buttonGroup = new ButtonGroup(); // group for radio buttons
    private Class<?> enumClass;        // the enum class
    private T selection;               // the selection value enum

    /****************************************************************************
     * Creates an enum panel and initializes them based on an enum type.        *
     ****************************************************************************/

    public EnumRadioPanel(ActionListener listener, Class<T> enumType, T selection, GridLayout layout) {
        this.listener = listener;
        this.enumClass = enumType;

        setLayout(layout);

        /* Initialize the enum buttons. */

        try {
            // The enum must declare value() for the display text and a static fromValue(String)
            // that maps it back. If a lookup fails, construction stops silently and keeps the
            // buttons made so far.
            Method valuesM = enumType.getMethod("values");
            Method enumValue = enumType.getMethod("value");
            Object values[] = (Object[]) valuesM.invoke(null);

            // Create a button for each enum value. The user
            // readable value is used for the button; the enum name is to
            // map back to the enum.

            for (Object value : values) {
                // The label is value(), not name(). itemStateChanged relies on fromValue accepting
                // this text.
                JRadioButton button = new JRadioButton((String) enumValue.invoke(value));

                add(button);

                buttonGroup.add(button);

                // If no constant's name matches, selection stays null until the user picks a
                // button.
                if (selection != null) {
                    Method enumName = enumType.getMethod("name");
                    String ename = (String) enumName.invoke(value);

                    if (selection.name().equals(ename)) {
                        this.selection = selection;
                        // The button is selected before the listener is attached, so the initial
                        // selection does not notify the listener.
                        button.setSelected(true);
                    }
                }

                // Every button shares this panel as its item listener.
                button.addItemListener(this);
            }
        } catch (ReflectiveOperationException ex) {
            // Do nothing but safely ignore the exception.
        }
    }

    /***************************************************************************
     * If button is selected, notifies the listener.
     ***************************************************************************/

    @Override
    @SuppressWarnings("unchecked")
    public final void itemStateChanged(ItemEvent e) {
        // Deselection events from the button group are ignored, so each change notifies only once.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                Method enumValue = enumClass.getMethod("fromValue", String.class);

                // If fromValue fails, the previous selection is kept and the listener is still
                // notified with it.
                selection = (T) enumValue.invoke(null, ((JRadioButton) e.getSource()).getText());
            } catch (ReflectiveOperationException ex) {
                // Do nothing but safely ignore the exception.
            }

            // Notify the listener that the new value has been set.

            if (listener != null)
                listener.actionPerformed(new ActionEvent(selection, 0, null));
        }
    }

    /***************************************************************************
     * The currently selected enum value.
     ***************************************************************************/

    public final T getSelection() {
        return selection;
    }
}

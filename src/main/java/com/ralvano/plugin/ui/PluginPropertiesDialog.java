/*
 * Shows a modal, read-only view of one plugin class: its name and description from the loaded
 * plugin, and the class name itself. When the class cannot be loaded, the name and description are
 * left empty and the class name is drawn in the error colour. The dialog is shown from the
 * constructor, which blocks until it closes.
 */
package com.ralvano.plugin.ui;

import com.ralvano.PluginAPI;
import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.TextArea;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.support.Colors;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class PluginPropertiesDialog extends JDialog
{
    private JTextField nameField;
    private JTextArea descriptionArea;
    private JTextField classField;
    private DialogCloseButton closeButton = new DialogCloseButton(this, "Close", null);

    public PluginPropertiesDialog(PluginManagerDialog manager, String clazz)
    {
        super(manager, "Plugin Properties", true);

        setLayout(new GridBagLayout());

        // May be null when the class is unavailable, which each use below checks.
        PluginAPI plugin = PluginClassLoader.loadPlugin(clazz);

        add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // A column count of 35 sets the preferred width of the name field.
        nameField = new TextField(plugin != null ? plugin.getName() : "", 35);
        nameField.setEditable(false);
        add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        descriptionArea = new TextArea(plugin != null ? plugin.getDescription() : "", 3, 30);
        descriptionArea.setEditable(false);
        // The description is the only cell with vertical weight, so it takes the extra height when
        // the dialog is resized.
        add(new JScrollPane(descriptionArea), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        add(new JLabel("Class:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        classField = new TextField(clazz, 35);
        classField.setEditable(false);
        add(classField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
        // Loads the class again from the field's text to choose black or the error colour.
        classField.setForeground(PluginClassLoader.loadPlugin(classField.getText()) != null ? Color.BLACK : Colors.errorPink);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        // Spans both columns so the Close button centres under the labels and fields.
        add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        pack();
        Slurp.getInstance().centerDialog(this);
        // Blocks until the modal dialog is closed.
        setVisible(true);
    }
}

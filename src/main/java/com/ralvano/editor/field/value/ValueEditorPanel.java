/*
 * Edits the values of one data node's element as a column of rows, one per entry in the values
 * list, inside a titled scroll pane. setDataNode, called directly or through setTreeNode or
 * setNodeWithListener, copies the element's values as strings and rebuilds the rows. The package's
 * listeners and actions then change values, call rebuildRows, store buildElement's result on the
 * node and call notifyTreeChanged. buildElement reads the row components rather than values, so
 * rebuildRows must run first whenever a row is added, removed or nulled.
 */
package com.ralvano.editor.field.value;

import com.ralvano.tree.constants.ConstantsPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class ValueEditorPanel extends JPanel {
    // accompanying classes all in this package, interdependently complicated though they be

    ConstantsPanel changeListener;
    /**
     * This is the node being edited; while it is null there are no rows and clicks add nothing.
     */
    SlpData.DataNode dataNode;
    /**
     * Holds one string per row, in display order, and a null entry shows as a "null" label; every
     * setDataNode call replaces the list.
     */
    List<String> values = new ArrayList<>();

    /**
     * Background for an editor whose text the field reports as invalid content.
     */
    private static final Color INVALID_COLOR = new Color(255, 128, 128);
    
    private JLabel nameLabel;
    private JPanel valuesPanel;
    private JScrollPane scrollPane;
    
    private boolean showFieldName, readOnly;
    
    /**
     * Only setTreeNode sets this; while it is null, notifyTreeChanged skips the tree refresh.
     */
    private JTree tree;
    private DefaultMutableTreeNode selectedTreeNode;
    
    
	/**
	 * The node's user object must be a SlpData.DataNode, or the cast throws; a null node clears
	 * the editor.
	 */
	public final void setTreeNode(JTree tree, DefaultMutableTreeNode selectedNode) {
        this.tree = tree;
        this.selectedTreeNode = selectedNode;
		this.setDataNode(selectedNode == null ? null : (SlpData.DataNode) selectedNode.getUserObject());
	}

	public final void setReadOnly(boolean readOnly) {
    	this.readOnly = readOnly;
    	// Replaces the add-value mouse listener so it uses the new readOnly flag, then clears the
    	// tree binding and the node.
    	for (MouseListener listener : valuesPanel.getMouseListeners()) {
    		if (listener instanceof AddValueMouseListener) valuesPanel.removeMouseListener(listener);
    	}
    	valuesPanel.addMouseListener(new AddValueMouseListener(this, readOnly));
    	setTreeNode(null, null);
    }
    
    /**
     * Row 0 holds the optional name label across two columns, and row 1 holds the scroll pane,
     * which takes all extra space through weights 1,1.
     */
    public ValueEditorPanel(boolean showFieldName, boolean readOnly) {
        super(new GridBagLayout());
        
        this.showFieldName = showFieldName;
        this.readOnly = readOnly;
        
        if (showFieldName) {
            nameLabel = new JLabel("Field Name:");
            add(nameLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        }
        
        
        valuesPanel = new JPanel();
        valuesPanel.setLayout(new GridBagLayout());
        valuesPanel.addMouseListener(new AddValueMouseListener(this, readOnly));
        
        scrollPane = new JScrollPane(valuesPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(new TitledBorder(new LineBorder(Color.BLACK, 1), readOnly ? "Value(s)" : "Edit value(s)"));
        scrollPane.setPreferredSize(new Dimension(300,200));
        
        add(scrollPane, new GridBagConstraints(0,1, 2,1, 1,1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    }
    
    /**
     * changeListener also decides whether Remove or Set null on a non-list field rebuilds the
     * element or clears it to null.
     */
    public final void setNodeWithListener(ConstantsPanel changeListener, SlpData.DataNode dataNode) {
        this.changeListener = changeListener;
        this.setDataNode(dataNode);
    }
    
    public final void setDataNode(SlpData.DataNode dataNode) {
        this.dataNode = dataNode;
        values = new ArrayList<>();
        
        if (dataNode != null) {
            if (showFieldName) nameLabel.setText("Field name:    " + dataNode.getField().getName());
            
            SlpElement element = dataNode.getElement();
            if (element != null) {
                for (int i = 0; i < element.getNoOfValues(); i++) {
                    // The field's hidden flag is passed through, so hidden fields get their string
                    // form from the element as it chooses.
                    String value = element.getValueAsString(i, dataNode.getField().isHidden());
                    values.add(value);
                }
            }
        }
        else {
            if (showFieldName) nameLabel.setText("Field name:");
        }
        
        // Forcing focus puts the caret in the last row.
        rebuildRows(true);
    }
    
    /**
     * Type decides the editor: TEXT and BINARY fields, or no node, get a text area in its own
     * scroll pane with a TextEditButton in column 1. Hidden TEXT fields get a password field, and
     * other types get a text field. Example: values ["a", null] on a TEXT list field give a text
     * area in row 0, a null label in row 1 and glue in row 2.
     */
    final void rebuildRows(boolean forceFocus) {
        final boolean textField = dataNode == null
                || dataNode.getField().getType() == FieldType.TEXT
                || dataNode.getField().getType() == FieldType.BINARY;
            
        final boolean isPassword = dataNode != null
            && dataNode.getField().getType() == FieldType.TEXT
            && dataNode.getField().isHidden();
            
        valuesPanel.removeAll();
        int noOfValues = values.size();
        for (int i = 0; i < noOfValues; i++)
        {
            final int index = i;
            String value = values.get(i);
            if (value == null) {
                JLabel nullLabel = new JLabel("null");
                valuesPanel.add(nullLabel, new GridBagConstraints(0,i, 1,1, 0,0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
                
                // Null rows get only the Remove/Set value menu and no key listener, so they can't
                // be typed into.
                if (!readOnly) {
                    nullLabel.setToolTipText("Right-click to remove or set value");
                    nullLabel.addMouseListener(new SetValueMenuListener(this, index));
                }
            } else {
                final JTextComponent textComponent;
                JScrollPane textScrollPane;
                if (textField) {
                    if (isPassword) {
                        textComponent = new JPasswordField(value, 8);
                        textScrollPane = null;
                    }
                    else {
                        textComponent = new JTextArea(value, 1, 8);
                        textScrollPane = new JScrollPane(textComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                    }
                }
                else {
                    textComponent = new JTextField(value, 8);
                    textScrollPane = null;
                }
                textComponent.setEditable(!readOnly);
                
                if (readOnly) {
                    textComponent.setBackground(Color.WHITE);
                }
                
                // Invalid colouring is applied after the read-only white, so it wins.
                if (!dataNode.getField().isValidContent(value)) {
                    textComponent.setBackground(INVALID_COLOR);
                }
                
                if (!readOnly) {
                    textComponent.addKeyListener(new ValueKeyListener(this, index));
                    // Only list fields offer the Remove/Set null menu on rows that hold a value.
                    if(dataNode.getField().isList()) {
                        textComponent.setToolTipText("Right-click to remove value or set null");
                        textComponent.addMouseListener(new SetNullMenuListener(this, index));
                    }
                }

                // A text area is added through its scroll pane, which is the component
                // buildElement looks for; other editors are added directly.
                valuesPanel.add(textField && !isPassword ? textScrollPane : (Component) textComponent, new GridBagConstraints(0,i, 1,1, 0,0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
                // Only the last row takes focus, so a freshly appended empty value is ready to
                // type into.
                if (forceFocus && i == noOfValues - 1) textComponent.requestFocus();

                // The cast is sound because a non-password text row always created a JTextArea.
                if (textField && !isPassword) {
    				TextEditButton bPopEditWindow =
    					new TextEditButton(this, index, (JTextArea) textComponent, dataNode.getField().getType(), readOnly);
    
    				valuesPanel.add(bPopEditWindow,
    						new GridBagConstraints(1, i, 1, 1, 0, 0,
    								GridBagConstraints.NORTH,
    								GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0,
    								0));
    			}

			}
        }
        
        // make blank space below any values fill as much as possible
        valuesPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0,noOfValues, 1,1, 1,1, GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        // removeAll and add need revalidate to redo the layout, and the later repaint clears
        // pixels of removed rows.
        valuesPanel.revalidate();
        
        // This matches AddValueMouseListener's condition, so the hint shows only when a left-click
        // would really add a value.
        if (dataNode != null && dataNode.getField().isDataField() && !readOnly && (dataNode.getField().isList() || values.size() <= 0))
            valuesPanel.setToolTipText("Left-click to add a value");
        else
            valuesPanel.setToolTipText(null);
        
        valuesPanel.repaint();
    }
    
    /**
     * Builds an element using the current content of the values panel.
     * If the content cannot be converted into an element, null is returned.
     */
    final SlpElement buildElement() {
        // Needs a non-null dataNode; each call starts from a fresh element, so the result reflects
        // only the current rows.
        SlpElement element = dataNode.getField().newElement();
            
        // Components are visited in the order rebuildRows added them, so values keep row order;
        // the trailing glue matches no branch.
        for (Component component : valuesPanel.getComponents())
        {
            // rebuildRows adds labels only for null values, so the label text is never read.
            if (component instanceof JLabel) {
                // null value
                element.addValueFromString(null);
            } else if (component instanceof JTextField) {
            	String value = ((JTextField)component).getText();
                // One value the element refuses makes the whole result null, and callers store
                // that null on the node.
                if (!element.addValueFromString(value))
                    return null;
            } else if (component instanceof JPasswordField) {
            	String value = new String(((JPasswordField)component).getPassword());
                if (!element.addValueFromString(value))
                    return null;
            } else if (component instanceof JScrollPane) {
                // The view is the text area that rebuildRows wrapped in this scroll pane.
                JTextArea textArea = (JTextArea) ((JScrollPane) component).getViewport().getView();
                String value = textArea.getText();
                if (!element.addValueFromString(value))
                    return null;
            }
        }
        
        return element;
    }

    /**
     * nodeChanged tells the tree model that the node's display may differ so its label is redrawn,
     * and the change listener then refreshes its selected row.
     */
    final void notifyTreeChanged() {
        if(tree != null) {
            ((DefaultTreeModel) tree.getModel()).nodeChanged(selectedTreeNode);
            tree.repaint();
        }
        
        if (changeListener != null) {
            changeListener.refreshSelectedRow();
        }
    }
    
    /**
     * ValueKeyListener calls this on every key release. The rows are not rebuilt here, so index
     * and source stay valid, and buildElement reads the components, which already hold the new
     * text. If the element rejects the text, the node's element becomes null.
     */
    public final void updateValue(int index, String newValue, JComponent source)
    {
        values.set(index, newValue);
        
        // Valid text resets the background to white, undoing an earlier invalid colour.
        source.setBackground(dataNode.getField().isValidContent(newValue) ? Color.WHITE : INVALID_COLOR);

        dataNode.setElement(buildElement());

        notifyTreeChanged();
    }
}

/*
 * Panel of controls that show and edit one schema field's name, type, required and list flags and,
 * unless built compact, its default value, XML rendering and type-convertable flag. Content comes
 * from one of two sources: updateFromTree loads the nodes selected in a JTree (none, one or
 * several), and bindFieldView loads a ParamLabel's field. Control events reach keyReleased and
 * actionPerformed, which route to applyEdit for one node, applyMultiEdit for several, or a
 * type-convertable-only path for a bound view. Changes are written straight into the field and
 * followed by a host reload and repaint, while the updating flag mutes these handlers during
 * programmatic filling.
 */
package com.ralvano.editor.field;

import com.ralvano.flow.editor.ParamLabel;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.database.support.ui.TextArea;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Displays and allows the editing of a schema field.
 */
public final class FieldEditorPanel  extends JPanel implements ActionListener, KeyListener {
	/**
	 * Host that is reloaded and repainted after changes and whose read-only and editable answers
	 * decide which controls are enabled.
	 */
	TreeHost editor;
  /**
   * When true, the default-value, XML-rendering and type-convertable controls are never created,
   * leaving those fields null.
   */
  private boolean compact;
  /**
   * Tree last passed to updateFromTree; edits notify its model, and bindFieldView sets it to null.
   */
  private JTree tree;
  /**
   * Set when exactly one tree node is selected; the event handlers check it first.
   */
  DefaultMutableTreeNode selectedNode;
  /**
   * Set when two or more nodes are selected, null otherwise.
   */
  private DefaultMutableTreeNode[] selectedNodes;
  /**
   * Label bound through bindFieldView; loading a tree selection clears it.
   */
  ParamLabel fieldView;
  /**
   * True while controls are being filled from a field; changing a combo box's selection fires an
   * action event, and that event must not be written back to the field.
   */
  private boolean updating = false;

  private JLabel nameLabel = new JLabel("Name:");
  private JTextField nameField;
  private JLabel messageLabel = new JLabel("");
  private JLabel typeLabel = new JLabel("Data Type:");
  private JComboBox<FieldType> typeCombo;
  private JLabel requiredLabel = new JLabel("Required:");
  private JCheckBox requiredCheck;
  private JLabel listLabel = new JLabel("List:");
  private JCheckBox listCheck;
  private JLabel defaultLabel = new JLabel("Default Value:");
  private TextArea defaultValueArea;
  private MarginButton defaultValueButton;
  private JLabel xmlRenderingLabel = new JLabel("XML Rendering:");
  private JComboBox<XmlRendering> xmlRenderingCombo;
  private JLabel typeConvertableLabel = new JLabel("Type-convertable:");
  private JCheckBox typeConvertableCheck;
  
  public FieldEditorPanel(TreeHost editor, boolean compact) {
    super(new GridBagLayout());
  	this.editor = editor;    
    this.compact = compact;
    
    // Rows 0 to 4 always exist: name, an error-message row, type, required and list. Every editing
    // control starts disabled until a field is shown.
    add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    nameLabel.setEnabled(false);
    nameField = new TextField(14);
    nameField.setEditable(false);
    // A name edit is applied on each key release rather than waiting for Enter.
    nameField.addKeyListener(this);
    add(nameField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

    // Empty placeholder in column 0 of the message row.
    add(new JLabel(""), new GridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    messageLabel.setForeground(Colors.errorRed);
    messageLabel.setVisible(false);
    add(messageLabel, new GridBagConstraints(1, 1, 1, 1, 1, 0,
    	GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

    add(typeLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    typeLabel.setEnabled(false);
    // applyEdit reverts a CONTAINER choice back to the field's current type.
    typeCombo = new JComboBox<FieldType>(SlurpUtils.allButLastType());
    typeCombo.setEnabled(false);
    typeCombo.addActionListener(this);
    add(typeCombo, new GridBagConstraints(1, 2, 1, 1, 1, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

    add(requiredLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    requiredLabel.setEnabled(false);
    requiredCheck = new JCheckBox();
    requiredCheck.setEnabled(false);
    requiredCheck.addActionListener(this);
    add(requiredCheck, new GridBagConstraints(1, 3, 1, 1, 0, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

    add(listLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    listLabel.setEnabled(false);
    listCheck = new JCheckBox();
    listCheck.setEnabled(false);
    listCheck.addActionListener(this);
    add(listCheck, new GridBagConstraints(1, 4, 1, 1, 0, 0,
    	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    
    // Rows 5 to 7 are built only on a full panel.
    if(!compact) {
      add(defaultLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
      	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      defaultLabel.setEnabled(false);
      defaultValueArea = new TextArea(1, 14);
      JScrollPane sp = new JScrollPane(defaultValueArea, 
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // The default text cannot be typed into and uses the look and feel's inactive text-field
      // background; it changes only through the "..." button and its dialog.
      defaultValueArea.setEditable(false);
      defaultValueArea.setBackground((Color)UIManager.getLookAndFeel().getDefaults().get("TextField.inactiveBackground"));
      JPanel textAreaPanel = new JPanel(new GridBagLayout());
      textAreaPanel.add(sp, new GridBagConstraints(0, 0, 1, 1, 1, 1,
      	GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));                         
      // The button gets this panel so it can read the shown field and refresh the text after its
      // dialog closes.
      defaultValueButton = new DefaultValueButton(this, "...", null, editor);
      defaultValueButton.setEnabled(false);
      textAreaPanel.add(defaultValueButton, new GridBagConstraints(1, 0, 1, 1, 0, 0,
      	GridBagConstraints.EAST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      add(textAreaPanel, new GridBagConstraints(1, 5, 1, 1, 1, 0,
      	GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

      add(xmlRenderingLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
      	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      xmlRenderingLabel.setEnabled(false);
      xmlRenderingCombo = new JComboBox<XmlRendering>(XmlRendering.values());
      xmlRenderingCombo.setEnabled(false);
      xmlRenderingCombo.addActionListener(this);
      add(xmlRenderingCombo, new GridBagConstraints(1, 6, 1, 1, 1, 1,
      	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

      add(typeConvertableLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0,
      	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      typeConvertableLabel.setEnabled(false);
      typeConvertableCheck = new JCheckBox();
      typeConvertableCheck.setEnabled(false);
      typeConvertableCheck.addActionListener(this);
      add(typeConvertableCheck, new GridBagConstraints(1, 7, 1, 1, 0, 0,
      	GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    }
  }

  public final void keyPressed(KeyEvent e) {
  }

  public final void keyReleased(KeyEvent e) {
    // The name field is editable only when showField displayed one non-read-only field. With a
    // bound field view neither branch below applies, so typing there is not stored.
    if(!updating && nameField.isEditable()) {
      if(selectedNode != null)
        applyEdit(e.getSource());
      else if(selectedNodes != null)
        applyMultiEdit(e.getSource());
    }
  }

  public final void keyTyped(KeyEvent e) {
  }

  public final void actionPerformed(ActionEvent e) {
    if(!updating) {
      final Object source = e.getSource();
      if(selectedNode != null)
        applyEdit(source);
      else if(selectedNodes != null)
        applyMultiEdit(source);
      else if(fieldView != null) { 
        // For a bound field view only the type-convertable box is applied; unchecking stores null
        // rather than FALSE.
        if(source == typeConvertableCheck) {
          ((SlpDataField)fieldView.getField()).setTypeConvertable(
            typeConvertableCheck.isSelected() ? Boolean.TRUE : null);
          editor.reload();
          editor.setMultiSelect(false);
          editor.repaint();
        }
      }
    }
  }

  /**
   * Writes the change from the control given by source into the single selected field. Whatever
   * branch runs, the tree model is then told the node changed, multi-select is turned off and the
   * host repainted.
   */
  private void applyEdit(Object source) {
    final SlpField field = (SlpField)selectedNode.getUserObject();
    if(source == nameField) {
    	// The old error message is cleared on each name edit; a rejected name stays in the text
    	// field but is not stored in the field.
    	messageLabel.setText("");
      messageLabel.setVisible(false);
      String name = nameField.getText();
      // A name equal to the current one skips all checks, so the duplicate test never flags the
      // field's own name.
      if(!name.equals(field.getName())) {
      	// Checks run in order: empty, not an identifier, then an existing sibling with that name
      	// under the same parent; the name is stored only when all three pass.
      	if(name.length() == 0) {
          messageLabel.setText("Field must have a name");
          messageLabel.setVisible(true);
      	}
        else if(!SlurpUtils.isIdentifier(name)) {
          SlurpUtils.showWrappedMessage("Invalid field name (it must start with a letter or underscore and can be " + 
        		"followed by letters, digits, hyphens, underscores and periods)");
          messageLabel.setText("Invalid field name");
          messageLabel.setVisible(true);
        }
        else if(ServerTools.findChildByName((DefaultMutableTreeNode)selectedNode.getParent(), name, false) != null) {
          messageLabel.setText("Duplicate field name");
          messageLabel.setVisible(true);
        }
        else {
        	// selectNode gets the node and new name before setName runs, so at that moment the
        	// field still carries its old name.
        	editor.selectNode(selectedNode, name);
          field.setName(name);
          editor.reload();
        }
      }
      repaint();
    }
    else if(source == typeCombo) {
      FieldType type = (FieldType)typeCombo.getSelectedItem();
      // Resetting the combo fires another action event, which comes back through applyEdit, finds
      // the type unchanged and only refreshes the node.
      if(type == FieldType.CONTAINER) {
        // a container type cannot be chosen here, so restore the field's type
      	typeCombo.setSelectedItem(field.getType());
      }
      else if(field.getType() != type) {
        field.setType(type);;
        // A new type drops data tied to the old one: the default and const id are cleared, and
        // streamable too unless the new type is TEXT or BINARY.
        if(!compact) {
        	((SlpDataField)field).setDefaultValue(null);
          // The default was just set to null, so the area shows "-none-".
          showDefaultValue((SlpDataField)field);
          ((SlpDataField)field).setConstId(null);
          if(type != FieldType.TEXT && type != FieldType.BINARY)
           	field.setStreamable(null);
        }
      	editor.reload();
      }
    }
    else if(source == requiredCheck) {
      // Required is stored as null when checked and FALSE when unchecked, so null means required;
      // list is the reverse, TRUE or null.
      field.setRequired(requiredCheck.isSelected() ? null : Boolean.FALSE);
      editor.reload();
    }
    else if(source == listCheck) {
      field.setList(listCheck.isSelected() ? Boolean.TRUE : null);
      // Toggling list drops a data field's default, const id and streamable; for a container only
      // turning list off clears streamable.
      if(!compact) {
        if(field.isDataField()) {
          ((SlpDataField)field).setDefaultValue(null);
          showDefaultValue((SlpDataField)field);
          ((SlpDataField)field).setConstId(null);
          field.setStreamable(null);
        }
        else if(!listCheck.isSelected())
          field.setStreamable(null);
      }
      editor.reload();
    }
    else if(source == xmlRenderingCombo) {
      // A container has no XML rendering to set; ELEMENT is stored as null, so an unset rendering
      // counts as ELEMENT.
      if(field.getType() != FieldType.CONTAINER) {
        final XmlRendering rendering = (XmlRendering)xmlRenderingCombo.getSelectedItem();
        if(((SlpDataField)field).getXmlRendering() != rendering) {
          ((SlpDataField)field).setXmlRendering((rendering == XmlRendering.ELEMENT) ? null : rendering);
          editor.reload();
        }
      }
    }
    else if(source == typeConvertableCheck) {
      ((SlpDataField)field).setTypeConvertable(typeConvertableCheck.isSelected() ? Boolean.TRUE : null);
      editor.reload();
    }
    ((DefaultTreeModel)tree.getModel()).nodeChanged(selectedNode);
    editor.setMultiSelect(false);
  	editor.repaint();
  }

  /**
   * Apply changes from controls to all selected fields.
   */
  private void applyMultiEdit(Object source) {
    // Only required and list can change across a selection; read-only fields are skipped and the
    // host is reloaded once for each changed field.
    if(source == requiredCheck) {
      // The stored value is worked out once and applied to all writable fields, using the same
      // null/FALSE encoding as a single edit.
      final Boolean required = requiredCheck.isSelected() ? null : Boolean.FALSE;
      for(int i = 0; i < selectedNodes.length; i ++) {
        final SlpField field = (SlpField)selectedNodes[i].getUserObject();
        if(!field.isReadOnly()) {
          field.setRequired(required);
          editor.reload();
        }
      }
    }
    else if(source == listCheck) {
      for(int i = 0; i < selectedNodes.length; i ++) {
        final SlpField field = (SlpField)selectedNodes[i].getUserObject();
        if(!field.isReadOnly()) {
          field.setList(listCheck.isSelected() ? Boolean.TRUE : null);
          // Same clearing per field as the single-field list branch.
          if(!compact) {
            if(field.isDataField()) {
              ((SlpDataField)field).setDefaultValue(null);
              showDefaultValue((SlpDataField)field);
              ((SlpDataField)field).setConstId(null);
              field.setStreamable(null);
            }
            else if(!listCheck.isSelected())
              field.setStreamable(null);
          }
          editor.reload();
        }
      }
    }
    
    // Every selected node is reported changed, read-only ones included.
    for(int i = 0; i < selectedNodes.length; i ++)
      ((DefaultTreeModel)tree.getModel()).nodeChanged(selectedNodes[i]);
    editor.setMultiSelect(false);
  	editor.repaint();
  }
  
  /**
   * Loads the tree's current selection: none empties the controls, one node is shown in full, and
   * several leave only required and list enabled, and only if at least one node is writable.
   */
  public final void updateFromTree(JTree tree) {
		messageLabel.setVisible(false);
    this.tree = tree;
    // Stays true until all controls are filled, so the combo selection changes below do not run
    // applyEdit on the new selection.
    updating = true;
    final DefaultMutableTreeNode[] nodes = ServerTools.getSelectedNodes(tree, false);
    // A tree selection replaces any bound field view.
    fieldView = null;
    if(nodes.length == 0) {
    	selectedNode = null;
      selectedNodes = null;
      showField(null);
    }
    else if(nodes.length == 1) {
      selectedNode = nodes[0];
      selectedNodes = null;
      showField((SlpField)selectedNode.getUserObject());
    }
    else {
    	selectedNode = null;
      selectedNodes = nodes;
      boolean readOnly = true;
      for(DefaultMutableTreeNode node : selectedNodes) { //any non-read-only
        if(!((SlpField)node.getUserObject()).isReadOnly()) {
          readOnly = false;
          break;
        }
      }
      nameLabel.setEnabled(false);
      nameField.setText("");
      nameField.setEditable(false);
      typeLabel.setEnabled(false);
      typeCombo.setSelectedIndex(0);
      typeCombo.setEnabled(false);
      requiredLabel.setEnabled(!readOnly);
      // Both boxes start unchecked whatever the fields hold, so for three selected fields with one
      // writable, the first click on list sets list only on that writable one.
      requiredCheck.setSelected(false);
      requiredCheck.setEnabled(!readOnly);
      listLabel.setEnabled(!readOnly);
      listCheck.setSelected(false);
      listCheck.setEnabled(!readOnly);
      if(!compact) {
        defaultLabel.setEnabled(false);
        defaultValueArea.setText("");
        defaultValueButton.setEnabled(false);
        xmlRenderingLabel.setEnabled(false);
        xmlRenderingCombo.setSelectedIndex(0);
        xmlRenderingCombo.setEnabled(false);
        typeConvertableLabel.setEnabled(false);
        typeConvertableCheck.setSelected(false);
        typeConvertableCheck.setEnabled(false);
      }
    }
    updating = false;
    repaint();
  }

  /**
   * Binds the panel to a ParamLabel's field and drops any tree selection; a null view empties and
   * disables the controls.
   */
  public final void bindFieldView(ParamLabel fieldView) {
		messageLabel.setVisible(false);
    selectedNode = null;
    selectedNodes = null;
    tree = null;
    this.fieldView = fieldView;
    updating = true;
    showField((fieldView == null) ? null : fieldView.getField());
    updating = false;
    repaint();
  }
  
  /**
   * Copies the field's values into the controls, then sets which are enabled; null empties and
   * disables all of them.
   */
  private void showField(SlpField field) {
    if(field != null) {
      nameField.setText(field.getName());
      nameField.setCaretPosition(0);
      typeCombo.setSelectedItem(field.getType());
      requiredCheck.setSelected(field.isRequired());
      listCheck.setSelected(field.isList());
      if(!compact) {
        // Default text is shown only for data fields that are not of any type; other fields get an
        // empty area.
        if(field.isDataField() && !field.isAnyType())
          showDefaultValue((SlpDataField)field);
        else
          defaultValueArea.setText("");
        // Containers always display ELEMENT.
        if(field.isContainerField())
          xmlRenderingCombo.setSelectedItem(XmlRendering.ELEMENT);
        else
          xmlRenderingCombo.setSelectedItem(((SlpDataField)field).getXmlRendering());
        if(field.isDataField())
          typeConvertableCheck.setSelected(((SlpDataField)field).isTypeConvertable());
      }
      
      final boolean readOnly = field.isReadOnly();
      nameLabel.setEnabled(!readOnly);
      nameField.setEditable(!readOnly);
      // Type and XML rendering can be edited only on writable data fields.
      typeLabel.setEnabled(!readOnly && field.isDataField());
      typeCombo.setEnabled(!readOnly && field.isDataField());
      requiredLabel.setEnabled(!readOnly);
      requiredCheck.setEnabled(!readOnly);
      listLabel.setEnabled(!readOnly);
      listCheck.setEnabled(!readOnly);
      if(!compact) {
        updateDefaultControls(field);
        xmlRenderingLabel.setEnabled(!readOnly && field.isDataField());
        xmlRenderingCombo.setEnabled(!readOnly && field.isDataField());
        // Type-convertable depends on the host's read-only state rather than the field's, so it
        // can be enabled for a read-only data field.
        final boolean typeConvertable = field.isDataField() && !editor.isReadOnly();
      	typeConvertableLabel.setEnabled(typeConvertable);
        typeConvertableCheck.setEnabled(typeConvertable);
      }
    }
    else {
      nameLabel.setEnabled(false);
      nameField.setText("");
      nameField.setEditable(false);
      typeLabel.setEnabled(false);
      typeCombo.setSelectedIndex(0);
      typeCombo.setEnabled(false);
      requiredLabel.setEnabled(false);
      requiredCheck.setSelected(false);
      requiredCheck.setEnabled(false);
      listLabel.setEnabled(false);
      listCheck.setSelected(false);
      listCheck.setEnabled(false);
      if(!compact) {
        defaultLabel.setEnabled(false);
        defaultValueArea.setText("");
        defaultValueButton.setEnabled(false);
        xmlRenderingLabel.setEnabled(false);
        xmlRenderingCombo.setSelectedIndex(0);
        xmlRenderingCombo.setEnabled(false);
        typeConvertableLabel.setEnabled(false);
        typeConvertableCheck.setSelected(false);
        typeConvertableCheck.setEnabled(false);
      }
    }
  }
  
  /**
   * Enables the default area and "..." button only for data fields that are neither data-entry
   * prompts nor of any type, and only while the host is editable.
   */
  private void updateDefaultControls(SlpField field) {
  	final boolean defaultControlsEnabled =
      field.isDataField() && !field.isDataEntryPrompt() && !field.isAnyType() && editor.isEditable();
    defaultLabel.setEnabled(defaultControlsEnabled);
    defaultValueArea.setEnabled(defaultControlsEnabled);
    defaultValueButton.setEnabled(defaultControlsEnabled);
  }
  
  /**
   * Focuses the name field and selects its whole text, so typing replaces the current name.
   */
  public final void focusName() {
    nameField.requestFocusInWindow();
    nameField.select(0, nameField.getText().length());
  }
  
  /**
   * Shows the field's default in the text area, or "-none-" when it has none; a bound label is
   * repainted so it shows the same state.
   */
  void showDefaultValue(SlpDataField field) {
    SlpElement element = field.getDefaultValue();
    if(element == null) {
      field.setDefaultValue(null);
      defaultValueArea.setText("-none-");
    }
    else
    	defaultValueArea.setText(element.getValuesAsString(field.isList(), field.isHidden()));
    // Moving the caret to the start makes a long value show from its beginning.
    defaultValueArea.setCaretPosition(0);
    if(fieldView != null)
      fieldView.repaint();
  }
}

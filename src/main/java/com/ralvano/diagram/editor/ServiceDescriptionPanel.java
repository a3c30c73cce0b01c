package com.ralvano.diagram.editor;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.ResizeHandle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A panel that shows the editable description of a component.
 */
public final class ServiceDescriptionPanel extends ComponentPanel {
	
	private JTextArea descriptionArea;
	SlpComponent component;
	
	public ServiceDescriptionPanel(DesignCanvas editor, SlpComponent component) {
		super(editor, component);
		// Set before rebuild(), which reads the description from this field.
		this.component = component;
		setLayout(new GridBagLayout());
		rebuild();
		// Runs after rebuild() because a zero-sized model makes applyBounds fit to the preferred
		// size, and that depends on the contents built there.
		applyBounds();
	}

	@Override
	public final void rebuild() {
		removeAll();
		revalidate();
		descriptionArea = new DescriptionTextArea(this, component.getDescription());
		// The description area fills the entire component
		this.add(descriptionArea, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,SlurpUtils.zeroInsets(),0,0));
		// Draw the margin in the same color as the rest of the component
		descriptionArea.setBackground(Colors.noteYellow);
		
		addAnchorListeners(this, Anchor.ofNone(), descriptionArea );
		// Near-zero weights give all spare space to the description area and keep the handle at
		// its own size in the bottom-right corner.
		this.add(new ResizeHandle(this), new GridBagConstraints(0,1,1,1,0.001,0.001,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,SlurpUtils.zeroInsets(),0,0));
		
		setBackground(Colors.noteYellow);
	}
}

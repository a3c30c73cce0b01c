package com.ralvano.diagram.editor;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.FlowCanvas;
import com.ralvano.outputview.RunDialog;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse listener (re)placed on each anchor of component panel.
 */
final class AnchorMouseListener extends MouseAdapter {
	private ComponentPanel panel;
	private Anchor anchor;
	private FlowCanvas controller;
	private ComponentPanel owner;

	/**
	 * Ctor.
	 * @param owner - component panel where the anchor is posititoned;
	 * @param panel - mouse listener from <tt>owner</tt> hosts all listeners for a panel
	 *  (e.g. an Operation can have several anchors attached to single panel)
	 * @param anchor - connection point
	 */
	public AnchorMouseListener(ComponentPanel owner, ComponentPanel panel, Anchor anchor) {
		this.owner = owner;
		this.panel = panel;
		this.anchor = anchor;
		// The controller is fixed at construction to the editor's component layer.
		this.controller = owner.editor.getComponentLayer();
	}

	/**
	 * Start a connection or proceed with parent component action defined in
	 * {@link com.ralvano.diagram.editor.ComponentPanel#mousePressed(MouseEvent)}
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		// Double-clicks and popup triggers are passed to the enclosing panel, so configuring and
		// the popup menu also work when pressing on an anchor.
		if (e.getClickCount() > 1 || e.isPopupTrigger()) {
			findPanel(e.getComponent()).mousePressed(e);
			return;
		}

		// Start connection
		if (anchor.isSource() && SwingUtilities.isLeftMouseButton(e) && !RunDialog.isRunActive()) {
			controller.beginConnection(panel, anchor.getIndex(), owner.editor.getMousePosition());
			// Puts the component layer in front so the connection being drawn shows above the
			// panels.
			owner.editor.setComponentZOrder(owner.editor.getComponentLayer(), 0);
		}
	}

	/**
	 * Complete a connection or proceed with parent component action defined in
	 * {@link com.ralvano.diagram.editor.ComponentPanel#mousePressed(MouseEvent)}
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		// Popup and buttons 4 and 5 are passed to the panel's mousePressed, not its mouseReleased.
		if (e.isPopupTrigger() || e.getButton() == 4 || e.getButton() == 5) {
			findPanel(e.getComponent()).mousePressed(e);
		} else if (!anchor.isTarget() && SwingUtilities.isLeftMouseButton(e)) {
			controller.connectFlow();
		}
		// Runs after every release, so connection state never outlives the gesture.
		controller.cancelConnection();
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			controller.updateDragPoint(owner.editor.getMousePosition());
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		ComponentInfo inf = panel.getComponent().getComponentInfo();
		// INPUTS and COMMENT components can never be a connection target.
		if (inf == ComponentInfo.INPUTS || inf == ComponentInfo.COMMENT) {
			controller.setConnectionTarget((ComponentPanel)null);
		} else {
			controller.setConnectionTarget(panel);
		}
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		controller.setConnectionTarget((ComponentPanel)null);
	}
	
	/**
	 * comp must lie inside a ComponentPanel. Otherwise getParent reaches null and the next call
	 * throws NullPointerException.
	 */
	private static ComponentPanel findPanel(Component comp) {
		while (!(comp instanceof ComponentPanel)) {
			comp = comp.getParent();
		}
		return (ComponentPanel) comp;
	}
}

/*
 * Builds the node panel for one function mapping: a title across two columns, the input labels
 * stacked in column 0 from row 1, and the output label in column 1. One Gestures instance serves
 * the panel, the title and every label, and passes moves, selections and link drags on to the
 * MappingEditor and its overlay. The node's position is read from the mapping's UiBounds and
 * written back there while it is dragged. The Delete key goes to the overlay through
 * FlowKeyListener.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.SlpFunction;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.support.Colors;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * The node of one function mapping on the mapping editor's layer: a title, one label per input on
 * the left and the output label on the right.
 */
public class FunctionPanel extends JPanel {
	private MappingEditor editor;
	private FunctionMappingEditor node;
	private JLabel title;

	public FunctionPanel(final MappingEditor editor, final FunctionMappingEditor node) {
		super(new GridBagLayout());
		this.editor = editor;
		this.node = node;
		setFocusable(true);
		setBackground(Colors.noteYellow);
		setBorder(new LineBorder(Colors.mutedGrey, 2));
		Gestures gestures = new Gestures();
		addFocusListener(gestures);
		addMouseListener(gestures);
		addKeyListener(new FlowKeyListener(editor.getOverlay()));

		SlpFunctionMapping mapping = node.getMapping();
		// When no function matches the name and translator id, the title falls back to the stored
		// function name.
		SlpFunction function = SlpFunction.find(mapping.getFnName(), mapping.getTranslatorId());
		title = new JLabel(function == null ? mapping.getFnName() : function.getName(), SwingConstants.CENTER);
		title.setOpaque(true);
		title.setBackground(Colors.panelGrey);
		title.addMouseListener(gestures);
		title.addMouseMotionListener(gestures);
		Insets insets = new Insets(1, 2, 1, 2);
		add(title, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, insets, 0, 0));
		List<SlpParameter> inputs = mapping.getInputs();
		for (int i = 0; i < inputs.size(); i++) {
			// The index i ties each label to its slot in the mapping's inputs; the output label
			// gets -1, which makes isInput false.
			ParamLabel label = new ParamLabel(editor, node, inputs.get(i), i);
			label.addMouseListener(gestures);
			add(label, new GridBagConstraints(0, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0));
		}
		ParamLabel output = new ParamLabel(editor, node, mapping.getOutput(), -1);
		output.addMouseListener(gestures);
		output.addMouseMotionListener(gestures);
		// The output spans max(1, inputs.size()) rows, so three inputs give rows 1 to 3, and a
		// function with no inputs still puts its output in row 1.
		add(output, new GridBagConstraints(1, 1, 1, Math.max(1, inputs.size()), 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));

		UiBounds bounds = mapping.getUiBounds();
		Dimension size = getPreferredSize();
		// A mapping without bounds is placed at 0,0; the size is always the preferred size,
		// because nothing else sizes the panel.
		setBounds(bounds == null ? 0 : bounds.getX(), bounds == null ? 0 : bounds.getY(), size.width, size.height);
		// The layer has no layout manager and may not be validated again, so the labels are laid
		// out here.
		doLayout();
	}

	/**
	 * Title drags move the node, output drags link it to a target field, input labels take tree
	 * drags, and a click on a label selects it.
	 */
	private final class Gestures extends MouseAdapter implements FocusListener {
		/**
		 * The press point in title or panel coordinates; null while no move drag is under way.
		 */
		private Point dragStart;

		@Override
		public void mousePressed(final MouseEvent ev) {
			Object source = ev.getSource();
			// A press on the title or the panel body starts a move; a press on a label selects it,
			// and a press on the output also starts a link from this node.
			if (source == title || source == FunctionPanel.this) {
				editor.clearSelections();
				requestFocusInWindow();
				dragStart = ev.getPoint();
			} else {
				ParamLabel label = (ParamLabel) source;
				label.select();
				if (!label.isInput()) {
					editor.getOverlay().selectOutputNode(node);
				}
			}
		}

		@Override
		public void mouseDragged(final MouseEvent ev) {
			if (ev.getSource() == title && dragStart != null) {
				// Event points are relative to the title, so a press at (10,5) dragged to (25,8)
				// moves the node by (15,3).
				setLocation(getX() + ev.getX() - dragStart.x, getY() + ev.getY() - dragStart.y);
				UiBounds bounds = node.getMapping().getUiBounds();
				if (bounds == null) {
					// Bounds are created on the first move so that the new position is stored.
					node.getMapping().setUiBounds(bounds = new UiBounds());
				}
				bounds.setX(getX());
				bounds.setY(getY());
				editor.reload();
				editor.repaint();
			} else if (ev.getSource() != title) {
				// Only the title and the output label have the motion listener, so this branch is
				// an output drag. The point is converted to editor coordinates and then looked up
				// in the right tree.
				Point at = ev.getPoint();
				editor.labelToEditorPoint(at, (JLabel) ev.getSource());
				editor.getOverlay().connectTo(editor.getRightTree().getPathForLocation(at.x, at.y));
				editor.getOverlay().repaintPanel();
			}
		}

		@Override
		public void mouseReleased(final MouseEvent ev) {
			if (ev.getSource() == title || ev.getSource() == FunctionPanel.this) {
				dragStart = null;
			} else if (!((ParamLabel) ev.getSource()).isInput()) {
				// Releasing the output ends the link; a release on an input label does nothing.
				editor.getOverlay().finishConnection();
			}
		}

		@Override
		public void mouseEntered(final MouseEvent ev) {
			if (ev.getSource() instanceof ParamLabel && ((ParamLabel) ev.getSource()).isInput()) {
				// Hovering an input label makes it the overlay's drop slot, and leaving the label
				// clears it.
				editor.getOverlay().selectInputSlot(node, (ParamLabel) ev.getSource());
			}
		}

		@Override
		public void mouseExited(final MouseEvent ev) {
			if (ev.getSource() instanceof ParamLabel && ((ParamLabel) ev.getSource()).isInput()) {
				editor.getOverlay().selectInputSlot(null, null);
			}
		}

		@Override
		public void focusGained(final FocusEvent ev) {
			// The border shows focus, which a press on the title or the body requests.
			setBorder(new LineBorder(Colors.infoBlue, 2));
		}

		@Override
		public void focusLost(final FocusEvent ev) {
			setBorder(new LineBorder(Colors.mutedGrey, 2));
		}
	}
}

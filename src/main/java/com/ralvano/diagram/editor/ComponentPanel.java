/*
 * Base Swing panel for one diagram component; it is its own mouse, motion and focus listener and
 * keeps the model UiBounds and its screen bounds in step. A press in the title strip stores a
 * static drag origin, a limit box, and start bounds for this panel or for every selected panel.
 * Later drag events move those panels from their start bounds, clamped to the content size, and a
 * release clears the origin. Double clicks open container or configurator editors, and popups open
 * a ComponentEditor menu. Subclasses build contents in rebuild and wire anchors through
 * addAnchorListeners.
 */
package com.ralvano.diagram.editor;

import com.ralvano.Slurp;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.component.meta.ComponentEditor;
import com.ralvano.component.meta.FlowDataKind;
import com.ralvano.component.meta.FlowKindLabel;
import com.ralvano.container.editor.ContainerEditor;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.designer.editor.EditorContext;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.outputview.RunWorker;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.ValueHolder;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.database.support.ui.IconLabelBorder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Base class for panels that represent components on diagrams.
 * Contains information that is presented on diagram and is general for any
 * component, e.g. bounds on canvas.
 */
public abstract class ComponentPanel extends JPanel implements FocusListener, MouseListener, MouseMotionListener {

	/**
	 * Package-visible so AnchorMouseListener can reach the canvas and its component layer.
	 */
	DesignCanvas editor;
	private SlpComponent component;
	/**
	 * 2 for a SERVICE_INVOKER and 1 otherwise; setBorderColor also uses it as the base border
	 * padding.
	 */
	private int borderWidth;
	/**
	 * moveTo and setModelSize write through this reference, and applyBounds and placeOnScreen read
	 * from it.
	 */
	private UiBounds bounds; // Cache reference
	/**
	 * A deep copy is taken on the press, and moveTo adds each drag delta to it, so deltas are
	 * measured from the press and do not accumulate.
	 */
	private UiBounds startBounds; // Initialized on a drag start
	
	// Global drag state
	private static Point dragOrigin;
	/**
	 * These fields are static because one drag moves every selected panel. The box is the pixel
	 * rectangle enclosing all dragged panels and is used to clamp the offset.
	 */
	private static Rectangle dragLimits;
	
	/**
	 * Only changes for components that are not input or output; it drives the blue border and
	 * group dragging.
	 */
	private boolean selected;
	
	// Source anchor components by anchor index
	private Map<Integer,JComponent> anchorComponents = new HashMap<>();
	// Component of the target anchor
	private JComponent headerComponent;

	/**
	 * The border must stay an IconLabelBorder, because getTitleWidth, refreshTitle, setBorderColor
	 * and the drag test all cast to it.
	 */
	public ComponentPanel(DesignCanvas editor, SlpComponent component) {
		this.editor = editor;
		this.component = component;
		if (component.getComponentInfo()==ComponentInfo.SERVICE_INVOKER) {
			borderWidth = 2;
		} else {
			borderWidth = 1;
		}
		bounds = component.getUiBounds();
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(new ComponentKeyListener(this, editor));
		setBorder(new IconLabelBorder(component.getComponentInfo().getIcon(true,true), component.getComponentTitle(true), borderWidth));
		setBackground(Color.WHITE);
		setOpaque(true);
	}

	// Rebuilds the contents of the panel
	public abstract void rebuild();
	
	// Every component is able to set its own location
	protected final void applyBounds() {
		// A zero width or height means no size is stored yet. fitToPreferred(true) stores a
		// grid-rounded preferred size without revalidating.
		if (bounds.getHeight()==0||bounds.getWidth()==0) {
			fitToPreferred(true);
		}
		
		// The position goes through fromGridPoint, while the stored width and height are passed to
		// setBounds unchanged.
		Point pos = Slurp.getInstance().fromGridPoint(bounds.getX(), bounds.getY());
		setBounds(pos.x, pos.y, bounds.getWidth(), bounds.getHeight());	
	}

	public final DesignCanvas getEditor() {
		return editor;
	}
	
	public final SlpComponent getComponent() {
		return component;
	}
	
	public final Map<Integer, JComponent> getAnchorComponents() {
		return anchorComponents;
	}

	public final JComponent getHeaderComponent() {
		return headerComponent;
	}
	
	public final boolean isSelected() {
		return selected;
	} 
	
	/**
	 * Input and output components never change state. For all other components the layer's
	 * clearSelection runs first, even when value is false.
	 */
	public final void setSelected(boolean value) {
		if (!component.isInputOrOutput()) {
			editor.getComponentLayer().clearSelection();
			selected = value;
		}
	}
	
	private void setModelSize(int width, int height) {
		bounds.setWidth(width);
		bounds.setHeight(height);
	}

	/**
	 * Places the panel at the position and size of the model bounds.
	 */
	public final void placeOnScreen() {
		// Calls JPanel's setBounds directly, so no subclass override of setBounds takes part.
		Point pos = Slurp.getInstance().fromGridPoint(bounds.getX(), bounds.getY());
		super.setBounds(pos.x, pos.y, bounds.getWidth(), bounds.getHeight());	
	}
	
	/** Apply common style depending status */
	public static void styleStatus(JTextComponent component, OperationStatus status, boolean white) {
		// A true white picks softCyan and otherwise paleBlue. Any status other than Ok shows
		// errorPink with the status message as tooltip, and Ok clears the tooltip.
		Color color = white ? Colors.softCyan : Colors.paleBlue; // A very light nice blue
		component.setBackground(status == OperationStatus.Ok ? color : Colors.errorPink);
		component.setToolTipText(status == OperationStatus.Ok ? null : status.getMessage());
	}

	private void showPopup(MouseEvent e) {
		// A new menu is built for each popup, at the click point converted by toLocalPoint.
		ComponentEditor popupMenu = new ComponentEditor(editor, component, Slurp.getInstance().toLocalPoint(e.getLocationOnScreen()));
		popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void mouseMoved(MouseEvent e) {}
	
	@Override	
	public void mousePressed(MouseEvent e) {
		Slurp app = Slurp.getInstance();
		// These steps run for every press. For conditional and list panels, the clicked
		// description index is stored first, so the double-click test below can read it.
		app.getWorkspace().selectInPalette(editor.getService());
		applyDescriptionIndex(e);
		// On a left double click, a flow kind label opens the input or output container editor,
		// and anywhere else opens the configurator. Every path returns, so no selection or drag
		// setup follows.
		if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1) {
			Object source = e.getSource();
			if (source instanceof FlowKindLabel) {
				FlowDataKind kind = ((FlowKindLabel) source).getKind();
				switch (kind) {
				case FLOWDATA_SERVICE_INPUTS:
				case FLOWDATA_IN:
				case FLOWDATA_IN_ONE_OR_MORE_DATA:
				case FLOWDATA_SERVICE_INPUTS_L:
				case FLOWDATA_IN_L:
				case FLOWDATA_IN_ONE_OR_MORE_DATA_L:
					// If the component has an input container, the pending editor is set. An open
					// pending window is restored and focused, otherwise a ContainerEditor is
					// created whose last flag is false only for the INPUTS component.
					SlpFieldContainer c1 = component.getInputContainer();
					if (c1!=null) {
						editor.setPendingEditor(EditorContext.ofContainer(component, true));
						ContentFrame pendingWindow = editor.getPendingWindow();
						if (pendingWindow != null) {
							// A vetoed restore is ignored, and the press ends either way.
							try {
								pendingWindow.setIcon(false);
								pendingWindow.setSelected(true);
								return;
							} catch (PropertyVetoException ex) {
								return;
							}
						} else {
							new ContainerEditor(editor.getService(), component, app.toLocalPoint(e.getLocationOnScreen()), component.getComponentInfo()!=ComponentInfo.INPUTS);
						}
					}
					return;
				case FLOWDATA_SERVICE_OUTPUTS:
				case FLOWDATA_OUT:
				case FLOWDATA_OUT_L:
				case FLOWDATA_SERVICE_OUTPUTS_L:
					// This mirrors the input case, but here the ContainerEditor flag is true only
					// for the OUTPUTS component.
					SlpFieldContainer c2 = component.getOutputContainer();
					if (c2!=null) {
						editor.setPendingEditor(EditorContext.ofContainer(component, false));
						ContentFrame pendingWindow = editor.getPendingWindow();
						if (pendingWindow != null) {
							try {
								pendingWindow.setIcon(false);
								pendingWindow.setSelected(true);
								return;
							} catch (PropertyVetoException ex) {
								return;
							}
						} else {
							new ContainerEditor(editor.getService(), component, app.toLocalPoint(e.getLocationOnScreen()), component.getComponentInfo()==ComponentInfo.OUTPUTS);
						}
					}
					return;
				}
			}
			
			// && binds tighter than ||, so panels of other types always open the configurator and
			// the ValueHolder cast is reached only for the two named types. Those two open it only
			// when applyDescriptionIndex stored an index of 0 or more.
			if (!(this instanceof ConditionalFlowsPanel) && !(this instanceof ListOperationPanel) ||
					((ValueHolder) component).getValue()>=0) {
				editor.setPendingEditor(EditorContext.ofConfigurator(component));
				ContentFrame pendingWindow = editor.getPendingWindow();
				if (pendingWindow != null) {
					try {
						pendingWindow.setIcon(false);
						pendingWindow.setSelected(true);
						return;
					} catch (PropertyVetoException ex) {
						return;
					}
				}
				// Runs only when no pending window is open; after it, operation panels call
				// updateLayout.
				component.onDoubleClick(editor);
				
				if (this instanceof OperationPanel) {
					((OperationPanel)this).updateLayout();
				}
				
				editor.repaint();
			}
			return;
		}
		
		// A popup trigger shows the menu without changing the selection or starting a drag.
		if (e.isPopupTrigger()) {
			showPopup(e);
			return;
		}

		if (!component.isInputOrOutput()) {
			// Ctrl toggles this panel. A plain press on an unselected panel makes it the only
			// selection, while a press on a selected panel keeps the group so the whole group is
			// dragged.
			if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
				selected = !selected;
			} else if (!selected) {
				editor.deselectAll();
				selected = true;
			}
		}

		// Setup for possible drag
		if (e.getPoint().y < ((IconLabelBorder) getBorder()).getTopInset()) {
			// Need to calculate the size of the component selection and the limits of the movements
			dragOrigin = e.getLocationOnScreen();
			// Only presses above the border's top inset start a drag. The extreme start values
			// make the first expandBox call set both corners; for example, panels at
			// (40,20,100,60) and (200,100,80,60) give limits (40,20,240,140).
			Point minLoc = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
			Point maxLoc = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
			if (selected) {
				for (ComponentPanel panel : editor.getComponentLayer().getItems()) {
					if (panel.isSelected()) {
						// Each selected panel keeps its own start copy so that moveTo offsets
						// every panel from where it began.
						panel.startBounds = SlurpUtils.deepCopy(panel.component.getUiBounds());
						ComponentPanel.expandBox(minLoc, maxLoc, panel.getBounds());
					}
				}
			} else {
				startBounds = SlurpUtils.deepCopy(component.getUiBounds());
				ComponentPanel.expandBox(minLoc, maxLoc, getBounds());
			}
			dragLimits = new Rectangle(minLoc.x, minLoc.y, maxLoc.x - minLoc.x, maxLoc.y - minLoc.y);
			editor.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}

		if (selected) {
			editor.getComponentLayer().clearSelection();
		}
		// Taking focus routes keys to ComponentKeyListener and fires focusGained, which raises
		// this panel.
		requestFocus();
		editor.repaint();
	}
	
	/**
	 * Grows the min and max corners in place to enclose r; mousePressed turns the two corners into
	 * dragLimits.
	 */
	public static void expandBox(Point min, Point max, Rectangle r) {
		if (r.x < min.x) {
			min.x = r.x;
		}
		if (r.x + r.width > max.x) {
			max.x = r.x + r.width;
		}
		if (r.y < min.y) {
			min.y = r.y;
		}
		if (r.y + r.height > max.y) {
			max.y = r.y + r.height;
		}
	}	

	@Override
	public synchronized void mouseDragged(MouseEvent e) {
		// Without a title-strip press, dragOrigin is null and drags are ignored.
		if (dragOrigin != null) {
			Point pos = e.getLocationOnScreen();
			int deltaX = pos.x - dragOrigin.x;
			int deltaY = pos.y - dragOrigin.y;
			Dimension dim = Slurp.getInstance().getContentSize();
			// Make sure the offset is within limits
			if (deltaX < 0) {
				if (-deltaX > dragLimits.x) {
					deltaX = -dragLimits.x;
				}
			} else if (deltaX > dim.width - dragLimits.width - dragLimits.x) {
				deltaX = dim.width - dragLimits.width - dragLimits.x;
			}
			if (deltaY < 0) {
				if (-deltaY > dragLimits.y) {
					deltaY = -dragLimits.y;
				}
			} else if (deltaY > dim.height - dragLimits.height - dragLimits.y) {
				deltaY = dim.height - dragLimits.height - dragLimits.y;
			}
			if (selected) {
				// Compute deltas for units
				deltaX = deltaX * 1000 / dim.width;
				deltaY = deltaY * 1000 / dim.height;
				for (ComponentPanel panel : editor.getComponentLayer().getItems()) {
					if (panel.isSelected()) {
						panel.moveTo(deltaX, deltaY);
					}
				}
			} else {
				moveTo(deltaX * 1000 / dim.width, deltaY * 1000 / dim.height);
			}
			editor.restoreOriginal();
			editor.grabFocus();
		}
	}
	
	// Shifts from the start position only
	// Parameters are uiunits
	private void moveTo(int deltaX, int deltaY) {
		// Snapping is applied to start plus delta, not to the delta alone.
		bounds.setX(Slurp.snapToGrid(startBounds.getX() + deltaX));
		bounds.setY(Slurp.snapToGrid(startBounds.getY() + deltaY));
		Point pos = Slurp.getInstance().fromGridPoint(bounds.getX(), bounds.getY());
		setLocation(pos.x, pos.y);
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// Any button's release ends a drag and resets the cursor.
		dragOrigin = null;
		editor.setCursor(Cursor.getDefaultCursor());
		applyDescriptionIndex(e);
		// Mouse button navigation can be activated at any time
		if (e.getButton() == 4) {
			Slurp.getInstance().selectPreviousService(false);
			return;
		} else if (e.getButton() == 5) {
			Slurp.getInstance().selectNextService();
			return;
		}
		// The popup trigger is also checked on release, since Swing reports it on press on some
		// platforms and on release on others.
		if (e.isPopupTrigger()) {
			showPopup(e);
		}
	}
	
	/**
	 * Only for conditional and list panels: a source named desc_N stores N on the component, and
	 * any other name stores -1; for example, desc_3 stores 3. A non-numeric suffix makes parseInt
	 * throw NumberFormatException.
	 */
	private void applyDescriptionIndex(MouseEvent e) {
		if ((this instanceof ConditionalFlowsPanel)||(this instanceof ListOperationPanel)) {
			String name = e.getComponent().getName();
			int value = -1;
			if ((name!=null) && (name.startsWith("desc_"))) {
				value = Integer.parseInt(name.substring(5));
			}
			((ValueHolder)component).setValue(value);
		}
	}

	@Override	
	public void mouseClicked(MouseEvent e) {}

	@Override	
	public void mouseEntered(MouseEvent e) {}

	@Override	
	public void mouseExited(MouseEvent e) {}

	@Override	
	public void focusGained(FocusEvent e) {
		// Puts this panel at the top of the canvas z-order, with the component layer directly
		// below it.
		editor.setComponentZOrder(this, 0);					
		editor.setComponentZOrder(editor.getComponentLayer(), 1);					
		editor.repaint();
	}

	@Override	
	public void focusLost(FocusEvent e) {}


	/**
	 * When the new title is wider than the panel, only the model width is raised; the on-screen
	 * size is not changed here.
	 */
	public final void refreshTitle() {
		IconLabelBorder border = (IconLabelBorder) getBorder();
		border.setText(component.getComponentTitle(true));
		int minWidth = getTitleWidth();
		if (minWidth > getSize().width) {
			component  .getUiBounds().setWidth(minWidth);
		}
	}

	public final void fitToPreferred(boolean silently) {
		Dimension pref = getPreferredSize();
		if (component.getComponentInfo() == ComponentInfo.SERVICE_INVOKER) {
			// Reducing by 2 changes the rounding in resizeTo: a preferred width of 140 becomes 138
			// and rounds to 140, where 140 itself would give 160.
			pref.width = pref.width - 2;
		}
		resizeTo(pref.width, pref.height, silently);
	}

	/**
	 * Sets panel size to nearest grid-aligned position, but size of at least 3 cells
	 */
	public final void resizeTo(int width, int height, boolean silently) {
		// The width is raised to at least the title width, then rounded down to a multiple of 20
		// plus one 20-pixel cell, so both 85 and 80 become 100. Each dimension is at least 60,
		// three cells.
		int titleWidth = getTitleWidth();
		if (width < titleWidth) {
			width = titleWidth;
		}
		width = (width / 20) * 20 + 20;
		if (width < 60) {
			width = 60;
		}
		height = (height / 20) * 20 + 20;
		if (height < 60) {
			height = 60;
		}

		// Only a real change touches the size and the model. Unless silent, the parent is
		// revalidated and the canvas's restoreOriginal is called.
		if (width != bounds.getWidth() || height != bounds.getHeight()) {
			setSize(width, height);
			setModelSize(width, height);
			if (!silently) {
				if (getParent() != null) {
					((JComponent) getParent()).revalidate();
				}
				editor.restoreOriginal();
			}
		}
	}

	// Returns the minimum width of that component that would surely show whole title
	private int getTitleWidth() {
		return ((IconLabelBorder) getBorder()).getTextWidth();
	}
	
	@Override
	public void repaint() {
		// Border colour priority is selected (blue), then notice (red, with the notice as
		// tooltip), then disabled (grey), then run state. While debugging, a pending run shows red
		// with a tooltip and a running component shows green. Otherwise an executed component
		// shows green.
		setToolTipText(null);
		// Without a border only the plain repaint runs.
		if (getBorder() != null) {
			if (selected) {
				setBorderColor(Colors.infoBlue);
				if (component.getNotice()!=null) {
					setToolTipText(SlurpUtils.wrapAsHtml(component.getNotice()));	
				}
			} else if (component.getNotice() != null) {
				setToolTipText(SlurpUtils.wrapAsHtml(component.getNotice()));	
				setBorderColor(Colors.errorRed);
			} else if (component.isDisabled()) {
				setBorderColor(Colors.disabledGrey);
			} else {
				RunDialog rd = RunDialog.getInstance(); 
				if ((rd != null) && (rd.getState() != DebugState.NotDebug)) {
					RunWorker runner = rd.getRunner();
					if (runner.findRunOfComponent(component) != null) {
						setBorderColor(Colors.errorRed);
						setToolTipText("Awaiting execution");
					} else if (RunWorker.isComponentRunning(component)) {
						setBorderColor(Colors.successGreen);
					} else {
						setBorderColor(Color.BLACK);
					}
				} else {
					if (component.isExecuted()) {
						setBorderColor(Colors.successGreen);
					} else {
						setBorderColor(Color.BLACK);
					}
				}
			}
			if (component.isBreakpoint()) {
				// A breakpoint only adds its tooltip when no other tooltip was set above.
				if (getToolTipText() == null) {
					setToolTipText("Breakpoint set");
				}
			}
		}
		super.repaint();
	}
	
	private void setBorderColor(Color color) {
		IconLabelBorder border = (IconLabelBorder) this.getBorder();
		border.setShadowColor(color);
		// A breakpoint overrides the text colour with red and adds 2 pixels of padding, whatever
		// shadow colour is passed.
		if (component.isBreakpoint()) {
			border.setTextColor(Colors.errorRed);
			border.setPadding(borderWidth+2);
		} else {
			border.setTextColor(color);
			border.setPadding(borderWidth);
		}
	}
	
	public static List<ComponentPanel> createPanels(SlpService service, DesignCanvas editor) {
		List<ComponentPanel> result = new ArrayList<>();
		for (SlpComponent component : service.getComponents()) {
			// Each panel's type comes from its component's ComponentInfo, and the list follows the
			// service's component order.
			result.add(component.getComponentInfo().createPanel(editor, component));
		}
		return result;
	}	

	/**
	 * Create listeners for component panel and set them to {@link JComponent}s of given
	 * anchor.
	 */
	public final void addAnchorListeners(JComponent headerComponent, Anchor anchor, JComponent ... components) {
		// One listener serves the header and all extra components. Targets remember the header and
		// get mouse events only. Sources store the header under their index, replacing an earlier
		// entry, and also get motion events so a connection can be dragged.
		AnchorMouseListener anchorListener = new AnchorMouseListener(this, this, anchor);
		if (anchor.isTarget()) {
			this.headerComponent = headerComponent;
			headerComponent.addMouseListener(anchorListener);
			for (JComponent component : components) {
				component.addMouseListener(anchorListener);
			}
		} else if (anchor.isSource()) {
			anchorComponents.put(anchor.getIndex(), headerComponent);
			headerComponent.addMouseListener(anchorListener);
			headerComponent.addMouseMotionListener(anchorListener);
			for (JComponent component : components) {
				component.addMouseListener(anchorListener);
				component.addMouseMotionListener(anchorListener);
			}
		} else {
			headerComponent.addMouseListener(anchorListener);
			for (JComponent component : components) {
				component.addMouseListener(anchorListener);
			}
		}
	}
}

/*
 * A transparent overlay over a DesignCanvas. It draws the data, error, true and false flows
 * between component panels, lets the user drag out a new flow, and selects or describes existing
 * flows under the mouse. Each paint clears and refills the connections list with the line geometry
 * it has just drawn, so handleClick, describeFlowAt and connectFlowAndRefresh always work on the
 * last painted layout. A new flow follows this order: beginConnection, then updateDragPoint and
 * setConnectionTarget as the pointer moves, then connectFlow or cancelConnection. The selection is
 * the pair of end components of one drawn connection.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpDataFlow.DataFlowError;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schemagen.common.UiBounds;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.flow.Flow;
import com.ralvano.support.BestCandidate;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.text.StringEscapeUtils;

public final class FlowCanvas extends JComponent {

    /**
     * The canvas this overlay covers. Its size sets the overlay's bounds, and it is repainted,
     * reordered and asked for the current service.
     */
    private DesignCanvas owner;
    /**
     * Panels walked by paint and searched by findItem. setItems replaces the reference itself, so
     * the caller's list is shared.
     */
    private List<ComponentPanel> items = new ArrayList<ComponentPanel>();
    /**
     * Drag state: the panel the new flow starts from. Together with a non-null dragPoint, it makes
     * paint draw the rubber-band line.
     */
    private ComponentPanel sourceItem;
    /**
     * Anchor index on the source panel; it is also the slot passed to addFlow and findFlow.
     */
    private int sourceSlot;
    private Point dragPoint;
    /**
     * The hovered panel, set only when setConnectionTarget accepts it.
     */
    private ComponentPanel targetItem;
    /**
     * Rebuilt on every paint. It also serves as the lock shared by paint and removeItem.
     */
    private List<FlowConnection> connections = new ArrayList<FlowConnection>();
    /**
     * The selected connection is identified by its source anchor and target header components;
     * both null means nothing is selected.
     */
    private JComponent selectedSource;
    private JComponent selectedTarget;
    /**
     * A triangle whose tip (0,6) points along +y. It is rotated and filled at the midpoint of each
     * data flow.
     */
    private static Polygon arrowHead;

    static {
        arrowHead = new Polygon();
        arrowHead.addPoint(0, 6);
        arrowHead.addPoint(-6, -6);
        arrowHead.addPoint(6, -6);
    }

    @Override
    public final Rectangle getBounds(Rectangle rc) {
        Dimension sz = owner.getSize();
        rc.setBounds(0, 0, sz.width, sz.height);
        return rc;
    }

    public FlowCanvas(DesignCanvas owner) {
        this.owner = owner;
        // Non-opaque so the panels underneath show between the drawn lines.
        setOpaque(false);
        setVisible(true);
    }

    public final void setItems(List<ComponentPanel> items) {
        this.items = items;
    }

    public final List<ComponentPanel> getItems() {
        return this.items;
    }

    /**
     * Removes the first entry identical to the given panel, then clears the drag and selection
     * state, because those could still point at the removed panel.
     */
    public final void removeItem(ComponentPanel item) {
        synchronized (this.connections) {
            ComponentPanel current;
            Iterator<ComponentPanel> enumItems = this.items.iterator();
            while (enumItems.hasNext()) {
                current = enumItems.next();
                if (current == item) {
                    enumItems.remove();
                    break;
                }
            }
        }
        this.sourceItem = null;
        this.targetItem = null;
        this.selectedSource = null;
        this.selectedTarget = null;
    }

    /**
     * Starts a new-flow drag. The target is left as it was until setConnectionTarget is called.
     */
    public final synchronized void beginConnection(ComponentPanel item, int slot, Point dragPoint) {
        this.sourceItem = item;
        this.sourceSlot = slot;
        this.dragPoint = dragPoint;
    }

    /**
     * Needs both ends set. A flow into a COMMENT component is never created. After adding the
     * flow, the owner is restored and the configuration rechecks the service. The drag state is
     * not cleared here.
     */
    public final synchronized void connectFlow() {
        if (this.sourceItem == null || this.targetItem == null) {
            return;
        }
        if (this.targetItem.getComponent().getComponentType() != SlpComponentType.COMMENT) {
            this.sourceItem.getComponent().addFlow(this.targetItem.getComponent(), this.sourceSlot);
            owner.restoreOriginal();
            Slurp.getInstance().getConfig().checkService();
        }
    }

    /**
     * Ends the drag without creating anything, so paint stops drawing the rubber band.
     */
    public final synchronized void cancelConnection() {
        this.sourceItem = null;
        this.targetItem = null;
        this.dragPoint = null;
        this.owner.repaint();
    }

    /**
     * A null point keeps the last position but still repaints.
     */
    public final synchronized void updateDragPoint(Point dragPoint) {
        if (dragPoint != null) {
            this.dragPoint = dragPoint;
        }
        this.owner.repaint();
    }

    /**
     * Null clears the target. A panel is accepted only during a drag, only when its component id
     * differs from the source's, and only when no flow already exists from the source slot to it.
     * A rejected panel leaves the previous target in place.
     */
    public final synchronized void setConnectionTarget(ComponentPanel targetItem) {
        if (targetItem == null) {
            this.targetItem = null;
        } else if (this.sourceItem != null
                && this.sourceItem.getComponent().getId() != targetItem.getComponent().getId() &&
                this.sourceItem.getComponent().findFlow(targetItem.getComponent().getId(), this.sourceSlot) == null
                ) {
            this.targetItem = targetItem;
        }
    }

    //it checks for connection being clicked near the mouse location
    //then it selects the connection (or deselects it when it already was selected)
    //returns true if a connection was hit
    public final boolean handleClick(MouseEvent ev) {
        Point p = ev.getPoint();
        // Each connection is offered with its distance from the click, truncated to whole pixels.
        // The value BestCandidate picks, built with 12, decides the hit, and null means nothing
        // was hit.
        BestCandidate bcr = new BestCandidate(12);
        FlowConnection curCon;

        for (FlowConnection conn : this.connections) {
            bcr.offer((int) conn.line.ptSegDist(p), conn);
        }

        curCon = (FlowConnection) bcr.getBestValue();

        if (curCon != null) {
            // Index 0 is the topmost position in the owner's Swing z-order.
            this.owner.setComponentZOrder(this, 0);

            // Clicking the connection that is already selected deselects it; hitting any other
            // connection selects that one instead.
            if (this.selectedSource != null && this.selectedSource.equals(curCon.source) && this.selectedTarget != null && this.selectedTarget.equals(curCon.target)) {
                this.selectedSource = null;
                this.selectedTarget = null;
            } else {
                this.selectedSource = curCon.source;
                this.selectedTarget = curCon.target;
            }

            if (ev.getClickCount() > 1) {
                //double click on a connection should display Mapping editor window
                if (curCon.flow instanceof SlpControlFlow) {
                    // A control flow gets a notice shown for 2000 ms instead of an editor.
                    SlurpUtils.showTimedMessage("Control flows", "Do not contain field mappings", 2000);
                } else {

                    // Only the OPERATION branch of paint records connections whose flow is not a
                    // control flow, so this cast matches.
                    SlpOperation src = (SlpOperation) curCon.component;
                    Flow flow = curCon.flow;
                    Point m = ev.getPoint();
                    SlpService svc = this.owner.getService();
                    SlpComponent trg = svc.findComponent(flow.getToComponentId());
                    EditorContext ctx = EditorContext.ofFromToMapping(src, trg);
                    // The context is registered as pending before the owner is asked for an
                    // existing window.
                    this.owner.setPendingEditor(ctx);

                    ContentFrame pwn;
                    // If a window for the pending editor exists, it is restored and selected, and
                    // a veto is ignored. Otherwise a new MappingEditor opens at the click point.
                    if ((pwn = this.owner.getPendingWindow()) != null) {
                        //move to your window
                        try {
                            pwn.setIcon(false);
                            pwn.setSelected(true);
                        } catch (PropertyVetoException pve) {
                            //do nothing
                        }
                    } else {
                        //new
                        new MappingEditor(svc, m, ctx, false);
                    }
                    this.repaint();
                }

            }
            this.requestFocus();
            return true;
        } else {
            // A click that hits nothing drops the selection without repainting.
            if (this.selectedSource != null && this.selectedTarget != null) {
                this.selectedSource = null;
                this.selectedTarget = null;
            }
            return false;
        }
    }

    public final String describeFlowAt(Point p) {
        // Only active connections are offered. paint marks data flows active and control flows
        // inactive, so the best value is always an SlpDataFlow.
        BestCandidate bcr = new BestCandidate(12);
        FlowConnection curCon;

        for (FlowConnection conn : this.connections) {
            curCon = conn;
            if (curCon.active) {
                bcr.offer((int) conn.line.ptSegDist(p), curCon.flow);
            }
        }


        SlpDataFlow bestFlow = (SlpDataFlow) bcr.getBestValue();
        if (bestFlow != null) {

            SlpDataFlow sdf = (SlpDataFlow) bestFlow;
            // Status messages come first: needs checking, then the error, then the component path.
            // Only a flow with none of these lists its mappings.
            if (sdf.isNeedsChecking()) {
                return "Changes in flow need to be checked";
            }

            DataFlowError err = sdf.getError();
            if (err != null) {
                return err.getMessage();
            }


            String compPath = sdf.getComponentPath();
            if (compPath != null) {
                return compPath;
            }

            /**
             * show field mappings in a tooltip format
             */
            SlpDataFlow sdfop = (SlpDataFlow) sdf;
            SlpFieldMapping sfmap;

            List<String> lst = new ArrayList<String>();
            // Collects the target path of each field mapping, then each function output whose path
            // is not empty.
            for (SlpFieldMapping nmap : sdfop.getFieldMappings()) {
                sfmap = nmap;
                lst.add(sfmap.getToPath());
            }

            for (SlpFunctionMapping fnMap : sdfop.getFunctionMappings()) {
                SlpFunctionMapping sfnmap = (SlpFunctionMapping) fnMap;
                String output = sfnmap.getOutput().getPath();
                if (output.length() == 0) {
                    continue;
                }
                lst.add(output);
            }

            final int maxToSee = 5;
            int cnt = lst.size();
            // Returns null when there is nothing to list.
            if (cnt == 0) {
                return null;
            }
            StringBuilder ans;

            String msg;
            // A disabled flow is worded as what it would set.
            if (sdfop.isDisabled()) {
                msg = "Would set";
            } else {
                msg = "Sets";
            }
            ans = new StringBuilder("<html><div style=\"text-align:center\">" + msg + " field(s):</div>");
            // At most five paths are shown. With seven paths, the first five each end in a line
            // break, followed by "...and 2 more". Paths are HTML-escaped so the markup stays
            // intact.
            if (cnt > maxToSee) {
                for (int n = 0; n < maxToSee; n++) {
                    ans.append(StringEscapeUtils.escapeHtml4(lst.get(n))).append("<br/>");
                }
                ans.append("...and ").append(cnt - maxToSee).append(" more");
            } else {
                for (int n = 0; n < cnt; n++) {
                    ans.append(StringEscapeUtils.escapeHtml4(lst.get(n))).append("<br/>");
                }
            }
            ans.append("</html>");
            return ans.toString();

        } else {
            return null;
        }

    }

    /**
     * Acts on the current selection only, and does nothing without one. It finds the matching
     * connection from the last paint, has it detach using the connection list, and clears the
     * selection. It then refreshes the service's components, restores the owner, rechecks the
     * service and repaints.
     */
    public final void connectFlowAndRefresh() {
        if (this.selectedSource == null || this.selectedTarget == null) {
            return;
        }
        FlowConnection selected = FlowConnection.find(this.connections, this.selectedSource, this.selectedTarget);
        selected.detach(this.connections);
        this.selectedSource = null;
        this.selectedTarget = null;
        SlpService svc = this.owner.getService();
        svc.refreshComponents();

        this.owner.restoreOriginal();
        Slurp app = Slurp.getInstance();
        app.getConfig().checkService();

        this.owner.repaint();
    }

    @Override
    public final void paint(Graphics g) {
        // Holding the connections lock stops removeItem from changing items while this loop walks
        // them.
        synchronized (this.connections) {
            this.connections.clear();
            List<ComponentPanel> items = this.items;

            for (ComponentPanel item : items) {
                SlpComponent comp = (SlpComponent) item.getComponent();

                JComponent source = null;
                JComponent target = null;
                switch (comp.getComponentType()) {
                    case OPERATION:
                        SlpOperation op = (SlpOperation) comp;
                        // Each data flow runs from the right edge of the panel's anchor 0 to the
                        // left edge of the target's header, both at mid-height.
                        for (SlpDataFlow dataFlow : op.getDataFlows()) {
                            source = item.getAnchorComponents().get(0);
                            target = this.findItem(dataFlow.getToComponentId()).getHeaderComponent();
                            Graphics2D g2d = (Graphics2D) g.create();
                            // While a run dialog is debugging, green marks flows the service
                            // reports active; otherwise green marks executed flows. Later steps
                            // override the colour: red for a component path, error or
                            // needs-checking, grey when disabled, and blue when selected, so the
                            // selection always shows.
                            RunDialog rd = RunDialog.getInstance();
                            if (rd != null && rd.getState() != DebugState.NotDebug) {
                                if (this.owner.getService().isFlowActive(dataFlow)) {
                                    g2d.setColor(Colors.brightGreen);
                                }

                            } else {
                                if (dataFlow.isExecuted()) {
                                    g2d.setColor(Colors.brightGreen);
                                }
                            }




                            if (dataFlow.getComponentPath() != null) {
                                g2d.setColor(Colors.errorRed);
                            }

                            // Invalid mappings give a long-dashed line. A pass-through flow is
                            // thick unless it is disabled.
                            if (!dataFlow.hasValidMappings()) {
                                SlurpUtils.longDashStroke(g2d);
                            }

                            if (dataFlow.getError() != null) {
                                g2d.setColor(Colors.errorRed);
                            } else {
                                if (dataFlow.isNeedsChecking()) {
                                    g2d.setColor(Colors.errorRed);
                                }
                            }

                            if (dataFlow.isDisabled()) {
                                g2d.setColor(Colors.disabledGrey);
                            } else if (dataFlow.isPassThrough()) {
                                SlurpUtils.thickStroke(g2d);
                            }

                            if (source.equals(this.selectedSource) && target.equals(this.selectedTarget)) {
                                g2d.setColor(Colors.infoBlue);
                            }

                            Line2D.Double ln = new Line2D.Double(anchorPoint(source, 100, 50), anchorPoint(target, 0, 50));
                            // Recorded as active, which is what describeFlowAt filters on.
                            this.connections.add(new FlowConnection(source, target, comp, dataFlow, true, ln));
                            g2d.draw(ln);
                            g2d.dispose();

                            final Color connectionColor = g2d.getColor();


                            // Theta is the line's direction. Rotating by Theta − π/2 turns the +y
                            // tip along the line. For a horizontal line drawn left to right, Theta
                            // is 0, and a −π/2 rotation maps the tip (0,6) to (6,0), pointing
                            // right at the midpoint.
                            double Theta = Math.atan2(ln.y2 - ln.y1, ln.x2 - ln.x1);
                            g2d = (Graphics2D) g.create();
                            g2d.setColor(connectionColor);

                            AffineTransform at = g2d.getTransform();
                            at.translate((ln.x1 + ln.x2) / 2, (ln.y1 + ln.y2) / 2);
                            at.rotate(Theta - Math.PI / 2);

                            g2d.setTransform(at);
                            g2d.fill(arrowHead);
                            g2d.dispose();

                            /**
                             * Draw function mapping indicator
                             */
                            if (dataFlow.getFunctionMappings().size() > 0) {
                                g2d = (Graphics2D) g.create();
                                g2d.setColor(connectionColor);

                                at = g2d.getTransform();
                                at.translate((ln.x1 + ln.x2) / 2 + 4, (ln.y1 + ln.y2) / 2 - 4);
                                at.rotate(Theta);

                                g2d.setTransform(at);
                                g2d.drawString("Fn", 0, 0);
                                g2d.dispose();
                            }

                        }

                        for (SlpControlFlow controlFlow : op.getErrorFlows()) {
                            // Error flows are drawn as dashed non-true paths from the anchor at
                            // index -1.
                            source = item.getAnchorComponents().get(-1);
                            target = this.findItem(controlFlow.getToComponentId()).getHeaderComponent();
                            this.drawControlFlow(g, source, target, comp, controlFlow, false);
                        }

                        break;
                    case CONTROL:
                        SlpControl ctlr = (SlpControl) comp;
                        // The true flows of each conditional flow leave from anchor n, the
                        // condition's position; the third condition, for example, uses anchor 2.
                        // False flows use the anchor indexed by positive, which is -1.
                        final int positive = -1;
                        int n = 0;

                        for (ConditionalFlow condition : ctlr.getConditionalFlows()) {
                            for (SlpControlFlow flow : condition.getTrueFlows()) {
                                source = item.getAnchorComponents().get(n);
                                target = this.findItem(flow.getToComponentId()).getHeaderComponent();
                                this.drawControlFlow(g, source, target, comp, flow, true);
                            }

                            n++;
                        }

                        for (SlpControlFlow falseFlow : ctlr.getFalseFlows()) {
                            source = item.getAnchorComponents().get(positive);
                            target = this.findItem(falseFlow.getToComponentId()).getHeaderComponent();
                            this.drawControlFlow(g, source, target, comp, falseFlow, false);
                        }
                        break;
                    case LOGIC:
                        SlpLogic logic = (SlpLogic) comp;
                        // Logic components draw only true flows, all from anchor 0.
                        for (SlpControlFlow flow : logic.getTrueFlows()) {
                            source = item.getAnchorComponents().get(0);
                            target = this.findItem(flow.getToComponentId()).getHeaderComponent();
                            this.drawControlFlow(g, source, target, comp, flow, true);
                        }
                        break;
                    default:
                        break;
                }


            }
        }

        // While dragging, a short-dashed line runs from the centre of the source slot's anchor to
        // the pointer. It is red until a target has been accepted, then black.
        if (this.sourceItem != null && this.dragPoint != null) {
            final JComponent source = this.sourceItem.getAnchorComponents().get(this.sourceSlot);
            final Color connectionColor = this.targetItem == null ? Colors.errorRed : Color.BLACK;


            Graphics2D g2d;
            final Point dp = this.dragPoint;

            if (dp != null) {
                g2d = (Graphics2D) g.create();
                g2d.setColor(connectionColor);
                SlurpUtils.shortDashStroke(g2d);

                g2d.draw(new Line2D.Double(anchorPoint(source, 50, 50), dp));
                g2d.dispose();
            }
        }
    }

    /**
     * An unknown component is ignored. The panel is rebuilt and retitled, fitted to its preferred
     * size only when id is non-null, and then sized from the model's UiBounds.
     */
    public final void refreshComponent(SlpComponent comp, Integer id) {
        ComponentPanel cp = this.findItem(comp.getId());
        if (cp != null) {
            cp.rebuild();
            cp.refreshTitle();
            if (id != null) {
                cp.fitToPreferred(false);
            }
            UiBounds ui = comp.getUiBounds();
            cp.setSize(ui.getWidth(), ui.getHeight());
            cp.repaint();

        }
    }

    /**
     * Lighter than refreshComponent: it only refreshes the title and repaints, without rebuilding
     * or resizing.
     */
    public final void revalidateComponent(SlpComponent comp) {
        ComponentPanel cp = this.findItem(comp.getId());
        if (cp != null) {
            cp.refreshTitle();
            cp.repaint();
        }
    }

    public final void repaintComponent(SlpComponent comp) {
        ComponentPanel item = this.findItem(comp.getId());
        if (item != null) {
            item.repaint();
        }
    }

    public final Rectangle getComponentBounds(SlpComponent comp) {
        ComponentPanel cp = this.findItem(comp.getId());
        return cp.getBounds();
    }

    /**
     * The model keeps only the width and height. The position is set on the panel alone.
     */
    public final void setComponentBounds(SlpComponent comp, Rectangle rc) {
        comp.getUiBounds().setWidth(rc.width);
        comp.getUiBounds().setHeight(rc.height);

        ComponentPanel cp = this.findItem(comp.getId());
        cp.setBounds(rc);
    }

    /**
     * A linear search by component id that returns the first match, or null when none matches.
     */
    private ComponentPanel findItem(long componentId) {
        for (ComponentPanel item : this.items) {
            if (item.getComponent().getId() == componentId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Colour precedence is blue when selected, then grey when disabled, then green for active or
     * executed flows. The line is always short-dashed. It starts at the source's right edge for
     * true paths and at its horizontal centre otherwise. It is recorded as inactive, so
     * describeFlowAt skips it.
     */
    private void drawControlFlow(Graphics g, JComponent source, JComponent target, SlpComponent component, SlpControlFlow flow, boolean truePath) {
        Graphics2D g2d = (Graphics2D) g.create();
        if (source.equals(this.selectedSource) && target.equals(this.selectedTarget)) {
            g2d.setColor(Colors.infoBlue);
        } else {
            if (flow.isDisabled()) {
                g2d.setColor(Colors.disabledGrey);
            } else {
                RunDialog rd = RunDialog.getInstance();
                if (rd != null && rd.getState() != DebugState.NotDebug) {
                    if (this.owner.getService().isFlowActive(flow)) {
                        g2d.setColor(Colors.brightGreen);
                    }

                } else {
                    if (flow.isExecuted()) {
                        g2d.setColor(Colors.brightGreen);
                    }
                }

            }
        }
        SlurpUtils.shortDashStroke(g2d);

        Line2D.Double err1 = new Line2D.Double(anchorPoint(source, truePath ? 100 : 50, 50), anchorPoint(target, 0, 50));
        this.connections.add(new FlowConnection(source, target, component, flow, false, err1));
        g2d.draw(err1);
        g2d.dispose();
    }

    /**
     * Anchors sit inside a panel, so the parent's offset is added. For example, an anchor at x 10
     * and width 40 inside a parent at x 200 with xPercent 100 gives x = 200 + 10 + 40 = 250.
     */
    private static Point anchorPoint(JComponent comp, int xPercent, int yPercent) {
        Dimension sz = comp.getSize();
        int x = comp.getX() + comp.getParent().getX() + (sz.width * xPercent / 100);
        int y = comp.getY() + comp.getParent().getY() + sz.height * 50 / 100;
        return new Point(x, y);
    }

    /**
     * Drops the selection and repaints so the blue highlight disappears.
     */
    public final void clearSelection() {
        this.selectedSource = null;
        this.selectedTarget = null;
        this.repaint();
    }
}

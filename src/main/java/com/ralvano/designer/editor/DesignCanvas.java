package com.ralvano.designer.editor;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.importer2.SchemaImporter;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

/**
 * service design panel - base panel with control layers for components, lines, etc.
 */
public class DesignCanvas
    extends JLayeredPane
{
  /**
   * ref to app controller - shortcut instead of Slurp.getInstance everywhere
   */
  Slurp app;
  /**
   * the service we're working with - component panels drawn off this model
   */
  SlpService service;
  /**
   * copy of the service kept while it is being edited
   */
  private SlpService editedService;
  /**
   * pending service copy
   */
  SlpService pendingService;
  /**
   * captures all interaction with mouse - activating popup menu, dragging selection rect
   */
  MouseAdapter mouseListener;
  /**
   * drag cursor shows selection rectangle
   */
  MouseMotionListener mouseMotionListener;
  /**
   * enables keyboard actions
   */
  KeyAdapter keyListener;
  /**
   * layer drawing the connections; clicks on it select flows
   */
  FlowCanvas componentLayer;
  /**
   * position where left click started a drag operation
   */
  Point dragStart;
  /**
   * for highlighting selected objects when selecting with drag cursor - coordinates current mouse position
   */
  Point dragCurrent;
  /**
   * being edited as copy & in config?
   */
  boolean inConfig;
  /**
   * open editor windows
   */
  private List<EditorContext> openEditors = new ArrayList<>();
  /**
   * editor context waiting for its window
   */
  private EditorContext pendingEditor;
  /**
   * parent window
   */
  private ContentFrame desktop;

  /**
   * keep a copy of the service (or of its original in config) for editing
   *
   * @param service SlpService
   */
  public DesignCanvas(SlpService service)
  {
    app = Slurp.getInstance();
    this.service = service;
    // if the service has an original in config, copy that one
    List<SlpService> services = app.getConfig().getOriginalServices();
    // indexOf matches by equals. When found, the kept copy is taken from the config's own entry
    // and the canvas counts as held in config.
    final int index = services.indexOf(service);
    if (index >= 0)
    {
      inConfig = true;
      editedService = SlurpUtils.deepCopy(services.get(index));
    }
    else
    {
      editedService = SlurpUtils.deepCopy(service);
    }
    initialize();
  }

  /**
   * set up - layers, panels for all components and listeners
   */
  final void initialize()
  {
    // Runs from the constructor and from rebuild. Every call creates a new layer, panels and
    // listeners, so rebuild must remove the old ones first.
    service.prepareFlows();
    // update indication of components needing configuration
    service.validateComponents();
    // add canvas for connecting lines
    componentLayer = new FlowCanvas(this);
    add(componentLayer);
    // handle drops of components from palette
    new EditorDropListener(this,this);
    // add components
    List<ComponentPanel> items = ComponentPanel.createPanels(service, this);
    for (ComponentPanel panel : items)
    {
      add(panel);
    }
    // pass list of panels to the connection layer
    componentLayer.setItems(items);
    // Listener instances are kept in fields so rebuild can remove exactly these before initialize
    // adds new ones.
    addMouseListener(mouseListener = new CanvasMouseListener(this));
    addMouseMotionListener(mouseMotionListener = new CanvasMotionListener(this));
    addKeyListener(keyListener = new CanvasKeyListener(this));

  }

  /**
   * set desktop (parent window)
   *
   * @param desktop ContentFrame
   */
  public final void setDesktop(ContentFrame desktop)
  {
    this.desktop = desktop;
  }

  /**
   * service being viewed
   *
   * @return SlpService
   */
  public final SlpService getService()
  {
    return service;
  }

  /**
   * layer for popup component linking flows
   *
   * @return FlowCanvas
   */
  public final FlowCanvas getComponentLayer()
  {
    return componentLayer;
  }

  /**
   * edited as copy?
   *
   * @return boolean
   */
  public final boolean isInConfig()
  {
    return inConfig;
  }

  /**
   * put the kept copy into the config's original services if not there yet, then repaint
   */
  public final void restoreOriginal()
  {
    // Only the first call after discardChanges or applyChanges puts the kept copy into config and
    // notifies the workspace. Later calls only repaint.
    if (!inConfig)
    {
      // give copy back to config & set 'edited in config' flag & indicate activity
      app.getConfig().getOriginalServices().add(editedService);
      inConfig = true;
      pendingService = null;
      app.getWorkspace().updateTabComponent(this);
    }
    repaint();
  }

  /**
   * any open editor windows or other frames on the desktop?
   *
   * @return boolean
   */
  public final boolean hasOpenEditors()
  {
    // desktop must have been set through setDesktop first. A count above one counts as another
    // frame being open.
    return openEditors.size() > 0 ||
           desktop.getDesktopPane().getComponentCount() > 1;
  }

  /**
   * create component matching info at location specified; for a service ID, set up a service invoker
   *
   * @param info ComponentInfo
   * @param location Point
   * @param serviceID Long
   */
  public final void addComponentAt(ComponentInfo info, Point location, Long serviceID)
  {
    // The last argument tells createComponent whether a service invoker is wanted. Only the
    // service ID path places the component here.
    SlpComponent component = info.createComponent(this, location, "", serviceID != null);
    if (serviceID != null)
    {
      // This local shadows the canvas field and holds the invoked service. An unknown ID makes
      // findServiceById return null, and the next lines then throw NullPointerException.
      SlpService service = app.getConfig().findServiceById(serviceID.longValue());
      SlpServiceInvokerOperation invoker = (SlpServiceInvokerOperation)component;
      // The invoker's input and output follow the invoked service's input and output operation
      // containers.
      invoker.setInput((SlpFieldContainer)service.findInputOperation().getInputContainer().
                       cloneReadOnlyRetainStreamable());
      invoker.setOutput((SlpFieldContainer)service.findOutputOperation().getOutputContainer().
                        cloneReadOnlyRetainStreamable());
      invoker.setServiceId(service.getId());
      placeComponent(component, true);
    }
  }

  /**
   * handle popup menu 'add' by putting control on screen
   *
   * @param component SlpComponent
   * @param initializing boolean
   */
  public final void placeComponent(SlpComponent component, boolean initializing)
  {
    // When initializing, the component is new to the model and needs a panel. Otherwise it already
    // exists and only the integrity check and its connections are updated.
    if (initializing)
    {
      ComponentInfo info = component.getComponentInfo();
      // disable everything but comments until configured
      if (info != ComponentInfo.COMMENT)
      {
        component.setDisabled(true, service);
      }
      service.getComponents().add(component);
      ComponentPanel panel = info.createPanel(this, component);
      add(panel);
      // Added both to the pane and to the layer's item list. Without the list entry it could not
      // be selected, copied or deleted.
      componentLayer.getItems().add(panel);
      panel.grabFocus();
      revalidate();
    }
    else
    {
      // check integrity
      app.getConfig().checkService();
      // ensure all connections are properly updated
      componentLayer.refreshComponent(component, null);
    }
    // Any placement counts as an edit, so the kept copy goes into config if it is not there yet.
    restoreOriginal();
    repaint();
  }

  /**
   * update the connections of every component of the service
   */
  public final void connectAll()
  {
    for (SlpComponent component : service.getComponents())
    {
      componentLayer.refreshComponent(component, null);
    }
  }

  /**
   * add the given components as selected panels
   *
   * @param components SlpComponent[]
   */
  public final void pasteComponents(SlpComponent[] components)
  {
    // Pasted panels become the only selection.
    deselectAll();
    for (SlpComponent comp : components)
    {
      ComponentInfo info = comp.getComponentInfo();
      service.getComponents().add(comp);
      ComponentPanel panel = info.createPanel(this, comp);
      panel.setSelected(true);
      add(panel);
      componentLayer.getItems().add(panel);
    }
    // disable everything but comments until configured
    for (SlpComponent component : components)
    {
      ComponentInfo info = component.getComponentInfo();
      if (info != ComponentInfo.COMMENT)
      {
        component.setDisabled(true, service);
      }
    }
    // update connections
    service.refreshComponents();
    // notify integrity broken
    app.getConfig().checkService();
    revalidate();
    // repaint after initial rendering & (first) placement
    SwingUtilities.invokeLater(new CanvasDeferredRepaint(this));
  }

  /**
   * place all panels on screen again and repaint
   */
  public final void refreshComponents()
  {
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel panel = (ComponentPanel)item;
      panel.placeOnScreen();
    }
    repaint();
  }

  /**
   * number of selected components
   *
   * @return int
   */
  public final int countSelected()
  {
    int n = 0;
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel panel = (ComponentPanel)item;
      if (panel.isSelected())
      {
        n++;
      }
    }
    return n;
  }

  /**
   * (and repaint selected)
   */
  public final void deselectAll()
  {
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel panel = (ComponentPanel)item;
      if (panel.isSelected())
      {
        panel.setSelected(false);
        panel.repaint();
      }
    }
  }

  /**
   * select all components intersecting selection rectangle
   */
  public final void selectIntersecting()
  {
    Rectangle selection = getSelectionRectangle();
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel comp = (ComponentPanel)item;
      comp.setSelected(selection.intersects(comp.getBounds()));
    }
    requestFocus();
    repaint();
  }

  /**
   * select all components
   */
  public final void selectAll()
  {
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel comp = (ComponentPanel)item;
      comp.setSelected(true);
    }
    repaint();
  }

  /**
   * delete all selected (except inputs and outputs)
   */
  public final void deleteSelected()
  {
    // Iterates over an array copy because removeItem changes the layer's list inside the loop.
    // Inputs and outputs stay even when selected.
    ComponentPanel[] components = componentLayer.getItems().toArray(new ComponentPanel[0]);
    for(ComponentPanel panel : components)
    {
      if (panel.isSelected() &&
          !panel.getComponent().isInputOrOutput())
      {
        final long id = panel.getComponent().getId();
        service.removeComponent(id);
        // remove connections & panel
        componentLayer.removeItem(panel);
        remove(panel);
      }
    }
    // update other connections
    service.refreshComponents();
    restoreOriginal();
    app.getConfig().checkService();
    requestFocus();
    revalidate();
    repaint();
  }

  /**
   * copy all selected
   */
  public final void copySelected()
  {
    SchemaImporter importer = Slurp.getInstance().getPalette();
    for (ComponentPanel item : componentLayer.getItems())
    {
      ComponentPanel panel = (ComponentPanel)item;
      if (panel.isSelected())
      {
        importer.addNode(panel);
      }
    }
    importer.layout();
  }

  /**
   * move selected components to palette
   */
  public final void cutSelected()
  {
    // Copy first, while the panels still exist and are still selected.
    copySelected();
    // repeat until no panels selected
    boolean found;
    // After each removal the scan restarts, because removeItem changes the list being iterated. A
    // plain for-each would throw ConcurrentModificationException.
    do
    {
      found = false;
      for (ComponentPanel item : componentLayer.getItems())
      {
        ComponentPanel panel = (ComponentPanel)item;
        if (panel.isSelected() &&
            !panel.getComponent().isInputOrOutput())
        {
          final long id = panel.getComponent().getId();
          service.removeComponent(id);
          // remove connections & panel
          componentLayer.removeItem(panel);
          remove(panel);
          found = true;
          break;
        }
      }
    }
    while (found);
    // notify integrity broken
    app.getConfig().checkService();
    revalidate();
    repaint();
  }

  /**
   * remove a single component panel and its component
   *
   * @param panel ComponentPanel
   */
  public final void removeComponent(ComponentPanel panel)
  {
    final long id = panel.getComponent().getId();
    service.removeComponent(id);
    // remove connections & panel
    componentLayer.removeItem(panel);
    remove(panel);
    // update remaining flows
    service.refreshComponents();
    // notify integrity broken
    app.getConfig().checkService();
    revalidate();
    repaint();
  }

  /**
   * remove the service from the config's original services and keep a fresh copy
   */
  public final void discardChanges()
  {
    SlpConfig config = app.getConfig();
    // remove uses equals. The fresh copy is taken from the current service, and the next
    // restoreOriginal puts it into config.
    config.getOriginalServices().remove(service);
    editedService = SlurpUtils.deepCopy(service);
    inConfig = false;
  }

  /**
   * copy the kept components back into the service and update the config
   */
  public final void applyChanges()
  {
    SlpConfig config = app.getConfig();
    // detect changed containers - if changed, update dependents
    final boolean changedInput = !SlpFieldContainer.containersMatch(
        editedService.findInputOperation().getInputContainer(),
        service.findInputOperation().getInputContainer(),
        false);

    final boolean changedOutput = !SlpFieldContainer.containersMatch(
        editedService.findOutputOperation().getOutputContainer(),
        service.findOutputOperation().getOutputContainer(),
        false);
    service.getComponents().clear();
    for (SlpComponent component : editedService.getComponents())
    {
      // Each component is deep-copied so the service and the kept copy share no component objects.
      service.getComponents().add(SlurpUtils.deepCopy(component));
    }
    config.getOriginalServices().remove(editedService);
    config.reset();
    service.resolveConfig(config);
    // Only a changed signature is pushed to the invokers. After that, dependent services are
    // checked instead of only this one.
    if (changedInput)
    {
      config.setInvokerContainer(service.getId(), true, service.findInputOperation().getInputContainer());

    }
    if (changedOutput)
    {
      config.setInvokerContainer(service.getId(), false, service.findOutputOperation().getOutputContainer());
    }
    if (!changedInput && !changedOutput)
    {
      config.checkService();
    }
    else
    {
      final List<SlpService> dependents = config.getDependentServices(service.getId(), true);
      // dependent services may now have integrity breaks
      config.checkIntegrity(false, dependents, false);
    }
    inConfig = false;
  }

  /**
   * close any open editor windows
   */
  public final void disposeEditors()
  {
    // Always disposes entry 0 and ends only once openEditors is empty.
    boolean openEditors;
    do
    {
      openEditors = false;
      // dispose the 1st window in list; closing it detaches it from the list
      if(this.openEditors.size() > 0)
      {
        this.openEditors.get(0).window.dispose();
        openEditors = true;
      }
    }
    while(openEditors);
  }

  /**
   * window of the pending editor, if it is open
   *
   * @return ContentFrame
   */
  public final ContentFrame getPendingWindow()
  {
    // indexOf uses EditorContext.equals, so any open context with the same mode and subject
    // matches. With no pending editor nothing matches and null is returned.
    int index = openEditors.indexOf(pendingEditor);
    if (index >= 0)
    {
      return openEditors.get(index).window;
    }
    else
    {
      return null;
    }
  }

  /**
   * repaint this, all panels and the connection layer
   */
  public void repaint()
  {
    super.repaint();
    for (ComponentPanel panel : componentLayer.getItems())
    {
      panel.repaint();
    }
    componentLayer.repaint();
  }

  /**
   *
   * @param g Graphics
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // draw selection rectangle if being dragged
    if (dragStart != null)
    {
      // Draws on a copy of the Graphics so the dashed stroke and colour do not carry into later
      // painting.
      Graphics2D gg = (Graphics2D)g.create();
      SlurpUtils.longDashStroke(gg);
      gg.setColor(Colors.infoBlue);
      gg.draw(getSelectionRectangle());
      gg.dispose();
    }
  }

  /**
   * selection rectangle at current - start offsets
   *
   * @return Rectangle
   */
  private Rectangle getSelectionRectangle()
  {
    // Normalized so that dragging up or left still gives a positive size. Start (50,80) and
    // current (20,100) give x=20, y=80, width 30 and height 20.
    return new Rectangle(
        dragStart.x < dragCurrent.x ? dragStart.x : dragCurrent.x,
        dragStart.y < dragCurrent.y ? dragStart.y : dragCurrent.y,
        Math.abs(dragStart.x - dragCurrent.x),
        Math.abs(dragStart.y - dragCurrent.y));
  }

  /**
   * store the context of an editor about to be opened
   *
   * @param context EditorContext
   */
  public final void setPendingEditor(EditorContext context)
  {
    pendingEditor = context;
  }

  /**
   * attach & 'remove' from pending
   *
   * @param entry ContentFrame
   */
  public final void attachEditorWindow(ContentFrame entry)
  {
    // Without a pending context the window is not tracked.
    if (pendingEditor != null)
    {
      pendingEditor.setWindow(entry);
      openEditors.add(pendingEditor);
      pendingEditor = null;
      app.getWorkspace().updateTabComponent(this);
    }
  }

  /**
   * detach closed window
   *
   * @param entry ContentFrame
   */
  public final void detachEditorWindow(ContentFrame entry)
  {
    // Removing through the iterator drops every context that shows this window in a single pass.
    for (Iterator i = openEditors.iterator(); i.hasNext(); )
    {
      EditorContext ec = (EditorContext)i.next();
      if (ec.window == entry)
      {
        i.remove();
      }
    }
    app.getWorkspace().updateTabComponent(this);
  }

  /**
   * drop listeners and panels and build them again from the service
   */
  void rebuild()
  {
    // The old listeners go before initialize adds new ones, so events are not handled twice.
    removeMouseListener(mouseListener);
    removeMouseMotionListener(mouseMotionListener);
    removeKeyListener(keyListener);
    // Drops the old panels and connection layer, which initialize then creates again.
    removeAll();
    invalidate();
    initialize();
    SwingUtilities.invokeLater(new CanvasRepaintTask(this));
  }

  /**
   * mark as held in config; the flag is set whatever is passed
   *
   * @param flag boolean
   */
  void markInConfig(boolean flag)
  {
    inConfig = true;
  }

}

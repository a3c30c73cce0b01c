/*
 * Serves as the application's main frame and its command-line entry point in three run modes. main
 * reads a single verb. "start" runs a headless server that blocks until stop releases it, through
 * a named pipe on non-Windows systems or otherwise an in-process latch. "license" prints a
 * checksum. Any other input builds the GUI through initialize, reopens remembered service tabs and
 * shows the last selected service. One static instance holds the config, server controller,
 * workspace tabs and navigation history. showService is the hub that swaps the content pane,
 * records history and refreshes the Previous/Next buttons.
 */
package com.ralvano;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.apache.commons.lang3.SystemUtils;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.designer.editor.EditHistory;
import com.ralvano.designer.editor.ServiceDesktop;
import com.ralvano.designer.editor.ServiceTabPane;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.ui.service.NewServiceDialog;
import com.ralvano.importer2.SchemaImporter;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.support.ConfigHistory;
import com.ralvano.support.License;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SettingKey;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceMenuListener;
import com.ralvano.runtime.server.JettyServerController;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.common.UiBounds;

@Expose
public class Slurp extends JFrame {
 /**
  * showService blocks the editor with a version dialog when the config's version is greater than
  * this.
  */
 public static long VERSION_LIMIT = 27;
 public static int DEFAULT_SIZE = 9;
  SlpConfig config;
 private MainWindowListener winListener;
 private RunMode mode;
 /**
  * Captured once at construction from the default toolkit's screen size, so its origin is 0,0;
  * every coordinate helper below measures against it.
  */
 Rectangle screenBounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
 JettyServerController server;
 EditHistory history = new EditHistory();
 /**
  * Stays null until main assigns it after initialize, so the workspace-based helpers require the
  * GUI startup to have finished.
  */
 ServiceTabPane workspace = null;
 private int sidebarWidth;
 /**
  * Holds the current editor view, or null when no service is shown; getDisplayComponent then falls
  * back to emptyPanel.
  */
 private JComponent cv = null;
 private JPanel emptyPanel = new JPanel();
 private SchemaImporter palette = new SchemaImporter();
 private long selectedId = 0;
 private boolean autoLoad;

 /**
  * Set only by start on the latch path and counted down by stop. Null means no start call in this
  * JVM is waiting on a latch.
  */
 private static CountDownLatch stopLatch;
 /**
  * True only when the exact verb start or stop is given on a non-Windows system, and then the
  * slurp.lock pipe is used instead of the latch.
  */
 private static boolean useLogFile;
 static Slurp instance;
 private ImageIcon previous = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Previous", true);
 private ImageIcon previousDisabled = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Previous", false);
 /**
  * Starts with the disabled icon; updateNavButtons swaps icons as history changes, and clicks
  * arrive through the ClickHandler added in buildMenuBar.
  */
 private MarginButton previousButton = new PreviousAction(this, previousDisabled, "Previous selected service");
 private ImageIcon next = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Next", true);
 private ImageIcon nextDisabled = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Next", false);
 private MarginButton nextButton = new PlaceholderAction(this, nextDisabled, "Next selected service");
 Timer refreshTimer;
 AtomicBoolean busy = new AtomicBoolean(false);

 /**
  * Settings and logging are initialised before anything can log. In Gui mode the frame is shown
  * maximised before the config loads. DO_NOTHING_ON_CLOSE leaves closing to the window listener.
  */
 private Slurp(RunMode runMode) throws HeadlessException {
  mode = runMode;
  SettingsStore.init(runMode);
  Log.init();
  if(runMode == RunMode.Gui) {
   SlurpUtils.applyFontSettings(this);
   setResizable(true);
   setSize(800, 600);
   setLocationRelativeTo(null);
   setExtendedState(MAXIMIZED_BOTH);
   setIconImage(SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Slurp").getImage());
   setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
   winListener = new MainWindowListener(this);
   addWindowListener(winListener);
   addComponentListener((new WindowGeometryListener(this)));
   setVisible(true);
  }
  config = SlpConfig.load(runMode);
 }

 /**
  * Sets Service mode only and skips settings, logging and config loading; start performs those
  * steps itself.
  */
 public Slurp() {
  mode = RunMode.Service;
 }

 /**
  * Runs the headless service on the calling thread and returns only after shutdown, a startup
  * failure, or a duplicate-instance check.
  */
 @Expose
 public static void start(String[] args) throws Exception {
  SettingsStore.init(RunMode.Service);
  Log.init();
  // With null or other arguments, useLogFile keeps its previous static value, which is false
  // unless set earlier.
  if (args != null && args.length == 1 && args[0].equals("start")) {
   useLogFile = !SystemUtils.IS_OS_WINDOWS;
  }
  // An existing lock file means another service from this directory is still waiting on its pipe.
  if (useLogFile && new File("slurp.lock").exists()) {
   Log.log(LogLevel.SEVERE, "Slurp already running from this directory. If not, first remove file 'slurp.lock'.");
   return;
  }
  instance = new Slurp();
  Log.log(LogLevel.INFO, "Service starting");
  instance.config = SlpConfig.load(RunMode.Service);
  // References are repaired without GUI prompts; a config that is still not good ends the process
  // with status 1.
  instance.config.repairReferences(false, null);
  if (!instance.config.isGood()) {
   Log.log(LogLevel.SEVERE, "Programming error(s) exist");
   System.exit(1);
  }
  // When the controller reports the server down, the method logs and returns without waiting for
  // any stop signal.
  instance.server = new JettyServerController(true);
  if (instance.server.isDown()) {
   instance.server = null;
   Log.log(LogLevel.INFO, "Service stopped");
   Log.closeHandler();
   return;
  }
  Log.log(LogLevel.INFO, "Service started");
  if (useLogFile) {
   // mkfifo is run as an external command. On a nonzero exit the method logs and falls straight
   // through to shutdown, so the server stops at once.
   if (Runtime.getRuntime().exec(new String[]{"mkfifo", "slurp.lock"}).waitFor() != 0) {
    Log.log(LogLevel.SEVERE, "Failed to create 'slurp.lock'");
   } else {
    // reading the pipe blocks until stop() writes to it
    File tmp = new File("slurp.lock");
    // Opening the pipe for reading also blocks until a writer opens it. The byte read and any
    // IOException are both ignored, so any wake-up leads to shutdown.
    InputStream read = new FileInputStream(tmp);
    try {
     read.read();
    } catch (IOException ignore) {
    } finally {
     try {
      read.close();
     } catch (IOException ignore) {
     }
    }
    // Removing the pipe lets the next start pass the existing-lock check.
    tmp.delete();
   }
  } else {
   // Blocks until stop counts down the latch, which works only from the same JVM.
   stopLatch = new CountDownLatch(1);
   stopLatch.await();
  }
  Log.log(LogLevel.INFO, "Service stopping");
  instance.server.stop();
  instance.server = null;
  Log.log(LogLevel.INFO, "Service stopped");
  Log.closeHandler();
 }

 /**
  * Signals a running start to shut down, using the same mechanism start selected.
  */
 @Expose
 public static void stop(String[] args) throws Exception {
  if (args != null && args.length == 1 && args[0].equals("stop")) {
   useLogFile = !SystemUtils.IS_OS_WINDOWS;
  }
  // Writes one byte to wake the blocked read in start, then deletes the pipe; with no pipe
  // present, nothing happens.
  if (useLogFile) {
   File tmp;
   if ((tmp = new File("slurp.lock")).exists()) {
    OutputStream write = new FileOutputStream(tmp);
    try {
     write.write(".".getBytes());
    } catch (IOException ignore) {
    } finally {
     try {
      write.close();
     } catch (IOException ignore) {
     }
    }
    tmp.delete();
   }
  } else {
   // With no latch in this JVM, for example when stop is run as a separate process on Windows,
   // only a hint is printed.
   if (stopLatch == null) {
    System.out.println("Use Task Manager to locate and terminate the process");
    return;
   }
   stopLatch.countDown();
  }
 }

 /**
  * In Service mode, stop(null) keeps the useLogFile value that start set, so it releases whichever
  * wait start chose.
  */
 public final void runModeAction() {
  switch (mode) {
   case Gui:
    SwingUtilities.invokeLater(new DeferredRefreshTask(this));
    return;
   case War:
    throw new RuntimeException(License.licenseErrorMessage);
   case Service:
    try {
     stop(null);
    } catch (Exception ignore) {
    }
    return;
  }
 }

 public final MainWindowListener getWindowListener() {
  return winListener;
 }

 public final SlpConfig getConfig() {
  return config;
 }

 public final void setConfig(SlpConfig config) {
  this.config = config;
 }

 public final RunMode getMode() {
  return mode;
 }

 /**
  * Example: a 1920x1080 screen with a 300-pixel sidebar gives 1620x920, after a fixed 160-pixel
  * height allowance.
  */
 public final Dimension getContentSize() {
  Dimension s;
  (s = new Dimension()).width = screenBounds.width - sidebarWidth;
  s.height = screenBounds.height - 160;
  return s;
 }

 /**
  * Maps pixels to a 0–1000 scale, then truncates to a multiple of 20. With 1620x920 content, (810,
  * 100) becomes (500, 108) and then (500, 100). Needs a positive content size, because it divides
  * by it.
  */
 public final Point toGridPoint(int x, int y) {
  Dimension totalSize = getContentSize();
  x = (x * 1000) / totalSize.width;
  y =  (y * 1000) / totalSize.height;
  return new Point((x/20)*20, (y/20)*20);
 }

 /**
  * Snaps first, then scales back. With 1620 content width, x=510 snaps to 500 and becomes 810, so
  * a round trip can lose up to one grid cell.
  */
 public final Point fromGridPoint(int x, int y) {
  x = (x/20)*20;
  y = (y/20)*20;
  Dimension totalSize = getContentSize();
  return new Point((x * totalSize.width) / 1000, (y * totalSize.height) / 1000);
 }

 /**
  * Integer division truncates toward zero: 39 becomes 20 and -5 becomes 0.
  */
 public static int snapToGrid(int v) {
  return (v / 20) * 20;
 }

 /**
  * Takes x and y on the 0–1000 scale, x relative to the content width and y to the full screen
  * height, and pulls the dialog back so it fits. Example: x=1000, w=1620 and a 400-wide dialog
  * give 1620, pulled back to 1220, then 1520 after the 300 sidebar offset.
  */
 public final Point dialogLocation(int x, int y, JDialog dlg) {
  int w = screenBounds.width - sidebarWidth;
  x = x * w / 1000;
  y = y * screenBounds.height / 1000;
  if(x + dlg.getWidth() > w) {
   x = w - dlg.getWidth();
  }
  if(y + dlg.getHeight() > screenBounds.height) {
   y = screenBounds.height - dlg.getHeight();
  }
  return new Point(screenBounds.x + x + sidebarWidth, screenBounds.y + y);
 }

 /**
  * Centers on the whole screen and ignores the sidebar.
  */
 public final void centerDialog(JDialog dlg) {
  dlg.setLocation(screenBounds.x + (screenBounds.width - dlg.getWidth()) / 2, screenBounds.y + (screenBounds.height - dlg.getHeight()) / 2);
 }

 /**
  * Converts a screen point to coordinates relative to the current tab, with a further fixed
  * 30-pixel vertical shift.
  */
 public final Point toLocalPoint(Point mouseLoc) {
  Point orig = workspace.getTabOriginOnScreen();
  return new Point(mouseLoc.x - orig.x, mouseLoc.y - orig.y - 30);
 }

 /**
  * The result is local to the workspace's right component, since its origin is not added, and goes
  * negative when the panel is larger than that component.
  */
 public final Point centerInWorkspace(DialogPanel cf) {
  Rectangle r = workspace.getRightComponent().getBounds();
  Dimension d = cf.getPreferredSize();
  return new Point((r.width-d.width) / 2, (r.height - d.height) / 2);
 }

 /**
  * Returns the top-left corner that puts p at the panel's center.
  */
 public static Point centerAt(DialogPanel cf, Point p) {
  Dimension d = cf.getPreferredSize();
  return new Point(p.x - (d.width / 2), p.y - (d.height / 2));
 }

 /**
  * Mutates cp in place. Right and bottom edges are pulled in before the zero floor, so an
  * oversized rectangle ends up at x or y = 0.
  */
 public final void clampToWorkspace(Rectangle cp) {
  Dimension wSize = workspace.getTabContentSize();
  if(cp.x + cp.width > wSize.width) {
   cp.x = wSize.width - cp.width;
  }
  if(cp.y + cp.height > wSize.height) {
   cp.y = wSize.height - cp.height;
  }
  if(cp.x < 0) {
   cp.x = 0;
  }
  if(cp.y < 0) {
   cp.y = 0;
  }
 }

 /**
  * Mutates cp in place and keeps an extra 50 pixels clear at the bottom of the screen.
  */
 public final void clampToScreen(Rectangle cp) {
  int x = cp.x;
  int y = cp.y;
  if (x < 0) {
   cp.x = 0;
  } else {
   int maxX = screenBounds.width + screenBounds.x - cp.width;
   if(x > maxX) {
    cp.x = maxX;
   }
  }
  if (y < 0) {
   cp.y = 0;
  } else {
   int maxY = screenBounds.height + screenBounds.y - cp.height - 50;
   if(y > maxY) {
    cp.y = maxY;
   }
  }
 }

 public final JettyServerController getServer() {
  return server;
 }

 public final DesignCanvas getCurrentView() {
  return (DesignCanvas) cv;
 }

 public final void setCurrentView(DesignCanvas cp) {
  cv = cp;
 }

 public final void setAutoLoad(boolean val) {
  autoLoad = val;
 }

 public final JComponent getDisplayComponent() {
  if(cv != null) {
   return cv;
  } else {
   return emptyPanel;
  }
 }

 public final SchemaImporter getPalette() {
  return palette;
 }

 public final long getSelectedId() {
  return selectedId;
 }

 public final void setSelectedId(long selectedId) {
  this.selectedId = selectedId;
 }

 public final ServiceTabPane getWorkspace() {
  return workspace;
 }

 /**
  * Skipped while a RunDialog instance exists, so focus is not taken from a running dialog.
  */
 public final void focusCurrentEditor() {
  if(RunDialog.getInstance() == null && cv != null && cv instanceof DesignCanvas) {
   ServiceDesktop serviceDesktop = workspace.findTab(((DesignCanvas) cv).getService());
   if (serviceDesktop != null) {
    serviceDesktop.getEditor().requestFocus();
   }
  }
 }

 /**
  * Needs a selected service with an open tab in the workspace. A vetoed selection is ignored,
  * leaving the frame added but not selected.
  */
 public static void placeComponentAt(DialogPanel dp, Point loc) {
  Slurp app = Slurp.instance;
  ContentFrame cf = new ContentFrame(dp, loc);
  app.workspace.findTab(app.getSelectedService()).add(cf);
  try {
   cf.setSelected(true);
  } catch (PropertyVetoException e1) {
  }
 }

 /**
  * Shifts the component's stored grid position by one cell, 20 units, on each axis before
  * converting to pixels. Example: bounds (100, 200) with 1620x920 content become grid (120, 220)
  * and pixels (194, 202).
  */
 public static void placeComponentFor(DialogPanel dp, SlpComponent comp) {
  UiBounds b = comp.getUiBounds();
  Point p = instance.fromGridPoint(b.getX() + 20, b.getY() + 20);
  ContentFrame cf = new ContentFrame(dp, p);
  instance.workspace.findTab(instance.getSelectedService()).add(cf);
  try {
   cf.setSelected(true);
  } catch (PropertyVetoException e1) {
  }
 }

 public final void setSidebarWidth(int width) {
  sidebarWidth = width;
 }

 /**
  * An id that matches no service yields null, and showService then falls back to the first
  * service.
  */
 public final void selectServiceById(long id, boolean selectionFollowsEdits) {
  showService(config.findServiceById(id), selectionFollowsEdits);
 }

 /**
  * push controls whether a change of selection is recorded in the navigation history.
  */
 public final void showService(SlpService s, boolean push) {
  // The fallback can itself be null when the workspace has no services.
  if(s == null) {
   s = workspace.getFirstService();
  }
  // Locks on an interned string literal, which every use of "start" in the JVM shares. The lock is
  // reentrant, so the recursive call below does not block.
  synchronized("start") {
   // Read before the content pane is cleared, so the branches below can tell whether the selection
   // changed.
   SlpService old = getSelectedService();
   getContentPane().removeAll();
   // Checks run in order: license expiry, config version above VERSION_LIMIT, a service to show,
   // then the empty state.
   if (License.isExpired()) {
    cv = null;
    setTitle("Slurp");
    add(emptyPanel);
    setVisible(true);
    new LicenseDialog(this, true);
   } else if (config.getVersion() > VERSION_LIMIT) {
    cv = null;
    setTitle("Slurp");
    add(emptyPanel);
    setVisible(true);
    new VersionCheckDialog(this);
   } else if (s != null) {  // a service can be made current
    SettingsStore.setValue(SettingKey.lastServiceId, s.getId());
    // Navigation calls pass push=false so that undo and redo do not record their own moves.
    if (old == null || old != s) {
     if (push) {
      history.recordId(s.getId());
     }
    }
    // Runs after recording, so Previous becomes enabled as soon as a second distinct service has
    // been recorded.
    updateNavButtons();
    SlpService service = s;
    setTitle(s.getQualifiedName());
    cv = workspace.openService(s);
    add(workspace);
    // Focus moves only on a real change, so refreshes of the same service leave focus where it is.
    if (old == null || old != s) {
     instance.focusCurrentEditor();
    }
    cv.repaint();
    RunDialog rd;
    // An active debug session refreshes its single-step item to match the new view.
    if ((rd = RunDialog.getInstance()) != null) {
     if(rd.getState() != DebugState.NotDebug) {
      rd.refreshSingleStepItem();
     }
    }
   } else {
    SettingsStore.setValue(SettingKey.lastServiceId, 0L);
    updateNavButtons();
    setTitle("Slurp");
    cv = null;
    add(workspace);
    // The welcome prompt appears only when autoLoad is off and the config has no services. A
    // service created through the prompt is added, sorted, shown by a recursive call that records
    // history, and the tabs are reloaded. The return skips the final setVisible because the inner
    // call already did it.
    if(!autoLoad && config.getServices().size() == 0) {
     setVisible(true);
     HowToUseDialog condlg;
     if((condlg = new HowToUseDialog()).isYesSelected()) {
      (new HelpAction()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
     } else if(condlg.isNoSelected()){
      NewServiceDialog dlg;
      if((s = (dlg = new NewServiceDialog(this, null)).buildService()) != null) {
       config.getServices().add(s);
       SlpService.sortServices(config.getServices());
       showService(s, true);
       instance.workspace.reloadAll(true, false);
       return;
      }
     }
    }
   }
   setVisible(true);
   repaint();
  }
 }

 /**
  * Outside Gui mode this is always null, so selection-based logic does nothing in Service and War
  * modes.
  */
 public final SlpService getSelectedService() {
  if(mode != RunMode.Gui) {
   return null;
  }
  return (cv != null && cv instanceof DesignCanvas) ? ((DesignCanvas) cv).getService() : null;
 }

 /**
  * Re-shows the current service without adding a history entry.
  */
 public final void refreshService() {
  SlpService cs = getSelectedService();
  if(cs != null) {
   showService(cs, false);
  }
 }

 /**
  * With nothing selected, id 0 is passed, which falls back to the first service.
  */
 public final void refreshSelection() {
  SlpService cs = getSelectedService();
  selectServiceById(cs == null ? 0 : cs.getId(), false);
 }

 /**
  * Pops ids until one still exists, so ids of deleted services are consumed and skipped. When none
  * remains, nothing is shown.
  */
 public final void selectPreviousService(boolean push) {
  SlpService s = null;
  Long id;
  while((id = history.undo()) != null) {
   if((s = config.findServiceById(id)) != null) {
    break;
   }
  }
  if(s != null) {
   showService(s, false);
  }
 }

 /**
  * Mirrors selectPreviousService, using redo.
  */
 public final void selectNextService() {
  SlpService s = null;
  Long id;
  while((id = history.redo()) != null) {
   if((s = config.findServiceById(id)) != null) {
    break;
   }
  }
  if(s != null) {
   showService(s, false);
  }
 }

 /**
  * The config is assigned first because every reload step reads it. History ids missing from the
  * new config are dropped before the selection is restored.
  */
 public final void loadConfig(SlpConfig config, SlpService cs) {
  this.config = config;
  PluginClassLoader.reloadFromDirectory(null);
  workspace.reloadAll(true, false);
  workspace.reloadTabs(null, false);
  updateHistory();
  selectServiceById(cs != null ? cs.getId() : 0, true);
  ReferenceColumnListener.refresh();
 }

 @Expose
 public static void main(String args[]) throws Exception {
  // Only exactly one argument can be a verb; every other argument list goes to the GUI path.
  if (args.length == 1) {
   if (args[0].equals("start")) {
    start(args);
    return;
   } else if (args[0].equals("stop")) {
    stop(args);
    return;
   } else if (args[0].equals("license")) {
    String computed;
    // A null checksum prints the hardware warning instead.
    if ((computed = License.computeChecksum("cmd line license request")) == null) {
     System.out.println(License.hardwareWarningMessage);
    } else {
     System.out.println(computed);
    }
    return;
   }
  }
  // Set before initialize creates the frame.
  System.setProperty("sun.java2d.uiScale", "1.0");
  initialize(null);
  // The workspace exists only after initialize. Its divider location becomes sidebarWidth, which
  // all the coordinate helpers subtract.
  instance.workspace = new ServiceTabPane(instance);
  instance.sidebarWidth = instance.workspace.getDividerLocation();
  boolean removed;
  Slurp slurp = instance;
  List<SlpService> tempServices = slurp.config.getOriginalServices();

  // Removes original services that no longer resolve by id. The scan restarts after each removal
  // because removing an entry shifts the later indices.
  do {
   removed = false;
   for (int i = 0; i < tempServices.size(); i++) {
    if (slurp.config.findServiceById(tempServices.get(i).getId()) == null) {
     tempServices.remove(i);
     removed = true;
     break;
    }
   }
  } while (removed);
  // Tab order puts the remembered open ids first, in stored order and skipping missing ids,
  // followed by any surviving original services not already listed.
  List<SlpService> services = new ArrayList<>();
  for (Long id : SettingsStore.getOpenServiceIds()) {
   SlpService s;
   if ((s = slurp.config.findServiceById(id)) != null) {
    services.add(s);
   }
  }
  for (SlpService s : tempServices) {
   if (!services.contains(s)) {
    services.add(slurp.config.findServiceById(s.getId()));
   }
  }
  slurp = instance;
  slurp.workspace.openServices(services);

  SlpService slpService = instance.getSelectedService();
  SlpService ss = instance.config.findServiceById(SettingsStore.getLastServiceId());

  instance.showService(ss, true);
  // showService records only on a change, so when the service was already selected it is recorded
  // explicitly here.
  if (slpService != null &&
          ss != null) {
   if (slpService == ss) {
    instance.history.recordId(ss.getId());
   }
  }

  // The config history snapshot is taken after the startup selection is in place.
  ConfigHistory.captureCurrent("Initial workspace");
  instance.workspace.resetDivider();
 }

 /**
  * A non-null warRoot selects War mode, which skips the server controller and the menu bar.
  */
 public static void initialize(String warRoot) {
  System.setProperty("java.net.preferIPv4Stack", "true");
  RunMode mode = warRoot != null ? RunMode.War : RunMode.Gui; // it shouldn't be called as Service
  instance = new Slurp(mode);
  instance.config.repairReferences(mode == RunMode.Gui, warRoot);
  if (instance.mode == RunMode.Gui) {
   instance.server = new JettyServerController(instance.config.getServerConfig().isAutoStart());
   instance.buildMenuBar();
  }
 }

 public static Slurp getInstance() {
  return instance;
 }

 /**
  * Icon and enabled state come from history.canUndo and history.canRedo.
  */
 private void updateNavButtons() {
  boolean enabled = history.canUndo();
  previousButton.setIcon(enabled ? previous : previousDisabled);
  previousButton.setEnabled(enabled);
  previousButton.repaint();
  enabled = history.canRedo();
  nextButton.setIcon(enabled ? next : nextDisabled);
  nextButton.setEnabled(enabled);
  nextButton.repaint();
 }

 public final void updateHistory() {
  history.removeMissing(config);
 }

 /**
  * Later code addresses bar children by index: 1–4 are the Workspace, Service, Maintain and Server
  * menus, and 5 is the server toggle. updateMenuState expects the ComponentInfo menu at index 21,
  * so inserting anything before it shifts these indices.
  */
 private void buildMenuBar() {
  JMenuBar bar = new JMenuBar();
  JMenu file;
  (file = new JMenu("File")).add(new JMenuItem(new PreferencesAction()));
  file.add(new JMenuItem(new HelpAction()));
  file.add(new JMenuItem(new AboutAction()));
  file.add(new JMenuItem(new QuitAction())).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
  bar.add(file);
  file.addMenuListener(new MenuRefreshListener());
  JMenu slService;
  (slService = new JMenu("Workspace")).add(new JMenuItem(new SaveAction()));
  slService.add(new JMenuItem(new EditLogAction()));
  slService.add(new JMenuItem(new ImportAction()));
  slService.add(new JMenuItem(new ExportAction()));
  slService.add(new JMenuItem(new CheckConfigAction()));
  bar.add(slService);
  slService.addMenuListener(new ConfigMenuListener());

  JMenu service;
  (service = new JMenu("Service")).add(new JMenuItem(new ServiceOptionsAction("Properties", null)));
  service.add(new JMenuItem(new ShowServiceAction("Inputs/Outputs", null)));
  service.add(new JMenuItem(new RunServiceAction("Run", null)));
  service.add(new JMenuItem(new CopyServiceAction("Duplicate", null)));
  service.add(new JMenuItem(new NewServiceAction("New", null)));
  service.addSeparator();
  service.add(new JMenuItem(new ListServicesAction(this)));
  service.add(new JMenuItem(new SaveChangedServicesAction(this)));
  service.add(new JMenuItem(new CloseUnchangedAction(this)));
  bar.add(service);
  service.addMenuListener(new ServiceCountMenuListener());

  JMenu maintenance;
  (maintenance = new JMenu("Maintain")).add(new JMenuItem(new ConstantsAction()));
  maintenance.add(new JMenuItem(new DataStoresAction()));
  maintenance.add(new JMenuItem(new TranslatorsAction()));
  maintenance.add(new JMenuItem(new PluginsAction()));
  maintenance.add(new JMenuItem(new SecurityAction()));
  maintenance.add(new JMenuItem(new LicenseAction()));
  bar.add(maintenance);
  maintenance.addMenuListener(new ServiceMenuListener());

  JMenu server;
  (server = new JMenu("Server")).add(new JMenuItem(new ConfigureAction()));
  server.add(new JMenuItem(new StartLocalServerAction()));
  server.add(new JMenuItem(new StopLocalServerAction()));
  server.add(new JMenuItem(new CreateDeploymentAction()));
  server.addMenuListener(new ServerMenuListener());
  bar.add(server);
  // refreshToolbar replaces this toggle at index 5.
  bar.add(this.server.createToggleAction());

  bar.add(new JLabel("  "));
  bar.add(previousButton);
  // The flag selects the direction: true for Previous, false for Next.
  previousButton.addMouseListener(new ClickHandler(this, true));

  bar.add(nextButton);
  nextButton.addMouseListener(new ClickHandler(this, false));

  JMenu references;
  (references = new JMenu("References")).setVisible(false);
  references.addMenuListener(new ReferenceMenuListener());
  bar.add(references);
  references.addMenuListener(new ServiceListMenuListener());

  RunDialog.addPlaceholderMenus(bar);

  bar.add(ComponentInfo.createMenu(true));

  setJMenuBar(bar);
  // WHEN_IN_FOCUSED_WINDOW makes Ctrl+S and Ctrl+Q work whichever child component has focus.
  getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), "SAVE");
  getRootPane().getActionMap().put("SAVE", new CommitAction(this));
  getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK), "QUIT");
  getRootPane().getActionMap().put("QUIT", new ConditionalQuitAction(this));
 }

 /**
  * While a run is active, menus 1–4 are disabled and File stays enabled.
  */
 public final void updateMenuState() {
  boolean enabled = !RunDialog.isRunActive();
  JMenuBar mb;
  (mb = getJMenuBar()).getComponent(1).setEnabled(enabled);
  mb.getComponent(2).setEnabled(enabled);
  mb.getComponent(3).setEnabled(enabled);
  mb.getComponent(4).setEnabled(enabled);
  // Removes the ComponentInfo menu and appends a rebuilt one that carries the current enabled
  // flag.
  mb.remove(21);
  mb.add(ComponentInfo.createMenu(enabled));
  mb.revalidate();
  mb.repaint();
 }

 /**
  * Does nothing outside Gui mode or before the menu bar exists; otherwise it swaps in a fresh
  * server toggle.
  */
 public final void refreshToolbar() {
  if(mode != RunMode.Gui || getJMenuBar() == null) {
   return;
  }
  getJMenuBar().remove(5);
  getJMenuBar().add(server.createToggleAction(), 5);
  revalidate();
 }

 /**
  * A changed workspace is saved on Yes and left unsaved on No; Cancel keeps the program open.
  * Disposing the frame fires windowClosed, which stores the open tabs and exits.
  */
 static void quit(Slurp slurp) {
  // Any answer other than Yes or No, including a closed dialog, falls to default and keeps
  // running. An unchanged config goes straight to saveAndExit.
  if (slurp.config.isChanged()) {
   switch (SlurpUtils.confirm(slurp, "Save workspace?", true)) {
    case Yes:
     break;
    case No:
     slurp.server.stop();
     Log.closeHandler();
     slurp.dispose();
     return;
    default:
     return;
   }
  }
  slurp.saveAndExit();
 }

 /**
  * Saves before stopping the server and closing the log; dispose comes last and fires
  * windowClosed.
  */
 void saveAndExit() {
  config.save((Writer) null, null);
  server.stop();
  Log.closeHandler();
  dispose();
 }
}

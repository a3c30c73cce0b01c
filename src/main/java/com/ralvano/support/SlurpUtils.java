package com.ralvano.support;

import com.ralvano.RunMode;
import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The shared GUI, IO and text helpers.
 */
public final class SlurpUtils {

   /** the size of stream copy buffers and pipes. */
   public static final int bufferSize = 65536;

   /** a {name} placeholder with one delimiter on each side of group 1. */
   public static final Pattern placeholderPattern = Pattern.compile("\\{([^\\}]+)\\}");

   /** a $f{field} reference. */
   private static final Pattern fieldRefPattern = Pattern.compile("\\$f\\{([^\\}]+)\\}");

   /** the characters of keys and words. */
   private static final Pattern keyPattern = Pattern.compile("[A-Za-z0-9_-]+");

   /** field and endpoint names. */
   private static final Pattern identifierPattern = Pattern.compile("[A-Za-z_][A-Za-z0-9_.-]*");

   private static final Map<String, ImageIcon> icons = new HashMap<>();
   private static final Map<Class<?>, JAXBContext> contexts = new HashMap<>();
   private static final AtomicLong idCounter = new AtomicLong();
   private static long lastTime;
   private static File lastDirectory;

   private SlurpUtils() {
   }

   // ------------------------------------------------------------------ layout

   /** a new Insets each call, since callers may change it. */
   public static Insets defaultInsets() {
      return new Insets(5, 5, 5, 5);
   }

   public static Insets zeroInsets() {
      return new Insets(0, 0, 0, 0);
   }

   /** sets each column's preferred width to its widest header or cell. */
   public static void fitColumns(JTable table) {
      for (int col = 0; col < table.getColumnCount(); col++) {
         TableColumn column = table.getColumnModel().getColumn(col);
         TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : table.getTableHeader().getDefaultRenderer();
         int width = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col).getPreferredSize().width;
         for (int row = 0; row < table.getRowCount(); row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            width = Math.max(width, c.getPreferredSize().width);
         }
         column.setPreferredWidth(width + table.getIntercellSpacing().width + 10);
      }
   }

   public static void registerTooltip(JComponent c) {
      ToolTipManager.sharedInstance().registerComponent(c);
   }

   /** a point a step down and right of the given one, for child dialogs. */
   public static Point offsetPoint(Point p) {
      return new Point(p.x + 30, p.y + 30);
   }

   /** applies the font size setting to the UI defaults and the component tree. */
   public static void applyFontSettings(Component c) {
      float size = SettingsStore.getFontSize();
      Enumeration<Object> keys = UIManager.getDefaults().keys();
      while (keys.hasMoreElements()) {
         Object key = keys.nextElement();
         Object value = UIManager.get(key);
         if (value instanceof FontUIResource) {
            UIManager.put(key, new FontUIResource(((FontUIResource) value).deriveFont(size)));
         }
      }
      if (c != null) {
         SwingUtilities.updateComponentTreeUI(c);
      }
   }

   public static void longDashStroke(Graphics2D g) {
      g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {9, 5}, 0));
   }

   public static void shortDashStroke(Graphics2D g) {
      g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0));
   }

   public static void thickStroke(Graphics2D g) {
      g.setStroke(new BasicStroke(3));
   }

   /** replaces the selection at the caret with the text and focuses the area. */
   public static void insertText(JTextComponent area, String text) {
      area.replaceSelection(text);
      area.requestFocusInWindow();
   }

   // ------------------------------------------------------------------ messages

   /** a modal error box; long text is wrapped through HTML. */
   public static void showWrappedMessage(String message) {
      if (message != null && message.length() > 80) {
         message = "<html><body style='width: 400px'>" + StringEscapeUtils.escapeHtml4(message).replace("\n", "<br>") + "</body></html>";
      }
      Runnable task = new ErrorMessageTask(message);
      if (SwingUtilities.isEventDispatchThread()) {
         task.run();
      } else {
         SwingUtilities.invokeLater(task);
      }
   }

   public static void showLater(String message) {
      SwingUtilities.invokeLater(new InfoMessageTask(message));
   }

   /** a modal message that closes itself after the given milliseconds. */
   public static void showTimedMessage(String title, String message, int millis) {
      JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(Slurp.getInstance(), title);
      new TimedTaskWorker(new NoOpTask(), millis, dialog).execute();
      dialog.setVisible(true);
   }

   /** like showTimedMessage, but modeless and without taking the focus. */
   public static void flashMessage(String title, String message, int millis) {
      JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog(Slurp.getInstance(), title);
      dialog.setModal(false);
      dialog.setFocusableWindowState(false);
      dialog.setVisible(true);
      new TimedTaskWorker(new NoOpTask(), millis, dialog).execute();
   }

   /**
    * Runs the task in the background behind a modal "please wait" dialog, and returns once the
    * dialog is disposed (millis after the task ends, or on cancel).
    */
   public static void showProgressDialog(String title, String message, int millis, boolean cancellable, Runnable task) {
      JDialog dialog = new JDialog(Slurp.getInstance(), title, true);
      JPanel panel = new JPanel();
      panel.add(new JLabel(message));
      TimedTaskWorker worker = new TimedTaskWorker(task, millis, dialog);
      if (cancellable) {
         panel.add(new CancelWorkerButton(dialog, "Cancel", null, worker));
      }
      dialog.add(panel);
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.pack();
      dialog.setLocationRelativeTo(Slurp.getInstance());
      worker.execute();
      dialog.setVisible(true);
   }

   public static void showNotConfigurable() {
      new InfoMessageTask("This operation has nothing to configure").run();
   }

   public static DialogChoice confirm(Component parent, String message, boolean withCancel) {
      return DialogChoice.fromOptionCode(JOptionPane.showConfirmDialog(parent, message, "Confirm",
            withCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION));
   }

   /** the text as HTML (for tooltips), line breaks kept. */
   public static String wrapAsHtml(String text) {
      return "<html>" + StringEscapeUtils.escapeHtml4(text).replace("\n", "<br>") + "</html>";
   }

   /** an HTML tooltip: the title in bold, then the body. */
   public static String toHtmlMessage(String title, String body) {
      return "<html><b>" + StringEscapeUtils.escapeHtml4(title) + "</b><br>" + StringEscapeUtils.escapeHtml4(body).replace("\n", "<br>") + "</html>";
   }

   /** the title of an editor of the component's input or output. */
   public static String componentLabel(SlpComponent c, boolean input, boolean full) {
      return (full ? c.getPanelTitle() : c.getTitle()) + (input ? " Input" : " Output");
   }

   // ------------------------------------------------------------------ errors and logging

   /**
    * Logs the error with a stack trace and returns; the GUI shows it, and a service ends the
    * process.
    */
   public static void fatal(String message, Throwable... t) {
      Log.log(LogLevel.SEVERE, message, t.length > 0 && t[0] != null ? t[0] : new Throwable(message));
      Slurp slurp = Slurp.getInstance();
      if (slurp != null && slurp.getMode() == RunMode.Service) {
         Log.closeHandler();
         System.exit(1);
      } else if (slurp == null || slurp.getMode() == RunMode.Gui) {
         SwingUtilities.invokeLater(new ErrorMessageTask(message));
      }
   }

   public static void notExpected() {
      fatal("Not expected");
   }

   public static void logMessage(String message) {
      Log.log(LogLevel.WARNING, message);
   }

   // ------------------------------------------------------------------ copies and ids

   /** a copy through serialization; transient fields are dropped. */
   @SuppressWarnings("unchecked")
   public static <T> T deepCopy(T object) {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(bytes);
         out.writeObject(object);
         out.close();
         return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      } catch (IOException | ClassNotFoundException e) {
         throw new IllegalStateException("Copy failed", e);
      }
   }

   /** the hash code of the object marshalled as the config's XML. */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public static int xmlHash(Object object) {
      try {
         JAXBContext context;
         synchronized (contexts) {
            if ((context = contexts.get(object.getClass())) == null) {
               contexts.put(object.getClass(), context = JAXBContext.newInstance(object.getClass()));
            }
         }
         StringWriter writer = new StringWriter();
         context.createMarshaller().marshal(new JAXBElement(new QName("https://schemas.example/config", "config"), object.getClass(), object), writer);
         return writer.toString().hashCode();
      } catch (Exception e) {
         Log.log(LogLevel.WARNING, "Failed to marshal " + object.getClass().getName(), e);
         return 0;
      }
   }

   /** the current time, but always later than the last value returned. */
   public static synchronized long uniqueTimeMillis() {
      long now = System.currentTimeMillis();
      lastTime = now > lastTime ? now : lastTime + 1;
      return lastTime;
   }

   /** a process-wide increasing number. */
   public static long nextId() {
      return idCounter.incrementAndGet();
   }

   // ------------------------------------------------------------------ files and streams

   public static File getLastDirectory() {
      return lastDirectory;
   }

   public static void setLastDirectory(File directory) {
      lastDirectory = directory;
   }

   /** a save chooser preset with the name; null when cancelled. */
   private static File chooseSaveFile(String defaultName) {
      JFileChooser chooser = new JFileChooser(lastDirectory);
      chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
      if (chooser.showSaveDialog(Slurp.getInstance()) != JFileChooser.APPROVE_OPTION) {
         return null;
      }
      lastDirectory = chooser.getCurrentDirectory();
      return chooser.getSelectedFile();
   }

   /** saves the text to a chosen file; false when cancelled or failed. */
   public static boolean saveTextWithDialog(String text, String defaultName) {
      File file = chooseSaveFile(defaultName);
      if (file == null) {
         return false;
      }
      try {
         Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
         return true;
      } catch (IOException e) {
         showWrappedMessage("Failed to write " + file + ": " + e.getMessage());
         return false;
      }
   }

   public static void copyWithDialog(File source, String defaultName) throws IOException {
      File file = chooseSaveFile(defaultName);
      if (file != null) {
         Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
   }

   /** opens a classpath PDF through a temporary file. */
   public static void openPdf(String resource) {
      if (!Desktop.isDesktopSupported()) {
         showWrappedMessage("Sorry, no viewer to render PDF");
         return;
      }
      try (InputStream in = SlurpUtils.class.getResourceAsStream(resource)) {
         File file = File.createTempFile(new File(resource).getName().replace(".pdf", ""), ".pdf");
         file.deleteOnExit();
         Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
         Desktop.getDesktop().open(file);
      } catch (Exception e) {
         showWrappedMessage("Sorry, unable to render PDF");
      }
   }

   public static void openInBrowser(String url) {
      try {
         Desktop.getDesktop().browse(new URI(url));
      } catch (Exception e) {
         showWrappedMessage("Sorry, unable to open " + url);
      }
   }

   /** the whole stream as UTF-8 text. */
   public static String readString(InputStream in) throws IOException {
      return new String(readBytes(in), StandardCharsets.UTF_8);
   }

   public static byte[] readBytes(InputStream in) throws IOException {
      return in.readAllBytes();
   }

   public static String readFully(Reader reader) throws IOException {
      StringWriter writer = new StringWriter();
      reader.transferTo(writer);
      return writer.toString();
   }

   /** up to max characters. */
   public static String readChunk(Reader reader, int max) throws IOException {
      char[] buffer = new char[max];
      int length = 0, n;
      while (length < max && (n = reader.read(buffer, length, max - length)) > 0) {
         length += n;
      }
      return new String(buffer, 0, length);
   }

   /** the file's text, or null when unreadable. */
   public static String readFileText(String path) {
      try {
         return new String(Files.readAllBytes(Paths.get(path)));
      } catch (Exception e) {
         return null;
      }
   }

   /** a classpath resource as text, or null when missing. */
   public static String readResourceText(String resource) {
      try (InputStream in = SlurpUtils.class.getResourceAsStream(resource)) {
         return readString(in);
      } catch (Exception e) {
         Log.log(LogLevel.WARNING, "Failed to read resource " + resource, e);
         return null;
      }
   }

   public static void copyStream(InputStream in, OutputStream out) throws IOException {
      byte[] buffer = new byte[bufferSize];
      int n;
      while ((n = in.read(buffer)) >= 0) {
         out.write(buffer, 0, n);
      }
   }

   /** deletes the file; quiet leaves a failure unlogged. */
   public static boolean deleteFile(File file, boolean quiet) {
      boolean ok = file.delete();
      if (!ok && !quiet) {
         Log.log(LogLevel.WARNING, "Failed to delete " + file);
      }
      return ok;
   }

   public static boolean deleteRecursively(File file, boolean quiet) {
      boolean ok = true;
      File[] children = file.listFiles();
      if (children != null) {
         for (File child : children) {
            ok &= deleteRecursively(child, quiet);
         }
      }
      return deleteFile(file, quiet) && ok;
   }

   /** the configured compiler, else the JDK's javac, else null. */
   public static String findJavacPath() {
      String path = SettingsStore.getJavaCompiler();
      if (path != null && path.trim().length() > 0) {
         return path.trim();
      }
      File javac = new File(System.getProperty("java.home"), "bin/javac" + (File.separatorChar == '\\' ? ".exe" : ""));
      return javac.exists() ? javac.getPath() : null;
   }

   public static ImageIcon loadIcon(String dir, String name) {
      return loadImage(dir, name + ".png");
   }

   /** enabled false gives a greyed copy. */
   public static ImageIcon loadIcon(String dir, String name, boolean enabled) {
      ImageIcon icon = loadIcon(dir, name);
      return enabled ? icon : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
   }

   public static ImageIcon loadGif(String dir, String name) {
      return loadImage(dir, name + ".gif");
   }

   /** a cached classpath image; a blank placeholder when the file is missing. */
   private static ImageIcon loadImage(String dir, String file) {
      String path = dir + "/" + file;
      synchronized (icons) {
         ImageIcon icon = icons.get(path);
         if (icon == null) {
            URL url = SlurpUtils.class.getClassLoader().getResource(path);
            icons.put(path, icon = url != null ? new ImageIcon(url) : new ImageIcon((Image) new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
         }
         return icon;
      }
   }

   /** the raw bytes of a .png resource (empty when missing). */
   public static byte[] loadPngBytes(String dir, String name) {
      try (InputStream in = SlurpUtils.class.getClassLoader().getResourceAsStream(dir + "/" + name + ".png")) {
         return in == null ? new byte[0] : in.readAllBytes();
      } catch (IOException e) {
         return new byte[0];
      }
   }

   /** re-indents XML; the text is returned unchanged when it does not parse. */
   public static String formatXml(String xml) {
      try {
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
         // The declaration is written by hand, since the transformer puts no line break after it.
         transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         StringWriter writer = new StringWriter();
         transformer.transform(new StreamSource(new StringReader(xml.replaceAll(">\\s+<", "><"))), new StreamResult(writer));
         return (xml.startsWith("<?xml") ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" : "") + writer.toString();
      } catch (Exception e) {
         return xml;
      }
   }

   // ------------------------------------------------------------------ encoding and parsing

   public static String base64Encode(byte[] bytes) {
      return Base64.getEncoder().encodeToString(bytes);
   }

   public static byte[] base64Decode(String text) {
      return Base64.getDecoder().decode(text);
   }

   /** the trimmed number, or -1 on null, blank or bad text. */
   public static long parseLongOrNegative(String text) {
      try {
         return Long.parseLong(text.trim());
      } catch (Exception e) {
         return -1;
      }
   }

   public static int parseIntOrNegative(String text) {
      try {
         return Integer.parseInt(text.trim());
      } catch (Exception e) {
         return -1;
      }
   }

   /** ISO local date-time, as RunDateTime writes it. */
   public static LocalDateTime parseDateTime(String text) {
      return LocalDateTime.parse(text.trim());
   }

   public static LocalDateTime parseDateTimeOrNull(String text) {
      try {
         return parseDateTime(text);
      } catch (DateTimeParseException | NullPointerException e) {
         return null;
      }
   }

   /** rejects a pattern with zone letters outside quotes. */
   public static void checkNoZoneSymbols(String pattern) {
      boolean quoted = false;
      for (char ch : pattern.toCharArray()) {
         if (ch == '\'') {
            quoted = !quoted;
         } else if (!quoted && "VzOXxZ".indexOf(ch) >= 0) {
            throw new IllegalArgumentException("Time zone symbols are not allowed in pattern '" + pattern + "'");
         }
      }
   }

   /** split on ',' and trimmed. */
   public static String[] splitTrimmed(String text) {
      String[] parts = text.split(",");
      for (int i = 0; i < parts.length; i++) {
         parts[i] = parts[i].trim();
      }
      return parts;
   }

   /** the names left of '=' in "a = ?, b = ?". */
   public static String[] parseParamNames(String text) {
      String[] parts = splitTrimmed(text);
      for (int i = 0; i < parts.length; i++) {
         int eq = parts[i].indexOf('=');
         parts[i] = (eq < 0 ? parts[i] : parts[i].substring(0, eq)).trim();
      }
      return parts;
   }

   /** a copy one longer with the value at the end. */
   public static <T> T[] append2(T[] array, T value) {
      T[] result = Arrays.copyOf(array, array.length + 1);
      result[array.length] = value;
      return result;
   }

   public static boolean objectsEqual(Object a, Object b) {
      return a == null ? b == null : a.equals(b);
   }

   public static boolean longEquals(Long a, Long b) {
      return a == null ? b == null : a.equals(b);
   }

   /** base plus the smallest number from 1 not yet in names. */
   public static String nextNumberedName(java.util.List<String> names, String base) {
      int n = 1;
      while (names.contains(base + n)) {
         n++;
      }
      return base + n;
   }

   // ------------------------------------------------------------------ name checks

   public static boolean isNotEmpty(String text) {
      return text != null && text.length() > 0;
   }

   /** only letters, digits, '-' and '_'. */
   public static boolean isKey(String text) {
      return text != null && keyPattern.matcher(text).matches();
   }

   public static boolean isWord(String text) {
      return text != null && keyPattern.matcher(text).matches();
   }

   /** a letter or '_', then letters, digits, '-', '_' or '.'. */
   public static boolean isIdentifier(String text) {
      return text != null && identifierPattern.matcher(text).matches();
   }

   public static boolean isSimpleName(String text) {
      return text != null && identifierPattern.matcher(text).matches();
   }

   /** one or more keys separated by '.'. */
   public static boolean isDottedPath(String text) {
      return text != null && text.matches("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*");
   }

   // ------------------------------------------------------------------ placeholders

   /** the number of $c{name} in the text. */
   public static int countPlaceholders(String constName, String text) {
      if (text == null) {
         return 0;
      }
      String ref = "$c{" + constName + "}";
      int count = 0;
      for (int i = text.indexOf(ref); i >= 0; i = text.indexOf(ref, i + ref.length())) {
         count++;
      }
      return count;
   }

   /** renames $c{oldName} to $c{newName}. */
   public static String replacePlaceholder(String text, String oldName, String newName) {
      return text.replace("$c{" + oldName + "}", "$c{" + newName + "}");
   }

   /** whether every $f{name} names a field of the container. */
   public static boolean fieldRefsValid(String text, SlpFieldContainer c) {
      Matcher m = fieldRefPattern.matcher(text == null ? "" : text);
      while (m.find()) {
         if (c == null || c.getFieldByPath(m.group(1)) == null) {
            return false;
         }
      }
      return true;
   }

   /**
    * whether every $f{name} names a field: "List/path" one of the "List" container's, "[element]"
    * the value of a simple list, any other an input field.
    */
   public static boolean listRefsValid(String text, SlpFieldContainer c) {
      Matcher m = fieldRefPattern.matcher(text == null ? "" : text);
      while (m.find()) {
         String name = m.group(1);
         SlpField list = c == null ? null : c.getField("List");
         boolean ok;
         if (name.startsWith("List/")) {
            ok = list != null && list.isContainerField() && ((SlpFieldContainer) list).getFieldByPath(name.substring(5)) != null;
         } else if (name.equals("[element]")) {
            ok = list != null && !list.isContainerField();
         } else {
            ok = c != null && c.getFieldByPath(name) != null;
         }
         if (!ok) {
            return false;
         }
      }
      return true;
   }

   /** an error naming the first {p} of the REST path that is not an input field, else null. */
   public static String validateInputs(String restPath, java.util.List<String> fieldNames) {
      Matcher m = placeholderPattern.matcher(restPath);
      while (m.find()) {
         if (!fieldNames.contains(m.group(1))) {
            return "Rest path parameter '" + m.group(1) + "' is not an input field of the service";
         }
      }
      return null;
   }

   // ------------------------------------------------------------------ field types

   /** TEXT to CONTAINER. */
   public static FieldType[] allButLastType() {
      return Arrays.copyOf(FieldType.values(), FieldType.values().length - 1);
   }

   /** TEXT to BINARY. */
   public static FieldType[] allButLastTwoTypes() {
      return Arrays.copyOf(FieldType.values(), FieldType.values().length - 2);
   }
}

package com.ralvano.support;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Handles all logging.
 */
public final class Log {

   /** the logger. */
   private static Logger logger = Logger.getLogger("global");

   /** the Log level in effect. */
   private static LogLevel level = LogLevel.OFF;

   /** optionally include stack traces. */
   private static boolean logStackTraces = false;

   private static Handler handler;

   /** gets the level. */
   public static LogLevel getLevel() {
      return level;
   }

   /** checks whether the level is active. */
   public static boolean isLoggable(LogLevel level) {
      // A message is logged when the configured level's ordinal is at least the message level's
      // ordinal.
      return Log.level.ordinal() >= level.ordinal();
   }

   /** inits the logging system from the settings. */
   public static void init() {

      int logLev = SettingsStore.getLogLevel();
      try {
         // fromOrdinal throws for an unknown number, and CUSTOM is used instead. On the first
         // init, level is still OFF, so this warning is not written.
         level = LogLevel.fromOrdinal(logLev);
      } catch (Exception e) {
         Log.log(LogLevel.WARNING, "Invalid log level " + logLev + ", defaulting to 3 (" + LogLevel.CUSTOM + ")");
         level = LogLevel.CUSTOM;
      }

      /** initialise the system. */
      if (level != LogLevel.OFF) {

         /** whether to write stack traces. */
         logStackTraces = SettingsStore.isLogStackTraces();

         // Keeps records from also reaching the root logger's handlers.
         logger.setUseParentHandlers(false); // we want our own handler
         logger.setLevel(level.getLevel());
         // The handler exists only when the level is not OFF. flush, log and closeHandler check
         // the same condition before using it.
         logger.addHandler(handler = createHandler());
      }
   }

   /** creates a handler for Slurp. */
   private static Handler createHandler() {
      String logTo = SettingsStore.getLogTo();
      Handler h;
      LogFormatter logFormatter = new LogFormatter();

      // logTo is "stderr", "stdout" or a directory path. A path naming an existing file, or one
      // mkdirs can't create, falls back to stderr.
      if (logTo.equals("stderr")) {
         h = new StreamHandler(System.err, logFormatter);
      } else if (logTo.equals("stdout")) {
         h = new StreamHandler(System.out, logFormatter);
      } else {
         File logFile = new File(logTo);

         // check if it exists and is a directory, or can be created
         boolean ok = true;
         if (logFile.exists()) {
            if (logFile.isDirectory()) {
               ok = true;
            } else {
               ok = false;
            }
         } else {
            if (! logFile.mkdirs()) {
               ok = false;
            }
         }

         // if not, fall back to stderr
         if (! ok) {
            System.err.println("Logging to stderr as logging destination '" + logTo + "' is not usable");
            h = new StreamHandler(System.err, logFormatter);
         } else {
            // log to 100 files of 10 megs each
            try {
               // %g is the generation number 0..99. Each file holds up to 10 * 1024 * 1024 =
               // 10485760 bytes, and existing files are appended to.
               h = new FileHandler(logTo + "/slurpLog-%g.txt", 10 * 1024 * 1024, 100, true);
               h.setFormatter(logFormatter);
            } catch (Exception e) {
               System.err.println("Logging to stderr as logging destination '" + logTo + "' is not writeable");
               h = new StreamHandler(System.err, logFormatter);
            }
         }
      }

      // The handler filters at the same level as the logger.
      h.setLevel(level.getLevel());
      return h;
   }

   /** closes the handler. */
   public static void closeHandler() {
      if (level != LogLevel.OFF && handler != null) {
         handler.flush();
         // Stream handlers on stderr or stdout are only flushed, since closing them would close
         // those process streams.
         if (handler instanceof FileHandler) {
            handler.close();
         }
         logger.removeHandler(handler);
         handler = null;
      }
   }

   /** reinitialize the logging handler - when the log destination changes. */
   public static void reset() {
      closeHandler();
      // LogManager reset removes and closes the handlers of all loggers before init installs a new
      // one.
      LogManager.getLogManager().reset();
      init();
   }

   /** flushes the handler. */
   public static void flush() {
      if (level != LogLevel.OFF && handler != null) {
         handler.flush();
      }
   }

   /** logs a message at a certain level. */
   public static void log(LogLevel lev, String message, Throwable...args) {
      if (level != LogLevel.OFF) {
         Level javaLevel = lev.getLevel();
         // A throwable is attached only when stack traces are enabled and the first one is
         // non-null; any others are ignored.
         if (logStackTraces && args.length > 0 && args[0] != null) {
            logger.log(javaLevel, message, args[0]);
         } else {
            logger.log(javaLevel, message);
         }

         // write severe and warning messages out immediately
         if (lev.isSevereOrWarning() && handler != null) {
            // Severe and warning records are flushed at once, so they are written even if the
            // process stops right after.
            handler.flush();
         }
      }
   }
}

package com.ralvano.support;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a log record as one line, "yyyy-MM-dd HH:mm:ss.SSS LEVEL message", followed by the
 * stack trace when the record has one.
 */
final class LogFormatter extends Formatter {

   /** the time stamp format. */
   private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

   @Override
   public synchronized String format(LogRecord record) {
      StringBuilder sb = new StringBuilder();
      sb.append(timeFormat.format(new Date(record.getMillis())));
      sb.append(' ').append(record.getLevel().getName());
      sb.append(' ').append(formatMessage(record));
      sb.append(System.lineSeparator());
      if (record.getThrown() != null) {
         StringWriter sw = new StringWriter();
         record.getThrown().printStackTrace(new PrintWriter(sw));
         sb.append(sw);
      }
      return sb.toString();
   }
}

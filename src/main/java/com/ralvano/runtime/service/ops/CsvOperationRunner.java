/*
 * Converts between CSV text and RunData rows, in a direction chosen by the operation type. As a
 * parser it reads CSV from the component runner's input stream, or from the "Csv" element when
 * there is no stream. It checks each record against the data fields of the output container, then
 * either enqueues each row on a projecting queue or collects the rows into a list that is set on
 * the output. Otherwise it prints rows from the "Inputs" element or from a streaming queue, into a
 * piped output stream or into a string. Both directions start from the format built from the
 * optional "Flavour" element.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.ProjectingRunQueue;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OperationType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

/**
 * {@code CsvOperationRunner} reads CSV text into {@link RunData} containers and writes {@link RunData} containers to
 * a CSV element.
 *
 */

public final class CsvOperationRunner extends OperationHandler
{
   /**
    * Held with its specific type so the parser/generator choice and the output container are
    * reachable without casts.
    */
   private SlpCsvOperation operation;

   public CsvOperationRunner (SlpCsvOperation operation)
   {
      super (operation);
      this.operation = operation;
   }


   @Override
   public final void execute (RunData input, RunData output) throws Exception
   {
      // CSVFormat is immutable, so every withX call below returns a new format that must be
      // assigned back to take effect.
      CSVFormat format = buildFormat (input);

      if (operation.getOperationType() == OperationType.PARSER)
      {
         RunText fieldSeparator = (RunText) input.getElement ("FieldSeparator");
         RunBoolean containsHeadings = (RunBoolean) input.getElement ("ContainsRowHeadings");

         // A separator of any length other than one is ignored, so "||" keeps the flavour's
         // delimiter (a comma for DEFAULT).
         if (fieldSeparator != null && fieldSeparator.getValue().length() == 1)
         {
            format = format.withDelimiter (fieldSeparator.getValue().charAt (0));
         }

         // rows by default contain headings
         if (containsHeadings == null || containsHeadings.getValue() == true)
         {
            // With this setting the parser takes the first record as the header, so that record is
            // never returned as a row and never checked against the field count.
            format = format.withFirstRecordAsHeader ();
         }

         List <SlpField> outputFields = operation.getOutputContainer().getFields();
         // Only the first field of the output container is read, and it must be a container; its
         // data fields give the columns in CSV order.
         SlpFieldContainer outputContainer = (SlpFieldContainer) outputFields.get (0);
         List <SlpDataField> dataFields = outputContainer.getDataFields();
         int fieldCount = dataFields.size ();
         // A 1-based count of data records, used only in error messages.
         int rowCount = 1;

         ProjectingRunQueue projectingQueue = getComponentRunner().openOutputContainers();
         // Exactly one sink is in use: when a queue is open the rows are streamed to it and no
         // list is built.
         RunDataList dataContainer = (projectingQueue == null) ? new RunDataList () : null;
         CSVParser csvParser = null;
         InputStream inputStream = null;
         try
         {
            // A stream from the runner takes priority, and in that case the "Csv" element is not
            // read.
            if ((inputStream = getComponentRunner().getInputStream()) != null)
            {
               csvParser = CSVParser.parse (new InputStreamReader (inputStream), format);
            }

            else
            {
               csvParser = CSVParser.parse (getElementText (input, "Csv"), format);
            }

            for (CSVRecord csvRecord : csvParser)
            {
               // This check also keeps values.next() below from running out. For example, with 3
               // fields expected, the record "a,b" stops the run with "Field mismatch at row 1:
               // expecting 3 fields, got 2".
               if (csvRecord.size () != fieldCount)
               {
                  throw new Exception ("Field mismatch at row " + rowCount +
                     ": expecting " + fieldCount + " fields, got " + csvRecord.size ());
               }

               int fieldCounter = 1;
               RunData rowData = new RunData ();
               Iterator<String> values = csvRecord.iterator();
               for (SlpDataField field : dataFields)
               {
                  FieldType fieldType = field.getType();
                  String fieldValue = values.next();
                  RunElement dataField;

                  // TEXT values are stored verbatim, including the empty string, so a blank text
                  // column still sets an element.
                  if (fieldType == FieldType.TEXT)
                  {
                     rowData.setElement (field.getName(), new RunText (fieldValue));
                  }

                  else if (fieldValue.length() == 0)
                  {  // blank data value; not an error if field is optional
                     // A blank optional non-text value leaves its name unset on the row instead of
                     // storing an empty element.
                     if (field.isRequired())
                     {
                        throw new Exception ("Data mismatch at row " + rowCount + ", column " + fieldCounter + ": field '" +
                           field.getName() + "' is required but not set");
                     }
                  }

                  else if ((dataField = RunElement.newElement (fieldType, false)).addValueFromString (fieldValue))
                  {
                     // Reached only when addValueFromString reports that the string was decoded
                     // into the new element.
                     rowData.setElement (field.getName(), dataField);
                  }

                  // can't decode the data
                  else
                  {
                     throw new Exception ("Data mismatch at row " + rowCount + ", column " + fieldCounter + ": unable to populate " +
                        fieldType + " with '" + fieldValue+ "'");
                  }

                  // A 1-based column index for the error messages above.
                  ++fieldCounter;
               }

               if (projectingQueue != null)
               {
                  projectingQueue.enqueue (rowData);
               }
               else dataContainer.addContainer (rowData);

               ++rowCount;
            }

            if (projectingQueue != null)
            {
               // Enqueued only after every row has been enqueued, so it arrives last; it is not
               // sent when a row throws.
               projectingQueue.enqueue (RunData.fieldTypeMap());
            }
         }

         catch (InterruptedIOException iioe)
         {
            // Thread interruption surfaces as InterruptedException rather than as an I/O error;
            // the original exception is dropped.
            throw new InterruptedException ();
         }

         finally
         {
            if (csvParser != null)
            {
               // Close failures are swallowed so they cannot replace an exception already thrown
               // from the try block.
               try {  csvParser.close ();  } catch (IOException ioe) {}
            }

            if (inputStream != null)
            {
               // Closed on its own as well, which covers a failure in CSVParser.parse before any
               // parser existed.
               try {  inputStream.close ();  } catch (IOException ioe) {}
            }
         }

         // no data container when rows are projected to the queue
         if (dataContainer != null)
         {
            output.setElement (outputContainer.getName(), dataContainer);
         }

         // The last argument tells writeOutput whether the rows went to the queue rather than into
         // the output container.
         output.writeOutput (operation, operation.getOutput(), "Output", projectingQueue != null);
      }


      // this operation is a csv generator
      else
      {
         RunText fieldSeparator = (RunText) input.getElement ("FieldSeparator");
         RunText recordSeparator = (RunText) input.getElement ("RecordSeparator");
         RunTextList headings = (RunTextList) input.getElement ("Headings");

         // The generator takes its separators and optional headings from the input and writes the
         // result itself.
         writeCsv (format, fieldSeparator, recordSeparator, headings, input, output);
      }
   }


   /**
    * Maps the optional "Flavour" text to a predefined CSVFormat by exact constant name, such as
    * "EXCEL" or "RFC4180", and uses DEFAULT when it is absent. Any other name fails with a message
    * listing the accepted names.
    */
   private static CSVFormat buildFormat (RunData rd) throws Exception
   {
      RunElement flavour = rd.getElement ("Flavour");
      if (flavour == null)
      {
         return CSVFormat.DEFAULT;
      }

      String flavourStr = ((RunText) flavour).getValue();
      try
      {
         return CSVFormat.valueOf (flavourStr);
      }

      catch (IllegalArgumentException iae)
      {
         throw new Exception ("Invalid CSV flavour '" + flavourStr + "'. Valid values: " +
            Arrays.asList (CSVFormat.Predefined.values()));
      }
   }


   /**
    * Inputs come in two shapes. A list container field called "Inputs" gives one column per data
    * field; otherwise a single "Inputs" data field holding a list is written one value per record
    * under the heading "Element".
    */
   private void writeCsv (CSVFormat format, RunText fieldSeparator, RunText recordSeparator, RunTextList headings,
                          RunData input, RunData output)
      throws Exception
   {
      SlpFieldContainer inputs = operation.getInputContainer().findListContainerField ("Inputs");
      List <SlpDataField> dataFields = null;
      if (inputs != null)
      {
         dataFields = inputs.getDataFields ();
      }
      else
      {
         dataFields = new ArrayList<> ();
         dataFields.add (operation.getInputContainer().getDataField ("Inputs"));
      }

      int fieldCount = dataFields.size();
      String[] headingsArray = (headings != null) ? headings.getValues() : null;
      // An empty headings list is accepted and suppresses the heading row. A non-empty one must
      // match the field count, so 3 fields with 2 headings throws.
      if (headingsArray != null && headingsArray.length != 0 && fieldCount != headingsArray.length)
      {
         throw new Exception ("CSV headings mismatch, " + fieldCount + " fields but " + headingsArray.length + " headings");
      }

      if (fieldSeparator != null && fieldSeparator.getValue().length() == 1)
      {
         format = format.withDelimiter (fieldSeparator.getValue().charAt (0));
      }
      if (recordSeparator != null)
      {
         // Unlike the field separator, the record separator may be any string.
         format = format.withRecordSeparator (recordSeparator.getValue());
      }

      StringBuilder csv = null;
      CSVPrinter csvPrinter = null;
      // With a piped stream the output goes straight to its reader; without one the text is built
      // in a StringBuilder and stored as "Csv" at the end.
      PipedOutputStream outputStream = getComponentRunner().openPipedOutput();
      try
      {
         if (outputStream != null)
         {
            csvPrinter = new CSVPrinter (new OutputStreamWriter (outputStream), format);
         }
         else csvPrinter = new CSVPrinter (csv = new StringBuilder(), format);

         // Heading precedence: the given headings, then the field names of the inputs container,
         // then a single "Element" heading.
         if (headingsArray != null)
         {
            if (headingsArray.length > 0)
            {
               for (String heading : headingsArray)
               {
                  csvPrinter.print (heading);
               }
               csvPrinter.println ();
            }
         }

         else if (inputs != null)
         {
            for (SlpField field : inputs.getFields ())
            {
               csvPrinter.print (field.getName ());
            }
            csvPrinter.println ();
         }

         else
         {
            csvPrinter.print ("Element");
            csvPrinter.println ();
         }

         if (inputs == null)
         {
            // The single-column case: the element must be a list, and each value becomes a
            // one-cell record.
            RunListElement list = (RunListElement) input.getElement ("Inputs");

            for (Object value : list.getValues ())
            {
               csvPrinter.print (value);
               csvPrinter.println ();
            }
         }

         // rows come from the input list, or from the output queue when projecting
         else
         {
            // When the runner has streaming containers, rows are taken from that queue instead of
            // from the "Inputs" list.
            ProjectingRunQueue projectingQueue = getComponentRunner().getStreamingContainers();
            if (projectingQueue == null)
            {
               for (RunData row : ((RunDataList) input.getElement ("Inputs")).getValues ())
               {
                  if (row != null)
                  {
                     for (SlpDataField dataField : dataFields)
                     {
                        RunElement element = row.getElement (dataField.getName ());
                        if (element == null)
                        {
                           // A missing element still fills its cell, empty unless the format sets
                           // a null string, so the columns stay aligned.
                           csvPrinter.print (null);
                        }

                        else
                        {
                           if (dataField.isList())
                           {
                              // A list field becomes one cell holding the list's string form.
                              csvPrinter.print (((RunListElement) element).getValuesAsList ());
                           }

                           else
                           {
                              csvPrinter.print (((RunNonListElement) element).getValue());
                           }
                        }
                     }
                  }   // can be a row present but empty

                  // Runs even for a null row, so every entry in the list yields exactly one
                  // record.
                  csvPrinter.println ();
               }
            }

            else
            {
               RunData rd;
               // The loop blocks on the output queue until an entry whose runTypeMap() is true
               // ends the rows; a null entry (output marker) prints an empty record.
               while ((rd = projectingQueue.takeProjected()) == null || ! rd.runTypeMap())
               {
                  // not output; write our row
                  if (rd != null)
                  {
                     // Cells are printed in data-field order by name, in the same way as in the
                     // list branch above.
                     for (SlpDataField dataField : dataFields)
                     {
                        RunElement element = rd.getElement (dataField.getName ());
                        if (element == null)
                        {
                           csvPrinter.print (null);
                        }

                        else
                        {
                           if (dataField.isList())
                           {
                              csvPrinter.print (((RunListElement) element).getValuesAsList ());
                           }

                           else
                           {
                              csvPrinter.print (((RunNonListElement) element).getValue());
                           }
                        }
                     }
                  }   // can be a row present but empty

                  // Each entry taken from the queue before the ending entry produces one record,
                  // empty or not.
                  csvPrinter.println ();
               }
            }
         }

         // Flushed inside the try block so that write errors reach the IOException handler rather
         // than being swallowed by the close in the finally block.
         csvPrinter.flush ();
      }

      catch (InterruptedIOException iioe)
      {
         throw new InterruptedException ();
      }

      catch (IOException ioe)
      {
         // Any other I/O failure is wrapped with a message, and the cause is kept.
         throw new Exception ("Exception generating CSV", ioe);
      }

      finally
      {
         if (csvPrinter != null)
         {
            // Closing the printer also closes the writer it wraps.
            try {  csvPrinter.close ();  } catch (IOException ioe) {}
         }

         if (outputStream != null)
         {
            // Closing the piped stream lets its reader see the end of the data.
            try {  outputStream.close (); } catch (IOException ioe) {}
         }
      }

      // no output stream, so set the string element
      if (outputStream == null)
      {
         // Here csv is non-null, because the absence of a stream meant the StringBuilder branch
         // was taken.
         output.setElement ("Csv", new RunText (csv.toString ()));
      }
   }
}

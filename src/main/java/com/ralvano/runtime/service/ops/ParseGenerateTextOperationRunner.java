package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Implement the <emphasis>ParseGenerateTextOperation</emphasis> service operation.
 * <p>
 */
public final class ParseGenerateTextOperationRunner extends OperationHandler {
  private SlpParseGenerateTextOperation operation;
// ================================ CONSTRUCTOR: ParseGenerateTextOperationRunner
  public ParseGenerateTextOperationRunner(SlpParseGenerateTextOperation operation) {
    super(operation);
    this.operation = operation;
  }
// ============================================ METHOD: execute
  public final void execute(RunData input, RunData output) throws Exception {
    // ---------------------------------------------- PARSING OPERATION
    if (operation.getOperationType() == ParseOrGenTextType.PARSE_TEXT) {
      final TextPattern tpat = new TextPattern(operation, input);
      final List groupNames = tpat.getGroupNames();
      final Pattern pattern = tpat.getRegex();
      // get the input text
      final String text = ((RunText)input.getElement("Text")).getValue();
      // do parsing for repeating elements
      if (operation.isParseRepeats()) {
        final RunDataList joutList  = new RunDataList();
        final Matcher     matcher   = pattern.matcher(text);
        // Each find resumes after the previous match. When nothing matches, an empty list is still
        // stored as "Matching".
        while(matcher.find()) {
          final RunData arrayEl = new RunData();
          for(int i = 0; i < groupNames.size(); i++)
            arrayEl.setElement((String)groupNames.get(i), new RunText(matcher.group(i+1)));
          joutList.addContainer(arrayEl);
        }
        output.setElement("Matching", joutList);
      }
      // parse once
      else {
        final Matcher matcher = pattern.matcher(text);
        // match found?
        if(matcher.find()) {
          final RunData matchContainer = new RunData();
          for(int i = 0; i < groupNames.size(); i++)
            matchContainer.setElement((String)groupNames.get(i), new RunText(matcher.group(i+1)));
          output.setElement("Matching", matchContainer);
        }
      }
    }
    // ---------------------------------------------- GENERATING OPERATION
    else {
      StringBuilder builder = new StringBuilder();
      String        format  = ((RunText)input.getElement("Format")).getValue();
      // generate from list in one string
      if (operation.getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST) {
        final String separator = ((RunText)input.getElement("Separator")).getValue();
        final RunListElement el = (RunListElement)input.getElement("List");
        // process list of containers
        if (el.getDataType() == RunDataType.CONTAINER_LIST) {
          final RunData[] containers = input.getContainerList("List").getValues();
          for(int i = 0; i < containers.length; ++i) {
            expandTemplate(input, containers[i], operation.getInputContainer().findListContainerField("List"), format, builder);
            // A separator goes only between items: one item gives no separator, and an empty list
            // gives empty text.
            if (i < containers.length-1)
              builder.append(separator);
          }
        }
        // process other list objects
        else {
          final Object[] values = el.getValues();
          for(int i = 0; i < values.length; ++i) {
            expandTemplate(input, values[i], format, builder);
            if (i < values.length-1)
              builder.append(separator);
          }
        }
      }
      // generate once
      else
        builder.append(substitutePlaceholders(input, format));
      // store result in output
      output.setElement("Text", new RunText(builder.toString()));
    }
  }
// ======================================================= expandTemplate
  /** Expand the format for one container of a list.
   * <li>Replaces placeholders in the given string.
   * <li>Resolves 'List/' fields in the list container.
   * @param data      input datacontainer
   * @param work      list container
   * @param list      schema of the list container
   * @param format    format with placeholders
   * @param buffer    output buffer
   */
  private void expandTemplate(final RunData data, final RunData work, final SlpFieldContainer list, String format, StringBuilder buffer) throws Exception {
    boolean goOn;
    do {
      final Matcher m = PLACEHOLDER_PATTERN.matcher(format);
      // match found?
      if (m.find() && (m.groupCount() == 2)) {
        // copy text before placeholder
        buffer.append(format.substring(0, m.start(1)-1));
        // get elements
        final String type = m.group(1);
        final String id   = m.group(2);
        // A placeholder type other than f, c, p or r adds nothing, so the placeholder simply
        // disappears from the result.
        if (type.equals("f")) {
          // List-Element?
          if (id.startsWith("List/")) {
            // The path after "List/" is resolved against the current list container, using the
            // schema of the list field.
            String path = id.substring("List/".length());
            final RunElement le = work.resolveElement(0L, list, path);
            // An unresolved list path adds nothing instead of failing.
            buffer.append((le == null) ? "" : le.toString());
          }
          else buffer.append(getElementText(data, id));
        }
        else if (type.equals("c"))
          buffer.append(getConstant(id));
        else if (type.equals("p"))
          buffer.append(getSystemProperty(id));
        else if (type.equals("r"))
          buffer.append(resolveVariable(id));
        // continue processing
        format = format.substring(m.end(2)+1);
        goOn   = true;
      }
      // no placeholder
      else
        goOn = false;
    } while(goOn);
    // copy residual text
    buffer.append(format);
  }
// ======================================================= expandTemplate
  /** Expand the format for one element of a list.
   * <li>Replaces placeholders in the given string.
   * <li>'[element]' is replaced by the list element.
   * @param data      input datacontainer
   * @param work      list element
   * @param format    format with placeholders
   * @param buffer    output buffer
   */
  private void expandTemplate(final RunData data, final Object work, String format, StringBuilder buffer) throws Exception {
    boolean goOn;
    do {
      final Matcher m = PLACEHOLDER_PATTERN.matcher(format);
      // match found?
      if (m.find() && (m.groupCount() == 2)) {
        // copy text before placeholder
        buffer.append(format.substring(0, m.start(1)-1));
        // get elements
        final String type = m.group(1);
        final String id   = m.group(2);
        if (type.equals("f")) {
          if (id.equals("[element]")) {
            // "[element]" stands for the list value itself, written with toString.
            buffer.append(work.toString());
          }
          else buffer.append(getElementText(data, id));
        } else if (type.equals("c")) {
          buffer.append(getConstant(id));
        }
        else if (type.equals("p"))
          buffer.append(getSystemProperty(id));
        else if (type.equals("r"))
          buffer.append(resolveVariable(id));
        // continue processing
        format = format.substring(m.end(2)+1);
        goOn   = true;
      }
      // no placeholder
      else
        goOn = false;
    } while(goOn);
    // copy residual text
    buffer.append(format);
  }
}

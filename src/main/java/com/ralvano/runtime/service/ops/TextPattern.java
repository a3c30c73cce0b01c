package com.ralvano.runtime.service.ops;

import com.ralvano.app.schemadialog.TextParseDialog;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Convert text pattern to RegExp.
 */
final class TextPattern {
  /* LOCAL STATE DATA */
  private Pattern      regex;
  private List<String> groupNames = new ArrayList<>();



  /** Constructor:
   * @param spgto     parse operation
   * @param data      input data holding the pattern
   */
  public TextPattern(final SlpParseGenerateTextOperation spgto, final RunData data) throws Exception {
    final String pattern = ((RunText)data.getElement("Pattern")).getValue();
    // ------------------------------------------------------- user RegExp
    if (spgto.isParseRegexp()) {
      // interpret input as RegExp
      try {
        regex = Pattern.compile(pattern);
      } catch (PatternSyntaxException x) {
        throw new Exception("Invalid regular expression: " + x);
      }
      // generate group names
      final Matcher m = regex.matcher("");
      final int     n = m.groupCount();
      for(int i = 1; i <= n; i++) {
        groupNames.add("Group" + i);
      }
    }
    // -------------------------------------------- field notation
    else {
      boolean goOn   = true;
      String  format = pattern;
      final StringBuilder regExp = new StringBuilder();
      do {
        final Matcher m = TextParseDialog.FIELD_PATTERN.matcher(format);
        // field found?
        if (m.find()) {
          // parse field name and width
          String name  = m.group(1);
          int width = 0;
          final int p = name.indexOf(':');
          if (p >= 0) {
            try {
              // A name such as "id:5" makes width 5, which gives "(.{5})". Without a ':' suffix
              // the field is "(.+)", which is greedy.
              width = Integer.parseInt(name.substring(p+1));
            }
            catch(NumberFormatException x) {
              throw new Exception("Invalid pattern: If specified, field width must be an integer");
            }
            name = name.substring(0,p);
          }
          // The name is stored in capture order, so group i+1 belongs to name i.
          groupNames.add(name);
          final String ccf = (width == 0) ? "(.+)" :  "(.{" + width + "})";
          // Literal text between fields is quoted with \Q..\E so its regex metacharacters match
          // literally. The slice drops a three-character field opener, and the next pass skips one
          // closing character.
          regExp.append("\\Q" + format.substring(0, m.start(1)-3) + "\\E" + ccf);
          // continue to process text
          format = format.substring(m.end(1)+1);
        }
        // just copy text
        else {
          regExp.append("\\Q" + format + "\\E");
          goOn = false;
        }
      } while(goOn);
      regex = Pattern.compile(regExp.toString());
    }
  }



  /** Get the generated RegExp.
   * @return regular expression, is never 'null'
   */
  public final Pattern getRegex()
  {
    return regex;
  }



  /** Get the generated or scanned group names.
   * @return group name without dollar
   */
  public final List<String> getGroupNames()
  {
    return groupNames;
  }
}

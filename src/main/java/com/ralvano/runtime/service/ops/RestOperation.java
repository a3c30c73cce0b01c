/*
 * Sends one HTTP request built from the input run data and maps the reply into the output. Plain
 * mode takes the Url element plus UrlParameters or QueryParameters. OpenApi mode is chosen when
 * the schema has an OpenApi URL, and it fills the Server and Path templates and adds query, header
 * and cookie parameters in schema order. execute stores its input in the data field, and the
 * helpers collectUrlParameters, collectParameters and fillPlaceholders read that field, so they
 * only work once execute has set it. The response goes to a piped output when the component runner
 * offers one; otherwise it lands in Body and, in OpenApi mode, in a ResponseNNN or ResponseDefault
 * container.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.OperationStreamResolver;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Implementation of RESTful service requests, plain or OpenApi based.
 * <p>
 */
public final class RestOperation extends OperationHandler {
  /**
   * Group 1 is the non-empty text between braces, with no closing brace inside it. For
   * "/users/{id}", group 1 is "id", and start(1)-1 is the index of the opening brace.
   */
  private static Pattern placeholderPattern = Pattern.compile("\\{([^\\}]+)\\}");
  private SlpRsOperation operation;
  /**
   * Fixed once in the constructor, this flag selects how the URL, parameters, request body and
   * result container are built.
   */
  private boolean   usesOpenApi;
  /**
   * Holds the input of the current execute call, so the parameter helpers can read it without
   * taking it as an argument.
   */
  private RunData   data;
// ========================================================= CONSTRUCTOR: 
  public RestOperation(SlpRsOperation operation) {
    super(operation);
    this.operation = operation;
    usesOpenApi = (operation.getOpenApiUrl() != null);
  }
// ========================================================== EXECUTE METHOD
  public final void execute(RunData input, RunData output) throws Exception {
    // Must be assigned before the URL is built, because fillPlaceholders and collectParameters
    // read this field.
    this.data        = input;
    // build url
    final StringBuilder surl = new StringBuilder(
        !usesOpenApi ?
            ((RunText)input.getElement("Url")).getValue()
            :
            fillPlaceholders(((RunText)input.getElement("Server")).getValue(), "ServerVariables") +
            fillPlaceholders(((RunText)input.getElement("Path")).getValue(),   "PathParameters"));
    // In OpenApi mode, query values come from the schema-declared QueryParameters container.
    // Otherwise they come from the list-based UrlParameters or QueryParameters.
    final List list = usesOpenApi ? collectParameters("QueryParameters", true) : collectUrlParameters();
    int count = 0;
    // The first pair is preceded by '?' and each later pair by '&'. For example, pairs (a,1) and
    // (b,x y) append "?a=1&b=" plus the encoded "x y", with both name and value URL-encoded.
    for(Iterator i = list.iterator(); i.hasNext(); ++count) {
      NameValuePair parm = (NameValuePair)i.next();
      if (count == 0)
        surl.append('?');
      else if (count > 0)
        surl.append('&');
      surl.append(ServerTools.urlEncode(parm.name) + "=" + ServerTools.urlEncode(parm.value));
    }
    final String            urlString = surl.toString();
    URL                     url       = null;
    HttpURLConnection       con       = null;
    OutputStream            stream    = null;
    InputStream             postBody  = null;
    InputStream             response  = null;
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - try/finally
    try {
      // Parsing through URI rejects a malformed address with an exception, which the outer catch
      // wraps together with the URL.
      url = new URI(urlString).toURL();
      con = (HttpURLConnection)url.openConnection();
      // set request method
      RunText reMet = (RunText)input.getElement("Method");
      if (reMet == null)
        throw new Exception("No restful method specified");
      // A method such as "post" becomes "POST". HttpURLConnection throws ProtocolException for a
      // method outside its fixed set.
      con.setRequestMethod(reMet.getValue().toUpperCase());
      // --------------------------------------- check for streaming body
      postBody = getComponentRunner().getInputStream();
      // ----------------------------------- get fixed body
      String textBody   = null;
      byte[] binaryBody = null;
      // A streaming body from the component runner takes precedence, and the body elements are
      // then not read at all.
      if (postBody == null) {
        // JsonBody, XmlBody, TextBody and BinaryBody are checked in that order. The first one
        // present sets the Content-Type and becomes the body, and any later ones are ignored.
        if (usesOpenApi) {
          // JSON input
          RunElement json = this.data.getElement("JsonBody");
          if (json != null) {
            con.setRequestProperty("Content-Type", "application/json");
            ByteArrayOutputStream bstream = new ByteArrayOutputStream();
            RunData.writeJson(null, bstream, (RunData)json, operation.getInput().findNonListContainerField("JsonBody"), false);
            // The bytes are turned back into a string with the platform default charset, and the
            // same charset is used again when the body is written.
            textBody = bstream.toString();
          } // XML input
          else {
            RunElement xml = this.data.getElement("XmlBody");
            if (xml != null) {
              con.setRequestProperty("Content-Type", "application/xml");
              ByteArrayOutputStream bstream = new ByteArrayOutputStream();
              RunData.writeXml(null, bstream, (RunData)xml, operation.getInput().findNonListContainerField("XmlBody"), false, true, NamespaceRegistry.DEFAULT);
              textBody = bstream.toString();
            } // TEXT input
            else {
              RunElement text = this.data.getElement("TextBody");
              if (text != null) {
                con.setRequestProperty("Content-Type", "text/plain");
                textBody = ((RunText)text).getValue();
              } // BINARY input
              else {
                RunElement binary = this.data.getElement("BinaryBody");
                if (binary != null) {
                  con.setRequestProperty("Content-Type", "application/octet-stream");
                  // The binary body is sent as Base64 text under the octet-stream type, not as raw
                  // bytes.
                  textBody = SlurpUtils.base64Encode(((RunBinary)binary).getValue());
                } // No body:
                else
                  textBody = "";
              }
            }
          }
        }
        else {
          // In plain mode, the schema type of the Body field decides the body. BINARY sends raw
          // bytes, and any other type sends the element's text.
          switch(operation.getInput().getField("Body").getType()) {
            case BINARY :
              RunBinary s = (RunBinary)this.data.getElement("Body");
              if (s != null)
                binaryBody = s.getValue();
              break;
            default :
              RunText text = (RunText)this.data.getElement("Body");
              if (text != null)
                textBody = text.getValue();
              break;
          }
        }
        // An empty text or a zero-length byte array counts as no body, so output is not enabled
        // and nothing is written.
        if ((textBody != null) && (textBody.length() == 0))
          textBody = null;
        if ((binaryBody != null) && (binaryBody.length == 0))
          binaryBody = null;
      }
      // HttpURLConnection only allows getOutputStream after setDoOutput(true), so the flag is set
      // exactly when one of the three body sources exists.
      if ((postBody != null) || (textBody != null) || (binaryBody != null))
        con.setDoOutput(true);
      // General headers are applied first. setRequestProperty replaces a value, so an OpenApi
      // header parameter with the same name overrides them.
      applyRequestHeaders(input, con, false);
      if (usesOpenApi) {
        for(Iterator h = collectParameters("HeaderParameters", true).iterator(); h.hasNext();) {
          NameValuePair p = (NameValuePair)h.next();
          con.setRequestProperty(p.name, p.value);
        }
        final StringBuilder cookies = new StringBuilder();
        for(Iterator h = collectParameters("CookieParameters", true).iterator(); h.hasNext();) {
          NameValuePair p = (NameValuePair)h.next();
          // All cookies go in one Cookie request header, joined with "; ".
          cookies.append(cookies.length() == 0 ? "" : "; ").append(p.name + "=" + p.value);
        }
        // The Cookie header is only sent when at least one cookie parameter has a value.
        if (cookies.length() > 0)
          con.setRequestProperty("Cookie", cookies.toString());
      }
      // TRACING: REQUEST
      if (Log.getLevel() == LogLevel.FINEST) {
        if (postBody != null)
          Log.log(LogLevel.FINEST, "RestFul request to " +urlString+ ", streaming request body");
        else if (textBody != null)
          Log.log(LogLevel.FINEST, "RestFul request to " +urlString+ ", body: " + textBody);
        else if (binaryBody != null)
          Log.log(LogLevel.FINEST, "RestFul request to " +urlString+ ", binary size: " + binaryBody.length);
        else
          Log.log(LogLevel.FINEST, "RestFul request to " +urlString+ ", body: none");
      }
      // set timeout
      Integer timeout = getComponentRunner().getFlowLookup().getConnectionTimeout();
      // The same value, in milliseconds, bounds both connecting and each read. A null value keeps
      // the connection defaults.
      if (timeout != null) {
        con.setConnectTimeout(timeout);
        con.setReadTimeout(timeout);
      }
      con.connect();
      // write body
      if (postBody != null) {
        stream = con.getOutputStream();
        try {
          SlurpUtils.copyStream(postBody, stream);
        }
        catch(InterruptedIOException x) {
          // An interrupted copy is rethrown as InterruptedException, which the outer catch then
          // wraps like any other failure.
          throw new InterruptedException();
        }
        finally {
          try {
            postBody.close();
          }
          catch(IOException x) {
            // ignored
          }
          // Clearing the reference stops the finally block below from closing the stream a second
          // time.
          postBody = null;
        }
        stream.close();
        stream = null;
      }
      else if (textBody != null) {
        stream = con.getOutputStream();
        stream.write(textBody.getBytes());
        stream.close();
        stream = null;
      }
      else if (binaryBody != null) {
        stream = con.getOutputStream();
        stream.write(binaryBody);
        stream.close();
        stream = null;
      }
      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - GET HTTP CODE
      final int httpCode = con.getResponseCode();
      // HttpCode and the response headers are stored before the error check, so they stay in the
      // output even when an exception follows.
      output.setElement("HttpCode", new RunInteger((long)httpCode));
      readResponseHeaders(con, output);
      // check for errors
      response = con.getErrorStream();
      // A declared OpenApi result container takes the error body, unless the response is streamed.
      if ((response != null) && !(usesOpenApi && OperationStreamResolver.findStreamingFlow(operation) == null && (
          (operation.getOutput().findNonListContainerField("Response" + httpCode) != null) ||
          (operation.getOutput().findNonListContainerField("ResponseDefault") != null)))) {
        final ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        try {
          SlurpUtils.copyStream(response, bstream);
        }
        catch(Throwable x2) {
          // ignore
        }
        // The message is the error body itself. Copy failures are swallowed, so the message may be
        // partial or empty.
        throw new Exception(bstream.toString());
      }
      // - - - - - - - - - - - - - - - - - - - - - - - - - - GET INPUT STREAM
      if (response == null)
        response = con.getInputStream();
      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - WRITE RESPONSE:
      final PipedOutputStream postStream = getComponentRunner().openPipedOutput();
      // With a piped output, the raw response is streamed onward, and no Body or result container
      // is set.
      if (postStream != null) {
        if (Log.getLevel() == LogLevel.FINEST)
          Log.log(LogLevel.FINEST, "RestFul response " +httpCode+ " from " +urlString+ ", streaming response body");
        try {
          SlurpUtils.copyStream(response, postStream);
        }
        catch(InterruptedIOException x) {
          throw new InterruptedException();
        }
        finally {
          try {
            postStream.close();
          }
          catch(IOException x) {
            // ignored
          }
        }
      }
      else {
        final ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        SlurpUtils.copyStream(response, bstream);
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - BUILD RESULT:
        String       responseText   = null;
        final byte[] responseBinary = bstream.toByteArray();
        // The schema type of Body decides the result. TEXT yields RunText, BINARY yields
        // RunBinary, and any other type sets no Body.
        FieldType      oType      = operation.getOutput().getField("Body").getType();
        // TRACING
        if (oType == FieldType.TEXT) {
          // responseText stays null unless Body is TEXT, and it is the only input for the OpenApi
          // body parsing below.
          responseText = new String(bstream.toByteArray());
          output.setElement("Body", new RunText(responseText));
          if (Log.getLevel() == LogLevel.FINEST)
            Log.log(LogLevel.FINEST, "RestFul response " +httpCode+ " from " +urlString+ ", body: " + responseText);
        }
        else if (oType == FieldType.BINARY) {
          output.setElement("Body", new RunBinary(responseBinary));
          if (Log.getLevel() == LogLevel.FINEST)
            Log.log(LogLevel.FINEST, "RestFul response " +httpCode+ " from " +urlString+ ", binary size: " + responseBinary.length);
        }
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - REST API OAS 3.0:
        if (usesOpenApi) {
          // The exact status code is tried first: 201 looks for "Response201", and then falls back
          // to ResponseDefault. If neither exists, no result container is produced.
          SlpFieldContainer resultDef = operation.getOutput().findNonListContainerField("Response" + httpCode);
          // if no matching error response code defined, use default
          if (resultDef == null)
            resultDef = operation.getOutput().findNonListContainerField("ResponseDefault");
          if (resultDef != null) {
            final RunData outputData = new RunData();
            output.setElement(resultDef.getName(), outputData);
            final SlpFieldContainer headerContainer = resultDef.findNonListContainerField("Headers");
            if (headerContainer != null) {
              final RunData headerData = new RunData();
              // Only headers declared in the schema are copied. Each is looked up by exact,
              // case-sensitive name in the output Headers list, and absent headers are left out.
              for(SlpField header : headerContainer.getFields()) {
                final String  headerName  = header.getName();
                final RunText headerValue = findNamedValue(
                    (RunDataList)output.getElement("Headers"), headerName);
                if (headerValue != null)
                  headerData.setElement(headerName, headerValue);
              }
              outputData.setElement("Headers", headerData);
            }
            try {
              SlpFieldContainer contentField = null;
              // The first declared body field among JsonBody, XmlBody, TextBody and BinaryBody
              // decides how responseText is parsed.
              if ((contentField = (SlpFieldContainer)resultDef.getField("JsonBody")) != null) {
                outputData.setElement("JsonBody", RunData.parseJson(null, contentField, responseText));
              }
              else if ((contentField = (SlpFieldContainer)resultDef.getField("XmlBody")) != null) {
                outputData.setElement("XmlBody", RunData.parseXml(null, contentField, responseText));
              }
              else if (resultDef.getField("TextBody") != null) {
                outputData.setElement("TextBody", new RunText(responseText));
              }
              else if (resultDef.getField("BinaryBody") != null) {
                // Decoding Base64 mirrors the way a BinaryBody request is encoded above.
                outputData.setElement("BinaryBody", new RunBinary(SlurpUtils.base64Decode(responseText)));
              }
            }
            catch(Exception x) {
              // Parse failures keep only their message; the original exception is not attached as
              // cause.
              throw new Exception("Error in response schema: " + x.getMessage());
            }
          }
        }
      }
    }
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - CATCH/FINALLY
    catch(Exception x) {
      // Every failure in the try block, including the exceptions thrown above, is rewrapped with
      // the URL and keeps the original as cause. This gives messages such as "Request to 'u'
      // failed with error: 'Error in response schema: …'".
      throw new Exception("Request to '" +urlString+ "' failed with error: '" + x.getMessage() + "'", x);
    }
    finally {
      // Whatever is still open is closed here, and close errors are ignored. Streams already
      // closed in the try block were set to null, so they are skipped.
      if (response != null)
        try { response.close(); } catch(IOException x) { /* ignore */ };
      if (postBody != null)
        try { postBody.close(); } catch(IOException x) { /* ignore */ };
      if (stream != null)
        try { stream.close(); } catch(IOException x) { /* ignore */ };
      if (con != null)
        con.disconnect();
    }
  }
// ================================================== findNamedValue
  /** Find the named value in the list.
   * @param list   list to be searched
   * @param name   name to be found
   * @return value or 'null' if name not found.
   */
  private static RunText findNamedValue(RunDataList list, String name) {
    // The scan is linear, and the first container whose Name equals the given name returns its
    // Value, which may be null. Containers without a Name are skipped, and the list itself must
    // not be null.
    for(RunData el : list.getValues()) {
      RunText elName = (RunText)el.getElement("Name");
      if ((elName != null) && (elName.getValue().equals(name)))
        return (RunText)el.getElement("Value");
    }
    return null;
  }
// ====================================================== collectUrlParameters
  /** Collect url parameters as name/value pairs in a simple list.
   */
  private List<NameValuePair>
  collectUrlParameters()
  throws Exception {
    final List parmList = new ArrayList();
    // UrlParameters is preferred. QueryParameters is read only when UrlParameters is absent, and
    // if both are missing the result is an empty list.
    RunDataList parms = data.getContainerList("UrlParameters");
    if (parms == null)
      parms = data.getContainerList("QueryParameters");
    if (parms != null) {
      RunData[] parmsArl = parms.getValues();
      for(int i = 0; i < parmsArl.length; i++) {
          RunData arrayElement = parmsArl[i];
          RunElement name = arrayElement.getElement("Name");
          RunElement value = arrayElement.getElement("Value");
          // A parameter missing either Name or Value is dropped, and the remaining entries keep
          // their list order.
          if ((name == null) || (value == null)) {
            // recovery: Ignore this element
          }
          else
            parmList.add(new NameValuePair(name.toString(), value.toString()));
      }
    }
    return parmList;
  }
// ===================================================== fillPlaceholders
  /** Replace placeholders in the input string.
   * <li>Resolves {name} and replaces it with the value
   * @param text           input string
   * @param parametersName name of parent parameter list ('ServerVariables', 'PathParameters' etc.)
   * @throws Exception
   * @return updated string.
   */
  private String fillPlaceholders(final String text, final String parametersName) throws Exception {
    // Values for the placeholders come from the schema-declared container of that name. A
    // placeholder without a matching parameter is replaced by an empty string.
    final List params = collectParameters(parametersName, true);
    final StringBuilder buffer   = new StringBuilder();
    boolean             goOn     = true;
    String              format   = text;
    // scan placeholders
    do {
      final Matcher m = placeholderPattern.matcher(format);
      // match found?
      if (m.find() && (m.groupCount() == 1)) {
        // The text up to, but not including, the opening brace is copied. For example,
        // "/users/{id}/x" with id=7 yields "/users/7/x".
        buffer.append(format.substring(0, m.start(1)-1));
        // get elements
        final String name = m.group(1);
        // resolve name
        int pos = params.indexOf(new NameValuePair(name, null));
        buffer.append(pos >= 0 ? ((NameValuePair)params.get(pos)).value : "");
        // continue processing
        format = format.substring(m.end(1)+1);
        goOn   = true;
      }
      // no placeholder
      else
        goOn = false;
    } while(goOn);
    buffer.append(format);
    // done:
    return buffer.toString();
  }
// ====================================================== collectParameters
  /** Fill the list with name/value pairs of query parameters.
   * @param parametersName name of parameter container field
   * @param useSingular    currently not evaluated
   * @return list with name/value pairs in exactly the same order as in the schema.
   */
  @SuppressWarnings("unchecked")
  private List<NameValuePair>
  collectParameters(String parametersName, boolean useSingular)
  throws Exception {
    final List parmList = new ArrayList();
    List names = new ArrayList();
    // get the component parameter type: must be a container, if stored in 'QueryParameters'
    SlpFieldContainer urlSCont = (SlpFieldContainer)operation.getInput().getField(parametersName);
    if (urlSCont != null) {
      for(final SlpField p : urlSCont.getFields()) {
        names.add(p.getName());
      }
    }
    // collect values in names-order
    RunData lPcont;
    if (names.size() > 0) {
      // Values are read from the single input container of that name. If it is absent, no pairs
      // are produced.
      lPcont = data.getSingularContainer(parametersName);
      if (lPcont != null) {
        for(final String name : (List<String>)names) {
          RunElement value = lPcont.getElement(name);
          // Only elements present in the input produce a pair, using the element's string form as
          // the value.
          if (value != null) {
            parmList.add(new NameValuePair(name, (value != null) ? value.toString() : ""));
          }
        }
      }
    }
    // done:
    return parmList;
  }
}

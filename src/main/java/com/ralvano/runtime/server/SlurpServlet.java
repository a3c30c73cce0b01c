/*
 * Serves a web-service runtime over HTTP: each request is routed by its path to a favicon, an
 * OAuth2-style consent and token flow, WSDL, SOAP, or a configured service called in XML, JSON,
 * text, binary or schema form. For service and SOAP calls, handleRequest or handleSoap resolves
 * the service, authenticate checks credentials, the request body and parameters are bound into
 * RunData, ServiceRunner runs the service, and the output is written in the requested format,
 * while failures go through writeError. Basic credentials and bearer tokens are checked by running
 * configured login or token services. Results are cached in static maps shared by all instances
 * and guarded by locking on each map. A ServerTools instance counts failed logins per address and
 * locks out repeat offenders; clearCaches resets it along with both caches.
 */
package com.ralvano.runtime.server;

import com.ralvano.Expose;
import com.ralvano.Slurp;
import com.ralvano.runtime.service.ComponentGate;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.ServiceSignature;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.component.AuthType;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.ExpiringEntry;
import com.ralvano.support.License;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.RequestFormat;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.StringObfuscator;
import com.ralvano.support.TransactionManager;
import com.ralvano.support.WsdlBuilder;
import com.ralvano.support.XmlErrorHandler;
import com.ralvano.RunMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A servlet implementing a Slurp server. */
@Expose
public class SlurpServlet extends HttpServlet {
	/**
	 * Error text for the two path names that isReservedPath reports and that handleRequest routes
	 * before any service lookup.
	 */
	public static String RESERVED_PATHS_MESSAGE = "'soap' and 'token_request' are reserved path names";

	/**
	 * Runtime instance, assigned in init and again in reload; its configuration supplies services,
	 * permissions, clients and auth settings for every request.
	 */
	private Slurp slurp;
	/**
	 * Static, so one setting covers every servlet instance; it controls pretty-printing of JSON,
	 * XML and SOAP responses.
	 */
	private static boolean indent;
	/**
	 * Basic-auth results keyed by the whole decoded "user:password" text, each stored with the
	 * time it was cached; every access locks on the map.
	 */
	private static Map<String, TimestampedValue> basicCache = new HashMap<>();
	/**
	 * Bearer-token results keyed by the number decrypted from the token, each stored with the time
	 * it was cached; every access locks on the map.
	 */
	private static Map<Long, TimestampedValue> tokenCache = new HashMap<>();
	/**
	 * Tracks failed authentication attempts per remote address and decides lock-outs; clearCaches
	 * swaps in a fresh instance, which forgets all attempts.
	 */
	private static ServerTools tools = new ServerTools();


	/** Enables or disables output indenting. */
	public static void setIndent(boolean indent) {
		// Writes the static field, so the change applies to all instances until init or reload
		// reads the format setting again.
		SlurpServlet.indent = indent;
	}


//-------------------------------------------------------------------------------------------------
// Servlet methods

	/** Initialize the servlet. */
	@Expose
	@Override public void init() throws ServletException {
		super.init();

		String libPath = getServletContext().getRealPath("/WEB-INF/lib");
		// Must run before Slurp.getInstance below, using the deployed library folder resolved from
		// the servlet context.
		Slurp.initialize(libPath);

		slurp = Slurp.getInstance();
		// Refusing to start here means a configuration that fails its checks never serves
		// requests.
		if (!slurp.getConfig().isGood()) {throw new ServletException("Programming error(s) exist");}
		indent = SettingsStore.isFormatMessageBodies();

		// Clears state left by any earlier instance in this class loader, because the caches and
		// the attempt tracker are static.
		clearCaches();
		ComponentGate.start();
	}


	/** Cleanup when destroying the servlet. */
	@Expose
	@Override public void destroy() {
		super.destroy();
		// Stops the gates started in init or reload, before the log handler is closed.
		ComponentGate.stop();
		Log.closeHandler();
	}


	/** Reload the servlet. */
	public final void reload() {
		// Picks up the current runtime instance without calling Slurp.initialize again, then
		// refreshes the indent setting, the caches and the gates as init does.
		slurp = Slurp.getInstance();
		indent = SettingsStore.isFormatMessageBodies();

		clearCaches();
		ComponentGate.start();
	}


	/** Stops the component gates. */
	public static void stopGates() {
		ComponentGate.stop();
	}


	/** Service the servlet request. */
	@Expose
	@Override protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Log.flush runs only if handleRequest returns normally; an IOException thrown out of it
		// skips the flush.
		handleRequest(request, response);
		Log.flush();
	}


//-------------------------------------------------------------------------------------------------
// Request handling

	/** Handles a servlet request, returning service invocation results or error status code 500. */
	public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
		License.checkLicense();

		String address = request.getRemoteAddr();
		String path = request.getPathInfo();
		// Drops the leading slash of the path info, so "/orders" becomes "orders", while null or
		// "/" both become the empty string that selects the base-level WSDL case.
		path = (path != null) && (path.length() > 1) ? path.substring(1) : "";
		if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Request from " + address + ": path=" + path);}

		//check authentication lock-out
		SlpConfig config = slurp.getConfig();
		ServerConfig serverConfig = config.getServerConfig();
		// Authentication counts as configured when either a basic-auth service id or an OAuth2
		// token service id is nonzero; only then is the lock-out check applied.
		boolean hasAuthentication = (serverConfig.getClientAuth().getAuthServiceId() != 0) || (serverConfig.getOAuth2Auth().getOAuth2TokenServiceId() != 0);
		if (hasAuthentication && tools.isLockedOut(address)) {
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setHeader("WWW-Authenticate", "basic realm=\"Slurp\"");
			Log.log(LogLevel.WARNING, "FailedLoginThrottle: host " + address + " is currently blacklisted");
			return;
		}

		//handle favicon
		if (path.equals("favicon.ico")) {
			response.setContentType("image/png");
			// Returned without any authentication check, although a locked-out address is still
			// refused above.
			response.getOutputStream().write(SlurpUtils.loadPngBytes("com/ralvano/ui/icons/misc", "Slurp"));
			Log.log(LogLevel.INFO, "Returned favicon to " + address);
			return;
		}

		//handle OAuth2 authentication
		if (path.equals("token_request")) {
			// The consent flow always uses basic authentication, whatever auth type the services
			// carry; on failure authenticate has already set status 401 and the challenge header.
			ExpiringEntry entry = authenticate(request, response, AuthType.BASIC, config, address);
			if (entry == null) {
				Log.log(LogLevel.WARNING, "Unauthenticated response to " + address);
				return;
			}
			handleAuthorization(request, response, config, entry);
			return;
		}

		//handle other requests
		RequestFormat format = RequestFormat.XML;
		try {
			//handle WSDL at base level
			if (path.length() == 0) {
				// The parameter only needs to be present, so "?wsdl" with no value counts;
				// buildWsdl gets null here, unlike the single-service list in the WSDL case below.
				String wsdl = request.getParameter("wsdl");
				if (wsdl != null) {
					response.getOutputStream().print(new WsdlBuilder().buildWsdl(null));
					Log.log(LogLevel.INFO, "Returned WSDL to " + address);
					return;
				}
			}

			//handle SOAP
			if (path.equals("soap")) {
				// The body is read in full before dispatch; handleSoap catches its own errors and
				// reports them in SOAP form.
				String body = SlurpUtils.readString(request.getInputStream());
				handleSoap(request, response, body, address);
				return;
			}

			//handle service requests (single matching service)
			format = RequestFormat.fromFileName(path);
			// Only in Gui mode is the configuration checked on each request; otherwise init's
			// check is the only one.
			if (slurp.getMode() == RunMode.Gui) {
				if (!config.isGood()) {
					writeError(response, format, "Configuration needs checking", address, null);
					return;
				}
			}
			path = RequestFormat.stripExtension(path);
			SlpService service = config.findServiceByWebEndPoint(path, false);
			List<SlpService.RestfulParameter> restParams = null;
			// With no exact endpoint match, services are tried in config order and the first whose
			// parseRestfulParameters returns a non-null list wins; its values are bound to input
			// fields later.
			if (service == null) {
				//check if restful parameter values exist
				for (SlpService testService: config.getServices()) {
					restParams = testService.parseRestfulParameters(path);
					if (restParams != null) {service = testService; break;}
				}
				if (service == null) {
					writeError(response, format, "Unable to determine called service", address, null);
					return;
				}
			}
			SlpFieldContainer input = service.getInputFieldContainer();
			SlpFieldContainer output = service.getOutputFieldContainer();

			// Authentication follows service resolution because the auth type belongs to the
			// service; an unknown path therefore gets an error without any credential check.
			ExpiringEntry entry = authenticate(request, response, service.getAuthType(), config, address);
			if (entry == null) {
				Log.log(LogLevel.WARNING, "Unauthenticated response to " + address);
				return;
			}

			// Set before the switch so each branch, including the schema ones, answers with the
			// content type of the chosen format.
			response.setContentType(format.contentType());
			switch (format) {
				case JSON:
				case XML: {
					handleServiceRequest(format, request, response, config, service, input, output, address, restParams, entry, null);
					break;
				}
				case TXT: {
					List<SlpField> fields = service.getOutputFieldContainer().getFields();
					// A text response is the raw value of one field, so the output must be exactly
					// one TEXT field; its name tells writeResponse which element to write.
					if ((fields.size() == 1) && (fields.get(0).getType() == FieldType.TEXT)) {
						handleServiceRequest(format, request, response, config, service, input, output, address, restParams, entry, fields.get(0).getName());
					} else {
						throw new Exception("Text format requires service output to be a single text field");
					}
					break;
				}
				case BIN: {
					List<SlpField> fields = service.getOutputFieldContainer().getFields();
					// As with text, a binary response needs exactly one BINARY output field, whose
					// value becomes the whole response body.
					if ((fields.size() == 1) && (fields.get(0).getType() == FieldType.BINARY)) {
						handleServiceRequest(format, request, response, config, service, input, output, address, restParams, entry, fields.get(0).getName());
					} else {
						throw new Exception("Binary format requires service output to be a single binary field");
					}
					break;
				}
				case WSDL: {
					List<SlpService> services = new ArrayList<>();
					services.add(service);
					response.getOutputStream().print(new WsdlBuilder().buildWsdl(services));
					break;
				}
				case JSONI: {
					// The schema and WSDL branches describe the service without running it, yet
					// they still need the service's authentication.
					String json = input.serialize();
					response.getOutputStream().print(json);
					Log.log(LogLevel.INFO, "Returned input JSON schema to " + address);
					break;
				}
				case JSONO: {
					String json = service.getOutputFieldContainer().serialize();
					response.getOutputStream().print(json);
					Log.log(LogLevel.INFO, "Returned output JSON schema to " + address);
					break;
				}
				case XSDI: {
					String xsd = input.renderXml();
					response.getOutputStream().print(xsd);
					Log.log(LogLevel.INFO, "Returned input XSD to " + address);
					break;
				}
				case XSDO: {
					String xsd = service.getOutputFieldContainer().renderXml();
					response.getOutputStream().print(xsd);
					Log.log(LogLevel.INFO, "Returned output XSD to " + address);
					break;
				}
			}

		//handle errors
		}catch (Exception e) {
			// Any exception, including the format checks above, becomes a fault in the request's
			// format; writeError keeps a status such as 401 if one was already set and otherwise
			// uses 500.
			writeError(response, format, e.getMessage(), address, e);
		}
	}

	/** Parses the request body into service input values, runs the service and writes the service output to the response. */
	private void handleServiceRequest(RequestFormat format, HttpServletRequest request, HttpServletResponse response, SlpConfig config, SlpService service, SlpFieldContainer input, SlpFieldContainer output, String address, List<SlpService.RestfulParameter> restParams, ExpiringEntry entry, String name) throws Exception {
		// Streaming is decided on each side separately; when the output streams, ServiceRunner
		// receives the response stream and writes to it directly, and writeResponse is skipped.
		boolean streamIn = input.isSingleStreamableField();
		boolean streamOut = output.isSingleStreamableField();
		ServletOutputStream responseStream = streamOut ? response.getOutputStream() : null;

		if (streamIn) {
			if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Request body from " + address + ": streaming input");}
			ComponentRunner runner = new ComponentRunner();
			// In the streaming path the request body goes to the runner unread, so no parsing,
			// parameter binding or input validation happens, and the service starts from empty
			// RunData.
			runner.offerInput(request.getInputStream(), null, runner, null, true);
			ServiceRunner serviceRunner = new ServiceRunner(config, entry, service, null, request, response, new TransactionManager(), null, -1, null, null, false, runner, responseStream);
			RunData data = serviceRunner.runService(new RunData());

			if (responseStream == null) {writeResponse(data, format, response, service, address, name);}
			else if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": streaming output");}
		} else {
			request.getParameterMap(); //form parameters are read before the body stream is taken
			String body = SlurpUtils.readString(request.getInputStream());
			if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Request body from " + address + ": " + body);}
			// The body is parsed first, then query or form parameters, then restful path values
			// are bound on top, and validation runs only after all three so every source counts.
			RunData data = parseBody(body, input);
			bindParameters(request, input, data);
			bindRestfulParameters(input, data, restParams);
			data.validate(input, "Input", false);
			ServiceRunner serviceRunner = new ServiceRunner(config, entry, service, null, request, response, new TransactionManager(), null, -1, null, null, false, null, responseStream);
			data = serviceRunner.runService(data);

			// The response stream is non-null only for streaming output, so writeResponse runs
			// only for buffered output.
			if (responseStream == null) {writeResponse(data, format, response, service, address, name);} 
			else if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": streaming output");}
		}
	}

	/** Writes the service output data to the response in the specified format. */
	private static void writeResponse(RunData data, RequestFormat format, HttpServletResponse response, SlpService service, String address, String name) throws Exception {
		// Structured output is built in a buffer first so the same bytes can be sent and, at INFO
		// level, logged.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		OutputStream writer = response.getOutputStream();
		switch (format) {
			case JSON: {
				RunData.writeJson(null, stream, data, service.getOutputFieldContainer(), indent);
				writer.write(stream.toByteArray());
				if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": " + stream.toString());}
				break;
			}
			case XML: {
				RunData.writeXml(null, stream, data, service.getOutputFieldContainer(), indent, false, NamespaceRegistry.DEFAULT);
				writer.write(stream.toByteArray());
				if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": " + stream.toString());}
				break;
			}
			case TXT: {
				RunElement element = data.getElement(name);
				String s = element != null ? element.toString() : "";
				// getBytes with no argument encodes the text in the platform's default charset.
				writer.write(s.getBytes());
				if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": " + s.toString());}
				break;
			}
			// Only BIN reaches this branch from handleServiceRequest; the element is cast to
			// RunBinary, and a missing element gives an empty body.
			default: {
				RunElement element = data.getElement(name);
				byte[] bytes = element != null ? ((RunBinary) element).getValue() : new byte[0];
				writer.write(bytes);
				if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": binary size = " + bytes.length);}
				break;
			}
		}
	}

	/** Writes a fault message to the response. */
	private static void writeError(HttpServletResponse response, RequestFormat format, String message, String address, Exception e) {
		//write fault to client
		int status = response.getStatus();
		// Only an untouched 200 is replaced with 500, so a status set earlier, for example 401
		// from authenticate, stays as it is.
		if (status == HttpServletResponse.SC_OK) {status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR; response.setStatus(status);}

		String fault = format.formatError(message);
		response.setContentType(format.contentType());
		try {
			ServletOutputStream stream = response.getOutputStream();
			stream.print(fault);
			stream.flush();
		} catch (IOException e2) {}
		Log.log(LogLevel.WARNING, "Returned " + status + " error to " + address + ": " + fault, e);
	}

	/** Parses the service request body into service input values. */
	private static RunData parseBody(String body, SlpFieldContainer input) throws Exception {
		// The first character picks the parser: "<" for XML and "{" for JSON. An empty body, or
		// one starting with anything else such as form data, gives empty RunData, so parameters
		// alone can supply the input.
		if (SlurpUtils.isNotEmpty(body)) {
			if (body.startsWith("<")) {return RunData.parseXml(null, input, body);}
			if (body.startsWith("{")) {return RunData.parseJson(null, input, body);}
		}
		return new RunData();
	}

	/** Binds service input values from the servlet request parameters. */
	private static void bindParameters(HttpServletRequest request, SlpFieldContainer input, RunData data) throws Exception {
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String[] values = request.getParameterValues(name);
			// Every value of a repeated parameter is bound in turn; a name or value that cannot be
			// bound throws, and the caller's catch turns it into an error response.
			for (String value: values) {
				boolean ok = data.setValueFromPath(input, name, value);
				if (!ok) {throw new Exception("Unable to bind value '" + value + "' to field '" + name + "'");}
			}
		}
	}

	/** Binds restful parameter values to named input fields. */
	private static void bindRestfulParameters(SlpFieldContainer input, RunData data, List<SlpService.RestfulParameter> restParams) throws Exception {
		// A null list means the service matched its endpoint exactly and no path values exist.
		if (restParams != null) {
			for (SlpService.RestfulParameter restParam: restParams) {
				boolean ok = data.setValueFromPath(input, restParam.getName(), restParam.getValue());
				if (!ok) {throw new Exception("Unable to bind value '" + restParam.getValue() + "' to field '" + restParam.getName() + "'");}
			}
		}
	}

	/** Handles SOAP, returning service invocation results or error status code 500. */
	private void handleSoap(HttpServletRequest request, HttpServletResponse response, String body, String address) {
		//process and invoke the SOAP body request
		try {
			SlpConfig config = slurp.getConfig();
			// As in handleRequest, the per-request configuration check applies only in Gui mode.
			if (slurp.getMode() == RunMode.Gui) {if (!config.isGood()) {throw new Exception("Configuration needs checking");}}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//SOAP messages carry no DTD, so reject any to block external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new XmlErrorHandler());
			Document document = builder.parse(new ByteArrayInputStream(body.getBytes()));
			Element root = document.getDocumentElement();
			// The parsed document must have an Envelope root, checked after prefix stripping, and
			// a Body whose first element child is the request.
			if ((root == null) || !ServerTools.stripPrefix(root.getNodeName()).equals("Envelope")) {throw new Exception("Root element should be 'Envelope'");}
			// The Header element, or null when absent, is handed to ServiceRunner with the
			// request.
			Element fault = ServerTools.findChildElement(root, "Header");

			Element bodyEl = ServerTools.findChildElement(root, "Body");
			if (bodyEl == null) {throw new Exception("Missing 'Body' element");}
			Element request1 = ServerTools.firstElementChild(bodyEl);
			if (request1 == null) {throw new Exception("Missing request element");}
			String requestName = ServerTools.stripPrefix(request1.getNodeName());
			if (!requestName.endsWith("Request")) {throw new Exception("Invalid endpoint name '" + requestName + "'");}
			// The endpoint is the request element name minus the seven-character "Request" suffix,
			// so "GetOrderRequest" looks up endpoint "GetOrder".
			String endPoint = requestName.substring(0, requestName.length() - 7);
			SlpService service = config.findServiceByWebEndPoint(endPoint, false);
			if (service == null) {throw new Exception("Endpoint '" + endPoint + "' not configured or enabled");}

			ExpiringEntry entry = authenticate(request, response, service.getAuthType(), config, address);
			// On failure authenticate has set status 401 and the challenge header; no SOAP fault
			// body is written.
			if (entry == null) {Log.log(LogLevel.WARNING, "Unauthenticated response to " + address); return;}
			
			SlpFieldContainer input = service.getInputFieldContainer();
			RunData data = new RunData();
			data.readXmlFields(null, request1, input);
			data.validate(input, "Input", false);
			ServiceRunner serviceRunner = new ServiceRunner(config, entry, service, null, request, response, new TransactionManager(), fault, -1, null, null, false, null, null);
			data = serviceRunner.runService(data);

			//write response
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().newDocument();
			Element envelopeEl = document.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Envelope");
			document.appendChild(envelopeEl);
			Element bodyEl2 = document.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Body");
			envelopeEl.appendChild(bodyEl2);
			// The response element mirrors the request name, so "GetOrderRequest" is answered with
			// "GetOrderResponse" inside soap:Envelope and soap:Body.
			String name = endPoint + "Response";
			Element response1 = data.toXmlElement(null, document, NamespaceRegistry.DEFAULT, service.getOutputFieldContainer(), name);
			bodyEl2.appendChild(response1);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			if (indent) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// The indent amount is set only with indenting on; without it the transformer
				// emits the XML unindented.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(stream);
			transformer.transform(source, result);
			response.setContentType(RequestFormat.SOAP.contentType());
			response.getOutputStream().write(stream.toByteArray());
			if (Log.isLoggable(LogLevel.INFO)) {Log.log(LogLevel.INFO, "Response to " + address + ": " + stream.toString());}

		//handle errors
		}catch (Exception e) {
			writeError(response, RequestFormat.SOAP, e.getMessage(), address, e);
		}
	}

	/** Determines if a path is reserved. */
	public static boolean isReservedPath(String path) {
		if (path.equals("soap") || path.equals("token_request")) {return true;}
		return false;
	}


//-------------------------------------------------------------------------------------------------
// Authentication and authorization

	/** Clears all cached authentication and resets the failed login tracking. */
	private static void clearCaches() {
		// Each map is cleared under its own lock, the same one the auth methods take, so no lookup
		// sees a half-cleared map.
		synchronized (basicCache) {
			basicCache.clear();
		}
		synchronized (tokenCache) {
			tokenCache.clear();
		}
		tools = new ServerTools();
	}

	/** Authenticates a client request, tracking failed attempts and requesting credentials on failure. */
	private ExpiringEntry authenticate(HttpServletRequest request, HttpServletResponse response, AuthType authType, SlpConfig config, String address) {
		ExpiringEntry entry = null;
		if (authType == null) {
			// A service with no auth type gets an anonymous entry (empty name, id 0, no
			// permissions, no expiry) and leaves the address's attempt count unchanged.
			return new ExpiringEntry("", 0, new ArrayList<>(), 0);
		} else if (authType == AuthType.BASIC) {
			entry = basicAuth(request, response, config, config.getServerConfig().getClientAuth(), address);
		} else {
			entry = tokenAuth(request, response, config, config.getServerConfig().getOAuth2Auth(), address);
		}
		// Success resets the address's failed-attempt count; failure adds one, which feeds the
		// lock-out check in handleRequest.
		if (entry != null) {tools.clearAttempts(address); return entry;}

		tools.recordAttempt(address);
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		// The challenge scheme follows the auth type: "Basic" for BASIC and "Bearer" for any other
		// non-null type.
		String authorization = (authType == AuthType.BASIC ? "Basic" : "Bearer") + " realm=\"Slurp\"";
		response.setHeader("WWW-Authenticate", authorization);
		return null;
	}

	/** Processes client basic authentication request and caches the returned status, if required. */
	private ExpiringEntry basicAuth(HttpServletRequest request, HttpServletResponse response, SlpConfig config, ClientAuth clientAuth, String address) {
		ExpiringEntry outcome = null;
		String authHeader = request.getHeader("Authorization");
		// The scheme prefix is matched without regard to case, so "Basic", "BASIC" and "basic" are
		// all accepted; any other header gives a null outcome.
		if ((authHeader != null) && authHeader.toLowerCase().startsWith("basic ")) {
			authHeader = authHeader.substring(6).trim();
			String auth = null;
			try {auth = new String(SlurpUtils.base64Decode(authHeader));} catch (Exception e) {}
			// A decoding failure leaves auth null, and text without a colon also gives -1; both
			// are logged as an invalid header.
			int ix = (auth != null) ? auth.indexOf(':') : -1;
			if (ix < 0) {
				Log.log(LogLevel.WARNING, "BasicAuthService: invalid header format received from host: " + address);
			} else {
				String key = auth;
				// The split is at the first colon, so "ann:p:w" yields user "ann" and password
				// "p:w".
				String user = auth.substring(0, ix);
				String password = auth.substring(ix + 1);
				if (clientAuth.isCached()) {
					synchronized (basicCache) {
						TimestampedValue authEntry = basicCache.get(key);
						// A missing or expired entry triggers a fresh login under the lock, so
						// concurrent requests with the same credentials wait rather than each
						// running the service.
						if ((authEntry == null) || isCacheExpired(authEntry.getTimestamp(), clientAuth.getCacheTTL())) {
							outcome = basicLogin(request, response, address, config, user, password, clientAuth.getAuthServiceId());
							// A successful login is cached with the current time; a failed one
							// removes any old entry, so a changed password fails at once.
							if (outcome != null) {basicCache.put(key, new TimestampedValue(System.currentTimeMillis(), outcome));} 
							else {basicCache.remove(key);}
						} else {
							outcome = authEntry.getPayload();
						}
					}
				} else {
					outcome = basicLogin(request, response, address, config, user, password, clientAuth.getAuthServiceId());
				}
			}
		}
		return outcome;
	}

	/** Processes client token authentication request and caches the returned status, if required. */
	private ExpiringEntry tokenAuth(HttpServletRequest request, HttpServletResponse response, SlpConfig config, OAuth2Auth oAuth2Auth, String address) {
		ExpiringEntry outcome = null;
		String authHeader = request.getHeader("Authorization");
		if ((authHeader != null) && authHeader.toLowerCase().startsWith("bearer ")) {
			// Seven characters skip "bearer ", and the rest, trimmed, is the token as the client
			// received it in the redirect from handleAuthorization.
			String accessToken = authHeader.substring(7).trim();
			String decrypted = null;
			try {decrypted = StringObfuscator.decrypt(accessToken, StringObfuscator.cipherAlgorithm, false);} catch (Exception e) {}
			Long id = null;
			if (decrypted != null) {
				// The token must decrypt to a decimal number, the value handleAuthorization
				// encrypted; a decryption or parse failure leaves id null.
				try {id = Long.parseLong(decrypted);} catch (NumberFormatException e) {}
			}
			if (id == null) {
				Log.log(LogLevel.WARNING, "AccessTokenService: invalid access token format received from host: " + address);
			} else {
				Long key = id;
				if (oAuth2Auth.isCached()) {
					synchronized (tokenCache) {
						TimestampedValue authEntry = tokenCache.get(key);
						if ((authEntry == null) || isCacheExpired(authEntry.getTimestamp(), oAuth2Auth.getCacheTTL())) {
							outcome = tokenLogin(request, response, address, config, accessToken, key, oAuth2Auth.getOAuth2TokenServiceId());
							if (outcome != null) {tokenCache.put(key, new TimestampedValue(System.currentTimeMillis(), outcome));} 
							else {tokenCache.remove(key);}
						} else {
							outcome = authEntry.getPayload();
							// Unlike basic auth, a cached token entry carries its own expiry, so a
							// hit can still fail once that time has passed, even within the cache
							// TTL.
							if (outcome.isExpired()) {outcome = null;}
						}
					}
				} else {
					outcome = tokenLogin(request, response, address, config, accessToken, key, oAuth2Auth.getOAuth2TokenServiceId());
				}
			}
		}
		return outcome;
	}

	/** Processes client's basic login request. */
	private static ExpiringEntry basicLogin(HttpServletRequest request, HttpServletResponse response, String address, SlpConfig config, String username, String password, long authServiceId) {
		ExpiringEntry outcome = null;
		// Each of the three failure cases below is a configuration problem, logged as SEVERE, and
		// returns null so the client gets 401.
		if (authServiceId == 0) {
			Log.log(LogLevel.SEVERE, "BasicAuthService: service not defined");
			return null;
		} else {
			SlpService checkService = config.findServiceById(authServiceId);
			if (checkService == null) {
				Log.log(LogLevel.SEVERE, "BasicAuthService: service no longer exists (id=" + authServiceId + ")");
				return null;
			} else if (!ServiceSignature.matchesLogin(checkService)) {
				Log.log(LogLevel.SEVERE, "BasicAuthService: service no longer has correct I/O definition");
				return null;
			} else {
				RunData check = new RunData();
				check.setElement("Username", new RunText(username));
				check.setElement("Password", new RunText(password));
				// The login service gets Username and Password and must return an Authenticated
				// flag; UserId and Permissions are optional.
				RunData output = ServiceRunner.runOnce(config, checkService, request, response, check);
				if (output != null) {
					RunBoolean result = (RunBoolean) output.getElement("Authenticated");
					if (result != null) {
						if (result.getValue()) {
							RunInteger numberId = (RunInteger) output.getElement("UserId");
							List<Long> ids = new ArrayList<>();
							RunTextList values = (RunTextList) output.getElement("Permissions");
							if (values != null) {
								// Permission names are turned into ids; an unknown name is logged
								// and skipped, so the rest of the list still applies.
								for (String name: values.getValues()) {
									SlpPermission perm = config.findPermissionByName(name);
									if (perm == null) {
										Log.log(LogLevel.SEVERE, "BasicAuthService: authentication service returned invalid permission name: " + name + "'");
									} else {
										ids.add(perm.getId());
									}
								}
							}
							// A missing UserId gives id 0; timestamp 0 is the same value the
							// anonymous entry uses.
							outcome = new ExpiringEntry(username, numberId == null ? 0 : numberId.getValue(), ids, 0);
						}
					}
				}
			}
		}
		if (Log.isLoggable(LogLevel.INFO)) {
			if (outcome != null) {
				String permissionNames = SlpPermission.resolvePermissionNames(config, outcome.getIds()).toString();
				Log.log(LogLevel.INFO, "BasicAuthService: permitted access to user: " + username + ", with permissions: " + permissionNames + ", from host: " + address);
			} else {
				Log.log(LogLevel.INFO, "BasicAuthService: denied access to user: " + username + ", from host: " + address);
			}
		}
		return outcome;
	}

	/** Processes client's oAuth2 token login request. */
	private ExpiringEntry tokenLogin(HttpServletRequest request, HttpServletResponse response, String address, SlpConfig config, String accessToken, Long id, long authServiceId) {
		ExpiringEntry outcome = null;
		// Access tokens defined in the configuration are checked first by id and need no service
		// call; they give an entry with an empty name and the token's permissions.
		AccessToken token = config.findAccessTokenById(id);
		if (token != null) {
			outcome = new ExpiringEntry("", 0, token.getPermissions(), 0);
		} else {
			SlpService authService = getTokenService(config, authServiceId);
			if (authService == null) {return null;}
			// The token is hidden the same way handleAuthorization hid it when storing, so the
			// service can match what it stored.
			String hidden = StringObfuscator.hide(accessToken);
			RunData data = new RunData();
			data.setElement("GetToken", new RunBoolean(true));
			data.setElement("AccessToken", new RunText(hidden));
			RunData runData = ServiceRunner.runOnce(config, authService, request, response, data);
			if (runData != null) {
				RunText text = (RunText) runData.getElement("Credentials");
				if (text != null) {
					// The Credentials text holds what handleAuthorization serialized from an
					// ExpiringEntry; an entry that has expired is treated as a failed login.
					outcome = ExpiringEntry.parse(config, text.getValue());
					if (outcome.isExpired()) {outcome =  null;}
				}
			}
		}
		if (Log.isLoggable(LogLevel.INFO)) {
			if (outcome != null) {
				String permissionNames = SlpPermission.resolvePermissionNames(config, outcome.getIds()).toString();
				Log.log(LogLevel.INFO, "AccessTokenService: permitted access to request, user: " + outcome.getName() + ", permissions: " + permissionNames + ", from host: " + address);
			} else {
				Log.log(LogLevel.INFO, "AccessTokenService: denied access to request, from host: " + address);
			}
		}
		return outcome;
	}

	/** Checks if a cache item has expired. */
	private static boolean isCacheExpired(long timestamp, int ttl) {
		if (ttl == 0) {return false;}
		// The TTL is in seconds and integer division drops part-seconds, so with a TTL of 10 an
		// entry cached 10,999 ms ago gives 10, which is not above 10, and stays valid until 11
		// seconds.
		return ((System.currentTimeMillis() - timestamp) / 1000 > ttl);
	}

	/** Gets the specified token service, checking that it still exists and has the correct I/O. */
	private static SlpService getTokenService(SlpConfig config, long authServiceId) {
		if (authServiceId == 0) {
			Log.log(LogLevel.SEVERE, "TokenAuthService: service not defined");
		} else {
			SlpService checkService = config.findServiceById(authServiceId);
			if (checkService == null) {
				Log.log(LogLevel.SEVERE, "TokenAuthService: service no longer exists (id=" + authServiceId + ")");
			} else if (!ServiceSignature.matchesToken(checkService)) {
				Log.log(LogLevel.SEVERE, "TokenAuthService: service no longer has correct I/O definition");
			} else {
				// Returned only if the id is nonzero, the service exists and its inputs and
				// outputs still fit the token signature; every other case is logged and yields
				// null.
				return checkService;
			}
		}
		return null;
	}

	/** Escapes text for inclusion in HTML. */
	private static String escapeHtml(String text) {
		// "&" is replaced first so the entities added by later replacements are not escaped again;
		// for example "<a&b>" becomes "&lt;a&amp;b&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** Issues a Slurp access token to a client. */
	private void handleAuthorization(HttpServletRequest request, HttpServletResponse response, SlpConfig config, ExpiringEntry entry) throws IOException {
		String clientId = request.getParameter("client_id");
		String redirectUri = request.getParameter("redirect_uri");
		String redirectState = request.getParameter("state");
		// All three parameters are required both on the first visit and when the consent form is
		// submitted, since the form sends them back as hidden fields.
		if ((clientId == null) || (redirectUri == null) || (redirectState == null)) {
			response.getOutputStream().print("Absent client id, redirect URI or state");
			return;
		}

		OAuth2Client client = null;
		for (OAuth2Client checkClient: config.getOAuth2Clients()) {
			// A client matches only when both its id and its redirect URI equal the request's
			// values exactly.
			if (checkClient.getClientId().equals(clientId) && checkClient.getRedirectUri().equals(redirectUri)) {client = checkClient; break;}
		}
		if (client == null) {
			response.getOutputStream().print("Invalid client id/redirect URI");
			return;
		}

		String result = request.getParameter("result");
		// Without a result the consent form is returned; submitting it calls token_request again,
		// which re-runs basic authentication before reaching this point.
		if (result == null) {
			StringBuilder form = new StringBuilder();
			form.append("<style>body{background-color:#f0f0f0;padding:12px;font-size:larger;text-align:center} input[type=submit]{margin:10px}</style>");
			form.append("<form action=\"token_request\">" + "Allow " + escapeHtml(clientId) + " to access Slurp services on your behalf?</br>");
			List<Long> perms = entry.getIds();
			if (perms.size() > 0) {
				form.append("Permissions: ");
				// One checkbox is offered per permission the authenticated user holds; ids no
				// longer in the configuration are skipped.
				for (Long perm: perms) {
					SlpPermission permission = config.findPermissionById(perm);
					if (permission != null) {
						form.append("<input type=\"checkbox\" id=\"" + perm + "_perm\" name=\"perm" + "\" value=\"" + perm + "\"/>");
						form.append("<label for=\"" + perm + "_perm\">" + permission.getName() + "</label>");					
					}
				}
			}
			form.append("</br></br>");
			form.append("<input type=\"hidden\" name=\"client_id\" value=\"" + escapeHtml(clientId) + "\"/>");
			form.append("<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escapeHtml(redirectUri) + "\"/>");
			form.append("<input type=\"hidden\" name=\"state\" value=\"" + escapeHtml(redirectState) + "\"/>");
			form.append("<input type=\"submit\" name=\"result\" value=\"Accept\"/>");
			form.append("<input type=\"submit\" name=\"result\" value=\"Decline\"/>");
			form.append("</form>");
			response.getOutputStream().print(form.toString());
			return;
		}

		String error = null;
		if (result.equals("Accept")) {
			SlpService service = getTokenService(config, config.getServerConfig().getOAuth2Auth().getOAuth2TokenServiceId());
			if (service == null) {
				error = "server_error";
			} else {
				//create token entry
				List<Long> permIds = entry.filterValidIds(config, request.getParameterValues("perm"));
				int expiry = client.getExpires();
				long timestamp = 0;
				// The client's expiry is in seconds and multiplying by 1000L keeps it in long
				// arithmetic, so 3600 gives now plus 3,600,000 ms; 0 leaves timestamp 0 and no
				// Expiry element is sent.
				if (expiry != 0) {timestamp = System.currentTimeMillis() + expiry * 1000L;}
				ExpiringEntry tokenEntry = new ExpiringEntry(entry.getName(), entry.getId(), permIds, timestamp);

				//get next unique millisecond in time and generate access token
				long time = SlurpUtils.uniqueTimeMillis();
				String encrypted = null;
				try {encrypted = StringObfuscator.encrypt(Long.toString(time), StringObfuscator.cipherAlgorithm, false);} catch (Exception e) {}
				String accessToken = StringObfuscator.hide(encrypted);

				//run token service
				RunData data = new RunData();
				data.setElement("GetToken", new RunBoolean(false));
				data.setElement("AccessToken", new RunText(accessToken));
				data.setElement("Credentials", new RunText(tokenEntry.serialize()));
				if (timestamp != 0) {data.setElement("Expiry", new RunDateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())));}
				// The token service stores the hidden token with its credentials; its result is
				// not checked, and the redirect below is sent either way.
				ServiceRunner.runOnce(config, service, request, response, data);

				//apply access token in response
				response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
				StringBuilder location = new StringBuilder(redirectUri + "?token_type=token");
				location.append("&access_token=" + ServerTools.urlEncode(encrypted));
				// expires_in repeats the client's configured seconds, so a client with no expiry
				// receives 0.
				location.append("&expires_in=" + client.getExpires());
				location.append("&state=" + ServerTools.urlEncode(redirectState));
				response.setHeader("Location", location.toString());
			}
		} else {
			error = "access_denied";
		}
		// Both a declined consent and a missing token service redirect back with an error code and
		// the original state, so the client can match the reply to its request.
		if (error != null) {
			response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
			StringBuilder location = new StringBuilder(redirectUri + "?error=" + error);
			location.append("&state=" + ServerTools.urlEncode(redirectState));
			response.setHeader("Location", location.toString());
		}
	}
}

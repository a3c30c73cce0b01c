package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.Slurp;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ProjectingRunQueue;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpEntry;
import com.ralvano.schema.interFace.SlpConstraint;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ElementParser;
import com.ralvano.support.FieldValue;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.XmlErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A container: field name to element, in insertion order (toString is the output cache key). The
 * field containers (SlpFieldContainer) passed to the methods decide which elements are read,
 * written and checked. Two marker instances travel through streaming queues: createOutput() is a
 * null entry and fieldTypeMap() ends the stream.
 */
@Expose
public class RunData extends RunNonListElement<Map<String, RunElement>> {
	
	private static final String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final int NULL_ENTRY = 1;
	private static final int END_OF_STREAM = 2;
	
	private Map<String, RunElement> elements;
	private int marker;
	private transient SlpFieldContainer inputFields;
	private transient SlpFieldContainer outputFields;
	/**
	 * Set once the data has been logged as output, so ComponentRunner does not log it again.
	 */
	public boolean logged;
	
	public RunData() {
		elements = new LinkedHashMap<String, RunElement>();
	}
	
	/**
	 * The null-entry marker of a streaming queue: takeProjected gives null for it.
	 */
	public static RunData createOutput() {
		RunData r = new RunData();
		r.marker = NULL_ENTRY;
		return r;
	}
	
	/**
	 * The end-of-stream marker of a streaming queue; consumers stop at runTypeMap().
	 */
	public static RunData fieldTypeMap() {
		RunData r = new RunData();
		r.marker = END_OF_STREAM;
		return r;
	}
	
	public final boolean isOutput() {
		return marker == NULL_ENTRY;
	}
	
	public final boolean runTypeMap() {
		return marker == END_OF_STREAM;
	}
	
	/**
	 * Markers are handed on as they are, never projected.
	 */
	public final boolean isPassThrough() {
		return marker != 0;
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.CONTAINER;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.CONTAINER;
	}
	
	@Expose
	public Map<String, RunElement> getElements() {
		return elements;
	}
	
	@Expose
	public void setElements(Map<String, RunElement> elements) {
		this.elements = elements;
	}
	
	@Override
	@Expose
	public Map<String, RunElement> getValue() {
		return getElements();
	}
	
	@Override
	@Expose
	public void setValue(Map<String, RunElement> elements) {
		setElements(elements);
	}
	
	/**
	 * Null when absent. A name holding '/' that is not itself a key is walked as a path.
	 */
	@Expose
	public RunElement getElement(String name) {
		RunElement e = elements.get(name);
		if (e == null && name.indexOf('/') > 0)
			e = resolveElement(0L, null, name);
		return e;
	}
	
	@Expose
	public void setElement(String name, RunElement element) {
		elements.put(name, element);
	}
	
	@Expose
	public RunData getSingularContainer(String name) {
		return (RunData)elements.get(name);
	}
	
	@Expose
	public RunDataList getContainerList(String name) {
		return (RunDataList)elements.get(name);
	}
	
	@Expose
	public SlpFieldContainer getInputFields() {
		return inputFields;
	}
	
	public void setInputFields(SlpFieldContainer inputFields) {
		this.inputFields = inputFields;
	}
	
	@Expose
	public SlpFieldContainer getOutputFields() {
		return outputFields;
	}
	
	public void setOutputFields(SlpFieldContainer outputFields) {
		this.outputFields = outputFields;
	}
	
	/**
	 * Walks "a/b/c": a container step descends, a container list step takes the entry that
	 * ServiceBinder cached for the flow (null if none). The last element is returned as it is.
	 */
	public final RunElement resolveElement(long flowId, SlpFieldContainer schema, String path) {
		RunData d = this;
		int i;
		while ((i = path.indexOf('/')) >= 0) {
			RunElement e = d.elements.get(path.substring(0, i));
			if (e instanceof RunDataList)
				d = ((RunDataList)e).getCachedContainer(flowId);
			else if (e instanceof RunData)
				d = (RunData)e;
			else
				return null;
			if (d == null)
				return null;
			path = path.substring(i + 1);
		}
		return d.elements.get(path);
	}
	
	/**
	 * Binds a text value (query or REST parameter) to the field at the path, creating the
	 * containers on the way. A list field gets the value appended. False if there is no such data
	 * field or the text does not fit its type.
	 */
	public final boolean setValueFromPath(SlpFieldContainer container, String path, String value) throws Exception {
		SlpField field = container.getFieldByPath(path);
		if (field == null || field.isContainerField())
			return false;
		RunData d = this;
		SlpFieldContainer c = container;
		String[] names = path.split("/");
		for (int i = 0; i < names.length - 1; i++) {
			c = (SlpFieldContainer)c.getField(names[i]);
			RunElement e = d.elements.get(names[i]);
			if (c.isList()) {
				// the value goes into the last container of the list
				RunDataList list = e instanceof RunDataList ? (RunDataList)e : new RunDataList();
				if (list.getNoOfValues() == 0)
					list.addContainer(new RunData());
				d.elements.put(names[i], list);
				d = list.getContainerAtIndex(list.getNoOfValues() - 1);
			}
			else {
				RunData next = e instanceof RunData ? (RunData)e : new RunData();
				d.elements.put(names[i], next);
				d = next;
			}
		}
		RunElement element = d.elements.get(field.getName());
		if (element == null)
			element = newElementForField(field);
		if (!element.addValueFromString(value))
			return false;
		d.elements.put(field.getName(), element);
		return true;
	}
	
	/**
	 * Unset fields get their constant or default value; present containers are filled in turn.
	 */
	public final void fillDefaults(SlpFieldContainer container) {
		for (SlpField field : container.getFields()) {
			RunElement e = elements.get(field.getName());
			if (e == null) {
				if (field.getConstId() != null)
					e = Slurp.getInstance().getConfig().findConstantById(field.getConstId()).toRunElement();
				else if (field.getDefaultValue() != null)
					e = field.getDefaultValue().toRunDataElement(field.isList());
				if (e != null)
					elements.put(field.getName(), e);
			}
			else if (field instanceof SlpFieldContainer) {
				if (e instanceof RunData)
					((RunData)e).fillDefaults((SlpFieldContainer)field);
				else if (e instanceof RunDataList)
					for (RunData d : ((RunDataList)e).getValuesAsList())
						if (d != null)
							d.fillDefaults((SlpFieldContainer)field);
			}
		}
	}
	
	/**
	 * Checks required fields, types and constraints. With streamed set, streamable fields are
	 * skipped (their data travels through a stream). The message names the field.
	 */
	public final void validate(SlpFieldContainer container, String label, boolean streamed) throws Exception {
		validate(container, "", label, streamed);
	}
	
	private void validate(SlpFieldContainer container, String prefix, String label, boolean streamed) throws Exception {
		for (SlpField field : container.getFields()) {
			if (streamed && field.isStreamable())
				continue;
			String path = prefix + field.getName();
			RunElement e = elements.get(field.getName());
			if (e == null || (e instanceof RunNonListElement && ((RunNonListElement<?>)e).getValue() == null)) {
				if (field.isRequired())
					throw new Exception(label + " field '" + path + "' is required");
				continue;
			}
			if (!e.isCompatibleWith(field))
				throw new Exception(label + " field '" + path + "' has incorrect type " + e.getDataType());
			if (field instanceof SlpFieldContainer) {
				if (e instanceof RunData)
					((RunData)e).validate((SlpFieldContainer)field, path + "/", label, streamed);
				else if (e instanceof RunDataList)
					for (RunData d : ((RunDataList)e).getValuesAsList())
						if (d != null)
							d.validate((SlpFieldContainer)field, path + "/", label, streamed);
			}
			else if (field instanceof SlpDataField)
				checkConstraints((SlpDataField)field, e, path, label);
		}
	}
	
	private static void checkConstraints(SlpDataField field, RunElement e, String path, String label) throws Exception {
		List<SlpConstraint> constraints = field.getConstraints();
		if (constraints.isEmpty())
			return;
		Object[] values = e instanceof RunListElement ? ((RunListElement<?>)e).getValues()
				: new Object[] {((RunNonListElement<?>)e).getValue()};
		for (Object value : values) {
			if (value == null)
				continue;
			String text = value instanceof byte[] ? SlurpUtils.base64Encode((byte[])value) : value.toString();
			int length = value instanceof byte[] ? ((byte[])value).length : text.length();
			// enumeration constraints together list the allowed values
			boolean enumerated = false;
			boolean listed = false;
			for (SlpConstraint c : constraints) {
				String limit = c.getValue();
				boolean ok = true;
				switch (c.getType()) {
				case ENUMERATION:
					enumerated = true;
					listed |= compare(value, text, limit) == 0;
					break;
				case PATTERN:
					ok = text.matches(limit);
					break;
				case MIN_LENGTH:
					ok = length >= Integer.parseInt(limit.trim());
					break;
				case MAX_LENGTH:
					ok = length <= Integer.parseInt(limit.trim());
					break;
				case MIN_INCLUSIVE:
					ok = compare(value, text, limit) >= 0;
					break;
				case MAX_INCLUSIVE:
					ok = compare(value, text, limit) <= 0;
					break;
				}
				if (!ok)
					throw new Exception(label + " field '" + path + "' value '" + abbreviate(text) + "' breaks constraint " + c.getType().value() + " '" + limit + "'");
			}
			if (enumerated && !listed)
				throw new Exception(label + " field '" + path + "' value '" + abbreviate(text) + "' is not an allowed value");
		}
	}
	
	private static int compare(Object value, String text, String limit) {
		if (value instanceof Number)
			return Double.compare(((Number)value).doubleValue(), Double.parseDouble(limit.trim()));
		if (value instanceof LocalDateTime)
			return ((LocalDateTime)value).compareTo(SlurpUtils.parseDateTime(limit.trim()));
		return text.compareTo(limit);
	}
	
	/**
	 * Logs the data as JSON (hidden fields masked) when the component logs its input or output.
	 */
	public final void logData(SlpComponent component, boolean isInput, SlpFieldContainer container) throws Exception {
		if ((isInput ? component.isLoggingInput() : component.isLoggingOutput()) && Log.isLoggable(LogLevel.INFO)) {
			String text;
			if (container == null)
				text = toString();
			else {
				RunData copy = copyData();
				copy.maskHidden(container, true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				writeJson(null, stream, copy, container, false);
				text = stream.toString("UTF-8");
			}
			Log.log(LogLevel.INFO, component.getComponentTitle(false) + (isInput ? " input: " : " output: ") + text);
		}
		if (!isInput)
			logged = true;
	}
	
	/**
	 * For a service's output: logged as the operation's output (unless its runner did already),
	 * then validated.
	 */
	public final void logAndValidate(SlpOperation operation, SlpFieldContainer container, String label, boolean streamed) throws Exception {
		if (!logged)
			logData(operation, false, container);
		validate(container, label, streamed);
	}
	
	/**
	 * For an operation's own output: logged, then validated; streamed is true when the output goes
	 * to a stream.
	 */
	public final void writeOutput(SlpOperation operation, SlpFieldContainer container, String label, boolean streamed) throws Exception {
		logData(operation, false, container);
		validate(container, label, streamed);
	}
	
	/**
	 * Deep copy; null entries stay null.
	 */
	@Expose
	public RunData copyData() {
		RunData copy = new RunData();
		for (Map.Entry<String, RunElement> entry : elements.entrySet())
			copy.elements.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().copy());
		copy.marker = marker;
		return copy;
	}
	
	/**
	 * Cuts every container list, at any depth, to at most limit entries. True if anything was cut.
	 */
	public final boolean truncateLists(int limit) {
		boolean cut = false;
		for (RunElement e : elements.values()) {
			if (e instanceof RunDataList) {
				RunDataList list = (RunDataList)e;
				if (list.getNoOfValues() > limit) {
					list.setValues(new ArrayList<RunData>(list.getValuesAsList().subList(0, limit)));
					cut = true;
				}
				for (RunData d : list.getValuesAsList())
					if (d != null && d.truncateLists(limit))
						cut = true;
			}
			else if (e instanceof RunData && ((RunData)e).truncateLists(limit))
				cut = true;
		}
		return cut;
	}
	
	/**
	 * Replaces the text of hidden fields for display; deep also masks inside containers.
	 */
	public final void maskHidden(SlpFieldContainer container, boolean deep) {
		for (SlpField field : container.getFields()) {
			RunElement e = elements.get(field.getName());
			if (e == null)
				continue;
			if (field.isHidden()) {
				if (e instanceof RunText && ((RunText)e).getValue() != null)
					elements.put(field.getName(), new RunText("********"));
				else if (e instanceof RunTextList) {
					String[] items = ((RunTextList)e).getValues().clone();
					for (int i = 0; i < items.length; i++)
						if (items[i] != null)
							items[i] = "********";
					elements.put(field.getName(), new RunTextList(items));
				}
			}
			else if (deep && field instanceof SlpFieldContainer) {
				if (e instanceof RunData)
					((RunData)e).maskHidden((SlpFieldContainer)field, true);
				else if (e instanceof RunDataList)
					for (RunData d : ((RunDataList)e).getValuesAsList())
						if (d != null)
							d.maskHidden((SlpFieldContainer)field, true);
			}
		}
	}
	
	/**
	 * One entry per element; a container list becomes an SlpContainer of SlpData (null entries
	 * kept).
	 */
	public final SlpData toSchemaData() {
		SlpData data = new SlpData();
		for (Map.Entry<String, RunElement> entry : elements.entrySet()) {
			RunElement e = entry.getValue();
			SlpElement se;
			if (e == null)
				continue;
			if (e instanceof RunDataList) {
				SlpContainer sc = new SlpContainer();
				for (RunData d : ((RunDataList)e).getValuesAsList())
					sc.getContainers().add(d == null ? null : d.toSchemaData());
				se = sc;
			}
			else
				se = e.toSlpElement();
			data.getEntries().add(new SlpEntry(entry.getKey(), se));
		}
		return data;
	}
	
	@Override
	public final SlpElement toSlpElement() {
		SlpContainer sc = new SlpContainer();
		sc.getContainers().add(toSchemaData());
		return sc;
	}
	
	@Expose
	@Override
	public boolean addValueFromString(String t) {
		Log.log(LogLevel.WARNING, "RunData.addValueFromString() called!");
		return false;
	}
	
	@Override
	public int hashCode() {
		return elements.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RunData)) return false;
		return elements.equals(((RunData)o).elements);
	}
	
	@Override
	public int compareTo(Object o) {
		Log.log(LogLevel.WARNING, "RunData.compareTo() called!");
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, RunElement> entry : elements.entrySet()) {
			if (b.length() > 1) b.append(',');
			b.append(entry.getKey()).append('=').append(entry.getValue());
		}
		b.append('}');
		return b.toString();
	}
	
	//---------------------------------------------------------------------------------------------
	// JSON
	
	public static RunData parseJson(ComponentRunner r, SlpFieldContainer c, String text) throws Exception {
		JsonParser p = new JsonFactory().createParser(text);
		RunData d = new RunData();
		d.readJson(r, p, c);
		return d;
	}
	
	/**
	 * The generator is flushed, not closed: the caller owns the stream.
	 */
	public static void writeJson(ComponentRunner r, OutputStream stream, RunData data, SlpFieldContainer c, boolean indent) throws Exception {
		JsonGenerator g = createJsonGenerator(stream, indent);
		data.writeJsonField(r, g, null, c);
		g.flush();
	}
	
	/**
	 * The parser is on START_OBJECT (or not started yet), or on a null, which leaves the data
	 * empty. Names that are not fields are skipped; a null value of a list or container field
	 * leaves it unset.
	 */
	@Override
	public final void readJson(ComponentRunner r, JsonParser p, SlpFieldContainer c) throws Exception {
		JsonToken tk = p.currentToken();
		if (tk == null)
			tk = p.nextToken();
		if (tk == JsonToken.VALUE_NULL)
			return;
		if (tk != JsonToken.START_OBJECT)
			throw new Exception("JSON object expected for '" + c.getName() + "'");
		while ((tk = p.nextToken()) != JsonToken.END_OBJECT) {
			if (tk == null)
				throw new Exception("Premature end of object");
			String name = p.getCurrentName();
			tk = p.nextToken();
			SlpField f = c.getField(name);
			if (f == null || f.isAnyType()) {
				p.skipChildren();
				continue;
			}
			boolean container = f.isContainerField();
			RunElement e = newElementForField(f);
			if (tk == JsonToken.VALUE_NULL) {
				if (f.isList() || container)
					continue;
				e.addValueFromString(null);
			}
			else if (f.isList() ? tk != JsonToken.START_ARRAY
					: container ? tk != JsonToken.START_OBJECT : tk.isStructStart())
				throw new Exception("Invalid JSON value for field '" + name + "'");
			else
				e.readJson(r, p, container ? (SlpFieldContainer)f : c);
			elements.put(name, e);
		}
	}
	
	/**
	 * A null name writes an unnamed object. Fields follow the container's order; absent ones are
	 * left out, except a streamable container list, which is written from the stream.
	 */
	@Override
	public final void writeJsonField(ComponentRunner r, JsonGenerator g, String name, SlpFieldContainer c) throws Exception {
		if (name != null)
			g.writeObjectFieldStart(name);
		else
			g.writeStartObject();
		for (SlpField f : c.getFields()) {
			RunElement e = elements.get(f.getName());
			SlpFieldContainer fc = f instanceof SlpFieldContainer ? (SlpFieldContainer)f : c;
			if (e != null)
				e.writeJsonField(r, g, f.getName(), fc);
			else if (isStreamedList(r, f))
				new RunDataList().writeJsonField(r, g, f.getName(), fc);
		}
		g.writeEndObject();
	}
	
	private static boolean isStreamedList(ComponentRunner r, SlpField f) {
		return r != null && f.isStreamable() && f.isList() && f instanceof SlpFieldContainer;
	}
	
	//---------------------------------------------------------------------------------------------
	// XML
	
	/**
	 * The root element stands for the container; prefixes are ignored and no DTD is accepted.
	 */
	public static RunData parseXml(ComponentRunner r, SlpFieldContainer c, String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new XmlErrorHandler());
		Document document = builder.parse(new InputSource(new StringReader(text)));
		RunData d = new RunData();
		d.readXmlFields(r, document.getDocumentElement(), c);
		return d;
	}
	
	/**
	 * The root element is named after the container, with its prefix ("root" if it has no name).
	 */
	public static void writeXml(ComponentRunner r, OutputStream stream, RunData data, SlpFieldContainer c, boolean indent, boolean omitHeader, NamespaceRegistry nsr) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(data.toXmlElement(r, document, nsr, c, c.getName() == null ? "root" : qualifiedName(c, null)));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		if (omitHeader)
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		if (indent) {
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		transformer.transform(new DOMSource(document), new StreamResult(stream));
	}
	
	/**
	 * An element with the given name holding the fields; it declares the namespaces and xsi.
	 */
	public final Element toXmlElement(ComponentRunner r, Document document, NamespaceRegistry nsr, SlpFieldContainer c, String name) throws Exception {
		Element e = document.createElement(name);
		nsr.declareNamespaces(e);
		e.setAttribute("xmlns:xsi", XSI_URI);
		writeXmlFields(r, document, nsr, e, c);
		return e;
	}
	
	@Override
	public final void writeXml(ComponentRunner r, Document document, NamespaceRegistry nsr, Element parent, SlpField field) throws Exception {
		Element e = document.createElement(qualifiedName(field, null));
		writeXmlFields(r, document, nsr, e, (SlpFieldContainer)field);
		parent.appendChild(e);
	}
	
	private void writeXmlFields(ComponentRunner r, Document document, NamespaceRegistry nsr, Element e, SlpFieldContainer c) throws Exception {
		for (SlpField f : c.getFields()) {
			RunElement element = elements.get(f.getName());
			if (element != null)
				element.writeXml(r, document, nsr, e, f);
			else if (isStreamedList(r, f))
				new RunDataList().writeXml(r, document, nsr, e, f);
		}
	}
	
	/**
	 * Reads the fields of the container from the element: the data fields through ElementParser,
	 * then the containers (repeated for lists, xsi:nil for null). A streamable container list goes
	 * to the runner's output stream.
	 */
	public final void readXmlFields(ComponentRunner r, Element parent, SlpFieldContainer c) throws Exception {
		ElementParser parser = new ElementParser(parent, c);
		for (FieldValue value : parser.readValues())
			elements.put(value.getName(), value.getElement());
		List<Element> containers = parser.readChildElements();
		for (SlpField f : c.getFields()) {
			String name = f.getName();
			if (f.isContainerField()) {
				List<Element> children = new ArrayList<Element>();
				for (Element child : containers)
					if (ServerTools.stripPrefix(child.getNodeName()).equals(name))
						children.add(child);
				if (children.isEmpty())
					continue;
				SlpFieldContainer fc = (SlpFieldContainer)f;
				if (f.isList()) {
					ProjectingRunQueue q = f.isStreamable() && r != null ? r.openOutputContainers() : null;
					RunDataList list = new RunDataList();
					for (Element child : children) {
						RunData d = null;
						if (!ElementParser.hasNilAttribute(child)) {
							d = new RunData();
							d.readXmlFields(null, child, fc);
						}
						if (q != null)
							q.enqueue(d);
						else
							list.addContainer(d);
					}
					if (q != null)
						q.enqueue(fieldTypeMap());
					elements.put(name, list);
				}
				else if (!ElementParser.hasNilAttribute(children.get(0))) {
					RunData d = new RunData();
					d.readXmlFields(r, children.get(0), fc);
					elements.put(name, d);
				}
			}
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	@Override
	public final RunElement convertTo(FieldType targetType) {
		throw new RuntimeException("Invalid conversion to-type");
	}
	
	@Override
	public final RunElement copy() {
		return copyData();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyData();
	}
}

/*
 * Holds an ordered list of nested RunData containers as a runtime list field and writes or reads
 * it as a JSON array or as repeated XML elements. When the field is streamable and a
 * ComponentRunner is given, reading pushes each parsed container onto the runner's output queue
 * and then pushes RunData.fieldTypeMap(), instead of keeping the containers. In that case writing
 * drains the runner's streaming queue until it takes an item whose runTypeMap() is true. Otherwise
 * the held list is used. A guid-keyed cache, created on first use, maps ids to containers already
 * in the list.
 */
package com.ralvano.runtime.service.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralvano.Expose;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ProjectingRunQueue;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.NamespaceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

@Expose
public class RunDataList extends RunListElement<RunData> {
	
	private List<RunData> containers;
	/**
	 * Transient, so it is not serialized; both cache methods create it lazily under the instance
	 * lock.
	 */
	private transient Map<Long, RunData> containerIdCache;
	
	public RunDataList() {
		containers = new ArrayList<RunData>();
	}
	
	public synchronized final RunData getCachedContainer(long guid) {
		if (containerIdCache == null)
			containerIdCache = new HashMap<Long, RunData>();
		// Returns null both for a guid never cached and for one cached with a negative index.
		return containerIdCache.get(guid);
	}
	
	public synchronized final void cacheContainer(long guid, int index) {
		if (containerIdCache == null)
			containerIdCache = new HashMap<Long, RunData>();
		// A negative index records the guid with a null entry; a non-negative index must lie
		// inside the list, or get throws.
		containerIdCache.put(guid, index < 0 ? null : containers.get(index));
	}
	
	@Override
	public RunDataType getDataType() {
		return RunDataType.CONTAINER_LIST;
	}
	
	@Override
	public RunDataType getBaseDataType() {
		return RunDataType.CONTAINER;
	}
	
	@Expose
	public void addContainer(RunData r) {
		containers.add(r);
	}
	
	public final void addNewContainers(int noOfIt) {
		for (int i = 0; i < noOfIt; i++)
			containers.add(new RunData());
	}
	
	@Expose
	public RunData getContainerAtIndex(int index) {
		return containers.get(index);
	}
	
	@Expose
	@Override
	public RunData[] getValues() {
		return containers.toArray(new RunData[0]);
	}
	
	@Expose
	@Override
	public List<RunData> getValuesAsList() {
		// Returns the live list, so changes made through it alter this field, unlike getValues,
		// which builds a new array.
		return containers;
	}
	
	@Expose
	@Override
	public void setValues(List<RunData> containers) {
		this.containers = containers;
	}
	
	@Override
	public final void fillFromArray(Object[] values) {
		this.containers = new ArrayList<RunData>(values.length);
		for (int i = 0; i < values.length; i++)
			containers.add((RunData)values[i]);
	}
	
	@Override
	public final void fillRepeated(Object value, int noOfIt) {
		this.containers = new ArrayList<RunData>(noOfIt);
		for (int i = 0; i < noOfIt; i++)
			containers.add(value == null ? null : ((RunData)value).copyData());
	}
	
	@Expose
	@Override
	public int getNoOfValues() {
		return containers.size();
	}
	
	@Expose
	@Override
	public boolean addValueFromString(String t) {
		// No container can be parsed from a string, so this always logs a warning and rejects the
		// input.
		Log.log(LogLevel.WARNING, "RunDataList.addValueFromString() called!");
		return false;
	}
	
	@Override
	public int hashCode() {
		return containers.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RunDataList)) return false;
		RunDataList ot = (RunDataList)o;
		return containers.equals(ot.containers);
	}
	
	@Override
	public int compareTo(Object o) {
		Log.log(LogLevel.WARNING, "RunDataList.compareTo() called!");
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < containers.size(); i++) {
			if (i != 0) b.append(',');
			RunData o = containers.get(i);
			b.append(o == null ? "null" : o);
		}
		b.append(']');
		return b.toString();
	}

	@Override
	public final SlpElement toSlpElement() {
		// No schema element form is produced for container lists, so callers get null after a
		// warning.
		Log.log(LogLevel.WARNING, "RunDataList.toSlpElement() called!");
		return null;
	}
	
	@Override
	public final void writeJsonField(ComponentRunner r, JsonGenerator g, String name, SlpFieldContainer c) throws Exception {
		// A null name starts an array without a field name.
		if (name != null)
			g.writeArrayFieldStart(name);
		else
			g.writeStartArray();
		ProjectingRunQueue q = null;
		if (c.isStreamable() && r != null)
			q = r.getStreamingContainers();
		if (q != null) {
			// read streamed containers until the end marker arrives
			RunData d;
			while (true) {
				// A null taken from the queue becomes a JSON null; each other item is written with
				// a null runner before the next take.
				d = q.takeProjected();
				if (d == null)
					g.writeNull();
				else if (d.runTypeMap())
					break;
				else
					d.writeJsonField(null, g, null, c);
			}
		}			
		else for (RunData v : getValues()) {
			if (v == null)
				g.writeNull();
			else
				v.writeJsonField(r, g, null, c);
		}		
		g.writeEndArray();		
	}
	
	@Override
	public final void readJson(ComponentRunner r, JsonParser p, SlpFieldContainer c) throws Exception {
		final List<RunData> l;
		l = new ArrayList<RunData>();
		ProjectingRunQueue q = null;
		if (c.isStreamable() && r != null)
			q = r.openOutputContainers();
		JsonToken tk;
		while ((tk = p.nextToken()) != JsonToken.END_ARRAY) {
			if (tk == null) throw new Exception("Premature end of list");
			if (tk == JsonToken.END_OBJECT) throw new Exception("List start missing");			
			// Passes each element, a JSON null included, to RunData.readJson. For a null token,
			// the list then stores null, or the queue gets RunData.createOutput().
			RunData v = new RunData();
			v.readJson(null, p, c);
			if (q != null) {
				if (tk == JsonToken.VALUE_NULL)
					q.enqueue(RunData.createOutput());
				else
					q.enqueue(v);
			}
			else {
				if (tk == JsonToken.VALUE_NULL)
					l.add(null);
				else
					l.add(v);
			}
		}
		// After the last element the queue receives fieldTypeMap(). The held list is then replaced
		// by an empty one, because every element went to the queue.
		if (q != null)
			q.enqueue(RunData.fieldTypeMap());
		setValues(l);
	}
	
	@Override
	public final void writeXml(ComponentRunner r, org.w3c.dom.Document doc, NamespaceRegistry res, Element conOut, SlpField field) throws Exception {
		ProjectingRunQueue q = null;
		// Checks the field's isStreamable here, where the JSON methods check the container's.
		if (field.isStreamable() && r != null)
			q = r.getStreamingContainers();		
		if (q != null) {
			RunData d;
			while (true) {
				d = q.takeProjected();
				if (d == null) {
					Element e = doc.createElement(qualifiedName(field, null));
					e.setAttribute("xsi:nil", "true");
					conOut.appendChild(e);
				}
				else if (d.runTypeMap())
					break;
				else
					d.writeXml(r, doc, res, conOut, field);
			}	
		}
		else for (RunData d : containers) {
			if (d == null) {
				Element e = doc.createElement(qualifiedName(field, null));
				e.setAttribute("xsi:nil", "true");
				conOut.appendChild(e);
			}
			else
				d.writeXml(r, doc, res, conOut, field);
		}
	}
	
	private RunDataList copyList() {
		// Makes a deep copy: each container is duplicated with copyData, nulls are kept, and the
		// copy gets its own list through fillFromArray.
		final RunData[] targetA = new RunData[this.containers.size()];
		for (int i = 0; i < targetA.length; i++) {
			final RunData v = this.containers.get(i);
			targetA[i] = v == null ? null : v.copyData();
		}
		final RunDataList targetE = new RunDataList();
		targetE.fillFromArray(targetA);
		return targetE;		
	}
	
	@Override
	public final RunElement convertTo(FieldType targetType) {
		// No conversion exists for container lists, so every target type throws.
		throw new RuntimeException("Invalid conversion to-type");
	}
	
	@Override
	public final RunElement copy() { return copyList(); }	
	
	@Override
	public Object clone() throws CloneNotSupportedException { return copyList(); }
}

/*
 * Models a container node in a field schema tree, whose child list (from Container) holds data
 * fields and nested containers. Most operations walk that list, and many recurse into child
 * containers: mirroring the tree into Swing nodes and reading it back, building skeleton data,
 * resolving names and '/'-separated paths, comparing structures, copying settings and checking
 * constant ids. The component, the id-to-ContextPath map and the prompt field are per-instance
 * state outside the schema structure. The prompt field is set only by populateTree, and tree
 * round-trips expect populateTree before loadFromTree.
 */
package com.ralvano.schema.interFace;

import com.ralvano.Expose;
import com.ralvano.Slurp;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpEntry;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schemagen.interFace.Container;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;
import com.ralvano.support.JsonSchemaWriter;
import com.ralvano.support.SchemaWriter;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.context.ContextPath;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class SlpFieldContainer extends Container {
	private transient SlpComponent component;
	/**
	 * Created lazily by whichever accessor runs first, so a lookup before any put returns null
	 * instead of failing.
	 */
	private transient Map<Long, ContextPath> valuesById;
	/**
	 * Replaced only when populateTree runs with addPrompt and one of the adjust settings applies;
	 * otherwise the previous value stays.
	 */
	private transient SlpField promptField;

	public final SlpComponent getComponent() {
		return this.component;
	}

	public final void setComponent(SlpComponent component) {
		this.component = component;
	}

	public final SlpField getPromptField() {
		return this.promptField;
	}

	public final void setPromptField(SlpField promptField) {
		this.promptField = promptField;
	}

	public static SlpFieldContainer newInstance() {
		SlpFieldContainer container = new SlpFieldContainer();
		container.setType(FieldType.CONTAINER);
		return container;
	}

	public static SlpFieldContainer newInstanceRO() {
		SlpFieldContainer container = newInstance();
		container.setReadOnly(Boolean.TRUE);
		return container;
	}

	public static SlpFieldContainer newInstance(String name, boolean required, boolean list) {
		SlpFieldContainer container = newInstance();
		container.setName(name);
		// Uses an absent-means-default encoding: a required container leaves the flag null and
		// only an optional one stores FALSE; likewise list is TRUE or null, matching what
		// updateRequired writes.
		container.setRequired(required ? null : Boolean.FALSE);
		container.setList(list ? Boolean.TRUE : null);
		return container;
	}

	public static SlpFieldContainer newInstanceRO(String name, boolean required, boolean list) {
		SlpFieldContainer container = newInstance(name, required, list);
		container.setReadOnly(Boolean.TRUE);
		return container;
	}

	@Override
	@Expose
	public List<SlpField> getFields() {
		return super.getFields();
	}

	public final ContextPath getValueById(long id) {
		if (this.valuesById == null) this.valuesById = new HashMap();
		return (ContextPath)this.valuesById.get(Long.valueOf(id));
	}

	public final void putValueById(ContextPath value, long id) {
		if (this.valuesById == null) this.valuesById = new HashMap();
		this.valuesById.put(Long.valueOf(id), value);
	}

	/**
	 * Adds one node per child, with the field itself as the user object, in list order. Generic
	 * containers become leaf nodes unless expandGeneric is set. When addPrompt is set, a trailing
	 * prompt node is appended, choosing all-fields over data-fields over a specific field type.
	 */
	public final void populateTree(DefaultMutableTreeNode node, boolean addPrompt, boolean expandGeneric) {
		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField field = (SlpField)iterator.next();
			if (field.isContainerField()) {
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(field);
				// A generic container's children are omitted here, which is why loadFromTree does
				// not recurse into generic containers either.
				if (expandGeneric || !field.isGeneric()) ((SlpFieldContainer)field).populateTree(childNode, addPrompt, expandGeneric);

				node.add(childNode);
			} else {
				node.add(new DefaultMutableTreeNode(field));
			}
		}

		// The prompt is appended after the real children, so it is always the last node under this
		// container.
		if (!addPrompt) return;

		if (this.isAdjustAllFields()) {
			this.promptField = SlpField.newEntryPrompt();
			node.add(new DefaultMutableTreeNode(this.promptField));
		} else if (this.isAdjustDataFields()) {
			this.promptField = SlpField.newDataEntryPrompt();
			node.add(new DefaultMutableTreeNode(this.promptField));
		} else if (this.getAdjustFieldType() != null) {
			this.promptField = SlpField.newDataTypeEntryPrompt(this.getAdjustFieldType());
			node.add(new DefaultMutableTreeNode(this.promptField));
		}
	}

	/**
	 * Builds a skeleton holding one empty element for each required, non-list child container,
	 * nested to any depth. Data fields and optional or list containers produce no entries.
	 */
	public final SlpData toData() {
		SlpData data = new SlpData();
		this.fillData(data);
		return data;
	}

	private void fillData(SlpData data) {
		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField field = (SlpField)iterator.next();
			// For example, a required non-list container "Header" with a required non-list child
			// container "Meta" yields entry Header holding one SlpData, which in turn holds entry
			// Meta.
			if (field.isContainerField() && !field.isList() && field.isRequired()) {
				SlpContainer element = (SlpContainer)field.newElement();
				SlpData childData = new SlpData();
				((SlpFieldContainer)field).fillData(childData);
				element.getContainers().add(childData);
				data.getEntries().add(new SlpEntry(field.getName(), element));
			}
		}

	}

	/**
	 * Rebuilds the field list from the node's user objects in current tree order, so reordering or
	 * deleting nodes in the Swing tree changes the schema. Prompt nodes added by populateTree are
	 * skipped.
	 */
	public final void loadFromTree(DefaultMutableTreeNode node) {
		this.getFields().clear();
		Enumeration children = node.children();

		while (children.hasMoreElements()) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)children.nextElement();
			SlpField field = (SlpField)childNode.getUserObject();
			if (!field.isEntryPrompt() && !field.isDataEntryPrompt()) {
				this.getFields().add(field);
				// Generic containers keep their existing children because their subtree was never
				// expanded into nodes.
				if (field.isContainerField() && !field.isGeneric()) {
					SlpFieldContainer container = (SlpFieldContainer)field;
					container.loadFromTree(childNode);
				}
			}
		}

	}

	/**
	 * Returns the first child with an equal name, whether data field or container, or null when
	 * none matches.
	 */
	@Expose
	public SlpField getField(String name) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name));

		return field;
	}

	/**
	 * Only the first same-named field is checked. A null type or list acts as a wildcard, and a
	 * mismatch returns null rather than searching further.
	 */
	public final SlpDataField findDataField(String name, FieldType type, Boolean list) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name));

		if (type != null && type != field.getType() || list != null && !list.equals(field.isList())) {
			return null;
		} else {
			return (SlpDataField)field;
		}
	}

	/**
	 * Same first-match rule as findDataField; the field must have CONTAINER type, and a null list
	 * accepts either list setting.
	 */
	public final SlpFieldContainer findContainerField(String name, Boolean list) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name));

		if (field.getType() == FieldType.CONTAINER && (list == null || list.equals(field.isList()))) {
			return (SlpFieldContainer)field;
		} else {
			return null;
		}
	}

	// Resolves a path whose segments are separated by '/'
	public final SlpField getFieldByPath(String path) {
		SlpFieldContainer container;
		int index;
		String segment;
		for (container = this; (index = path.indexOf(47)) >= 0; container = container.getField(segment) == null ? null : (SlpFieldContainer)container.getField(segment)) {
			segment = path.substring(0, index);
			// Stops with null as soon as a segment is missing or names a data field, so the
			// following cast to a container cannot be reached for a data field.
			if (container.getField(segment) == null || !container.getField(segment).isContainerField()) return null;
			path = path.substring(index + 1);
		}

		return container.getField(path);
	}

	/**
	 * Removes only the first field with that name through the iterator; an absent name leaves the
	 * list unchanged.
	 */
	public final void removeField(String name) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return;

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name));

		iterator.remove();
	}

	public final boolean hasAnyTypeField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			field = (SlpField)iterator.next();
		} while (!field.isAnyType());

		return true;
	}

	public final boolean hasContainerField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			field = (SlpField)iterator.next();
		} while (!field.isContainerField());

		return true;
	}

	/**
	 * Paths start with this container's own name; a null name gives no prefix. For example,
	 * container "Order" holding data field "Id" and container "Addr" with "City" yields "Order/Id"
	 * and "Order/Addr/City".
	 */
	public final List<DataFieldPath> getDataFieldPaths() {
		ArrayList paths = new ArrayList();
		this.collectDataFieldPaths(paths, this.getName());
		return paths;
	}

	private void collectDataFieldPaths(List<DataFieldPath> paths, String prefix) {
		String basePath = prefix == null ? "" : prefix + "/";
		Iterator iterator = this.getFields().iterator();

		while (true) {
			while (iterator.hasNext()) {
				SlpField field = (SlpField)iterator.next();
				if (field.isContainerField()) {
					// List containers are skipped entirely, so their data fields never get a path.
					if (!field.isList()) ((SlpFieldContainer)field).collectDataFieldPaths(paths, basePath + field.getName());
				} else {
					paths.add(new DataFieldPath(basePath + field.getName(), (SlpDataField)field));
				}
			}

			return;
		}
	}

	/**
	 * Unlike getFieldByPath, the path must begin with this container's own name, and the full path
	 * list is rebuilt on each call.
	 */
	public final SlpDataField getDataFieldByPath(String path) {
		List paths = this.getDataFieldPaths();
		Iterator iterator = paths.iterator();

		DataFieldPath dataFieldPath;
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			dataFieldPath = (DataFieldPath)iterator.next();
		} while (!dataFieldPath.getPath().equals(path));

		return dataFieldPath.getDataField();
	}

	@Expose
	public SlpDataField getDataField(String name) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return null;

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name) || !field.isDataField());

		return (SlpDataField)field;
	}

	public final SlpDataField getSimpleContentField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return null;

			field = (SlpField)iterator.next();
		} while (!field.isDataField() || !field.getName().equals("SimpleContent"));

		return (SlpDataField)field;
	}

	@Expose
	public List<SlpDataField> getDataFields() {
		ArrayList dataFields = new ArrayList();
		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField field = (SlpField)iterator.next();
			if (field.isDataField()) {
				dataFields.add((SlpDataField)field);
			}
		}

		return dataFields;
	}

	public final SlpFieldContainer findNonListContainerField(String name) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return null;

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name) || !field.isContainerField() || field.isList());

		return (SlpFieldContainer)field;
	}

	/**
	 * Succeeds only with exactly one child that is required and not a list, and that is either a
	 * container or a data field rendered as an XML element.
	 */
	public final SlpField getSoleRequiredField() {
		if (this.getFields().size() == 1) {
			SlpField field = (SlpField)this.getFields().get(0);
			if (field.isRequired() && !field.isList() && (field.isContainerField() || ((SlpDataField)field).getXmlRendering() == XmlRendering.ELEMENT)) {
				return field;
			}
		}

		return null;
	}

	public final SlpFieldContainer findListContainerField(String name) {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return null;

			field = (SlpField)iterator.next();
		} while (!field.getName().equals(name) || !field.isContainerField() || !field.isList());

		return (SlpFieldContainer)field;
	}

	/**
	 * Returns "" when the field is missing, is not text, has no default value, or has other than
	 * one value in its default.
	 */
	public final String getDefaultTextValue(String name) {
		SlpDataField dataField = this.getDataField(name);
		if (dataField == null || dataField.getType() != FieldType.TEXT) return "";

		SlpText defaultValue = (SlpText)dataField.getDefaultValue();
		return defaultValue != null && defaultValue.getNoOfValues() == 1 ? (String)defaultValue.getValues().get(0) : "";
	}

	/**
	 * A null value clears the default, and non-text fields are left alone. The name must resolve
	 * to a data field, since the result is used without a null check.
	 */
	public final void setDefaultTextValue(String name, String value) {
		SlpDataField dataField = this.getDataField(name);
		if (dataField.getType() == FieldType.TEXT) {
			if (value == null) {
				dataField.setDefaultValue(null);
			} else {
				SlpText text = (SlpText)dataField.newElement();
				text.addValueFromString(value);
				dataField.setDefaultValue(text);
			}
		}
	}

	/**
	 * Recurses into all child containers, list ones included, and counts only data fields whose
	 * const id equals the argument.
	 */
	public final int countFieldsWithConstId(long constId) {
		int count = 0;
		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField field = (SlpField)iterator.next();
			if (field.isContainerField()) {
				count += ((SlpFieldContainer)field).countFieldsWithConstId(constId);
			} else if (SlurpUtils.longEquals(field.getConstId(), constId)) {
				++count;
			}
		}

		return count;
	}

	public final String renderXml() {
		return SlurpUtils.formatXml((new SchemaWriter(this)).toSchema());
	}

	public final String serialize() throws Exception {
		return (new JsonSchemaWriter()).toJsonSchema(this);
	}

	@Override
	public boolean matchesField(SlpField field, boolean matchName, boolean matchRequired, boolean includeGeneric) {
		if (!field.isContainerField()) return false;

		SlpFieldContainer other = (SlpFieldContainer)field;
		if (!super.matchesField(other, false, matchRequired, includeGeneric) || this.getFields().size() != other.getFields().size()) return false;

		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField child = (SlpField)iterator.next();
			if (!child.isGeneric() || includeGeneric) {
				boolean containerField = child.isContainerField();
				SlpField otherChild = other.getField(child.getName());
				if (otherChild == null || !child.matchesField(otherChild, true, true, includeGeneric)) return false;

				if (containerField && !((SlpFieldContainer)child).matchesField(otherChild, true, true, includeGeneric)) return false;
			}
		}

		return true;
	}

	/**
	 * Two nulls match and exactly one null does not. Otherwise the top-level names are ignored and
	 * the structure below is compared.
	 */
	public static boolean containersMatch(SlpFieldContainer first, SlpFieldContainer second, boolean includeGeneric) {
		if (first == null) {
			if (second == null) return true;
			return false;
		} else if (second == null) {
			return false;
		}

		return first.matchesField(second, false, true, includeGeneric);
	}

	/**
	 * Fields are paired by name and must agree on type and list setting. Containers recurse, and
	 * data fields take the source's const id and default value. Unpaired fields on either side are
	 * left as they are.
	 */
	public final void copySettingsFrom(SlpFieldContainer source) {
		Iterator iterator = this.getFields().iterator();

		while (true) {
			while (true) {
				SlpField field;
				SlpField sourceField;
				do {
					do {
						if (!iterator.hasNext()) {
							return;
						}

						field = (SlpField)iterator.next();
						sourceField = source.getField(field.getName());
					} while (sourceField == null);
				} while (field.getType() != sourceField.getType());

				if (field.isList() == sourceField.isList()) {
					if (field.isContainerField()) {
						((SlpFieldContainer)field).copySettingsFrom((SlpFieldContainer)sourceField);
					} else {
						SlpDataField dataField = (SlpDataField)field;
						SlpDataField sourceDataField = (SlpDataField)sourceField;
						dataField.setConstId(sourceDataField.getConstId());
						dataField.setDefaultValue(sourceDataField.getDefaultValue());
					}
				}
			}
		}
	}

	/**
	 * Clears every const id, at any depth, that the current config no longer knows, and calls
	 * resetComponent once for each id cleared.
	 */
	public final void unlinkMissingConstIds(SlpComponent component, SlpService service) {
		SlpConfig config = Slurp.getInstance().getConfig();
		Iterator iterator = this.getFields().iterator();

		while (true) {
			while (iterator.hasNext()) {
				SlpField field = (SlpField)iterator.next();
				if (field.isContainerField()) {
					((SlpFieldContainer)field).unlinkMissingConstIds(component, service);
				} else {
					Long constId = field.getConstId();
					if (constId != null && config.findConstantById(constId.longValue()) == null) {
						field.setConstId(null);
						GenericFieldSpec.resetComponent(component, service, null, null);
					}
				}
			}

			return;
		}
	}

	/**
	 * Read-only counterpart of unlinkMissingConstIds that returns true at the first const id
	 * missing from the config.
	 */
	public final boolean hasUnknownConstId() {
		SlpConfig config = Slurp.getInstance().getConfig();
		Iterator iterator = this.getFields().iterator();

		while (iterator.hasNext()) {
			SlpField field = (SlpField)iterator.next();
			if (field.isContainerField()) {
				if (((SlpFieldContainer)field).hasUnknownConstId()) return true;
			} else {
				Long constId = field.getConstId();
				if (constId != null && config.findConstantById(constId.longValue()) == null) return true;
			}
		}

		return false;
	}

	/**
	 * Applies the same null-or-FALSE encoding as the factory methods, based on the recursive check
	 * below.
	 */
	public final void updateRequired() {
		this.setRequired(this.hasRequiredDataField() ? null : Boolean.FALSE);
	}

	private boolean hasRequiredDataField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			field = (SlpField)iterator.next();
		} while (!field.isRequired() || !field.isDataField() && !((SlpFieldContainer)field).hasRequiredDataField());

		return true;
	}

	public final boolean hasChildContainers() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			field = (SlpField)iterator.next();
		} while (!field.isContainerField());

		return true;
	}

	/**
	 * Replaces '/' with '_' in this container's name and in every descendant's name, so names
	 * cannot be mistaken for separators by getFieldByPath or getDataFieldPaths.
	 */
	public final void sanitizeNames() {
		String name;
		if ((name = this.getName()) != null) {
			this.setName(name.replace('/', '_'));
		}

		Iterator iterator = this.getFields().iterator();

		while (true) {
			while (iterator.hasNext()) {
				SlpField field = (SlpField)iterator.next();
				if (field.isContainerField()) {
					((SlpFieldContainer)field).sanitizeNames();
				} else if ((name = field.getName()) != null) {
					field.setName(name.replace('/', '_'));
				}
			}

			return;
		}
	}

	public final boolean hasStreamableField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) {
				return false;
			}

			field = (SlpField)iterator.next();
		} while (!field.isStreamable());

		return true;
	}

	/**
	 * True only when there is exactly one child, that child is streamable, and its type is TEXT or
	 * BINARY.
	 */
	public final boolean isSingleStreamableField() {
		List fields = this.getFields();
		if (fields.size() == 1) {
			SlpField field = (SlpField)fields.get(0);
			if (field.isStreamable()) {
				FieldType type = field.getType();
				if (type == FieldType.TEXT || type == FieldType.BINARY) {
					return true;
				}
			}
		}

		return false;
	}

	public final SlpDataField getStreamableField() {
		Iterator iterator = this.getFields().iterator();

		SlpField field;
		do {
			if (!iterator.hasNext()) return null;

			field = (SlpField)iterator.next();
		} while (!field.isStreamable());

		return (SlpDataField)field;
	}

	/**
	 * Pairs a '/'-separated path, as built by collectDataFieldPaths, with the data field it
	 * reaches.
	 */
	public static class DataFieldPath {
		private String path;
		private SlpDataField dataField;

		public DataFieldPath(String path, SlpDataField dataField) {
			this.path = path;
			this.dataField = dataField;
		}

		public final String getPath() {
			return this.path;
		}

		public final SlpDataField getDataField() {
			return this.dataField;
		}
	}
}

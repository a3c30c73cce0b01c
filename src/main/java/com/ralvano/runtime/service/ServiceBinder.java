/*
 * Fills a component's input RunData tree from a flow's source data. The static setMappings walks a
 * field container tree, building slash-separated paths, and attaches the flow mapping whose target
 * path matches each leaf or generic field; clearMappings undoes this. An instance, built per flow
 * and operation, walks the mapping input container from resolve(). resolveContainer recurses
 * through nested containers (resolveNestedContainer) and list slots (resolveSlot), and writes
 * constants, evaluated mappings or defaults. Each resolver returns whether anything was mapped,
 * which decides whether newly built containers are attached.
 */
package com.ralvano.runtime.service;

import com.ralvano.Slurp;
import com.ralvano.function.FunctionType;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.context.ContextPath;
import com.ralvano.a.l.context.ListContext;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpMapping;
import com.ralvano.schema.flow.SlpMappingType;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.List;
import java.util.Stack;

/*
 * Runtime data mapper
 */
public final class ServiceBinder {

    /**
     * Holds the list positions being resolved, innermost on top. Pushes and pops bracket each
     * resolveSlot call, and the containerIndex runtime property reads the top.
     */
    private Stack<Integer> containerIndexStack = new Stack<Integer>();
	private ComponentRunner runContext;
	private SlpConfig config;
	private Long flowId;
	private SlpOperation operation;
	private RunData sourceData;
	/**
	 * When set, getRunElement prefixes every source path with "ForEach/".
	 */
	private boolean forEach;
	private SlpComponent component;
	/**
	 * The input tree that resolve() fills in place.
	 */
	private RunData rootData;
	
	public ServiceBinder(ComponentRunner runContext, SlpConfig config, SlpDataFlow flow, 
			SlpOperation operation, RunData sourceData, SlpComponent component, RunData rootData) 
	{
		this.runContext = runContext;
		this.config = config;
		this.flowId = flow.getId();
		this.operation = operation;
		this.sourceData = sourceData;
		this.forEach = operation.isForEach();
		this.component = component;
		this.rootData = rootData;
	}

	/*
	 * Find mappings for input container
	 */
	public final void resolve() throws Exception {
		// The root has no enclosing list, so a null list and index 0 are passed. rootData must be
		// non-null because list and nested-container fields call getElement on it directly.
		this.resolveContainer(
				this.component.getMappingInputContainer(), this.rootData, null, 0);
	}

	/*
	 * Clear mappings for container and all subcontainers
	 */
	public static void clearMappings(SlpFieldContainer container) {
		// Recurses into every container field, including generic ones, which setMappings does not
		// descend into.
		for (SlpField f : container.getFields()) {
			f.clearMapping();
			if (f.isContainerField())
				ServiceBinder.clearMappings((SlpFieldContainer) f);
		}
	}
	
	/*
	 * Set mappings for container and all subcontainers
	 */
	public static void setMappings(SlpDataFlow flow, SlpFieldContainer container, String fromPrefix) {
		for (SlpField f : container.getFields()) {
			// Example: prefix "order" and field "id" give "order/id"; at the top level (null
			// prefix) the path is just the field name.
			String fromPath = fromPrefix == null ? 
					f.getName() : fromPrefix + "/" + f.getName();
			SlpMapping m = flow.findMappingByToPath(fromPath);
			// Flag the flow when a mapped field has a single-level list context whose first peer path lies in a list
			if (m != null && !flow.isChecked()) {
				// Once checked is set, this test is skipped for all later fields and calls for
				// this flow.
				ListContext lc = f.getFieldContainerListContext(flow.getId());
				if (lc.getNestingDepth() == 1) {
					ContextPath cp = lc.getContextPath();
					List<ContextPath> children = cp.getChildren();
					if (children.size() != 0) {
						ContextPath child = children.get(0);
						if (child.getNestingDepth() > 0) {
							flow.setChecked(true);
						}
					}
				}
			}
			// Non-generic containers are recursed with their own path as prefix unless their
			// mapping is a function with a generic output field. In that case, and for leaves and
			// generic containers, the mapping is attached to the field itself, even when it is
			// null.
			if (f.isContainerField() && !f.isGeneric() && !isGenericFunctionMapping(m))
				ServiceBinder.setMappings(flow, (SlpFieldContainer) f, fromPath);
			else
				f.setMapping(flow.getId(), m);
		}
	}

	/*
	 * A null placeholder slot whose element type has nested containers is resolved into a new
	 * container, which fills the slot only when something was mapped into it.
	 */
	private boolean resolveSlot(SlpFieldContainer fc, RunDataList dataList, int i) throws Exception 
	{
		RunData slot = dataList.getContainerAtIndex(i);
		// With an existing slot, or an element type without child containers, the slot is resolved
		// directly. A null slot is then filled lazily by resolveContainer through the list and
		// index only when a leaf value is set.
		if (slot != null || !fc.hasChildContainers())
			return this.resolveContainer(fc, slot, dataList, i);
		if (!this.resolveContainer(fc, slot = new RunData(), dataList, i))
			return false;
		// The new container is placed in the list only after a successful resolve, so unmapped
		// positions stay null.
		dataList.getValuesAsList().set(i, slot);
		return true;
	}

	/*
	 * Find mappings for container fields
	 */
	private boolean resolveContainer(SlpFieldContainer container, RunData dataContainer, RunDataList dataContainerList, 
			int containerIndex) throws Exception 
	{
		// Set when any field below received a value, or when a mapping counts as an update.
		// Callers use it to decide whether to keep the containers they created.
		boolean updated = false;
		for (SlpField f : container.getFields()) {
			
			String fname = f.getName();
			
			// Recurse into container
			if (f.isContainerField() && !f.isGeneric() && !isGenericMapped(f)) {
				
				SlpFieldContainer fc = (SlpFieldContainer) f;
				if (fc.isList()) {
					// Get child context path lists
					int c = 0;
					int n = 1;
					// The first child context path names the source list that drives iteration for
					// this flow. An empty path or no children means no source restriction.
					List<ContextPath> children = fc.getValueById(this.flowId).getChildren();
					RunElement e = dataContainer.getElement(fname);
					// An existing list with no restricting source path is walked over its current
					// length only, without growing.
					if (e != null && (children.size() == 0 || children.get(0).getPath().length() == 0)) {
						// Input RunDataList already exists
						// Iterate into existing list
						RunDataList dataList = (RunDataList) e;
						n = dataList.getNoOfValues();
						for (int i = 0; i < n; i++) {
							containerIndexStack.push(i);
							if (this.resolveSlot(fc, dataList, i))
								updated = true;
							containerIndexStack.pop();
						}
						continue;	// next field
					} else {
						// Set n to the no of container lists as per fc value
						RunDataList fromDataList = null;
						RunElement fromElement = null;
						// With no source list, the field becomes a one-element list built by
						// resolveNestedContainer.
						if (children.size() == 0) {
							// Not set - try default mapping
							if (this.resolveNestedContainer(fc, fname, true, dataContainer))
								updated = true;
						} else {
							String restrictTo = children.get(0).getPath();
							if (restrictTo.length() == 0) {
								if (this.resolveNestedContainer(fc, fname, true, dataContainer))
									updated = true;
							} else {
						        // Restrict mapping to the element at restrictTo
						        fromElement = this.sourceData
						        		.resolveElement(this.flowId, this.operation.getMappingOutputContainer(), restrictTo);
						        // Unlike getRunElement, this lookup adds no ForEach prefix. When
						        // the path does not resolve, fromElement stays null and the whole
						        // list field is left untouched.
						        if (fromElement != null) {
						        	fromDataList = (RunDataList) fromElement;
						        	n = fromDataList.getNoOfValues();
						        }
							}
						}

						// Get existing input DataList
						if (fromElement != null) {
							c = 0;
							e = dataContainer.getElement(fname);
							if (e != null) {
								if (e.getDataType() != RunDataType.CONTAINER_LIST) {
									SlurpUtils.fatal("Existing data is not a container list");
								} else {
									c = ((RunDataList) e).getNoOfValues();
								}
							}
							RunDataList dataList = (RunDataList) e;
							if (dataList == null) {
								// Create input RunDataList
								dataList = new RunDataList();
								dataContainer.setElement(fname, dataList);
							}
							// Example: existing length c=2 and source length n=5. Positions 2 to 4
							// are appended, as a new RunData where the source container exists and
							// null where it is null. Each of positions 0 to 4 with a source
							// container is then resolved.
							if (n > 0) {
								// Create new data containers to increase length of list
								for (int i = c; i < n; i++) {
									RunData rd = fromDataList.getContainerAtIndex(i) == null ? 
											null : new RunData();
									dataList.addContainer(rd);
								}
								// Update data for container at each position
								for (int i = 0; i < n; i++) {
									// Only positions with a source container are resolved. The
									// source list's cacheContainer is called for that flow and
									// index before the slot is resolved.
									if (fromDataList.getContainerAtIndex(i) != null) {
										fromDataList.cacheContainer(this.flowId, i);
										containerIndexStack.push(i);
										if (this.resolveSlot(fc, dataList, i))
											updated = true;
										containerIndexStack.pop();
									}
								}
							} else {
								// If used a mapping, register an update, no subfields set
								if (fromElement != null)
									updated = true;
							}
						}
					}
				} else {
					// Not a list
					if (this.resolveNestedContainer(fc, fname, false, dataContainer))
						updated = true;
				}
			} else {
				// Not a container

				RunElement value = null;
				// Generic fields, and fields whose function mapping has a generic output, take the
				// evaluated value as is, without constant, default or type conversion.
				if ((f.isGeneric() || this.isGenericMapped(f)) && !f.isDataField()) {
					SlpMapping m = f.getMapping(this.flowId);
					if (m != null) {
						value = this.evaluateMapping(m);
						if (value != null)
							updated = true;
					}
					
				} else {
					// Data field
					SlpDataField dataField = (SlpDataField) f;
					// A constant takes precedence over any mapping and always counts as an update.
					if (dataField.getConstId() != null) {
						// Set constant value
						value = this.config
								.findConstantById(dataField.getConstId())
								.toRunElement();
						updated = true;
					} else {
						// Evaluate field mapping
						SlpMapping m = dataField.getMapping(this.flowId);
						if (m != null) {
							value = this.evaluateMapping(m);
							// A null result can still count as an update: a field mapping whose
							// parent source path resolves (see hasContainerPath) keeps the
							// enclosing container.
							if (value != null) {
								// Attempt type conversion
								FieldType t1 = value.getDataType().getType();
								FieldType t2 = f.getType();
								// Conversion happens only when the types differ, the target is not
								// ANY and the converter supports the pair. Otherwise the value is
								// kept unchanged and must still pass isCompatibleWith below.
								if (t1 != t2  && 
										t2 != FieldType.ANY && FieldTypeConverter.canConvertType(t1, t2)) {
									value = value.convertTo(t2);
								}
								updated = true;
							} else {
								// Indicate change if field mapped into container
								if (m.getMappingType() == SlpMappingType.FIELD &&
										this.hasContainerPath(((SlpFieldMapping) m).getFromPath()))
									updated = true;
							}
						}
						// Defaults apply only when a container exists and does not already hold
						// this field, so an unfilled list slot (null container) never receives
						// defaults.
						if (value == null && dataContainer != null) {
							if (dataContainer.getElement(fname) == null) {
								// Set default value unless a value already set
								SlpElement dv = dataField.getDefaultValue();
								if (dv != null) {
									value = dv.toRunDataElement(f.isList());
								}
							}
						}
					}
				}
				
				if (value != null) {
					
					// An incompatible value aborts the whole resolve with an exception naming the
					// type and field.
					if (!value.isCompatibleWith(f))
						throw new Exception("Data mapping: incorrect type " + value.getDataType().getType() +
								" for field '" + fname + "'");
					// Set input RunData element for field, updating the matching input DataList value
					if (dataContainer == null)
						dataContainerList.getValuesAsList().set(containerIndex, dataContainer = new RunData());
					dataContainer.setElement(fname, value);
				}
			}
		}
		return updated;
	}
	
	/**
	 * Treats any non-FIELD mapping as a function mapping. Returns true when its output parameter's
	 * field is generic, and false for a null or field mapping.
	 */
	private static boolean isGenericFunctionMapping(SlpMapping m) {
		boolean generic = false;
		if (m != null && m.getMappingType() != SlpMappingType.FIELD) {
			SlpFunctionMapping fm = (SlpFunctionMapping) m;
			SlpParameter output = fm.getOutput();
			SlpDataField field = (SlpDataField) output.getField();
			generic = field.isGeneric();
		}
		return generic;
	}

	private boolean isGenericMapped(SlpField field) {
		return isGenericFunctionMapping(field.getMapping(this.flowId));
	}

	/**
	 * Reuses an existing container or the first container of an existing list, or makes a new one.
	 * New structure, or a scratch container for an empty list, is attached only when
	 * resolveContainer reports an update. With createList and no existing element, the new
	 * container is wrapped in a one-element list.
	 */
	private boolean resolveNestedContainer(SlpFieldContainer fieldContainer, 
			String fname, boolean createList, RunData dataContainer) throws Exception 
	{
		boolean updated = false;
		boolean appendToList = false;
		boolean createdNew = false;
		RunData container = null;
		RunDataList dataList = null;
		RunElement e = dataContainer.getElement(fname);
		if (e != null) {
			RunDataType rdt = e.getDataType();
			if (rdt == RunDataType.CONTAINER) {
				// Iterate into existing container
				container = (RunData) e;
			} else if (rdt == RunDataType.CONTAINER_LIST) {
				// Use first container in existing list
				RunDataList cl = (RunDataList) e;
				if (cl.getNoOfValues() > 0) {
					// Use first container in list
					container = cl.getValues()[0];
				} else {
					// Indicate that we need to append a container to the list
					appendToList = true;
					// Create a container to suck up the subfields
					container = new RunData();
				}
			} else
				SlurpUtils.fatal("Existing data is not a container");
		} else {
			// Indicate that we'll need to set result as a subcontainer
			createdNew = true;
			// Not set, create a new container
			container = new RunData();
			if (createList) {
				// Create a new list to hold the container
				dataList = new RunDataList();
				dataList.addContainer(container);
			}
		}
		// dataList is non-null only for a newly created list, which gives resolveContainer a slot
		// at index 0.
		if (this.resolveContainer(fieldContainer, container, dataList, 0)) {
			updated = true;
			if (createdNew) {
				// Hook container/containerList results into existing bucket
				dataContainer.setElement(fname, 
						dataList != null ? dataList : container);
			} else if (appendToList) {
				// Hook container results back into existing data
				((RunDataList) e).addContainer(container);
			}
		}
		return updated;
	}
	
	/**
	 * A FIELD mapping reads its source path. A FUNCTION mapping builds one input per parameter
	 * from a constant, a source path or a default, and returns null without calling the function
	 * when a required input stays null. Any other mapping type yields null.
	 */
	private RunElement evaluateMapping(SlpMapping mapping)
			throws Exception {
		RunElement runElement = null;
		switch (mapping.getMappingType()) {
		
		case FIELD:
			SlpFieldMapping fieldMapping = (SlpFieldMapping) mapping;
			String fromPath = fieldMapping.getFromPath();
			runElement = this.getRunElement(fromPath);
			break;
			
		case FUNCTION:
			// Evaluate parameters
			SlpFunctionMapping functionMapping = (SlpFunctionMapping) mapping;
			SlpFunction function = SlpFunction.find(functionMapping.getFnName(),
					functionMapping.getTranslatorId());
			List<SlpParameter> parameters = functionMapping.getInputs();
			RunElement[] inputs = new RunElement[parameters.size()];
			for (int i = 0; i < inputs.length; i++) {
				SlpParameter param = parameters.get(i);
				SlpDataField paramField = (SlpDataField) param.getField();
				
				RunElement inputElement = null;
				if (paramField.getConstId() != null) {
					// Use constant value
					SlpConstant constant = Slurp.getInstance()
							.getConfig()
							.findConstantById(paramField.getConstId());
					inputElement = constant.toRunElement();
				} else {
					// Evaluate runtime parameter mapping
					if (param.getPath().length() != 0) {
						// Source values are converted to the parameter's type under the same rule
						// as field values. An empty path skips the lookup and goes straight to the
						// default.
						inputElement = this.getRunElement(param.getPath());
						// Attempt type conversion
						if (inputElement != null) {
							FieldType t1 = inputElement.getDataType().getType();
							FieldType t2 = param.getField().getType();
							if (t1 != t2  && 
									t2 != FieldType.ANY && FieldTypeConverter.canConvertType(t1, t2)) {
								inputElement = inputElement.convertTo(t2);
							}
						}
					}
					if (inputElement == null) {
						// Try default value
						SlpElement defaultValue = paramField.getDefaultValue();
						if (defaultValue != null)
							inputElement = defaultValue.toRunDataElement(paramField.isList());
					}
					if (inputElement == null && paramField.isRequired())
						return null;
				}
				inputs[i] = inputElement;
			}
			
			// Execute the function
			FunctionType ft = function.getType();
			// The two runtime-property function types are answered here instead of through
			// execute, and inputs[0] must be a RunText naming the property.
			if (ft == FunctionType.GetRuntimeIntProperty) {
				ServiceRunner sr = this.runContext.getRunContext();
				String prop = ((RunText) inputs[0]).getValue();
				if (prop.equals("containerIndex")) {
                    // Example: while the third slot of a list is being resolved, this returns 2.
                    // Outside any list it falls back to the service index, and a negative service
                    // index means there is no list context.
                    if (this.containerIndexStack.size() > 0) {
                        return new RunInteger(Long.valueOf(this.containerIndexStack.peek()));
                    } else {
						int serviceIndex = sr.getServiceIndex();
						if (serviceIndex < 0)
							throw new Exception("No container list context for 'containerIndex'");
						return new RunInteger(Long.valueOf(serviceIndex));
					}
				} else {
					Integer result = (Integer) sr.getRuntimeProperty(prop, FieldType.INTEGER);
					return new RunInteger(Long.valueOf(result));
				}
			} else if (ft == FunctionType.GetRuntimeTxtProperty) {
				ServiceRunner sr = this.runContext.getRunContext();
				String prop = ((RunText) inputs[0]).getValue();
				String result = (String) sr.getRuntimeProperty(prop, FieldType.TEXT);
				return new RunText(result);
			} else {
				return function.execute(inputs, this.runContext);
			}
		}
		return runElement;
	}
	
	private boolean hasContainerPath(String fromPath) {
		// Strips the last segment: for "a/b/c" it checks whether "a/b" resolves. A path without a
		// slash, or whose only slash is the first character, returns false.
		int q = fromPath.lastIndexOf('/');
		if (q > 0 && this.getRunElement(fromPath.substring(0, q)) != null)
			return true;
		return false;
	}

	private RunElement getRunElement(String fromPath) {
		// With forEach set, "items/x" becomes "ForEach/items/x". The lookup runs against the
		// operation's mapping output container within sourceData for this flow.
		String restrictTo = (this.forEach ? "ForEach/" : "") + fromPath;
		return this.sourceData
				.resolveElement(this.flowId, this.operation.getMappingOutputContainer(), restrictTo);
	}
}

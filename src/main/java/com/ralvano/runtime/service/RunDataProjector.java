/*
 * Reshapes each streamed RunData into the field layout of the target's streamed container. The
 * constructor builds one RunFieldBinding per child of that container, taken from a configured
 * constant, a flow mapping into root/field, or the field's default value. project then copies each
 * binding's value or falls back to its default. When there is no streamable container field, or
 * the flow maps the whole root, no bindings exist and project returns data unchanged.
 */
package com.ralvano.runtime.service;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.ArrayList;
import java.util.List;

final class RunDataProjector {

	private RunFieldBinding[] bindings;
	private boolean hasBindings;
	
	public RunDataProjector(SlpDataFlow flow, SlpFieldContainer streamedContainer) {
	
		// The streamed list may sit inside non-list containers, as in a JSON or XML generator's Inputs
		String rootName = OperationStreamResolver.findStreamablePath(streamedContainer, null);
		
		// No streamable container root field, nothing to project
		
		if(rootName == null || !streamedContainer.getFieldByPath(rootName).isContainerField())
			return;
		
		SlpFieldContainer streamedField = (SlpFieldContainer) streamedContainer.getFieldByPath(rootName);
				
		Object rootMapping = flow.findMappingByToPath(rootName);
		
		// If root container is populated with mapping, skip projecting it
		
		if(rootMapping != null)
			return;
		
		List<RunFieldBinding> bindings = new ArrayList<>();
		
		for(SlpField field : streamedField.getFields()) {
			
			String fieldName = field.getName();
						
			Long constId = field.getConstId();
			
			if(constId != null) {
				
				// Constant fields get the configured constant's element and no source path, so
				// project writes it for every record.
				RunElement element = Slurp.getInstance().getConfig().findConstantById(constId).toRunElement();
				
				bindings.add(new RunFieldBinding(fieldName, element));
				
				continue;				
			}
			
			RunElement defaultElement = null;
			
			SlpElement defaultValue = ((SlpDataField) field).getDefaultValue();

			if(defaultValue != null) {
				// The default is converted as a list element when the field itself is a list.
				defaultElement = defaultValue.toRunDataElement(field.isList());
			}

			SlpFieldMapping fieldMapping = (SlpFieldMapping) flow.findMappingByToPath(rootName + "/" + fieldName);
			
			if(fieldMapping == null) {
				bindings.add(new RunFieldBinding(fieldName, defaultElement));
				continue;
			}
			
			// A from path without a slash is kept whole, since indexOf gives -1 and the substring
			// then starts at 0.
			String targetPath = fieldMapping.getFromPath();
			
			// Drop the first path segment (eg. root/aaa/bbb -> aaa/bbb)
			
			targetPath = targetPath.substring(targetPath.indexOf('/') + 1);
			
			
			bindings.add(new RunFieldBinding(fieldName, targetPath, defaultElement));
		}
		
		this.bindings = bindings.toArray(new RunFieldBinding[0]);
		 
		hasBindings = true;		
	}

	
	public final RunData project(RunData data) {
		
		// Pass-through records and projectors without bindings are returned as the same object,
		// not copied.
		if(data.isPassThrough() || !hasBindings)
			return data;
		
		RunData result = new RunData();
		
		for(RunFieldBinding binding : bindings) {
			
			RunElement element;
			
			String path = binding.path;
			
			// A null path, or an element missing from the incoming data, falls back to the
			// binding's default.
			if(path == null || (element = data.getElement(path)) == null) {
				
				element = binding.defaultElement;	
				// Unmapped fields always get their default, even when it is null
				if(element == null && path != null) {
					continue;
				}
			}
			
			result.setElement(binding.name, element);			
		}
		
		return result;
	}

}

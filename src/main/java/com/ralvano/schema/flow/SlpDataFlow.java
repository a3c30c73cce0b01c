/*
 * Data flow into a target component, holding field mappings (from path to to path) and function
 * mappings (input parameters through a named function or translator to an output path). validate
 * checks the flow against its target and records a DataFlowError. renamePath rewrites paths after
 * a field rename. isEquivalentTo and copyMappingsFrom compare and copy whole mapping sets. The
 * fields error, componentPath and checked are runtime-only state, and passThrough is excluded from
 * XML binding.
 */
package com.ralvano.schema.flow;

import com.ralvano.Slurp;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.service.ServiceBinder;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.flow.DataFlow;
import com.ralvano.a.l.context.DataFlowValidator;
import com.ralvano.support.SlurpUtils;

import jakarta.xml.bind.annotation.XmlTransient;

import java.util.List;

public class SlpDataFlow extends DataFlow {
	
	/**
	 * Kinds of validation failure, each carrying a display message.
	 */
	public enum DataFlowError {
		InvalidFieldMapping("Invalid field mapping(s)"),
		InvalidFunctionMapping("Invalid function mapping(s)"); 
		
		private String message;

		private DataFlowError(String message) {
			this.message = message;
		}

		public final String getMessage() {
			return message;
		}		
	};

	/**
	 * Set by validate. A null value means the last validation passed or the target is a logic
	 * component.
	 */
	private transient DataFlowError error;
	
	private transient String componentPath;

	private transient boolean checked;
	
	/**
	 * Kept out of XML binding, yet still compared by isEquivalentTo.
	 */
	@XmlTransient
	private boolean passThrough;

	public final void setError(DataFlowError error) {
		this.error = error;
	}
	
	public final DataFlowError getError() {
		return error;
	}

	public final String getComponentPath() {
		return componentPath;
	}

	/**
	 * Stores the path. A repaint happens only when requested and only when the given service is
	 * the one currently selected in the Slurp instance.
	 */
	public final void updateComponentPath(String componentPath, SlpService service, boolean repaint) {
		this.componentPath = componentPath;
		// Repaint?
		if (repaint) {
			Slurp slurp = Slurp.getInstance(); 
			if (service == slurp.getSelectedService())
				slurp.getCurrentView().repaint();
		}
	}
	
	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isPassThrough() {
		return passThrough;
	}

	public final void setPassThrough(boolean passThrough) {
		this.passThrough = passThrough;
	}

	/**
	 * Valid when there is at least one field mapping, or at least one function mapping with a
	 * non-empty input or output path.
	 */
	public final boolean hasValidMappings() {
		// Must have field mapping(s) or function mapping(s)
		if (getFieldMappings().size() == 0 && 
			!SlpFunctionMapping.anyHasPaths(getFunctionMappings()))
			return false;

		return true;
	}

	/**
	 * Field mappings are searched before function-mapping inputs, and the first match wins. Empty
	 * input paths are skipped, so searching for "" can match only a field mapping.
	 */
	public final SlpMapping findMappingByFromPath(String fromPath) {
		for (SlpFieldMapping mapping: getFieldMappings()) {
			if (mapping.getFromPath().equals(fromPath))
				return mapping;
		}
		
		for (SlpFunctionMapping mapping: getFunctionMappings()) {
			for (SlpParameter parameter: mapping.getInputs()) {
				String fromPath2 = parameter.getPath();
				if (fromPath2.length() != 0 && fromPath2.equals(fromPath))
					return mapping;
			}			
		}
		
		return null;
	}
	
	/**
	 * Same order as findMappingByFromPath, but matches field to-paths and function output paths,
	 * ignoring empty outputs.
	 */
	public final SlpMapping findMappingByToPath(String toPath) {
		for (SlpFieldMapping mapping: getFieldMappings()) {
			if (mapping.getToPath().equals(toPath))
				return mapping;
		}
		
		for (SlpFunctionMapping mapping: getFunctionMappings()) {
			String toPath2 = mapping.getOutput().getPath();
			if (toPath2.length() != 0 && toPath2.equals(toPath))
				return mapping;
		}
		
		return null;
	}

	/**
	 * Counts input parameters across all function mappings whose field const id equals constId, so
	 * one mapping can contribute several.
	 */
	public final int countInputsWithConstId(long constId) {
		int count = 0;
		for (SlpFunctionMapping mapping: getFunctionMappings())
			for (SlpParameter parameter: mapping.getInputs()) 
				if (SlurpUtils.longEquals(parameter.getField().getConstId(), constId))
					count++;
		return count;
	}

	/**
	 * Mappings without a translator id are never counted.
	 */
	public final int countFunctionsWithTranslator(long translatorId) {
		int count = 0;
		for (SlpFunctionMapping mapping: getFunctionMappings()) {
			Long id = mapping.getTranslatorId();
			if (id != null && id.longValue() == translatorId)
				count++;
		}
		return count;
	}
	
	/**
	 * A logic target clears the error and skips all checks. Otherwise DataFlowValidator runs
	 * first, and the function mappings are checked only if it passes. Mappings with no paths are
	 * ignored.
	 */
	public final void validate(SlpService service, SlpOperation operation) {
		SlpComponent toComponent = service.findComponent(getToComponentId());
		SlpFieldContainer toContainer = toComponent.getInputContainer();
		
		// If the target component is a logic one, no checking necessary of this data flow.
		if (toComponent.getComponentType() == SlpComponentType.LOGIC) {
			error = null;
			return;
		}
		
		// Basic validation
		error = DataFlowValidator.validateFlow(service, this, operation, toComponent);
		
		if (error == null) {
			// Must not have any function mappings unless they're valid
			boolean hasInvalidMappings = false;
			for (SlpFunctionMapping mapping: getFunctionMappings()) {
				// Unconnected function mappings do not make the flow invalid.
				if (!mapping.hasPaths())
					continue;
				SlpFunction function = SlpFunction.find(mapping.getFnName(), mapping.getTranslatorId());
				int inputsNotSet = 0;
				// A mapping is invalid when its function cannot be found by name and translator
				// id, or when its output path is empty.
				if (function == null || mapping.getOutput().getPath().length() == 0)
					hasInvalidMappings = true;
				else 
					for (SlpParameter parameter: mapping.getInputs()) {
						SlpField field = parameter.getField();
						// A required input counts as unset only when it has no const id, no path
						// and no default value. The break means one unset input is enough.
						if (field.isRequired())
							if (field.getConstId() == null && parameter.getPath().length() == 0 && 
								field.getDefaultValue() == null) {
								inputsNotSet++;
								break;
							}					
					}
				if (inputsNotSet > 0)
					hasInvalidMappings = true;
			}
			
			if (hasInvalidMappings) {
				error = DataFlowError.InvalidFunctionMapping;
				return;
			}
			
			// Cleared only after every check passes, just before the mappings are bound to the
			// target's input container.
			checked = false;
			
			// Fill in the mappings for the target's input container
			if (toContainer != null)
				ServiceBinder.setMappings(this, toContainer, null);
		}
	}

	/**
	 * toSide picks which end is renamed: to-paths and function outputs, or from-paths and function
	 * inputs. matchChildren also renames descendants. For example, fromPath "a/b", toPath "c" and
	 * path "a/b/x" give "a/c/x".
	 */
	public final void renamePath(String fromPath, String toPath, boolean toSide, boolean matchChildren) {
		
		for (SlpFieldMapping mapping: getFieldMappings()) {
			if (toSide && matchesPath(mapping.getToPath(), fromPath, matchChildren))
				mapping.setToPath(replacePathPrefix(mapping.getToPath(), fromPath, toPath));
			else 
				if (!toSide && matchesPath(mapping.getFromPath(), fromPath, matchChildren))
					mapping.setFromPath(replacePathPrefix(mapping.getFromPath(), fromPath, toPath));
		}
		
		for (SlpFunctionMapping mapping: getFunctionMappings()) {
			if (toSide) {
				if (matchesPath(mapping.getOutput().getPath(), fromPath, matchChildren))
					mapping.getOutput().setPath(replacePathPrefix(mapping.getOutput().getPath(), fromPath, toPath));
			} else
				for (SlpParameter parameter: mapping.getInputs()) 
					if (matchesPath(parameter.getPath(), fromPath, matchChildren))
						parameter.setPath(replacePathPrefix(parameter.getPath(), fromPath, toPath));
		}			
	}
	
	/**
	 * Sets required flags on the first input and on the output of each function mapping whose
	 * translator is found in config. A null-converting translator makes the input not required
	 * (FALSE). A default-output translator leaves the output flag null, and any other translator
	 * sets it to FALSE.
	 */
	public final void applyTranslatorRequirements(SlpConfig config) {
		// Update required flags from translators
		for (SlpFunctionMapping mapping: getFunctionMappings()) {
			if (mapping.getTranslatorId() != null) {
				SlpTranslator translator = config.findTranslatorById(mapping.getTranslatorId());
				if (translator != null) {
					boolean valueCanBeNull = translator.isConvertsNull();
					mapping.getInputs().get(0).getField().setRequired(valueCanBeNull ? Boolean.FALSE : null);
					
					boolean defaultOutput = translator.isDefaultOutput();
					mapping.getOutput().getField().setRequired(defaultOutput ? null : Boolean.FALSE);
				}
			}
		}
	}

	/**
	 * With recurse, only exact matches and '/'-separated descendants match, so "a/bc" does not
	 * match "a/b".
	 */
	private static boolean matchesPath(String path, String aPath, boolean recurse) {
		if (recurse)
			return path.equals(aPath) || path.startsWith(aPath + "/");
		else
			return path.equals(aPath);
	}
	
	/**
	 * newPrefix replaces only the last segment of oldPrefix, and the rest of path is appended. For
	 * example, old "a/b", new "c" and path "a/b/x" give "a/" + "c" + "/x". With old "a", new "z"
	 * and path "a/q", the result is "z/q".
	 */
	private static String replacePathPrefix(String path, String oldPrefix, String newPrefix) {
		String fullPath = null;
		
		int index = oldPrefix.lastIndexOf('/');
		if (index < 0)
			fullPath = newPrefix;
		else {
			String parentPath = oldPrefix.substring(0, index+1);
			fullPath = parentPath + newPrefix;
		}
        return fullPath + path.substring(oldPrefix.length());
	}

	/**
	 * Resets generic field specs on the target component and then on every function mapping.
	 */
	public final void update(SlpService service) {
		SlpComponent toComponent = service.findComponent(getToComponentId());
		GenericFieldSpec.resetComponent(toComponent, service, null, null);
		
		for (SlpFunctionMapping mapping: getFunctionMappings())
			GenericFieldSpec.resetMappingGenerics(mapping);
	}

	/**
	 * Field mappings must match in count, and each from path must find a field mapping in other
	 * with the same to path. Function mappings are matched in any order through
	 * SlpFunctionMapping.equals via indexOf. Finally both passThrough flags must agree.
	 */
	public final boolean isEquivalentTo(SlpDataFlow other) {
		List<SlpFieldMapping> mappings = getFieldMappings();
		List<SlpFieldMapping> mappings2 = other.getFieldMappings();
		
		if (mappings.size() != mappings2.size())
			return false;
		
		for (SlpFieldMapping mapping: mappings) {
			SlpMapping otherMapping = other.findMappingByFromPath(mapping.getFromPath());
			
			// The type check is needed because findMappingByFromPath can return a function
			// mapping, and the cast would fail without it.
			if (otherMapping == null || otherMapping.getMappingType() != SlpMappingType.FIELD ||
				!mapping.getToPath().equals(((SlpFieldMapping) otherMapping).getToPath())) 
				return false;			
		}
		
		List<SlpFunctionMapping> funcMappings = getFunctionMappings();
		List<SlpFunctionMapping> funcMappings2 = other.getFunctionMappings();
		if (funcMappings.size() != funcMappings2.size())
			return false;
		
		for (SlpFunctionMapping funcMapping: funcMappings) {
			int index = funcMappings2.indexOf(funcMapping);
			if (index < 0)
				return false;
		}

		if (passThrough != other.passThrough)
			return false;

		return true;
	}

	/**
	 * Both lists are replaced by the same mapping objects held by other, so the two flows then
	 * share them. needsChecking becomes TRUE or null, never FALSE.
	 */
	public final void copyMappingsFrom(SlpDataFlow other) {
		getFieldMappings().clear();
		getFieldMappings().addAll(other.getFieldMappings());
		getFunctionMappings().clear();
		getFunctionMappings().addAll(other.getFunctionMappings());
		
		setNeedsChecking(other.isNeedsChecking() ? Boolean.TRUE : null);
	}

}

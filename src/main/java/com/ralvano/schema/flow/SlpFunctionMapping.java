/*
 * Function mapping whose input parameters feed a function or translator into one output parameter.
 * It reports whether any side is connected, lists the non-empty input paths, and defines value
 * equality that SlpDataFlow.isEquivalentTo relies on through indexOf.
 */
package com.ralvano.schema.flow;

import com.ralvano.function.SlpFunction;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.flow.FunctionMapping;

import java.util.ArrayList;
import java.util.List;

public class SlpFunctionMapping extends FunctionMapping implements SlpMapping {
	public SlpFunctionMapping() {
	}

	/**
	 * A translator function is referenced only by its translator id, and any other function only
	 * by its name. This constructor never sets both.
	 */
	public SlpFunctionMapping(SlpFunction function) {
		if (function.getTranslatorId() != null)
			setTranslatorId(function.getTranslatorId());
		else
			setFnName(function.getName());
	}

	@Override
	public final SlpMappingType getMappingType() {
		return SlpMappingType.FUNCTION;
	}

	/**
	 * True when any input or the output has a non-empty path.
	 */
	public final boolean hasPaths() {
		for (SlpParameter parameter: getInputs())
			if (parameter.getPath().length() != 0)
				return true;
		
		if (getOutput().getPath().length() != 0)
			return true;
		
		return false;
	}

	/**
	 * True when at least one mapping in the list has a path. An empty list gives false.
	 */
	public static boolean anyHasPaths(List<SlpFunctionMapping> funcMappings) {
		for (SlpFunctionMapping mapping: funcMappings)
			if (mapping.hasPaths())
				return true;
		
		return false;
	}

	/**
	 * Non-empty input paths, in input order.
	 */
	public final List<String> getInputPaths() {
		List<String> paths = new ArrayList<String>();
		for (SlpParameter parameter: getInputs()) {
			String path = parameter.getPath();
			if (path.length() > 0)
				paths.add(path);
		}
		return paths;
	}

	/**
	 * A constant hash keeps the equals and hashCode contract, since equal mappings always share
	 * it. Every instance lands in the same hash bucket.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

	/**
	 * Compares function name, translator id, inputs pairwise in order (field via matchesField with
	 * all three flags true, then path), and finally the output field and path. Differing input
	 * counts are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SlpFunctionMapping))
			return false;
		SlpFunctionMapping other = (SlpFunctionMapping) obj;
		
		if (!SlurpUtils.objectsEqual(getFnName(), other.getFnName()))
			return false;
		
		if (!SlurpUtils.objectsEqual(getTranslatorId(), other.getTranslatorId()))
			return false;
		
		List<SlpParameter> inputs = getInputs();
		if (inputs.size() != other.getInputs().size())
			return false;
		for (int i=0; i<inputs.size(); i++) {
			SlpParameter param1 = inputs.get(i);
			SlpParameter param2 = other.getInputs().get(i);
			SlpField field1 = param1.getField();
			SlpField field2 = param2.getField();
			
			if (!field1.matchesField(field2, true, true, true))
				return false;
				
			if (!SlurpUtils.objectsEqual(param1.getPath(), param2.getPath()))
				return false;
		}
		
		if (!getOutput().getField().matchesField(other.getOutput().getField(), true, true, true))
			return false;
		
		if (!SlurpUtils.objectsEqual(getOutput().getPath(), other.getOutput().getPath()))
			return false;
		
		return true;
	}

	@Override
	public String toString() { 
		return "[mapping from:" + getInputPaths() + ",to:" + getOutput().getPath() + ",fnName:" + getFnName() + "]";
	}
}

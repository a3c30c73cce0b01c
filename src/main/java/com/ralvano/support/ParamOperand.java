/*
 * Describes one operand a condition can test: either an input field path or a configured constant,
 * with its type, list flag, required flag and, for constants only, the constant id. The from*
 * factories resolve an operand from a condition parameter or a field, returning null when the
 * referenced field or constant cannot be found. The collect* methods build candidate lists for a
 * component, keeping entries whose type and list flag fit requiredOperand, where type ANY matches
 * any type but the list flag must still agree. MAINT_CONST is a shared marker recognised by
 * identity.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.interFace.SlpFieldContainer.DataFieldPath;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.schemagen.interFace.FieldType;

import java.io.Serializable;
import java.util.Vector;

public final class ParamOperand implements Serializable {
	/**
	 * isMaintConst compares by reference, so only this instance counts; with no constId its
	 * expression text is $f{MaintConst}.
	 */
	public static final ParamOperand MAINT_CONST = new ParamOperand("MaintConst", FieldType.ANY, false, true, null);
	private String name;	// not including the $f{} prefix in case of a field
	private FieldType type;
	private boolean list;
	private boolean required;
	/**
	 * Null for field operands; a non-null value marks a constant and switches toExpressionText to
	 * the $c{ prefix.
	 */
	private Long constId;
	
	public ParamOperand(String name, FieldType type, boolean list, boolean required, Long constId) {
		this.name = name;
		this.type = type;
		this.list = list;
		this.required = required;
		this.constId = constId;
	}
	
	public final String getName() {
		return name;
	}
	
	public final FieldType getType() {
		return type;
	}
	
	public final boolean isList() {
		return list;
	}
	
	/**
	 * list takes part in equals and hashCode, so changing it alters how the operand compares and
	 * hashes.
	 */
	public final void setList(boolean flag) {
		list = flag;
	}
	
	public final boolean isRequired() {
		return required;
	}
	
	public final Long getConstId() {
		return constId;
	}
	
	public final String toString() {
		return "[name:" + name + ",type:" + type + ",list:" + list + ",required:" + required + ",constId:" + constId + "]";
	}
	
	public final String toExpressionText() {
		StringBuilder sb = new StringBuilder();
		// For example a field List/Price becomes $f{List/Price}, and a constant named Rate becomes
		// $c{Rate}.
		sb.append(constId == null? "$f{": "$c{");
		sb.append(name + "}");
		return sb.toString();
	}
	
	public final boolean equals(Object que) {
		if (!(que instanceof ParamOperand))
			return false;
		ParamOperand operand = (ParamOperand) que;
		// required is not compared, so two operands differing only there are equal; hashCode uses
		// the same four values to stay consistent.
		if (name.equals(operand.name) && type.equals(operand.type) && list == operand.list && SlurpUtils.objectsEqual(constId, operand.constId))
			return true;
		return false;
	}
	
	public final int hashCode() {
		return ((name.hashCode() * 31 + type.hashCode()) * 31 + (list ? 1 : 0)) * 31 + (constId == null ? 0 : constId.hashCode());
	}
	
	public static boolean isMaintConst(ParamOperand operand) {
		return operand == ParamOperand.MAINT_CONST;
	}
	
	public static ParamOperand fromCondition(ConditionTestParam conditionParam, SlpFieldContainer fieldContainer) {
		String path = conditionParam.getPath();
		if (path != null) {
			SlpField field = fieldContainer.getFieldByPath(path);
			if (field == null)
				return null;
			else
				return new ParamOperand(path, field.getType(), field.isList(), field.isRequired(), null);
		} else {
			// Constants are always treated as required, whatever the constant itself says.
			Long constId = conditionParam.getConstId();
			SlpConfig config = Slurp.getInstance().getConfig();
			SlpConstant constant = config.findConstantById(constId);
			if (constant == null)
				return null;
			else
				return new ParamOperand(constant.getName(), constant.getType(), constant.isList(), true, constId);
		}
	}
	
	public static ParamOperand fromListCondition(ConditionTestParam conditionParam, SlpFieldContainer fieldContainer) {
		String path = conditionParam.getPath();
		if (path != null) {
			SlpField inputList = fieldContainer.getField("List");
			if (inputList != null) {
				// [element] stands for one element of the List input, typed like List but not
				// itself a list.
				if (path.equals("[element]"))
					return new ParamOperand("[element]", inputList.getType(), false, true, null);
				else if (inputList.isContainerField() && path.startsWith("List/")) {
					SlpDataField field = ((SlpFieldContainer) inputList).getDataFieldByPath(path);
					if (field == null)
						return null;
					else
						return new ParamOperand(path, field.getType(), field.isList(), field.isRequired(), null);
				}
			}
			
			// Other paths are looked up by direct name with getField, not by path, and this also
			// happens when the input has no List field.
			SlpField field = fieldContainer.getField(path);
			if (field == null)
				return null;
			else
				return new ParamOperand(path, field.getType(), field.isList(), field.isRequired(), null);
		} else {
			Long constId = conditionParam.getConstId();
			SlpConfig config = Slurp.getInstance().getConfig();
			SlpConstant constant = config.findConstantById(constId);
			if (constant == null)
				return null;
			else
				return new ParamOperand(constant.getName(), constant.getType(), constant.isList(), true, constId);
		}
	}
	
	public static ParamOperand fromField(SlpField field, String path) {
		if (path != null) {
			// Returns null for [element] on a container, for any other path on a non-container,
			// and for a null path.
			if (path.equals("[element]")) {
				if (field.isDataField())
					return new ParamOperand("[element]", field.getType(), false, true, null);
			} else if (field.isContainerField()) {
				SlpDataField dataField = ((SlpFieldContainer) field).getDataFieldByPath(path);
				if (dataField == null)
					return null;
				else {
					return new ParamOperand(path, dataField.getType(), dataField.isList(), dataField.isRequired(), null);
				}
			}
		}
		return null;
	}
	
	public static Vector<ParamOperand> collectInputs(SlpComponent component, ParamOperand requiredOperand, boolean compulsoryOnly) {
		Vector<ParamOperand> params = new Vector<ParamOperand>();
		SlpFieldContainer inputSection = component.getInputContainer();
		if (compulsoryOnly) {
			// use only input fields contained in the Parameters section.
			inputSection = inputSection.findContainerField("Parameters", null);
		}
		for (SlpField field: inputSection.getFields()) {
			// Generic and read-only fields are never offered as inputs.
			if (!field.isGeneric() && !field.isReadOnly()) {
				// E.g. with requiredOperand of type ANY and not a list, a single-valued field of
				// any type passes and every list field is skipped.
				if (requiredOperand != null &&
						(requiredOperand.type != FieldType.ANY && requiredOperand.type != field.getType() ||
						requiredOperand.list != field.isList()))
					continue;
				params.add(new ParamOperand(field.getName(), field.getType(), field.isList(), field.isRequired(), null));
			}
		}
		// Constants and then MAINT_CONST follow the fields unless a container is required;
		// MAINT_CONST is added without the type filter.
		if (requiredOperand == null || requiredOperand.type != FieldType.CONTAINER) {
			for (SlpConstant constant: Slurp.getInstance().getConfig().getConstants()) {
				if (requiredOperand != null &&
						(requiredOperand.type != FieldType.ANY && requiredOperand.type != constant.getType() ||
						requiredOperand.list != constant.isList()))
					continue;
				params.add(new ParamOperand(constant.getName(), constant.getType(), constant.isList(), true, constant.getId()));
			}
			params.addElement(MAINT_CONST);
		}
		return params;
	}

	public static Vector<ParamOperand> collectFieldPaths(SlpField field, ParamOperand requiredOperand, boolean excludeBinary) {
		Vector<ParamOperand> operands = new Vector<ParamOperand>();
		if (field.isContainerField()) {
			// With excludeBinary set, this [element] entry, marked as a list, is left out as well.
			if (!excludeBinary)
				operands.add(new ParamOperand("[element]", field.getType(), true, true, null));
			for (DataFieldPath item: ((SlpFieldContainer) field).getDataFieldPaths()) {
				SlpField dataField = item.getDataField();
				if (requiredOperand != null &&
						(requiredOperand.type != FieldType.ANY && requiredOperand.type != dataField.getType() ||
						requiredOperand.list != dataField.isList()))
					continue;
				if (excludeBinary && dataField.getType() == FieldType.BINARY)
					continue;
				operands.add(new ParamOperand(item.getPath(), dataField.getType(), dataField.isList(), dataField.isRequired(), null));
			}
		} else {
			// Any-typed data fields yield no operand; otherwise a list requirement empties the
			// result, and the single [element] entry is not checked against the required type.
			if (!field.isAnyType()) {
				if (requiredOperand != null && requiredOperand.list)
					return operands;
				else if (!excludeBinary || field.getType() != FieldType.BINARY)
					operands.add(new ParamOperand("[element]", field.getType(), false, true, null));
			}
		}
		return operands;
	}
	
	public static Vector<ParamOperand> collectOptions(SlpComponent component, ParamOperand requiredOperand) {
		Vector<ParamOperand> operands = new Vector<ParamOperand>();
		SlpFieldContainer inputSection = component.getInputContainer();
		for (SlpField field: inputSection.getFields()) {
			if (field.isContainerField()) {
				// A container is offered only on an exact type and list match, so a
				// requiredOperand of type ANY does not select it unless the container's own type
				// is ANY.
				if (requiredOperand == null ||
						requiredOperand.type == field.getType() &&
						requiredOperand.list == field.isList())
					operands.add(new ParamOperand(field.getName(), field.getType(), field.isList(), field.isRequired(), null));
				// Non-list containers also offer each of their data field paths, filtered the
				// usual way.
				if (!field.isList()) {
					SlpFieldContainer container = (SlpFieldContainer) field;
					for (DataFieldPath item: container.getDataFieldPaths()) {
						SlpField dataField = item.getDataField();
						if (requiredOperand != null &&
								(requiredOperand.type != FieldType.ANY && requiredOperand.type != dataField.getType() ||
								requiredOperand.list != dataField.isList()))
							continue;
						operands.add(new ParamOperand(item.getPath(), dataField.getType(), dataField.isList(), dataField.isRequired(), null));
					}
				}
				// Containers skip the plain-field check below, whether or not they matched.
				continue;
			}
			if (requiredOperand != null &&
					(requiredOperand.type != FieldType.ANY && requiredOperand.type != field.getType() ||
					requiredOperand.list != field.isList()))
				continue;
			operands.add(new ParamOperand(field.getName(), field.getType(), field.isList(), field.isRequired(), null));
		}
		// As in collectInputs, constants and MAINT_CONST are appended unless a container is
		// required.
		if (requiredOperand == null || requiredOperand.type != FieldType.CONTAINER) {
			for (SlpConstant constant: Slurp.getInstance().getConfig().getConstants()) {
				if (requiredOperand != null &&
						(requiredOperand.type != FieldType.ANY && requiredOperand.type != constant.getType() ||
						requiredOperand.list != constant.isList()))
					continue;
				operands.add(new ParamOperand(constant.getName(), constant.getType(), constant.isList(), true, constant.getId()));
			}
			operands.addElement(MAINT_CONST);
		}
		return operands;
	}
}

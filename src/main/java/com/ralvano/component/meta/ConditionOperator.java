package com.ralvano.component.meta;

import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ParamOperand;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of a condition. The constant names are stored as the test name, so they must not
 * change. Each label reads in a description as "<p1> not <label> <p2>?".
 */
public enum ConditionOperator {
	IsSet("is set"),
	IsEmpty("is empty"),
	IsTrue("is true"),
	IsFalse("is false"),
	Equals("equals"),
	EqualsIgnoreCase("equals (ignore case)"),
	Contains("contains"),
	ContainsIgnoreCase("contains (ignore case)"),
	StartsWith("starts with"),
	StartsWithIgnoreCase("starts with (ignore case)"),
	EndsWith("ends with"),
	EndsWithIgnoreCase("ends with (ignore case)"),
	Before("is before"),
	BeforeIgnoreCase("is before (ignore case)"),
	After("is after"),
	AfterIgnoreCase("is after (ignore case)"),
	LessThan("is less than"),
	LessThanOrEquals("is less than or equal to"),
	GreaterThan("is greater than"),
	GreaterThanOrEquals("is greater than or equal to"),
	MatchesRE("matches regular expression"),
	MatchesREIgnoreCase("matches regular expression (ignore case)"),
	ContainsElement("contains element"),
	IsInList("is in list"),
	ContainsSubsetOfList("contains subset of list"),
	ContainsSupersetOfList("contains superset of list");

	private String label;

	private ConditionOperator(final String label) {
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * The label, as operator combo boxes show it.
	 */
	@Override
	public String toString() {
		return this.label;
	}

	public final boolean hasSecondParam() {
		return this != IsSet && this != IsEmpty && this != IsTrue && this != IsFalse;
	}

	public final boolean takesRightOperand() {
		return hasSecondParam();
	}

	/**
	 * Whether a left operand of this type and list flag can be tested. ANY stands for every type.
	 */
	private boolean acceptsLeft(final FieldType type, final boolean list) {
		boolean any = type == FieldType.ANY;
		switch (this) {
		case IsSet:
		case Equals:
			return true;
		case IsEmpty:
			return list || any || type == FieldType.TEXT || type == FieldType.BINARY;
		case IsTrue:
		case IsFalse:
			return !list && (any || type == FieldType.BOOLEAN);
		case LessThan:
		case LessThanOrEquals:
		case GreaterThan:
		case GreaterThanOrEquals:
			return !list && (any || type == FieldType.INTEGER || type == FieldType.DECIMAL || type == FieldType.DATE_TIME);
		case ContainsElement:
		case ContainsSubsetOfList:
		case ContainsSupersetOfList:
			return list;
		case IsInList:
			return !list;
		default:
			// the text tests
			return !list && (any || type == FieldType.TEXT);
		}
	}

	/**
	 * Design-time check that the operands suit this test: the left one by type and list flag, the
	 * right one (null for a one-operand test) of the same type, a list where this test wants one.
	 */
	public final boolean compare(final SlpDataField lhs, final SlpDataField rhs) {
		if (lhs == null || !acceptsLeft(lhs.getType(), lhs.isList())) {
			return false;
		}
		if (!hasSecondParam()) {
			return true;
		}
		if (rhs == null || (lhs.getType() != rhs.getType() && lhs.getType() != FieldType.ANY && rhs.getType() != FieldType.ANY)) {
			return false;
		}
		boolean rightList = this == IsInList || this == ContainsSubsetOfList || this == ContainsSupersetOfList
				|| (this == Equals && lhs.isList());
		return rhs.isList() == rightList;
	}

	/**
	 * The tests offered for a left operand, in declaration order; none without one.
	 */
	public static List<ConditionOperator> forOperand(final ParamOperand lhs) {
		List<ConditionOperator> result = new ArrayList<ConditionOperator>();
		if (lhs != null) {
			for (ConditionOperator operator : values()) {
				if (operator.acceptsLeft(lhs.getType(), lhs.isList())) {
					result.add(operator);
				}
			}
		}
		return result;
	}
}

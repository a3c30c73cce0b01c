package com.ralvano.schema.component;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBinaryList;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.ConditionTest;
import com.ralvano.schemagen.component.ConditionTestParam;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This resolves one or two parameters, given as field paths or constant ids, into run elements. It
 * applies the named ConditionOperator and inverts the outcome when negate is set.
 */
public class SlpConditionTest extends ConditionTest {

	/**
	 * This is a single space rather than empty, and buildDescription replaces it.
	 */
	public SlpConditionTest() {
		// start with a blank description
		setDescription(" ");
	}

	/**
	 * Evaluate this test.
	 * 
	 * @param data       contains values for any resolvable "raw" parameters
	 * @param listData   contains values for any resolvable parameters that are part of a list
	 * @param objectRef  the container used to look up the parameter fields
	 * @return the test outcome, negated if required
	 */
	public final boolean evaluate(RunData data, RunData listData, SlpFieldContainer objectRef) throws Exception {
		// retrieve basic data using "resolve" methods
		
		String testName = getTestName();
		if (testName == null) {
			return false;
		}
		// A name that is not an operator throws IllegalArgumentException. A null name returns
		// false above, without negation.
		ConditionOperator operator = ConditionOperator.valueOf(testName);
		RunElement value1 = resolveElement(data, listData, objectRef, getParam1());
		RunElement value2 = null;
		// The second parameter is only read when the operator takes one, so it may be null
		// otherwise.
		if (operator.hasSecondParam()) {
			value2 = resolveElement(data, listData, objectRef, getParam2());
		}
		
		return evaluateElements(operator, value1, value2);
	}

	/**
	 * Evaluate this test using specific value info for the object
	 * 
	 * @param objectValue  the object value to use to replace placeholder element
	 * @param objectDataType  type of object value
	 * @param data       contains values for any resolvable "raw" parameters
	 * @param objectRef  the container used to look up the parameter fields
	 * @return the test outcome, negated if required
	 */
	public final boolean evaluateWithValue(Object objectValue, RunDataType objectDataType, RunData data, SlpFieldContainer objectRef) throws Exception {
		// retrieve basic data using "resolve" methods
		
		String testName = getTestName();
		if (testName == null) {
			return false;
		}
		ConditionOperator operator = ConditionOperator.valueOf(testName);
		RunElement value1 = null;
		String path1 = getParam1().getPath();
		// The "[element]" placeholder takes the supplied object value. A null object value leaves
		// value1 unset, which evaluateElements treats as not set.
		if (path1 != null && path1.equals("[element]")) {
			// handle replacement
			if (objectValue != null) {
				value1 = (RunNonListElement)RunElement.newElement(objectDataType);
				((RunNonListElement)value1).setValue(objectValue);
			}
		} else {
			// List data is passed as null, so any "List/" path resolves to no value in this
			// method.
			value1 = resolveElement(data, null, objectRef, getParam1());
		}
		RunElement value2 = null;
		if (operator.hasSecondParam()) {
			String path2 = getParam2().getPath();
			if (path2 != null && path2.equals("[element]")) {
				// handle replacement
				if (objectValue != null) {
					value2 = (RunNonListElement)RunElement.newElement(objectDataType);
					((RunNonListElement)value2).setValue(objectValue);
				}
			} else {
				value2 = resolveElement(data, null, objectRef, getParam2());
			}
		}
		
		return evaluateElements(operator, value1, value2);
	}
	
	/**
	 * Null handling comes first. IsSet is true only when value1 exists. A single-parameter test
	 * with no value is false. A two-parameter test with exactly one value missing is false. After
	 * this block, value1 is non-null, and so is value2 whenever the operator takes one.
	 */
	private boolean evaluateElements(ConditionOperator operator, RunElement value1, RunElement value2) throws Exception {
		// what are we testing?
		if (operator == ConditionOperator.IsSet) {
			boolean result = (value1 != null);
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else if (operator.hasSecondParam()) {
			// two values
			if (value1 == null) {
				// Two missing values count as a match for every two-parameter operator. So Equals,
				// LessThan and the others all yield true when both sides are unset, before
				// negation.
				boolean result = (value2 == null);
				// handle negation
				if (isNegate()) {
					if (result) return false; else return true;
				} else
					return result;
			} else if (value2 == null) {
				if (isNegate())
					return true;
				else
					return false;
			}
		} else {
			// single value
			if (value1 == null) {
				if (isNegate())
					return true;
				else
					return false;
			}
		}
		
		// now test values
		if (operator == ConditionOperator.IsEmpty) {
			// check there is data
			if (value1 instanceof RunNonListElement) {
				RunNonListElement runAttr = (RunNonListElement)value1;
				int len = 0;
				// Only TEXT is read as a String. Any other non-list type must hold a byte[].
				if (runAttr.getDataType() == RunDataType.TEXT)
					len = ((String)runAttr.getValue()).length();
				else
					len = ((byte[])runAttr.getValue()).length;
				boolean result = (len == 0);
				// handle negation
				if (isNegate()) {
					if (result) return false; else return true;
				} else
					return result;
			} else {
				RunListElement runAttr = (RunListElement)value1;
				boolean result = (runAttr.getNoOfValues() == 0);
				// handle negation
				if (isNegate()) {
					if (result) return false; else return true;
				} else
					return result;
			}
		} else if (operator == ConditionOperator.Equals) {
			// use the elements' own equals
			boolean result = value1.equals(value2);
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else if (operator == ConditionOperator.ContainsElement) {
			// need to do something special with the second operand
			boolean result;
			// ContainsElement expects value1 to be the list. The dispatch uses value2's type:
			// binary items use the binary-list search, container items compare whole elements, and
			// anything else compares raw values.
			if (value2.getDataType() == RunDataType.BINARY)
				// this is a search on the other binary list
				result = ((RunBinaryList)value1).contains((RunBinary)value2);
			else if (value2.getDataType() == RunDataType.CONTAINER)
				// this is a search on the other container list
				result = ((RunDataList)value1).getValuesAsList().contains(value2);
			else
				// search the plain values of the list
				result = ((RunListElement)value1).getValuesAsList().contains(((RunNonListElement)value2).getValue());
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else if (operator == ConditionOperator.IsInList) {
			// need to do something special with the second operand
			boolean result;
			// This mirrors ContainsElement, with value1 as the item and value2 as the list.
			if (value1.getDataType() == RunDataType.BINARY)
				// this is a search on the other binary list
				result = ((RunBinaryList)value2).contains((RunBinary)value1);
			else if (value1.getDataType() == RunDataType.CONTAINER)
				// this is a search on the other container list
				result = ((RunDataList)value2).getValuesAsList().contains(value1);
			else {
				// search the plain values of the list
				Object attrValue = ((RunNonListElement)value1).getValue();
				result = ((RunListElement)value2).getValuesAsList().contains(attrValue);
			}
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else if (operator == ConditionOperator.ContainsSubsetOfList) {
			// check everything in left-list is in right-list
			boolean result;
			// An empty left list gives true. Duplicates are not counted, so [1, 1] is a subset of
			// [1].
			if (value1.getDataType() == RunDataType.BINARY_LIST)
				// this uses a special contains in the binary-list element
				result = ((RunBinaryList)value2).containsAll((RunBinaryList)value1);
			else {
				// search the plain values of the lists
				List lhs = ((RunListElement)value1).getValuesAsList();
				List rhs = ((RunListElement)value2).getValuesAsList();
				result = true;
				for (Iterator it = lhs.iterator(); it.hasNext();) {
					if (!rhs.contains(it.next())) {
						result = false;
						break;
					}
				}
			}
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else if (operator == ConditionOperator.ContainsSupersetOfList) {
			// check everything in right-list is in left-list
			boolean result;
			// An empty right list gives true.
			if (value1.getDataType() == RunDataType.BINARY_LIST)
				// this uses a special contains in the binary-list element
				result = ((RunBinaryList)value1).containsAll((RunBinaryList)value2);
			else {
				// search the plain values of the lists
				List lhs = ((RunListElement)value1).getValuesAsList();
				List rhs = ((RunListElement)value2).getValuesAsList();
				result = true;
				for (Iterator it = rhs.iterator(); it.hasNext();) {
					if (!lhs.contains(it.next())) {
						result = false;
						break;
					}
				}
			}
			// handle negation
			if (isNegate()) {
				if (result) return false; else return true;
			} else
				return result;
		} else {
			// single data value, or two
			RunDataType dataType = value1.getDataType();
			// The remaining operators need non-list values. The data type is taken from value1
			// alone, and value2 is cast as if it had the same type.
			Object subject = ((RunNonListElement)value1).getValue();
			Object object = (operator.hasSecondParam() ? ((RunNonListElement)value2).getValue() : null);
			
			return compareValues(operator, dataType, subject, object);
		}
	}
	
	/**
	 * IsSet and IsEmpty are handled in evaluateElements and only appear here to complete the
	 * switch.
	 */
	private boolean compareValues(ConditionOperator operator, RunDataType dataType, Object subject, Object object) throws Exception {
		Boolean result = null;
		switch (operator) {
		case IsTrue:
			result = (Boolean)subject;
			break;
		case IsFalse:
			result = !((Boolean)subject);
			break;
		case IsSet:
			// not two-param
			break;
		case IsEmpty:
		{
			// not two-param
			switch (dataType) {
			case TEXT:
				result = (((String)subject).length() == 0);
				break;
			case BINARY:
				result = (((byte[])subject).length == 0);
				break;
			}
		}
			break;
		case EqualsIgnoreCase:
		{
			// has to be strings
			String str1 = (String)subject;
			String str2 = (String)object;
			
			result = str1.equalsIgnoreCase(str2);
		}
			break;
		case ContainsIgnoreCase:
		{
			// has to be strings
			String str1 = ((String)subject).toLowerCase();
			String str2 = ((String)object).toLowerCase();
			result = str1.contains(str2);
		}
			break;
		case LessThan:
		case LessThanOrEquals:
		case GreaterThan:
		case GreaterThanOrEquals:
			switch (dataType) {
			case INTEGER:
			{
				Long val1 = (Long)subject;
				Long val2 = (Long)object;
				
				switch (operator) {
				case LessThan:
					result = (val1.compareTo(val2) < 0);
					break;
				case LessThanOrEquals:
					result = (val1.compareTo(val2) <= 0);
					break;
				case GreaterThan:
					result = (val1.compareTo(val2) > 0);
					break;
				case GreaterThanOrEquals:
					result = (val1.compareTo(val2) >= 0);
					break;
				}
			}
				break;
			case DECIMAL:
			{
				// Double.compareTo orders NaN above every value and -0.0 below 0.0, unlike the
				// primitive operators.
				Double val1 = (Double)subject;
				Double val2 = (Double)object;
				
				switch (operator) {
				case LessThan:
					result = (val1.compareTo(val2) < 0);
					break;
				case LessThanOrEquals:
					result = (val1.compareTo(val2) <= 0);
					break;
				case GreaterThan:
					result = (val1.compareTo(val2) > 0);
					break;
				case GreaterThanOrEquals:
					result = (val1.compareTo(val2) >= 0);
					break;
				}
			}
				break;
			case DATETIME:
			{
				LocalDateTime val1 = (LocalDateTime)subject;
				LocalDateTime val2 = (LocalDateTime)object;

				switch (operator) {
				case LessThan:
					result = (val1.compareTo(val2) < 0);
					break;
				case LessThanOrEquals:
					result = (val1.compareTo(val2) <= 0);
					break;
				case GreaterThan:
					result = (val1.compareTo(val2) > 0);
					break;
				case GreaterThanOrEquals:
					result = (val1.compareTo(val2) >= 0);
					break;
				}
			}
				break;
			}
			break;
		case Before:
		case BeforeIgnoreCase:
		{
			// has to be strings
			String str1 = (String)subject;
			String str2 = (String)object;
			// compareTo orders by UTF-16 code units, so "Z" comes before "a" unless case is
			// ignored.
			result = ((operator == ConditionOperator.BeforeIgnoreCase ? str1.compareToIgnoreCase(str2) : str1.compareTo(str2)) < 0);
		}
			break;
		case After:
		case AfterIgnoreCase:
		{
			// has to be strings
			String str1 = (String)subject;
			String str2 = (String)object;
			result = ((operator == ConditionOperator.AfterIgnoreCase ? str1.compareToIgnoreCase(str2) : str1.compareTo(str2)) > 0);
		}
			break;
		case StartsWith:
			// has to be strings
			result = (((String)subject).startsWith((String)object));
			break;
		case StartsWithIgnoreCase:
		{
			// has to be strings
			String str1 = ((String)subject).toLowerCase();
			String str2 = ((String)object).toLowerCase();
			result = str1.startsWith(str2);
		}
			break;
		case EndsWith:
			// has to be strings
			result = (((String)subject).endsWith((String)object));
			break;
		case EndsWithIgnoreCase:
		{
			// has to be strings
			String str1 = ((String)subject).toLowerCase();
			String str2 = ((String)object).toLowerCase();
			result = str1.endsWith(str2);
		}
			break;
		case Contains:
			// has to be strings
			result = (((String)subject).contains((String)object));
			break;
		case MatchesRE:
		{
			// has to be strings
			String str1 = (String)subject;
			String str2 = (String)object;
			// The pattern is compiled on every call, and an invalid pattern throws
			// PatternSyntaxException. matches() needs the whole string to match, so "ab" does not
			// match "a".
			Pattern p = Pattern.compile(str2);
			Matcher m = p.matcher(str1);
			result = m.matches();
		}
			break;
		case MatchesREIgnoreCase:
		{
			// has to be strings
			String str1 = (String)subject;
			String str2 = (String)object;
			Pattern p = Pattern.compile(str2, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(str1);
			result = m.matches();
		}
			break;
		default:
			throw new Exception("Invalid test");
		}
		
		// This is reached when no branch set a result, such as an ordering test on a type other
		// than INTEGER, DECIMAL or DATETIME. It returns false without applying negation.
		if (result == null)
			return false;
		
		// handle negation
		if (isNegate()) {
			if (result) return false; else return true;
		} else
			return result;		
	}

	private static RunElement resolveElement(RunData data, RunData listData, SlpFieldContainer objectRef, ConditionTestParam param) throws Exception {
		RunElement element = null;
		String path = param.getPath();
		if (path!= null) {
			if (path.startsWith("List/")) {
				// this must be evaluated on the list-data, if present
				if (listData == null)
					return null;
				// The "List" field must be a container here.
				SlpFieldContainer listHost = (SlpFieldContainer)objectRef.getField("List");
				// The "List/" prefix is five characters. It is stripped and the rest resolves
				// against the "List" container, so "List/name" looks up "name".
				element = listData.resolveElement(0L, listHost, path.substring(5));
			} else if (path.equals("[element]")) {
				// the list element itself
				element = listData;
			} else {
				element = data.resolveElement(0L, objectRef, path);
			}
		} else {
			// constants
			Long constId = param.getConstId();
			// A null path means the parameter is a constant, so its id must be set.
			SlpConstant constant = Slurp.getInstance().getConfig().findConstantById(constId.longValue());
			element = constant.toRunElement();
		}
		return element;
	}

	/**
	 * This returns a field descriptor for the parameter's type. "[element]" gives the List field's
	 * type as a single value. It returns null for a null parameter, an unknown field or an unknown
	 * constant.
	 */
	public static SlpDataField resolveField(SlpFieldContainer objectRef, ConditionTestParam param) {
		if (param != null) {
			String path = param.getPath();
			if (path != null) {
				SlpField field;
				// If there is no List field, or it is not a container, the path is looked up
				// directly on objectRef.
				if ((field = objectRef.getField("List")) != null) {
					if (path.equals("[element]")) {
						return SlpDataField.create(field.getType(), false);
					}
					if (field.isContainerField() && path.startsWith("List/")) {
						// Unlike resolveElement, this passes the full path with its "List/" prefix
						// to the container lookup.
						SlpDataField dataField = ((SlpFieldContainer)field).getDataFieldByPath(path);
						if (dataField == null)
							return null;
						else
							return SlpDataField.create(dataField.getType(), dataField.isList());
					}
				}
				field = objectRef.getField(path);
				if (field == null)
					return null;
				else
					return SlpDataField.create(field.getType(), field.isList());
			} else {
				SlpConstant constant = Slurp.getInstance().getConfig().findConstantById(param.getConstId().longValue());
				if (constant != null)
					return SlpDataField.create(constant.getType(), constant.isList());
			}
		}
		return null;
	}
	
	private static String describeParam(SlpConfig config, ConditionTestParam param) {
		Long constId = param.getConstId();
		// A constant id takes precedence here. Resolving a parameter checks the path first
		// instead.
		if (constId != null) {
			SlpConstant con = config.findConstantById(constId.longValue());
			return (con != null) ? con.getName() : String.valueOf(constId);
		} else {
			return param.getPath();
		}
	}

	/**
	 * This builds text of the form "<param1> not <label> <param2>?". Negation adds "not", and the
	 * second parameter is shown only when the operator takes one. Unlike evaluate, a null test
	 * name throws NullPointerException here.
	 */
	public final void buildDescription(SlpConfig config) {
		StringBuilder b = new StringBuilder();
		if (getParam1() != null) {
			b.append(describeParam(config, getParam1())+" ");
		}
		if (isNegate())
			b.append("not ");
		ConditionOperator operator = ConditionOperator.valueOf(getTestName());
		b.append(operator.getLabel());
		if (operator.hasSecondParam() && (getParam2() != null)) {
			b.append(" "+describeParam(config, getParam2()));
		}
		b.append("?");
		setDescription(b.toString());
	}


}

/*
 * Keeps the catalogue of callable functions and sends each call to the code that computes it. A
 * static table holds one entry per built-in FunctionType: its category, its input field
 * descriptors and its output descriptor. Most entries also name an ElementFunction class, and
 * execute creates a new instance of that class for each call. Entries with no class are answered
 * by lambdas in EXECUTORS, which read the ComponentRunner's run context: the user, the config, the
 * HTTP request and response, and runtime properties. Translators from configuration are wrapped on
 * demand by ofTranslator and run through their own convert method. listByCategory and find are the
 * lookup entry points, and class loading finishes PARAMETERS, FUNCTIONS and EXECUTORS before
 * either can run.
 */
package com.ralvano.function;

import static com.ralvano.schema.interFace.SlpField.newInstanceRO;
import static com.ralvano.schema.interFace.SlpField.newInstanceROHidden;

import com.ralvano.Slurp;
import com.ralvano.support.ExpiringEntry;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;
import com.ralvano.runtime.service.list.ListRemoveAt;
import com.ralvano.runtime.service.list.ListFillNulls;
import com.ralvano.runtime.service.list.ListSetAt;
import com.ralvano.runtime.service.list.ListSubList;
import com.ralvano.runtime.service.list.ListSum;
import com.ralvano.runtime.service.list.ListTakeLast;
import com.ralvano.runtime.service.list.ListTakeFirst;
import com.ralvano.runtime.service.list.ListClearAt;
import com.ralvano.runtime.service.list.ListMax;
import com.ralvano.runtime.service.list.ListMin;
import com.ralvano.runtime.service.list.ListNotDisjoint;
import com.ralvano.runtime.service.list.ListNotEquals;
import com.ralvano.runtime.service.text2.SplitByLength;
import com.ralvano.runtime.service.text2.ConcatTexts;
import com.ralvano.runtime.service.text2.LeftSubstring;
import com.ralvano.runtime.service.text2.IndexOfFrom;
import com.ralvano.runtime.service.text2.IndexOfFirst;
import com.ralvano.runtime.service.text2.JoinTexts;
import com.ralvano.runtime.service.text2.RightSubstring;
import com.ralvano.runtime.service.text2.LastIndexOfFrom;
import com.ralvano.runtime.service.text2.LastIndexOfLast;
import com.ralvano.runtime.service.text2.TextLength;
import com.ralvano.runtime.service.text2.PadLeft;
import com.ralvano.runtime.service.text2.PadRight;
import com.ralvano.runtime.service.text2.FormatText;
import com.ralvano.runtime.service.text2.ReplaceLiteral;
import com.ralvano.runtime.service.text2.ReplaceRegex;
import com.ralvano.runtime.service.text2.ReplaceFirstRegex;
import com.ralvano.runtime.service.text2.SplitText;
import com.ralvano.runtime.service.text2.RangeSubstring;
import com.ralvano.runtime.service.text2.SubstringFrom;
import com.ralvano.runtime.service.text2.LowerCaseText;
import com.ralvano.runtime.service.text2.UpperCaseText;
import com.ralvano.runtime.service.text2.TrimText;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Describes one callable function, which is either a built-in identified by type or a configured
 * translator identified by translatorId. Both constructors are private, so outside code gets
 * instances only from the shared FUNCTIONS table or from ofTranslator. ofTranslator builds a new
 * wrapper on every call. For instances from the built-in constructor, type comes from a table
 * constant and translatorId stays null. For instances from the translator constructor, type stays
 * null and translatorId is a boxed id.
 */
public final class SlpFunction {

    /**
     * Grouping key that listByCategory filters on with ==. The translator constructor sets
     * TRANSLATOR, and no entry in the built-in table uses it. That is why listByCategory can
     * answer TRANSLATOR from configuration alone without scanning FUNCTIONS.
     */
    private DataType category;
    /**
     * Identity of a built-in and the key into EXECUTORS. It is null for translator wrappers, and
     * HashMap accepts a null key in get, so execute finds no executor for them and goes on to the
     * translator branch.
     */
    private FunctionType type;
    /**
     * Non-null only for translator wrappers, where the primitive long passed to the constructor is
     * boxed. Whether it is set decides the translator path in execute, getName and getDescription,
     * and equals compares it together with type.
     */
    private Long translatorId;
    /**
     * Input descriptors in call order. execute and the executors read elements[i] as the value for
     * fields[i]; for example, SetResponseHeader takes Name from elements[0] and Value from
     * elements[1]. An empty array, as for BoolTrue or DTNowMillis, means the function takes no
     * inputs.
     */
    private SlpField[] fields;
    /**
     * Result descriptor. For DecodeUrlFormValues it is the PARAMETERS container rather than a
     * single field, which compiles because SlpFieldContainer can stand wherever an SlpField is
     * expected.
     */
    private SlpField output;
    /**
     * Computed once by markGenericFields in the built-in constructor. The translator constructor
     * never assigns it, so translator wrappers always report false.
     */
    private boolean generic;
    /**
     * Class that execute instantiates through its no-argument constructor for each call. It is
     * null for translator wrappers and for the eight built-ins served by EXECUTORS.
     */
    private Class<? extends ElementFunction> implementation;

    /**
     * Name/Value container used as the same instance in two entries: as the output of
     * DecodeUrlFormValues and as the only input of EncodeUrlFormValues. Both functions therefore
     * describe one shape, and any change made to this object through either entry shows up in the
     * other.
     */
    private static final SlpFieldContainer PARAMETERS;
    /**
     * Built-in table that listByCategory and find scan from start to end. Its order is the order
     * listByCategory returns within a category, and if two entries ever share a type name, find
     * returns the earlier one.
     */
    private static final SlpFunction[] FUNCTIONS;
    /**
     * Keyed by FunctionType and filled only in the static initializer. execute consults it first,
     * so a type present here is never run through an implementation class even if one is set.
     * Checked entry by entry, every built-in whose implementation is null has a lambda here.
     */
    private static Map<FunctionType, FunctionExecutor> EXECUTORS;

    static {
        // Assigned before FUNCTIONS because the table refers to PARAMETERS by its simple name.
        // Java rejects reading a blank static final by simple name before it is definitely
        // assigned, so moving this statement below the table would fail to compile.
        PARAMETERS = SlpFieldContainer.newInstanceRO("Parameters", true, true);
        // The two text children are appended through getFields(), so the container lists Name
        // first and Value second. This order is the one the URL form encoder and decoder entries
        // expose.
        PARAMETERS.getFields().add(newInstanceRO("Name", FieldType.TEXT, true, false));
        PARAMETERS.getFields().add(newInstanceRO("Value", FieldType.TEXT, true, false));
        // Entries are grouped by category in this order: TEXT, INTEGER, DECIMAL, DATETIME,
        // BOOLEAN, BINARY, EVALUATE, LIST, FILE, CONVERSION, ESCAPE, CRYPTO, OTHER. EVALUATE also
        // holds the two binary emptiness tests, BinIsEmpty and BinIsNotEmpty. Each constructor
        // call runs markGenericFields on the descriptors created inline, so ANY-typed inputs and
        // outputs are flagged while the table is built. The Key inputs of the three CRYPTO entries
        // are built with newInstanceROHidden instead of newInstanceRO.
        FUNCTIONS =
            new SlpFunction[] {
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtChopUp,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("PartSize", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.TEXT, true, true),
                        SplitByLength.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtConcat,
                        new SlpField[] {
                            newInstanceRO("Text1", FieldType.TEXT, true, false),
                            newInstanceRO("Text2", FieldType.TEXT, true, false),
                            newInstanceRO("Text3", FieldType.TEXT, false, false),
                            newInstanceRO("Text4", FieldType.TEXT, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        ConcatTexts.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtFirstChars,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Count", FieldType.INTEGER, true, false) },
                        newInstanceRO("FirstChars", FieldType.TEXT, true, false),
                        LeftSubstring.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtFirstIndexFrom,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("SubText", FieldType.TEXT, true, false),
                            newInstanceRO("FromIndex", FieldType.INTEGER, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        IndexOfFrom.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtFirstIndexOf,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("SubText", FieldType.TEXT, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        IndexOfFirst.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtJoinTogether,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.TEXT, true, true),
                            newInstanceRO("Separator", FieldType.TEXT, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        JoinTexts.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtLastChars,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Count", FieldType.INTEGER, true, false) },
                        newInstanceRO("LastChars", FieldType.TEXT, true, false),
                        RightSubstring.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtLastIndexFrom,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("SubText", FieldType.TEXT, true, false),
                            newInstanceRO("FromIndex", FieldType.INTEGER, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        LastIndexOfFrom.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtLastIndexOf,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("SubText", FieldType.TEXT, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        LastIndexOfLast.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtLen,
                        new SlpField[] { newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Length", FieldType.INTEGER, true, false),
                        TextLength.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtPadLeft,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("TotalWidth", FieldType.INTEGER, true, false),
                            newInstanceRO("Padding", FieldType.TEXT, false, false),
                            newInstanceRO("Truncate", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        PadLeft.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtPadRight,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("TotalWidth", FieldType.INTEGER, true, false),
                            newInstanceRO("Padding", FieldType.TEXT, false, false),
                            newInstanceRO("Truncate", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        PadRight.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtPrintf,
                        new SlpField[] {
                            newInstanceRO("Format", FieldType.TEXT, true, false),
                            newInstanceRO("Arg1", FieldType.ANY, false, false),
                            newInstanceRO("Arg2", FieldType.ANY, false, false),
                            newInstanceRO("Arg3", FieldType.ANY, false, false),
                            newInstanceRO("Arg4", FieldType.ANY, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        FormatText.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtReplace,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Sequence", FieldType.TEXT, true, false),
                            newInstanceRO("Replacement", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        ReplaceLiteral.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtReplaceAll,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Regex", FieldType.TEXT, true, false),
                            newInstanceRO("Replacement", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        ReplaceRegex.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtReplaceFirst,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Regex", FieldType.TEXT, true, false),
                            newInstanceRO("Replacement", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        ReplaceFirstRegex.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtSplit,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Regex", FieldType.TEXT, true, false) },
                        newInstanceRO("List", FieldType.TEXT, true, true),
                        SplitText.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtSubBetween,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("BeginIndex", FieldType.INTEGER, true, false),
                            newInstanceRO("EndIndex", FieldType.INTEGER, true, false) },
                        newInstanceRO("SubText", FieldType.TEXT, true, false),
                        RangeSubstring.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtSubFrom,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("BeginIndex", FieldType.INTEGER, true, false) },
                        newInstanceRO("SubText", FieldType.TEXT, true, false),
                        SubstringFrom.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtToLowerCase,
                        new SlpField[] { newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        LowerCaseText.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtToUpperCase,
                        new SlpField[] { newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        UpperCaseText.class),
                    new SlpFunction(
                        DataType.TEXT,
                        FunctionType.TxtTrim,
                        new SlpField[] { newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        TrimText.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntAbs,
                        new SlpField[] { newInstanceRO("Integer", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.AbsoluteValue.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntAdd,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Plus", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.AddIntegers.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntAddUpList,
                        new SlpField[] { newInstanceRO("List", FieldType.INTEGER, true, true) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.SumIntegerList.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntAndBits,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Bits", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.BitwiseAnd.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntClearBits,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Bits", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.BitwiseAndNot.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntDec,
                        new SlpField[] { newInstanceRO("Integer", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.Decrement.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntDiv,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("DividedBy", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.DivideUnsigned.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntInc,
                        new SlpField[] { newInstanceRO("Integer", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.Increment.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntMax,
                        new SlpField[] {
                            newInstanceRO("Integer1", FieldType.INTEGER, true, false),
                            newInstanceRO("Integer2", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.Maximum.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntMin,
                        new SlpField[] {
                            newInstanceRO("Integer1", FieldType.INTEGER, true, false),
                            newInstanceRO("Integer2", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.Minimum.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntMod,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Modulo", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.RemainderUnsigned.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntMult,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("TimesBy", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.MultiplyExact.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntOrBits,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Bits", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.BitwiseOr.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntRandom,
                        new SlpField[] {
                            newInstanceRO("Min", FieldType.INTEGER, true, false),
                            newInstanceRO("Max", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.RandomInRange.class),
                    new SlpFunction(
                        DataType.INTEGER,
                        FunctionType.IntSub,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Minus", FieldType.INTEGER, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.math.SubtractExact.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecAbs,
                        new SlpField[] { newInstanceRO("Decimal", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalAbs.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecAdd,
                        new SlpField[] {
                            newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                            newInstanceRO("Plus", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalAdd.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecAddUpList,
                        new SlpField[] { newInstanceRO("List", FieldType.DECIMAL, true, true) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalSum.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecDiv,
                        new SlpField[] {
                            newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                            newInstanceRO("DividedBy", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalDivide.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecIntPart,
                        new SlpField[] { newInstanceRO("Decimal", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.decimal.DecimalToInteger.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecMax,
                        new SlpField[] {
                            newInstanceRO("Decimal1", FieldType.DECIMAL, true, false),
                            newInstanceRO("Decimal2", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalMax.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecMin,
                        new SlpField[] {
                            newInstanceRO("Decimal1", FieldType.DECIMAL, true, false),
                            newInstanceRO("Decimal2", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalMin.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecMult,
                        new SlpField[] {
                            newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                            newInstanceRO("TimesBy", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalMultiply.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecRandom,
                        new SlpField[] {
                            newInstanceRO("Min", FieldType.DECIMAL, true, false),
                            newInstanceRO("Max", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalRandomBetween.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecRound,
                        new SlpField[] {
                            newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                            newInstanceRO("DecimalPlaces", FieldType.INTEGER, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalRound.class),
                    new SlpFunction(
                        DataType.DECIMAL,
                        FunctionType.DecSub,
                        new SlpField[] {
                            newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                            newInstanceRO("Minus", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.decimal.DecimalSubtract.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTAtZone,
                        new SlpField[] {
                            newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                            newInstanceRO("FromZoneId", FieldType.TEXT, false, false),
                            newInstanceRO("ToZoneId", FieldType.TEXT, false, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.datetime.DateTimeConvertZone.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTMax,
                        new SlpField[] {
                            newInstanceRO("DateTime1", FieldType.DATE_TIME, true, false),
                            newInstanceRO("DateTime2", FieldType.DATE_TIME, true, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.datetime.DateTimeMax.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTMin,
                        new SlpField[] {
                            newInstanceRO("DateTime1", FieldType.DATE_TIME, true, false),
                            newInstanceRO("DateTime2", FieldType.DATE_TIME, true, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.datetime.DateTimeMin.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTNow,
                        new SlpField[] { newInstanceRO("ZoneId", FieldType.TEXT, false, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.datetime.DateTimeNow.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTNowMillis,
                        new SlpField[] {},
                        newInstanceRO("Millis", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.datetime.CurrentMillis.class),
                    new SlpFunction(
                        DataType.DATETIME,
                        FunctionType.DTOffset,
                        new SlpField[] {
                            newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                            newInstanceRO("Units", FieldType.TEXT, true, false),
                            newInstanceRO("Amount", FieldType.INTEGER, true, false),
                            newInstanceRO("ZoneId", FieldType.TEXT, false, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.datetime.DateTimeAdd.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolAnd,
                        new SlpField[] {
                            newInstanceRO("Boolean1", FieldType.BOOLEAN, true, false),
                            newInstanceRO("Boolean2", FieldType.BOOLEAN, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanAnd.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolFalse,
                        new SlpField[] {},
                        newInstanceRO("False", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanDefault.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolNot,
                        new SlpField[] { newInstanceRO("Boolean", FieldType.BOOLEAN, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanNot.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolOr,
                        new SlpField[] {
                            newInstanceRO("Boolean1", FieldType.BOOLEAN, true, false),
                            newInstanceRO("Boolean2", FieldType.BOOLEAN, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanOr.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolTrue,
                        new SlpField[] {},
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanTrue.class),
                    new SlpFunction(
                        DataType.BOOLEAN,
                        FunctionType.BoolXor,
                        new SlpField[] {
                            newInstanceRO("Boolean1", FieldType.BOOLEAN, true, false),
                            newInstanceRO("Boolean2", FieldType.BOOLEAN, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.logic.BooleanXor.class),
                    new SlpFunction(
                        DataType.BINARY,
                        FunctionType.BinAppend,
                        new SlpField[] {
                            newInstanceRO("Binary1", FieldType.BINARY, true, false),
                            newInstanceRO("Binary2", FieldType.BINARY, true, false) },
                        newInstanceRO("Binary", FieldType.BINARY, true, false),
                        com.ralvano.runtime.service.function.binary.BinaryConcat.class),
                    new SlpFunction(
                        DataType.BINARY,
                        FunctionType.BinLen,
                        new SlpField[] { newInstanceRO("Binary", FieldType.BINARY, true, false) },
                        newInstanceRO("Length", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.function.binary.BinaryLength.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.BinIsEmpty,
                        new SlpField[] {
                            newInstanceRO("Binary", FieldType.BINARY, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsBinaryEmpty.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.BinIsNotEmpty,
                        new SlpField[] {
                            newInstanceRO("Binary", FieldType.BINARY, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsBinaryNotEmpty.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.Equals,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.ValueComparator.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.GreaterThan,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsGreater.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.GreaterThanOrEq,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsGreaterOrEqual.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.IsNotSet,
                        new SlpField[] {
                            newInstanceRO("Element", FieldType.ANY, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsNull.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.IsSet,
                        new SlpField[] {
                            newInstanceRO("Element", FieldType.ANY, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsNotNull.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.LessThan,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsLess.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.LessThanOrEq,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsLessOrEqual.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.NotEquals,
                        new SlpField[] {
                            newInstanceRO("Value1", FieldType.ANY, true, false),
                            newInstanceRO("Value2", FieldType.ANY, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsNotEqual.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtContains,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Contains", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.Contains.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtEndsWith,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("EndsWith", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.EndsWith.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtIsEmpty,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsTextEmpty.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtIsNotEmpty,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsTextNotEmpty.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtMatches,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Matches", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.Matches.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtNotContains,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Contains", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.NotContains.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtNotEndsWith,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("EndsWith", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.NotEndsWith.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtNotMatches,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Matches", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.NotMatches.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtNotStartsWith,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("StartsWith", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.NotStartsWith.class),
                    new SlpFunction(
                        DataType.EVALUATE,
                        FunctionType.TxtStartsWith,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("StartsWith", FieldType.TEXT, true, false),
                            newInstanceRO("IgnoreCase", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.StartsWith.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListAppendItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, false, true),
                            newInstanceRO("Item", FieldType.ANY, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListAppend.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListAppendList,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, false, true),
                            newInstanceRO("OtherList", FieldType.ANY, true, true) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListConcat.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListContains,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Item", FieldType.ANY, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.ListContains.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListCreate,
                        new SlpField[] {
                            newInstanceRO("Length", FieldType.INTEGER, true, false),
                            newInstanceRO("FillValue", FieldType.ANY, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListRepeat.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListDedupe,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Duplicates", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListDistinct.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListEmpty,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("UnsetItems", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListCreateNulls.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListEquals,
                        new SlpField[] {
                            newInstanceRO("List1", FieldType.ANY, true, true),
                            newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.ListEquals.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListFormat,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Separator", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.list.ListJoin.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListGetFirstItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Item", FieldType.ANY, false, false),
                        com.ralvano.runtime.service.list.ListFirst.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListGetItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("Item", FieldType.ANY, false, false),
                        com.ralvano.runtime.service.list.ListGetAt.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListGetLastItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Item", FieldType.ANY, false, false),
                        com.ralvano.runtime.service.list.ListLast.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIndexOf,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Item", FieldType.ANY, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.list.ListIndexOf.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListInsertItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Item", FieldType.ANY, true, false),
                            newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListInsertElement.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListInsertList,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("OtherList", FieldType.ANY, true, true),
                            newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.list.ListInsertList.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsEmpty,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.ListIsEmpty.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsNotEmpty,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.ListIsNotEmpty.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsNotSet,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, false, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsNull.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsNotSubsetOf,
                        new SlpField[] {
                            newInstanceRO("List1", FieldType.ANY, true, true),
                            newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.NotSubset.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsNotSupersetOf,
                        new SlpField[] {
                            newInstanceRO("List1", FieldType.ANY, true, true),
                            newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.NotSuperset.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsSet,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, false, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.a.comparison.IsNotNull.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsSubsetOf,
                        new SlpField[] {
                            newInstanceRO("List1", FieldType.ANY, true, true),
                            newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.Subset.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListIsSupersetOf,
                        new SlpField[] {
                            newInstanceRO("List1", FieldType.ANY, true, true),
                            newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.list.Superset.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListLastIndexOf,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Item", FieldType.ANY, true, false) },
                        newInstanceRO("Index", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.list.ListLastIndexOf.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListLength,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Length", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.list.ListCount.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListMax,
                        new SlpField[] {
                                newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Max", FieldType.ANY, false, false),
                        ListMax.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListMin,
                        new SlpField[] {
                                newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Min", FieldType.ANY, false, false),
                        ListMin.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListNotContains,
                        new SlpField[] {
                                newInstanceRO("List", FieldType.ANY, true, true),
                                newInstanceRO("Item", FieldType.ANY, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        ListNotDisjoint.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListNotEquals,
                        new SlpField[] {
                                newInstanceRO("List1", FieldType.ANY, true, true),
                                newInstanceRO("List2", FieldType.ANY, true, true) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        ListNotEquals.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListRemoveItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListRemoveAt.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListReplaceNulls,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Value", FieldType.ANY, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListFillNulls.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListSetItem,
                        new SlpField[] {
                                newInstanceRO("List", FieldType.ANY, true, true),
                                newInstanceRO("Item", FieldType.ANY, true, false),
                                newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListSetAt.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListSubList,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("BeginIndex", FieldType.INTEGER, true, false),
                            newInstanceRO("EndIndex", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListSubList.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListSum,
                        new SlpField[] {
                                newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("Sum", FieldType.ANY, true, false),
                        ListSum.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListTail,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Count", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListTakeLast.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListTop,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Count", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListTakeFirst.class),
                    new SlpFunction(
                        DataType.LIST,
                        FunctionType.ListUnsetItem,
                        new SlpField[] {
                            newInstanceRO("List", FieldType.ANY, true, true),
                            newInstanceRO("Index", FieldType.INTEGER, true, false) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        ListClearAt.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.CreateTempFile,
                        new SlpField[] {
                            newInstanceRO("FilenamePrefix", FieldType.TEXT, false, false),
                            newInstanceRO("FilenameSuffix", FieldType.TEXT, false, false),
                            newInstanceRO("Directory", FieldType.TEXT, false, false) },
                        newInstanceRO("Path", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.file.CreateTempFile.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.DirEmpty,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Success", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.DeleteRecursively.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.DirList,
                        new SlpField[] {
                                newInstanceRO("Path", FieldType.TEXT, true, false),
                                newInstanceRO("Recursive", FieldType.BOOLEAN, false, false) },
                        newInstanceRO("Paths", FieldType.TEXT, true, true),
                        com.ralvano.runtime.service.file.ListFilesRecursively.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.DirMake,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Success", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.MakeDirectories.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.DirParent,
                        new SlpField[] {
                                newInstanceRO("Directory", FieldType.TEXT, true, false) },
                        newInstanceRO("ParentDirectory", FieldType.TEXT, false, false),
                        com.ralvano.runtime.service.file.GetParentDirectory.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.DirRemove,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Success", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.DeleteDirectory.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathDir,
                        new SlpField[] {
                                newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Directory", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.file.GetParentPath.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathExists,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.FileExists.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathFile,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Filename", FieldType.TEXT, false, false),
                        com.ralvano.runtime.service.file.GetFileName.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathIsDir,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.IsDirectory.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathIsFile,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.IsFile.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FilePathMake,
                        new SlpField[] {
                            newInstanceRO("Directory", FieldType.TEXT, true, false),
                            newInstanceRO("Filename", FieldType.TEXT, true, false) },
                        newInstanceRO("Path", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.file.JoinPath.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FileRemove,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Success", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.file.DeleteFile.class),
                    new SlpFunction(
                        DataType.FILE,
                        FunctionType.FileSize,
                        new SlpField[] {
                            newInstanceRO("Path", FieldType.TEXT, true, false) },
                        newInstanceRO("Size", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.file.GetFileSize.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.Base64ToBin,
                        new SlpField[] {
                            newInstanceRO("Base64Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Binary", FieldType.BINARY, true, false),
                        com.ralvano.runtime.service.function.conversion.Base64ToBinary.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.Base64ToTxt,
                        new SlpField[] {
                            newInstanceRO("Base64Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.Base64ToText.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.BinToBase64,
                        new SlpField[] {
                            newInstanceRO("Binary", FieldType.BINARY, true, false) },
                        newInstanceRO("Base64Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.BinaryToBase64.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.DTToInt,
                        new SlpField[] {
                            newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                            newInstanceRO("ZoneId", FieldType.TEXT, false, false) },
                        newInstanceRO("Millis", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.function.conversion.DateTimeToEpoch.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.DTToTxt,
                        new SlpField[] {
                            newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                            newInstanceRO("Format", FieldType.TEXT, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.DateTimeToText.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.DecToBool,
                        new SlpField[] {
                                newInstanceRO("Decimal", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Boolean", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.conversion.DecimalToBoolean.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.DecToInt,
                        new SlpField[] {
                                newInstanceRO("Decimal", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.function.conversion.DecimalToInteger.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.DecToTxt,
                        new SlpField[] {
                                newInstanceRO("Decimal", FieldType.DECIMAL, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.DecimalToText.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.FromNullValue,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("ValueForNull", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, false, false),
                        com.ralvano.runtime.service.function.conversion.TextDifference.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.IntToBool,
                        new SlpField[] {
                                newInstanceRO("Integer", FieldType.INTEGER, true, false) },
                        newInstanceRO("Boolean", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.conversion.IntegerToBoolean.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.IntToDT,
                        new SlpField[] {
                            newInstanceRO("Millis", FieldType.INTEGER, true, false),
                            newInstanceRO("ZoneId", FieldType.TEXT, false, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.function.conversion.EpochToDateTime.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.IntToDec,
                        new SlpField[] {
                                newInstanceRO("Integer", FieldType.INTEGER, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.function.conversion.IntegerToDecimal.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.IntToTxt,
                        new SlpField[] {
                            newInstanceRO("Integer", FieldType.INTEGER, true, false),
                            newInstanceRO("Radix", FieldType.INTEGER, false, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.IntegerToText.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.ToNullValue,
                        new SlpField[] {
                            newInstanceRO("Value", FieldType.ANY, false, false),
                            newInstanceRO("ValueForNull", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.ElementToText.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.TxtToBase64,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Base64Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.function.conversion.TextToBase64.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.TxtToBool,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Boolean", FieldType.BOOLEAN, true, false),
                        com.ralvano.runtime.service.function.conversion.TextToBoolean.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.TxtToDT,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Pattern", FieldType.TEXT, false, false) },
                        newInstanceRO("DateTime", FieldType.DATE_TIME, true, false),
                        com.ralvano.runtime.service.function.conversion.TextToDateTime.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.TxtToDec,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("Decimal", FieldType.DECIMAL, true, false),
                        com.ralvano.runtime.service.function.conversion.TextToDecimal.class),
                    new SlpFunction(
                        DataType.CONVERSION,
                        FunctionType.TxtToInt,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceRO("Radix", FieldType.INTEGER, false, false) },
                        newInstanceRO("Integer", FieldType.INTEGER, true, false),
                        com.ralvano.runtime.service.function.conversion.TextToInteger.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.DecodeUrlFormValues,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        PARAMETERS,
                        com.ralvano.runtime.service.a.encoding.UrlQueryParser.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.DecodeUrlValue,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("DecodedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.UrlDecode.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EncodeUrlFormValues,
                        new SlpField[] {
                                PARAMETERS },
                        newInstanceRO("EncodedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.UrlQueryBuilder.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EncodeUrlValue,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EncodedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.UrlEncode.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EscCsv,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EscapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.CsvEscape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EscHtml,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EscapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.HtmlEscape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EscJava,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EscapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.JavaEscape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EscJs,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EscapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.EcmaScriptEscape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.EscXml,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("EscapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.XmlEscape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.UnEscCsv,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("UnescapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.CsvUnescape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.UnEscHtml,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("UnescapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.HtmlUnescape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.UnEscJava,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("UnescapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.JavaUnescape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.UnEscJs,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("UnescapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.EcmaScriptUnescape.class),
                    new SlpFunction(
                        DataType.ESCAPE,
                        FunctionType.UnEscXml,
                        new SlpField[] {
                                newInstanceRO("Text", FieldType.TEXT, true, false) },
                        newInstanceRO("UnescapedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.a.encoding.XmlUnescape.class),
                    new SlpFunction(
                        DataType.CRYPTO,
                        FunctionType.DecryptText,
                        new SlpField[] {
                            newInstanceRO("EncryptedText", FieldType.TEXT, true, false),
                            newInstanceROHidden("Key", FieldType.TEXT, true, false) },
                        newInstanceRO("Text", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.text.TextDecrypt.class),
                    new SlpFunction(
                        DataType.CRYPTO,
                        FunctionType.EncryptText,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceROHidden("Key", FieldType.TEXT, true, false) },
                        newInstanceRO("EncryptedText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.text.TextEncrypt.class),
                    new SlpFunction(
                        DataType.CRYPTO,
                        FunctionType.HmacSha256Digest,
                        new SlpField[] {
                            newInstanceRO("Text", FieldType.TEXT, true, false),
                            newInstanceROHidden("Key", FieldType.BINARY, true, false)},
                        newInstanceRO("DigestText", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.text.HmacSha256.class),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.FlowList,
                        new SlpField[] { newInstanceRO("List", FieldType.ANY, true, true) },
                        newInstanceRO("List", FieldType.ANY, true, true),
                        com.ralvano.runtime.service.auth.IdentityFirst.class),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.FlowValue,
                        new SlpField[] { newInstanceRO("Value", FieldType.ANY, true, false) },
                        newInstanceRO("Value", FieldType.ANY, true, false),
                        com.ralvano.runtime.service.auth.PassthroughFirst.class),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.RequestUserName,
                        new SlpField[] {},
                        newInstanceRO("UserName", FieldType.TEXT, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.RequestUserId,
                        new SlpField[] {},
                        newInstanceRO("UserId", FieldType.INTEGER, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.GetPermissions,
                        new SlpField[] { },
                        newInstanceRO("Permissions", FieldType.TEXT, true, true),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.HasPermission,
                        new SlpField[] {
                            newInstanceRO("Permission", FieldType.TEXT, true, false) },
                        newInstanceRO("True", FieldType.BOOLEAN, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.GetRequestHeader,
                        new SlpField[] {
                            newInstanceRO("Name", FieldType.TEXT, true, false) },
                        newInstanceRO("Value", FieldType.TEXT, false, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.SetResponseHeader,
                        new SlpField[] {
                                newInstanceRO("Name", FieldType.TEXT, true, false),
                                newInstanceRO("Value", FieldType.TEXT, true, false) },
                        newInstanceRO("Value", FieldType.TEXT, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.GetRuntimeTxtProperty,
                        new SlpField[] { newInstanceRO("Name", FieldType.TEXT, true, false) },
                        newInstanceRO("Value", FieldType.TEXT, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.GetRuntimeIntProperty,
                        new SlpField[] { newInstanceRO("Name", FieldType.TEXT, true, false) },
                        newInstanceRO("Value", FieldType.INTEGER, true, false),
                        null),
                    new SlpFunction(
                        DataType.OTHER,
                        FunctionType.HttpAuthHdr,
                        new SlpField[] {
                            newInstanceRO("UserName", FieldType.TEXT, true, false),
                            newInstanceRO("Password", FieldType.TEXT, true, false)},
                        newInstanceRO("AuthHeader", FieldType.TEXT, true, false),
                        com.ralvano.runtime.service.auth.BasicAuthHeader.class)
        };
        // Functions without an implementation class are evaluated against the current run context.
        EXECUTORS = new HashMap<>();
        // An anonymous run, one whose run context has no user, yields an empty RunText instead of
        // failing on a null user. With a user present, the name is passed through as getName
        // returns it.
        EXECUTORS.put(FunctionType.RequestUserName, (elems, runner) -> {
            ExpiringEntry user = runner.getRunContext().getUser();
            return new RunText(user == null ? "" : user.getName());
        });
        // Without a user the id is reported as 0L. With a user, the value from getId is wrapped in
        // RunInteger as a long.
        EXECUTORS.put(FunctionType.RequestUserId, (elems, runner) -> {
            ExpiringEntry user = runner.getRunContext().getUser();
            return new RunInteger(user == null ? 0L : user.getId());
        });
        // Lists the names of the current user's permissions, as resolved against the current
        // configuration.
        EXECUTORS.put(FunctionType.GetPermissions, (elems, runner) -> {
            ExpiringEntry user = runner.getRunContext().getUser();
            // Starts from an empty id list so that an anonymous run still goes through
            // resolvePermissionNames with no ids. The lookup is never skipped; an anonymous run
            // simply returns whatever the resolver returns for an empty list.
            List<Long> ids = new ArrayList<>();
            // Swaps the empty list for the user's own id list. That list is handed to the resolver
            // as getIds returns it, with no copy made here.
            if (user != null)
                ids = user.getIds();
            // Names come from the configuration held by the run context, so they follow that
            // configuration and not a global one.
            List<String> names = SlpPermission.resolvePermissionNames(runner.getRunContext().getConfig(), ids);
            return new RunTextList(names);
        });
        // Answers whether the current user holds the permission whose name is given as the single
        // input.
        EXECUTORS.put(FunctionType.HasPermission, (elems, runner) -> {
            // elems[0] is the one declared input, Permission, a TEXT field, so the value arrives
            // as a RunText.
            String name = ((RunText) elems[0]).getValue();
            // The name is checked against configuration before the user is examined, so an unknown
            // name raises an exception even in an anonymous run. A known name with no user yields
            // false.
            SlpPermission permission = runner.getRunContext().getConfig().findPermissionByName(name);
            if (permission == null)
                throw new Exception("Invalid permission name: " + name);
            ExpiringEntry user = runner.getRunContext().getUser();
            // Membership is tested by permission id against the user's id list. For example,
            // permission id 7 with user ids [3, 7] gives true, while ids [3] or no user gives
            // false.
            return new RunBoolean(user == null ? false : user.getIds().contains(permission.getId()));
        });
        // Reads every value sent under the given header name and joins them with commas.
        EXECUTORS.put(FunctionType.GetRequestHeader, (elems, runner) -> {
            // No null check is made on the request, so this executor expects the run context to
            // carry an HTTP request.
            HttpServletRequest request = runner.getRunContext().getRequest();
            String headerName = ((RunText) elems[0]).getValue();
            // Accumulates the joined values, while count records how many values were seen so that
            // an absent header can be told apart from an empty one.
            StringBuilder value = new StringBuilder();
            int count = 0;
            // getHeaders yields each occurrence of the header separately, in the order the servlet
            // container presents them.
            Enumeration<String> headers = request.getHeaders(headerName);
            while (headers.hasMoreElements()) {
                String next = headers.nextElement();
                // The post-increment test puts a comma before every value except the first. For
                // example, values gzip and br build gzip,br, and a single value br stays br.
                value.append((count++ == 0 ? "" : ",") + next);
            }
            // When no value was found at all, the result is null rather than an empty RunText. A
            // header sent once with an empty value has count 1 and returns RunText with an empty
            // string, so the two cases stay distinct.
            if (count == 0)
                return null;
            return new RunText(value.toString());
        });
        // Writes a response header and echoes the value it was given.
        EXECUTORS.put(FunctionType.SetResponseHeader, (elems, runner) -> {
            // Inputs are read by position: Name from elems[0] and Value from elems[1], matching
            // the declared field order.
            String headerName = ((RunText) elems[0]).getValue();
            String headerValue = ((RunText) elems[1]).getValue();
            HttpServletResponse response = runner.getRunContext().getResponse();
            // setHeader replaces any value already set under that name. When the run context has
            // no response, nothing is written.
            if (response != null)
                response.setHeader(headerName, headerValue);
            // Returned in both branches, so callers get the Value input back whether or not a
            // response was present to receive it.
            return new RunText(headerValue);
        });
        // Looks up a text runtime property by name through the run context.
        EXECUTORS.put(FunctionType.GetRuntimeTxtProperty, (elems, runner) -> {
            String runtimeVariableName = ((RunText) elems[0]).getValue();
            // The property is requested as TEXT and cast to String, so this relies on
            // getRuntimeProperty returning a String for that type.
            return new RunText((String) runner.getRunContext().getRuntimeProperty(runtimeVariableName, FieldType.TEXT));
        });
        // Looks up an integer runtime property by name. The name containerIndex is resolved
        // specially from loop and service positions instead of from runtime properties.
        EXECUTORS.put(FunctionType.GetRuntimeIntProperty, (elems, runner) -> {
            String runtimeVariableName = ((RunText) elems[0]).getValue();
            // containerIndex never reaches getRuntimeProperty; it is answered from the runner's
            // own position state.
            if (runtimeVariableName.equals("containerIndex")) {
                int forEachIndex = runner.getForEachIndex();
                // A non-negative loop index wins. For example, forEachIndex 3 returns 3 no matter
                // what the service index is.
                if (forEachIndex >= 0)
                    return new RunInteger((long) forEachIndex);
                // Reached only when the runner is not inside a loop. For example, forEachIndex -1
                // and service index 2 return 2.
                int containerIndex = runner.getRunContext().getServiceIndex();
                // If both indexes are negative there is no position to report, so the call fails
                // instead of returning a sentinel value.
                if (containerIndex < 0)
                    throw new Exception("No container list context for 'containerIndex'");
                return new RunInteger((long) containerIndex);
            }
            // The result is cast to Integer and then widened to long for RunInteger; for example,
            // a stored 42 becomes 42L.
            return new RunInteger((long) (Integer) runner.getRunContext().getRuntimeProperty(runtimeVariableName, FieldType.INTEGER));
        });
    }

    /**
     * Builds a built-in table entry. markGenericFields reads type, fields and output, so those
     * three must be assigned before it runs, or it would fail on a null array. implementation is
     * not used there and is assigned afterwards.
     */
    private SlpFunction(
            DataType category,
            FunctionType type,
            SlpField[] fields,
            SlpField output,
            Class<? extends ElementFunction> implementation) {
        this.category = category;
        this.type = type;
        this.fields = fields;
        this.output = output;
        // Computed only here. Because markGenericFields changes the descriptors passed in, those
        // descriptor objects carry the generic flag for the rest of the program.
        this.generic = markGenericFields();
        this.implementation = implementation;
    }

    /**
     * Builds a translator wrapper. type and implementation stay null, and generic keeps its
     * default false because markGenericFields is not called. The long parameter is boxed into
     * translatorId, so wrappers always carry a non-null id.
     */
    private SlpFunction(long translatorId, SlpField[] fields, SlpField output) {
        this.category = DataType.TRANSLATOR;
        this.translatorId = translatorId;
        this.fields = fields;
        this.output = output;
    }

    /**
     * Equality depends only on type and translatorId, each compared through
     * SlurpUtils.objectsEqual. category, fields, output, generic and implementation play no part.
     * Two ofTranslator results for the same translator therefore compare by id, although their
     * descriptor objects are different.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof SlpFunction))
            return false;
        if (!SlurpUtils.objectsEqual(this.type, ((SlpFunction) o).type)
            || !SlurpUtils.objectsEqual(this.translatorId, ((SlpFunction) o).translatorId))
            return false;
        return true;
    }

    /**
     * Returning a constant keeps the equals/hashCode contract for any definition of equals,
     * because equal instances always share hash 0. As a result, every instance falls into the same
     * bucket of a hash-based collection.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Wraps a configured translator as a function with one input and one output: From has the
     * translator's source type and To has its target type. From's third flag is the negation of
     * isConvertsNull, so a translator that converts null gets false there. To's third flag follows
     * isDefaultOutput. Each call builds new descriptors and a new instance, so equal wrappers are
     * never the same object.
     */
    public static SlpFunction ofTranslator(SlpTranslator translation) {
        return new SlpFunction(
            translation.getId(),
            new SlpField[] {
                newInstanceRO("From", translation.getFromType(), !translation.isConvertsNull(), false) },
                newInstanceRO("To", translation.getToType(), translation.isDefaultOutput(), false));
    }

    // Marks ANY-typed input and output fields as generic; Printf arguments are left untyped.
    private boolean markGenericFields() {
        // Becomes true as soon as one descriptor, input or output, is ANY-typed.
        boolean result = false;
        // TxtPrintf has four ANY arguments but returns before the loop, so they are never flagged
        // and the function is reported as not generic. Every other entry with an ANY input or
        // output is flagged.
        if (type == FunctionType.TxtPrintf)
            return false;
        {
            // With an empty input array, as for BoolTrue or DTNowMillis, nothing is flagged here
            // and only the output can make the result true.
            for (SlpField field : fields) {
                if (field.isAnyType()) {
                    // Sets the flag on the descriptor object itself, so anything holding this same
                    // SlpField sees the change.
                    field.setGeneric(true);
                    result = true;
                }
            }
            // The output is checked separately from the inputs. For example, ListGetFirstItem
            // flags both its List input and its Item output, and Equals flags its two value inputs
            // but not its BOOLEAN output; both return true. IntAdd has no ANY descriptor and
            // returns false.
            if (output.isAnyType()) {
                output.setGeneric(true);
                result = true;
            }
        }
        return result;
    }

    /**
     * For translators, the text is fetched from the global configuration by id on every call, so
     * it follows the current configuration. The translator must still exist there, because the
     * lookup result is used directly. For built-ins, the text is the FunctionType label.
     */
    public final String getDescription() {
        if (translatorId != null) {
            return Slurp.getInstance().getConfig().findTranslatorById(translatorId).getDescription();
        }
        return type.getLabel();
    }

    /**
     * For built-ins this is the enum constant name, for example TxtTrim, which is the string find
     * compares against, so passing it back with a null id finds the first entry of that type. For
     * translators the name is read from configuration by id on every call.
     */
    public final String getName() {
        if (translatorId != null) {
            return Slurp.getInstance().getConfig().findTranslatorById(translatorId).getName();
        }
        return type.name();
    }

    public final DataType getCategory() {
        return category;
    }

    /**
     * Null for translator wrappers.
     */
    public final FunctionType getType() {
        return type;
    }

    /**
     * Null for built-ins and non-null for every translator wrapper.
     */
    public final Long getTranslatorId() {
        return translatorId;
    }

    /**
     * Returns the internal array itself, so callers share it with the table entry, and any change
     * made through it alters the function definition for everyone.
     */
    public final SlpField[] getFields() {
        return fields;
    }

    /**
     * The descriptor object stored in the entry, shared in the same way as the field array. For
     * the URL form decoder it is the shared PARAMETERS container.
     */
    public final SlpField getOutput() {
        return output;
    }

    /**
     * True when at least one input or output was flagged as ANY-typed at construction. Always
     * false for TxtPrintf and for translator wrappers.
     */
    public final boolean isGeneric() {
        return generic;
    }

    /**
     * Dispatch order: a registered executor first, then the translator's convert, then a new
     * instance of the implementation class. Inputs arrive as positional values in the same order
     * as fields. The third branch is reached only by built-ins that have a class, since every
     * null-implementation built-in has an executor and wrappers take the second branch.
     */
    public final RunElement execute(RunElement[] elements, ComponentRunner runner) throws Exception {
        // For translator wrappers type is null, and HashMap.get returns null for an absent null
        // key, so lookup falls through to the translator branch.
        FunctionExecutor executor = EXECUTORS.get(type);
        if (executor != null)
            return executor.execute(elements, runner);
        // Translators take their single From input from elements[0]. The translator is looked up
        // by id at call time, so the current configuration's conversion is used.
        if (translatorId != null)
            return Slurp.getInstance().getConfig().findTranslatorById(translatorId).convert(elements[0]);
        else
            try {
                // Builds a new instance for every call through the no-argument constructor, so no
                // instance is reused between calls. Reflective failures other than the two caught
                // types, such as a missing constructor or a constructor that throws, leave this
                // method unwrapped because it declares throws Exception.
                return implementation.getDeclaredConstructor().newInstance().apply(elements);
            } catch (InstantiationException | IllegalAccessException e) {
                // Adds the enum name of the function to the message so the failing built-in can be
                // identified; for example, a failure in TrimText would report TxtTrim.
                throw new Exception("Failed to instantiate function '" + type.name() + "'", e);
            }
    }

    /**
     * TRANSLATOR is answered from configuration alone because the built-in table holds no entry of
     * that category. Every other category filters FUNCTIONS in table order. For example, BINARY
     * returns only BinAppend and BinLen, because BinIsEmpty and BinIsNotEmpty are filed under
     * EVALUATE. A null or unused category yields an empty list. The returned list is new, but the
     * built-in entries in it are the shared table objects.
     */
    public static List<SlpFunction> listByCategory(DataType category) {
        List<SlpFunction> result = new ArrayList<>();
        if (category == DataType.TRANSLATOR) {
            // Each call wraps every configured translator afresh through ofTranslator, so the
            // wrappers differ from one call to the next but compare equal by id.
            for (SlpTranslator translation : Slurp.getInstance().getConfig().getTranslators())
                result.add(ofTranslator(translation));
            return result;
        }
        for (SlpFunction func : FUNCTIONS) {
            if (func.category == category)
                result.add(func);
        }
        return result;
    }

    /**
     * A translator id takes priority. If it matches a configured translator, a new wrapper is
     * returned and name is ignored. If the id is null or unknown, the built-in table is searched
     * for an entry whose enum name equals name. For example, (TxtTrim, null) returns the shared
     * TxtTrim entry. A null name matches nothing, because equals(null) is false, so the result is
     * null.
     */
    public static SlpFunction find(String name, Long translatorId) {
        if (translatorId != null) {
            SlpTranslator translation = Slurp.getInstance().getConfig().findTranslatorById(translatorId);
            if (translation != null)
                return ofTranslator(translation);
        }
        for (SlpFunction func : FUNCTIONS) {
            // Matching is exact and case-sensitive against the enum constant name, so txttrim does
            // not find TxtTrim.
            if (func.type.name().equals(name))
                return func;
        }
        // Returned when neither the translator id nor the name identifies a function.
        return null;
    }
}

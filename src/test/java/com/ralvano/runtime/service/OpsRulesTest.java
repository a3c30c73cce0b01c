/*
 * Unit tests that evaluate condition operators and catalog functions directly, without a running
 * server. The condition cases build a field container and a RunData holding typed values, then
 * evaluate one SlpConditionTest per assertion against them. The function cases look a function up
 * by name and compare the String form of its result, such as "[ab,cd,e]" for a list.
 */
package com.ralvano.runtime.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

/** The rules Control, List filters and Function components rest on: condition operators and the function catalog. */
class OpsRulesTest {

    static RunElement value(FieldType type, String... values) {
        // Exactly one value makes a single element, while zero or several make a list, so
        // value(INTEGER, "9", "10") is the list [9,10].
        RunElement e = RunElement.newElement(type, values.length != 1);
        for (String v : values) {
            e.addValueFromString(v);
        }
        return e;
    }

    /**
     * Builds a one-test condition whose two parameters name fields of c, converted by
     * CoreOpsTest.param. p2 is null for operators with one operand, such as IsSet. Negate inverts
     * the outcome, as the second LessThan shows.
     */
    static boolean test(String operator, boolean negate, RunData data, SlpFieldContainer c, String p1, String p2) throws Exception {
        SlpConditionTest test = new SlpConditionTest();
        test.setTestName(operator);
        test.setNegate(negate);
        test.setParam1(CoreOpsTest.param(p1));
        test.setParam2(CoreOpsTest.param(p2));
        return test.evaluate(data, null, c);
    }

    @Test
    void conditionOperatorsCompareByType() throws Exception {
        // Fields marked '?' are optional, and N and O are never set in d, so they stay unset
        // throughout.
        SlpFieldContainer c = OpsKit.container("T:TEXT", "U:TEXT", "I:INTEGER", "J:INTEGER", "D:DECIMAL", "W:DATE_TIME", "X:DATE_TIME",
                "L:INTEGER*", "M:INTEGER*", "?N:TEXT", "?O:TEXT");
        RunData d = new RunData();
        d.setElement("T", value(FieldType.TEXT, "Apple pie"));
        d.setElement("U", value(FieldType.TEXT, "apple"));
        d.setElement("I", value(FieldType.INTEGER, "9"));
        d.setElement("J", value(FieldType.INTEGER, "10"));
        d.setElement("D", value(FieldType.DECIMAL, "9.5"));
        d.setElement("W", value(FieldType.DATE_TIME, "2024-01-02T00:00:00"));
        d.setElement("X", value(FieldType.DATE_TIME, "2023-12-31T23:59:59"));
        d.setElement("L", value(FieldType.INTEGER, "9", "10"));
        d.setElement("M", value(FieldType.INTEGER, "10", "11", "9"));
        // numbers and dates by value, not by text
        assertEquals(true, test("LessThan", false, d, c, "I", "J"));
        assertEquals(false, test("LessThan", true, d, c, "I", "J"));
        assertEquals(true, test("GreaterThan", false, d, c, "W", "X"));
        assertEquals(true, test("GreaterThanOrEquals", false, d, c, "I", "I"));
        // text, with and without case
        assertEquals(false, test("StartsWith", false, d, c, "T", "U"));
        assertEquals(true, test("StartsWithIgnoreCase", false, d, c, "T", "U"));
        assertEquals(true, test("Before", false, d, c, "T", "U"));
        assertEquals(false, test("BeforeIgnoreCase", false, d, c, "T", "U"));
        assertEquals(true, test("MatchesRE", false, d, c, "T", "T"));
        // lists
        assertEquals(true, test("IsInList", false, d, c, "I", "L"));
        assertEquals(true, test("ContainsElement", false, d, c, "M", "J"));
        assertEquals(true, test("ContainsSubsetOfList", false, d, c, "L", "M"));
        assertEquals(false, test("ContainsSupersetOfList", false, d, c, "L", "M"));
        // unset values: both unset are equal, one unset is not
        assertEquals(true, test("Equals", false, d, c, "N", "O"));
        assertEquals(false, test("Equals", false, d, c, "T", "O"));
        // Negated IsEmpty on T is true because T holds text.
        assertEquals(false, test("IsSet", false, d, c, "N", null));
        assertEquals(true, test("IsEmpty", true, d, c, "T", null));
    }

    static String call(String function, RunElement... arguments) throws Exception {
        // Both the lookup and execute get null as their second argument. String.valueOf turns a
        // null result into "null".
        return String.valueOf(SlpFunction.find(function, null).execute(arguments, null));
    }

    static RunElement t(String text) {
        return value(FieldType.TEXT, text);
    }

    static RunElement i(String integer) {
        return value(FieldType.INTEGER, integer);
    }

    @Test
    void catalogFunctionsOfEachPackage() throws Exception {
        // Chunks of 2 leave the remainder "e" as a shorter last piece. A chunk size of 0 is
        // rejected with IllegalArgumentException.
        assertEquals("[ab,cd,e]", call("TxtChopUp", t("abcde"), i("2")));
        assertThrows(IllegalArgumentException.class, () -> call("TxtChopUp", t("abc"), i("0")));
        // The trailing null is passed as a further argument. z is right-aligned to width 5, which
        // gives four leading spaces.
        assertEquals("a-3|    z", call("TxtPrintf", t("%s-%s|%5s"), t("a"), i("3"), t("z"), null));
        assertEquals("a#b22c", call("TxtReplaceFirst", t("a1b22c"), t("\\d+"), t("#")));
        assertEquals("1", call("IntMod", i("7"), i("3")));
        // Ties round upward: 2.345 becomes 2.35 and 0.125 becomes 0.13, where half-even rounding
        // would give 2.34 and 0.12.
        assertEquals("2.35", call("DecRound", value(FieldType.DECIMAL, "2.345"), i("2")));
        assertEquals("0.13", call("DecRound", value(FieldType.DECIMAL, "0.125"), i("2")));
        // 2024 is a leap year, so two days before March 1 is February 28. One month after January
        // 31 is clamped to February 29.
        assertEquals("2024-02-28T10:20:30", call("DTOffset", value(FieldType.DATE_TIME, "2024-03-01T10:20:30"), t("DAYS"), i("-2"), t("UTC")));
        assertEquals("2024-02-29T10:20:30", call("DTOffset", value(FieldType.DATE_TIME, "2024-01-31T10:20:30"), t("MONTHS"), i("1"), t("UTC")));
        assertEquals("2024/03/01 10:20", call("DTToTxt", value(FieldType.DATE_TIME, "2024-03-01T10:20:30"), t("yyyy/MM/dd HH:mm")));
        // Drops the first 2 elements of [a,b,c,d].
        assertEquals("[c,d]", call("ListTail", value(FieldType.TEXT, "a", "b", "c", "d"), i("2")));
        assertEquals("9", call("ListMax", value(FieldType.INTEGER, "3", "9", "1")));
        assertEquals("true", call("GreaterThan", i("10"), i("9"), null));
        // All five XML special characters are replaced by their entities.
        assertEquals("&lt;a&amp;&quot;b&apos;&gt;", call("EscXml", t("<a&\"b'>")));
        // '+' decodes to a space and %21 to '!'. Each pair becomes a Name/Value element.
        assertEquals("[{Name=a,Value=1},{Name=b,Value=x y!}]", call("DecodeUrlFormValues", t("a=1&b=x+y%21")));
        // Reads "ff" in base 16, giving 255.
        assertEquals("255", call("TxtToInt", t("ff"), i("16")));
        // Binary values are given and printed as Base64 text.
        assertEquals("AAEC", call("BinAppend", value(FieldType.BINARY, "AAE="), value(FieldType.BINARY, "Ag==")));
        assertEquals("true", call("BoolXor", value(FieldType.BOOLEAN, "true"), value(FieldType.BOOLEAN, "false")));
        // The directory is returned without a trailing separator.
        assertEquals("/tmp/a", call("FilePathDir", t("/tmp/a/x.txt")));
        assertEquals("Basic dTpw", call("HttpAuthHdr", t("u"), t("p")));
        // The EncryptText result goes straight into DecryptText with the same key k1 and must give
        // back the plain text.
        assertEquals("secret", call("DecryptText", SlpFunction.find("EncryptText", null).execute(new RunElement[] {t("secret"), t("k1")}, null), t("k1")));
    }
}

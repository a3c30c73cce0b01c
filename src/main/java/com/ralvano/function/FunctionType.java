/*
 * Enumerates functions by constant name, grouped by comment into text, integer, decimal,
 * date/time, boolean, binary, evaluate, list, file, conversion, escape, crypto and other sections.
 * Each constant carries a descriptive label that the constructor stores and getLabel returns. No
 * behaviour is attached to the constants, so the enum serves only as a set of identifiers with
 * their labels.
 */
package com.ralvano.function;

public enum FunctionType {
    // text
    TxtChopUp("Chop up into parts"),
    /**
     * ordinal() follows declaration order, so inserting a constant here shifts the ordinal of
     * every later constant, including those in all the groups below; anything that stores or
     * compares ordinals would then see different functions.
     */
    TxtConcat("Concatenate texts"),
    TxtFirstChars("First characters"),
    TxtFirstIndexFrom("Index of subtext from"),
    TxtFirstIndexOf("Index of subtext"),
    TxtJoinTogether("Join parts together"),
    TxtLastChars("Last characters"),
    TxtLastIndexFrom("Last index of subtext from"),
    TxtLastIndexOf("Last index of subtext"),
    TxtLen("Text length"),
    TxtPadLeft("Pad left"),
    TxtPadRight("Pad right"),
    TxtPrintf("Printf-style formatter"),
    TxtReplace("Replace occurrences"),
    TxtReplaceAll("Replace all occurrences"),
    TxtReplaceFirst("Replace first occurrence"),
    TxtSplit("Split by regular expression"),
    TxtSubBetween("Subtext between"),
    TxtSubFrom("Subtext from"),
    TxtToLowerCase("To lower case"),
    TxtToUpperCase("To upper case"),
    TxtTrim("Trim whitespace"),
    // integer
    IntAbs("Absolute value"),
    /**
     * The integer and decimal groups mirror each other for Abs, Add, AddUpList, Div, Max, Min,
     * Mult, Random and Sub. Only the integer group has the bit, modulo and increment/decrement
     * constants, and only the decimal group has DecIntPart and DecRound.
     */
    IntAdd("Add integers"),
    IntAddUpList("Add up list of integers"),
    IntAndBits("AND bits"),
    IntClearBits("Clear bits"),
    IntDec("Decrement by 1"),
    IntDiv("Divide integers"),
    IntInc("Increment by 1"),
    IntMax("Maximum integer"),
    IntMin("Minimum integer"),
    IntMod("Modulo"),
    IntMult("Multiply integers"),
    IntOrBits("OR bits"),
    IntRandom("Random integer"),
    IntSub("Subtract integers"),
    // decimals
    DecAbs("Absolute value"),
    /**
     * DecAbs above has the label "Absolute value", the same as IntAbs. Labels therefore cannot
     * identify a constant; valueOf on the constant name is unambiguous.
     */
    DecAdd("Add decimals"),
    DecAddUpList("Add up list of decimals"),
    DecDiv("Divide decimals"),
    DecIntPart("Integer part of decimal"),
    DecMax("Maximum decimal"),
    DecMin("Minimum decimal"),
    DecMult("Multiply decimals"),
    DecRandom("Random decimal"),
    DecRound("Round to n decimal places"),
    DecSub("Subtract decimals"),
    // date/time
    DTAtZone("Date/time in other timezone"),
    /**
     * The labels of DTNowMillis, and of DTToInt and IntToDT in the conversion group, all describe
     * the same epoch-millisecond count.
     */
    DTMax("Maximum date/time"),
    DTMin("Minimum date/time"),
    DTNow("Current time"),
    DTNowMillis("Milliseconds since 1st Jan 1970 UTC"),
    DTOffset("Offset date/time by amount"),
    // boolean
    BoolAnd("Return 'And' of inputs"),
    /**
     * By their labels, BoolTrue and BoolFalse take no input, BoolNot takes one, and BoolAnd,
     * BoolOr and BoolXor speak of inputs in the plural.
     */
    BoolFalse("Return false"),
    BoolNot("Return 'Not' of input"),
    BoolOr("Return 'Or' of inputs"),
    BoolTrue("Return true"),
    BoolXor("Return 'Xor' of inputs"),
    // binary
    BinAppend("Append binary to binary"),
    /**
     * Unlike most groups, the binary constants are not in name order: BinLen comes before
     * BinIsEmpty.
     */
    BinLen("Binary length"),
    BinIsEmpty("Binary is empty?"),
    BinIsNotEmpty("Binary is not empty?"),
    // evaluate
    Equals("Is value1 = value2?"),
    /**
     * The comparisons carry no type prefix. TxtContains and the constants after it are declared in
     * this evaluate group even though they share the Txt prefix of the text group, so a name
     * prefix does not fix a constant's group.
     */
    GreaterThan("Is 1st value > 2nd value?"),
    GreaterThanOrEq("Is 1st value >= 2nd value?"),
    IsNotSet("Is element not set?"),
    IsSet("Is element set?"),
    LessThan("Is 1st value < 2nd value?"),
    LessThanOrEq("Is 1st value <= 2nd value?"),
    NotEquals("Is value1 != value2?"),
    TxtContains("Text contains?"),
    TxtEndsWith("Text ends with?"),
    TxtIsEmpty("Text is empty?"),
    TxtIsNotEmpty("Text is not empty?"),
    TxtMatches("Text matches regexp?"),
    TxtNotContains("Text not contains?"),
    TxtNotEndsWith("Text not ends with?"),
    TxtNotMatches("Text not matches regexp?"),
    TxtNotStartsWith("Text not starts with?"),
    TxtStartsWith("Text starts with?"),
    // list
    ListAppendItem("Append item to list"),
    /**
     * Many list tests come in positive/negative pairs, such as ListContains/ListNotContains,
     * ListEquals/ListNotEquals, ListIsSet/ListIsNotSet and the subset and superset pairs. Keep
     * both halves in step when adding or renaming one.
     */
    ListAppendList("Append list to list"),
    ListContains("Does list contains item?"),
    ListCreate("Create list"),
    ListDedupe("Remove duplicates from list"),
    ListEmpty("Empty list or unset all items"),
    ListEquals("Are 2 lists the same?"),
    ListFormat("Format list"),
    ListGetFirstItem("Get first item of list"),
    ListGetItem("Get item of list"),
    ListGetLastItem("Get last item of list"),
    ListIndexOf("Index of item"),
    ListInsertItem("Insert item into list"),
    ListInsertList("Insert list into list"),
    ListIsEmpty("Is list empty?"),
    ListIsNotEmpty("Is list not empty?"),
    ListIsNotSet("Is list not set?"),
    ListIsNotSubsetOf("Is list not subset of another list?"),
    ListIsNotSupersetOf("Is list not superset of another list?"),
    ListIsSet("Is list set?"),
    ListIsSubsetOf("Is list subset of another list"),
    ListIsSupersetOf("Is list superset of another list"),
    ListLastIndexOf("Last index of item"),
    ListLength("Length of list"),
    ListMax("Get biggest value in list"),
    ListMin("Get smallest value in list"),
    ListNotContains("Does list not contain item?"),
    ListNotEquals("Are 2 lists different?"),
    ListRemoveItem("Remove item from list"),
    ListReplaceNulls("Replace null list elements"),
    ListSetItem("Set item of list"),
    ListSubList("Portion of list"),
    ListSum("Sum values in list"),
    ListTail("Last items of list"),
    ListTop("First items of list"),
    ListUnsetItem("Unset item of list"),
    // files
    CreateTempFile("Create temporary file"),
    /**
     * Labels of the Dir constants speak of directories and those of the FilePath constants of
     * paths; FileRemove and FileSize act on a file.
     */
    DirEmpty("Empty directory"),
    DirList("List contents of directory"),
    DirMake("Make directory"),
    DirParent("Get parent of directory"),
    DirRemove("Remove directory"),
    FilePathDir("Get directory of path"),
    FilePathExists("Does path exist?"),
    FilePathFile("Get filename of path"),
    FilePathIsDir("Is path to a directory?"),
    FilePathIsFile("Is path to a file?"),
    FilePathMake("Make path from directory/filename"),
    FileRemove("Remove file"),
    FileSize("Get size of file"),
    // conversions
    Base64ToBin("Base64 text -> binary (base64 decode)"),
    /**
     * FromNullValue and ToNullValue sit among the conversions, and their labels describe mapping
     * to and from a value that represents null.
     */
    Base64ToTxt("Base64 text -> text"),
    BinToBase64("Binary -> base64 text (base64 encode)"),
    DecToBool("Decimal -> boolean"),
    DecToInt("Decimal -> integer"),
    DecToTxt("Decimal -> text"),
    DTToInt("Date/time -> millisecs since 1st Jan 1970 UTC"),
    DTToTxt("Date/time -> text"),
    FromNullValue("From value representing null"),
    IntToBool("Integer -> boolean"),
    IntToDec("Integer -> decimal"),
    IntToDT("Millisecs since 1st Jan 1970 UTC -> date/time"),
    IntToTxt("Integer -> text"),
    ToNullValue("To value representing null"),
    TxtToBase64("Text -> base64 text"),
    TxtToBool("Text -> boolean"),
    TxtToDec("Text -> decimal"),
    TxtToDT("Text -> date/time"),
    TxtToInt("Text -> integer"),
    // escape
    DecodeUrlFormValues("Decode application/x-www-form-urlencoded"),
    /**
     * EncodeUrlFormValues is the only label here that states its input shape, a list of containers
     * with 'Name' and 'Value' fields.
     */
    DecodeUrlValue("Decode URL parameter value"),
    EncodeUrlFormValues("Encode application/x-www-form-urlencoded (Input: list of containers with 'Name' and 'Value' fields)"),
    EncodeUrlValue("Encode URL parameter value"),
    EscCsv("Escape CSV characters"),
    EscHtml("Escape HTML characters"),
    EscJava("Escape Java characters"),
    EscJs("Escape Javascript characters"),
    EscXml("Escape XML characters"),
    UnEscCsv("Unescape CSV characters"),
    UnEscHtml("Unescape HTML characters"),
    UnEscJava("Unescape Java characters"),
    UnEscJs("Unescape Javascript characters"),
    UnEscXml("Unescape XML characters"),
    // crypto
    DecryptText("Blowfish decrypt text"),
    EncryptText("Blowfish encrypt text"),
    HmacSha256Digest("HMAC SHA256 digest"),
    // other
    FlowList("Flow list"),
    /**
     * The other group gathers flow, permission, request/response header, request user and
     * runtime-property functions.
     */
    FlowValue("Flow value"),
    GetPermissions("Get execution permissions"),
    GetRequestHeader("Get value of request header"),
    GetRuntimeIntProperty("Get runtime integer property (see Gen Text help)"),
    GetRuntimeTxtProperty("Get runtime text property (see Gen Text help)"),
    HasPermission("Has user got permission?"),
    HttpAuthHdr("HTTP basic authentication header"),
    RequestUserId("Get request user id"),
    RequestUserName("Get request username"),
    SetResponseHeader("Set value of response header");

    /**
     * Fixed after construction because the constructor is the only writer, so a constant's label
     * never changes while the program runs.
     */
    private String label;

    FunctionType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}

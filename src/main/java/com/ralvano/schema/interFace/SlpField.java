/*
 * Describes one schema field: its name, type, list, required and read-only flags, with the shared
 * names for standard containers and fields. Static factories build fields as SlpDataField, or
 * through SlpFieldContainer for containers, and several data-only operations cast this to
 * SlpDataField after checking isDataField or isContainerField. The class also checks whether a
 * value from one field may flow into another, validates text content against the field type,
 * builds icon resource paths, and makes clean deep copies through clone and postCloneClean.
 * Per-action list contexts and mappings are held in transient maps that are created lazily on
 * first access.
 */
package com.ralvano.schema.interFace;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.FieldTypeConverter;
import com.ralvano.schema.data.SlpBinary;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpDateTime;
import com.ralvano.schema.data.SlpDecimal;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.data.SlpInteger;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.flow.SlpMapping;
import com.ralvano.schemagen.interFace.Field;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.QualifiedField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.context.ListContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class SlpField extends Field {
    private static final long serialVersionUID = 1L;

    /**
     * Root resource folder passed to SlurpUtils.loadIcon; getIcon and getTypeIcon append a
     * relative path below it.
     */
    private static final String ICONS_DIR = "com/ralvano/ui/icons/fieldTypes";

    public static final String CONTAINER_PARAMETERS = "Parameters";
    public static final String CONTAINER_INPUTS = "Inputs";
    public static final String CONTAINER_OUTPUTS = "Outputs";
    public static final String CONTAINER_URL_PARAMS = "UrlParameters";
    public static final String CONTAINER_QUERY_PARAMS = "QueryParameters";

    public static final String CONTAINER_HEADERS = "Headers";
    public static final String CONTAINER_AUTH = "Auth";
    public static final String CONTAINER_BASIC_AUTH = "BasicAuth";
    public static final String CONTAINER_RESULT_SET = "ResultSet";
    public static final String CONTAINER_LIST = "List";
    /**
     * Built from CONTAINER_LIST so the prefix always matches the container name plus a slash,
     * giving "List/".
     */
    public static final String CONTAINER_LIST_PREFIX = CONTAINER_LIST + "/";
    public static final String CONTAINER_ELEMENTS = "Elements";
    public static final String CONTAINER_ELEMENT = "Element";
    public static final String CONTAINER_GROUPS = "Groups";
    public static final String CONTAINER_ROWS = "Rows";
    public static final String CONTAINER_MATCHING = "Matching";

    public static final String CONTAINER_REQUEST = "Request";
    public static final String CONTAINER_RESPONSE = "Response";
    public static final String CONTAINER_HEADER = "Header";
    public static final String CONTAINER_SERVER_VARIABLES = "ServerVariables";
    public static final String CONTAINER_COOKIE_PARAMS = "CookieParameters";
    public static final String CONTAINER_PATH_PARAMS = "PathParameters";
    public static final String CONTAINER_HEADER_PARAMS = "HeaderParameters";

    public static final String CONTAINER_JSON_BODY = "JsonBody";
    public static final String CONTAINER_XML_BODY = "XmlBody";

    public static final String FIELDNAME_TEXT_BODY = "TextBody";
    public static final String FIELDNAME_BINARY_BODY = "BinaryBody";
    public static final String FIELDNAME_SIMPLE_CONTENT = "SimpleContent";

    public static final String FIELDNAME_URL = "Url";
    public static final String FIELDNAME_SERVER = "Server";
    public static final String FIELDNAME_PATH = "Path";

    public static final String FIELDNAME_DRIVER = "DriverClass";
    public static final String FIELDNAME_USERNAME = "Username";
    public static final String FIELDNAME_PASSWORD = "Password";
    public static final String FIELDNAME_SERVICE = "Service";
    public static final String FIELDNAME_QUERY = "Query";
    public static final String FIELDNAME_COUNT = "Count";
    public static final String FIELDNAME_ORIGINAL_COUNT = "OriginalCount";
    public static final String FIELDNAME_FILTERED_COUNT = "FilteredCount";
    public static final String FIELDNAME_UPDATE_COUNT = "UpdateCount";
    public static final String FIELDNAME_RETURN_VALUE = "ReturnValue";

    public static final String FIELDNAME_METHOD = "Method";
    public static final String FIELDNAME_SOAP_HEADER = "SoapHeader";
    public static final String FIELDNAME_HTTP_CODE = "HttpCode";

    public static final String FIELDNAME_CODE = "Code";
    public static final String FIELDNAME_BODY = "Body";
    public static final String FIELDNAME_NAME = "Name";
    public static final String FIELDNAME_VALUE = "Value";

    public static final String FIELDNAME_JSON = "Json";
    public static final String FIELDNAME_XML = "Xml";
    public static final String FIELDNAME_CSV = "Csv";
    public static final String FIELDNAME_FORMAT = "Format";
    public static final String FIELDNAME_OMIT_HEADER = "OmitHeader";
    public static final String FIELDNAME_HEADINGS = "Headings";
    public static final String FIELDNAME_TEXT = "Text";
    public static final String FIELDNAME_MESSAGE = "Message";
    public static final String FIELDNAME_AUTHENTICATED = "Authenticated";
    public static final String FIELDNAME_PERMISSIONS = "Permissions";
    public static final String FIELDNAME_USERID = "UserId";
    public static final String FIELDNAME_KEY = "Key";
    public static final String FIELDNAME_EXISTS = "Exists";
    public static final String FIELDNAME_FILE_PATH = "FilePath";
    public static final String FIELDNAME_BINARY = "Binary";
    public static final String FIELDNAME_SEPARATOR = "Separator";

    // CSV
    public static final String FIELDNAME_FIELD_SEPARATOR = "FieldSeparator";
    public static final String FIELDNAME_RECORD_SEPARATOR = "RecordSeparator";
    public static final String FIELDNAME_CONTAINS_ROW_HEADINGS = "ContainsRowHeadings";

    public static final String FIELDNAME_FLAVOUR = "Flavour";
    public static final String FIELDNAME_LOCKED = "Locked";
    public static final String FIELDNAME_MILLIS = "Millis";
    public static final String FIELDNAME_LOG_LEVEL = "LogLevel";
    public static final String FIELDNAME_WAIT_FOR_LOCK = "WaitForLock";

    // Email
    public static final String FIELDNAME_HOST = "Host";
    public static final String FIELDNAME_SENDER = "Sender";
    public static final String FIELDNAME_RECIPIENTS_TO = "Recipients";
    public static final String FIELDNAME_RECIPIENTS_CC = "CCs";
    public static final String FIELDNAME_RECIPIENTS_BCC = "BCCs";
    public static final String FIELDNAME_SUBJECT = "Subject";

    public static final String FIELDNAME_COMMAND = "Command";
    public static final String FIELDNAME_DIRECTORY = "Directory";
    public static final String FIELDNAME_ENVIRONMENT = "Environment";
    public static final String FIELDNAME_STDIN = "Stdin";
    public static final String FIELDNAME_EXIT_CODE = "ExitCode";
    public static final String FIELDNAME_STDOUT = "Stdout";
    public static final String FIELDNAME_STDERR = "Stderr";

    public static final String FIELDNAME_PATTERN = "Pattern";
    public static final String FIELDNAME_DUPLICATES = "Duplicates";

    public static final String FULL_SERVICE_NAME = "FullServiceName";

    public static final String FIELDNAME_EXPRESSION = "Expression";
    public static final String FIELDNAME_RESULT = "Result";

    public static final String FIELDNAME_GET_TOKEN = "GetToken";
    public static final String FIELDNAME_ACCESS_TOKEN = "AccessToken";
    public static final String FIELDNAME_CREDENTIALS = "Credentials";
    public static final String FIELDNAME_EXPIRY = "Expiry";

    // -- runtime transient --
    private transient boolean isEntryPrompt;
    private transient boolean isDataEntryPrompt;
    // List context per action id
    private transient Map<Long, ListContext> fieldContainerListContext;
    /**
     * Mappings keyed by id, kept apart from the serialized schema; clearMapping drops the whole
     * map.
     */
    private transient Map<Long, SlpMapping> mapping;
    private transient boolean mapped;
    //----------------------------------------------

    public static SlpField newEntryPrompt() {
        SlpField f = newInstanceRO("{add}", FieldType.ANY, true, false);
        f.isEntryPrompt = true;
        return f;
    }

    /**
     * Same "{add}" placeholder, flagged as a data entry prompt, so isFlowCompatibleTo accepts only
     * data fields with a matching list flag.
     */
    public static SlpField newDataEntryPrompt() {
        SlpField f = newInstanceRO("{add}", FieldType.ANY, true, false);
        f.isDataEntryPrompt = true;
        return f;
    }

    /**
     * Typed data entry prompt; unless type is ANY, the source must have that type or be
     * convertible to it.
     */
    public static SlpField newDataTypeEntryPrompt(FieldType type) {
        SlpField f = newInstanceRO("{add}", type, true, false);
        f.isDataEntryPrompt = true;
        return f;
    }

    public boolean isEntryPrompt() {
        return isEntryPrompt;
    }

    public boolean isDataEntryPrompt() {
        return isDataEntryPrompt;
    }

    /**
     * Hash and equality use the name only, so two fields with the same name but different types
     * are equal and collapse into one entry in a HashSet or HashMap key.
     */
    public int hashCode() {
        return getName().hashCode();
    }

    public boolean equals(Object other) {
        if (!(other instanceof SlpField))
            return false;
        SlpField f = (SlpField) other;
        return getName().equals(f.getName());
    }

    /**
     * Returns null when no context was stored for actionId; the map is created on first call so
     * that a freshly deserialized field works.
     */
    public ListContext getFieldContainerListContext(long actionId) {
        if (fieldContainerListContext == null) {
            fieldContainerListContext = new HashMap<>();
        }
        return fieldContainerListContext.get(actionId);
    }

    public void setFieldContainerListContext(ListContext lc, long actionId) {
        if (fieldContainerListContext == null) {
            fieldContainerListContext = new HashMap<>();
        }
        fieldContainerListContext.put(actionId, lc);
    }

    /**
     * Returns null when no mapping exists for id; creates the map lazily for the same reason as
     * the list context map.
     */
    public SlpMapping getMapping(long id) {
        if (mapping == null) {
            mapping = new HashMap<>();
        }
        return mapping.get(id);
    }

    public void setMapping(long id, SlpMapping mapping) {
        if (this.mapping == null) {
            this.mapping = new HashMap<>();
        }
        this.mapping.put(id, mapping);
    }

    /**
     * Nulling the map drops every id at once; the next getMapping or setMapping starts with an
     * empty map.
     */
    public void clearMapping() {
        this.mapping = null;
    }

    public boolean isMapped() {
        return mapped;
    }

    public void setMapped(boolean mapped) {
        this.mapped = mapped;
    }

    /**
     * ANY is not a data field, so getConstId, getDefaultValue and setConstId treat ANY fields like
     * containers.
     */
    public boolean isDataField() {
        return !(this.isContainerField() || this.isAnyType());
    }

    public boolean isContainerField() {
        return this.getType() == FieldType.CONTAINER;
    }

    public boolean isAnyType() {
        return this.getType() == FieldType.ANY;
    }

    /**
     * Checks this field as a source against targetField in order: an entry prompt target accepts
     * anything. A data entry prompt target needs a data source with the same list flag and a type
     * that is ANY, equal or convertible. Otherwise the list flags must match and the type must be
     * ANY, equal or convertible, and a container-to-container pair is then passed to matchesField.
     * Example: a single TEXT source against a single data entry prompt of type ANY gives true,
     * while a container source against the same target gives false.
     */
    public boolean isFlowCompatibleTo(SlpField targetField, boolean ignoreRequired) {
        if (targetField.isEntryPrompt()) {
            return true;
        }
        FieldType outputFt = this.getType();
        FieldType inputFt = targetField.getType();
        if (targetField.isDataEntryPrompt()) {
            if (this.isDataField() && this.isList() == targetField.isList() &&
                    (targetField.isAnyType() || outputFt == inputFt ||
                            FieldTypeConverter.canConvertField(this, inputFt))) {
                return true;
            }
            return false;
        }
        if (this.isList() == targetField.isList() && (targetField.isAnyType() || outputFt == inputFt ||
                FieldTypeConverter.canConvertField(this, inputFt))) {
            // Both sides are containers here, so matchesField compares type and list only, without
            // names, required flag or constants.
            if (outputFt == FieldType.CONTAINER && inputFt == FieldType.CONTAINER) {
                return matchesField(targetField, false, false, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are stored sparsely: required stays null when true and is set to FALSE only when
     * false, and list is set to TRUE only when true, so default values stay null.
     */
    public static SlpField newInstance(String name, FieldType type, boolean required, boolean isList) {
        SlpField field = new SlpDataField();
        field.setName(name);
        field.setType(type);
        field.setRequired(required ? null : Boolean.FALSE);
        field.setList(isList ? Boolean.TRUE : null);
        return field;
    }

    /**
     * Same as newInstance, but marked read-only.
     */
    public static SlpField newInstanceRO(String name, FieldType type, boolean required, boolean isList) {
        SlpField field = newInstance(name, type, required, isList);
        field.setReadOnly(Boolean.TRUE);
        return field;
    }

    /**
     * Read-only and streamable; postCloneClean clears streamable in copies made by clone but keeps
     * it in cloneRetainStreamable copies.
     */
    public static SlpField newInstanceROstreamable(String name, FieldType type, boolean required, boolean isList) {
        SlpField field = newInstance(name, type, required, isList);
        field.setReadOnly(Boolean.TRUE);
        field.setStreamable(Boolean.TRUE);
        return field;
    }

    /**
     * Read-only and hidden; postCloneClean makes copies visible again and drops their default
     * value.
     */
    public static SlpField newInstanceROHidden(String name, FieldType type, boolean required, boolean isList) {
        SlpField field = newInstanceRO(name, type, required, isList);
        field.setHidden(Boolean.TRUE);
        return field;
    }

    /**
     * Generic fields are always read-only, required and of type ANY; streamable is set only when
     * requested.
     */
    public static SlpField newInstanceGeneric(String name, boolean isList, boolean isStreamable) {
        SlpField field = newInstanceRO(name, FieldType.ANY, true, isList);
        if (isStreamable) {
            field.setStreamable(Boolean.TRUE);
        }
        field.setGeneric(Boolean.TRUE);
        return field;
    }

    public static SlpField newInstanceGeneric(String name, boolean isList) {
        SlpField field = newInstanceRO(name, FieldType.ANY, true, isList);
        field.setGeneric(Boolean.TRUE);
        return field;
    }

    /**
     * Builds a default-named field for a bare type: containers are named "Container" and data
     * types take the name of their type. ANY and any other unlisted type reach the default branch
     * and are reported through SlurpUtils.fatal.
     */
    public static SlpField newInstance(FieldType type) {
        SlpField field;
        if (type == FieldType.CONTAINER) {
            field = SlpFieldContainer.newInstance("Container", true, false);
        } else {
            String name = null;
            switch (type) {
                case TEXT:
                    name = "Text";
                    break;
                case INTEGER:
                    name = "Integer";
                    break;
                case DECIMAL:
                    name = "Decimal";
                    break;
                case DATE_TIME:
                    name = "DateTime";
                    break;
                case BOOLEAN:
                    name = "Boolean";
                    break;
                case BINARY:
                    name = "Binary";
                    break;
                default:
                    SlurpUtils.fatal("Called with type " + type, new Throwable[] {});
                    break;
            }
            field = SlpField.newInstance(name, type, true, false);
        }
        return field;
    }

    /**
     * Creates an empty value element matching the field type; ANY fields get a text element, and a
     * type not listed here yields null.
     */
    public SlpElement newElement() {
        SlpElement e = null;

        switch (this.getType()) {
            case TEXT:
                e = new SlpText();
                break;
            case INTEGER:
                e = new SlpInteger();
                break;
            case DECIMAL:
                e = new SlpDecimal();
                break;
            case DATE_TIME:
                e = new SlpDateTime();
                break;
            case BOOLEAN:
                e = new SlpBoolean();
                break;
            case BINARY:
                e = new SlpBinary();
                break;
            case CONTAINER:
                e = new SlpContainer();
                break;
            case ANY:
                e = new SlpText();
                break;
        }
        return e;
    }

    /**
     * Checks whether content parses as the field type. INTEGER uses Long.parseLong, so "12" is
     * valid while "1.5" and "9223372036854775808", which overflows, are not. DECIMAL accepts
     * anything Double.parseDouble accepts, such as "1e3". BOOLEAN accepts only "true" or "false"
     * in any case, so "yes" fails. TEXT and ANY accept any content. Containers have no text
     * content and are reported as fatal.
     */
    public boolean isValidContent(String content) {
        boolean valid = false;

        switch (this.getType()) {
            case TEXT:
                valid = true;
                break;

            case INTEGER:
                try {
                    // The parsed value is discarded; only whether parsing throws matters.
                    Long.parseLong(content);
                    valid = true;
                } catch (NumberFormatException e) {
                }
                break;

            case DECIMAL:
                try {
                    // Double.parseDouble throws NullPointerException on null content, which is not
                    // caught here, unlike the integer case.
                    Double.parseDouble(content);
                    valid = true;
                } catch (NumberFormatException e) {
                }
                break;

            case DATE_TIME:
                if (SlurpUtils.parseDateTimeOrNull(content) != null) {
                    valid = true;
                }
                break;

            case BOOLEAN:
                valid = content.equalsIgnoreCase("true") || content.equalsIgnoreCase("false");
                break;

            case BINARY:
                try {
                    // The content counts as invalid only when decoding throws
                    // IllegalArgumentException.
                    SlurpUtils.base64Decode(content);
                    valid = true;
                } catch (IllegalArgumentException e) {
                }
                break;

            case CONTAINER:
                SlurpUtils.fatal("Called on container", new Throwable[] {new Exception()});
                break;

            case ANY:
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * A field counts as constant when it has a constant id, which only data fields can have.
     */
    public Icon getIcon() {
        return getIcon(isList(), isRequired(), getConstId() != null, isStreamable(), getType());
    }

    /**
     * Path segments are list or singular, then required or optional, then withConstant or
     * withoutConstant, then the type value. Example: a required, non-constant, streamable ANY list
     * gives "list/required/withoutConstant/streamable/" followed by the type value. The streamable
     * segment is added only for single non-constant TEXT or BINARY fields, or for non-constant ANY
     * or CONTAINER lists; in all other cases the streamable flag is ignored.
     */
    public static Icon getIcon(boolean list, boolean required, boolean constant, boolean streamable, FieldType type) {
        StringBuilder resourcePath = new StringBuilder();
        resourcePath.append(list ? "list/" : "singular/");
        resourcePath.append(required ? "required/" : "optional/");
        resourcePath.append(constant ? "withConstant/" : "withoutConstant/");
        if (streamable &&
                (((type == FieldType.TEXT || type == FieldType.BINARY) && !list && !constant) ||
                        ((type == FieldType.ANY || type == FieldType.CONTAINER) && list && !constant))) {
            resourcePath.append("streamable/"); // Stream Capable Field
        }
        resourcePath.append(type.value());
        return SlurpUtils.loadIcon(ICONS_DIR, resourcePath.toString());
    }

    /**
     * Icon for a qualified field; it always uses the singular and withoutConstant folders, and a
     * nullable field selects the "required" folder.
     */
    public static Icon getTypeIcon(QualifiedField qf) {
        StringBuilder resourcePath = new StringBuilder();
        resourcePath.append("singular/");
        resourcePath.append(qf.isNullable() ? "required" : "optional");
        resourcePath.append("/withoutConstant/");
        resourcePath.append(qf.getFieldType().value());
        return SlurpUtils.loadIcon(ICONS_DIR, resourcePath.toString());
    }

    /**
     * Looks up this field's constant id in the global configuration and uses that constant's
     * string form as the tooltip.
     */
    public String getConstTooltip() {
        return Slurp.getInstance().getConfig()
                .findConstantById(getConstId()).toString();
    }

    /**
     * Renames the field in cloneNode when its name clashes with a child of targetNode, using
     * SlurpUtils.nextNumberedName over the sibling names. Every child's user object must be an
     * SlpField. Call this before cloneNode is added to targetNode, because an attached clone would
     * find its own name among the children and be renamed. An empty name is only logged and still
     * goes through the clash check.
     */
    public static void setFieldName(DefaultMutableTreeNode cloneNode, DefaultMutableTreeNode targetNode) {
        String fieldName = ((SlpField) cloneNode.getUserObject()).getName();

        List<String> fieldNames = new ArrayList<>();
        Enumeration<TreeNode> children = targetNode.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            fieldNames.add(((SlpField) child.getUserObject()).getName());
        }

        if (!SlurpUtils.isNotEmpty(fieldName)) {
            Log.log(LogLevel.WARNING, "empty name!");
        }
        if (fieldNames.contains(fieldName)) {
            fieldName = SlurpUtils.nextNumberedName(fieldNames, fieldName);
            ((SlpField) cloneNode.getUserObject()).setName(fieldName);
        }
    }

    /**
     * Null for containers and ANY fields; the cast is reached only for data fields.
     */
    public Long getConstId() {
        return isDataField() ? ((SlpDataField) this).getConstId() : null;
    }

    public SlpElement getDefaultValue() {
        return isDataField() ? ((SlpDataField) this).getDefaultValue() : null;
    }

    /**
     * Ignored for containers and ANY fields, so no constant can be attached to them.
     */
    public void setConstId(Long constId) {
        if (isDataField()) {
            ((SlpDataField) this).setConstId(constId);
        }
    }

    /**
     * Deep copies this field, then clears copy-only state, including the streamable flag;
     * removeConst also drops constant ids and default values from every data field in the copy.
     */
    public SlpField clone(boolean removeConst) {
        SlpField clone = SlurpUtils.deepCopy(this);
        clone.postCloneClean(removeConst, true);
        return clone;
    }

    /**
     * Clone without constants, then marks the copy and all its nested fields read-only.
     */
    public SlpField cloneReadOnly() {
        return clone(true)
                .setReadOnlyRecursive(Boolean.TRUE);
    }

    /**
     * Like clone, but the copy keeps its streamable flags.
     */
    public SlpField cloneRetainStreamable(boolean removeConst) {
        SlpField clone = SlurpUtils.deepCopy(this);
        clone.postCloneClean(removeConst, false);
        return clone;
    }

    /**
     * Read-only copy without constants that keeps its streamable flags.
     */
    public SlpField cloneReadOnlyRetainStreamable() {
        return cloneRetainStreamable(true)
                .setReadOnlyRecursive(Boolean.TRUE);
    }

    /**
     * Resets flags that must not carry over to a copy: read-only, namespace prefix and generic are
     * always cleared. Hidden fields become visible and lose their default value even when
     * removeConst is false. Containers clear their adjust settings and recurse into each child
     * with the same arguments, while data fields clear typeConvertable and, when removeConst is
     * set, their default and constant id.
     */
    public void postCloneClean(boolean removeConst, boolean removeStreamable) {
        this.setReadOnly(null);
        this.setNsPrefix(null);
        this.setGeneric(null);

        if (removeStreamable) {
            this.setStreamable(null);
        }
        if (this.isHidden()) {
            this.setHidden(null);

            ((SlpDataField) this).setDefaultValue(null);  // Always remove default for hidden copies
        }

        if (this.isContainerField()) {
            ((SlpFieldContainer) this).setAdjustAllFields(null);
            ((SlpFieldContainer) this).setAdjustDataFields(null);

            for (SlpField f : ((SlpFieldContainer) this).getFields()) {
                f.postCloneClean(removeConst, removeStreamable);
            }
        } else {
            ((SlpDataField) this).setTypeConvertable(null);
            if (removeConst) {
                ((SlpDataField) this).setDefaultValue(null);
                ((SlpDataField) this).setConstId(null);
            }
        }
    }

    /**
     * True is stored as TRUE and false as null, following the sparse flag style of the factories.
     * on must not be null because it is unboxed. Returns this so it can be chained after clone.
     */
    public SlpField setReadOnlyRecursive(Boolean on) {
        setReadOnly(on ? Boolean.TRUE : null);
        if (isContainerField()) {
            for (SlpField cf : ((SlpFieldContainer) this).getFields()) {
                cf.setReadOnlyRecursive(on);
            }
        }
        return this;
    }

    /**
     * Builds "name(typeValue)" from the name and the type's value() string.
     */
    public String toParamDescriptionString() {
        // name(type)
        StringBuilder desc = new StringBuilder();
        desc.append(getName())
                .append("(")
                .append(getType().value());
        desc.append(")");
        return desc.toString();
    }

    /**
     * Data fields add their XML rendering; containers end right after the read-only flag.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[name=").append(getName()).append(";")
                .append("type=").append(getType()).append(";")
                .append("list=").append(isList()).append(";")
                .append("req=").append(isRequired()).append(";")
                .append("ro=").append(isReadOnly());
        if (isContainerField()) {
            sb.append("]");
        } else {
            SlpDataField f = (SlpDataField) this;
            sb.append(";").append("rend=").append(f.getXmlRendering()).append("]");
        }
        return sb.toString();
    }

    /**
     * Type and list flag are always compared; names, the required flag and the data-only
     * properties are compared only when their flags are set. The type check comes before the cast
     * in this chain, so the cast to SlpDataField is reached only when both fields have the same
     * non-container type.
     */
    public boolean matchesField(SlpField compareField, boolean compareNames, boolean doProperRequiredCompare, boolean doConstTypeConvDefaultCompare) {
        if (
                (compareNames && !this.getName().equals(compareField.getName())) ||
                        this.getType() != compareField.getType() || this.isList() != compareField.isList() ||
                        (doProperRequiredCompare && this.isRequired() != compareField.isRequired()) ||
                        (doConstTypeConvDefaultCompare && !isContainerField() && !matchingConstDefaultAndTypeConv((SlpDataField) compareField))
        ) {
            return false;
        }
        return true;
    }

    /**
     * Compares constant id, default value, typeConvertable and streamable with
     * SlurpUtils.objectsEqual; all four must match.
     */
    private boolean matchingConstDefaultAndTypeConv(SlpDataField compareField) {
        SlpDataField me = (SlpDataField) this;
        if (   SlurpUtils.objectsEqual(me.getConstId(), compareField.getConstId())
                && SlurpUtils.objectsEqual(me.getDefaultValue(), compareField.getDefaultValue())
                && SlurpUtils.objectsEqual(me.isTypeConvertable(), compareField.isTypeConvertable())
                && SlurpUtils.objectsEqual(me.isStreamable(), compareField.isStreamable())
        ) {
            return true;
        }
        return false;
    }

}

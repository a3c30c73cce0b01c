package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.app.schemadialog.ListOperationDialog;
import com.ralvano.editor.field.FieldCheckItem;
import com.ralvano.support.ValueHolder;
import com.ralvano.support.SlurpUtils;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.ops.ListOperationRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.ConditionTest;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperation;
import com.ralvano.schemagen.operations.ListOperationType;

/**
 * Implements ValueHolder so that dialogs can read and write the selected position through getValue
 * and setValue.
 */
public class SlpListOperation extends ListOperation implements ValueHolder {

    /**
     * Index of the sort key or filter selected on the canvas panel; transient, so Java
     * serialization does not keep it.
     */
    private transient int position;

    @Override
    public final int getValue() {
        return position;
    }

    @Override
    public final void setValue(int position) {
        this.position = position;
    }

    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.LIST;
    }

    @Override
    public String getTitle() {
        // Prefixes the panel title, so a sort operation shows as "List:Sort".
        return new StringBuilder("List:").append(getPanelTitle()).toString();
    }

    @Override
    public String getPanelTitle() {
        switch (getOperationType()) {
            case GROUP_BY_FIELDS: {
                return "Group Fields";
            }
            case UNGROUP_FIELDS: {
                return "Ungroup Fields";
            }
            case SIMPLE_LIST_CONTAINER_LIST: {
                return "Simple->Container";
            }
            case CONTAINER_LIST_SIMPLE_LISTS: {
                return "Container->Simple";
            }
            case FILTER: {
                // The filter-logic value is shown only when two or more filters exist; with zero
                // or one filter there is nothing to combine, so the title stays "Filter".
                String s = getFilters().size() < 2 ? null : "(" + getFilterLogic().value() + ")";
                return "Filter " + (s == null ? "" : " " + s);
            }
            case SORT: {
                return "Sort";
            }
            case DEDUPE: {
                return "Dedupe";
            }
            case ENLIST_DELIST_FIELDS: {
                if (isEnlist()) {
                    return "Enlist Fields";
                } else {
                    return "Delist Fields";
                }
            }
            case COMPILE_DECOMPILE_BASIC_LIST: {
                if (isEnlist()) {
                    return "Compile Basic";
                } else {
                    return "Decompile Basic";
                }
            }
        }
        // Reached only by a type that no case above handles.
        return null;
    }

    @Override
    public SlpFieldContainer getInputContainer() {
        return getInput();
    }

    @Override
    public SlpFieldContainer getOutputContainer() {
        return getOutput();
    }

    @Override
    public void onDrop(DesignCanvas canvas) {
        // The type is preset before the dialog opens, so a new component starts as a sort; if the
        // dialog is cancelled the component is never placed.
        setOperationType(ListOperationType.SORT);
        if (new ListOperationDialog(this).isConfirmed())
            canvas.placeComponent(this, true);
    }

    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        ListOperationType type = getOperationType();
        SlpField listField = getInput().getField("List");
        // Every type except the two field-level ones needs a typed input list before it can be
        // configured, so an any-type list returns early without opening the dialog.
        if (type != ListOperationType.ENLIST_DELIST_FIELDS &&
            type != ListOperationType.COMPILE_DECOMPILE_BASIC_LIST &&
            listField.isAnyType()) {
            // The hint appears only while no editor window (where fields are picked) is open.
            if (!canvas.hasOpenEditors()) {
                SlurpUtils.showLater("Please set the input list first");
            }
            return;
        }
        // The stored position is passed so the dialog can reopen on the previously selected sort
        // key or filter.
        if (ListOperationDialog.processOperation(this, position)) {
            // count stays null for types other than SORT and FILTER, so the refreshed component
            // shows no item count for them.
            Integer count = null;
            switch (getOperationType()) {
                case SORT: {
                    count = getSortKeys().size();
                    break;
                }
                case FILTER: {
                    count = getFilters().size();
                    break;
                }
            }
            canvas.getComponentLayer().refreshComponent(this, count);
            canvas.restoreOriginal();
        }
    }

    @Override
    public int countConstantRefsByIdOrName(long constId, String constName) {
        // constName is not used here: each filter parameter whose constant id equals constId adds
        // one, so a filter that uses the constant on both sides counts 2. A null parameter yields
        // a null id for the comparison.
        int total = 0;
        for (ConditionTest filter : getFilters()) {
            Long id = (filter.getParam1() != null ? filter.getParam1().getConstId() : null);
            if (SlurpUtils.longEquals(id, constId)) {
                total++;
            }
            id = (filter.getParam2() != null ? filter.getParam2().getConstId() : null);
            if (SlurpUtils.longEquals(id, constId)) {
                total++;
            }
        }
        return total;
    }

    @Override
    public int execute(RunData input, RunData output) throws Exception {
        // Runtime behaviour lives entirely in the runner; this method always reports 0.
        new ListOperationRunner(this).execute(input, output);
        return 0;
    }

    @Override
    public OperationStatus isValid(SlpService service) {
        // A disabled component always passes, so its settings are never checked.
        if (isDisabled())
            return OperationStatus.Ok;

        OperationStatus status;
        if ((status = commonValidation(service)) != OperationStatus.Ok)
            return status;

        boolean ok = false;
        final SlpListOperation component = this;
        ListOperationType type = component.getOperationType();
        // These two types accept any input list shape, so ok is set without looking at the list
        // field.
        if (type == ListOperationType.ENLIST_DELIST_FIELDS ||
            type == ListOperationType.COMPILE_DECOMPILE_BASIC_LIST) {
            ok = true;
        } else {
            SlpField listField = component.getInputContainer().getField("List");
            // An untyped input list leaves ok false, which results in InvalidListType for every
            // type that reaches this branch.
            if (!listField.isAnyType()) {
                boolean containerField = listField.isContainerField();
                switch (type) {
                    case SORT:
                    case FILTER:
                    case DEDUPE:
                        // Sort, filter and dedupe accept both simple and container lists once the
                        // list is typed.
                        ok = !listField.isAnyType();
                        break;
                    case CONTAINER_LIST_SIMPLE_LISTS:
                    case GROUP_BY_FIELDS:
                    case UNGROUP_FIELDS:
                        // Grouping, ungrouping and container-to-simple need a container list;
                        // simple-to-container needs the opposite.
                        ok = containerField;
                        break;
                    case SIMPLE_LIST_CONTAINER_LIST:
                        ok = !containerField;
                        break;
                }
            }
        }

        if (!ok)
            return OperationStatus.InvalidListType;

        switch (getOperationType()) {
            case SORT: {
                // The first invalid key stops the loop, so only one status is reported however
                // many keys are bad.
                for (SlpSortKey key : getSortKeys()) {
                    if (!isSortKeyValid(key)) {
                        return OperationStatus.InvalidSortKey;
                    }
                }
                break;
            }
            case FILTER: {
                for (ConditionTest cond : getFilters()) {
                    if (!isConditionValid(cond)) {
                        return OperationStatus.InvalidCondition;
                    }
                }
                break;
            }
            case UNGROUP_FIELDS: {
                // Ungrouping also needs output field names without slashes. After this check the
                // case falls through to the field-selection check it shares with the next three
                // types.
                if (!hasValidFieldNames(getOutput()))
                    return OperationStatus.DoubleClickToReconfigure;
            }
            // Fall through
            case GROUP_BY_FIELDS:
            case CONTAINER_LIST_SIMPLE_LISTS:
            case DEDUPE: {
                // DEDUPE checks the field selection only when its list is a container; the other
                // types that reach this point always check it.
                if (getOperationType() != ListOperationType.DEDUPE ||
                    getInputContainer().getField("List").getType() == FieldType.CONTAINER) {
                    if (!FieldCheckItem.containsNamedFields(getInputContainer(),
                                               getOperationType() == ListOperationType.UNGROUP_FIELDS,
                                               getSelectedFieldNames())) {
                        return OperationStatus.InvalidListFieldSelection;
                    }
                }
                break;
            }
        }

        return OperationStatus.Ok;
    }

    public final boolean isConditionValid(ConditionTest cond) {
        // A condition without a test name has no operator to look up, so it is invalid.
        if (cond.getTestName() == null)
            return false;

        // The test name selects the ConditionOperator. Both parameters are resolved against the
        // input container, and the operator's compare result on the two resolved operands is
        // returned as the validity.
        return ConditionOperator.valueOf(cond.getTestName()).compare(SlpConditionTest.resolveField(getInputContainer(), cond.getParam1()),
                                                      SlpConditionTest.resolveField(getInputContainer(), cond.getParam2()));
    }

    public final boolean isSortKeyValid(SlpSortKey key) {
        String path = key.getPath();
        if (path == null)
            return false;

        final SlpField field = getInputContainer().getField("List");
        if (field.isContainerField()) {
            SlpDataField datafield;
            // For a container list the key path must resolve to a non-list data field. TEXT fields
            // must carry a case-sensitivity flag and other types must not, so a TEXT field with a
            // null flag fails.
            if ((datafield = ((SlpFieldContainer) field).getDataFieldByPath(path)) != null &&
                !datafield.isList() &&
                ((datafield.getType() == FieldType.TEXT && key.isCaseSensitive() != null) ||
                 (datafield.getType() != FieldType.TEXT && key.isCaseSensitive() == null)))
                return true;
        } else {
            // For a simple list the only valid path is "[element]". For example, a typed TEXT list
            // with path "[element]" and flag false passes, while the same key with a null flag
            // fails.
            if (!field.isAnyType() && field.isList() && path.equals("[element]") &&
                ((field.getType() == FieldType.TEXT && key.isCaseSensitive() != null) ||
                 (field.getType() != FieldType.TEXT && key.isCaseSensitive() == null)))
                return true;
        }

        return false;
    }

    public final void updateConstantReferences(Long constId, SlpService service, SlpConfig config) {
        boolean found = false;
        Integer numItems = null;
        // Only FILTER holds constant references here; other types leave found false and skip the
        // refresh.
        switch (getOperationType()) {
            case FILTER: {
                for (SlpConditionTest cond : getFilters()) {
                    final ConditionTestParam p1 = cond.getParam1();
                    final ConditionTestParam p2 = cond.getParam2();
                    // constId must not be null because it is unboxed with longValue. A match on
                    // either parameter rebuilds that condition's description from the config.
                    if ((p1 != null && SlurpUtils.longEquals(p1.getConstId(), constId.longValue())) ||
                        (p2 != null && SlurpUtils.longEquals(p2.getConstId(), constId.longValue()))) {
                        cond.buildDescription(config);
                        found = true;
                        numItems = getFilters().size();
                    }
                }
                break;
            }
        }
        final Slurp slurp = Slurp.getInstance();
        // The canvas is refreshed only when the affected service is the one currently selected.
        // The component is looked up by this operation's id in that service.
        if (found && service == slurp.getSelectedService()) {
            slurp.getCurrentView().getComponentLayer().refreshComponent(service.findComponent(getId()),
                                         numItems);
        }
    }

    /**
     * Checks that no field name in the container, at any depth, contains a slash.
     *
     * @param container the list to check
     * @return true if all field names are valid
     */
    private boolean hasValidFieldNames(final SlpFieldContainer container) {
        for (SlpField field : container.getFields()) {
            String name = field.getName();
            if (name.indexOf('/') >= 0)
                return false;
            // Recurses so that a slash in a nested field name at any depth also makes the check
            // fail.
            if (field.isContainerField()) {
                if (!hasValidFieldNames((SlpFieldContainer) field))
                    return false;
            }
        }
        return true;
    }
}

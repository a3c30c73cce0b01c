/*
 * Transforms the input "List" in the way chosen by the operation type: sorting by configured keys,
 * filtering by condition tests, removing duplicates, splitting a container list into per-field
 * simple lists, wrapping simple values in containers, grouping and ungrouping by selected fields,
 * and converting between input fields and a Name/Value list or a simple list. execute runs one
 * branch, which builds new list elements from the input values and sets them, and for FILTER two
 * counts, on the output. Most branches do nothing when "List" is absent, while the enlist branches
 * read the declared input fields instead. sortValue supplies the keys for SORT, and passes applies
 * the filters for FILTER.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.support.ListUtils;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.component.AndOrLogic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one list operation per call, chosen by the operation type. Container lists arrive as
 * RunDataList, simple lists as the typed list element, both under the input "List".
 */
public final class ListOperationRunner extends OperationHandler {

    private SlpListOperation operation;

    public ListOperationRunner(SlpListOperation operation) {
        super(operation);
        this.operation = operation;
    }

    public final void execute(RunData input, RunData output) throws Exception {
        final SlpFieldContainer inputContainer = operation.getInputContainer();
        // Selected field names drive DEDUPE, GROUP_BY_FIELDS and UNGROUP_FIELDS; UNGROUP takes its
        // nested list only from the first name.
        final List<String> selected = operation.getSelectedFieldNames();
        final RunElement list = input.getElement("List");

        switch (operation.getOperationType()) {
        case SORT:
            if (list != null) {
                // Sorting works on a copy, which keeps the list's element type for fillFromArray
                // while the input list keeps its order.
                final RunListElement sorted = (RunListElement) list.copy();
                final List<Object> values = new ArrayList<Object>(sorted.getValuesAsList());
                final SlpField listField = inputContainer.getField("List");

                // Earlier keys decide first; nulls sort before any value. The sort is stable.
                values.sort((o1, o2) -> {
                    for (SlpSortKey key : operation.getSortKeys()) {
                        final Object v1 = sortValue(o1, listField, key.getPath());
                        final Object v2 = sortValue(o2, listField, key.getPath());
                        // For keys a then b, items {a=1,b=2} and {a=1,b unset} tie on a, then b
                        // compares 2 with null, giving 1, so the item without b sorts first.
                        final int result = v1 == null ? (v2 == null ? 0 : -1) : v2 == null ? 1 : key.compare(v1, v2);

                        if (result != 0) {
                            return result;
                        }
                    }

                    return 0;
                });
                sorted.fillFromArray(values.toArray());
                output.setElement("List", sorted);
            }

            break;

        case FILTER:
            if (list != null) {
                final List<Object> kept = new ArrayList<Object>();
                final List<?> values = ((RunListElement) list).getValuesAsList();

                for (Object value : values) {
                    if (passes(input, value, list, inputContainer)) {
                        kept.add(value);
                    }
                }

                // The kept values fill a new element of the input's data type; OriginalCount
                // includes entries that failed, for example 5 values with 2 passing give
                // OriginalCount 5 and FilteredCount 2.
                final RunListElement filtered = (RunListElement) RunElement.newElement(list.getDataType());
                filtered.fillFromArray(kept.toArray());
                output.setElement("List", filtered);
                output.setElement("OriginalCount", new RunInteger((long) values.size()));
                output.setElement("FilteredCount", new RunInteger((long) kept.size()));
            }

            break;

        case DEDUPE:
            if (list != null) {
                final RunListElement deduped = (RunListElement) RunElement.newElement(list.getDataType());
                // The "Duplicates" flag and the selected names go to ListUtils, and the array it
                // returns fills a new element of the input's data type.
                deduped.fillFromArray(ListUtils.distinctValues((RunListElement) list,
                        getBooleanField(input, "Duplicates"), selected));
                output.setElement("List", deduped);
            }

            break;

        case CONTAINER_LIST_SIMPLE_LISTS:
            if (list != null) {
                // Each output field gets one simple list as long as the input list: a null item or
                // a missing field puts null at that position, so items {a=1} and {} give
                // a=[1,null]; container fields keep the element itself rather than a value.
                for (SlpField field : operation.getOutputContainer().getFields()) {
                    final List<Object> values = new ArrayList<Object>();

                    for (RunData item : ((RunDataList) list).getValues()) {
                        final RunElement element = item == null ? null : item.getElement(field.getName());
                        values.add(element == null || field.isContainerField() ? element
                                : ((RunNonListElement<?>) element).getValue());
                    }

                    final RunListElement simpleList = (RunListElement) RunElement.newElementForField(field);
                    simpleList.fillFromArray(values.toArray());
                    output.setElement(field.getName(), simpleList);
                }
            }

            break;

        case SIMPLE_LIST_CONTAINER_LIST:
            if (list != null) {
                final RunDataList containers = new RunDataList();

                for (Object value : ((RunListElement) list).getValuesAsList()) {
                    final RunData item = new RunData();

                    // A null entry gives a container without "Element".
                    if (value != null) {
                        // A fresh element of the list's base type holds the value, so "Element"
                        // keeps the simple list's type.
                        final RunNonListElement element = (RunNonListElement) RunElement.newElement(list.getBaseDataType());
                        element.setValue(value);
                        item.setElement("Element", element);
                    }

                    containers.addContainer(item);
                }

                output.setElement("List", containers);
            }

            break;

        case GROUP_BY_FIELDS:
            if (list != null) {
                // The LinkedHashMap keeps groups in the order their first item appears; keys are
                // lists of elements compared by List.equals, and a missing selected field adds
                // null, so items lacking the same fields group together.
                final Map<List<RunElement>, RunData> groups = new LinkedHashMap<List<RunElement>, RunData>();
                // Groups carry a nested "List" only when the output schema declares one; otherwise
                // the output holds only the distinct selected-field values.
                final boolean hasList = ((SlpFieldContainer) operation.getOutputContainer().getField("Groups")).getField("List") != null;

                for (RunData item : ((RunDataList) list).getValues()) {
                    // Null items belong to no group and are dropped.
                    if (item == null) {
                        continue;
                    }

                    final List<RunElement> key = new ArrayList<RunElement>();

                    for (String name : selected) {
                        key.add(item.getElement(name));
                    }

                    RunData group = groups.get(key);

                    // The first item of each group gives the group's selected fields.
                    if (group == null) {
                        group = new RunData();

                        for (String name : selected) {
                            if (item.getElement(name) != null) {
                                group.setElement(name, item.getElement(name).copy());
                            }
                        }

                        if (hasList) {
                            group.setElement("List", new RunDataList());
                        }

                        groups.put(key, group);
                    }

                    if (hasList) {
                        // With selected [k], items {k=1,v=a}, {k=1,v=b} and {k=2,v=c} give groups
                        // {k=1,List=[{v=a},{v=b}]} and {k=2,List=[{v=c}]}, each row a copy without
                        // the selected fields.
                        final RunData rest = item.copyData();
                        rest.getElements().keySet().removeAll(selected);
                        group.getContainerList("List").addContainer(rest);
                    }
                }

                final RunDataList groupList = new RunDataList();
                groupList.setValues(new ArrayList<RunData>(groups.values()));
                output.setElement("Groups", groupList);
            }

            break;

        case UNGROUP_FIELDS:
            if (list != null) {
                final RunDataList flat = new RunDataList();

                for (RunData item : ((RunDataList) list).getValues()) {
                    // A null item stays as a null row in the flat list.
                    if (item == null) {
                        flat.addContainer(null);
                        continue;
                    }

                    // The selected container list "x" gives one row per entry; none when it is
                    // empty or unset.
                    final RunElement nested = item.getElement(selected.get(0));
                    // A single container counts as one entry; any other element, or none, counts
                    // as zero entries and drops the item.
                    final RunData[] entries = nested instanceof RunDataList ? ((RunDataList) nested).getValues()
                            : nested instanceof RunData ? new RunData[] {(RunData) nested} : new RunData[0];

                    for (RunData nestedEntry : entries) {
                        final RunData copy = new RunData();

                        // Fields keep their order; the children of the selected "x" take its
                        // place as "x_a", "x_b".
                        for (Map.Entry<String, RunElement> entry : item.getElements().entrySet()) {
                            if (!selected.contains(entry.getKey())) {
                                copy.setElement(entry.getKey(), entry.getValue().copy());
                            } else if (nestedEntry != null) {
                                for (Map.Entry<String, RunElement> inner : nestedEntry.getElements().entrySet()) {
                                    copy.setElement(entry.getKey() + "_" + inner.getKey(), inner.getValue().copy());
                                }
                            }
                        }

                        flat.addContainer(copy);
                    }
                }

                output.setElement("List", flat);
            }

            break;

        case ENLIST_DELIST_FIELDS:
            // Enlist makes one Name/Value pair per declared input field, in schema order, with no
            // Value when the field is unset; otherwise the pairs in "List" are read back into
            // output fields.
            if (Boolean.TRUE.equals(operation.isEnlist())) {
                final RunDataList pairs = new RunDataList();

                for (SlpField field : inputContainer.getFields()) {
                    final RunElement element = input.getElement(field.getName());
                    final RunData pair = new RunData();
                    pair.setElement("Name", new RunText(field.getName()));

                    if (element != null) {
                        pair.setElement("Value", element.copy());
                    }

                    pairs.addContainer(pair);
                }

                output.setElement("List", pairs);
            } else if (list != null) {
                for (RunData pair : ((RunDataList) list).getValues()) {
                    // Null pairs and pairs without "Name" are skipped.
                    final RunElement name = pair == null ? null : pair.getElement("Name");

                    // Only names the output declares are set; a pair without Value leaves it unset.
                    if (name != null && operation.getOutputContainer().getField(name.toString()) != null
                            && pair.getElement("Value") != null) {
                        output.setElement(name.toString(), pair.getElement("Value").copy());
                    }
                }
            }

            break;

        case COMPILE_DECOMPILE_BASIC_LIST:
            // Compile collects each input field's value into one list of the enlist type, so
            // fields x=3, y unset and z=5 give [3,null,5].
            if (Boolean.TRUE.equals(operation.isEnlist())) {
                final List<Object> values = new ArrayList<Object>();

                for (SlpField field : inputContainer.getFields()) {
                    final RunElement element = input.getElement(field.getName());
                    values.add(element == null ? null : ((RunNonListElement<?>) element).getValue());
                }

                final RunListElement compiled = (RunListElement) RunElement.newElement(operation.getEnlistType(), true);
                compiled.fillFromArray(values.toArray());
                output.setElement("List", compiled);
            } else if (list != null) {
                // Position i goes to the i-th output field; a null value or a missing position
                // leaves that field unset, so [7,null] with fields p, q and r sets only p.
                final Object[] values = ((RunListElement) list).getValues();
                int index = 0;

                // Values go to the output fields in order; surplus values are dropped.
                for (SlpField field : operation.getOutputContainer().getFields()) {
                    if (index < values.length && values[index] != null) {
                        final RunNonListElement element = (RunNonListElement) RunElement.newElement(operation.getEnlistType(), false);
                        element.setValue(values[index]);
                        output.setElement(field.getName(), element);
                    }

                    index++;
                }
            }

            break;
        }
    }

    /**
     * A simple list entry is its own sort value; for a container entry the key path is resolved in
     * the item, and a missing or non-simple element gives null, which sorts first.
     */
    private static Object sortValue(Object item, SlpField listField, String path) {
        if (!(item instanceof RunData)) {
            return item;
        }

        // Key paths name the list field first ("List/a"), as the sort key dialog offers them.
        final RunElement element = ((RunData) item).resolveElement(0L, (SlpFieldContainer) listField, path.substring(path.indexOf('/') + 1));
        return element instanceof RunNonListElement ? ((RunNonListElement<?>) element).getValue() : null;
    }

    /**
     * The filters are joined by the filter logic: AND needs all to pass, OR any. No filters pass
     * every item.
     */
    private boolean passes(RunData input, Object value, RunElement list, SlpFieldContainer inputContainer) throws Exception {
        final boolean any = operation.getFilterLogic() == AndOrLogic.OR;

        if (operation.getFilters().isEmpty()) {
            return true;
        }

        for (SlpConditionTest test : operation.getFilters()) {
            // A container entry, or any entry of a container list, is tested as a container, and a
            // simple entry is tested as a bare value of the list's base type.
            final boolean result = value instanceof RunData || list instanceof RunDataList
                    ? test.evaluate(input, (RunData) value, inputContainer)
                    : test.evaluateWithValue(value, list.getBaseDataType(), input, inputContainer);

            // The loop stops at the first result equal to the deciding value: a failure under AND
            // returns false, a pass under OR returns true; finishing the loop means every filter
            // passed under AND or every filter failed under OR.
            if (result == any) {
                return any;
            }
        }

        return !any;
    }
}

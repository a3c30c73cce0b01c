/*
 * Kinds of flow connection, each with a tooltip label and an icon name in the flows icon folder.
 * The factory method maps five facts about a flow to one constant: its direction, whether it is a
 * service boundary, whether it has a field container, whether one or more data suffice, and
 * whether it is logged. Each logged constant has the name of its base constant plus an _L suffix.
 */
package com.ralvano.component.meta;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.interFace.SlpFieldContainer;

import javax.swing.Icon;

public enum FlowDataKind {
	FLOWDATA_SERVICE_INPUTS("Service inputs", "Flow"),
	FLOWDATA_IN("Activation by flows: ALL only", "Flow"),
	FLOWDATA_IN_ONE_OR_MORE_DATA("Activation by flows: 1 or more", "FlowInOneOrMoreData"),
	FLOWDATA_IN_NOCONTAINER("Activation by flows: ALL only", "FlowInNoContainer"),
	FLOWDATA_IN_NOCONTAINER_ONE_OR_MORE_DATA("Activation by flows: 1 or more", "FlowInNoContainerOneOrMoreData"),
	FLOWDATA_SERVICE_OUTPUTS("Service outputs", "Flow"),
	FLOWDATA_OUT("Outputs", "Flow"),
	FLOWDATA_OUT_NOCONTAINER("No outputs", "FlowOutNoContainer"),
	FLOWERROR("Error control", "FlowError"),
	NOFLOWERROR("", "NoFlowError"),
	FLOWCONTROL_IN("Inward control", "Flow"),
	FLOWTRUE("True control", "FlowTrue"),
	FLOWFALSE("False control", "FlowFalse"),

	FLOWDATA_SERVICE_INPUTS_L("Service inputs (logged)", "Flow_logged"),
	FLOWDATA_IN_L("Activation by flows: ALL only (logged)", "Flow_logged"),
	FLOWDATA_IN_ONE_OR_MORE_DATA_L("Activation by flows: 1 or more (logged)", "FlowInOneOrMoreData_logged"),
	FLOWDATA_SERVICE_OUTPUTS_L("Service outputs (logged)", "Flow_logged"),
	FLOWDATA_OUT_L("Outputs (logged)", "Flow_logged");

	private String label;
	private String iconName;

	private FlowDataKind(final String pathName, final String iconName) {
		this.label = pathName;
		this.iconName = iconName;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * Inward non-service flows split on whether the container is null and on many. Service flows
	 * map inward to SERVICE_OUTPUTS and outward to SERVICE_INPUTS. Outward non-service flows split
	 * only on whether the container is null, ignoring many. When logged is set, valueOf must find
	 * a base name plus _L; the NOCONTAINER bases have no such constant, so valueOf throws
	 * IllegalArgumentException. Example: inward, non-service, fields present, many and logged
	 * gives FLOWDATA_IN_ONE_OR_MORE_DATA_L.
	 */
	public static FlowDataKind of(final boolean inward, final boolean service, final SlpFieldContainer fields,
			final boolean many, final boolean logged) {
		FlowDataKind kind;
		FlowDataKind base;
		if (inward) {
			if (!service) {
				if (fields == null) {
					base = many ? FLOWDATA_IN_NOCONTAINER_ONE_OR_MORE_DATA : FLOWDATA_IN_NOCONTAINER;
				} else {
					base = many ? FLOWDATA_IN_ONE_OR_MORE_DATA : FLOWDATA_IN;
				}
			} else {
				base = FLOWDATA_SERVICE_OUTPUTS;
			}
		} else {
			base = service ? FLOWDATA_SERVICE_INPUTS : (fields == null ? FLOWDATA_OUT_NOCONTAINER : FLOWDATA_OUT);
		}
		kind = base;
		if (logged) {
			// logged variants share the name with an "_L" suffix
			kind = FlowDataKind.valueOf(kind.name() + "_L");
		}
		return kind;
	}

	public final Icon getIcon() {
		return SlurpUtils.loadIcon("com/ralvano/ui/icons/flows", this.iconName);
	}
}

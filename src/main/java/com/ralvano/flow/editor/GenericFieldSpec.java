/*
 * Resolves generic placeholder fields on operation components and function mappings to the shape
 * of a given output field, and turns them back into ANY-typed placeholders. fillGenericInputs and
 * fillMappingGenerics replace each generic field with a clone of that output field, keeping the
 * placeholder's name, list, required and streamable flags. resetComponent, resetMapping and
 * resetMappingGenerics undo this only when no generic input is mapped or holds a constant. After a
 * change, the component's tree node or the mapping's icons are rebuilt so the editor shows the new
 * fields. Instances only hold a name, type, list flag and description.
 */
package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.app.schemadialog.ListOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperationType;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class GenericFieldSpec {
	/**
	 * The list argument is stored in flag.
	 */
	public GenericFieldSpec(String name, FieldType type, boolean list, String description) {
		this.name = name;
		this.type = type;
		this.flag = list;
		this.description = description;
	}
	public String name;
	public FieldType type;
	public boolean flag;
	public String description;

	/**
	 * Fill actual generic inputs for Operation Components.
	 */
	public static void fillGenericInputs(SlpComponent component, SlpField outputField, JTree tree, MappingEditor editor) {
		// Each branch acts only while the input container still has an ANY-typed field, so a
		// component that was already filled is left unchanged; after filling, its tree node is
		// rebuilt.
		ComponentInfo compInfo;
		if ((compInfo = component.getComponentInfo()) == ComponentInfo.FUNCTION) {
			SlpFunctionOperation f;
			SlpFunction function;
			// For a generic function, both the input and the output containers take the output
			// field's shape.
			if ((function = SlpFunction.find((f = (SlpFunctionOperation) component).getFnName(), f.getTranslatorId())).isGeneric() 
				&& component.getInputContainer().hasAnyTypeField()) { 
				fillGenericFields(component.getInputContainer(), outputField);
				fillGenericFields(component.getOutputContainer(), outputField);
				refreshTreeNode(tree, component, editor);
			}
		} else if (compInfo == ComponentInfo.LIST) {
			SlpListOperation ov;
			if (!((ov = (SlpListOperation) component).getOperationType() == ListOperationType.ENLIST_DELIST_FIELDS 
				|| ov.getOperationType() == ListOperationType.COMPILE_DECOMPILE_BASIC_LIST) 
				&& ov.getInputContainer().hasAnyTypeField()) { 
				fillGenericFields(ov.getInputContainer(), outputField);
				// Sort, filter and dedupe pass the list through, so their output takes the same
				// shape; the reshaping kinds let ListOperationDialog recompute their fields
				// instead.
				switch (ov.getOperationType()) {
					case ENLIST_DELIST_FIELDS:
					case COMPILE_DECOMPILE_BASIC_LIST:
						break;
					case SORT:
					case FILTER:
					case DEDUPE:
						fillGenericFields(ov.getOutputContainer(), outputField);
						break;
					case CONTAINER_LIST_SIMPLE_LISTS:
					case SIMPLE_LIST_CONTAINER_LIST:
					case GROUP_BY_FIELDS:
					case UNGROUP_FIELDS:
						ListOperationDialog.refreshFields(ov);
						break;
				}
				refreshTreeNode(tree, ov, editor);
			}
		} else if (compInfo == ComponentInfo.PARSE_GENERATE_TEXT) {
			SlpParseGenerateTextOperation t;
			// Text generation is handled only in GENERATE_TEXT_FROM_LIST mode, and only its input
			// is filled.
			if ((t = (SlpParseGenerateTextOperation) component).getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST 
				&& component.getInputContainer().hasAnyTypeField()) {
				fillGenericFields(component.getInputContainer(), outputField);
				refreshTreeNode(tree, component, editor);
			}
		} else if (compInfo == ComponentInfo.PARSE_GENERATE_CSV) {
			SlpCsvOperation p;
			// CSV operations qualify only as generators whose field named "Inputs" is generic.
			if ((p = (SlpCsvOperation) component).getOperationType() == OperationType.GENERATOR 
				&& p.getInput().getField("Inputs").isGeneric() 
				&& component.getInputContainer().hasAnyTypeField()) { 
				fillGenericFields(component.getInputContainer(), outputField);
				refreshTreeNode(tree, component, editor);
			}
		} else if (compInfo == ComponentInfo.PLUGIN_INVOKER) {
			// Plugin invokers have no mode check, and both containers are filled.
			if (component.getInputContainer().hasAnyTypeField()) {
				fillGenericFields(component.getInputContainer(), outputField);
				fillGenericFields(component.getOutputContainer(), outputField);
				refreshTreeNode(tree, component, editor);
			}
		}
	}

	/**
	 * Fill generic fields for a Fieldcontainer.
	 */
	private static void fillGenericFields(SlpFieldContainer fc, SlpField outputField) {
		// Replaces fields in place by index, so field order is kept.
		List fl = fc.getFields();
		SlpField f;
		for (int i = 0; i < fl.size(); ++i) {
			// Example: a placeholder "List" with list true and required false becomes a clone
			// named "List" with list TRUE, required FALSE and read-only throughout. Required
			// becomes null when the placeholder was required, and FALSE otherwise. The generic
			// flag is set again so that a later reset can find the field.
			if ((f = (SlpField) fl.get(i)).isGeneric()) {
				(f = outputField.clone(true)).setGeneric(Boolean.TRUE);
				f.setName(((SlpField) fl.get(i)).getName());
				f.setList(((SlpField) fl.get(i)).isList() ? Boolean.TRUE : null);
				f.setReadOnlyRecursive(Boolean.TRUE);
				f.setRequired(((SlpField) fl.get(i)).isRequired() ? null : Boolean.FALSE);
				f.setStreamable(((SlpField) fl.get(i)).isStreamable() ? Boolean.TRUE : null);
				fl.set(i, f);
			}
		}
	}

	/**
	 * Fill actual generic inputs for Mappings
	 */
	public static void fillMappingGenerics(FunctionMappingEditor fme, SlpField outputField) {
		SlpFunctionMapping fm;
		SlpFunction fn;
		// Proceeds only for a generic function with at least one ANY-typed input; the scan stops
		// at the first one.
		if ((fn = SlpFunction.find((fm = fme.getMapping()).getFnName(), fm.getTranslatorId())).isGeneric()) {
			fm = fme.getMapping();
			boolean generic = false;
			for (Iterator i = fm.getInputs().iterator(); i.hasNext(); ) {
				if (((SlpParameter) i.next()).getField().isAnyType()) {
					generic = true;
					break;
				}
			}
			if (generic) {
				for (Iterator i = fme.getMapping().getInputs().iterator(); i.hasNext(); ) {
					fillParameterGeneric((SlpParameter) i.next(), outputField);
				}	
				// The output parameter is filled with the same shape as the inputs.
				fillParameterGeneric(fme.getMapping().getOutput(), outputField);
				refreshMapping(fme);
			}
		}
	}

	/**
	 * Fill generic fields for a Parameter
	 */
	private static void fillParameterGeneric(SlpParameter p, SlpField outputField) {
		SlpField f;
		// Works like fillGenericFields but on one parameter, replacing its field object.
		if ((f = p.getField()).isGeneric()) {
			(f = outputField.clone(true)).setGeneric(Boolean.TRUE);
			f.setName(p.getField().getName());
			f.setList(p.getField().isList() ? Boolean.TRUE : null);
			f.setReadOnlyRecursive(Boolean.TRUE);
			f.setRequired(p.getField().isRequired() ? null : Boolean.FALSE);
			f.setStreamable(p.getField().isStreamable() ? Boolean.TRUE : null);
			// Drops any constant id carried over by the clone, so the parameter holds no constant.
			f.setConstId(null);
			p.setField(f);
		}
	}

	/**
	 * Reset component to show Generic Inputs.
	 */
	public static void resetComponent(SlpComponent component, SlpService mappings, JTree tree, MappingEditor editor) {
		ComponentInfo compInfo;
		// Each branch does nothing while a generic input is mapped or holds a constant, so a field
		// in use keeps its concrete type. When tree is null, only the model changes.
		if ((compInfo = component.getComponentInfo()) == ComponentInfo.FUNCTION) {
			SlpFunctionOperation fo;
			SlpFunction fn;
			if ((fn = SlpFunction.find((fo = (SlpFunctionOperation) component).getFnName(), fo.getTranslatorId())).isGeneric() 
				&& !hasUnmappedGeneric(fo, mappings)) {
				setFunctionGenericToAny(fo, true);
				setFunctionGenericToAny(fo, false);
				if (tree != null) {
					refreshTreeNode(tree, fo, editor);
				}
			}
		} else if (compInfo == ComponentInfo.LIST) {
			SlpListOperation ov;
			if (!((ov = (SlpListOperation) component).getOperationType() == ListOperationType.ENLIST_DELIST_FIELDS 
				|| ov.getOperationType() == ListOperationType.COMPILE_DECOMPILE_BASIC_LIST) 
				&& !hasUnmappedGeneric(ov, mappings)) {
				// Clears the selected names and puts a generic "List" back in input slot 0. The
				// output is then rebuilt: sort, filter and dedupe get a generic List output, and
				// filter also gets two read-only integer counts. Other kinds end with an empty
				// output.
				ov.getSelectedFieldNames().clear();
				ov.getInputContainer().getFields().set(0, SlpField.newInstanceGeneric("List", true, false));
				List fl = ov.getOutputContainer().getFields();
				fl.clear();
				ListOperationType lt;
				if ((lt = ov.getOperationType()) == ListOperationType.FILTER 
					|| lt == ListOperationType.SORT 
					|| lt == ListOperationType.DEDUPE) {
					fl.add(SlpField.newInstanceGeneric("List", true, false));
				}
				if (lt == ListOperationType.FILTER) {
					fl.add(SlpField.newInstanceRO("OriginalCount", FieldType.INTEGER, true, false));
					fl.add(SlpField.newInstanceRO("FilteredCount", FieldType.INTEGER, true, false));
				}
				// The canvas is refreshed only when these mappings belong to the service selected
				// in the application.
				if (mappings == Slurp.getInstance().getSelectedService()) {
					Slurp.getInstance().getCurrentView().getComponentLayer().refreshComponent((SlpComponent) ov, null);
				}
				if (tree != null) {
					refreshTreeNode(tree, ov, editor);
				}
			}
		} else if (compInfo == ComponentInfo.PARSE_GENERATE_TEXT) {
			SlpParseGenerateTextOperation t;
			if ((t = (SlpParseGenerateTextOperation) component).getOperationType() == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST 
				&& !hasUnmappedGeneric(t, mappings)) {
				// Only input slot 0 is reset to a generic list.
				t.getInputContainer().getFields().set(0, SlpField.newInstanceGeneric("List", true, false));
				if (tree != null) {
					refreshTreeNode(tree, t, editor);
				}
			}
		} else if (compInfo == ComponentInfo.PARSE_GENERATE_CSV) {
			SlpCsvOperation p;
			if ((p = (SlpCsvOperation) component).getOperationType() == OperationType.GENERATOR 
				&& p.getInput().getField("Inputs").isGeneric() 
				&& !hasUnmappedGeneric(p, mappings)) { 
				// Slot 4 is replaced with a generic field named "Inputs".
				p.getInputContainer().getFields().set(4, SlpField.newInstanceGeneric("Inputs", true, true));
				if (tree != null) {
					refreshTreeNode(tree, p, editor);
				}
			}
		} else if (compInfo == ComponentInfo.PLUGIN_INVOKER) {
			SlpPluginInvokerOperation plug;
			if (!hasUnmappedGeneric(plug = (SlpPluginInvokerOperation) component, mappings)) {
				setPluginGenericToAny(plug, true); 
				setPluginGenericToAny(plug, false); 
				if (tree != null) { 
					refreshTreeNode(tree, plug, editor);
				}
			}
		}
	}

	/**
	 * Checks whether any generic input is mapped or holds a constant.
	 */
	private static boolean hasUnmappedGeneric(SlpOperation op, SlpService mappings) {
		// Returns true at the first generic input that has a constant id or a mapped path in the
		// given service; otherwise, including when there are no fields, it returns false.
		SlpFieldContainer fc;
		for (Iterator i = (fc = op.getInputContainer()).getFields().iterator(); i.hasNext(); ) {
			SlpField f2;
			if ((f2 = (SlpField) i.next()).isGeneric() 
				&& (f2.getConstId() != null || SlpComponent.isMappedPath(mappings, op, true, f2.getName(), true))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * in picks the input container when true and the output container when false.
	 */
	private static void setFunctionGenericToAny(SlpFunctionOperation fn, boolean in) {
		setGenericFieldsToAny(in ? fn.getInputContainer() : fn.getOutputContainer());
	}

	private static void setPluginGenericToAny(SlpPluginInvokerOperation plug, boolean in) {
		setGenericFieldsToAny(in ? plug.getInputContainer() : plug.getOutputContainer());
	}

	/**
	 * Replaces every generic field of the container with a generic field of type ANY.
	 */
	private static void setGenericFieldsToAny(SlpFieldContainer fc) {
		// Each replacement is a new read-only ANY field built only from the old field's name,
		// required flag and list flag, then marked generic.
		List fields = fc.getFields();
		SlpField f2;
		for (int i = 0; i < fields.size(); i++) {
			if ((f2 = ((SlpField) fields.get(i))).isGeneric()) {
				SlpField f3;
				(f3 = SlpField.newInstanceRO(f2.getName(), FieldType.ANY, f2.isRequired(), f2.isList())).setGeneric(Boolean.TRUE);
				fields.set(i, f3);
			}
		}
	}

	/**
	 * Rebuilds the component's tree node from its input container.
	 */
	private static void refreshTreeNode(JTree tree, SlpComponent comp, MappingEditor editor) {
		// Expects the tree to hold a node for comp. After the children are rebuilt from the input
		// container, the model reports the structural change and then each child change so the
		// renderer updates. The editor, when present, is refreshed as well.
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode node = ServerTools.findComponentNode(tree, comp);
		node.removeAllChildren();
		comp.getInputContainer().populateTree(node, editor != null, false);
		treeModel.nodeStructureChanged(node);
		for (int i = 0; i < node.getChildCount(); i++) {
			treeModel.nodeChanged(node.getChildAt(i));
		}
		if (editor != null) {
			editor.refresh();
		}
		tree.repaint();
	}

	/**
	 * Resets the generic parameters of the edited mapping to ANY unless one is mapped or constant.
	 */
	public static void resetMapping(FunctionMappingEditor editor) {
		// Unlike the other lookups here, this one checks the found function for null.
		SlpFunctionMapping fm;
		SlpFunction fn;
		if ((fn = SlpFunction.find((fm = editor.getMapping()).getFnName(), fm.getTranslatorId())) != null 
			&& fn.isGeneric() && 
			!hasUnresolvedInputs(editor.getMapping())) {
			setAllGenericToAny(editor.getMapping());
			SlpField.newInstanceRO(null, FieldType.ANY, true, false);
			refreshMapping(editor);
		}
	}

	/**
	 * Performs the same reset on a bare mapping, without refreshing icons or a view.
	 */
	public static void resetMappingGenerics(SlpFunctionMapping mapping) {
		SlpFunction fn;
		if ((fn = SlpFunction.find(mapping.getFnName(), mapping.getTranslatorId())).isGeneric() && !hasUnresolvedInputs(mapping)) {
			setAllGenericToAny(mapping);
		}
	}

	/**
	 * Checks whether any generic input has a path or a constant.
	 */
	private static boolean hasUnresolvedInputs(SlpFunctionMapping mapping) {
		// A generic input counts when its path is non-empty or it has a constant id; for example,
		// an empty path with no constant is not counted.
		SlpParameter p;
		for (Iterator i = mapping.getInputs().iterator(); i.hasNext(); ) {
			if ((p = (SlpParameter) i.next()).getField().isGeneric() && (p.getPath().length() > 0 || p.getField().getConstId() != null)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces every generic input and the generic output with a read-only ANY field that keeps
	 * the name, required flag and list flag.
	 */
	private static void setAllGenericToAny(SlpFunctionMapping mapping) {
		SlpParameter p;
		SlpField f;
		for (Iterator i = mapping.getInputs().iterator(); i.hasNext(); ) {
			if ((p = (SlpParameter) i.next()).getField().isGeneric()) {
				SlpField f2;
				(f2 = SlpField.newInstanceRO((f = p.getField()).getName(), FieldType.ANY, f.isRequired(), f.isList())).setGeneric(Boolean.TRUE);
				p.setField(f2);
			}
		}
		if ((p = mapping.getOutput()).getField().isGeneric()) {
			SlpField f2;
			(f2 = SlpField.newInstanceRO((f = p.getField()).getName(), FieldType.ANY, f.isRequired(), f.isList())).setGeneric(Boolean.TRUE);
			p.setField(f2);
		}
	}

	/**
	 * Updates each input icon and the output icon before repainting, so the view reflects the new
	 * field types.
	 */
	private static void refreshMapping(FunctionMappingEditor editor) {
		for (Iterator i = editor.getMapping().getInputs().iterator(); i.hasNext(); ) {
			((SlpParameter) i.next()).updateIcon();
		}
		editor.getMapping().getOutput().updateIcon();
		editor.getView().repaint();
	}

	/**
	 * Each path's last node must hold an SlpField as its user object. Returns true at the first
	 * ANY-typed field, and false for an empty array.
	 */
	public static boolean hasAnyTypeNode(TreePath[] nodes) {
		TreePath[] pathTab = nodes;
		for (int i = 0, length = pathTab.length; i < length; ++i) {
			TreePath p;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) (p = pathTab[i]).getLastPathComponent();
			SlpField nodeField;
			if ((nodeField = (SlpField) node.getUserObject()).isAnyType()) {
				return true;
			}  
		}
		return false;
	}
}

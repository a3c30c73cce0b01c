/*
 * Gives every field of a data flow's source and target containers a list context, then checks the
 * field and function mappings against those contexts. validateFlow first assigns contexts, then
 * resolves each mapping, compares nesting depths and inserts source context paths into target
 * ones. Only after all inserts does it check for targets fed by more than one unrelated list. The
 * canMap methods and isFunctionMappingValid answer the same questions for a single edit in the
 * mapping editor, and the canMap methods may offer to switch the target operation to per-element
 * iteration.
 */
package com.ralvano.a.l.context;

import com.ralvano.Slurp;
import com.ralvano.flow.editor.FunctionMappingEditor;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/*
 * assigns list contexts to the fields of a data flow and validates its
 * field and function mappings against them.
 */
public final class DataFlowValidator
	{
	/**
	 * This one object is the top-level context for every flow and every call, so peers inserted
	 * into it stay there across validations.
	 */
	private static ContextPath rootPath = new ContextPath(0, null, ""); // path never changes
	/**
	 * Fallback used by canMapField for a field that has no context for the flow.
	 */
	private static ListContext rootContext = new ListContext(0, rootPath);
	/**
	 * Returns null when every mapping passes; otherwise it returns the error of the last failing
	 * mapping, with function mappings checked after field mappings. The same result is stored on
	 * the flow.
	 */
	public static SlpDataFlow.DataFlowError validateFlow(SlpService service, SlpDataFlow flow, SlpOperation intSource, SlpComponent intTarget)
		{
		// assign list contexts to the mapping containers of both operations
		boolean remap = false;
		// Both containers are walked from depth 0 under the shared root path, each with a fresh
		// path stack.
		SlpFieldContainer intSourceOutputValue = intSource.getMappingOutputContainer();
		if (intSourceOutputValue != null)
			assignNestingContexts(intSourceOutputValue, flow, new PathStack(), 0, rootPath);
		SlpFieldContainer intTargetInputValue = intTarget.getMappingInputContainer();
		if (intTargetInputValue != null)
			assignNestingContexts(intTarget.getMappingInputContainer(), flow, new PathStack(), 0, rootPath);
		// check field mappings and collect source context paths into the target context paths
		SlpFieldContainer srcStructure = intSource.getOutputContainer();
		SlpFieldContainer trgStructure = intTarget.getInputContainer();
		Iterator<SlpFieldMapping> mappings = flow.getFieldMappings().iterator();
		while (mappings.hasNext())
			{
			SlpFieldMapping mapping = mappings.next();
			SlpField sourceField = srcStructure == null ? null : srcStructure.getFieldByPath(mapping.getFromPath());
			SlpField targetField = trgStructure == null ? null : trgStructure.getFieldByPath(mapping.getToPath());
			// The mapping is removed through the iterator, which avoids a concurrent modification
			// error. The target component is reset once, after the loop.
			if (sourceField == null || targetField == null)
				{
				// a mapped field is gone - drop the mapping
				flow.setNeedsChecking(true);
				mappings.remove();
				remap = true;
				continue;
				}
			if (!sourceField.isFlowCompatibleTo(targetField, false))
				{
				mapping.setDirty(true);
				continue;
				}
			mapping.setDirty(false);
			// validate assigned list contexts for target fields
			ListContext trgLCX = targetField.getFieldContainerListContext(flow.getId());
			ListContext srcLCX = sourceField.getFieldContainerListContext(flow.getId());
			// A source inside more lists than its target cannot be placed: depth 2 into depth 1 is
			// dirty, while depth 1 into depth 2 is allowed.
			if (srcLCX.getNestingDepth() > trgLCX.getNestingDepth())
				{
				mapping.setDirty(true);
				continue;
				}
			// Each mapping into the same target list adds its source list path here, building the
			// peer list that the second pass counts.
			ContextPath trgCtxPath = trgLCX.getContextPath();
			if (trgCtxPath != null)
				trgCtxPath.insert(srcLCX.getContextPath());
			}
		if (remap)
			GenericFieldSpec.resetComponent(intTarget, service, null, null);
		// In function mappings a missing field clears the path instead of removing the mapping,
		// and flags the flow for checking.
		for (SlpFunctionMapping g : flow.getFunctionMappings())
			{
			// validate output and argument fields, then collect argument contexts into the output context
			String outputPath = g.getOutput().getPath();
			if (outputPath.length() > 0)
				{
				SlpField targetField = trgStructure == null ? null : trgStructure.getFieldByPath(outputPath);
				if (targetField == null)
					{
					flow.setNeedsChecking(true);
					g.getOutput().setPath("");
					}
				else
					{
					g.getOutput().getView().setInvalid(!g.getOutput().getField().isFlowCompatibleTo(targetField, false));
					}
				}
			for (SlpParameter p : g.getInputs())
				{
				String fpath = p.getPath();
				if (fpath.length() > 0)
					{
					SlpField sourceField = srcStructure == null ? null : srcStructure.getFieldByPath(fpath);
					if (sourceField == null)
						{
						flow.setNeedsChecking(true);
						p.setPath("");
						continue;
						}
					p.getView().setInvalid(!sourceField.isFlowCompatibleTo(p.getField(), false));
					}
				}
			// The path is read again after the clearing above, so a non-empty path here means the
			// output field resolved and trgStructure is non-null.
			if (g.getOutput().getPath().length() > 0)
				{
				outputPath = g.getOutput().getPath();
				SlpField targetField = trgStructure.getFieldByPath(outputPath);
				ListContext trgLCX = targetField.getFieldContainerListContext(flow.getId());
				for (SlpParameter p : g.getInputs())
					if (p.getPath().length() > 0)
						{
						String fpath = p.getPath();
						// Arguments whose source field was missing had their path cleared, so
						// every path reaching this line resolves.
						SlpField sourceElt = srcStructure.getFieldByPath(fpath);
						ListContext srcLCX = sourceElt.getFieldContainerListContext(flow.getId());
						if (srcLCX.getNestingDepth() > trgLCX.getNestingDepth())
							{
							p.getView().setInvalid(true);
							continue;
							}
						ContextPath targetCtxPath = trgLCX.getContextPath();
						if (targetCtxPath != null)
							targetCtxPath.insert(srcLCX.getContextPath());
						}
				}
			}
		// These checks run only after all inserts, because the second unrelated peer of a target
		// may come from any later mapping.
		SlpDataFlow.DataFlowError d = null;
		// walk each map again in validation mode
		for (SlpFieldMapping mapping : flow.getFieldMappings())
			{
			// Every mapping still in the list resolved its target in the first pass, so
			// trgStructure is non-null here.
			SlpField targetField = trgStructure.getFieldByPath(mapping.getToPath());
			ListContext lCtx = targetField.getFieldContainerListContext(flow.getId());
			ContextPath clctx = lCtx.getContextPath();
			// More than one peer means unrelated source lists feed one target list, for example
			// "a" and "b".
			if (mapping.isDirty() || clctx.getChildren().size() > 1)
				{
				mapping.setDirty(true);
				d = SlpDataFlow.DataFlowError.InvalidFieldMapping;
				}
			}
		for (SlpFunctionMapping g : flow.getFunctionMappings())
			{
			for (SlpParameter p : g.getInputs())
				if (p.getPath().length() > 0)
					if (p.getView().isInvalid())
						d = SlpDataFlow.DataFlowError.InvalidFunctionMapping;
			if (g.getOutput().getPath().length() > 0)
				{
				SlpField targetField = trgStructure.getFieldByPath(g.getOutput().getPath());
				ListContext lCtx = targetField.getFieldContainerListContext(flow.getId());
				ContextPath clptx = lCtx.getContextPath();
				if (g.getOutput().getView().isInvalid() || clptx.getChildren().size() > 1)
					{
					g.getOutput().getView().setInvalid(true);
					d = SlpDataFlow.DataFlowError.InvalidFunctionMapping;
					}
				}
			}
		flow.setError(d);
		return d;
		}
	// whether a valid flow maps list paths into the first field of the operation's mapping input
	public static boolean hasListInput(SlpOperation operation, List<SlpDataFlow> flows)
		{
		if (operation.getInputContainer() == null)
			return false;
		for (SlpDataFlow flow : flows)
			{
			// Flows that already carry an error or lack valid mappings are skipped.
			if (flow.getError() != null || !flow.hasValidMappings()) continue;
			// The first input field is cast to a container, and the ContextPath stored on it for
			// this flow is read back. If its first peer has a non-empty path, a list source maps
			// into that field.
			SlpFieldContainer cCF = (SlpFieldContainer)operation.getMappingInputContainer().getFields().get(0);
			List<ContextPath> peerPathVector = ( List<ContextPath> )cCF.getValueById(flow.getId()).getChildren();
			if (peerPathVector.size() != 0 && peerPathVector.get(0).getPath().length() != 0)
				return true;
			}
		return false;
		}
	/*
	 * adds list contexts to all fields, recursively, and a context path
	 * to every list container field.
	 */
   private static void assignNestingContexts(SlpFieldContainer pull, SlpDataFlow flow, PathStack d, int nestedContainerDepth, ContextPath targetContext)
		{
		// The prompt field gets the enclosing context only when the container adjusts fields or
		// has an adjust field type.
		if (pull.getPromptField() != null)
	      if (pull.isAdjustAllFields() || pull.isAdjustDataFields() || pull.getAdjustFieldType() != null)
			pull.getPromptField().setFieldContainerListContext(new ListContext(nestedContainerDepth, targetContext), flow.getId());			
		for (SlpField c : pull.getFields())
    	   {
			// A field gets the context of the lists around it, not its own: a top-level list
			// container gets depth 0 and the root path, while its members get depth 1 and the
			// container's path.
			c.setFieldContainerListContext(new ListContext(nestedContainerDepth, targetContext), flow.getId());
			if (c.isContainerField())
				{   
            // The stack holds container names from the top down, so its string names this
            // container's position.
            d.push(c.getName());
    	      SlpFieldContainer cCF = (SlpFieldContainer)c;
				ContextPath pathItem = null;
            if (cCF.isList())
               {
    	         // Depth rises before the ContextPath is built and is lowered after the recursion,
    	         // so the next sibling is back at this level.
    	         pathItem = new ContextPath(++nestedContainerDepth, targetContext, d.toString());
					cCF.putValueById(pathItem, flow.getId());
					}
        		// A container that is not a list passes the enclosing path through, so its members
        		// stay in the outer list.
        		assignNestingContexts(cCF, flow, d, nestedContainerDepth, c.isList() ? pathItem : targetContext);
				if (cCF.isList()) nestedContainerDepth--;
				d.pop();
				}
			}
		}
   /**
    * Allowed when the target's context path is compatible with the source's and the target sits in
    * at least as many lists. For example, depth 1 to depth 1 passes, while depth 1 to depth 0
    * fails unless the user turns on iteration for the target.
    */
   public static boolean canMapField(SlpField source, SlpField target, SlpDataFlow dFL, SlpComponent targetComponent, MappingEditor mapEditor, JTree treeX, TreePath tpath) 
		{
		// the source list nesting depth must not exceed the target's
		long dataFlowID = dFL.getId();
		ListContext srcLst = source.getFieldContainerListContext(dataFlowID);
		if (srcLst == null) srcLst = rootContext;
		ListContext trgLst = target.getFieldContainerListContext(dataFlowID);
		if (trgLst == null) trgLst = rootContext;
		// Iteration is offered only when the target supports it and is not already iterating.
		boolean m = targetComponent.getComponentInfo().supportsForEach() && !SlpComponent.isForEach(targetComponent);
		if (trgLst.getContextPath().isCompatibleWith(srcLst.getContextPath()))
			{
			int solrcLstDepth = srcLst.getNestingDepth(), trgLstDepth = trgLst.getNestingDepth();
			if (m && solrcLstDepth == 1 && trgLstDepth == 0) // iterating the target operation allows the mapping
				{
				// The overlay is marked dirty before asking, whatever the answer.
				mapEditor.getOverlay().markDirty(true);
				switch (SlurpUtils.confirm(Slurp.getInstance(), "Turn on container list iteration for target operation?", false))
					{
					case Yes:
						((SlpOperation)targetComponent).setForEach(true);
						mapEditor.reload();
						((DefaultTreeModel)treeX.getModel()).nodeChanged((DefaultMutableTreeNode)tpath.getPathComponent(1));
						return true;
					default:
						return false;
					}
				}
			if (trgLstDepth >= solrcLstDepth)
				return true;
			}
		return false;
		}
	/**
	 * Here the given field takes the target role. It must be compatible with every mapped
	 * argument's context and sit in at least as many lists as the deepest argument. Arguments with
	 * an empty path are skipped; for example, argument depths 0 and 2 need the field at depth 2 or
	 * more.
	 */
	public static boolean canMapFunction(MappingEditor mapEditor, FunctionMappingEditor fMapEditor, TreePath tpath, SlpField source, JTree sourceX, JTree treeX, SlpDataFlow dFL) 
		{ 
		int maxInputDepth = 0;
		SlpOperation operation = mapEditor.operationFor(dFL);
		long dataFlowID = dFL.getId();
		ListContext srcLst = source.getFieldContainerListContext(dataFlowID);
		List<SlpParameter> m = fMapEditor.getMapping().getInputs();
		for (SlpParameter p : m) // check each mapped argument's context against the field's context
			{
			String sPath = p.getPath();
			if (sPath.length() > 0)
				{
				SlpField xField = ServerTools.fieldOf(ServerTools.findPath(sourceX, sPath, operation, false));
				ListContext trgLst = xField.getFieldContainerListContext(dataFlowID);
				if (!srcLst.getContextPath().isCompatibleWith(trgLst.getContextPath()))
					return false;
				}
			}
		SlpComponent component = mapEditor.componentAt(tpath);
		boolean m1 = component.getComponentInfo().supportsForEach() && !SlpComponent.isForEach(component);
		SlpOperation oper = mapEditor.operationFor(dFL);
		for (SlpParameter p : m)
			{
			String sPath = p.getPath();
			if (sPath.length() > 0)
				{
				SlpField xField = ServerTools.fieldOf(ServerTools.findPath(sourceX, sPath, oper, false));
				ListContext trgLst = xField.getFieldContainerListContext(dataFlowID);
				int depth = trgLst.getNestingDepth();
				if (depth > maxInputDepth)
					maxInputDepth = depth;
				}
			}
		int solrcLstDepth = srcLst.getNestingDepth();
			// This is the same iteration offer as in canMapField, with the deepest argument
			// standing for the source.
			if (m1 && maxInputDepth == 1 && solrcLstDepth == 0) // iterating the target operation allows the mapping
				{
				mapEditor.getOverlay().markDirty(true);
				switch (SlurpUtils.confirm(Slurp.getInstance(), "Turn on container list iteration for target operation?", false))
					{
					case Yes:
						((SlpOperation)component).setForEach(true);
						mapEditor.reload();
						((DefaultTreeModel)treeX.getModel()).nodeChanged((DefaultMutableTreeNode)tpath.getPathComponent(1));
						return true;
					default:
						return false;
					}
				}
		if (solrcLstDepth >= maxInputDepth)
			return true;
		return false;
		}
	/**
	 * With an output set, this checks depth and compatibility as canMapField does, but without the
	 * iteration offer. Otherwise the argument paths and the field's own path are folded: m keeps
	 * the broadest path seen, and each next path must cover m or be covered by it. For example,
	 * "a/b", "a", "a/b/c" pass with m ending at "a", while adding "x" fails.
	 */
	public static boolean isFunctionMappingValid(SlpField source, FunctionMappingEditor e, MappingEditor mapEditor) 
		{
		SlpDataFlow dFL = e.getDataFlow();
		long dataFlowID = dFL.getId();
		String p = e.getMapping().getOutput().getPath();
		if (p.length() > 0)
			{
			SlpComponent oper = mapEditor.componentFor(dFL);
			SlpField xField = ServerTools.fieldOf(ServerTools.findPath(mapEditor.getRightTree(), p, oper, false));
			ListContext trgLst = xField.getFieldContainerListContext(dataFlowID);
			ListContext srcLst = source.getFieldContainerListContext(dataFlowID);
			return srcLst.getNestingDepth() <= trgLst.getNestingDepth() && trgLst.getContextPath().isCompatibleWith(srcLst.getContextPath());
			}
		else
		{
		List<String> fpaths = e.getMapping().getInputPaths();
		// With no arguments there is nothing to conflict with.
		if (fpaths.size() == 0) return true;
		// analyze as function mapping - feed forward
		SlpOperation oper = mapEditor.operationFor(dFL);
		List<ContextPath> inputLst = new ArrayList<ContextPath>();
		for (String k : fpaths)
			{
			SlpField xField = ServerTools.fieldOf(ServerTools.findPath(mapEditor.getLeftTree(), k, oper, false));
			ListContext trgLst = xField.getFieldContainerListContext(dataFlowID);
			inputLst.add(trgLst.getContextPath());
			}
		// The field's own path is added last, so it is compared against the broadest argument
		// path.
		inputLst.add(source.getFieldContainerListContext(dataFlowID).getContextPath()); // append target source field
		ContextPath m = inputLst.get(0);
		for (int i = 1; i < inputLst.size(); i++)
			{
			ContextPath k = inputLst.get(i);
			if (k.covers(m))
				m = k;
			else
				{
				if (m.covers(k))
					;
				else
					return false;
					// one fails and test false
				}
			}
		return true;
		}
		}
	}

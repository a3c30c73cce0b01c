/*
 * Draws and edits the links of a mapping editor as a transparent layer over two trees, with source
 * fields in the left tree, target fields in the right tree and function mapping nodes between
 * them. A link is built in steps. selectSourcePath or selectOutputNode records where it starts.
 * connectTo or selectInputSlot checks a candidate end against the data flow rules and keeps it
 * only if allowed. finishConnection then writes the mapping into the model and clears all
 * in-progress state. paint rebuilds the list of drawn field-mapping segments on every call, and
 * selectAt tests the mouse against that list and the lines stored on function links, so selection
 * and deletion use the geometry of the last paint.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.support.BestCandidate;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.context.DataFlowValidator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class MappingOverlay extends JComponent implements FocusListener
{
	/**
	 * Gap in pixels between a line end and the tree row or label it touches; it is added on the
	 * outgoing side and subtracted on the incoming side.
	 */
	private static int padding=4;
	MappingEditor panel;
	/**
	 * Ends of a field link being dragged. targetPath stays null while the hovered target is not
	 * allowed, which paint shows as a red line.
	 */
	private TreePath sourcePath,targetPath;
	/**
	 * sourceNode is a function whose unmapped output is being dragged; targetNode with targetSlot
	 * is the function input that a drag from sourcePath would fill.
	 */
	private FunctionMappingEditor sourceNode,targetNode;
	private ParamSlot targetSlot;
	/**
	 * Field-mapping lines from the latest paint, with their tree paths; selectAt and
	 * deleteSelected search it, so it is only as current as the last repaint.
	 */
	private List<FlowConnection> segments=new ArrayList<>();
	/**
	 * Function editors on the canvas; paint, selectAt and deleteSelected walk this list, and
	 * deleteSelected removes from it.
	 */
	List<FunctionMappingEditor> functionNodes=new ArrayList<>();
	/**
	 * Current selection. A field mapping sets both paths, a function input link sets only the
	 * source path and a function output link only the target path; those last two also set
	 * selectedLabel, which is how deleteSelected tells them apart.
	 */
	private TreePath selectedSourcePath;
	private TreePath selectedTargetPath;
	private JLabel selectedLabel;

	/**
	 * When set, the next connectTo commits the link at once through finishConnection and clears
	 * the flag.
	 */
	private boolean dirty;

	public MappingOverlay(final MappingEditor panel)
	{
		this.panel=panel;
		// Transparent so the panels underneath stay visible beneath the drawn links.
		setOpaque(false);
		addFocusListener(this);
		// Key events reach this listener only while the overlay has focus, which selectAt requests
		// when it picks a link.
		addKeyListener(new FlowKeyListener(this));
	}

	public List<FunctionMappingEditor> getFunctionNodes()
	{
		return functionNodes;
	}

	public void markDirty(final boolean dirty)
	{
		this.dirty=dirty;
	}

	public void selectSourcePath(final TreePath path)
	{
		panel.getLayers().setComponentZOrder(this,0); // keep links on top of the panels
		// from a source
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
		SlpField field=(SlpField)node.getUserObject();
		// A field of any type cannot start a link; in that case the earlier sourcePath is left as
		// it was.
		if(!field.isAnyType()) sourcePath=path;
	}

	public void selectOutputNode(final FunctionMappingEditor node)
	{
		panel.getLayers().setComponentZOrder(this,0); // keep links on top of the panels
		SlpParameter param=node.getMapping().getOutput();
		// Only an output that is not yet mapped (empty path) and has a concrete type can start a
		// drag.
		if(param.getPath().length()==0 && !param.getField().isAnyType())
		{
			sourceNode=node;
		}
	}

	public void connectTo(final TreePath targetPath)
	{
		// to a target
		if(targetPath==null)
		{
			// A null target returns before the dirty check below, so a pending commit waits for
			// the next non-null call.
			this.targetPath=null;
			return;
		}

		// Field sources fall into three cases, tried in order: structure to structure, a nested
		// field to a field without a constant, and a top-level source dropped on an entry prompt.
		// Anything else clears the target.
		if(sourcePath!=null)
		{
			SlpField targetField=ServerTools.fieldOf(targetPath);
			SlpField sourceField=ServerTools.fieldOf(sourcePath);
			if(sourceField.isContainerField() && targetField.isContainerField() &&
				!targetField.isGeneric())
			{
				// link two structures together
				SlpDataFlow dataFlow=panel.findFlowForPaths(sourcePath,targetPath);
				panel.componentAt(sourcePath);
				// validate mapping is allowed
				boolean mappable=DataFlowValidator.canMapField(
					sourceField,targetField,dataFlow,
					panel.componentAt(targetPath),panel,panel.getRightTree(),targetPath);
				if(mappable) this.targetPath=targetPath;
				else this.targetPath=null;
				
				// This branch returns early, so it runs its own commit instead of the one at the
				// end of the method.
				if(dirty)
				{
					dirty=false;
					finishConnection();
				}
				return;
			}
			else if(!ServerTools.isTopLevel(sourcePath) && targetField.getConstId()==null)
			{
				// A plain field link is allowed only when nothing in the flow already maps to the
				// target path, the types are flow-compatible and DataFlowValidator.canMapField
				// agrees; failing any step clears the target.
				boolean mappable=false;
				SlpDataFlow dataFlow=panel.findFlowForPaths(sourcePath,targetPath);
				// linking directly in the same data flow
				if(dataFlow.findMappingByToPath(ServerTools.fieldPathOf(targetPath))==null)
				{
					// not already mapped
					mappable=sourceField.isFlowCompatibleTo(targetField,true);
					if(mappable)
					{
						dataFlow=panel.findFlowForPaths(sourcePath,targetPath);
						panel.componentAt(sourcePath);
						// validate mapping is allowed
						mappable=DataFlowValidator.canMapField(
							sourceField,targetField,dataFlow,
							panel.componentAt(targetPath),panel,panel.getRightTree(),targetPath);
					}
				}
				if(mappable) this.targetPath=targetPath;
				else this.targetPath=null;
			}
			else if(ServerTools.isTopLevel(sourcePath) && 
					(targetField.isEntryPrompt() || targetField.isDataEntryPrompt()))
			{
				// allowable dragging top-level data entry fields
				this.targetPath=targetPath;
			}
			else this.targetPath=null;
		}
		else if(sourceNode!=null)
		{
			// linking from a function node
			boolean newFlow=panel.getSourceComponents().length>1 && sourceNode.getMapping().getOutput().getPath().length()==0;
			if(newFlow)
			{
				// it's an output path, create a new data flow for the mapping
				SlpDataFlow df=panel.flowForRightPath(targetPath);
				sourceNode.reassignDataFlow(df);
			}
			SlpField targetField=ServerTools.fieldOf(targetPath);

			// The target must carry no constant and must not already be mapped in the node's flow.
			if(targetField.getConstId()==null &&
				sourceNode.dataFlow.findMappingByToPath(ServerTools.fieldPathOf(targetPath))==null)
			{
				SlpField sourceField=sourceNode.getMapping().getOutput().getField();
				boolean mappable=sourceField.isFlowCompatibleTo(targetField,true);
				if(mappable)
				{
					mappable=DataFlowValidator.canMapFunction(
						panel,sourceNode,targetPath,targetField,panel.getLeftTree(),panel.getRightTree(),
						sourceNode.getDataFlow());
				}
				if(mappable) this.targetPath=targetPath;
				else this.targetPath=null;
			}
			else this.targetPath=null;
		}
		// Commit requested by markDirty(true); every branch reaches this except the structure
		// case, which committed and returned above.
		if(dirty)
		{
			dirty=false;
			finishConnection();
		}
	}

	public void selectInputSlot(final FunctionMappingEditor node, final ParamSlot slot)
	{
		if(node==null)
		{
			targetNode=null;
			targetSlot=null;
			return;
		}
		
		// A function with no mapped inputs has no fixed flow and adopts the source's flow;
		// otherwise the source must come from the node's own flow.
		boolean newFlow=node.getMapping().getInputPaths().size()==0;
		if(sourcePath!=null) if(newFlow || panel.flowForLeftPath(sourcePath)==node.dataFlow)
		{
			if(newFlow)
			{
				// selected from a source to a brand
				// new function, set the data flow for
				// the node from the source
				node.reassignDataFlow(panel.flowForLeftPath(sourcePath));
			}
			SlpParameter input=node.getMapping().getInputs().get(slot.getIndex());
			SlpField inputField=input.getField();
			// not already mapped?
			if(inputField.getConstId()==null && input.getPath().length()==0)
			{
				SlpField sourceField=ServerTools.fieldOf(sourcePath);
				boolean mappable=sourceField.isFlowCompatibleTo(input.getField(),true);
				if(mappable)
				{
					mappable=DataFlowValidator.isFunctionMappingValid(sourceField,node,panel);
				}
				if(mappable)
				{
					targetNode=node;
					targetSlot=slot;
				}
			}
		}
	}

	/**
	 * Commits the pending link, choosing the case by which ends are set: field to field first,
	 * then field to function input, then function output to field. All five in-progress fields are
	 * cleared at the end in every case, so this must follow the connectTo or selectInputSlot call
	 * that set the target.
	 */
	public void finishConnection()
	{
		if(sourcePath!=null && targetPath!=null)
		{
			SlpField sourceField=ServerTools.fieldOf(sourcePath);

			SlpField targetField=ServerTools.fieldOf(targetPath);
			// Read before any substitution; the structure test below still uses the original
			// generic flag.
			boolean generic=targetField.isGeneric();
			// assign source's field to the generic field
			if(generic && targetField.isAnyType())
			{
				// A generic any-type target takes the source's field through GenericFieldSpec. The
				// target path is then looked up again in the right tree by its field path, and the
				// source field serves as the target field from here on.
				SlpComponent component=panel.componentAt(targetPath);
				GenericFieldSpec.fillGenericInputs(component,sourceField,
						panel.getRightTree(),panel);
				targetPath=ServerTools.findPath(panel.getRightTree(),ServerTools.fieldPathOf(targetPath),
						component,true);
				targetField=sourceField;
			}

			if(targetField.isContainerField() && !generic && sourceField.isContainerField())
			{
				// link up structure
				DefaultMutableTreeNode sourceNode=(DefaultMutableTreeNode)sourcePath.getLastPathComponent();
				DefaultMutableTreeNode targetNode=(DefaultMutableTreeNode)targetPath.getLastPathComponent();

				// These local strings shadow the fields; the this-qualified TreePaths are still
				// used to find the flow and the component.
				String sourcePath=ServerTools.buildFieldPath(sourceNode);
				String targetPath=ServerTools.buildFieldPath(targetNode);
				int count=panel.mapMatchingFields(sourceNode,targetNode,
					panel.findFlowForPaths(this.sourcePath,this.targetPath),
					panel.componentAt(this.targetPath),
					sourcePath,targetPath);
				// A zero count shows a message and skips the expand and refresh.
				if(count==0)
				{
					SlurpUtils.showLater("No matching unmapped fields to link together");
				}
				else
				{
					ServerTools.applyExpansion(panel.getRightTree(),(DefaultMutableTreeNode)targetNode,false,true);
					panel.refresh();
				}
			}
			else
			{
				if(targetField.isEntryPrompt() || targetField.isDataEntryPrompt())
				{
					// A top-level source fills the prompt with each non-prompt child in turn. Each
					// cloneFieldToTarget call returns the path of the fresh prompt it appended, so
					// the next child lands there. With children a and b, a replaces the prompt, a
					// new prompt is appended, and b replaces that one.
					if(ServerTools.isTopLevel(sourcePath))
					{
						TreePath[] paths=ServerTools.getNonPromptChildPaths(
							(DefaultMutableTreeNode)sourcePath.getLastPathComponent());
						for(TreePath path:paths)
						{
							targetPath=cloneFieldToTarget(path,targetPath,
								targetField.isEntryPrompt());
						}
					}
					else cloneFieldToTarget(sourcePath,targetPath,targetField.isEntryPrompt());
				}
				else
				{
					// create new mapping
					SlpFieldMapping mapping=new SlpFieldMapping();
					mapping.setFromPath(ServerTools.fieldPathOf(sourcePath));
					mapping.setToPath(ServerTools.fieldPathOf(targetPath));
					SlpDataFlow dataFlow=panel.findFlowForPaths(sourcePath,targetPath);

					dataFlow.getFieldMappings().add(mapping);
				}
				// For prompts this selects the path left by the last clone.
				panel.getRightTree().setSelectionPath(targetPath);
				panel.getPanel().refreshTree(panel.getRightTree(),false);
				panel.refresh();
			}
		}
		else if(sourcePath!=null && targetNode!=null)
		{
			// from source field to function
			int index=targetSlot.getIndex();
			SlpParameter param=targetNode.getMapping().getInputs().get(index);
			SlpField param_field=param.getField();
			if(param_field.isGeneric() && param_field.isAnyType())
			{
				// update function prototype
				SlpField source_field=ServerTools.fieldOf(sourcePath);
				GenericFieldSpec.fillMappingGenerics(targetNode,source_field);
			}
			// The path is set on both the model parameter and its view; paint and selectAt read
			// the view.
			param.setPath(ServerTools.fieldPathOf(sourcePath));
			param.getView().setPath(sourcePath);
			param.getView().getSource().select();
			panel.refresh();
		}
		else if(sourceNode!=null && targetPath!=null)
		{
			SlpField targetField=ServerTools.fieldOf(targetPath);
			// Dropping an output on a prompt turns the prompt node into a writable clone of the
			// output field and appends a node holding the prompt field at the end of the parent,
			// so another prompt stays available. A data entry prompt always forces its own type
			// onto the clone.
			if(targetField.isEntryPrompt() || targetField.isDataEntryPrompt())
			{
				// create new field
				DefaultMutableTreeNode targetNode=(DefaultMutableTreeNode)targetPath.getLastPathComponent();
				DefaultMutableTreeNode parent=(DefaultMutableTreeNode)targetNode.getParent();
				SlpField newField=sourceNode.getMapping().getOutput().getField()
						.clone(true).setReadOnlyRecursive(false);
				if(targetField.isDataEntryPrompt()) newField.setType(targetField.getType());
				DefaultMutableTreeNode newNode=new DefaultMutableTreeNode(newField);
				SlpField.setFieldName(newNode,parent);
				// populate complex fields
				if(newField.isContainerField())
				{
					((SlpFieldContainer)newField).populateTree(targetNode,false,false);
				}
				targetNode.setUserObject(newField);
				((DefaultTreeModel)panel.getRightTree().getModel()).nodeChanged(targetNode);
								
				SlpFieldContainer container=(SlpFieldContainer)parent.getUserObject();
				container.getFields().add(newField);
				parent.add(new DefaultMutableTreeNode(targetField));
				int childIndex=parent.getChildCount()-1;
				((DefaultTreeModel)panel.getRightTree().getModel()).nodesWereInserted(parent,new int[]{childIndex});
			}
			SlpParameter output=sourceNode.getMapping().getOutput();
			if(targetField.isGeneric())
			{
				// update function prototype
				SlpComponent component=panel.componentAt(targetPath);
				GenericFieldSpec.fillGenericInputs(component,output.getField(),
						panel.getRightTree(),panel);
				// Here the path is found again by the target field's name, not by its full field
				// path as in the field-to-field case.
				targetPath=ServerTools.findPath(panel.getRightTree(),targetField.getName(),component,true);
			}
			output.setPath(ServerTools.fieldPathOf(targetPath));
			output.getView().setPath(targetPath);
			panel.getRightTree().setSelectionPath(targetPath);
			panel.getPanel().refreshTree(panel.getRightTree(),false);
			panel.refresh();
		}
		// This reset runs on every call, including when no case matched.
		sourcePath=null;
		targetPath=null;
		sourceNode=null;
		targetNode=null;
		targetSlot=null;
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Writes one source field into the prompt at targetPath and returns the path to continue with.
	 * A container is skipped unless the prompt is an entry prompt, and a field still of any type
	 * after taking the prompt's type is skipped; both skips return targetPath unchanged. Otherwise
	 * the prompt node takes the clone, the parent container gains the field, a node holding the
	 * prompt field is appended, and the parent's last child, which is that new prompt, is
	 * returned.
	 */
	private TreePath cloneFieldToTarget(
		TreePath sourcePath,TreePath targetPath,boolean isEntryPrompt)
	{
		SlpField sourceField=ServerTools.fieldOf(sourcePath).clone(true).setReadOnlyRecursive(false);
		if(sourceField.isContainerField() && !isEntryPrompt) return targetPath;
		SlpField targetField=ServerTools.fieldOf(targetPath);
		// A typed prompt overrides the clone's type; an any-type prompt keeps the source's type.
		if(!targetField.isAnyType()) sourceField.setType(targetField.getType());
		if(sourceField.isAnyType()) return targetPath;
		DefaultMutableTreeNode targetNode=(DefaultMutableTreeNode)targetPath.getLastPathComponent();
		DefaultMutableTreeNode parent=(DefaultMutableTreeNode)targetNode.getParent();
		boolean generic=sourceField.isGeneric();
		// add before nodes 
		DefaultMutableTreeNode newNode=new DefaultMutableTreeNode(sourceField);
		SlpField.setFieldName(newNode,parent);
		// populate complex fields
		if(sourceField.isContainerField())
		{ 
			((SlpFieldContainer)sourceField).populateTree(targetNode,false,false);
		}
		// The prompt node is reused in place for the clone, and nodeChanged tells the right tree's
		// model to redraw it.
		targetNode.setUserObject(sourceField);
		((DefaultTreeModel)panel.getRightTree().getModel()).nodeChanged(targetNode); // if prompt

		SlpFieldContainer container=(SlpFieldContainer)parent.getUserObject();
		container.getFields().add(sourceField);
		// The prompt field goes back in as the parent's last child, which is the path returned
		// below.
		parent.add(new DefaultMutableTreeNode(targetField));
		int childIndex=parent.getChildCount()-1;
		((DefaultTreeModel)panel.getRightTree().getModel()).nodesWereInserted(parent,new int[]{childIndex});
		// A non-generic container links its matching children from the source node to the node now
		// holding the clone; any other field gets one field mapping in the flow shared by the two
		// paths.
		if(sourceField.isContainerField() && !generic)
		{
			// link up structure
			DefaultMutableTreeNode _sourceNode=(DefaultMutableTreeNode)sourcePath.getLastPathComponent();
			DefaultMutableTreeNode _targetNode=(DefaultMutableTreeNode)targetPath.getLastPathComponent();

			String _sourcePath=ServerTools.buildFieldPath(_sourceNode);
			String _targetPath=ServerTools.buildFieldPath(_targetNode);
			panel.mapMatchingFields(_sourceNode,_targetNode,
				panel.findFlowForPaths(sourcePath,targetPath),
				panel.componentAt(targetPath),
				_sourcePath,_targetPath);
			ServerTools.applyExpansion(panel.getRightTree(),(DefaultMutableTreeNode)_targetNode,false,true);
		}
		else
		{
			// create new mapping
			SlpFieldMapping mapping=new SlpFieldMapping();
			mapping.setFromPath(ServerTools.fieldPathOf(sourcePath));
			mapping.setToPath(ServerTools.fieldPathOf(targetPath));
			SlpDataFlow dataFlow=panel.findFlowForPaths(sourcePath,targetPath);

			dataFlow.getFieldMappings().add(mapping);
		}
		return new TreePath(((DefaultMutableTreeNode)parent.getLastChild()).getPath());
	}

	public void repaintPanel() { panel.repaint(); }

	public void updateFunctionNodes()
	{
		for(FunctionMappingEditor node:functionNodes)
		{
			node.refreshTreePaths();
		}
	}

	/**
	 * Tests the click in the coordinates of the chosen side's scroll pane. Field-mapping segments
	 * are tried before function input links, which are tried before output links. Each candidate
	 * is offered to BestCandidate with its distance to the line in whole pixels. If no group
	 * yields a candidate, the selection is cleared.
	 */
	public void selectAt(final MouseEvent me,final boolean source)
	{
		Point p=me.getPoint();
		// find closest segment by looking at all points
		toViewCoordinates(p,source);

		BestCandidate<FlowConnection> lb=new BestCandidate<>(12);
		for(FlowConnection segment:segments)
		{
			lb.offer((int)segment.line.ptSegDist(p),segment);
		}
		FlowConnection segment=lb.getBestValue();
		if(segment!=null)
		{
			selectedSourcePath=segment.from;
			selectedTargetPath=segment.to;
			selectedLabel=null;
			// Focus is requested so key events reach the overlay, since deleteSelected acts only
			// while it has focus.
			requestFocus();
			repaint();
			return;
		}

		// else select a mapping input path
		BestCandidate<LinkState> inputs=new BestCandidate<>(12);
		for(FunctionMappingEditor node:functionNodes)
		{
			for(SlpParameter param:node.getMapping().getInputs())
			{
				LinkState display=param.getView();
				// Only mapped inputs have a drawn line to test.
				if(param.getPath().length()>0)
				{
					inputs.offer((int)display.getLine().ptSegDist(p),display);
				}
			}
		}
		LinkState display=inputs.getBestValue();
		if(display!=null)
		{
			selectedSourcePath=display.getPath();
			selectedTargetPath=null;
			selectedLabel=display.getSource();
			requestFocus();
			repaint();
			return;
		}

		// select a mapping output path
		BestCandidate<LinkState> outputs=new BestCandidate<>(12);
		for(FunctionMappingEditor node:functionNodes)
		{
			SlpParameter param=node.getMapping().getOutput();
			display=param.getView();
			if(param.getPath().length()>0)
			{
				outputs.offer((int)display.getLine().ptSegDist(p),display);
			}
		}
		display=outputs.getBestValue();
		if(display!=null)
		{
			selectedSourcePath=null;
			selectedTargetPath=display.getPath();
			selectedLabel=display.getSource();
			requestFocus();
			repaint();
			return;
		}

		selectedSourcePath=null;
		selectedTargetPath=null;
		selectedLabel=null;
		repaint();
	}

	@Override
	public void focusGained(final FocusEvent fe)
	{
		panel.activate();
		// Repainting is needed because selected links are drawn blue only while the overlay has
		// focus.
		repaint();
	}

	@Override
	public void focusLost(final FocusEvent fe)
	{
		repaint();
	}

	/**
	 * Deletes the selected field mapping, function input link or function output link, each only
	 * while the overlay has focus. If none of these applies, a function node whose own view has
	 * focus is removed from the list, from the layers and from its flow.
	 */
	public void deleteSelected()
	{
		if(hasFocus() && selectedSourcePath!=null && selectedTargetPath!=null)
		{
			// remove mapping
			FlowConnection fc=FlowConnection.find(segments,selectedSourcePath,selectedTargetPath);
			// Removal is delegated to FlowConnection together with the segment list from the last
			// paint.
			fc.removeFrom(segments);

			selectedSourcePath=null;
			selectedTargetPath=null;
			panel.repaint();
			panel.refresh();
			return;
		}
		if(hasFocus() && selectedSourcePath!=null && selectedLabel!=null)
		{
			// delete mapping input
			for(FunctionMappingEditor node:functionNodes)
			{
				for(SlpParameter input:node.getMapping().getInputs())
				{
					LinkState display=input.getView();
					if(display.getSource()==selectedLabel)
					{
						display.setPath(null);
						// An empty path marks the parameter unmapped, which is what paint,
						// selectAt and selectInputSlot test.
						input.setPath("");
						display.getSource().repaint();
						panel.repaint();
						panel.refresh();
						return;
					}
				}
			}
		}
		if(hasFocus() && selectedTargetPath!=null && selectedLabel!=null)
		{
			// delete mapping output
			for(FunctionMappingEditor node:functionNodes)
			{
				SlpParameter output=node.getMapping().getOutput();
				LinkState display=output.getView();
				if(display.getSource()==selectedLabel)
				{
					display.setPath(null);
					output.setPath("");
					panel.repaint();
					panel.refresh();
					return;
				}
			}
		}
		Iterator<FunctionMappingEditor> nodes=functionNodes.iterator();
		while(nodes.hasNext())
		{
			FunctionMappingEditor node=nodes.next();
			// This case needs no overlay focus; the focus is on the node's own view.
			if(node.getView().hasFocus())
			{
				// delete function mapping
				nodes.remove();
				panel.refresh();
				panel.getLayers().remove(node.getView());
				SlpDataFlow dataFlow=node.getDataFlow();
				SlpFunctionMapping mapping=node.getMapping();
				boolean found=false;
				// The mapping is matched by identity rather than equals, so only this exact object
				// is removed; a miss is reported through SlurpUtils.fatal.
				Iterator<SlpFunctionMapping> it=dataFlow.getFunctionMappings().iterator();
				while(it.hasNext())
				{
					SlpFunctionMapping map=it.next();
					if(map==mapping) 
					{
						it.remove();
						found=true;
						break;
					}
				}
				if(!found) SlurpUtils.fatal("Did not find function mapping to remove: "+mapping);
				panel.repaint();
				return;
			}
		}
	}

	public void clearSegments()
	{
		segments.clear();
		panel.repaint();
	}

	@Override
	public void paint(final Graphics g)
	{
// The lock on segments is held for the whole clear and rebuild.
synchronized(segments)
{
		super.paint(g);
		// Segments are rebuilt from scratch on every paint, so a mapping that is no longer drawn
		// cannot be selected.
		segments.clear();
		// first draw field mappings
		SlpDataFlow[] dataFlows=panel.getFlows();
		for(SlpDataFlow dataFlow:dataFlows)
		{
			// draw connections, paths relative to panel
			JTree sourceTree=panel.getLeftTree();
			JTree targetTree=panel.getRightTree();
			SlpOperation operation=panel.operationFor(dataFlow);
			SlpComponent component=panel.componentFor(dataFlow);

			for(SlpFieldMapping mapping:dataFlow.getFieldMappings())
			{
				TreePath from=ServerTools.findPath(sourceTree,mapping.getFromPath(),operation,false);
				// A path inside a collapsed branch is replaced by its nearest visible path, so the
				// link stays attached to a row that is shown.
				from=ServerTools.nearestVisiblePath(sourceTree,from);
				TreePath to=ServerTools.findPath(targetTree,mapping.getToPath(),component,false);
				to=ServerTools.nearestVisiblePath(targetTree,to);
				boolean highlight=false;
				// In a pass-through flow, a link is drawn thick when any field along its source
				// path is streamable, not counting the root, which is why i starts at 1.
				if(dataFlow.isPassThrough())
				{
					// check for streamable
					Object[] objects=from.getPath();
					for(int i=1;i<objects.length;i++)
					{
						DefaultMutableTreeNode node=(DefaultMutableTreeNode)objects[i];
						SlpField field=(SlpField)node.getUserObject();
						if(field.isStreamable())
						{
							highlight=true;
							break;
						}
					}
				}
				drawFieldMapping(g,from,to,dataFlow,mapping,highlight);
			}

			for(FunctionMappingEditor node:functionNodes)
			{
				if(node.getDataFlow()==dataFlow)
				{
					for(SlpParameter param:node.getMapping().getInputs())
					{
						if(param.getPath().length()!=0)
						{
							drawEndpointLink(g,param.getView(),dataFlow,true);
						}
					}

					SlpParameter param=node.getMapping().getOutput();
					if(param.getPath().length()!=0)
					{
						drawEndpointLink(g,param.getView(),dataFlow,false);
					}
				}
			}
		}
		// now in-creation positions
		if(sourcePath!=null)
		{
			Color color=Color.BLACK;
			// Red while the hovered spot is not a valid target.
			if(targetPath==null && targetNode==null) color=Colors.errorRed;
			drawFieldMapping(g,sourcePath,panel.getLayers().getMousePosition(),color);
		}
		if(sourceNode!=null)
		{
			Color color=Color.BLACK;
			if(targetPath==null) color=Colors.errorRed;
			ParamLabel source=sourceNode.getMapping().getOutput().getView().getSource();
			drawFunctionMapping(g,source,panel.getLayers().getMousePosition(),color);
		}
}
	}

	/**
	 * Draws a function link. An input runs from the right edge of a left-tree row to the left edge
	 * of its label; an output runs from the right edge of the label to the left edge of a
	 * right-tree row. The line is stored on the LinkState for selectAt to test later.
	 */
	private void drawEndpointLink(final Graphics g, final LinkState display,
		final SlpDataFlow dataFlow, final boolean fromSource)
	{
		// Stroke and colour are changed only on this copy of the Graphics, which is disposed at
		// the end.
		Graphics2D g2=(Graphics2D)g.create();

		JTree tree=fromSource?panel.getLeftTree():panel.getRightTree();
		TreePath origPath=display.getPath();
		TreePath path=ServerTools.nearestVisiblePath(tree,display.getPath());
		TreePath selectedPath;
		Point from;
		Point to;
		ParamLabel source=display.getSource();

		if(fromSource)
		{
			selectedPath=selectedSourcePath;
			from=pointForPath(path,true);
			to=pointForLabel(source,false);
		}
		else
		{
			selectedPath=selectedTargetPath;
			from=pointForLabel(source,true);
			to=pointForPath(path,false);
		}

		// Precedence: an invalid link draws dashed red, a disabled flow turns grey, and a focused
		// selection turns blue last. The dash stays whatever the colour.
		if(display.isInvalid())
		{
			SlurpUtils.shortDashStroke(g2);
			g2.setColor(Colors.errorRed);
		}
		if(dataFlow.isDisabled()) g2.setColor(Colors.disabledGrey); 
		// Selection is matched against the stored path before it is collapsed to a visible one,
		// and against the label by identity.
		if(hasFocus() && 
			origPath.equals(selectedPath) && source==selectedLabel) g2.setColor(Colors.infoBlue);

		Line2D.Double line=new Line2D.Double(from,to);
		display.setLine(line);
		g2.draw(line);
		g2.dispose();
	}

	private void drawFunctionMapping(final Graphics g, final ParamLabel source, final Point view_target, final Color color)
	{
		if(view_target==null) return; // mouse is outside the canvas
		Point from=pointForLabel(source,true);
		g.setColor(color);
		Line2D.Double line=new Line2D.Double(from,view_target);
		((Graphics2D)g).draw(line);
	}

	private void drawFieldMapping(final Graphics g, final TreePath treeFrom, final Point view_target, final Color color)
	{
		if(view_target==null) return; // mouse is outside the canvas
		Point from=pointForPath(treeFrom,true);
		g.setColor(color);
		Line2D.Double line=new Line2D.Double(from,view_target);
		((Graphics2D)g).draw(line);
	}

	/**
	 * Draws one stored field mapping and records it in segments with its visible paths and line. A
	 * dirty mapping is dashed red, a disabled flow turns grey but keeps the dash, a streamable
	 * link is thicker, and a focused selection turns blue last.
	 */
	private void drawFieldMapping(final Graphics g,
			final TreePath treeFrom, final TreePath treeTo,
			final SlpDataFlow dataFlow, final SlpFieldMapping mapping, final boolean streamable)
	{
		Graphics2D g2=(Graphics2D)g.create();
		
		if(mapping.isDirty())
		{
			SlurpUtils.shortDashStroke(g2);
			g2.setColor(Colors.errorRed);
		}
		if(dataFlow.isDisabled()) g2.setColor(Colors.disabledGrey); 
		if(streamable) SlurpUtils.thickStroke(g2);
		// The visible paths compared here are the same ones stored in segments and copied into the
		// selection by selectAt.
		if(hasFocus() && 
			treeFrom.equals(selectedSourcePath) &&
			treeTo.equals(selectedTargetPath)) g2.setColor(Colors.infoBlue);

		Point from=pointForPath(treeFrom,true);
		Point to=pointForPath(treeTo,false);

		Line2D.Double line=new Line2D.Double(from,to);
		segments.add(new FlowConnection(treeFrom,treeTo,dataFlow,mapping,line));
		g2.draw(line);
		g2.dispose();
	}

	/**
	 * Anchors a link at a row's vertical middle, just right of a source row or just left of a
	 * target row, then converts the point to overlay coordinates. A source row at x=10, width 80,
	 * y=40, height 16 gives (94,48) before conversion.
	 */
	private Point pointForPath(final TreePath path, final boolean fromSource)
	{
		int x,y;
		if(fromSource)
		{
			Rectangle rect=panel.getLeftTree().getPathBounds(path);
			x=rect.x+rect.width+padding;
			y=rect.y+rect.height/2;
		}
		else
		{
			Rectangle rect=panel.getRightTree().getPathBounds(path);
			x=rect.x-padding;
			y=rect.y+rect.height/2;
		}
		Point p=new Point(x,y);
		toViewCoordinates(p,fromSource);
		return p;
	}

	/**
	 * Label bounds are relative to the label's parent, so the parent's origin is added. With the
	 * parent at (200,100) and the label at (5,20) sized 60 by 14, the outgoing point is (269,127)
	 * and the incoming point is (201,127).
	 */
	private static Point pointForLabel(final JLabel source, final boolean asFromPoint)
	{
		Rectangle rect=source.getBounds();
		Rectangle parentRect=source.getParent().getBounds();
		int x,y;
		if(asFromPoint)
		{
			x=parentRect.x+rect.x+rect.width+padding;
			y=parentRect.y+rect.y+rect.height/2;
		}
		else
		{
			x=parentRect.x+rect.x-padding;
			y=parentRect.y+rect.y+rect.height/2;
		}
		return new Point(x,y);
	}

	/**
	 * Shifts a tree point into overlay space in place. It subtracts the viewport's scroll
	 * position, adds the left pane's vertical bar width for source points when that bar is
	 * showing, and adds the right pane's offset from the left pane for target points. With the
	 * right pane 400 pixels right of the left one and scrolled down 30, target point (5,48)
	 * becomes (405,18).
	 */
	private void toViewCoordinates(final Point p, final boolean source)
	{
		Point view;
		if(source) view=panel.getLeftScroll().getViewport().getViewPosition();
		else view=panel.getRightScroll().getViewport().getViewPosition();

		// The bar is always read from the left scroll pane, for either side.
		JScrollBar bar=panel.getLeftScroll().getVerticalScrollBar();
		int x=p.x;
		int y=p.y;
		if(source)
		{
			if(bar.isVisible()) x+=bar.getWidth();
		}
		else
		{
			// include difference between source and target positions
			Rectangle rect1=panel.getLeftScroll().getBounds();
			Rectangle rect2=panel.getRightScroll().getBounds();
			x+=rect2.x-rect1.x;
			y+=rect2.y-rect1.y;
		}
		x-=view.x;
		y-=view.y;
		p.x=x;
		p.y=y;
	}

	/**
	 * Adds one editor for each function mapping of each flow; the list is appended to, not cleared
	 * first.
	 */
	public void populateFunctionNodes()
	{
		for(SlpDataFlow dataFlow:panel.getFlows())
		for(SlpFunctionMapping mapping:dataFlow.getFunctionMappings())
		{
			functionNodes.add(new FunctionMappingEditor(this,dataFlow,mapping));
		}
	}

	public void addFunctionNode(final SlpFunction function, final Point coords)
	{
		// A new function starts in the first flow; its first link made through selectInputSlot or
		// connectTo can move it into another flow.
		functionNodes.add(new FunctionMappingEditor(this,panel.getFlows()[0],function,coords));
	}

}

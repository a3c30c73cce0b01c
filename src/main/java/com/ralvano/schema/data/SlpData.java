package com.ralvano.schema.data;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.data.Data;
import com.ralvano.schemagen.interFace.FieldType;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SlpData extends Data
{
	public SlpData()
	{
	}

	/**
	 * Given a JTree load up this SlpData.
	 */
	public SlpData(JTree tree)
	{
		DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) dtm.getRoot();
		loadFromTree(node);
	}
	
	/**
	 * Load up this SlpData from the data tree structure.
	 */
	private void loadFromTree(DefaultMutableTreeNode node)
	{
		for (int i=0 ; i<node.getChildCount() ; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
			// Each top-level child holds a DataNode; a null element means the field was left unset
			// and is skipped.
			DataNode dataNode = (DataNode) childNode.getUserObject();
			SlpField field = dataNode.getField();
			SlpElement element = dataNode.getElement();
			if (element != null)
			{
				if (field.isContainerField())
				{
					SlpContainer container = new SlpContainer();
					if (field.isList())
					{
						for (int t=0 ; t<childNode.getChildCount() ; t++)
						{
							DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) childNode.getChildAt(t);
							// In a list container each child node holds a nested SlpData or null;
							// null becomes a null entry, matching buildNodes.
							if (tNode.getUserObject() == null)
								container.getContainers().add(null);
							else
							{
								SlpData data = new SlpData();
								data.loadFromTree(tNode);
								container.getContainers().add(data);
							}
						}
					}
					else
					{
						// For a single container the field node's own children hold the nested
						// fields.
						SlpData data = new SlpData();
						data.loadFromTree(childNode);
						container.getContainers().add(data);
					}
					getEntries().add(new SlpEntry(field.getName(), container));	
				}
				else
					getEntries().add(new SlpEntry(field.getName(), dataNode.getElement()));	
			}
		}
	}
	
	/**
	 * Given the SlpFieldContainer (configuration space Namespace, input schema or target schema
	 * for example, with SlpFields) return a JTree represent the Data that adheres to that
	 * field definition.
	 */
	public final JTree buildTree(SlpFieldContainer fieldContainer)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		buildNodes(fieldContainer, node);
		JTree tree = new JTree(node);
		// Root hidden, so the top-level fields appear as the roots, each with a handle.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		return tree;
	}
	
	/**
	 * Recursive. Add nodes to the 'node'.
	 */
	public final void buildNodes(SlpFieldContainer fieldContainer, DefaultMutableTreeNode node)
	{
		// Loop through the fields defined in this container
		for (SlpField field : fieldContainer.getFields())
		{
			SlpElement element = findElement(field.getName());
			// Treated as unset when missing, of another type than the field (unless the field is
			// ANY), or a single field without exactly one value.
			if (element == null || (element.getType() != field.getType() && 
									field.getType() != FieldType.ANY) || 
				(!field.isList() && element.getNoOfValues() != 1))
			{
				// Field not set in the data, or not matching its definition
				if (field.isContainerField() && field.isRequired() && !field.isList())
				{
					SlpElement el = field.newElement();
					DataNode dn = new DataNode(field, el);
					DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(dn);
					SlpData data = new SlpData();
					data.buildNodes((SlpFieldContainer) field, dmtn);
					((SlpContainer) el).getContainers().add(data);
					node.add(dmtn);
				}
				else
				{
					DataNode dn = new DataNode(field);
					node.add(new DefaultMutableTreeNode(dn));
				}
			}	
			else
			{	
				// Field exists in data
				DefaultMutableTreeNode dmtn;
				if (field.isContainerField())
				{
					// Add additional branch for container elements
					if (field.isList())
					{
						dmtn = new DefaultMutableTreeNode(
								new DataNode(field, element));
						SlpContainer container = (SlpContainer) element;
						for (SlpData selData : container.getContainers())
						{
							// The user object here is the nested SlpData itself, not a DataNode,
							// which is what loadFromTree expects.
							DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(selData);
							if (selData != null)
								selData.buildNodes((SlpFieldContainer) field, cNode);
							dmtn.add(cNode);
						}
					}
					else
					{
						dmtn = new DefaultMutableTreeNode(new DataNode(field, element));
						SlpContainer container = (SlpContainer) element;
						// The check above guarantees exactly one container for a single field
						// here.
						SlpData selData = container.getContainers().get(0);
						selData.buildNodes((SlpFieldContainer) field, dmtn);
					}
				}
				else
					dmtn = new DefaultMutableTreeNode(new DataNode(field, element));

				node.add(dmtn);
			}
		}
	}
	
	private SlpElement findElement(String fieldName)
	{
		// Exact, case-sensitive name match; the first entry wins if a name repeats.
		for (Iterator iter = getEntries().iterator() ; iter.hasNext() ; )
		{
			SlpEntry sEntry = (SlpEntry) iter.next();
			if (sEntry.getName().equals(fieldName))
				return sEntry.getValue();
		}
		return null;
	}
	
	/**
	 * Convert this data to a RunData, following the fields of the given container.
	 */
	public final RunData toRunData(SlpFieldContainer fieldContainer)
	{
		RunData runData = new RunData();
		// Only fields of the container are converted; entries with no matching field are dropped.
		for (SlpField field : fieldContainer.getFields())
		{
			String name = field.getName();
			boolean isList = field.isList();
			SlpElement sElem = findElement(name);
			if (sElem != null)
			{
				RunElement elem = null;
				
				if (field.getType() == FieldType.CONTAINER)
				{
					List<SlpData> sDataList = ((SlpContainer) sElem).getContainers();
					if (isList)
					{
						elem = new RunDataList();
						for (SlpData sData : sDataList)
						{
							// Null nested entries stay null so list positions are kept.
							RunData rData = sData == null ? null : 
								sData.toRunData((SlpFieldContainer) field);
							((RunDataList) elem).addContainer(rData);
						}
					}
					else
					{
						// An empty single container yields no element, so the name is left out.
						if (sDataList.size() > 0)
						{
							elem = new RunData();
							((RunData) elem).setElements(sDataList.get(0).toRunData(
									(SlpFieldContainer) field).getElements());
						}
					}
				}
				else
					elem = sElem.toRunDataElement(isList);
				
				// Also skipped when toRunDataElement gives null, as for a single field without
				// exactly one value.
				if (elem != null)
					runData.setElement(name, elem);
			}
		}

		return(runData);
	}

	/**
	 * User object of a tree node: a field and, if set in the data, its element.
	 */
	public static class DataNode
	{
		private SlpField field;
		/**
		 * Null element means the field is not set in the data.
		 */
		private SlpElement element;
	
		/**
		 * A node that represents a field that is not yet set in the data
		 */
		public DataNode(SlpField field)
		{
			this.field = field;
		}

		/**
		 * A node that represents a field that is set in the data.
		 */
		public DataNode(SlpField field, SlpElement element)
		{
			this.field = field;
			this.element = element;
		}

		public final SlpField getField()
		{
			return field;
		}

		public final SlpElement getElement()
		{
			return element;
		}
	
		public final void setElement(SlpElement element)
		{
			this.element = element;
		}
	
		public String toString()
		{
			// Shows only whether the element is set, not its values.
			return ("DataNode[fieldName:" + field.getName() + ",element:" +
					(element == null ? "null" : "not null") + "]");
		}
	}
}

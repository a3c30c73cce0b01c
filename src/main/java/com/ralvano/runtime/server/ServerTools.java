/*
 * Helpers for the server runtime: per-key lockout tracking backed by AttemptTracker, DOM child
 * lookup by local name, UTF-8 URL encoding, and navigation of a JTree whose root's children each
 * hold an SlpFieldContainer for one component and whose deeper nodes hold SlpField objects. A
 * field path is the slash-joined field names below a component node; fieldPathOf and
 * buildFieldPath produce one from a tree position, and findPath resolves one back to a TreePath.
 * The selection helpers leave out entry-prompt nodes, and canAdjust and isEditableField decide
 * whether a field may be changed.
 */
package com.ralvano.runtime.server;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.support.SlurpUtils;

import java.awt.Component;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerTools
{
	/**
	 * One tracker per key string, created on first use; this class never removes entries.
	 */
	private Map<String, AttemptTracker> attemptsByKey = new HashMap<String, AttemptTracker>();
	
	
	final public void recordAttempt(String str)
		{attemptsFor(str).recordRequest();}
	
	
	final public void clearAttempts(String str)
		{attemptsFor(str).clearLock();}
	
	
	final public boolean isLockedOut(String str)
		{return attemptsFor(str).isLocked();}
		
		
	/**
	 * The get-or-create runs under the map's lock so concurrent callers with the same key share
	 * one tracker; the tracker's own methods then synchronize on the tracker.
	 */
	private AttemptTracker attemptsFor(String str)
	{
		AttemptTracker entry;
		synchronized (attemptsByKey)
		{
			entry = attemptsByKey.get(str);
			if (entry == null)
			{
				attemptsByKey.put(str, entry = new AttemptTracker());
			}
		}
		
		return entry;
	}
	
	
	public static Element findChildElement(Element parent, String name)
	{
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			// Compares the name after any prefix, so "ns:item" matches "item"; only direct
			// children are searched and the first match in document order wins.
			if (stripPrefix(n.getNodeName()).equals(name) && 
				n.getNodeType() == Node.ELEMENT_NODE)
			{
				return (Element) n;
			}
		}
		
		return null;
	}

	
	public static Element firstElementChild(Element parent)
	{
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			// Text, comment and other non-element children are skipped.
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		}
		
		return null;
	}
	
	
	public static String stripPrefix(String name)
	{
		// Cuts at the first colon only: "a:b:c" becomes "b:c", and a name without a colon comes
		// back unchanged.
		int posn = name.indexOf(':');
		if (posn >= 0)
			return name.substring(posn + 1);
			
		return name;
	}
	
	
	public static String urlEncode(String str) throws IOException
	{
		// URLEncoder applies form encoding, so a space becomes '+'.
		try
			{return URLEncoder.encode(str, "utf-8");}
		catch (UnsupportedEncodingException e)
			{throw new IOException(e.getMessage(), e);}
	}
	
	
	/**
	 * Same encoding as urlEncode, but an encoding failure gives an empty string instead of an
	 * exception.
	 */
	public static String urlEncodeQuietly(String str)
	{
		try
			{return URLEncoder.encode(str, "utf-8");}
		catch (UnsupportedEncodingException e)
			{return "";}
	}
	
	
	public static String urlDecode(String str) throws IOException
	{
		try
			{return URLDecoder.decode(str, "utf-8");}
		catch (UnsupportedEncodingException e)
			{throw new IOException(e.getMessage(), e);}
	}

	
	public static SlpField fieldOf(TreePath path)
	{
		// Expects the path to end at a field node whose user object is an SlpField.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.
			getLastPathComponent();
		SlpField field = (SlpField) node.getUserObject();
		return field;
	}

	
	public static String fieldPathOf(TreePath path)
	{
		Object[] nodes = path.getPath();
		StringBuilder str = new StringBuilder();
		// Starts at index 2 to skip the root and the component node: for [root, component, a, b]
		// the result is "a/b", and a top-level path gives "".
		for (int i = 2; i < nodes.length; i++)
		{
			if (str.length() > 0)
				str.append('/');
				
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[i];
			SlpField field = (SlpField) node.getUserObject();
			str.append(field.getName());
		}

		return str.toString();
	}
	
	
	public static String buildFieldPath(DefaultMutableTreeNode node)
	{
		Stack<String> pcs = new Stack<String>();
		// Climbs to the root collecting names leaf-first so the stack pops them root-first. Nodes
		// without an SlpField or with a null name add nothing, and if none contribute the result
		// is null.
		for (;;)
		{
			Object o = node.getUserObject();
			if (o instanceof SlpField)
			{
				String str = ((SlpField) o).getName();
				if (str != null)
					pcs.push(str);
			}
			
			node = (DefaultMutableTreeNode) node.getParent();
			if (node == null)
				break;
		}
		
		if (pcs.size() == 0)
			return null;

		StringBuilder str = new StringBuilder();
		while (!pcs.isEmpty())
		{
			if (str.length() > 0)
				str.append('/');

			str.append(pcs.pop());
		}

		return str.toString();
	}

	
	public static TreePath findPath(JTree tree, String fieldPath, 
		SlpComponent component, boolean includeHiddenSubtrees)
	{
		// An empty path resolves to null; otherwise the search starts below the component's own
		// node.
		if (fieldPath.length() == 0)
			return null;
		
		DefaultMutableTreeNode rnode = findComponentNode(tree, component);
		return findPathBelow(tree, rnode, fieldPath, includeHiddenSubtrees);
	}
	
	
	public static DefaultMutableTreeNode findComponentNode(JTree tree, 
		SlpComponent component)
	{
		DefaultMutableTreeNode rnode = (DefaultMutableTreeNode)
			tree.getModel().getRoot();
			
		// Component nodes are the root's direct children, matched by identity against
		// getComponent().
		for (int i = 0; i < rnode.getChildCount(); i++)
		{
			DefaultMutableTreeNode cnode = (DefaultMutableTreeNode)
				rnode.getChildAt(i);
			SlpFieldContainer cont = (SlpFieldContainer) 
				cnode.getUserObject();
			if (cont.getComponent() == component)
				return cnode;
		}	

		// Reached only when no root child belongs to the component.
		SlurpUtils.fatal("Missing component node", new Throwable[0]);
		return null;
	}
	

	public static boolean isTopLevel(TreePath path)
	{
		// A length of 2 is the root plus a component node.
		if (path.getPath().length == 2)
			return true;
			
		return false;
	}
	

	private static TreePath findPathBelow(JTree tree, DefaultMutableTreeNode node, 
		String fieldPath, boolean includeHiddenSubtrees)
	{
		// Each pass consumes one name: for "a/b/c" it looks for child "a" and keeps "b/c" for the
		// next level. The result is null when a name has no matching child or a leaf is reached
		// before the path is used up.
		while (!node.isLeaf())
		{
			String cname, rfp;
			int posn = fieldPath.indexOf('/');
			if (posn >= 0)
			{
				cname = fieldPath.substring(0, posn);
				rfp = fieldPath.substring(posn + 1);
			}
			else
			{
				cname = fieldPath;
				rfp = null;
			}
			
			DefaultMutableTreeNode childNode = null;
			for (int i = 0; i < node.getChildCount(); i++)
			{
				DefaultMutableTreeNode cnode = (DefaultMutableTreeNode)
					node.getChildAt(i);
				SlpField cfield = (SlpField) cnode.getUserObject();
				if (cfield.getName().equals(cname))
				{
					childNode = cnode;
					break;
				}
			}
			
			if (childNode == null)
				break;
				
			if (rfp == null)
				return new TreePath(childNode.getPath());
				
			// A collapsed subtree ends the search unless hidden subtrees
			// are included.
			TreePath childPath = new TreePath(childNode.getPath());
			if (includeHiddenSubtrees || !tree.isCollapsed(childPath))
			{
				fieldPath = rfp;
				node = childNode;
			}
			else
			{
				// Gives the collapsed node's own path, the deepest node matched so far, rather
				// than the full target.
				return childPath;
			}
		}
		
		return null;
	}
	

	public static DefaultMutableTreeNode findChildByName(DefaultMutableTreeNode 
		pnode, String name, boolean ignoreCase)
	{
		for (int i = 0; i < pnode.getChildCount(); i++)
		{
			DefaultMutableTreeNode cnode = (DefaultMutableTreeNode)
				pnode.getChildAt(i);
			SlpField cfield = (SlpField) cnode.getUserObject();
			// Returns the first child in child order whose field name matches.
			if (ignoreCase)
			{
				if (cfield.getName().equalsIgnoreCase(name))
					return cnode;
			}
			else
				if (cfield.getName().equals(name))
					return cnode;
		}
		
		return null;
	}
	
	
	public static boolean isUnderAny(TreePath path, List<TreePath> upperPaths)
	{
		for (TreePath upath: upperPaths)
		{
			// isDescendant is also true when the two paths are equal, so a path counts as under
			// itself.
			if (upath.isDescendant(path))
				return true;
		}
		
		return false;
	}
	

	public static void refreshTree(JTree tree, Component repaintComp)
	{
		DefaultMutableTreeNode rnode = (DefaultMutableTreeNode)
			tree.getModel().getRoot();
		// A hidden root is left untouched; every other non-leaf node is expanded.
		applyExpansion(tree, rnode, !tree.isRootVisible(), true);
		if (repaintComp != null)
			repaintComp.repaint();
	}

		
	public static void applyExpansion(JTree tree, DefaultMutableTreeNode node, 
		boolean unprocessedRoot, boolean expanded)
	{
		// Children are handled before their parent, and only non-leaf children recurse, so leaves
		// never reach expandPath or collapsePath.
		for (int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode cnode = 
				(DefaultMutableTreeNode) node.getChildAt(i);
			if (!cnode.isLeaf())
				applyExpansion(tree, cnode, false, expanded);
		}
		
		if (!unprocessedRoot)
		{
			if (expanded)
				tree.expandPath(new TreePath(node.getPath()));
			else
				tree.collapsePath(new TreePath(node.getPath()));
		}
	}
	
	
	public static TreePath nearestVisiblePath(JTree tree, TreePath path)
	{
		// getPathBounds is null for a path not currently shown, such as one inside a collapsed
		// parent, so this climbs until it reaches a displayed ancestor.
		while (tree.getPathBounds(path) == null)
			path = path.getParentPath();
		
		return path;
	}
	
	
	public static boolean canAdjust(DefaultMutableTreeNode node, SlpField field)
	{
		SlpFieldContainer c = (SlpFieldContainer) node.getUserObject();
		if (c.isReadOnly())
		{
			// && binds before ||, so a read-only container allows the field when it adjusts all
			// fields, or when it adjusts data fields and this is a data field.
			if (c.isAdjustAllFields() || 
				c.isAdjustDataFields() && field.isDataField())
			{
				;
			}
			else
			if (c.getAdjustFieldType() != null)
			{
				if (c.getAdjustFieldType() != field.getType())
					return false;
			}
			else
				return false;
		}
		else
		{
			// A writable container accepts any field unless its data-fields-only or field-type
			// restriction excludes it.
			if (c.isAdjustDataFields() && !field.isDataField())
				return false;
			
			if (c.getAdjustFieldType() != null)
			{
				if (c.getAdjustFieldType() != field.getType())
					return false;
			}
		}
		
		return true;
	}
	
	
	public static boolean isEditableField(SlpField field)
	{
		if (field.isDataEntryPrompt() || field.isEntryPrompt())
			return false;
		
		if (field.isReadOnly())
			return false;
		
		return true;
	}
	
	
	public static boolean hasPromptChild(DefaultMutableTreeNode node)
	{
		// Only the last child is checked, so a prompt placed anywhere else is not detected.
		int cnt = node.getChildCount();
		if (cnt == 0)
			return false;
			
		DefaultMutableTreeNode cnode = (DefaultMutableTreeNode)
			node.getChildAt(cnt - 1);
		SlpField cfield = (SlpField) cnode.getUserObject();
		if (cfield.isEntryPrompt() || cfield.isDataEntryPrompt())
			return true;
			
		return false;
	}
	
	
	public static DefaultMutableTreeNode getLastSelectedNode(JTree tree)
	{
		// Top-level nodes count here, and "last" follows the order getSelectionPaths returns.
		DefaultMutableTreeNode[] nodes = getSelectedNodes(tree, true);
		if (nodes.length != 0)
			return nodes[nodes.length - 1];
		
		return null;
	}
	
	
	public static DefaultMutableTreeNode getSingleSelectedNode(JTree tree)
	{
		DefaultMutableTreeNode[] nodes = getSelectedNodes(tree, true);
		// Null when nothing, or more than one non-prompt node, is selected.
		if (nodes.length == 1)
			return nodes[0];
		
		return null;
	}
	
	
	public static TreePath[] getNonPromptChildPaths(DefaultMutableTreeNode node)
	{
		int cnt = node.getChildCount();
		List<TreePath> list = new ArrayList<TreePath>();
		for (int i = 0; i < cnt; i++)
		{
			DefaultMutableTreeNode cnode = (DefaultMutableTreeNode) 
				node.getChildAt(i);
			SlpField cfield = (SlpField) cnode.getUserObject();
			// Prompt children are left out, and the rest keep their child order.
			if (cfield.isEntryPrompt() || cfield.isDataEntryPrompt())
				continue;
				
			list.add(new TreePath(cnode.getPath()));
		}
		
		return list.toArray(new TreePath[0]);
	}

	
	public static DefaultMutableTreeNode[] 
		getSelectedNodes(JTree tree, boolean includeTopLevel)
	{
		List<DefaultMutableTreeNode> nodes = 
			new ArrayList<DefaultMutableTreeNode>();
		// JTree gives null, not an empty array, when nothing is selected.
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null)
		{
			for (TreePath path: paths)
			{
				if (includeTopLevel || !isTopLevel(path))
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
						path.getLastPathComponent();
					SlpField field = (SlpField) node.getUserObject();
					// Selected prompt nodes are dropped, so the result can be shorter than the
					// selection.
					if (field.isEntryPrompt() || field.isDataEntryPrompt())
						continue;
					
					nodes.add(node);
				}
			}
		}
		
		return nodes.toArray(new DefaultMutableTreeNode[0]);
	}	
	
	
	public static TreePath[] 
		getSelectedPaths(JTree tree, boolean onlyFields, boolean includeRO)
	{
		List<TreePath> result = new ArrayList<TreePath>();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null)
		{
			for (TreePath path: paths)
			{
				// Component nodes are skipped in every case, and read-only fields are kept only
				// when includeRO is true.
				if (isTopLevel(path))
					continue;

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) 
					path.getLastPathComponent();
				SlpField field = (SlpField) node.getUserObject();
				if (!includeRO && field.isReadOnly())
					continue;
				
				if (field.isEntryPrompt() || field.isDataEntryPrompt())
					continue;

				result.add(path);				
			}
		}
		
		return result.toArray(new TreePath[0]);
	}
}

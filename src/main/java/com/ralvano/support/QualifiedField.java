/*
 * Holds a column's table name, field name, type and nullability, with equality and hashing based
 * only on table and field names. buildTree groups a flat field list into a drag-enabled JTree
 * drawn by FieldTreeCellRenderer, and findField looks a field up by bare or table-qualified name.
 */
package com.ralvano.support;

import com.ralvano.schemagen.interFace.FieldType;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

// Fully qualified column type spec
public class QualifiedField
{
	private String tableName, fieldName;
	private FieldType fieldType;

	private boolean nullable;

	/**
	 * The size argument is accepted but not stored.
	 */
	public QualifiedField (String tableName, String fieldName, int size, FieldType fieldType, boolean nullable)
	{
		this.tableName = tableName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.nullable = nullable;
	}

	public final String getTableName ()
	{
		return tableName;
	}

	public final String getFieldName ()
	{
		return fieldName;
	}

	public final FieldType getFieldType ()
	{
		return fieldType;
	}

	public final boolean isNullable ()
	{
		return nullable;
	}

	@Override
	public boolean equals (Object o)
	{
		// Fields with the same table and field names are equal even when their type or nullability
		// differs; hashCode below uses the same two names.
		QualifiedField other = (QualifiedField) o;
		return tableName.equals (other.tableName) && fieldName.equals (other.fieldName);
	}

	@Override
	public int hashCode ()
	{
		return tableName.hashCode () + fieldName.hashCode ();
	}

	@Override
	public String toString ()
	{
		return tableName + "." + fieldName;
	}

	/**
	 * Construct a JTree from the specified flat list of fields, grouping
	 * consecutive fields of the same table under one table node.
	 */
	public static JTree buildTree (List <QualifiedField> fields)
	{
		// The root is hidden, so its null user object never shows.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode (null);
		DefaultMutableTreeNode currentParent = null;
		String currentTableName = "";
		for (QualifiedField qualifiedField : fields)
		{
			String tableName = qualifiedField.getTableName ();
			// Only consecutive runs are grouped: tables ordered A, A, B, A give three table nodes,
			// A, B and A.
			if (currentParent == null || !tableName.equals (currentTableName))
			{
				currentParent = new DefaultMutableTreeNode (tableName);
				root.add (currentParent);
				currentTableName = tableName;
			}
			currentParent.add (new DefaultMutableTreeNode (qualifiedField));
		}
		JTree tree = new JTree (root);
		tree.setRootVisible (false);
		tree.setShowsRootHandles (true);
		tree.setCellRenderer (new FieldTreeCellRenderer ());
		tree.setDragEnabled (true);
		return tree;
	}

	/**
	 * Returns the first field whose bare name or "table.field" equals s, or null. A bare name can
	 * match a field of any table, and the earlier field in the list wins.
	 */
	public static QualifiedField findField (List <QualifiedField> fields, String s)
	{
		for (QualifiedField field : fields)
		{
			if (field.fieldName.equals (s))
				return field;
			String composite = field.tableName + "." + field.fieldName;
			if (composite.equals (s))
				return field;
		}
		return null;
	}
}

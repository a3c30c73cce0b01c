/*
 * Pairs a list nesting depth with the context path of the innermost enclosing list.
 * DataFlowValidator assigns one per field and flow, and ContextPath extends this class to link to
 * its parent.
 */
package com.ralvano.a.l.context;

public class ListContext
	{
	private int nestingDepth;
	private ContextPath contextPath;
	public ListContext(int nestingDepth, ContextPath contextPath)
		{
		this.nestingDepth = nestingDepth;
		this.contextPath = contextPath;
		}
	public final int getNestingDepth() { return nestingDepth; }
	public final ContextPath getContextPath() { return contextPath; }
	@Override public String toString()
      {
      StringBuilder sb = new StringBuilder();
      sb.append("nestingDepth=" + nestingDepth);
      sb.append(", CCLC=");
      sb.append(contextPath == null ? "null" : contextPath.toString());
      return sb.toString();
      }	
	}

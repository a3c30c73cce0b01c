/*
 * Context of a list container: its field path, its nesting depth, and a lazily created list of
 * peer paths inserted from mapped sources. The inherited context path is the parent, so
 * ContextPath objects form a chain from a list up to a top-level one whose parent is null. insert
 * and isCompatibleWith walk that chain one level at a time, comparing paths by "/"-separated
 * prefixes.
 */
package com.ralvano.a.l.context;

import java.util.ArrayList;
import java.util.List;

public final class ContextPath extends ListContext
	{
   // list container context identified by its field path, with the peer paths mapped into it
	private String path;
	private List<ContextPath> children; // peer context paths
	private String describePeers()
		{
		// With no peers yet this reports none without creating the list.
		if (children == null)
			return new StringBuilder()
				.append("no peer ctx paths")
				.toString();
		StringBuilder sb = new StringBuilder();
		for (ContextPath cp : children)
			sb.append((sb.length() == 0 ? "" : ":") + "'" + cp.path + "'");
		return new StringBuilder()
			.append("peer ctx paths=").append(sb.toString())
			.toString(); 
		}
	@Override public final String toString()
		{
		return new StringBuilder()
			.append("contextPath=").append(path)
			.append(", nestingDepth=").append(getNestingDepth())
			.append(", peer paths=").append(describePeers())
			.toString();
		}
	public ContextPath(int nestingDepth, ContextPath parentContext, String path)
		{
		super(nestingDepth, parentContext);
		this.path = path;
		}
	public final String getPath() { return path; }
	public final List<ContextPath> getChildren()
		{
		if (children == null)
			children = new ArrayList<ContextPath>();
		return children;
		}
	/**
	 * True when this path is empty, equal to h's path, or an ancestor of it: "a" covers "a/b" but
	 * not "ab".
	 */
	public final boolean covers(ContextPath h)
		{
      return
			this.path.length() == 0 ||
         this.path.equals(h.path) ||
         h.path.startsWith(this.path + "/");
		}
	/**
	 * Records h at this level and at each ancestor level. At each level, an empty or coarser h is
	 * dropped, an h deeper than a peer replaces that peer, and an unrelated h is appended. For
	 * example, peers ["a"] become ["a/b"] after inserting "a/b", then ["a/b", "c"] after inserting
	 * "c". Once h has no parent, h itself is reused for the remaining levels.
	 */
	public final void insert(ContextPath h)
		{
		ContextPath that = this;
		while (h != null)
			{
			List<ContextPath> thoseSons = that.getChildren();
			if (thoseSons.size() == 0)
				thoseSons.add(h);
			else		
				{
				String hpath = h.path;
				boolean addH = true;
				for (int i = 0; i < thoseSons.size(); i++)
					{
					ContextPath child = thoseSons.get(i);
					String tpath = child.path;
					if (
						hpath.length() == 0 ||
						hpath.equals(tpath) ||
						tpath.startsWith(hpath + "/")
						)
						{ addH = false; break; }
					if (
						tpath.length() == 0 ||
						hpath.startsWith(tpath + "/")
						)
						{ thoseSons.set(i, h); addH = false; break; }
					}
				if (addH) thoseSons.add(h);
				}
			ContextPath nextTHat = that.getContextPath();
			ContextPath nextH = h.getContextPath();
			if (nextTHat == null) break;
			that = nextTHat;
			h = (nextH == null ? h : nextH);
			}
		}
	/**
	 * Checks h against the first peer at this level and then, recursively, against each ancestor;
	 * it fails only when both paths are non-empty and neither is the other or its ancestor.
	 */
	public final boolean isCompatibleWith(ContextPath h)
		{
		if (h == null) return true;
		List<ContextPath> thoseSons = this.getChildren();
		String hpath = h.path;
		if (
			hpath.length() > 0 &&
			thoseSons.size() != 0
			)
			for (ContextPath child : thoseSons) // only the first peer is checked
				{
				String mpath = child.path;
				if (
					hpath.length() > 0 &&
					!mpath.equals(hpath) &&
					!mpath.startsWith(hpath + "/") &&
					mpath.length() > 0 &&
					!hpath.startsWith(mpath + "/")
					)
					return false;
				break;
				}
		ContextPath nextTHat = this.getContextPath();
		ContextPath nextH = h.getContextPath();
		return nextTHat == null ? true : nextTHat.isCompatibleWith(nextH == null ? h : nextH);
		}
	}

package com.ralvano.flow.editor;

import java.awt.geom.Line2D;

import javax.swing.JLabel;
import javax.swing.tree.TreePath;

/**
 * The transient view state of one function parameter in the mapping editor: the tree path it is
 * linked to, its label on the function node, the line last drawn and whether the link is invalid.
 */
public final class LinkState {
	private TreePath path;
	private ParamLabel source;
	private Line2D line;
	private boolean invalid;

	public LinkState() {
	}

	/**
	 * @param path Linked tree path, or null when unlinked
	 */
	public LinkState(final TreePath path) {
		this.path = path;
	}

	public TreePath getPath() {
		return path;
	}

	public void setPath(final TreePath path) {
		this.path = path;
	}

	public ParamLabel getSource() {
		return source;
	}

	void setSource(final ParamLabel source) {
		this.source = source;
	}

	/**
	 * @return The same label as getSource
	 */
	public JLabel getLabel() {
		return source;
	}

	public Line2D getLine() {
		return line;
	}

	public void setLine(final Line2D line) {
		this.line = line;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(final boolean invalid) {
		this.invalid = invalid;
	}
}

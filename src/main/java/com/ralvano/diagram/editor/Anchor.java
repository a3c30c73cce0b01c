package com.ralvano.diagram.editor;

/**
 * An anchor of a component for flow routing. Each anchor is a source,
 * a target or none; the index is only set for a source.
 */
public final class Anchor {

	private AnchorKind kind;
	/**
	 * Zero-based anchor index within component
	 */
	private int index = 0;

	/**
	 * Private, so anchors come only from the factories. Each call returns a new instance.
	 */
	private Anchor(AnchorKind kind) {
		this.kind = kind;
	}

	public static Anchor ofNone() {
		return new Anchor(AnchorKind.NONE);
	}

	public static Anchor ofTarget() {
		return new Anchor(AnchorKind.TARGET);
	}

	/**
	 * The index is stored unchecked, so negative values are accepted.
	 */
	public static Anchor ofSource(int index) {
		Anchor shp = new Anchor(AnchorKind.SOURCE);
		shp.index = index;
		return shp;
	}

	public final boolean isTarget() {
		return kind == AnchorKind.TARGET;
	}

	public final boolean isSource() {
		return kind == AnchorKind.SOURCE;		
	}

	public final int getIndex() {
		return index;
	}
}

package com.ralvano.schemagen.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for UiBounds complex type.
 * Grid position and size of a box on a canvas. A width or height of 0 means the preferred size.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UiBounds")
public class UiBounds
	implements Serializable
{

	private static final long serialVersionUID = 1L;
	@XmlAttribute(required = true)
	protected int x;
	@XmlAttribute(required = true)
	protected int y;
	@XmlAttribute(required = true)
	protected int width;
	@XmlAttribute(required = true)
	protected int height;

	/**
	 * Gets the value of the x property.
	 */
	public int getX() {
		return x;
	}

	/**
	 * Sets the value of the x property.
	 */
	public void setX(final int value) {
		this.x = value;
	}

	/**
	 * Gets the value of the y property.
	 */
	public int getY() {
		return y;
	}

	/**
	 * Sets the value of the y property.
	 */
	public void setY(final int value) {
		this.y = value;
	}

	/**
	 * Gets the value of the width property.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Sets the value of the width property.
	 */
	public void setWidth(final int value) {
		this.width = value;
	}

	/**
	 * Gets the value of the height property.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Sets the value of the height property.
	 */
	public void setHeight(final int value) {
		this.height = value;
	}

}

package com.ralvano.editor.field;

import com.ralvano.schema.interFace.SlpField;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * Carries a list of fields for drag and drop.
 * 
 */
public final class FieldListTransferable implements Transferable
{
	
	//the fields being carried when fields are transferred
	private List<SlpField> fields;
	
	//set up flavor for use when dragging and dropping
	public static DataFlavor fieldFlavor;
	
	static
	{
		try
		{
			// A JVM-local object reference flavor, so the list passes by reference within the same
			// JVM rather than being serialized.
			fieldFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=java.util.ArrayList");
		}
		catch (ClassNotFoundException cnfe) {}
	}
	
	/**
	 * Constructs the transferable item.
	 */
	
	public FieldListTransferable(List<SlpField> fields)
	{
		this.fields = fields;
	}
	
	/**
	 * Gets the transfer data.
	 */
	
	@Override
	public final Object getTransferData(DataFlavor whichFlavor) 
	throws UnsupportedFlavorException, IOException
	{
		// Returns the stored list itself, so the receiver works on the sender's list.
		return fields;
	}
	
	/**
	 * Gets the transfer data flavors supported
	 */
	
	@Override
	public final DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = fieldFlavor;
		return flavors;
	}
	
	/**
	 * Determines if this item can be transferred using the flavor specified
	 */
	
	@Override
	public final boolean isDataFlavorSupported(DataFlavor whichFlavor)
	{
		// fieldFlavor is the only flavor accepted.
		if (fieldFlavor.equals(whichFlavor)) return true;
		return false;
	}
	
} //end fieldListTransferable

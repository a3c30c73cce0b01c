/*
 * Opens the input-to-output mapping editor for a service, or brings an existing pending window on
 * the current view to the front. With no service given at construction it uses the selected
 * service.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.designer.editor.EditorContext;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.flow.editor.MappingEditor;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;

public final class ShowServiceAction extends AbstractAction 
{
	private SlpService service = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param service SlpService
	 */
	public ShowServiceAction(String label, SlpService service) 
	{
		super(label);
		this.service = service;
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		SlpService selectedService = null;
		if (service != null)
		{
			selectedService = service;
			Slurp.instance.showService(selectedService, true);
		}
		else
		{
			selectedService = Slurp.instance.getSelectedService();
		}
		// The context spans the service's input and output operations. It is set as pending on the
		// current view before the view is asked for its pending window.
		EditorContext context = EditorContext.ofFromToMapping(selectedService.findInputOperation(), selectedService.findOutputOperation());
		Slurp.instance.getCurrentView().setPendingEditor(context);
		ContentFrame contentFrame = Slurp.instance.getCurrentView().getPendingWindow();
		// When a pending window exists, it is de-iconified and selected, and the method returns
		// without building a new editor.
		if (contentFrame != null)
		{
			try 
			{
				contentFrame.setIcon(false);
				contentFrame.setSelected(true);
			}
			catch (PropertyVetoException pvx) {}
			return;
		}
		new MappingEditor(selectedService,null,context,true);
	}
	
}

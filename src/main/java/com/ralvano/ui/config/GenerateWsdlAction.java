/*
 * Builds a WSDL document for the services whose rows are selected and offers it for saving under
 * the default file name slurp.wsdl.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.WsdlBuilder;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

final class GenerateWsdlAction extends DialogCloseButton
{
	private EndpointPanel endpointPanel;
	
	GenerateWsdlAction(EndpointPanel endpointPanel, JDialog configDialog, String label, String resourcePath)
	{
		super(configDialog, label, null);
		this.endpointPanel = endpointPanel;
	}
	
	@Override
	public final boolean shouldClose()
	{
		List<SlpService> services = new ArrayList<SlpService>();
		
		// get the selected services
		TableModel dataModel = endpointPanel.serverDialog.endpointTable.getModel();
		// Selected rows are read at model column 0, where the hidden service id lives, and each id
		// is looked up in the dialog's config copy.
		for (int idx : endpointPanel.serverDialog.endpointTable.getSelectedRows())
		{
			Long id = (Long)dataModel.getValueAt(idx, 0);
			services.add(endpointPanel.serverDialog.config.findServiceById(id));
		}
		
		StringWriter writer = new StringWriter();
		writer.write(new WsdlBuilder().buildWsdl(services));
		
		// The return value is whatever the save call reports, so the outcome of the save decides
		// this button's result.
		return SlurpUtils.saveTextWithDialog(writer.toString(), "slurp.wsdl");
	}
}

/*
 * Shows the About dialog. It builds a Java version description, adds a note on whether virtual
 * threads are supported, and passes it as the javaDesc variable into the HTML page that HtmlDialog
 * renders. Links on that page go to HyperlinkHandler.
 */
package com.ralvano;

import com.ralvano.runtime.service.ExecutorFactory;
import com.ralvano.support.HtmlDialog;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;

final class AboutAction extends AbstractAction
{	
	/**
	 * Constructor
	 */
	public AboutAction() 
	{
		super("About");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		String javaDesc = "Java " + ExecutorFactory.getJavaVersion();
		if (ExecutorFactory.isVirtualThreadsSupported())
			javaDesc += " (virtual threading enabled)";
		else
			javaDesc += " (better to run on Java 21+ for virtual thread support)";
		HashMap<String,String> vars = new HashMap<String,String>();
		vars.put("javaDesc",javaDesc);
		new HtmlDialog("About","/com/ralvano/About.html",new HyperlinkHandler(this),vars).show();
	}
}

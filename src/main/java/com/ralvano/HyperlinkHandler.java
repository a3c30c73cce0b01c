/*
 * Handles activated links in the About page. A link whose URL contains download opens the bundled
 * EULA PDF, and any other link opens in the desktop browser. If no desktop is available or opening
 * fails, a short message is shown instead.
 */
package com.ralvano;

import com.ralvano.support.SlurpUtils;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener
{
	/**
	 * Constructor
	 * @param about AboutAction
	 */
	HyperlinkHandler(AboutAction about) {}
	
	/**
	 * onEvent - Hyperlink clicked
	 * @param evt HyperlinkEvent
	 */
	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt)
	{
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			if (Desktop.isDesktopSupported())
			{
				try
				{
					// Any URL whose text contains download, anywhere in it, takes the PDF branch
					// instead of the browser branch.
					if (evt.getURL().toString().contains("download"))
					{
						SlurpUtils.openPdf("/com/ralvano/EULA.pdf");
					}
					else
					{
						Desktop.getDesktop().browse(evt.getURL().toURI());
					}
				}
				catch (Exception x)
				{
					SlurpUtils.showWrappedMessage("Sorry, unable to render PDF");
				}
			}
			else
			{
				SlurpUtils.showWrappedMessage("Sorry, no browser to render PDF");
			}
		}
	}
}

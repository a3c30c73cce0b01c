package com.ralvano.app.schemadialog;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.ralvano.support.SlurpUtils;

final class HyperlinkOpener2 implements HyperlinkListener {

	private CalculatorPanel owner;
	
	private HyperlinkOpener2(CalculatorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt) {
		// Only ACTIVATED events count, and nothing happens where Desktop is unsupported. Any
		// exception is swallowed, so a failed insert or help run is silent.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (Desktop.isDesktopSupported()) {
				try {
					SlurpUtils.insertText(this.owner.expressionArea,evt.getDescription());
					this.owner.helpButton.shouldRun();
				} catch (Exception ex) {
					// Ignored.
				}
			}
		}
	}

}

package com.ralvano.app.schemadialog;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.ralvano.support.SlurpUtils;

final class CalculatorHyperlinkOpener implements HyperlinkListener {

	private CalculatorPanel owner;
	
	private CalculatorHyperlinkOpener(CalculatorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt) {
		// Only ACTIVATED events count. Any exception is swallowed, so a failed insert or help
		// close is silent.
		if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				SlurpUtils.insertText(this.owner.expressionArea,evt.getDescription());
				this.owner.helpButton.closeHelp();
			} catch (Exception ex) {
				// Ignored.
			}
		}
	}

	/**
	 * The byte argument is unused; it only gives the package a constructor, since the one-argument
	 * one is private.
	 */
	CalculatorHyperlinkOpener(CalculatorPanel owner, byte ignored) {
		this(owner);
	}

}

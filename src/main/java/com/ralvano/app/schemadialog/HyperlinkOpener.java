/*
 * Hyperlink listener for the text generation dialog: clicking a link inserts the link's
 * description text into the dialog's format area and then closes the help view.
 */
package com.ralvano.app.schemadialog;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.ralvano.support.SlurpUtils;

/**
 * Hyperlink opener - inserts operand reference clicked, into the format given
 */
final class HyperlinkOpener implements HyperlinkListener
{
    private TextGenerationDialog owner;
    
    private HyperlinkOpener(TextGenerationDialog owner) {
            
        this.owner = owner;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event) {
            
        HyperlinkEvent.EventType type = event.getEventType();
            
        // Only activation, which is a click, acts; hover enter and exit events are ignored.
        if (type == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                SlurpUtils.insertText(owner.formatArea, event.getDescription());
                owner.helpButton.closeHelp();
            }
            catch (Exception e) {}
        }
    }

    HyperlinkOpener(TextGenerationDialog owner, byte ignored) {
        this(owner);
    }
}

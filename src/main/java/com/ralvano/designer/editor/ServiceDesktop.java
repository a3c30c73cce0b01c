/*
 * A desktop pane that hosts one DesignCanvas for a service inside a single ContentFrame. The
 * package-visible editor field is read by DividerUpdater.
 */
package com.ralvano.designer.editor;

import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.schema.component.SlpService;

import javax.swing.JDesktopPane;

public final class ServiceDesktop extends JDesktopPane {
    //the service editor canvas is hosted in an internal frame

    DesignCanvas editor;

    public ServiceDesktop(SlpService service){
        this.editor = new DesignCanvas(service);

        ContentFrame f = new ContentFrame(this.editor);
        this.add(f);
}

    public final DesignCanvas getEditor(){
        return this.editor;
    }
}

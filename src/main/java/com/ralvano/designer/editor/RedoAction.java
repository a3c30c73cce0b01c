package com.ralvano.designer.editor;

import com.ralvano.support.SlurpUtils;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to redo design editing actions. Replaces the actual contents with the pending design state
 */
public final class RedoAction extends AbstractAction {
	
	private DesignCanvas editor;

    /**
     * Default constructor taking the design canvas as the owner
     * @param editor the canvas owning this action
     */
    public RedoAction(final DesignCanvas editor) {
        super("Redo Changes");
        this.editor = editor;
        //Disabled while a run is active
        this.setEnabled(!RunDialog.isRunActive());
    }
    
	/**
	 * Requires pendingService to be non-null, as set by UndoAction. The popup menu only offers
	 * Redo in that case.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
	    // Interface changes are measured against the pending service before anything is replaced.
	    boolean inputChanged;
	    boolean outputChanged;
	    SlpConfig config = editor.app.getConfig();
	    
        //Handle changes to input and/or output fields
        inputChanged = !SlpFieldContainer.containersMatch(editor.pendingService.findInputOperation().getInputContainer(), editor.service.findInputOperation().getInputContainer(), false);
        outputChanged = !SlpFieldContainer.containersMatch(editor.pendingService.findOutputOperation().getOutputContainer(), editor.service.findOutputOperation().getOutputContainer(), false);
        
        // Editors are disposed before the component list changes.
        editor.disposeEditors();
        //Keep a copy of the current service among the original services
        config.getOriginalServices().add(SlurpUtils.deepCopy(editor.service));
        
        //Replace the components with deep copies of the pending ones
        editor.service.getComponents().clear();
        for (SlpComponent component : editor.pendingService.getComponents()) {
            editor.service.getComponents().add(SlurpUtils.deepCopy(component));
        }
        
        // The config is reset and the service resolved only after the new components are in place.
        // The invoker containers and integrity checks below depend on that.
        config.reset();
        editor.service.resolveConfig(config);
        
        // true updates invokers' input containers and false their output containers. Dependent
        // services are checked only when an interface differs. Otherwise checkService alone runs.
        if (inputChanged) config.setInvokerContainer(editor.service.getId(), true, editor.service.findInputOperation().getInputContainer());
        if (outputChanged) config.setInvokerContainer(editor.service.getId(), false, editor.service.findOutputOperation().getOutputContainer());
        if (inputChanged || outputChanged) {
            config.checkIntegrity(Boolean.FALSE, config.getDependentServices(editor.service.getId(), Boolean.TRUE), false);
        } else {
            config.checkService();
        }
        
        //Done with all changes, so reset the pending service and update the workspace
        editor.pendingService = null;
        // The service is marked modified so the rebuilt tab header shows unsaved changes.
        editor.markInConfig(true);
        editor.rebuild();
        editor.app.getWorkspace().updateTabComponent(editor);
	}
}

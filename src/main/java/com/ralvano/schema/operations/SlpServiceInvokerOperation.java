/*
 * Represents a call from one service to another, identified by service id and looked up in the
 * global configuration each time it is needed. Labels show the target's name, or a missing marker
 * built from the remembered name when the id no longer resolves. At run time a nested service
 * runner shares the caller's user, request, response, database transactions, debugger and
 * counters. It runs the target with this operation's input and copies the result elements into the
 * output. Validation flags a target whose input or output shape no longer matches the stored
 * containers.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.designer.editor.ServiceSelectDialog;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.ServiceInvokerOperation;
import com.ralvano.support.Log;

public class SlpServiceInvokerOperation extends ServiceInvokerOperation {


    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.SERVICE_INVOKER;
    }


    @Override
    public String getTitle() {
        return "Call:" + getPanelTitle();
    }


    @Override
    public String getPanelTitle() {
        // Example: a target named Orders gives 'Orders'; with no target but a stored name X the
        // title is {missing:X}, and with neither it is {missing service}.
        SlpService invokedService = Slurp.getInstance().getConfig().findServiceById(getServiceId());
        if (invokedService != null)
            return "'" + invokedService.getName() + "'";
        else if (getServiceName() != null)
            return "{missing:" + getServiceName() + "}";
        else
            return "{missing service}";
    }


    @Override
    public SlpFieldContainer getInputContainer(){
        return getInput();
    }


    @Override
    public SlpFieldContainer getOutputContainer(){
        return getOutput();
    }


    @Override
    public void onDrop(DesignCanvas canvas) {
        new ServiceSelectDialog(this, canvas, true);
    }


    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        Slurp slurp = Slurp.getInstance();
        SlpService invoked = slurp.getConfig().findServiceById(getServiceId());
        // The target is opened only when it differs from the service already shown, so
        // double-clicking a call to the current service does nothing.
        if (invoked != null && invoked.getId() != slurp.getSelectedService().getId())
            slurp.showService(invoked, true);
    }


    @Override
    public int countConstantRefsByIdOrName(long comparedId, String comparedName) {
        return 0;
    }


    @Override
    public int execute(RunData input, RunData output) throws Exception {
        ComponentRunner componentRunner = getComponentRunner();
        ServiceRunner controller = componentRunner.getRunContext();
        RunDialog debugger = controller.getDebugger();
        // when debugging, stop if the run dialog is gone or aborting
        if (debugger != null) {
            RunDialog runDialog = RunDialog.getInstance();
            if (runDialog == null || runDialog.getState().isAborting())
               throw new InterruptedException();
        }
        SlpConfig config = Slurp.getInstance().getConfig();
        SlpService invoked = config.findServiceById(getServiceId());
        // A missing target fails the run, and the message adds the last known name when one is
        // stored.
        if (invoked == null) {
            String tx = "Service missing from your configuration";
            if (getServiceName() != null)
                tx = tx + ". Lately referred to as " + getServiceName();
            throw new Exception(tx);
        }
        // Force-run is passed on when the caller is forced or this component has been cancelled;
        // the for-each index comes from this component's runner.
        ServiceRunner ctrl2 = new ServiceRunner(config, controller.getUser(), invoked, debugger, controller.getRequest(),
                controller.getResponse(), controller.getDbTransactions(), controller.getXmlElement(),
                componentRunner.getForEachIndex(), controller.getActiveCount(), controller.getExecutedCount(),
                controller.isForceRun() || componentRunner.isCancelled(), getComponentRunner(), null);
        RunData result = ctrl2.runService(input);
        output.getElements().putAll(result.getElements());
        Log.flush();
        // After the nested run, an abort in the debugger stops the caller too; when single
        // stepping and the nested run has terminated, stepping resumes at this component.
        if (debugger != null) {
            if (debugger.getState().isAborting()) {
                throw new InterruptedException();
            } else if (debugger.getState() == DebugState.SingleStepping && ctrl2.isTerminated())
                debugger.getRunner().stepAt(componentRunner);
        }
        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService s) {
        if (isDisabled())
            return OperationStatus.Ok;
        Slurp slurp = Slurp.getInstance();
        SlpService invoked = slurp.getConfig().findServiceById(getServiceId());
        // An unresolved target is reported as Ok here, so the shape comparison and the shared
        // check are both skipped.
        if (invoked == null)
            return OperationStatus.Ok;
        if (!SlpFieldContainer.containersMatch(invoked.findInputOperation().getInputContainer(), getInput(), false)
            || !SlpFieldContainer.containersMatch(invoked.findOutputOperation().getOutputContainer(), getOutput(), false))
            return OperationStatus.ServiceChanged;
        return commonValidation(s);
    }

}

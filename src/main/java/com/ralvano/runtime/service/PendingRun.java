package com.ralvano.runtime.service;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.flow.SlpDataFlow;

/**
 * An incoming data flow waiting to be bound into the inputs of a component.
 */
public final class PendingRun {

    /**
     * Source of data. Target to bind is the next component.
     */
    SlpOperation operation;
    /**
     * The run data of the source operation.
     */
    RunData data;
    /**
     * Flow from the source operation to this component.
     */
    SlpDataFlow flow;

    /**
     * Constructor.
     *
     * @param operation Source operation
     * @param data Output by the source operation
     * @param flow The related flow
     */
    public PendingRun(SlpOperation operation, RunData data, SlpDataFlow flow) {

        // These fields are package-private and read directly by collectInputs and PendingRunOrder.
        // A null data value comes from a source whose output data was never created.
        this.operation = operation;
        this.data = data;
        this.flow = flow;
    }
}

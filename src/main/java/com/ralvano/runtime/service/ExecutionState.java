/*
 * Lifecycle states that a ComponentRunner passes through during one run.
 */
package com.ralvano.runtime.service;

public enum ExecutionState {
    
    AwaitingActivation,
    Stopped,
    Executing,
    Executed,
    NotExecuted,
    FailedOrInterrupted
    
}

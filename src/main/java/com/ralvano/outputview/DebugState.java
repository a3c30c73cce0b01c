package com.ralvano.outputview;

import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.operations.SlpOutputOperation;

/**
 * What the run dialog's run is doing. NotDebug is a plain run. The Aborting states are set just
 * before the runner is cancelled, and finishRun tells by them who aborted.
 */
public enum DebugState {
	NotDebug,
	SingleStepping,
	RunToBreakpoint,
	RunToHere,
	WithoutStopping,
	AbortingRun,
	AbortingRunDialog,
	AbortingDebug;
	
	/**
	 * The run-to-here target, shared by every run of the session. A run that pauses clears it.
	 */
	private static ServiceRunner targetRun;
	private static SlpComponent targetComponent;
	private static SlpOutputOperation targetOutput;
	
	
	public boolean isAborting() {
		return this == AbortingRun || this == AbortingRunDialog || this == AbortingDebug;
	}
	
	
	/**
	 * Whether the run must pause before executing the component. Run to here also stops at the
	 * output of the run it started from, so the run never ends without a stop.
	 */
	public boolean isWaitingAt(ServiceRunner run, SlpComponent component) {
		switch (this) {
			case SingleStepping:
				return true;
				
			case RunToBreakpoint:
				return component.isBreakpoint();
				
			case RunToHere:
				synchronized (DebugState.class) {
					return component == targetComponent
							|| (run == targetRun && component == targetOutput);
				}
				
			default:
				return false;
		}
	}
	
	
	public static void setDebugTargets(ServiceRunner startRun, SlpComponent component, SlpOutputOperation output) {
		synchronized (DebugState.class) {
			targetRun = startRun;
			targetComponent = component;
			targetOutput = output;
		}
	}
}

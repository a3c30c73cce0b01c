/*
 * Executes one component of a service run on its own thread. The runner waits for the run's start
 * latch and for its ComponentGate to activate it. It then binds inputs from the PendingRun entries
 * that upstream runners queued under a lock on this runner. Depending on the component type, it
 * evaluates AND/OR/NOT logic over gate activations, executes an operation once or per ForEach set,
 * stores rerun data, or runs a control, and then signals downstream gates through routeResult or
 * routeFailure. Streaming operations register a pipe or a ProjectingRunQueue on the next runner,
 * and each side records the other's thread so a failure can interrupt its peer and set that peer's
 * failing flag.
 */
package com.ralvano.runtime.service;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.outputview.RunWorker;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.ops.StreamInUseException;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.schemagen.component.ConditionalFlow;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletResponse;

/**
 * Runs one component of a service.
 */
public class ComponentRunner implements Runnable {

    /**
     * Set from SlurpUtils.nextId() when the runner is constructed.
     */
    private long startedAt;
    private ServiceRunner runContext;
    /**
     * Thread handed in by the creator; run() interrupts it after an error that no error flow takes
     * over.
     */
    private Thread thread;
    private SlpService service;
    private SlpComponent component;
    /**
     * Cached from the component at construction and returned by isServiceInvoker().
     */
    private boolean serviceInvoker;

    // Input
    private RunData inputData;
    /**
     * Gate that run() blocks on in awaitActivation(); upstream runners feed it through
     * onFlowSignal with true for an activated flow and false for a failed one.
     */
    private ComponentGate inputGate;
    /**
     * Non-null only while this runner is held in pauseForDebugger or in the debugger hold after an
     * error; getLatch exposes it so that the wait can be released.
     */
    private CountDownLatch latch;
    private boolean cancelled;
    /**
     * Starts at AwaitingActivation and ends at Executed, NotExecuted or FailedOrInterrupted;
     * Stopped and Executing are intermediate states.
     */
    private ExecutionState state;
    /**
     * Incoming data waiting to be bound; every add and the read in collectInputs happen while
     * synchronized on this runner.
     */
    private List<PendingRun> pendingRuns;

    // Output
    private RunData outputData;
    /**
     * Index of the ForEach input set currently executing, or -1 before any set runs; after the
     * loop it keeps the last index.
     */
    private int forEachIndex;

    // Streaming
    private ProjectingRunQueue streamingContainers;

    // Input stream (produced by piped output stream)
    private InputStream inputStream;
    /**
     * Thread of the upstream producer that registered a stream here; interruptStreams interrupts
     * it when this runner fails.
     */
    private Thread inputThread;
    /**
     * Upstream runner that produced the stream; it is also the source of the PendingRun queued
     * with it.
     */
    private ComponentRunner inputSource;

    // Output stream
    private Thread outputThread;
    /**
     * Downstream runner that took this runner's stream, recorded on the consumer side by
     * getInputStream or getStreamingContainers.
     */
    private ComponentRunner outputSource;

    // Set when a streaming peer failed
    private boolean failing;
    /**
     * Created per runner and only handed out through getFlowLookup().
     */
    private OperationStreamResolver flowLookup;

    /**
     * Contructor.
     *
     * @param runContext The context within which the service operates.
     * @param thread Thread used for execution
     * @param component The component to run.
     * @param inputData The run data or null for arguments to be collected
     */
    public ComponentRunner(ServiceRunner runContext, Thread thread, SlpComponent component, RunData inputData) {

        // The fields below come from the run context and the component, so the context must
        // already know its service.
        startedAt = SlurpUtils.nextId();
        this.runContext = runContext;
        this.thread = thread;
        this.service = runContext.getService();
        this.component = component;
        this.serviceInvoker = component.isServiceInvoker();
        this.inputData = inputData;

        // Each runner owns one gate per component; other runners reach it directly to signal
        // flows.
        inputGate = new ComponentGate(runContext, component);
        pendingRuns = new ArrayList();
        // -1 marks that no ForEach input set has run yet.
        forEachIndex = -1;
        // run() will not proceed past awaitActivation() until the gate resolves.
        state = ExecutionState.AwaitingActivation;
        flowLookup = new OperationStreamResolver();
    }

    /**
     * Leaves every field at its Java default: references are null, forEachIndex is 0 and state is
     * null.
     */
    public ComponentRunner() {
    }

    /**
     * Get the startedAt
     *
     * @return startedAt
     */
    public final long getStartedAt() {
        return startedAt;
    }

    /**
     * Get the runContext
     * @return runContext
     */
    public final ServiceRunner getRunContext() {
        return runContext;
    }

    /**
     * Get the service
     * @return service
     */
    public final SlpService getService() {
        return service;
    }

    /**
     * Get the component
     * @return component
     */
    public final SlpComponent getComponent() {
        return component;
    }

    public final boolean isServiceInvoker() {
        return serviceInvoker;
    }

    /**
     * Get the inputContainer
     * @return inputContainer
     */
    public final SlpFieldContainer getInputContainer() {
        return component.getInputContainer();
    }

    /**
     * Get the inputGate
     * @return inputGate
     */
    public final ComponentGate getInputGate() {
        return inputGate;
    }

    /**
     * Get the latch
     * @return latch
     */
    public final CountDownLatch getLatch() {
        return latch;
    }

    /**
     * is the cancelled
     * @return cancelled
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancel (Interrupt) flag.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Get the inputData
     * @return inputData
     */
    public final RunData getInputData() {
        return inputData;
    }

    /**
     * For an INPUTS component, the data it supplies to others is its input data. For any other
     * component it is outputData, which stays null until run() creates it for an operation.
     */
    public final RunData getComponentData() {
        RunData componentData;
        if (component.getComponentInfo() == ComponentInfo.INPUTS) {
            componentData = inputData;
        } else {
            componentData = outputData;
        }
        return componentData;
    }

    public final int getForEachIndex() {
        return forEachIndex;
    }

    /**
     * Get the state
     * @return state
     */
    public final ExecutionState getState() {
        return state;
    }

    /**
     * Mark as having been executed.
     */
    public final void markExecuted() {
        state = ExecutionState.Executed;
    }

    public final OperationStreamResolver getFlowLookup() {
        return flowLookup;
    }

    /**
     * Get the streaming container(s) produced for this component.
     *
     * @return pending stream slot
     */
    public final ProjectingRunQueue getStreamingContainers() {
        // Called on the consuming thread, so the producer's outputThread records the reader's
        // thread and interruptStreams on the producer can reach the consumer. This relies on
        // openOutputContainers having set inputSource together with streamingContainers.
        if (streamingContainers != null) {
            inputSource.outputThread = Thread.currentThread();
            inputSource.outputSource = this;
        }
        if (streamingContainers != null) {
            Log.log(LogLevel.FINEST, getComponentName() + ": streaming input containers");
        }
        return streamingContainers;
    }

    /**
     * Pass incoming data to this component.
     */
    public final void offerInput(InputStream inputStream, SlpDataFlow flow, ComponentRunner inputSource, RunData inputData, boolean serviceInvoker) throws StreamInUseException, InterruptedException {

        // The lock serializes competing producers: only the first one stores its stream. A later
        // producer has its flow signalled false and gets StreamInUseException.
        synchronized (this) {
            if (this.inputStream != null) {
                inputGate.onFlowSignal(false, flow);
                throw new StreamInUseException();
            }
            this.inputStream = inputStream;
            inputThread = Thread.currentThread();
            this.inputSource = inputSource;
            // When serviceInvoker is true, only the stream, thread and source are recorded; no
            // pending run is queued and the gate is not signalled. The callers in this class
            // always pass false.
            if (!serviceInvoker) {
                pendingRuns.add(new PendingRun((SlpOperation) inputSource.component, inputData, flow));
                inputGate.onFlowSignal(true, flow);
            }
        }
    }

    /**
     * Get the stream feeding this source component or it's parent
     *
     * @return pending input stream or parent
     */
    public final InputStream getInputStream() {

        // With no stream of its own, the INPUTS component takes the stream, thread and source of
        // the runner of the parent run. interruptStreams and the output bookkeeping below then
        // reach that source.
        ComponentRunner parent = runContext.getParentRunner();
        if (inputStream == null && parent != null && parent.inputStream != null
                && component.getComponentInfo() == ComponentInfo.INPUTS) {
            inputStream = parent.inputStream;
            inputThread = parent.inputThread;
            inputSource = parent.inputSource;
        }
        // Runs on the reading thread, so the producer learns which thread consumes its output and
        // can interrupt it through interruptStreams.
        if (inputStream != null) {
            inputSource.outputThread = Thread.currentThread();
            inputSource.outputSource = this;
        }
        if (inputStream != null) {
            Log.log(LogLevel.FINEST, getComponentName() + ": streaming input");
        }
        return inputStream;
    }

    /**
     * Run the service component.
     */
    @Override
    public void run() {

        RunDialog debugger;
        DebugState debugState;
        SlpComponentType componentType;
        boolean operationType;
        boolean controlType;
        SlpOperation operation;
        SlpLogic logic;
        long millis;
        boolean and;
        boolean or;
        boolean not;
        int result;

        // Registers this runner on the component for the duration of the run; it is removed after
        // the try block, whether execution succeeded, was skipped or failed.
        component.setComponentRunner(this);
        // Only OPERATION and CONTROL components have input and output containers here; for LOGIC
        // and COMMENT both stay null.
        operationType = component.getComponentType() == SlpComponentType.OPERATION;
        controlType = component.getComponentType() == SlpComponentType.CONTROL;
        SlpFieldContainer inputContainer = null;
        SlpFieldContainer outputContainer = null;
        if (operationType) {
            inputContainer = ((SlpOperation) component).getInputContainer();
            outputContainer = ((SlpOperation) component).getOutputContainer();
        } else if (controlType) {
            inputContainer = ((SlpControl) component).getInputContainer();
            outputContainer = ((SlpControl) component).getOutputContainer();
        }

        // The label lets any step that sees a run error leave the whole block, skipping routing
        // and the Executed state.
        execution:
        try {
            // Wait for start of run
            runContext.awaitStartLatch();

            // Run only when the gate activates this component
            if (inputGate.awaitActivation() && !runContext.hasError()) {

                // Inputs
                if (inputData != null) {
                    // Input data supplied at construction is completed with defaults from the
                    // input container rather than being collected from pending runs.
                    inputData.fillDefaults(inputContainer);
                } else if (operationType || controlType) {
                    // collectInputs always replaces inputData with a new RunData, so inputData is
                    // non-null for operations and controls from here on.
                    collectInputs();
                }

                // Outputs
                if (operationType) {
                    // Only operations get a fresh output set; a control executes with whatever
                    // outputData already holds, which is null on a first run.
                    outputData = new RunData();
                }

                // Are we debugging?
                debugger = runContext.getDebugger();
                // The runner pauses only when the debugger is active and its state reports it is
                // waiting at this run and component.
                if (debugger != null && debugger.getState() != DebugState.NotDebug) {

                    // Pause if necessary
                    debugState = debugger.getState();
                    if (debugState.isWaitingAt(runContext, component)) {
                        pauseForDebugger(debugger.getRunner());
                    }
                }

                // Activated
                state = ExecutionState.Executing;
                // Counting happens after activation and any debugger pause, so skipped components
                // are never counted.
                runContext.countExecuted();
                if (debugger != null) {
                    // The executed mark is set whenever a debugger exists, even when its state is
                    // NotDebug.
                    component.setExecuted(true);
                    // Executing in debugger
                    debugState = debugger.getState();
                    if (debugState != DebugState.NotDebug) {

                        // Record the visited component
                        runContext.markVisited(component.getId());

                        // Repaint while single stepping
                        if (debugState == DebugState.SingleStepping) {
                            Slurp.getInstance().getDisplayComponent().repaint();
                        }
                    }
                }

                // Execute
                componentType = component.getComponentType();
                if (componentType == SlpComponentType.LOGIC) {

                    // -1 means the logic is false and 0 means it is true. For example, an AND with
                    // two inputs of which only one was activated fails allInputsActivated, keeps
                    // -1, and routeResult then signals every true flow false.
                    result = -1;

                    logic = (SlpLogic) component;

                    and = logic.getLogic() == AndOrLogic.AND;
                    or = logic.getLogic() == AndOrLogic.OR;
                    not = logic.getLogic() == AndOrLogic.NOT;
                    if ((and && inputGate.allInputsActivated())
                            || (or && inputGate.hasAnyActivation())
                            || (not && inputGate.hasNoActivation())) {
                        result = 0;
                    }

                    Log.log(LogLevel.FINEST, "Logic result = " + result);
                    // A run error seen here leaves the block before any successor is signalled.
                    if (runContext.hasError()) {
                        state = ExecutionState.FailedOrInterrupted;
                        break execution;
                    }
                    routeResult(result);

                } else if (componentType == SlpComponentType.OPERATION) {

                    operation = (SlpOperation) component;
                    // A ForEach operation expects a RunDataList under "ForEach" in its input. When
                    // that list is absent or empty, the operation is not executed but still routes
                    // a success below.
                    if (operation.isForEach()) {

                        RunDataList forEach = (RunDataList) inputData.getElement("ForEach");
                        RunData[] inputValues;
                        RunData[] outputValues;
                        if (forEach != null && (inputValues = forEach.getValues()).length != 0) {

                            // Ensure output containers
                            forEach = new RunDataList();
                            // Builds one output container per input set, so the operation writes
                            // into a matching index. For example, 3 input sets give 3 outputs and
                            // forEachIndex steps through 0, 1 and 2.
                            forEach.addNewContainers(inputValues.length);
                            outputData.setElement("ForEach", forEach);
                            outputValues = forEach.getValues();

                            // Run the operation for each input set
                            for (int index = 0; index < inputValues.length; index++) {

                                forEachIndex = index;
                                millis = System.currentTimeMillis();

                                // Execute the operation
                                Log.log(LogLevel.FINEST, "Start operation " + getComponentName());
                                inputValues[index].logData(component, true, inputContainer);
                                operation.execute(inputValues[index], outputValues[index]);

                                // Completed
                                Log.log(LogLevel.FINEST, "End operation " + getComponentName() + ", execution time = " + (System.currentTimeMillis() - millis) + "ms");
                                // The run error is checked after each set, so a failure stops the
                                // remaining sets.
                                if (runContext.hasError()) {
                                    state = ExecutionState.FailedOrInterrupted;
                                    break execution;
                                }
                            }
                        }

                    } else {

                        ComponentInfo info = operation.getComponentInfo();
                        // An INPUTS operation logs its input before executing; an OUTPUTS
                        // operation executes without logging it.
                        if (info == ComponentInfo.INPUTS) {

                            inputData.logData(component, true, inputContainer);
                            operation.execute(inputData, outputData);

                        } else if (info == ComponentInfo.OUTPUTS) {

                            operation.execute(inputData, outputData);

                        } else if (info == ComponentInfo.SERVICE_RERUNNER) {

                            // A SERVICE_RERUNNER does not execute the operation; it hands its
                            // input to the run context as rerun data.
                            Log.log(LogLevel.FINEST, "Rerun data set by " + getComponentName());
                            inputData.logData(component, true, inputContainer);
                            runContext.setRerunData(inputData);
                            if (runContext.hasError()) {
                                state = ExecutionState.FailedOrInterrupted;
                                break execution;
                            }

                        } else {

                            millis = System.currentTimeMillis();

                            // Execute the operation
                            Log.log(LogLevel.FINEST, "Start operation " + getComponentName());
                            inputData.logData(component, true, inputContainer);

                            operation.execute(inputData, outputData);

                            // Completed
                            Log.log(LogLevel.FINEST, "End operation " + getComponentName() + ", execution time = " + (System.currentTimeMillis() - millis) + "ms");
                            if (runContext.hasError()) {
                                state = ExecutionState.FailedOrInterrupted;
                                break execution;
                            }
                        }
                    }

                    // Route normal flows unless a streaming peer failed
                    if (!failing) {
                        // failing is set by a streaming peer's interruptStreams. When it is set,
                        // the operation still counts as run, but its data flows are failed and its
                        // error flows are signalled false instead of being routed.
                        routeResult(0);

                    } else {
                        routeFailure(false);
                    }

                } else {

                    // This branch takes every type other than LOGIC and OPERATION. A control
                    // returns the index of the conditional flow that holds, or -1, and routeResult
                    // maps that index to true and false flows.
                    Log.log(LogLevel.FINEST, "Run control " + getComponentName());
                    inputData.logData(component, true, inputContainer);
                    result = component.execute(inputData, outputData);
                    if (runContext.hasError()) {
                        state = ExecutionState.FailedOrInterrupted;
                        break execution;
                    }
                    routeResult(result);
                }

                // Completed
                state = ExecutionState.Executed;
                // Operations that already logged their output are not logged twice.
                if (outputData != null && !outputData.logged) {
                    outputData.logData(component, false, outputContainer);
                }

            } else {
                // A gate that did not activate still propagates a failure downstream so successor
                // gates can resolve, unless the run has already errored.
                state = ExecutionState.NotExecuted;
                if (!runContext.hasError()) {
                    routeFailure(false);
                }
            }

        } catch (Throwable throwable) {

            // Every throwable, including errors, ends in FailedOrInterrupted.
            state = ExecutionState.FailedOrInterrupted;
            if (throwable instanceof InterruptedException || runContext.hasError()) {

                // failing means a streaming peer interrupted this thread. Failing the error flows
                // and interrupting this runner's own peers carries the failure along the whole
                // stream chain.
                if (failing) {
                    // Failure of input or output streamed components
                    failErrorFlows();
                    interruptStreams();
                } else {
                    // For an interrupt that was not caused by a stream peer, or for an existing
                    // run error, the run's rerun data is cleared.
                    runContext.setRerunData((RunData) null);
                }

            } else if (throwable instanceof StreamInUseException) {
                // The following component already had a stream; fail the error flows
                failErrorFlows();

            } else {

                // Peers are interrupted first so the threads at both ends of a stream stop waiting
                // on this one.
                interruptStreams();

                // Get exception message; null pointer errors report missing data
                String errorMessage = throwable.getMessage();
                // A NullPointerException anywhere in the cause chain gives a generic message.
                // Validation of the input data then tries to name the missing field; its streaming
                // flag is true when this runner or the parent run's runner has an input thread.
                if (hasNullPointerCause(throwable)) {

                    errorMessage = "Required data is missing";
                    if (inputData != null) {
                        try {
                            ComponentRunner parent;
                            inputData.validate(
                                    inputContainer,
                                    "Input", (inputThread != null
                                    || ((parent = runContext.getParentRunner()) != null
                                    && parent.inputThread != null)));
                        } catch (Exception exception) {
                            errorMessage = exception.getMessage();
                            if (errorMessage == null || errorMessage.length() == 0) {
                                errorMessage = exception.getClass().getName();
                            }
                            // throwable is cleared only after errorMessage holds a non-empty
                            // value, so the class-name fallback below is never reached with a null
                            // throwable.
                            throwable = null;
                        }
                    }
                }
                if (errorMessage == null || errorMessage.length() == 0) {
                    errorMessage = throwable.getClass().getName();
                }
                Log.log(LogLevel.WARNING, "Component=" + getComponentName()
                        + ", exception message='" + errorMessage + "'", throwable);

                // Operation with error flows from this component
                boolean hasErrorFlow = (component.getComponentType() == SlpComponentType.OPERATION
                        && ((SlpOperation) component).getErrorFlows().size() > 0);
                if (hasErrorFlow) {
                    runContext.setRuntimeProperty(RuntimeProperty.errorMessage, errorMessage, false);

                    for (SlpControlFlow flow : ((SlpOperation) component).getErrorFlows()) {
                        runContext.setLockName(flow.getToComponentId(), errorMessage);
                    }

                } else {

                    // Error in service
                    runContext.setError(errorMessage, false);
                    // Without error flows the error belongs to the whole run, and the debugger, if
                    // present, shows it on the component.
                    if (runContext.getDebugger() != null) {
                        component.setNotice(errorMessage, service, false);
                    }
                    RunDialog dialog;
                    if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER
                            && (dialog = runContext.getDebugger()) != null && dialog.getState() != DebugState.NotDebug) {
                        RunWorker worker;
                        if ((worker = dialog.getRunner()) != null) {
                            // When stepping in the debugger, a failed component other than a
                            // service invoker holds its thread on a fresh latch until it is
                            // released. An interrupt during this wait also ends it.
                            latch = new CountDownLatch(1);
                            worker.addResult(this);
                            DebugState.setDebugTargets(null, null, null);

                            try {
                                latch.await();

                            } catch (InterruptedException intex) {
                                // Continue when interrupted while waiting
                            }
                            worker.removeResult(this);
                            latch = null;

                        }
                    }
                    // Interrupts the thread given at construction, not necessarily the current
                    // one.
                    thread.interrupt();
                }
                // Fail the normal flows and activate the error flows
                routeFailure(true);
            }
        }
        component.removeComponentRunner();
    }

    /**
     * Pause for the debugger until released.
     */
    public final void pauseForDebugger(RunWorker worker) throws InterruptedException {

        // With no worker this does nothing. Otherwise the runner is registered with the worker as
        // Stopped and waits on its latch. After release it is set to Executed and
        // runContext.terminate() is called before control returns to run().
        if (worker != null) {
            state = ExecutionState.Stopped;
            latch = new CountDownLatch(1);
            worker.addResult(this);
            DebugState.setDebugTargets(null, null, null);

            latch.await();

            worker.removeResult(this);
            latch = null;
            state = ExecutionState.Executed;
            runContext.terminate();
        }
    }

    /**
     * Test the exception and its causes for a null pointer exception.
     *
     * @param throwable The first throwable
     * @return True when a null pointer exception is in the cause chain
     */
    private static boolean hasNullPointerCause(Throwable throwable) {
        // Walks the cause chain from the given throwable, which must be non-null. For example, a
        // RuntimeException whose cause is a NullPointerException returns true on the second step.
        do {
            if (throwable instanceof NullPointerException) {
                return true;
            }
        } while ((throwable = throwable.getCause()) != null);
        return false;
    }

    /**
     * Get the full component name for logging.
     */
    public final String getComponentName() {
        return component.fullComponentName(service);
    }

    /**
     * Does this thread have streaming out.
     *
     * @return True for streaming out
     */
    public final boolean hasOutputThread() {
        // True once a consumer has picked up this runner's output stream or containers.
        return outputThread != null ? true : false;
    }

    /**
     * Interrupt input and output streams for this component when
     * failing.
     */
    private void interruptStreams() {

        // failing is set on the peer before interrupting it, so the woken peer takes the
        // streaming-failure path in its catch block or routes failure instead of success.
        if (inputThread != null) {
            inputSource.failing = true;
            inputThread.interrupt();
        }
        if (outputThread != null) {
            outputSource.failing = true;
            outputThread.interrupt();
        }
    }

    /**
     * Get output containers for a streaming operation and register them
     * with the following component.
     *
     * @return Open containers to pass to the following operator in a thread
     */
    public final ProjectingRunQueue openOutputContainers() throws StreamInUseException, InterruptedException {

        // A null flow means the operation has no streaming successor, and the method returns null.
        SlpDataFlow flow = OperationStreamResolver.findStreamingFlow((SlpOperation) component);
        if (flow != null) {

            long toComponentId = flow.getToComponentId();
            ComponentRunner toComponentRunner = runContext.getComponentRunner(toComponentId);
            SlpFieldContainer inputContainer = ((SlpOperation) service.findComponent(toComponentId)).getInputContainer();
            // The queue is built against the target's input container, the shape the receiving
            // operation expects.
            ProjectingRunQueue stream = new ProjectingRunQueue(flow, inputContainer);

            // Get the output data set
            RunData outputData = getComponentData();

            // Check if there is already one pending
            synchronized (toComponentRunner) {
                // The lock on the target is the same lock that offerInput and collectInputs take,
                // so only one stream source can be registered per target. A second producer has
                // its flow signalled false and gets StreamInUseException.
                if (toComponentRunner.streamingContainers != null) {
                    toComponentRunner.inputGate.onFlowSignal(false, flow);
                    throw new StreamInUseException();
                }
                toComponentRunner.streamingContainers = stream;
                toComponentRunner.inputThread = Thread.currentThread();
                toComponentRunner.inputSource = this;
                toComponentRunner.pendingRuns.add(new PendingRun((SlpOperation) component, outputData, flow));
                // The gate is signalled while this producer is still running, so the target can
                // activate and consume the containers concurrently.
                toComponentRunner.inputGate.onFlowSignal(true, flow);
            }

            Log.log(LogLevel.FINEST, getComponentName() + ": streaming output containers");
            return stream;
        }
        return null;
    }

    /**
     * Get a pipe output stream for a streaming operation. Set the input
     * stream in the following component.
     *
     * @return piped output stream to pass to the following operator in a thread
     * @throws java.lang.Exception On set intput stream failure
     */
    public final PipedOutputStream openPipedOutput() throws Exception {

        SlpDataFlow flow;
        if ((flow = OperationStreamResolver.findStreamingFlow((SlpOperation) component)) != null) {
            ComponentRunner toComponentRunner;
            toComponentRunner = runContext.getComponentRunner(flow.getToComponentId());
            // The read end, buffered with SlurpUtils.bufferSize, goes to the target's offerInput
            // and the write end is returned. A StreamInUseException from offerInput passes through
            // to the caller.
            PipedOutputStream pipedOutput = new PipedOutputStream();
            toComponentRunner.offerInput(
                    new PipedInputStream(pipedOutput, SlurpUtils.bufferSize),
                    flow, this, outputData, false);
            Log.log(LogLevel.FINEST, getComponentName() + ": streaming output");
            return pipedOutput;
        }
        return null;
    }

    /**
     * Get the output stream of the run, or a pipe output stream to the component
     * following the calling service invoker.
     *
     * @return output stream or null
     * @throws java.lang.Exception On set intput stream failure
     */
    public final OutputStream getOutputStream() throws Exception {

        // The run's own output stream takes precedence over piping to a calling service.
        OutputStream output = runContext.getOutput();
        if (output != null) {
            Log.log(LogLevel.FINEST, getComponentName() + ": streaming output");
            return output;
        }

        // Within a service invoker, stream to the calling service (the servlet's parent runner,
        // which only carries the request stream, has no component)
        ComponentRunner callingRunner;
        if ((callingRunner = runContext.getParentRunner()) != null && callingRunner.component != null) {
            ComponentRunner toComponentRunner;
            ServiceRunner callingService = callingRunner.runContext;
            SlpDataFlow flow;
            // The streaming flow is looked up on the invoker component of the calling service, and
            // the pipe goes to that flow's target runner in the calling service.
            if ((flow = OperationStreamResolver.findStreamingFlow((SlpOperation) callingRunner.component)) != null) {
                toComponentRunner = callingService.getComponentRunner(flow.getToComponentId());
                PipedOutputStream pipedOutput = new PipedOutputStream();
                toComponentRunner.offerInput(new PipedInputStream(pipedOutput, SlurpUtils.bufferSize),
                        flow, this, outputData, false);

                Log.log(LogLevel.FINEST, getComponentName() + ": streaming output");
                return pipedOutput;
            }
        }
        return null;
    }

    /**
     * Signal the following components after a successful run.
     *
     * @param rc For control the index of the true conditional flow, -1 for false
     */
    private void routeResult(int rc) throws Exception {

        ComponentRunner toComponentRunner;
        SlpOperation fromOperation;
        SlpLogic fromLogic;
        SlpControl fromControl;

        switch (component.getComponentType()) {
            case COMMENT:
                break;

            case OPERATION:
                fromOperation = (SlpOperation) component;

                // Data flows
                for (SlpDataFlow flow : fromOperation.getDataFlows()) {
                    toComponentRunner = runContext.getComponentRunner(flow.getToComponentId());
                    if (toComponentRunner != null && !flow.isPassThrough()) {
                        // A pending run is queued only when the source has an output container or
                        // the flow maps functions, and the target has an input container.
                        // Pass-through flows and flows whose target has no runner are not
                        // signalled at all.
                        if (fromOperation.getOutputContainer() != null || flow.getFunctionMappings().size() != 0) {
                            if (toComponentRunner.component.getInputContainer() != null) {
                                synchronized (toComponentRunner) {
                                    toComponentRunner.pendingRuns.add(new PendingRun(fromOperation, outputData, flow));
                                }
                            }
                        }
                        if (!flow.isPassThrough()) {
                            toComponentRunner.inputGate.onFlowSignal(true, flow);
                        }
                    }
                }

                // Failure flows
                for (SlpControlFlow flow : fromOperation.getErrorFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        // On success, error-flow targets are signalled false with a null flow.
                        toComponentRunner.inputGate.onFlowSignal(false, null);
                    }
                }

                break;

            case CONTROL:
                fromControl = (SlpControl) component;

                // x counts conditional flows in order. For example, rc 1 signals true on the
                // second conditional flow's true flows and false on all other conditional flows
                // and on the false flows, while rc -1 signals true only on the false flows.
                int x = 0;
                Iterator iterator = fromControl.getConditionalFlows().iterator();
                while (iterator.hasNext()) {
                    ConditionalFlow input = (ConditionalFlow) iterator.next();

                    // True flows
                    for (SlpControlFlow flow : input.getTrueFlows()) {
                        if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                            toComponentRunner.inputGate.onFlowSignal(rc == x, flow);
                        }
                    }
                    x++;
                }

                // False flows
                for (SlpControlFlow flow : fromControl.getFalseFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        toComponentRunner.inputGate.onFlowSignal(rc == -1, flow);
                    }
                }

                break;

            case LOGIC:
                fromLogic = (SlpLogic) component;

                // Success flows
                for (SlpControlFlow flow : fromLogic.getTrueFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        // Logic success is rc 0, and -1 signals every true flow false.
                        toComponentRunner.inputGate.onFlowSignal(rc == 0, flow);
                    }
                }

                break;
        }
    }

    /**
     * Signal the following components that this component did not succeed.
     *
     * @param toErrorFlows True to activate the error flows of an operation
     */
    private void routeFailure(boolean toErrorFlows) {

        ComponentRunner toComponentRunner;
        SlpOperation fromOperation;
        SlpLogic fromLogic;
        SlpControl fromControl;

        switch (component.getComponentType()) {
            case COMMENT:
                break;

            case OPERATION:
                // Fail next normal flows
                fromOperation = (SlpOperation) component;
                for (SlpDataFlow flow : fromOperation.getDataFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        // Each successor on a normal flow is signalled false with a null flow;
                        // targets without a runner are skipped.
                        toComponentRunner.inputGate.onFlowSignal(false, null);
                    }
                }

                // Error flows
                for (SlpControlFlow flow : fromOperation.getErrorFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        // Error flows carry their flow only when activated. Each activated error
                        // flow also sets the run's HTTP response, if there is one, to status 200.
                        toComponentRunner.inputGate.onFlowSignal(toErrorFlows, flow);
                        if (toErrorFlows) {
                            HttpServletResponse response = runContext.getResponse();
                            if (response != null) {
                                response.setStatus(HttpServletResponse.SC_OK);
                            }
                        }
                    }
                }
                break;

            case CONTROL:
                fromControl = (SlpControl) component;

                // Every true and false flow of a control is failed, regardless of which condition
                // would have held.
                Iterator iterator = fromControl.getConditionalFlows().iterator();
                while (iterator.hasNext()) {
                    ConditionalFlow input = (ConditionalFlow) iterator.next();
                    for (SlpControlFlow flow : input.getTrueFlows()) {
                        if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                            toComponentRunner.inputGate.onFlowSignal(false, null);
                        }
                    }
                }
                for (SlpControlFlow flow : fromControl.getFalseFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        toComponentRunner.inputGate.onFlowSignal(false, null);
                    }
                }
                break;

            case LOGIC:
                fromLogic = (SlpLogic) component;

                // Success flows
                for (SlpControlFlow flow : fromLogic.getTrueFlows()) {
                    if ((toComponentRunner = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                        toComponentRunner.inputGate.onFlowSignal(false, null);
                    }
                }

                break;
        }
    }

    /**
     * After failure on streams (inputs or output) the error flows are failed.
     */
    private void failErrorFlows() {

        SlpOperation operation;
        ComponentRunner target;

        // The cast assumes an operation; only the error flows are failed, and the normal flows are
        // left unsignalled.
        operation = (SlpOperation) component;
        for (SlpControlFlow flow : operation.getErrorFlows()) {
            if ((target = runContext.getComponentRunner(flow.getToComponentId())) != null) {
                target.inputGate.onFlowSignal(false, null);
            }
        }
    }

    /**
     * Collect the input data of this component from the pending runs,
     * or fill defaults when there are none.
     */
    public final void collectInputs() throws Exception {

        // A fresh RunData replaces inputData at the end, even when the component has no input
        // container, in which case it stays empty.
        RunData inputData = new RunData();
        SlpFieldContainer container;

        if ((container = component.getInputContainer()) != null) {
            // This lock matches the one producers take, so no pending run is added while binding
            // is under way.
            synchronized (this) {
                int size;
                if ((size = pendingRuns.size()) > 0) {
                    if (size > 1) {
                        // PendingRunOrder puts checked flows first. For example, a list holding an
                        // unchecked and then a checked flow binds the checked one first.
                        pendingRuns.sort(new PendingRunOrder());
                    }
                    for (PendingRun pendingRun : pendingRuns) {
                        // Each pending run is bound by ServiceBinder from the source operation's
                        // data through its flow into the shared inputData.
                        new ServiceBinder(this, runContext.getConfig(),
                                pendingRun.flow, pendingRun.operation,
                                pendingRun.data, component, inputData).resolve();
                    }
                } else {
                    inputData.fillDefaults(container);
                }
            }
        }
        this.inputData = inputData;
    }
}

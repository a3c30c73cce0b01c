/*
 * Runs one service. It checks the user's permissions and serves a cached output when one is still
 * fresh. Otherwise it starts a ComponentRunner for each enabled component on an executor, waits
 * for them to finish or time out, and then reads the result from the output operation's runner.
 * Components share state through this object: the first error, runtime properties, lock names,
 * visited components and passed flows for the debugger, and rerun data that repeats the whole run
 * with new input. Background services are handed to a daemon thread. Data stores and database
 * transactions are released after a run even when components fail.
 */
package com.ralvano.runtime.service;

import com.ralvano.RunMode;
import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ExpiringEntry;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TransactionManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public final class ServiceRunner
{
	private SlpConfig config;
	private ExpiringEntry user;
	SlpService service;
	/**
	 * Set from SlurpUtils.nextId(), not from a clock, and passed to config.runDataStores when the
	 * run ends.
	 */
	private long startTime;
	private RunDialog debugger;
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Holds the first error unless a caller overwrites it; any non-null value stops reruns and
	 * makes runInline throw.
	 */
	private String error;
	private Map <RuntimeProperty, Object> runtimeProperties = new HashMap <RuntimeProperty, Object>();
	private Map <Long, String> lockNames = new HashMap <Long, String>();  // id -> name
	private SlpOperation inputOperation;
	private SlpOperation outputOperation;
	/**
	 * Set during a pass to request another pass with this data as input; runComponents clears it
	 * at the start of each pass.
	 */
	private RunData rerunData;
	private Map <Long, ComponentRunner> componentRunners = new HashMap <Long, ComponentRunner>();
	private CountDownLatch startLatch;	// holds back component runners until all have been submitted, see runComponents()
	private TransactionManager dbTransactions;
	private Element xmlElement;
	private int serviceIndex;
	private int rerunCount;
	/**
	 * Both counters are shared with the caller and are forced to null for background services, so
	 * those runs are never counted.
	 */
	private AtomicInteger activeCount;
	private AtomicInteger executedCount;
	private boolean forceRun;
	private boolean terminated;
	private ComponentRunner parentRunner;
	private OutputStream output;

	/**
	 * Guarded by its own monitor because component threads add to it concurrently; the same holds
	 * for passedFlows.
	 */
	private Set <Long> visitedIds = new TreeSet <Long>();
	private List <SlpFlow> passedFlows = new ArrayList <SlpFlow>();
	/**
	 * Set when the wait for components is interrupted; hasError treats it as an error even without
	 * a message.
	 */
	private boolean interrupted;
	/**
	 * When set, the output runner's own component data becomes the result instead of its collected
	 * inputs.
	 */
	private boolean bypassed;

	public ServiceRunner(SlpConfig config, ExpiringEntry user, SlpService service, RunDialog debugger, 
			HttpServletRequest request, HttpServletResponse response, TransactionManager dbTransactions, 
			Element xmlElement, int serviceIndex, AtomicInteger activeCount, AtomicInteger executedCount, 
			boolean forceRun, ComponentRunner parentRunner, OutputStream output)
	{
		this.config = config;
		this.user = user;
		this.service = service;
		startTime = SlurpUtils.nextId();
		// A background service never keeps a debugger, even when one is passed in.
		this.debugger = service.isBackground() ? null : debugger;
		this.request = request;
		this.response = response;
		this.dbTransactions = dbTransactions;
		inputOperation = service.findInputOperation();
		outputOperation = service.findOutputOperation();
		this.xmlElement = xmlElement; 
		this.serviceIndex = serviceIndex; 
		this.activeCount = activeCount;
		this.executedCount = executedCount;
		if (service.isBackground()) {
			this.activeCount = null;
			this.executedCount = null;
		}
		this.forceRun = forceRun;
		this.parentRunner = parentRunner;
		this.output = output;
		// The service points back to this runner only while a debug session is active.
		if (debugger != null && debugger.getState() != DebugState.NotDebug) {
			service.setRunContext(this);
		}
	}
	
	public SlpConfig getConfig() {
		return config;
	}

	public ExpiringEntry getUser() {
		return user;
	}

	public SlpService getService() {
		return service;
	}

	public long getStartTime() {
		return startTime;
	}

	public RunDialog getDebugger() {
		return debugger;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public TransactionManager getDbTransactions() {
		return dbTransactions;
	}

	public Element getXmlElement() {
		return xmlElement;
	}

	public int getServiceIndex() {
		return serviceIndex;
	}

	private synchronized void countActive() {
		if (activeCount != null) {
			activeCount.incrementAndGet();
		}
	}
	
	public AtomicInteger getActiveCount() {
		return activeCount;
	}
	
	public synchronized void countExecuted() {
		if (executedCount != null) {
			executedCount.incrementAndGet();
		}
	}
	
	public AtomicInteger getExecutedCount() {
		return executedCount;
	}
	
	public boolean isForceRun() {
		return forceRun;
	}

	public ComponentRunner getParentRunner() {
		return parentRunner;
	}
	
	/**
	 * Returns null at the top level; otherwise returns the run context held by the parent
	 * component's runner.
	 */
	public ServiceRunner getGrandParentRunner() {
		if (parentRunner == null) {
			return null;
		} else {
			return parentRunner.getRunContext();
		}
	}
	
	public OutputStream getOutput() {
		return output;
	}
	
	public void markBypassed() {
		bypassed = true;
	}

	public void markVisited(long componentId) {
		synchronized (visitedIds) {
			visitedIds.add(componentId);
		}
	}
	
	public boolean isVisited(long componentId) {
		synchronized (visitedIds) {
			return visitedIds.contains(componentId);
		}
	}
	
	public void addPassedFlow(SlpFlow flow) {
        synchronized (passedFlows) {
        	passedFlows.add(flow);
        }
	}

	public boolean hasPassedFlow(SlpFlow flow) {
        synchronized (passedFlows) {
        	return passedFlows.contains(flow);
        }
	}

	public boolean isTerminated() {
		return terminated;
	}
	
	public void terminate() {
		terminated = true;
	}
	
	/**
	 * Keeps the first message unless overwrite is true, so later failures do not hide the cause;
	 * for example, setting "A" and then "B" without overwrite leaves "A".
	 */
	public synchronized void setError(String message, boolean overwrite) {
    	if (error == null || overwrite) {
    		error = message;
    	}
	}

	public String getError() {
		return error;
	}
	
	/**
	 * An interrupted wait counts as an error even when no message was recorded.
	 */
	public boolean hasError() {
		return error != null || interrupted;
	}
	
	/**
	 * A null value removes the property whatever overwrite says; otherwise an existing value is
	 * replaced only when overwrite is true.
	 */
	public void setRuntimeProperty(RuntimeProperty prop, Object value, boolean overwrite) {
		synchronized (runtimeProperties) {
			if (value == null) {
				runtimeProperties.remove(prop);
			} else if (overwrite || runtimeProperties.get(prop) == null) {
				runtimeProperties.put(prop, value);
			}
		}
	}
	
	/**
	 * Throws when the name is unknown, when a field type is given and the property has another
	 * type, or when the property is unset, so callers never receive null. For example,
	 * ("rerunIndex", INTEGER) returns the current pass number, while ("rerunIndex", TEXT) throws.
	 */
	public Object getRuntimeProperty(String name, FieldType fieldType) throws Exception {
		RuntimeProperty prop;
		if ((prop = RuntimeProperty.fromName(name)) == null || (fieldType != null && prop.getType() != fieldType)) {
			throw new Exception("Invalid runtime " + (fieldType == null ? "" : fieldType.value() + " ") + "property '" + name + "'");
		}
		Object value;
		synchronized (runtimeProperties) {
			value = runtimeProperties.get(prop);
		}
		if (value == null) {
			throw new Exception("Runtime property '" + name + "' is not set");
		}
		return value;
	}
	
	public String getLockName(long id) {
		synchronized (lockNames) {
			return lockNames.get(id);
		}		
	}
	
	/**
	 * The first name registered for an id wins; later calls for the same id are ignored.
	 */
	public void setLockName(long id, String name) {
		synchronized (lockNames) {
			if (lockNames.get(id) == null) {
				lockNames.put(id, name);
			}
		}		
	}

	public void setRerunData(RunData data) {
		rerunData = data;
	}
	
	/**
	 * For a background service the caller gets an empty RunData at once; the daemon thread does
	 * not keep the JVM alive, and its errors reach only the log.
	 */
	public RunData runService(RunData runData) throws Exception {
		RunData result;
		if (service.isBackground()) {
			BackgroundRunner bgRunner = new BackgroundRunner(this, runData);
			Thread thread = new Thread(bgRunner);
			thread.setDaemon(true);
			thread.start();
			result = new RunData();
		} else {
			result = runInline(runData);
		}
		return result;
	}

	public RunData runInline(RunData runData) throws Exception {
		// Counted before the permission check, so rejected runs are counted as active too.
		countActive();
		if (user != null) {
			// Every non-empty permission id of the service must be among the user's ids; the first
			// one missing throws with that permission's name.
			for (Long permId : service.getNonEmptyPermissionIds()) {
				if (! user.getIds().contains(permId)) {
					String userName = user.getName();
					if (userName.length() == 0) {
						userName = "{unknown}";
					} else {
						userName = "'" + userName + "'";
					}
					SlpPermission perm = Slurp.getInstance().getConfig().findPermissionById(permId);
					throw new Exception("Unable to run service '" + service.getName() + "' for user " + userName + 
							" due to missing permission '" + perm.getName() + "'");
				}
			}
		}
		/*
		 * Serve a previously cached output if it is still fresh.
		 */
		long outputCacheTime = service.getOutputCacheTime();
		Map <String, SlpService.CacheEntry> cacheEntries = null;
		String cachedXml = null;
		// A cache time of zero turns caching off. The key is the input's string form, so equal
		// inputs share an entry. With a 60000 ms cache time, an entry stored at t is served until
		// t+60000 and is removed by the first request after that.
		if (outputCacheTime != 0)
		{
			cachedXml = runData.toString();
			cacheEntries = service.getCacheEntries();
			synchronized (cacheEntries) {
				SlpService.CacheEntry entry = cacheEntries.get(cachedXml);
				if (entry != null) {
					if (System.currentTimeMillis() < entry.getTimestamp() + outputCacheTime) {
						// Returning here skips the whole run, including the data store and
						// transaction cleanup in the finally below.
						return entry.getRunData();  // return previously cached output, no need to run the components!
					} else {
						cacheEntries.remove(cachedXml);
					}
				}
			}
		}
		// The rerun index starts at rerunCount, which is 0 for a new runner, and rises by one on
		// each pass.
		setRuntimeProperty(RuntimeProperty.rerunIndex, rerunCount, true);
		long startLog = System.currentTimeMillis();
		Log.log(LogLevel.FINEST, "Start service '" + service.getName() + "'");
		try {
			// A pass that ends without error but with rerunData set starts another pass with that
			// data as input. While debugging, visited components and passed flows are cleared so
			// the display shows only the new pass.
			do {
				runData = runComponents(runData);
				if (error == null && rerunData != null) {
					runData = rerunData;
					setRuntimeProperty(RuntimeProperty.rerunIndex, ++rerunCount, true);
					if (debugger != null && debugger.getState() != DebugState.NotDebug) {
						synchronized (visitedIds) {
							visitedIds.clear();
						}
						synchronized (passedFlows) {
							passedFlows.clear();
						}
					}
				}
			} while (error == null && rerunData != null);
		} finally {
			// An InterruptedException from cleanup is rethrown; any other failure is logged and
			// becomes the error only when none was recorded before.
			try {
				config.runDataStores(this, startTime, service);
			} catch (Exception ex) {
				if (ex instanceof InterruptedException) {
					throw ex;
				} else {
					Log.log(LogLevel.SEVERE, "Exception while removing locks for service '" + service.getName() + "'", ex);
					setError(ex.getMessage(), false);
				}
			}
			try {
				dbTransactions.removeAndClose(this);
			} catch (Exception ex) {
				if (ex instanceof InterruptedException) {
					throw ex;
				} else {
					Log.log(LogLevel.SEVERE, "Exception while closing DB transactions for service '" + service.getName() + "'", ex);
					setError(ex.getMessage(), false);
				}
			}
			Log.log(LogLevel.FINEST, "End service '" + service.getName() + "', execution time = " + 
					(System.currentTimeMillis() - startLog) + "ms");
		}
		// A recorded error takes precedence over an interrupt. Output is cached only when caching
		// was on, under the key built from the original input, not from any rerun data.
		if (hasError()) {
			throw error != null ? new Exception(error) : new InterruptedException("Service '" + service.getName() + "' was interrupted");
		} else {
			if (cachedXml != null) {
				synchronized (cacheEntries) {
					cacheEntries.put(cachedXml, new SlpService.CacheEntry(runData));
				}
			}
		}
		return runData;
	}

	/**
	 * Registers a ComponentRunner for each enabled, non-comment component in componentRunners and
	 * submits it to a fresh executor. The start latch opens only after all of them are submitted.
	 * Returns an empty RunData on error, null when a rerun was requested, and otherwise the output
	 * operation's data.
	 */
	private RunData runComponents(RunData runData) throws InterruptedException {
		ExecutorService execService = ExecutorFactory.newExecutor();
		ComponentRunner outputRunner = null;
		// Cleared so that only a request made during this pass triggers another one.
		rerunData = null;
		startLatch = new CountDownLatch(1);
		for (SlpComponent component : service.getComponents()) {
			SlpComponent target = component;
			ComponentInfo info = component.getComponentInfo();
			boolean ok = true;
			if (info == ComponentInfo.COMMENT) {
				ok = false;
			} else if (component.isDisabled()) {
				ok = false;
			}
			if (ok) {
				// Only the input operation receives the incoming data; every other runner starts
				// with null.
				ComponentRunner runner = new ComponentRunner(this, Thread.currentThread(), target, 
						target == inputOperation ? runData : null);	
				componentRunners.put(target.getId(), runner);
				if (target == outputOperation) {
					outputRunner = runner;
					// An output operation with no enabled input flows is registered but never
					// submitted; its data is still read after the wait.
					if (outputOperation.getEnabledInputFlowCount() <= 0) {
						continue;
					}
				}
				execService.execute(runner);
			}
		}
		// shutdown accepts no further tasks but lets the submitted runners finish, which
		// awaitTermination needs before it can return.
		execService.shutdown();
		startLatch.countDown();
		long timeout;
		// While debugging the wait has no limit, so stepping cannot trigger a timeout; a
		// configured timeout of 0 also means no limit and becomes Long.MAX_VALUE ms.
		if (debugger != null && (debugger.getState() != DebugState.NotDebug)) {
			timeout = 0;
		} else {
			timeout = service.getTimeout(); 
		}
		boolean timedOut = false;
		try {
			if (timeout == 0) {
				timeout = Long.MAX_VALUE;
			}
			if (! execService.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
				timedOut = true;
			}
		} catch (InterruptedException ex) {
			interrupted = true;
		}
		// A failed component interrupts this thread after setting the error; when the wait had
		// already ended, the interrupt is cleared so it cannot cut short this thread's next run.
		if (error != null) {
			Thread.interrupted();
		}
		execService.shutdownNow();  // abort rogue/looping component threads
		// Because the first error wins, an error a component recorded earlier is kept over the
		// timeout message.
		if (timedOut) {
			String message = "Execution of service '" + service.getName() + "' timed out after " + service.getTimeout() + "ms";
			if (debugger != null) {
				outputOperation.setNotice(message, service, false);
			}
			setError(message, false);
		}
		if (hasError()) {
			return new RunData();
		} else if (rerunData != null) {
			if (outputRunner.getInputGate().hasActivatedInput()) {
				String message = "Attempt to simultaniously flow to output and re-run service";
				setError(message, false);
				if (debugger != null) {
					outputOperation.setNotice(message, service, false);
				}
			}
			return null;
		} else {
			// Normally the output runner collects its input flows and that becomes the result;
			// when the run was bypassed, the runner's own component data is used instead.
			try {
				if (! bypassed) {
					outputRunner.collectInputs();
					countExecuted();
					if (debugger != null) {
						outputOperation.setExecuted(true);
						outputRunner.markExecuted();
						DebugState status;
						if ((status = debugger.getState()) != DebugState.NotDebug) {
							if (status.isWaitingAt(this, outputRunner.getComponent())) {
								outputRunner.pauseForDebugger(debugger.getRunner());
							}
							markVisited(outputOperation.getId());
						}
					}
					runData = outputRunner.getInputData();
				} else {
					runData = outputRunner.getComponentData();
				}
				// The output is stored on the operation and validated unless the debugger is
				// aborting.
				if (debugger == null || !debugger.getState().isAborting()) {
					outputOperation.setComponentRunner(outputRunner);
					runData.logAndValidate(outputOperation, outputRunner.getInputContainer(), "Output", true);
				}
			} catch (Throwable t) {
				if (t instanceof InterruptedException) {
					// interrupted: nothing to report
				} else {
					String message = t.getMessage();
					if (message == null || message.length() == 0) {
						message = t.getClass().getName();
					}
					Log.log(LogLevel.WARNING, "Component=" + outputRunner.getComponentName() + ", exception message='" + message + "'", t);
					setError(message, false);
					if (debugger != null) {
						outputOperation.setNotice(message, service, false);
					}
				}
			}
			return runData;
		}
	}

	/**
	 * Blocks until runComponents has submitted every runner for the current pass. startLatch is
	 * replaced on each pass, so this must not be called before the first pass begins.
	 */
	public void awaitStartLatch() throws InterruptedException {
		startLatch.await();
	}

	public ComponentRunner getComponentRunner(long id) {
		return componentRunners.get(id);
	}
	
	/**
	 * Runs a service with a fresh runner and no user, and never throws. A blocked GUI
	 * configuration or any failure is only logged, and the caller gets null; a background service
	 * still returns an empty RunData.
	 */
	public static RunData runOnce(SlpConfig config, SlpService service, 
			HttpServletRequest request, HttpServletResponse response, RunData runData)
	{
		RunData result = null;
		try {
			if (Slurp.getInstance().getMode() == RunMode.Gui && !config.isGood()) {
				throw new Exception("Configuration needs checking");
			} else {
				result = new ServiceRunner(config, null, service, null, request, response, 
						new TransactionManager(), null, -1, null, null, false, null, null).runService(runData);
			}
		} catch (Exception ex) {
			Log.log(LogLevel.SEVERE, "Exception in service '" + service + "': " + ex.getMessage());
		}
		return result;
	}
}

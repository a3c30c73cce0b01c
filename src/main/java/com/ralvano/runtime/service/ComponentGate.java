package com.ralvano.runtime.service;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpComponentType;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * One gate per component per pass. A latch counts the enabled input flows, and the gate records
 * how many of them carried data. The static part manages the Quartz scheduler that drives
 * scheduled services.
 */
public class ComponentGate
{
	private static Scheduler scheduler;
	
	/**
	 * Startup services run one after another before any scheduling. The scheduler is only created
	 * when some service has a schedule. The job name is the service id as a decimal string, which
	 * ServiceJob parses back. A scheduler failure on one service stops scheduling of the rest; a
	 * bad schedule string skips only that service.
	 */
	public static void start()
	{
		SlpConfig config;
		List <SlpService> list;

		config = Slurp.getInstance().getConfig();	
		list = servicesFor(RunPhase.startup);
		for (SlpService service : list) {
			new ServiceJob();
			ServiceJob.runPhase(config, service, RunPhase.startup);
		}
		list = servicesFor(RunPhase.scheduled);
		if (list.size() > 0) {
			SchedulerFactory factory = new StdSchedulerFactory();
			try {
				scheduler = factory.getScheduler();
				scheduler.start();
				Log.log(LogLevel.INFO, "Scheduler: started");
			} catch (SchedulerException ex) {
				scheduler = null;
				Log.log(LogLevel.WARNING, "Scheduler: failed to start...", ex);
				return;
			}
			for (SlpService service : list) {
				String jobId = Long.toString(service.getId());			
				String serviceName = service.getName();			
				JobDetail job = JobBuilder.newJob(ServiceJob.class).withIdentity(jobId, "schedGrp").build();
				try {
					Trigger trigger = TriggerBuilder.newTrigger().withIdentity(jobId, "schedGrp").withSchedule(CronScheduleBuilder.cronSchedule(service.getSchedule())).build();
					Date result = scheduler.scheduleJob(job, trigger);
					Log.log(LogLevel.INFO, "Scheduler: scheduled service '" + serviceName + "', first run will be " + result);
				} catch (SchedulerException ex) {
					Log.log(LogLevel.WARNING, "Scheduler: failed to schedule service '" + serviceName + "'...", ex);
					return;
				} catch (RuntimeException ex) {
					Log.log(LogLevel.WARNING, "Scheduler: failed to schedule service '" + serviceName + "'...", ex);
				}
			}
		}
	}
	
	/**
	 * Shutdown services run before the scheduler stops.
	 */
	public static void stop()
	{
		SlpConfig config = Slurp.getInstance().getConfig();	
		List <SlpService> list = servicesFor(RunPhase.shutdown);
		for (SlpService service : list)	{
			new ServiceJob();
			ServiceJob.runPhase(config, service, RunPhase.shutdown);
		}
		if (scheduler != null) {
			try {
				scheduler.shutdown(true);  // waits for running jobs to complete
				Log.log(LogLevel.INFO, "Scheduler: stopped");
			} catch (SchedulerException ex) {
				Log.log(LogLevel.WARNING, "Scheduler: failed to stop...", ex);
			}
			scheduler = null;			
		}
	}

	private static List <SlpService> servicesFor(RunPhase phase)
	{
		List <SlpService> it = new ArrayList <SlpService>();
		for (SlpService service : Slurp.getInstance().getConfig().getServices()) {
			if ((phase == RunPhase.startup && service.isRunAtStartup()) ||
					(phase == RunPhase.shutdown && service.isRunAtShutdown()) ||
					(phase == RunPhase.scheduled && service.getSchedule() != null)) {
				it.add(service);
			}
		}
		return it;
	}
	
	private int activatedInputs = 0;
	private boolean orLogic;
	private boolean outputComponent;

	/*
	 * End Quartz code
	 */
	
	private ServiceRunner runner;
	private SlpComponent component;
	private CountDownLatch inputsReady;
	private int enabledInputs;

	public ComponentGate(ServiceRunner runner, SlpComponent component)
	{
		this.runner = runner;
		this.component = component;
		SlpComponentType type = component.getComponentType();
		if (type == SlpComponentType.LOGIC) {
			SlpLogic slpLogic = (SlpLogic) component;
			// Any logic setting other than AND is treated as OR.
			orLogic = slpLogic.getLogic() != AndOrLogic.AND;
		} else if (type == SlpComponentType.OPERATION) {
			if (component.getComponentInfo() == ComponentInfo.OUTPUTS) {
				outputComponent = true;
			}
		}
		enabledInputs = component.getEnabledInputFlowCount();
		// With no enabled inputs the count is 0, so awaitActivation returns at once.
		inputsReady = new CountDownLatch(enabledInputs);
	}
	
	/*
	 * Facilitate activation when some but not all input flows have data.  For components with optional inputs.
	 * Also applies to LOGIC components.
	 */
	public synchronized void onFlowSignal(boolean activated, SlpFlow flow)
	{
		if (activated) {
			activatedInputs ++;
			RunDialog debugger = runner.getDebugger();
			if (debugger != null) {
				flow.setExecuted(true);
				DebugState status = debugger.getState();
				if (status != DebugState.NotDebug) {
					runner.addPassedFlow(flow);
					Slurp.getInstance().getDisplayComponent().repaint();
				}
			}
		}
		/*
		 * These components are meant to proceed to run even if only one input yields data... so it is OK
		 * for flows to countDown(), and activate, multiple times.
		 */
		boolean AnyDataActivationComponent = component.isAnyDataActivation();
		// For a normal component, one flow without data means it cannot run. The whole latch is
		// drained so this thread and any others waiting in await() are released. For example, with
		// 3 inputs a first empty flow drops the count from 3 to 0. activatedInputs stays 0, so
		// awaitActivation returns false.
		if (AnyDataActivationComponent || outputComponent || activated || orLogic) {
			inputsReady.countDown();
		} else {
			/* 
			 *  For normal components: will fail. Ensure latch is zero so any waiting components are be released... otherwise
			 *  thread will be marooned in await()!
			 */
			while (true) {
				if (inputsReady.getCount() > 0) {
					inputsReady.countDown();
				} else {
					break;
				}
			}
		}
	}
	
	public boolean awaitActivation() throws InterruptedException
	{
		inputsReady.await();
		/* 
		 *  Latch released: LOGIC components always activate, the others depend on how many inputs have data.
		 */
		boolean activated;
		// A LOGIC component always proceeds. Any-data and output components need at least one
		// input with data. All others need every enabled input to carry data.
		if (component.getComponentType() == SlpComponentType.LOGIC) {
			activated = true;
		} else if (component.isAnyDataActivation() || outputComponent) {
			activated = activatedInputs > 0;
		} else {
			activated = enabledInputs == activatedInputs;
		}
		return activated;
	}
	
	public boolean hasActivatedInput()
	{
		return activatedInputs > 0;
	}
	
	public boolean allInputsActivated()
	{
		return enabledInputs == activatedInputs;
	}
	
	public boolean hasAnyActivation()
	{
		return activatedInputs > 0;
	}

	public boolean hasNoActivation()
	{
		return activatedInputs == 0;
	}
}

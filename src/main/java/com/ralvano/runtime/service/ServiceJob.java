/*
 * Runs one configured service for a given phase and logs its start, end or failure. As a Quartz
 * job, it turns the fired job's name back into a service id and runs that service in the scheduled
 * phase. runPhase is also called directly for startup and shutdown services.
 */
package com.ralvano.runtime.service;

import com.ralvano.RunMode;
import com.ralvano.Slurp;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.TransactionManager;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;

/**
 * Quartz builds a new instance for each firing. The job name holds the service id set in
 * ComponentGate.start.
 */
public class ServiceJob implements Job {

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		SlpService service;
		JobKey key = context.getJobDetail().getKey(); 
		// The job name must be a decimal service id; any other name makes parseLong throw
		// NumberFormatException.
		long serviceId = Long.parseLong(key.getName());
		SlpConfig config = Slurp.getInstance().getConfig();	
		service = config.findServiceById(serviceId);
		if (service == null) {
			Log.log(LogLevel.WARNING, "Scheduler: failed to find scheduled service id " + serviceId);
		} else {
			runPhase(config, service, RunPhase.scheduled);
		}
	}

	public static void runPhase(SlpConfig config, SlpService service, RunPhase phase){
		// In GUI mode, a configuration that is not marked good blocks the run, and this is only
		// logged; other modes run regardless.
		if (Slurp.getInstance().getMode() == RunMode.Gui && !config.isGood()) {
			Log.log(LogLevel.WARNING, "Scheduler: not running " + phase + " service '" + 
					service.getName() + "' due to: Configuration needs checking");
		} else {
			Log.log(LogLevel.INFO, "Scheduler: running " + phase + " service '" + service.getName() + "'");
			try {
				// Each run gets a fresh runner and transaction manager with no user, debugger,
				// request or parent. Because there is no user, the permission check is skipped,
				// and background services still move to their own thread.
				new ServiceRunner(config, null, service, null, null, null, 
						new TransactionManager(), null, -1, null, null, false, null, null).runService(new RunData());
			} catch (Exception ex) {
				Log.log(LogLevel.WARNING, "Scheduler: exception from " + phase + " service '" + 
						service.getName() + "': " + ex.getMessage());
				// Returning here skips the completion message and the log flush.
				return;  // error is only logged
			}
			Log.log(LogLevel.INFO, "Scheduler: " + phase + " service '" + service.getName() + "' completed ok");
			Log.flush();
		}
	}
}

package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ExecutionState;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TransactionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingWorker;

/**
 * Swing worker for a user initiated service test run.
 * 
 */
public final class RunWorker extends SwingWorker {
  /** Run dialog */
  private RunDialog owner;
  /** Service options */
  private RunData runData;
  /** Done count */
  private AtomicInteger doneCount;
  /** Error count */
  private AtomicInteger errorCount;
  /** All runs of all services */
  private List<ComponentRunner> runs;
  /** Current run */
  private ServiceRunner currentRun;
  /** Time elapsed since run start */
  private long elapsedMillis;
  /** Task result */
  private RunData result;
  /** Task error message */
  private String errorMessage;
  /** Once a run has failed */
  private boolean failureReported;

  /**
   * Construct Swing worker.
   * 
   * @param dialog dialog
   * @param runData run options
   */
  public RunWorker(final RunDialog dialog, final RunData runData) {
    this.owner = dialog;
    this.runData = runData;
    this.doneCount = new AtomicInteger();
    this.errorCount = new AtomicInteger();
    // Runs are added from runner threads and read on the event thread; every access to this list
    // locks on this worker.
    this.runs = new ArrayList<ComponentRunner>();
  }

  /**
   * Run service in a secondary thread.
   * 
   * @return always null
   * @throws Exception exception
   */
  private Void runInBackground() throws Exception {
    try {
      // short pause before the run
      Thread.sleep(10);
      // run
      Slurp slurp = Slurp.getInstance();
      // This holds the start time until the run returns and then the duration; for example, start
      // 1000 and end 1250 give 250.
      elapsedMillis = System.currentTimeMillis();
      // runService blocks this background thread until the service finishes; the runner updates
      // the shared done and error counters.
      result = new ServiceRunner(slurp.getConfig(), null, owner.getService(), owner, null, null, new TransactionManager(), null, -1, doneCount, errorCount, false, null, null).runService(runData);
      elapsedMillis = System.currentTimeMillis() - elapsedMillis;
    } catch (Exception e) {
      // reported when done
      errorMessage = e.getMessage();
    }
    return null;
  }

  /**
   * Retrieve latest updated run.
   * 
   * @param results updated run(s)
   */
  protected void process(final List results) {
    synchronized (this) {
      // Swing may merge several published runs into one call; only the first run of the batch is
      // shown.
      ComponentRunner r = (ComponentRunner) results.get(0);
      startRun(r.getRunContext());
      // failureReported limits this worker to one error message even when several runs fail.
      if (r.getState() == ExecutionState.FailedOrInterrupted && !failureReported) {
        SlurpUtils.showWrappedMessage(r.getRunContext().getError());
        failureReported = true;
      }
    }
    // Each published update leaves debug mode off; the release and stop methods turn it back on
    // before letting runs continue.
    owner.setDebugMode(false);
  }

  /**
   * Add run to cache.
   * 
   * @param run run
   */
  public void addResult(final ComponentRunner run) {
    synchronized (this) {
      this.runs.add(run);
    }
    // Published outside the lock, because process() takes the same lock on the event thread.
    publish(new ComponentRunner[] {run});
  }

  /**
   * Remove stopped service runner after a continue debug action.
   * 
   * @param run pipeline run
   */
  public void removeResult(final ComponentRunner run) {
    synchronized (this) {
      for (Iterator iter = this.runs.iterator(); iter.hasNext();) {
        ComponentRunner r = (ComponentRunner) iter.next();
        // Runs are matched by start time rather than by identity, and only the first match is
        // removed.
        if (r.getStartedAt() == run.getStartedAt()) {
          iter.remove();
          break;
        }
      }
    }
  }

  /**
   * Continue all runs to next breakpoint if any.
   */
  public void releaseAllRuns() {
    owner.setDebugMode(true);
    synchronized (this) {
      for (ComponentRunner run : runs) {
        // Counting down every latch lets each paused run continue to its next breakpoint.
        run.getLatch().countDown();
      }
    }
  }

  /**
   * Continue to next breakpoint in a service.
   * 
   * @param service service run
   */
  public void releaseRunsOf(final ServiceRunner service) {
    owner.setDebugMode(true);
    synchronized (this) {
      for (ComponentRunner run : runs) {
        if (run.getRunContext() == service) {
          run.getLatch().countDown();
        }
      }
    }
  }

  /**
   * Stop run for specified service.
   * 
   * @param service service run
   */
  public void stopRun(final ServiceRunner service) {
    owner.setDebugMode(true);
    synchronized (this) {
      for (ComponentRunner run : runs) {
        if (run.getRunContext() == service) {
          // Only service invoker runs are cancelled, but the latch of the matched run is always
          // released so it is not left waiting.
          if (run.isServiceInvoker()) {
            run.cancel();
          }
          run.getLatch().countDown();
          // Only the first run of the service is stopped.
          break;
        }
      }
    }
  }

  /**
   * Publish a run update.
   * 
   * @param run pipeline run
   */
  public void publishResult(final ComponentRunner run) {
    this.publish(new ComponentRunner[] {run});
  }

  /**
   * Single stepping has left an invoked service: show the invoking run again, unless it is the
   * one shown.
   * 
   * @param run run of the invoking component
   */
  public void stepAt(final ComponentRunner run) {
    if (currentRun != run.getRunContext()) {
      this.publish(new ComponentRunner[] {run});
    }
  }

  /**
   * Find the run of a component in the selected service run.
   * 
   * @param component component
   * @return run or null
   */
  public ComponentRunner findRunOfComponent(final SlpComponent component) {
    synchronized (this) {
      // The selected service's current run context is the one set by startRun.
      ServiceRunner service = Slurp.getInstance().getSelectedService().getRunContext();
      if (service != null) {
        for (ComponentRunner run : runs) {
          if (run.getRunContext() == service && run.getComponent() == component) {
            return run;
          }
        }
      }
      return null;
    }
  }

  /**
   * Is there a user initiated run of this component.
   * 
   * @param component component
   * @return true if already run
   */
  public static boolean isComponentRunning(final SlpComponent component) {
    ServiceRunner service = Slurp.getInstance().getSelectedService().getRunContext();
    if (service != null) {
      // Static, so it ignores this worker's run list and asks the service runner whether the
      // component id was visited.
      return service.isVisited(component.getId());
    } else {
      return false;
    }
  }

  /**
   * Finish run.
   */
  protected void done() {
    // done() runs on the event thread after runInBackground returns, so the counters hold their
    // final values.
    owner.finishRun(elapsedMillis, result, errorMessage, doneCount.get(), errorCount.get());
    Slurp.getInstance().focusCurrentEditor();
  }

  /**
   * Find any runs of the service specified.
   * 
   * @param service service to find runs for
   * 
   * @return list of runs, empty for none started
   */
  public List<ComponentRunner> runsOfService(final SlpService service) {
    // A new list is returned so callers can iterate it without holding the worker lock.
    List<ComponentRunner> found = new ArrayList<ComponentRunner>();
    synchronized (this) {
      for (ComponentRunner run : runs) {
        if (run.getService() == service) {
          found.add(run);
        }
      }
    }
    return found;
  }

  /**
   * Extract distinct service runners from list.
   * 
   * @param runs list of component runs
   * @return list of distinct service runners
   */
  public static List<ServiceRunner> distinctRunners(final List<ComponentRunner> runs) {
    List<ServiceRunner> services = new ArrayList<ServiceRunner>();
    // The static helpers lock on the list passed in, not on a worker.
    synchronized (runs) {
      for (ComponentRunner run : runs) {
        ServiceRunner service = run.getRunContext();
        // First appearance order is kept; runs of services A, B, A give [A, B].
        if (!services.contains(service)) {
          services.add(service);
        }
      }
    }
    return services;
  }

  /**
   * Count component runs for a service run.
   *
   * @param runs all component runs
   * @param service service run
   * @return run count
   */
  public static int countRunsOf(final List<ComponentRunner> runs, final ServiceRunner service) {
    int count = 0;
    synchronized (runs) {
      for (ComponentRunner run : runs) {
        if (run.getRunContext() == service) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Does the run exist.
   * 
   * @param service service run
   * @return true if a run of the service exists
   */
  public boolean hasRunOf(final ServiceRunner service) {
    synchronized (this) {
      for (ComponentRunner run : runs) {
        if (run.getRunContext() == service) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Find any of the runs of the service specified for cancellation.
   * 
   * @param service service to find runs for
   * @return first run in list or null for none started
   */
  public ComponentRunner findRunOfService(final SlpService service) {
    synchronized (this) {
      for (ComponentRunner run : runs) {
        if (run.getService() == service) {
          return run;
        }
      }
    }
    return null;
  }

  /**
   * Run to selected component.
   * 
   * @param startService start service run
   * @param component component
   */
  public void runToHere(final ServiceRunner startService, final SlpComponent component) {
    owner.setState(DebugState.RunToHere);
    // The debug target is the start service's output operation together with the chosen component.
    DebugState.setDebugTargets(startService, component, startService.getService().findOutputOperation());
    // the stopped runs go on until one reaches the target
    releaseAllRuns();
  }

  /**
   * Update latest run.
   * 
   * @param runner run
   */
  public void startRun(final ServiceRunner runner) {
    SlpService service = runner.getService();
    this.currentRun = runner;
    // Making this the service's run context is what findRunOfComponent and isComponentRunning
    // read.
    service.setRunContext(runner);
    Slurp.getInstance().showService(service, true);
  }

  /**
   * Get service run currently in progress.
   * 
   * @return run
   */
  public ServiceRunner getCurrentRun() {
    return currentRun;
  }

  /**
   * doInBackground.
   * 
   * @return always null
   * 
   * @throws Exception exception
   */
  protected Object doInBackground() throws Exception {
    return this.runInBackground();
  }
}

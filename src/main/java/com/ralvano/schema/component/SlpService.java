/*
 * Models one editable service as a list of components (inputs, outputs, comment, operations,
 * controls and logic) joined by flows that point at target component ids, and keeps that graph
 * consistent. Editing calls such as removeComponent, removeDanglingFlows and renameFlowReferences
 * fix up flow references, and prepareFlows recomputes which components are disabled, clears
 * mappings and validates every outgoing data flow. resolveConfig, resolveTranslators and
 * resolveDataStore realign invoker, function and data-store containers with the current
 * configuration. resetExecution clears per-run marks and drops the run context used by
 * isFlowActive, and duplicate deep-copies the graph with fresh ids while remapping every flow
 * target.
 */
package com.ralvano.schema.component;

import com.ralvano.Slurp;
import com.ralvano.app.schemadialog.DataStoreOperationPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.runtime.service.OperationStreamResolver;
import com.ralvano.runtime.service.ServiceBinder;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpParameter;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.operations.SlpServiceRerunnerOperation;
import com.ralvano.schemagen.component.AuthType;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.schemagen.component.Logging;
import com.ralvano.schemagen.component.Service;
import com.ralvano.support.SlurpUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclass of the generated Service type; identity is the numeric id alone, so two copies with the
 * same id are equal even if their components differ.
 */
public class SlpService extends Service {
  /**
   * Set by prepareFlows when an enabled data flow still has an error or needs checking; false
   * until that method runs.
   */
  private transient boolean hasPendingFlows;
  /**
   * Set by validateComponents; reset to false at the start of each validation pass.
   */
  private transient boolean hasInvalidComponents;
  private transient SlpData data;
  /**
   * Runner of the current execution, consulted by isFlowActive; resetExecution sets it back to
   * null.
   */
  private transient ServiceRunner runContext;
  /**
   * Transient like the fields above, so Java serialization skips it and a deserialized service
   * starts with null here; getCacheEntries creates the map on first use.
   */
  private transient Map<String, CacheEntry> cacheEntries;

  public SlpData getData() {
    return data;
  }

  public void setData(SlpData data) {
    this.data = data;
  }

  public void setRunContext(ServiceRunner runContext) {
    this.runContext = runContext;
  }

  public ServiceRunner getRunContext() {
    return runContext;
  }

  /**
   * Lazy creation is synchronized so two threads asking at once cannot each install a separate map
   * and lose entries.
   */
  public synchronized Map<String, CacheEntry> getCacheEntries() {
    if (cacheEntries == null)
      cacheEntries = new HashMap<>();
    return cacheEntries;
  }

  public SlpService() {
  }

  public SlpService(long id) {
    this.setId(id);
  }

  public SlpService(String name, String pakkage, String description, long timeout,
      List<Long> permissionIds, String schedule, boolean runAtStartup,
      boolean runAtShutdown, DbTransaction dbTransaction, long outputCacheTime,
      boolean background) {
    // The id comes from a time-based helper rather than a counter, and duplicate uses the same
    // helper for copies.
    this.setId(SlurpUtils.uniqueTimeMillis());
    this.setName(name);
    this.setPackage(pakkage);
    this.setDescription(description);
    this.setTimeout(timeout);
    this.replacePermissionIds(permissionIds);
    this.setSchedule(schedule);
    // The start-up and shut-down flags are only set when true, leaving the inherited value
    // untouched otherwise.
    if (runAtStartup)
      this.setRunAtStartup(true);
    if (runAtShutdown)
      this.setRunAtShutdown(true);
    this.setDbTransaction(dbTransaction);
    // Zero and false are stored as null, e.g. an outputCacheTime of 0 leaves the field unset
    // rather than holding 0.
    this.setOutputCacheTime(outputCacheTime != 0 ? outputCacheTime : null);
    this.setBackground(background ? true : null);

    // setup mandatory components
    this.getComponents().add(ComponentInfo.COMMENT.createComponent(null,
        ComponentInfo.commentMeta(), this.getDescription(), false));
    // Every service built here starts with exactly these three components in the order comment,
    // inputs, outputs; findInputOperation and findOutputOperation rely on the inputs and outputs
    // ones being present.
    this.getComponents().add(ComponentInfo.INPUTS.createComponent(null,
        ComponentInfo.inputsMeta(), "", false));
    this.getComponents().add(ComponentInfo.OUTPUTS.createComponent(null,
        ComponentInfo.outputsMeta(), "", false));
  }

  /**
   * Returns the inherited list but, when that list is empty, also resets the backing field to null
   * so an empty list is not kept; the caller still receives the empty list.
   */
  public synchronized List<Long> getNonEmptyPermissionIds() {
    List<Long> temp = super.getPermissionIds();
    if (temp.size() == 0)
      permissionIds = null;
    return temp;
  }

  /**
   * Clears the field first so the inherited getter can supply a fresh list, then copies the given
   * ids in; the argument must not be null, and an empty argument leaves the field null.
   */
  public synchronized void replacePermissionIds(List<Long> permissionIds) {
    this.permissionIds = null;
    if (permissionIds.size() > 0)
      this.getPermissionIds().addAll(permissionIds);
  }

  /**
   * Joins permission names with ", " in list order, looking each id up in the global
   * configuration; an empty permission list gives an empty string.
   */
  public String getPermissionNames() {
    StringBuilder builder = new StringBuilder();
    List<Long> permissionIds = getNonEmptyPermissionIds();
    for (int i = 0; i < permissionIds.size(); i++) {
      builder.append(i == 0 ? "" :", ")
          .append(Slurp.getInstance().getConfig().findPermissionById(permissionIds.get(i)).getName());
    }
    return builder.toString();
  }

  @Override
  public boolean equals(final Object other) {
    if (!(other instanceof SlpService))
      return false;
    final SlpService service = (SlpService) other;
    return getId() == service.getId();
  }

  @Override
  public int hashCode() {
    // Truncates the long id to int, which keeps hashCode consistent with the id-only equals.
    return (int) getId();
  }

  /**
   * Sorts in place: services with no package come first, then packages compare case-insensitively,
   * and names decide only within an identical package; e.g. (null, "Zed") sorts before ("a.b",
   * "Alpha").
   */
  public static void sortServices(List<SlpService> services) {

    services.sort(new Comparator() {
      @Override
      public int compare(Object item1, Object item2) {
        SlpService service1 = (SlpService) item1;
        SlpService service2 = (SlpService) item2;

        String name1 = service1.getName();
        String package1 = service1.getPackage();
        String name2 = service2.getName();
        String package2 = service2.getPackage();

        if (package1 != null) {
          if (package2 == null)
            return 1;
          if (!package1.equals(package2))
            return package1.compareToIgnoreCase(package2);
        } else if (package2 != null)
          return -1;
        return name1.compareToIgnoreCase(name2);
      }
    });

  }

  public boolean getHasPendingFlows() {
    return hasPendingFlows;
  }

  public boolean getHasInvalidComponents() {
    return hasInvalidComponents;
  }

  /**
   * Besides deleting the component with the given id, strips flows pointing at it from every other
   * non-comment component so no flow is left aimed at a missing target.
   */
  public void removeComponent(long componentId) {
    for (Iterator<SlpComponent> iter = this.getComponents().iterator(); iter.hasNext();) {
      SlpComponent component = iter.next();
      if (component.getId() == componentId)
        iter.remove();
      else if (component.getComponentType() != SlpComponentType.COMMENT)
        component.removeFlowsTo(componentId);
    }
  }

  public SlpComponent findComponent(long id) {
    for (SlpComponent component : this.getComponents()) {
      if (component.getId() == id)
        return component;
    }
    return null;
  }

  /**
   * Returns the first INPUTS component cast to its operation type, or null when there is none.
   */
  public SlpInputOperation findInputOperation() {
    for (SlpComponent component : this.getComponents()) {
      if (component.getComponentInfo() == ComponentInfo.INPUTS)
        return (SlpInputOperation) component;
    }
    return null;
  }

  /**
   * Assumes an INPUTS component exists, as the full constructor guarantees; otherwise
   * findInputOperation yields null here.
   */
  public SlpFieldContainer getInputFieldContainer() {
    return findInputOperation().getInputContainer();
  }

  public SlpOutputOperation findOutputOperation() {
    for (SlpComponent component : this.getComponents()) {
      if (component.getComponentInfo() == ComponentInfo.OUTPUTS)
        return (SlpOutputOperation) component;
    }
    return null;
  }

  public SlpFieldContainer getOutputFieldContainer() {
    return findOutputOperation().getOutputContainer();
  }

  /**
   * With conditionalOnly true every flow into the target is returned, including disabled ones;
   * with false, disabled flows are skipped.
   */
  public List<SlpDataFlow> getIncomingDataFlows(long targetId,
      boolean conditionalOnly) {
    List<SlpDataFlow> result = new ArrayList<>();
    for (SlpComponent component : getComponents()) {
      if (component.getComponentType() == SlpComponentType.OPERATION) {
        SlpOperation operation = (SlpOperation) component;
        List<SlpDataFlow> flows = operation.getDataFlows();
        for (SlpDataFlow flow : flows) {
          if (flow.getToComponentId() == targetId
              && (conditionalOnly || (!conditionalOnly && !flow.isDisabled())))
            result.add(flow);
        }
      }
    }
    return result;
  }

  /**
   * An operation is added once for each of its flows that reach the target, so two such flows put
   * it in the array twice.
   */
  public SlpOperation[] getOperationsTo(long targetId,
      boolean conditionalOnly) {
    List<SlpOperation> result = new ArrayList<>();
    for (SlpComponent component : getComponents()) {
      if (component.getComponentType() == SlpComponentType.OPERATION) {
        SlpOperation operation = (SlpOperation) component;
        List<SlpDataFlow> flows = operation.getDataFlows();
        for (SlpDataFlow flow : flows) {
          if (flow.getToComponentId() == targetId)
            result.add(operation);
        }
      }
    }
    return result.toArray(new SlpOperation[0]);
  }

  /**
   * Resolves each outgoing data flow of the source to its target component; a target id that no
   * longer exists yields a null entry.
   */
  public SlpComponent[] getTargetComponents(SlpOperation source,
      boolean conditionalOnly) {
    List<SlpComponent> result = new ArrayList<>();
    for (SlpDataFlow dataFlow : source.getDataFlows()) {
      result.add(findComponent(dataFlow.getToComponentId()));
    }
    return result.toArray(new SlpComponent[0]);
  }

  /**
   * Sums the per-component counts of flows into componentId across all components, not just
   * operations.
   */
  public int countFlowsTo(long componentId, boolean conditionalOnly) {
    int numFlows = 0;
    for (SlpComponent component : getComponents())
      numFlows +=
          component.countFlowsToComponentId(componentId, false);
    return numFlows;
  }

  /**
   * Order matters: disabled states are refreshed first, then every component's mapping containers
   * and input mappings are cleared before any flow is validated, so validation starts from clean
   * state.
   */
  public synchronized void prepareFlows() {
    updateDisabledComponents();
    hasPendingFlows = false;

    for (SlpComponent component : getComponents()) {
      component.clearMappingContainers();

      // If given an input container, clear all paths
      SlpFieldContainer inputContainer =
          component.getInputContainer();
      if (inputContainer != null)
        ServiceBinder.clearMappings(inputContainer);
    }

    for (SlpComponent component : getComponents()) {
      // Stores each component's incoming-flow count before validation; the OUTPUTS operation is
      // skipped afterwards since only the flows leaving other operations are validated and
      // stream-marked.
      component.setEnabledInputFlowCount(countFlowsTo(component.getId(),
          false));
      if (component.getComponentType() != SlpComponentType.OPERATION)
        continue;
      SlpOperation operation = (SlpOperation) component;
      if (operation.getComponentInfo() != ComponentInfo.OUTPUTS) {
        for (SlpDataFlow dataFlow : operation.getDataFlows()) {
          dataFlow.validate(this, operation);
          // Disabled flows never make the service pending, even when they carry an error.
          if (!dataFlow.isDisabled() && (dataFlow.getError() != null
              || dataFlow.isNeedsChecking()))
            hasPendingFlows = true;
        }
        OperationStreamResolver.markStreamedFlow(this, operation);
      }
    }
  }

  /**
   * Counts enabled invoker operations whose target service id is absent from the config; two
   * invokers of the same missing service count as two.
   */
  public int countMissingServices(SlpConfig config) {
    int count = 0;
    for (SlpComponent component : getComponents()) {
      if (component.getComponentInfo() != ComponentInfo.SERVICE_INVOKER)
        continue;
      if (component.isDisabled())
        continue;
      SlpServiceInvokerOperation invokerOperation =
          (SlpServiceInvokerOperation) component;
      SlpService service = config.findServiceById(invokerOperation.getServiceId());
      if (service == null)
        count++;
    }
    return count;
  }

  /**
   * True as soon as any component has logging set to anything other than OFF.
   */
  public boolean hasLogging() {
    for (SlpComponent component : getComponents()) {
      if (component.getLogging() != Logging.OFF)
        return true;
    }
    return false;
  }

  /**
   * Two passes so that disabling sees the final enabled state: first everything except inputs,
   * outputs and comments is enabled, then any such component with no incoming flows is disabled.
   */
  public void updateDisabledComponents() {
    // Enable all, except inputs, outputs and comments
    for (SlpComponent component : getComponents()) {
      ComponentInfo info = component.getComponentInfo();
      if (info != ComponentInfo.INPUTS && info != ComponentInfo.OUTPUTS &&
          info != ComponentInfo.COMMENT)
        ((SlpComponent) component).setDisabled(false, this);
    }

    // Disable components that have no incoming flows
    for (SlpComponent component : getComponents()) {
      ComponentInfo info = component.getComponentInfo();
      if (info != ComponentInfo.INPUTS && info != ComponentInfo.OUTPUTS &&
          info != ComponentInfo.COMMENT && countFlowsTo(component.getId(), false) == 0) {
        ((SlpComponent) component).setDisabled(true, this);
      }
    }
  }

  /**
   * Stops at the first component whose status is not Ok, so later components are not checked once
   * one fails.
   */
  public boolean validateComponents() {
    hasInvalidComponents = false;
    for (SlpComponent component : getComponents()) {
      if (component.isValid(this) != OperationStatus.Ok) {
        hasInvalidComponents = true;
        return false;
      }
    }
    return true;
  }

  public int countBreakpoints() {
    int count = 0;
    for (SlpComponent component : getComponents()) {
      if (component.isBreakpoint())
        count++;
    }
    return count;
  }

  /**
   * Always false outside a run, since runContext is null until one is set.
   */
  public boolean isFlowActive(SlpFlow flow) {
    return runContext != null && runContext.hasPassedFlow(flow);
  }

  public void refreshComponents() {
    for (SlpComponent component : getComponents())
      GenericFieldSpec.resetComponent(component, this, null, null);
  }

  /**
   * Casts the component whose id matches fromComponent to an operation, so fromComponent must be
   * an operation; returns the first of its data flows to toComponent or null.
   */
  public SlpDataFlow findDataFlow(SlpComponent fromComponent,
      SlpComponent toComponent) {
    for (SlpComponent component : getComponents()) {
      if (component.getId() == fromComponent.getId()) {
        SlpOperation operation = (SlpOperation) component;
        for (SlpDataFlow flow : operation.getDataFlows()) {
          if (flow.getToComponentId() == toComponent.getId())
            return flow;
        }
      }
    }
    return null;
  }

  /**
   * Data flow ids are searched only among operations, since only they own data flows here.
   */
  public SlpDataFlow findDataFlowById(long id) {
    for (SlpComponent component : getComponents()) {
      if (component.getComponentType() != SlpComponentType.OPERATION)
        continue;
      SlpOperation operation = (SlpOperation) component;
      for (SlpDataFlow flow : operation.getDataFlows()) {
        if (flow.getId() == id)
          return flow;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }


  /**
   * Clears the executed mark on every kind of flow each component type owns, plus each component's
   * own mark, and drops the run context so isFlowActive reports false afterwards.
   */
  public void resetExecution() {
    for (SlpComponent component : getComponents()) {
      switch (component.getComponentType()) {
        case OPERATION:
          SlpOperation operation = (SlpOperation) component;
          for (SlpDataFlow flow : operation.getDataFlows()) {
            flow.setExecuted(false);
            // Resets each data flow's component path with a null argument so the next run
            // recomputes it.
            flow.updateComponentPath(null, this, true);
          }
          for (SlpControlFlow flow : operation.getErrorFlows())
            flow.setExecuted(false);
          break;

        case CONTROL:
          SlpControl control = (SlpControl) component;
          for (ConditionalFlow conditionalFlow : control.getConditionalFlows()) {
            for (SlpControlFlow flow : conditionalFlow.getTrueFlows())
              flow.setExecuted(false);
          }
          for (SlpControlFlow flow : control.getFalseFlows())
            flow.setExecuted(false);
          break;

        case LOGIC:
          SlpLogic logic = (SlpLogic) component;
          for (SlpControlFlow flow : logic.getTrueFlows())
            flow.setExecuted(false);
          break;

        default:
          break;
      }

      // Be careful not to wipe out static analysis info
      String notice = component.getNotice();
      // Notices starting with "Reference(s) to " survive the reset; any other notice is cleared.
      if (notice != null && !notice.startsWith("Reference(s) to "))
        component.setNotice(null, this, false);
      component.setExecuted(false);
    }
    this.runContext = null;
  }

  /**
   * For inputs the incoming flows are taken with conditionalOnly true, so disabled flows are
   * renamed too; for outputs the component's own outgoing flows are renamed, so it must be an
   * operation.
   */
  public void renameFlowReferences(String oldPath, String newPath,
      boolean input, boolean prefixOnly, SlpComponent component) {
    if (input) {
      for (SlpDataFlow flow : getIncomingDataFlows(component.getId(), true))
        flow.renamePath(oldPath, newPath, true, prefixOnly);
    } else {
      for (SlpDataFlow flow : ((SlpOperation) component).getDataFlows())
        flow.renamePath(oldPath, newPath, false, prefixOnly);
    }
  }

  /**
   * Package and name joined by a dot, e.g. package "a.b" and name "svc" give "a.b.svc"; with no
   * package the bare name.
   */
  public String getQualifiedName() {
    String pakkage = getPackage();
    if (pakkage != null)
      return pakkage + "." + getName();
    return getName();
  }

  /**
   * Matches the package itself or any sub-package: with packageName "a", packages "a" and "a.b"
   * match but "ab" does not; a service with no package is never in one.
   */
  public boolean isInPackage(String packageName) {
    String pakkage = getPackage();
    if (pakkage == null)
      return false;
    if (!pakkage.equals(packageName)
        && !pakkage.startsWith(packageName + "."))
      return false;
    return true;
  }

  public String getAuthTypeValue() {
    if (this.getAuthType() == null)
      return "None";
    return this.getAuthType().value();
  }

  /**
   * Index 0 is always "None", followed by every AuthType value in declaration order, so the array
   * has one more entry than the enum.
   */
  public static String[] getAuthTypeValues() {
    AuthType[] authTypes = AuthType.values();

    String[] result = new String[authTypes.length + 1];
    result[0] = "None";
    for (int i = 0; i < authTypes.length; i++)
      result[i + 1] = authTypes[i].value();
    return result;
  }

  /**
   * Builds a comma-separated list in the order startup, shutdown, cron; e.g. both run flags with
   * no schedule give "startup,shutdown", and with cronExpr the schedule is appended after "cron:".
   */
  public String describeSchedule(boolean cronExpr) {
    StringBuilder builder = new StringBuilder();
    if (isRunAtStartup())
      builder.append("startup");
    if (isRunAtShutdown())
      builder.append((builder.length() != 0 ? "," : "") + "shutdown");
    if (getSchedule() != null) {
      builder.append((builder.length() != 0 ? "," : "") + "cron");
      if (cronExpr)
        builder.append(":" + getSchedule());
    }
    return builder.toString();
  }

  /**
   * Duplicates a service, including assignment of unique ids to components
   * and updating all components references
   */
  public SlpService duplicate() {
    SlpService slpService;
    slpService = SlurpUtils.deepCopy(this);

    // The copy gets a new service id first, then each component a new id recorded in an old-to-new
    // map.
    slpService.setId(SlurpUtils.uniqueTimeMillis());

    Map<Long, Long> mappings = new HashMap<>();
    for (SlpComponent component : slpService.getComponents()) {
      Long newComponentId = SlurpUtils.uniqueTimeMillis();
      mappings.put(component.getId(), newComponentId);
      component.setId(newComponentId);
    }

    for (SlpComponent component : slpService.getComponents()) {
      // Iterates over an array snapshot of each component's flows; any target id not in the map
      // keeps its old value.
      for (SlpFlow flow : component.listAllFlows()
          .toArray(new SlpFlow[0])) {
        Long newComponentId = mappings.get(flow.getToComponentId());
        if (newComponentId != null)
          flow.setToComponentId(newComponentId);
      }
    }

    // Endpoint settings are cleared so the copy does not share web or REST endpoints with the
    // original.
    slpService.setEndpointsEnabled(null);
    slpService.setWebEndPoint(null);
    slpService.setRestPath(null);

    return slpService;
  }

  @Override
  public DbTransaction getDbTransaction() {
    // A stored null reads back as AUTO_COMMIT, pairing with the setter below that stores
    // AUTO_COMMIT as null.
    DbTransaction dbTransaction = super.getDbTransaction();
    return dbTransaction == null ? DbTransaction.AUTO_COMMIT : dbTransaction;
  }

  @Override
  public void setDbTransaction(DbTransaction dbTransaction) {
    super.setDbTransaction(dbTransaction == DbTransaction.AUTO_COMMIT ? null : dbTransaction);
  }

  /**
   * Walks every flow list a component type owns (data and error flows, conditional true and false
   * flows, logic true flows) and removes each flow whose target no longer exists, adding the
   * missing ids to the caller's set; removal goes through the iterator so the loop can continue
   * safely.
   */
  public void removeDanglingFlows(Set<Long> missingComponents) {
    long componentId;
    for (SlpComponent component : getComponents()) {
      switch (component.getComponentType()) {
        case OPERATION:
          SlpOperation operation = (SlpOperation) component;
          for (Iterator<SlpDataFlow> iter = operation.getDataFlows().iterator(); iter.hasNext();) {
            componentId = iter.next().getToComponentId();
            if (findComponent(componentId) == null) {
              iter.remove();
              missingComponents.add(componentId);
            }
          }
          for (Iterator<SlpControlFlow> iter = operation.getErrorFlows().iterator(); iter.hasNext();) {
            componentId = iter.next().getToComponentId();
            if (findComponent(componentId) == null) {
              iter.remove();
              missingComponents.add(componentId);
            }
          }
          break;

        case CONTROL:
          SlpControl control = (SlpControl) component;
          for (ConditionalFlow conditionalFlow: control.getConditionalFlows()) {
            for (Iterator<SlpControlFlow> iter = conditionalFlow.getTrueFlows().iterator();
                iter.hasNext();) {
              componentId = iter.next().getToComponentId();
              if (findComponent(componentId) == null) {
                iter.remove();
                missingComponents.add(componentId);
              }
            }
          }
          for(Iterator<SlpControlFlow> iter = control.getFalseFlows().iterator(); iter.hasNext();) {
            componentId = iter.next().getToComponentId();
            if (findComponent(componentId) == null) {
              iter.remove();
              missingComponents.add(componentId);
            }
          }
          break;

        case LOGIC:
          SlpLogic logic = (SlpLogic) component;
          for (Iterator<SlpControlFlow> iter = logic.getTrueFlows().iterator(); iter.hasNext();) {
            componentId = iter.next().getToComponentId();
            if (findComponent(componentId) == null) {
              iter.remove();
              missingComponents.add(componentId);
            }
          }
          break;
      }

    }
  }

  /**
   * Each rerunner's input becomes a read-only clone of the given container, then the settings of
   * its previous input, read before replacement, are copied back on.
   */
  public void propagateRerunnerInputs(SlpFieldContainer input) {
    // SlpServiceRerunnerOperation need to have an updated
    // input container
    for (SlpComponent component : getComponents()) {
      if (component.getComponentInfo() != ComponentInfo.SERVICE_RERUNNER)
        continue;
      SlpServiceRerunnerOperation rerunner = (SlpServiceRerunnerOperation) component;
      SlpFieldContainer rerunnerInput =
          rerunner.getInputContainer();
      rerunner.setInput((SlpFieldContainer) input
          .cloneReadOnly());
      rerunner.getInputContainer().copySettingsFrom(rerunnerInput);
    }
  }

  /**
   * Invokers whose service is found get input and output realigned only when containers differ;
   * input keeps the previous settings, output is replaced outright. Invokers of a missing service
   * are left untouched.
   */
  public void resolveConfig(SlpConfig config) {
    // Resolve any services, dataStores and constants.
    for (SlpComponent component : getComponents()) {
      ComponentInfo componentInfo = component.getComponentInfo();
      if (componentInfo == ComponentInfo.SERVICE_INVOKER) {
        SlpServiceInvokerOperation invokerOperation = (SlpServiceInvokerOperation) component;
        SlpService service = config.findServiceById(invokerOperation.getServiceId());
        if (service != null) {
          SlpFieldContainer serviceInput = service.findInputOperation().getInputContainer();
          if (!SlpFieldContainer.containersMatch(invokerOperation.getInput(),
              serviceInput, false)) {
            SlpFieldContainer existingInput = invokerOperation.getInput();
            invokerOperation
                .setInput((SlpFieldContainer) serviceInput.cloneReadOnly());
            invokerOperation.getInput().copySettingsFrom(existingInput);
          }

          SlpFieldContainer serviceOutput = service.findOutputOperation().getOutputContainer();
          if (!SlpFieldContainer.containersMatch(invokerOperation.getOutput(),
              serviceOutput, false)) {
            invokerOperation.setOutput((SlpFieldContainer) serviceOutput.cloneReadOnly());
          }
        }
      }
      // Each component's input container drops constant ids that no longer resolve, then
      // function-mapping parameters in data flows do the same and reset the mapping's generics.
      SlpFieldContainer fieldContainer = component.getInputContainer();
      if (fieldContainer != null)
        fieldContainer.unlinkMissingConstIds(component, this);
      if (component.getComponentType() == SlpComponentType.OPERATION) {
        SlpOperation operation = (SlpOperation) component;
        for (SlpDataFlow dataFlow : operation.getDataFlows()) {
          // Drop references to constants that no longer exist
          for (SlpFunctionMapping mapping : dataFlow.getFunctionMappings()) {
            for (SlpParameter parameter : mapping.getInputs()) {
              SlpField field = parameter.getField();
              Long constId = field.getConstId();
              if (constId != null && config.findConstantById(constId) == null) {
                field.setConstId(null);
                GenericFieldSpec.resetMappingGenerics(mapping);
              }
            }
          }
        }
      }
    }

    // Translators and data stores are resolved after constants so they work on the already-cleaned
    // containers.
    resolveTranslators(config);

    for (SlpDataStore dataStore : config.getDataStores())
      resolveDataStore(dataStore);
  }

  /**
   * For a function backed by a known translator, the first input field is marked not required when
   * the translator converts null, and the first output field is marked not required unless it
   * produces a default output; both containers need at least one field.
   */
  public void resolveTranslators(SlpConfig config) {
    for (SlpComponent component : getComponents()) {
      ComponentInfo componentInfo = component.getComponentInfo();
      if (componentInfo == ComponentInfo.FUNCTION) {
        SlpFunctionOperation functionOperation = (SlpFunctionOperation) component;
        if (functionOperation.getTranslatorId() != null) {
          SlpTranslator translator = config.findTranslatorById(functionOperation.getTranslatorId());
          if (translator != null) {
            boolean convertNull = translator.isConvertsNull();
            functionOperation.getInput()
                .getFields().get(0).setRequired(convertNull ? Boolean.FALSE : null);
            boolean defaultOutput = translator.isDefaultOutput();
            functionOperation.getOutput()
                .getFields().get(0).setRequired(defaultOutput ? null : Boolean.FALSE);
          }
        }
      }
      if (component.getComponentType() == SlpComponentType.OPERATION) {
        SlpOperation operation = (SlpOperation) component;
        for (SlpDataFlow dataFlow : operation.getDataFlows()) {
          // Every operation's data flows then apply translator requirements from the config,
          // whether or not the operation is a function.
          dataFlow.applyTranslatorRequirements(config);
        }
      }
    }
  }

  /**
   * For each data-store operation bound to this store, a throwaway operation with the same method
   * is configured against the store and its containers are used as templates.
   */
  public void resolveDataStore(SlpDataStore dataStore) {
    for (SlpComponent component : getComponents()) {
      ComponentInfo componentInfo = component.getComponentInfo();
      if (componentInfo == ComponentInfo.DATASTORE) {
        SlpDataStoreOperation dataStoreOperation = (SlpDataStoreOperation) component;
        if (dataStoreOperation.getDataStoreId() != dataStore.getId())
          continue;

        SlpDataStoreOperation newDataStoreOperation = new SlpDataStoreOperation();
        newDataStoreOperation.setDataStoreMethod(dataStoreOperation.getDataStoreMethod());
        DataStoreOperationPanel.configureOperation(newDataStoreOperation, dataStore);
        SlpFieldContainer oldFieldContainer = dataStoreOperation.getInputContainer();
        SlpFieldContainer newFieldContainer = newDataStoreOperation.getInputContainer();
        // The new input keeps the old input's settings, while the output is replaced without
        // carrying settings; a missing template container clears the matching container.
        if (newFieldContainer != null) {
          dataStoreOperation.setInput((SlpFieldContainer) newFieldContainer
              .cloneReadOnly());
          dataStoreOperation.getInput().copySettingsFrom(oldFieldContainer);
        } else
          dataStoreOperation.setInput(null);

        oldFieldContainer = dataStoreOperation.getOutputContainer();
        newFieldContainer = newDataStoreOperation.getOutputContainer();
        if (newFieldContainer != null) {
          dataStoreOperation.setOutput((SlpFieldContainer) newFieldContainer
              .cloneReadOnly());
        } else
          dataStoreOperation.setOutput(null);
      }
    }
  }

  /**
   * Lists the paths of the input container's data fields in the order the container returns them.
   */
  public List<String> getDataFieldNames() {
    List<String> result = new ArrayList<>();
    SlpFieldContainer inputFieldContainer = getInputFieldContainer();
    for (SlpFieldContainer.DataFieldPath dataFieldPath : inputFieldContainer.getDataFieldPaths()) {
      result.add(dataFieldPath.getPath());
    }

    return result;
  }

  /**
   * Turns the REST path into a regex: literal text is quoted and each placeholder becomes a
   * ([^/]+) group, then the whole request path must match; e.g. a REST path with two placeholders
   * yields two parameters whose values are the two matched segments in order. Returns null with no
   * REST path or no match.
   */
  public List<RestfulParameter> parseRestfulParameters(String path) {
    String restPath = getRestPath();
    if (restPath == null)
      return null;
    StringBuilder builder = new StringBuilder();
    List<RestfulParameter> list = new ArrayList<>();

    Matcher matcher;
    boolean again = true;
    do {
      matcher = SlurpUtils.placeholderPattern.matcher(restPath);
      if (matcher.find()) {
        // One character on each side of group 1 is treated as the placeholder delimiter, so
        // start(1)-1 ends the literal text and end(1)+1 resumes after the placeholder.
        builder.append(Pattern.quote(restPath.substring(0, matcher.start(1) - 1)));
        list.add(new RestfulParameter(matcher.group(1)));
        builder.append("([^/]+)");
        restPath = restPath.substring(matcher.end(1) + 1);
      } else
        again = false;
    } while (again);
    builder.append(Pattern.quote(restPath));
    matcher = Pattern.compile(builder.toString()).matcher(path);
    // Also rejects a match whose group count differs from the number of placeholders found.
    if (!matcher.matches() || matcher.groupCount() != list.size())
      return null;

    for (int index = 0; index < list.size(); index++)
      list.get(index).setValue(matcher.group(index + 1));
    return list;
  }

  /**
   * Cloning delegates to duplicate, so a clone gets fresh service and component ids.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return duplicate();
  }

  /**
   * Pairs run data with the wall-clock time in milliseconds at which the entry was created.
   */
  public static class CacheEntry {
    private long timestamp;
    private RunData runData;

    public CacheEntry(RunData runData) {
      timestamp = System.currentTimeMillis();
      this.runData = runData;
    }

    public long getTimestamp() {
      return timestamp;
    }

    public RunData getRunData() {
      return runData;
    }
  }

  /**
   * A placeholder name from the REST path, with the value filled in by parseRestfulParameters
   * after a successful match.
   */
  public static class RestfulParameter {
    private String name;
    private String value;

    public RestfulParameter(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }
}

/*
 * Base for operation components, which keep two kinds of outgoing link: data flows and error
 * flows. All the flow methods share one numbering rule: index -1 selects the error flows, and any
 * other value selects the data flows. The component's ComponentInfo decides whether it counts as
 * having only inputs or only outputs and whether its input or output is logged. The
 * current…Default helpers read the default value of a named input field for subclasses. Subclasses
 * must implement countConstantRefsByIdOrName.
 */
package com.ralvano.schema.component;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.Operation;
import com.ralvano.schemagen.flow.Flow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SlpOperation extends Operation {
  private static final long serialVersionUID = 1L;

  @Override
  public SlpComponentType getComponentType() {
    return SlpComponentType.OPERATION;
  }

  public boolean onlyHasOutputs() {
    ComponentInfo info = getComponentInfo();
    // Only the INPUTS component counts as output-only; every other kind returns false.
    return info == ComponentInfo.INPUTS;
  }

  public boolean onlyHasInputs() {
    ComponentInfo info = getComponentInfo();
    // Exactly three kinds count as input-only: the service error exit, the service rerunner and
    // OUTPUTS.
    return  (info == ComponentInfo.SERVICE_ERROR_EXIT)
         || (info == ComponentInfo.SERVICE_RERUNNER)
         || (info == ComponentInfo.OUTPUTS);
  }

  @Override
  public void removeFlowsTo(long toComponentId) {
    // Links to the removed component are stripped from both the data flows and the error flows,
    // using the iterator's remove so that removing during the walk is allowed.
    for (Iterator<SlpDataFlow> i = getDataFlows().iterator(); i.hasNext();) {
      SlpDataFlow f = i.next();
      if (f.getToComponentId() == toComponentId) {
        i.remove();
      }
    }
    for (Iterator<SlpControlFlow> i = getErrorFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f.getToComponentId() == toComponentId) {
        i.remove();
      }
    }
  }

  @Override
  public void removeAllFlows() {
    getDataFlows().clear();
    getErrorFlows().clear();
  }

  @Override
  public void removeFlow(Flow flow) {
    // Matches by object identity and stops at the first hit, searching the data flows before the
    // error flows.
    for (Iterator<SlpDataFlow> i = getDataFlows().iterator(); i.hasNext();) {
      SlpDataFlow f = i.next();
      if (f == flow) {
        i.remove();
        return;
      }
    }
    for (Iterator<SlpControlFlow> i = getErrorFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f == flow) {
        i.remove();
        return;
      }
    }
  }

  @Override
  public Flow findFlow(long toComponentId, int fromAvailableIndex) {
    // -1 searches the error flows; any other index, including 0 or 5, searches the data flows.
    if (fromAvailableIndex == -1) {
      for (SlpControlFlow f : getErrorFlows()) {
        if (f.getToComponentId() == toComponentId) {
          return f;
        }
      }
    } else {
      for (SlpDataFlow f : getDataFlows()) {
        if (f.getToComponentId() == toComponentId) {
          return f;
        }
      }
    }
    return null;
  }

  @Override
  public void addFlow(SlpComponent toComponent, int fromAvailableIndex) {
    if (fromAvailableIndex == -1) {
      SlpControlFlow flow = new SlpControlFlow();
      flow.setToComponentId(toComponent.getId());
      getErrorFlows().add(flow);
    } else {
      SlpDataFlow flow = new SlpDataFlow();
      // Only data flows get an id, taken from a time-based unique value; error flows are created
      // without one.
      flow.setId(SlurpUtils.uniqueTimeMillis());
      flow.setToComponentId(toComponent.getId());
      getDataFlows().add(flow);
    }
  }

  @Override
  public List<SlpFlow> listAllFlows() {
    // The result lists the error flows first, then the data flows.
    List<SlpFlow> flows = new ArrayList<SlpFlow>();
    for (SlpControlFlow f : getErrorFlows()) {
      flows.add(f);
    }
    for (SlpDataFlow f : getDataFlows()) {
      flows.add(f);
    }
    return flows;
  }

  @Override
  public int countFlowsToComponentId(long id, boolean includeDisabled) {
    int count = 0;
    for (SlpDataFlow f : getDataFlows()) {
      if ((f.getToComponentId() == id) && (includeDisabled || !f.isDisabled())) {
        count++;
      }
    }
    for (SlpControlFlow f : getErrorFlows()) {
      if ((f.getToComponentId() == id) && (includeDisabled || !f.isDisabled())) {
        count++;
      }
    }
    return count;
  }

  @Override
  public boolean inputLoggable() {
    // Input is logged only when there is an input container and the component is not OUTPUTS;
    // output logging is the mirror case for INPUTS.
    return (getComponentInfo() != ComponentInfo.OUTPUTS)
        && (getInputContainer() != null);
  }

  @Override
  public boolean outputLoggable() {
    return (getComponentInfo() != ComponentInfo.INPUTS)
        && (getOutputContainer() != null);
  }

  // ---------- Operation ----------

  public boolean currentFormatDefault(String name) {
    SlpBoolean d;
    SlpFieldContainer container = getInputContainer();
    if (container != null) {
      SlpDataField f = (SlpDataField) container.getField(name);
      if (f != null) {
        d = (SlpBoolean) f.getDefaultValue();
        if (d != null) {
          return (Boolean) d.getValues().get(0);
        }
      }
    }
    return false;
  }

  /**
   * Same lookup as currentFormatDefault, but expects an SlpText default and returns null instead
   * of false when no default is found.
   */
  public String currentTextDefault(String name) {
    SlpText d;
    SlpFieldContainer container = getInputContainer();
    if (container != null) {
      SlpDataField f = (SlpDataField) container.getField(name);
      if (f != null) {
        d = (SlpText) f.getDefaultValue();
        if (d != null) {
          return (String) d.getValues().get(0);
        }
      }
    }
    return null;
  }

  /**
   * Unlike currentFormatDefault, returns null rather than false when nothing is found, so a caller
   * can tell a missing default from a default of false.
   */
  public Boolean currentBooleanDefault(String name) {
    SlpBoolean d;
    SlpFieldContainer container = getInputContainer();
    if (container != null) {
      SlpDataField f = (SlpDataField) container.getField(name);
      if (f != null) {
        d = (SlpBoolean) f.getDefaultValue();
        if (d != null) {
          return (Boolean) d.getValues().get(0);
        }
      }
    }
    return null;
  }

  public abstract int countConstantRefsByIdOrName(long id, String name);
}

/*
 * Models a logic component whose title comes from its selected logic value and whose only outgoing
 * links are a single list of true flows. Dropping and double-clicking both open a
 * LogicSelectDialog and differ only in the boolean they pass. execute always returns 0, and the
 * flow methods ignore their index argument, so every link that is added or found goes to the true
 * list. The component has no input, mapping or output container, and logs neither side.
 */
package com.ralvano.schema.component;

import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.LogicSelectDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.Logic;
import com.ralvano.schemagen.flow.Flow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlpLogic extends Logic {
  // ---------- Component ----------
  @Override
  public ComponentInfo getComponentInfo() {
    return ComponentInfo.LOGIC;
  }

  @Override
  public String getTitle() {
    // The title follows whatever logic value the dialog selected, so it changes when the selection
    // changes.
    return getLogic().value();
  }

  @Override
  public String getPanelTitle() {
    return getTitle();
  }

  @Override
  public SlpComponentType getComponentType() {
    return SlpComponentType.LOGIC;
  }

  @Override
  public void onDrop(DesignCanvas canvas) {
    new LogicSelectDialog(this, canvas, true);
  }

  @Override
  public void onDoubleClick(DesignCanvas canvas) {
    new LogicSelectDialog(this, canvas, false);
  }

  @Override
  public OperationStatus isValid(SlpService service) {
    // A disabled component is valid without further checks; otherwise only the common component
    // validation applies, since there are no conditions or fields to check.
    if (isDisabled()) {
      return OperationStatus.Ok;
    }
    return commonValidation(service);
  }

  @Override
  public int execute(RunData in, RunData out) throws Exception {
    // The result is always 0, the index of the true flows that findFlow and addFlow use.
    return 0;
  }

  @Override
  public void removeFlowsTo(long toComponentId) {
    for (Iterator<SlpControlFlow> i = getTrueFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f.getToComponentId() == toComponentId) {
        i.remove();
      }
    }
  }

  @Override
  public void removeAllFlows() {
    getTrueFlows().clear();
  }

  @Override
  public void removeFlow(Flow flow) {
    // Matches by object identity rather than by target id, and removes at most one flow.
    for (Iterator<SlpControlFlow> i = getTrueFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f == flow) {
        i.remove();
        return;
      }
    }
  }

  @Override
  public Flow findFlow(long toComponentId, int fromAvailableIndex) {
    // fromAvailableIndex is ignored because there is only one flow list; the first flow whose
    // target matches is returned.
    for (SlpControlFlow f : getTrueFlows()) {
      if (f.getToComponentId() == toComponentId) {
        return f;
      }
    }
    return null;
  }

  @Override
  public void addFlow(SlpComponent toComponent, int fromAvailableIndex) {
    SlpControlFlow flow = new SlpControlFlow();
    flow.setToComponentId(toComponent.getId());
    getTrueFlows().add(flow);
  }

  @Override
  public List<SlpFlow> listAllFlows() {
    List<SlpFlow> flows = new ArrayList<SlpFlow>();
    for (SlpControlFlow f : getTrueFlows()) {
      flows.add(f);
    }
    return flows;
  }

  @Override
  public int countFlowsToComponentId(long id, boolean includeDisabled) {
    int count = 0;
    for (SlpControlFlow f : getTrueFlows()) {
      // Disabled flows count only when includeDisabled is true.
      if ((f.getToComponentId() == id) && (includeDisabled || !f.isDisabled())) {
        count++;
      }
    }
    return count;
  }

  @Override
  public SlpFieldContainer getInputContainer() {
    return null;
  }

  @Override
  public SlpFieldContainer getMappingInputContainer() {
    return null;
  }

  @Override
  public SlpFieldContainer getOutputContainer() {
    return null;
  }

  @Override
  public SlpFieldContainer getMappingOutputContainer() {
    SlurpUtils.notExpected();
    return null;
  }

  @Override
  public boolean inputLoggable() {
    return false;
  }

  @Override
  public boolean outputLoggable() {
    return false;
  }
}

/*
 * Models an if/else branch component: an ordered list of conditions, each with its own test and
 * its own list of true flows, plus one shared list of false flows for when no test passes. At run
 * time execute tries the conditions in order and returns the index of the first test that passes,
 * or -1, and the caller picks flows by that number. The designer methods addFlow and findFlow use
 * the same numbering, where -1 means the false flows. Validation builds typed fields for each
 * test's two parameters, from the input container or from the configured constants, and checks
 * them with the named operator.
 */
package com.ralvano.schema.component;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.ui.condition.ConditionTestDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.ValueHolder;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.component.ConditionTest;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.component.Control;
import com.ralvano.schemagen.flow.Flow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlpControl extends Control implements ValueHolder {
  /**
   * Index of the condition that the edit dialog opens on, read and written through the ValueHolder
   * methods; being transient, it is not serialized with the component.
   */
  private transient int index;

  // ---------- Component ----------
  @Override
  public ComponentInfo getComponentInfo() {
    return ComponentInfo.CONTROL;
  }

  @Override
  public String getTitle() {
    return "If / Else";
  }

  @Override
  public String getPanelTitle() {
    return getTitle();
  }

  @Override
  public SlpComponentType getComponentType() {
    return SlpComponentType.CONTROL;
  }

  @Override
  public void onDrop(DesignCanvas canvas) {
    // A new control starts with a read-only input container that adjusts all fields, and with
    // exactly one condition holding an empty test, so every later index-based call has index 0
    // available.
    SlpFieldContainer c = SlpFieldContainer.newInstanceRO();
    c.setAdjustAllFields(Boolean.TRUE);
    setInput(c);
    ConditionalFlow flow = new ConditionalFlow();
    flow.setTest(new SlpConditionTest());
    getConditionalFlows().add(flow);
    canvas.placeComponent(this, true);
  }

  @Override
  public void onDoubleClick(DesignCanvas canvas) {
    // The dialog is given the stored index, and the component is redrawn only when the user
    // confirms, passing the current condition count so the layer can lay out one outlet per
    // condition.
    ConditionTestDialog dialog = new ConditionTestDialog(this, this.index, false);
    if (dialog.isConfirmed()) {
      canvas.getComponentLayer().refreshComponent(this, Integer.valueOf(this.getConditionalFlows().size()));
      canvas.restoreOriginal();
    }
  }

  @Override
  public OperationStatus isValid(SlpService service) {
    // A disabled control always counts as valid, so its condition tests are not checked at all.
    if (isDisabled()) {
      return OperationStatus.Ok;
    }
    OperationStatus s;
    if ((s = commonValidation(service)) != OperationStatus.Ok) {
      return s;
    }
    // Every condition must be valid
    for (ConditionalFlow flow : getConditionalFlows()) {
      if (!isConditionSatisfied(flow)) {
        return OperationStatus.InvalidCondition;
      }
    }
    return OperationStatus.Ok;
  }

  @Override
  public int execute(RunData in, RunData out) throws Exception {
    List<ConditionalFlow> flows = getConditionalFlows();
    // Conditions are tried in list order, so when two tests would both pass, the earlier one wins;
    // with conditions [a, b] where only b passes, the result is 1.
    for (int i = 0; i < flows.size(); i++) {
      ConditionalFlow flow = flows.get(i);
      if (flow.getTest().evaluate(in, null, getInput())) {
        Log.log(LogLevel.FINEST, "control returned " + i);
        return i;
      }
    }
    Log.log(LogLevel.FINEST, "control returned -1");
    return -1;
  }

  @Override
  public void removeFlowsTo(long toComponentId) {
    // Clears links to the given component from every condition's true flows and from the false
    // flows; the iterator's remove is used so the lists can shrink while they are being walked.
    for (ConditionalFlow flow : getConditionalFlows()) {
      for (Iterator<SlpControlFlow> i = flow.getTrueFlows().iterator(); i.hasNext();) {
        SlpControlFlow f = i.next();
        if (f.getToComponentId() == toComponentId) {
          i.remove();
        }
      }
    }
    for (Iterator<SlpControlFlow> i = getFalseFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f.getToComponentId() == toComponentId) {
        i.remove();
      }
    }
  }

  @Override
  public void removeAllFlows() {
    for (ConditionalFlow flow : getConditionalFlows()) {
      flow.getTrueFlows().clear();
    }
    getFalseFlows().clear();
  }

  @Override
  public void removeFlow(Flow flow) {
    // Matches by object identity, not by target id, and stops after the first removal, searching
    // the true flows of each condition before the false flows.
    for (Iterator<ConditionalFlow> i = getConditionalFlows().iterator(); i.hasNext();) {
      ConditionalFlow control = i.next();
      for (Iterator<SlpControlFlow> i1 = control.getTrueFlows().iterator(); i1.hasNext();) {
        SlpControlFlow f = i1.next();
        if (f == flow) {
          i1.remove();
          return;
        }
      }
    }
    for (Iterator<SlpControlFlow> i = getFalseFlows().iterator(); i.hasNext();) {
      SlpControlFlow f = i.next();
      if (f == flow) {
        i.remove();
        return;
      }
    }
  }

  @Override
  public Flow findFlow(long toComponentId, int fromConditionalIndex) {
    // -1 selects the false flows; an index at or past the number of conditions finds nothing and
    // returns null instead of failing.
    if (fromConditionalIndex == -1) {
      for (SlpControlFlow f : getFalseFlows()) {
        if (f.getToComponentId() == toComponentId) {
          return f;
        }
      }
      return null;
    }
    if (fromConditionalIndex < getConditionalFlows().size()) {
      for (SlpControlFlow f : getConditionalFlows().get(fromConditionalIndex).getTrueFlows()) {
        if (f.getToComponentId() == toComponentId) {
          return f;
        }
      }
    }
    return null;
  }

  @Override
  public void addFlow(SlpComponent toComponent, int fromAvailableIndex) {
    SlpControlFlow flow = new SlpControlFlow();
    flow.setToComponentId(toComponent.getId());
    // Same numbering as execute: -1 adds to the false flows, any other value adds to the true
    // flows of that condition, so the index must already exist in the condition list.
    if (fromAvailableIndex == -1) {
      getFalseFlows().add(flow);
    } else {
      getConditionalFlows().get(fromAvailableIndex).getTrueFlows().add(flow);
    }
  }

  @Override
  public List<SlpFlow> listAllFlows() {
    // The result lists the false flows first, then the true flows of each condition in order.
    List<SlpFlow> flows = new ArrayList<SlpFlow>();
    for (SlpControlFlow f : getFalseFlows()) {
      flows.add(f);
    }
    for (ConditionalFlow flow : getConditionalFlows()) {
      for (SlpControlFlow f : flow.getTrueFlows()) {
        flows.add(f);
      }
    }
    return flows;
  }

  @Override
  public int countFlowsToComponentId(long id, boolean includeDisabled) {
    int count = 0;
    for (ConditionalFlow flow : getConditionalFlows()) {
      for (SlpControlFlow f : flow.getTrueFlows()) {
        // Disabled flows are counted only when includeDisabled is true; a target reached from two
        // conditions counts twice.
        if ((f.getToComponentId() == id) && (includeDisabled || !f.isDisabled())) {
          count++;
        }
      }
    }
    for (SlpControlFlow f : getFalseFlows()) {
      if ((f.getToComponentId() == id) && (includeDisabled || !f.isDisabled())) {
        count++;
      }
    }
    return count;
  }

  @Override
  public SlpFieldContainer getInputContainer() {
    return getInput();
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
    return true;
  }

  @Override
  public boolean outputLoggable() {
    return false;
  }
  
  // ---------- ValueHolder ----------

  @Override
  public final int getValue() {
    // Exposes the stored condition index through ValueHolder, for the dialog to read.
    return index;
  }

  @Override
  public final void setValue(int value) {
    index = value;
  }

  // ---------- Control ----------

  public final boolean isConditionSatisfied(ConditionalFlow flow) {
    ConditionTest test = flow.getTest();
    // A test with no operator name yet can never be satisfied.
    if (test.getTestName() == null) {
      return false;
    }
    ConditionOperator operator = ConditionOperator.valueOf(test.getTestName());
    // The parameters become typed placeholder fields that carry only type and list-ness, not
    // values, so the operator checks that the operands are compatible; a parameter that cannot be
    // resolved is passed as null.
    SlpDataField param1 = resolveParamField(test.getParam1());
    SlpDataField param2 = resolveParamField(test.getParam2());
    return operator.compare(param1, param2);
  }

  private SlpDataField resolveParamField(ConditionTestParam param) {
    if (param == null) {
      return null;
    }
    // A parameter with a path refers to an input field; otherwise it must carry a constant id,
    // which is looked up in the global configuration.
    if (param.getPath() != null) {
      SlpField field = findFieldByPath(param.getPath());
      if (field != null) {
        return SlpDataField.create(field.getType(), field.isList());
      }
    } else {
      SlpConstant c = Slurp.getInstance().getConfig().findConstantById(param.getConstId().longValue());
      if (c != null) {
        return SlpDataField.create(c.getType(), c.isList());
      }
    }
    return null;
  }

  private SlpField findFieldByPath(String path) {
    SlpFieldContainer container = getInputContainer();
    // A path such as "order/total" is split at its first slash: "order" must be a non-list
    // container field of the input, and "total" is resolved inside it; a path with no slash is a
    // direct field lookup.
    int index = path.indexOf('/');
    if (index < 0) {
      return container.getField(path);
    }
    SlpField field = container.getField(path.substring(0, index));
    if ((field == null) || !field.isContainerField() || field.isList()) {
      return null;
    }
    return ((SlpFieldContainer) field).getFieldByPath(path.substring(index + 1));
  }

  public final int countConstantRefsById(long id) {
    int count = 0;
    // Each condition can add up to two to the count, one for each parameter that names the
    // constant, so a test comparing the constant with itself counts twice.
    for (ConditionalFlow flow : getConditionalFlows()) {
      SlpConditionTest t = flow.getTest();
      Long constId1 = t.getParam1() != null ? t.getParam1().getConstId() : null;
      if (SlurpUtils.longEquals(constId1, id)) {
        count++;
      }
      Long constId2 = t.getParam2() != null ? t.getParam2().getConstId() : null;
      if (SlurpUtils.longEquals(constId2, id)) {
        count++;
      }
    }
    return count;
  }
}

/*
 * Abstract base for service components: subclasses supply containers, flows, execution and
 * validation, and this class holds the shared per-instance state and common checks. That state is
 * a per-thread runner, notice text, executed and disabled flags, and cached mapping containers.
 * commonValidation walks input fields recursively and asks the service whether each required path
 * is fed by an incoming data flow mapping. Disabling spreads along outgoing flows to their
 * targets. The mapping containers are built lazily and kept until clearMappingContainers runs, so
 * changes to for-each or to the underlying containers need that call first.
 */
package com.ralvano.schema.component;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.function.SlpFunction;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.flow.SlpMapping;
import com.ralvano.schema.flow.SlpMappingType;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schemagen.component.Component;
import com.ralvano.schemagen.component.Logging;
import com.ralvano.schemagen.flow.Flow;
import com.ralvano.schemagen.operations.MiscOperationType;

import com.ralvano.a.l.context.DataFlowValidator;

import jakarta.xml.bind.annotation.XmlTransient;

import java.awt.Point;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;

public abstract class SlpComponent extends Component {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient and created lazily by the getter or setter, so each thread running the component
	 * sees its own runner and nothing is serialized.
	 */
	private transient ThreadLocal<ComponentRunner> componentRunner;
	private transient String notice;
	@XmlTransient
	private boolean executed;
	private transient boolean disabled;
	private transient int enabledInputFlowCount;
	private transient SlpFieldContainer mappingInputContainer, mappingOutputContainer;

	public synchronized ComponentRunner getComponentRunner() {
		if (componentRunner == null)
			componentRunner = new ThreadLocal<>();
		return componentRunner.get();
	}

	public synchronized void setComponentRunner(ComponentRunner cr) {
		if (componentRunner == null)
			componentRunner = new ThreadLocal<>();
		componentRunner.set(cr);
	}

	/**
	 * Requires an earlier getComponentRunner or setComponentRunner call, because the ThreadLocal
	 * is only created there.
	 */
	public synchronized void removeComponentRunner() {
		componentRunner.remove();
	}

	public String getNotice() {
		return notice;
	}

	/**
	 * The view is redrawn only when reValidate is set and the given service is the one currently
	 * selected in the Slurp singleton.
	 */
	public void setNotice(String notice, SlpService service, boolean reValidate) {
		this.notice = notice;
		if (reValidate) {
			Slurp slurp = Slurp.getInstance();
			if (service == slurp.getSelectedService())
				slurp.getCurrentView().getComponentLayer().revalidateComponent(this);
		}
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Returning early when already disabled stops the cascade from looping when it reaches a
	 * component it has already disabled. Enabling only re-enables this component's own flows and
	 * does not spread to their targets.
	 */
	public void setDisabled(boolean disabled, SlpService service) {
		if (this.disabled && disabled)
			return;
		this.disabled = disabled;
		for (SlpFlow flow : listAllFlows()) {
			flow.setDisabled(disabled);
			SlpComponent toComponent;
			// A target is disabled in turn only if it is not the Outputs component and
			// service.countFlowsTo(id, false) reports zero flows into it. For example, with A to B
			// as B's only flow, disabling A also disables B and then B's targets.
			if (disabled && 
					(toComponent = service.findComponent(flow.getToComponentId())).getComponentInfo() != ComponentInfo.OUTPUTS && 
					service.countFlowsTo(toComponent.getId(), false) == 0)
				toComponent.setDisabled(true, service);
		}
	}

	public int getEnabledInputFlowCount() {
		return enabledInputFlowCount;
	}

	public void setEnabledInputFlowCount(int enabledInputFlowCount) {
		this.enabledInputFlowCount = enabledInputFlowCount;
	}

	public abstract SlpComponentType getComponentType();
	public abstract ComponentInfo getComponentInfo();
	public String getTitle() {
		return getComponentInfo().getTitle();
	}
	public abstract String getPanelTitle();
	public abstract SlpFieldContainer getInputContainer(); 
	public abstract SlpFieldContainer getOutputContainer();
	public abstract void addFlow(SlpComponent destComponent, int order);
	public abstract Flow findFlow(long toComponentId, int order);
	public abstract void removeFlow(Flow slpFlow);
	public abstract void removeAllFlows();
	public abstract void removeFlowsTo(long compId);
	public abstract List<SlpFlow> listAllFlows();
	public abstract int countFlowsToComponentId(long componentId, boolean enabled);
	public abstract void onDrop(DesignCanvas designCanvas);
	public abstract void onDoubleClick(DesignCanvas designCanvas);
	public abstract int execute(RunData input, RunData control) throws Exception;
	public abstract OperationStatus isValid(SlpService service);
	public abstract boolean inputLoggable();
	public abstract boolean outputLoggable();

	/**
	 * Only OPERATION components are checked for the flag, so the cast to SlpOperation runs only on
	 * that type.
	 */
	public static boolean isForEach(SlpComponent component) {
		if (component.getComponentType() == SlpComponentType.OPERATION && ((SlpOperation)component).isForEach())
			return true;
		else
			return false;
	}
	
	public String fullComponentName(SlpService service) {
		return "'" + service.getName() + "/" + getComponentTitle(false) + "'"; 
	}

	/**
	 * Returns the first failure in this order: unset inputs, reconfiguration needed, then for-each
	 * without a list input. Ok is returned when none apply or the type is neither OPERATION nor
	 * CONTROL.
	 */
	public OperationStatus commonValidation(SlpService service) {

		switch (getComponentType()) {
			
		case OPERATION:
			SlpOperation op;
			SlpFieldContainer fc = (op = (SlpOperation)this).getInputContainer();
			// The Inputs component is exempt from the unset-input check.
			if (op.getComponentInfo() != ComponentInfo.INPUTS && fc != null && hasUnsetInputs(fc, service, null))
				return OperationStatus.UnsetInputs;

			if (reconfigRequired(fc))
				return OperationStatus.DoubleClickToReconfigure;

			if (op.isForEach() && !DataFlowValidator.hasListInput(op, service.getIncomingDataFlows(getId(), false)))
				return OperationStatus.InvalidForEach;

			break;

		case CONTROL:
			if (hasUnsetInputs(((SlpControl)this).getInput(), service, null))
				return OperationStatus.UnsetInputs;
			break;

		default:
			break;
		}

		return OperationStatus.Ok;
	}
	
	/**
	 * Paths are joined with '/', such as "Order/Address/Zip", matching the target paths used by
	 * data flow mappings. Fields that are not required, or that hold a constant, are skipped along
	 * with their children.
	 */
	private boolean hasUnsetInputs(SlpFieldContainer fc, SlpService service, String parentPath) {
		String path, name;
		for (SlpField field : fc.getFields()) {
			name = field.getName();
			path = parentPath == null ? name : parentPath + '/' + name;
			if (field.isRequired() && field.getConstId() == null)
				if (field.isContainerField()) {
					// A required container is unset when its whole path is not mapped and it is
					// either empty or has an unset descendant.
					if (!isMappedPath(service, this, true, path, false))
						if (((SlpFieldContainer)field).getFields().size() == 0 || hasUnsetInputs((SlpFieldContainer)field, service, path))
							return true;
				}
				else if (((SlpDataField)field).getDefaultValue() == null && !isMappedPath(service, this, true, path, false))
						return true;
		}
		
		return false;
	}
	
	/**
	 * Reconfiguration is needed when a database operation has no DriverClass field, or when a
	 * function operation's name and translator id no longer resolve to an SlpFunction.
	 */
	private boolean reconfigRequired(SlpFieldContainer fc) {
		if (getComponentInfo() == ComponentInfo.DATABASE && fc.getField("DriverClass") == null)
			return true;

		if (getComponentInfo() == ComponentInfo.FUNCTION) {
			SlpFunctionOperation op = (SlpFunctionOperation)this;
			if (SlpFunction.find(op.getFnName(), op.getTranslatorId()) == null)
				return true;
		}
		
		return false;
	}
	
	/**
	 * A for-each operation titled "Sort" is shown as "*Sort"; shrink picks the panel title instead
	 * of the info title.
	 */
	public String getComponentTitle(boolean shrink) {
		String title = shrink ? getPanelTitle() : getTitle();
		if (isForEach(this))
			title = '*' + title;
		return title;
			
	}

	/**
	 * True for a service invoker component, or for a miscellaneous operation whose type is dynamic
	 * invoker.
	 */
	public boolean isServiceInvoker() {
		ComponentInfo componentInfo;
		if ((componentInfo = getComponentInfo()) == ComponentInfo.SERVICE_INVOKER)
			return true;
		else if (componentInfo == ComponentInfo.MISCELLANEOUS && ((SlpMiscOperation)this).getOperationType() == MiscOperationType.DYNAMIC_INVOKER)
			return true;
		else
			return false;
	}
	
	/**
	 * returns component location relative to a point specified by dialog
	 * @param dialog to specify location
	 */
	public Point getLocationAbsolute(JDialog dialog) {
		return Slurp.getInstance().dialogLocation(uiBounds.getX(), uiBounds.getY(), dialog);
	}
	
	/**
	 * orders components by Y position
	 * @param comps components to order
	 * 
	 */
	public static void orderByYposition(SlpComponent[] comps) {
		// Subtracting Y values sorts in ascending order, so components come out top to bottom.
		Arrays.sort(comps, new Comparator<SlpComponent>() {
			@Override
			public int compare(SlpComponent o1, SlpComponent o2) {
				return o1.uiBounds.getY() - o2.uiBounds.getY();
			}}
		);
	}

	public boolean isSupportsForEach() {
		return getComponentInfo().supportsForEach();
	}

	public boolean isSupportsErrorHandling() {
		return getComponentInfo().supportsErrorHandling();
	}
	
	/**
	 * When to is true, the service's incoming data flows are searched by target path. Otherwise
	 * the component's own data flows are searched by source path, which needs the component to be
	 * an SlpOperation.
	 */
	public static boolean isMappedPath(SlpService service, SlpComponent component, boolean to, String path, boolean enabled) {
		SlpDataFlow flow;
		if (to) {
			for (Iterator<SlpDataFlow> it = service.getIncomingDataFlows(component.getId(), enabled).iterator(); it.hasNext();) {
				flow = it.next();
				if (flow.findMappingByToPath(path) != null)
					return true;
			}
			return false;
		}
		else {
			for (Iterator<SlpDataFlow> it = ((SlpOperation)component).getDataFlows().iterator(); it.hasNext();)
				if (it.next().findMappingByFromPath(path) != null)
					return true;
			return false;
		}
	}

	public static boolean isMappedPath(SlpService service, SlpComponent component, String path, boolean enabled) {
		for (Iterator<SlpDataFlow> it = service.getIncomingDataFlows(component.getId(), enabled).iterator(); it.hasNext();) {
			if (it.next().findMappingByToPath(path) != null)
				return true;
		}
		
		// a parent path mapped from a generic function output also counts as mapped
		int slash;
		// Walks up the ancestors, so "a/b/c" tries "a/b" and then "a". The loop stops at a leading
		// slash because lastIndexOf must be above zero.
		while ((slash = path.lastIndexOf('/')) > 0) {
			path = path.substring(0, slash);
			for (Iterator<SlpDataFlow> it = service.getIncomingDataFlows(component.getId(), enabled).iterator(); it.hasNext();) {
				SlpMapping mapping = it.next().findMappingByToPath(path);
				if (mapping != null && mapping.getMappingType() == SlpMappingType.FUNCTION && ((SlpFunctionMapping)mapping).getOutput().getField().isGeneric())
					return true;
			}
		}
		
		return false;
	}
	
	public boolean isInputOrOutput() {
		ComponentInfo c;
		if ((c=getComponentInfo()) == ComponentInfo.INPUTS || c == ComponentInfo.OUTPUTS)
			return true;
		else
			return false;
	}

	public boolean isLoggingInput() {
		if (getLogging() == Logging.INPUTS || getLogging() == Logging.BOTH)
			return true;
		else
			return false;
	}
	
	public boolean isLoggingOutput() {
		if (getLogging() == Logging.OUTPUTS || getLogging() == Logging.BOTH)
			return true;
		else
			return false;
	}
	
	/**
	 * For a for-each component, the input fields are placed in a read-only "ForEach" container
	 * under a new read-only root, so they sit one level lower for mapping. The wrapper takes the
	 * adjust settings and prompt field of the real container and adds its field objects to its own
	 * list. If the input container is null, the cache stays null and the build is tried again on
	 * the next call.
	 */
	public synchronized SlpFieldContainer getMappingInputContainer() {
		SlpFieldContainer inputContainer = getInputContainer();
		if (mappingInputContainer == null && inputContainer != null) {
			if (isForEach(this)) {
				SlpFieldContainer fc = SlpFieldContainer.newInstanceRO("ForEach", true, true);
				fc.setAdjustAllFields(inputContainer.isAdjustAllFields());
				fc.setAdjustDataFields(inputContainer.isAdjustDataFields());
				fc.setAdjustFieldType(inputContainer.getAdjustFieldType());
				fc.setPromptField(inputContainer.getPromptField());
				fc.getFields().addAll(inputContainer.getFields());
				mappingInputContainer = SlpFieldContainer.newInstanceRO();
				mappingInputContainer.getFields().add(fc);
			}
			else
				mappingInputContainer = inputContainer;
		}
		
		return mappingInputContainer;
	}
	
	public synchronized SlpFieldContainer getMappingOutputContainer() {
		SlpFieldContainer outputContainer = getOutputContainer();
		if (mappingOutputContainer == null && outputContainer != null) {
			if (isForEach(this)) {
				// Unlike the input side, the output wrapper copies neither the adjust field type
				// nor the prompt field.
				SlpFieldContainer fc = SlpFieldContainer.newInstanceRO("ForEach", true, true);
				fc.setAdjustAllFields(outputContainer.isAdjustAllFields());
				fc.setAdjustDataFields(outputContainer.isAdjustDataFields());
				fc.getFields().addAll(outputContainer.getFields());
				mappingOutputContainer = SlpFieldContainer.newInstanceRO();
				mappingOutputContainer.getFields().add(fc);
			}
			else
				mappingOutputContainer = outputContainer;
		}
		
		return mappingOutputContainer;
	}
	
	/**
	 * Clearing both caches makes the next getter call rebuild them from the current containers and
	 * for-each state.
	 */
	public synchronized void clearMappingContainers() {
		mappingInputContainer = null;
		mappingOutputContainer = null;
	}

	/**
	 * Replaces the field list of one side of this component with the same field objects from
	 * source. The source container on that side must be non-null whenever this component's
	 * container is.
	 */
	public void updateForFields(SlpComponent source, boolean inputContainer) {
		SlpFieldContainer fc;
		if (inputContainer && (fc = getInputContainer()) != null) {
			fc.getFields().clear();
			fc.getFields().addAll(source.getInputContainer().getFields());
		}
		if (!inputContainer && (fc = getOutputContainer()) != null) {
			fc.getFields().clear();
			fc.getFields().addAll(source.getOutputContainer().getFields());
		}
			
	}

}

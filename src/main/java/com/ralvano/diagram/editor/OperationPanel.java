/*
 * A diagram panel for one operation. rebuild places a description field, an error-flow icon, input
 * and/or output data icons and a resize handle in a grid bag, choosing among three arrangements by
 * whether the operation has only outputs, only inputs or both. repaint first re-checks the
 * operation's validity against the editor's service. It turns the description pink with the status
 * message as its tooltip when the check fails. Otherwise it shows a tooltip taken from the invoked
 * service or function.
 */
package com.ralvano.diagram.editor;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.component.meta.FlowDataKind;
import com.ralvano.component.meta.FlowKindLabel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.ResizeHandle;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public final class OperationPanel extends ComponentPanel
{
	/**
	 * Package-private because DescriptionFieldKeyListener writes the description through
	 * owner.operation.
	 */
	SlpOperation operation;
	private JTextArea description;

	public OperationPanel(DesignCanvas pc, SlpOperation operation) {
		super(pc, operation);
		// Must be assigned before rebuild, which reads it to choose icons and layout.
		this.operation = operation;
		setLayout(new GridBagLayout());
		rebuild();
		applyBounds();
	}

	@Override
	public final void rebuild() {
		// Clearing the children first lets rebuild run again without stacking duplicates; each run
		// also creates a fresh description field.
		removeAll();
		revalidate();

		description = new DescriptionField(this, operation.getDescription());

		JLabel errorIcon;
		// With error handling, the error icon becomes a source anchor with index -1, separate from
		// the data output's index 0. Without it, the icon gets Anchor.ofNone.
		if (operation.isSupportsErrorHandling()) {
			FlowDataKind kind = FlowDataKind.FLOWERROR;
			errorIcon = new JLabel(kind.getIcon());
			errorIcon.setToolTipText(kind.getLabel());
			this.addAnchorListeners(errorIcon, Anchor.ofSource(-1));
		} else {
			errorIcon = new JLabel(FlowDataKind.NOFLOWERROR.getIcon());
			this.addAnchorListeners(errorIcon, Anchor.ofNone());
		}

		FlowKindLabel dataIconIn = null;
		if (!operation.onlyHasOutputs()) {
			boolean loggedIn;
			// The logging flags are swapped for OUTPUTS components: their input-side icon shows
			// isLoggingOutput. For INPUTS components, the output side shows isLoggingInput in the
			// same way.
			if (operation.getComponentInfo() == ComponentInfo.OUTPUTS) {
				loggedIn = operation.isLoggingOutput();
			} else {
				loggedIn = operation.isLoggingInput();
			}
			dataIconIn = new FlowKindLabel(FlowDataKind.of(true, operation.getComponentInfo() == ComponentInfo.OUTPUTS, operation.getInputContainer(), operation.isAnyDataActivation(), loggedIn));
			// The extra component registered with the input anchor is the description when there
			// are only inputs, and otherwise the panel itself.
			JComponent titleField = operation.onlyHasInputs() ? description : this;
			this.addAnchorListeners(dataIconIn, Anchor.ofTarget(), new JComponent[]{titleField});
		}

		FlowKindLabel dataIconOut = null;
		if (!operation.onlyHasInputs()) {
			boolean loggedOut;
			if (operation.getComponentInfo() == ComponentInfo.INPUTS) {
				loggedOut = operation.isLoggingInput();
			} else {
				loggedOut = operation.isLoggingOutput();
			}
			// Unlike the input icon, the output icon always passes false for any-data activation.
			dataIconOut = new FlowKindLabel(FlowDataKind.of(false, operation.getComponentInfo() == ComponentInfo.INPUTS, operation.getOutputContainer(), false, loggedOut));
			if (operation.isSupportsErrorHandling()) {
				this.addAnchorListeners(dataIconOut, Anchor.ofSource(0), new JComponent[]{description});
			} else {
				// When the error icon is inert, it is registered together with the description on
				// the output anchor.
				this.addAnchorListeners(dataIconOut, Anchor.ofSource(0), new JComponent[]{description, errorIcon});
			}
		}

		ResizeHandle resizeHandle = new ResizeHandle(this);

		// Only-outputs layout: the description and output icon share the top row, with the error
		// icon and resize handle below. dataIconIn is null here and is never added. In all three
		// layouts the description's weight of 1.0 takes the spare space, while weights of 0.001
		// keep the icons near their preferred size.
		if (operation.onlyHasOutputs()) {
			add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
			add(dataIconOut, new GridBagConstraints(1, 0, 1, 1, 0.001, 0.001, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, SlurpUtils.zeroInsets(), 0, 0));
			add(errorIcon, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SlurpUtils.zeroInsets(), 0, 0));
			add(resizeHandle, new GridBagConstraints(1, 1, 1, 1, 0.001, 0.001, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		} else if (operation.onlyHasInputs()) {
			add(dataIconIn, new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, SlurpUtils.zeroInsets(), 0, 0));
			add(description, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
			add(errorIcon, new GridBagConstraints(1, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SlurpUtils.zeroInsets(), 0, 0));
			add(resizeHandle, new GridBagConstraints(2, 1, 1, 1, 0.001, 0.001, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		} else {
			add(dataIconIn, new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, SlurpUtils.zeroInsets(), 0, 0));
			add(description, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
			add(dataIconOut, new GridBagConstraints(2, 0, 1, 1, 0.001, 0.001, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, SlurpUtils.zeroInsets(), 0, 0));
			add(errorIcon, new GridBagConstraints(1, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, SlurpUtils.zeroInsets(), 0, 0));
			add(resizeHandle, new GridBagConstraints(2, 1, 1, 1, 0.001, 0.001, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		}
		// Resets to the valid colour; repaint may switch the description to pink afterwards.
		description.setBackground(Colors.paleBlue);
		setBackground(Colors.paleBlue);
	}

	/**
	 * Setting both selection ends to 0 clears any highlight and puts the caret at the start.
	 */
	public final void updateLayout() {
		description.setSelectionStart(0);
		description.setSelectionEnd(0);
	}

	@Override
	public final void repaint() {
		// operation is still null if repaint is called during the super constructor, so the status
		// work is skipped then.
		if (operation != null) {
			final SlpService owningService = getEditor().getService();
			OperationStatus status = operation.isValid(owningService);
			// A service invoker that otherwise checks Ok is also failed when its target service is
			// no longer in the global config.
			if (operation.getComponentInfo() == ComponentInfo.SERVICE_INVOKER && status == OperationStatus.Ok) {
				final SlpServiceInvokerOperation invokerOp = (SlpServiceInvokerOperation) operation;
				final SlpConfig config = Slurp.getInstance().getConfig();
				if (config.findServiceById(invokerOp.getServiceId()) == null)
					status = OperationStatus.NoLongerExistsService;
			}

			description.setBackground(status == OperationStatus.Ok ? Colors.paleBlue : Colors.errorPink);
			if (status == OperationStatus.Ok) {
				String tip = null;
				SlpService service;
				switch (operation.getComponentInfo()) {
					case SERVICE_INVOKER:
						// The tooltip is the service's qualified name plus its trimmed description
						// as HTML. A description of only spaces trims to length 0 and leaves tip
						// null.
						if ((service = Slurp.getInstance().getConfig().findServiceById(((SlpServiceInvokerOperation) operation).getServiceId())) != null && service.getDescription().trim().length() != 0)
							tip = SlurpUtils.toHtmlMessage(service.getQualifiedName(), service.getDescription().trim());
						break;
					case FUNCTION:
						final SlpFunctionOperation functionOp = (SlpFunctionOperation) operation;
						// The function is looked up by name and translator id. No match leaves the
						// tooltip null.
						final SlpFunction function = SlpFunction.find(functionOp.getFnName(), functionOp.getTranslatorId());
						if (function != null)
							tip = function.getDescription();
						break;
				}
				// Other component kinds reach here with tip null, which removes any earlier
				// tooltip.
				description.setToolTipText(tip);
			} else
				description.setToolTipText(status.getMessage());
		}
		super.repaint();
	}
}

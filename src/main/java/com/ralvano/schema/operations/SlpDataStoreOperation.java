/*
 * Connects a data store operation to the designer and runtime. Both titles combine the configured
 * store's name, looked up by id in the global configuration, with the chosen method. Dropping sets
 * the method to GET_ELEMENT before the panel opens, and execution is delegated to a data store
 * runner. Validation checks that the store still exists and that its current definition would
 * still produce the same input and output containers, so edits made to the store later are
 * detected.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.app.schemadialog.DataStoreOperationPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.ops.DataStoreOperationRunner;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.operations.DataStoreMethod;
import com.ralvano.schemagen.operations.DataStoreOperation;

public class SlpDataStoreOperation extends DataStoreOperation {
	
	public SlpDataStoreOperation() {
		super();
	}

	public ComponentInfo getComponentInfo() {
		return ComponentInfo.DATASTORE;
	}

	@Override
	public String getTitle() {
		StringBuilder t = new StringBuilder();
		// If the data store id no longer resolves, the id is shown instead; isValid
		// reports that case as NoLongerExistsDataStore.
		t.append(dataStoreName());
		t.append(":");
		t.append(getDataStoreMethod().value());
		return t.toString();
	}
	
	@Override
	public String getPanelTitle() {
		String s = null;
		// Each method maps to a short label: for example, SET_ALL_ELEMENTS on a store named
		// "cache" gives "cache:Set All".
		switch (getDataStoreMethod()) {
		case GET_ELEMENT:
			s = "Get"; break;
		case SET_ELEMENT:
			s = "Set"; break;
		case REMOVE_ELEMENT:
			s = "Remove"; break;
		case GET_ALL_ELEMENTS:
			s = "Get All"; break;
		case SET_ALL_ELEMENTS:
			s = "Set All"; break;
		case REMOVE_ALL_ELEMENTS:
			s = "Remove All";  break;
		case EXISTS_ELEMENT:
			s = "Exists Key?";  break;
		case LOCK:
			s = "Lock";  break;
		case UNLOCK:
			s = "Unlock";  break;
		default:
			break;
		}

		return dataStoreName() + ":" + s;
	}

	private String dataStoreName() {
		// The store is looked up on every call, so a rename in the configuration shows in the
		// titles without touching this operation.
		SlpDataStore ds = Slurp.getInstance().getConfig().findDataStoreById(getDataStoreId());
		return ds != null ? ds.getName() : String.valueOf(getDataStoreId());
	}

	@Override
	public SlpFieldContainer getInputContainer() {
		return (SlpFieldContainer)getInput();
	}

	@Override
	public SlpFieldContainer getOutputContainer() {
		return (SlpFieldContainer)getOutput();
	}

	public void onDrop(DesignCanvas canvas) {
		// The method is set before the panel is built, so the panel receives an operation whose
		// method is already GET_ELEMENT.
		setDataStoreMethod(DataStoreMethod.GET_ELEMENT);
		new DataStoreOperationPanel(this, canvas, true);
	}

	public void onDoubleClick(DesignCanvas canvas) {
		new DataStoreOperationPanel(this, canvas, false);
	}

	public int countConstantRefsByIdOrName(long id, String name) {
		return 0;
	}

	public int execute(RunData inData, RunData outData) throws Exception {
		new DataStoreOperationRunner(this).execute(inData, outData);
		return 0;
	}
	
	public OperationStatus isValid(SlpService service) {
		if (isDisabled())
			return OperationStatus.Ok;
		SlpDataStore ds;
		if ((ds = Slurp.getInstance().getConfig().findDataStoreById(getDataStoreId())) == null)
			return OperationStatus.NoLongerExistsDataStore;
		// A throwaway operation with the same method is configured from the store's current
		// definition, and its containers become the reference that the stored ones must match.
		SlpDataStoreOperation op = new SlpDataStoreOperation();
		op.setDataStoreMethod(getDataStoreMethod());
		DataStoreOperationPanel.configureOperation((SlpDataStoreOperation)op, ds);
		// Input and output are both compared, and a difference in either means the store changed
		// since this operation was configured.
		if (!SlpFieldContainer.containersMatch(getInputContainer(), op.getInput(), false) || !SlpFieldContainer.containersMatch(getOutputContainer(), op.getOutput(), false))
			return OperationStatus.DatastoreChanged;
		// The common validation runs only after the store-specific checks have passed.
		return commonValidation(service);
	}
}

package com.ralvano.app.schemadialog;

import com.ralvano.runtime.service.data.RunData;

/**
 * Appends the owner's formatted run data to the shared buffer; a null result from runOperation
 * appends nothing.
 */
final class ResultCollector implements Runnable {
	private DbOperationPanel owner;
	private final RunData data;
	private final StringBuilder buffer;
	ResultCollector(DbOperationPanel paramDbOperationPanel, RunData paramRunData,
			StringBuilder paramStringBuilder) {
		this.owner = paramDbOperationPanel;
		this.data = paramRunData;
		this.buffer = paramStringBuilder;
	} //<init>()

	@Override
	public final void run() {
		String str;
		if ((str = DbOperationPanel.runOperation(this.owner, this.data)) != null)
			this.buffer.append(str);
	} //run()

} //class ResultCollector

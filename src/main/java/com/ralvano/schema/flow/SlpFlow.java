/*
 * Flow with two runtime flags: executed, kept out of XML binding, and disabled, marked transient.
 */
package com.ralvano.schema.flow;

import com.ralvano.schemagen.flow.Flow;

import jakarta.xml.bind.annotation.XmlTransient;

public class SlpFlow extends Flow {
	private static final long serialVersionUID = 1L;

	@XmlTransient
	private boolean executed;
	private transient boolean disabled;
	
	public SlpFlow() {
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

	public void setDisabled(boolean disable) {
		this.disabled = disable;
	}
}

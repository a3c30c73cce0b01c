/*
 * Holds the flow and target path recordMatch first accepted.
 */
package com.ralvano.runtime.service;

import com.ralvano.schema.flow.SlpDataFlow;

final class FlowPathMatch {

	SlpDataFlow flow;
	String path;
	
	FlowPathMatch() {
		
	}

}

package com.ralvano.runtime.service;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bounded to 5000 records, so producers block when it is full. put and take are routed through the
 * null marker and the projection.
 */
public final class ProjectingRunQueue extends LinkedBlockingQueue<RunData> { 

	private RunDataProjector projector;
	
    public ProjectingRunQueue(SlpDataFlow stream, SlpFieldContainer container) {
    	super(5000);
    	this.projector = new RunDataProjector(stream, container);        
	}
    
    public final void enqueue(RunData element) throws InterruptedException {

    	// The queue rejects null, so a null entry travels as the createOutput() marker.
    	if(element == null) {
    		element = RunData.createOutput();
    	}
    	super.put(element);    	
    }

    public final RunData takeProjected() throws InterruptedException {
    	
		RunData element = super.take();
		
		if (element.isOutput()) {
			// The null-entry marker reaches the consumer as null again; the end of the stream is the
			// fieldTypeMap() marker, which passes the projection unchanged.
			return null;
		}
		
		return projector.project(element);
    }

    @Override
    public final RunData take() throws InterruptedException {
    	return takeProjected();
    }

    @Override
    public final void put(RunData element) throws InterruptedException {
    	enqueue(element);
    }
}

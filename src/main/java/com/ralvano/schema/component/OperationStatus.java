/*
 * Lists the outcomes of checking a component, each pairing a display message with a flag read
 * through isBlocking. Both values are fixed per constant when it is constructed and are only read
 * through the two getters.
 */
package com.ralvano.schema.component;

public enum OperationStatus {
	/**
	 * Ok has no message, so getMessage returns null for it.
	 */
	Ok(null, /*isBlocking=*/true),
	InvalidListType("Invalid list type", true),
	InvalidListFieldSelection("Invalid list field selection", true),
	InvalidFieldReference("Invalid field/constant reference", true),
	/**
	 * InvalidSortKey and InvalidCondition are the only constants whose blocking flag is false.
	 */
	InvalidSortKey("Invalid sort key", false), 
	InvalidCondition("Invalid condition", false),
	UnsetInputs("Not all required inputs are being set", true),
	InvalidForEach("No container list context for iteration", true),
	NonExistantPluginClass("Plugin class does not exist", true), 
	NoLongerExistsService("Refers to missing service", true),
	NoLongerExistsDataStore("Refers to non-existent datastore", true),
	NoLongerExistsTranslator("Refers to non-existent translator", true),
	DatastoreChanged("Datastore definition changed: reconfigure this component", true),
	TranslatorChanged("Translator definition changed: reconfigure this component", true),
	InvalidFunction("Function has been deprecated, please use alternative", true),
	PluginChanged("Plugin inputs/outputs changed: reconfigure this component", true),
	ServiceChanged("Service inputs/outputs changed: replace this invoker with new one", true),
	DoubleClickToReconfigure("Double-click to reconfigure", true),
	InvalidBackgroundService("An 'execute in background' service cannot have any outputs", true),
	CannotRerunStreamingService("Cannot re-run service that has streamed input or output", true);
	
	private String message;
	private boolean blocking;
	
	OperationStatus(String message, boolean isBlocking) {
		this.message = message;
		this.blocking = isBlocking;
	}
	
	public final String getMessage() { return message; }
	
	public final boolean isBlocking() { return blocking; }	
}

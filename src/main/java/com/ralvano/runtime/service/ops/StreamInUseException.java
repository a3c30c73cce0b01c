package com.ralvano.runtime.service.ops;

/**
 * Thrown when a component already has a stream waiting for it, so a second stream cannot be handed
 * to it.
 */
public class StreamInUseException extends Exception {

    public StreamInUseException() {
        super("Stream already in use");
    }
}

/*
 * Server lifecycle states; StartingUp and ShuttingDown are the transitional ones.
 */
package com.ralvano.runtime.server;

public enum ServerState
{
	Down, StartingUp, ShuttingDown, Up;
}

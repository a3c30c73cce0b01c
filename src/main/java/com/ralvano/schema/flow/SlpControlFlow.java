/*
 * Control flow type that adds no members to ControlFlow.
 */
package com.ralvano.schema.flow;

import com.ralvano.schemagen.flow.ControlFlow;

public class SlpControlFlow extends ControlFlow {
}

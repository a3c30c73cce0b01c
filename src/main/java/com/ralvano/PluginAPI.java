/*
 * Defines what a plugin provides: a name and description, a step that configures its input and
 * output schemas, and execution from input run data to output run data, which may throw.
 */
package com.ralvano;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.interFace.SlpFieldContainer;

public interface PluginAPI {
    String getName();
    String getDescription();
    void configureIO(SlpFieldContainer inputSchema, SlpFieldContainer outputSchema);
    void execute(RunData input, RunData output) throws Exception;
}

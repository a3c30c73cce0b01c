/*
 * Supports a component that runs a configured plugin class, found by plugin id in the application
 * config. The same lookup feeds the panel title, execution and validation. execute attaches the
 * component's field definitions to the input data, loads the class through PluginClassLoader,
 * makes a new instance and calls its execute(RunData, RunData) by reflection. isValid confirms
 * that the plugin exists and loads, then asks it for its current input and output layout and
 * compares that with the stored containers.
 */
package com.ralvano.schema.operations;

import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.PluginSelectDialog;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.schemagen.operations.PluginInvokerOperation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SlpPluginInvokerOperation extends PluginInvokerOperation {

    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.PLUGIN_INVOKER;
    }

    @Override
    public String getTitle() {
        return new StringBuilder("Plugin:").append(getPanelTitle()).toString();
    }

    @Override
    public String getPanelTitle() {
        Plugin plugin;
        // If the id matches no configured plugin, a placeholder title is shown instead of failing.
        if ((plugin = Slurp.getInstance().getConfig().findPluginById(getPluginId())) == null)
            return "{missing plugin}";
        else
            return plugin.getName();
    }

    @Override
    public SlpFieldContainer getInputContainer() {
        return getInput();
    }

    @Override
    public SlpFieldContainer getOutputContainer() {
        return getOutput();
    }

    @Override
    public void onDrop(DesignCanvas canvas) {
        // Both drop and double-click open the plugin selection dialog; only the boolean flag
        // differs, true here.
        new PluginSelectDialog(this, canvas, true);
    }

    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new PluginSelectDialog(this, canvas, false);
    }

    @Override
    public int countConstantRefsByIdOrName(long constId, String constName) {
        return 0;
    }

    @Override
    public int execute(RunData input, RunData output) throws Exception {
        // The plugin receives its field definitions through the input RunData, so they are set
        // before the call.
        input.setInputFields(getInput());
        input.setOutputFields(getOutput());
        // This relies on the plugin existing, as isValid checks; if the lookup returns null,
        // getClazz fails with a NullPointerException.
        Plugin plugin = Slurp.getInstance().getConfig().findPluginById(getPluginId());

        try {
            // The class is loaded and initialized through the plugin class loader, and a fresh
            // instance is created by its no-argument constructor on every execution.
            Class pclass = Class.forName(plugin.getClazz(), true, PluginClassLoader.getInstance());
            // getDeclaredMethod finds only a method declared on the plugin class itself, not an
            // inherited one.
            Method method = pclass.getDeclaredMethod("execute", RunData.class, RunData.class);
            method.invoke(pclass.getDeclaredConstructor().newInstance(), input, output);
        } catch (InvocationTargetException e) {
            // An interruption inside the plugin is rethrown as InterruptedException. Any other
            // failure is wrapped with the plugin's message, and the reflection exception is kept
            // as the cause.
            if (e.getCause() instanceof InterruptedException)
                throw new InterruptedException();
            throw new Exception(e.getTargetException().getMessage(), e);
        }
        return 0;
    }

    @Override
    public OperationStatus isValid(SlpService service) {
        // A disabled component always passes validation.
        if (isDisabled())
            return OperationStatus.Ok;

        Plugin plugin;
        if ((plugin = Slurp.getInstance().getConfig().findPluginById(getPluginId())) == null ||
            PluginClassLoader.loadPlugin(plugin.getClazz()) == null) {
            return OperationStatus.NonExistantPluginClass;
        }

        // Fresh read-only containers receive the layout the plugin currently declares, so a plugin
        // whose inputs or outputs changed is caught below.
        final SlpFieldContainer pgmInput = SlpFieldContainer.newInstanceRO();
        final SlpFieldContainer pgmOutput = SlpFieldContainer.newInstanceRO();
        PluginSelectDialog.invokeConfigureIO(plugin, pgmInput, pgmOutput);

        // A mismatch on either side reports PluginChanged before the common validation is run.
        if (!SlpFieldContainer.containersMatch(pgmInput, getInputContainer(), false) ||
            !SlpFieldContainer.containersMatch(pgmOutput, getOutputContainer(), false)) {
            return OperationStatus.PluginChanged;
        }

        return commonValidation(service);
    }
}

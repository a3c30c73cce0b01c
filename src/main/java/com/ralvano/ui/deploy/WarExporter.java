/*
 * Builds a deployable WAR from the current workspace and hands it to the user through a save
 * dialog. deployWar first stops if the integrity check reports a problem. It then asks whether to
 * go on despite a missing-service warning and whether to save unsaved changes. Next it stages
 * context/WEB-INF in a temporary directory, with web.xml from a classpath template, slurp.xml and
 * slurp.properties in classes, and the runtime and plugin jars in lib. It zips that tree and
 * offers the result through a file dialog. collectJars supplies the jar list when the code runs
 * from a bin/ class directory. Any failure is logged and shown to the user, and the staging
 * directory is always deleted in the finally block.
 */
package com.ralvano.ui.deploy;

import com.ralvano.Slurp;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.DialogChoice;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.ZipArchiver;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.io.FileUtils;

/**
 * Builds a WAR file from the current workspace and lets the user save it.
 */
public class WarExporter {

    /**
     * Runs on the caller's thread and shows a wait cursor on parent while staging. Each early
     * return leaves the workspace and filesystem unchanged.
     */
    public final void deployWar(JComponent parent) {
        Slurp slurp = Slurp.getInstance();
        SlpConfig config = slurp.getConfig();
        // A non-null result from the integrity check means it found a problem, and the export
        // stops without any prompt.
        if (config.checkIntegrity(Boolean.TRUE, null, false) != null) {
            return;
        }

        // Ask whether to go on despite the reported problem
        String warning = config.getMissingServiceMessage(false);
        if (warning != null) {
            // Only an explicit Yes goes on. No, Cancel and any other choice end the export.
            DialogChoice confirm = SlurpUtils.confirm(slurp, warning + ". Continue anyway?", true);
            switch (confirm) {
                case Yes:
                    break;
                case No:
                    return;
                case Cancel:
                    return;
                default:
                    return;
            }
        }

        // Save if needed
        if (config.isChanged()) {
            // Yes saves before the files are copied, so the WAR gets the saved slurp.xml. No
            // exports whatever is on disk, and Cancel aborts.
            DialogChoice confirm = SlurpUtils.confirm(slurp, "Save workspace first?", true);
            switch (confirm) {
                case Yes:
                    config.save(null, "Prior to exporting WAR file");
                    break;
                case No:
                    break;
                case Cancel:
                    return;
                default:
                    return;
            }
        }

        // Set before staging starts. It is reset at the success point and again in the catch
        // block, because an exception skips the first reset.
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        FileSystem fileSystem = FileSystems.getDefault();
        Path tempDir = null;
        try {
            /*
             * Create staging directory
             */
            tempDir = Files.createTempDirectory("createDeployTmp");

            /*
             * Create the context directory
             */
            Path context = fileSystem.getPath(tempDir.toString(), "context");
            // mkdir returns false rather than throwing, so each failure is turned into an
            // IOException that reaches the shared catch block.
            if (!context.toFile().mkdir()) {
                throw new IOException("Failed to create context directory");
            }
            Path webInf = fileSystem.getPath(context.toString(), "WEB-INF");
            if (!webInf.toFile().mkdir()) {
                throw new IOException("Failed to create WEB-INF directory");
            }
            /*
             * Create WEB-INF/web.xml
             */
            String webxml = SlurpUtils.readString(WarExporter.class.getResourceAsStream("/com/ralvano/ui/serverDeploy/web.xml.template"));
            // getBytes uses the platform default charset to write the template text.
            Files.write(fileSystem.getPath(webInf.toString(), "web.xml"), webxml.getBytes());
            /*
             * Create WEB-INF/classes
             * Copy in slurp.xml and slurp.properties
             */
            Path warClasses = fileSystem.getPath(webInf.toString(), "classes");
            if (!warClasses.toFile().mkdir()) {
                throw new IOException("Failed to create classes directory");
            }
            // These relative paths resolve against the working directory. Files.copy without
            // options throws if the target exists or the source is missing.
            Files.copy(fileSystem.getPath("slurp.xml"), fileSystem.getPath(warClasses.toString(), "slurp.xml"));
            Files.copy(fileSystem.getPath("slurp.properties"), fileSystem.getPath(warClasses.toString(), "slurp.properties"));
            /*
             * Create WEB-INF/lib
             */
            Path warLib = fileSystem.getPath(webInf.toString(), "lib");
            if (!warLib.toFile().mkdir()) {
                throw new IOException("Failed to create lib directory");
            }
            /*
             * Copy all required jars into lib
             */
            String classPath = Slurp.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            // A code source ending in /bin/ means the classes are loaded from a directory. In that
            // case the jars under lib/ and the compiled classes from bin/ are staged. Otherwise
            // slurp.exe is copied in as slurp.jar.
            if (classPath.endsWith("/bin/")) {
                List<File> jars = new ArrayList<File>();
                collectJars(new File("lib"), jars);
                for (File jar : jars) {
                    // Skip servlet API
                    if (!jar.getName().equals("servlet-api-3.1.jar")) {
                        // Jars are flattened into one lib directory, so two jars with the same
                        // name in different subdirectories make the second copy throw.
                        Files.copy(fileSystem.getPath(jar.getPath()), fileSystem.getPath(warLib.toString(), jar.getName()));
                    }
                }
                // Copy classes from bin/
                FileUtils.copyDirectory(new File("bin"), warClasses.toFile());
            } else {
                Files.copy(fileSystem.getPath("slurp.exe"), fileSystem.getPath(warLib.toString(), "slurp.jar"));
            }
            /*
             * Copy plugins into lib
             */
            List<File> dependentJars = new ArrayList<File>();
            // Plugin paths are copied under their file names, so a plugin whose name matches a jar
            // already in lib causes the copy to fail.
            for (String jar : config.getPluginJars()) {
                dependentJars.add(new File(jar));
            }
            for (File jar : dependentJars) {
                Files.copy(fileSystem.getPath(jar.getPath()), fileSystem.getPath(warLib.toString(), jar.getName()));
            }
            /*
             * Create the WAR file
             */
            Path war = fileSystem.getPath(tempDir.toString(), "slurp.war");
            ZipArchiver archiver = new ZipArchiver();
            // A false result is turned into an exception, so the catch block handles it like any
            // other failure.
            if (!archiver.zipDirectory(webInf.toFile(), war.toFile())) {
                throw new Exception("Failed to create WAR file");
            }

            // The cursor is reset before the save dialog opens, so the user is not shown a wait
            // cursor while choosing a location.
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            /*
             * Export WAR using a file dialog
             */
            SlurpUtils.copyWithDialog(war.toFile(), "slurp.war");
        } catch (Throwable t) {
            // Catching Throwable also covers runtime errors, such as a missing resource or a null
            // listing from collectJars. The user gets a message instead of an uncaught error.
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            String msg = "Failed to create deployment: " + t.getMessage();
            Log.log(LogLevel.SEVERE, msg, t);
            SlurpUtils.showWrappedMessage(msg);
        } finally {
            if (tempDir != null) {
                // Clean up staging directory
                SlurpUtils.deleteRecursively(tempDir.toFile(), true);
            }
        }
    }

    /**
     * Recursively collects all .jar files below the given directory.
     */
    private void collectJars(File dir, List<File> jars) {
        // listFiles returns null when dir is missing or is not a directory. The loop then throws,
        // and deployWar reports that as a failed deployment.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                collectJars(file, jars);
            } else if (file.getName().endsWith(".jar")) {
                jars.add(file);
            }
        }
    }
}

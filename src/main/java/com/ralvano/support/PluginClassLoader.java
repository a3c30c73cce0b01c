package com.ralvano.support;

import com.ralvano.PluginAPI;
import com.ralvano.Slurp;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Make the packaged jars available to the application and plugin API */
public class PluginClassLoader extends URLClassLoader
{private static PluginClassLoader current;

 /**
  * The parent is this class's loader, so PluginAPI resolves to the host's class and the cast in
  * loadPlugin holds.
  */
 private PluginClassLoader(URL[] paths)
 {super(paths, PluginClassLoader.class.getClassLoader());
 }

 /** Get the jar paths and make them available to use. */
 public static void reloadFromPaths(List<String> jarPaths)
 {if (current!=null) try {current.close();} catch (IOException e) {}
  // The old loader is closed first; it can no longer load new classes or resources.
  current = new PluginClassLoader(buildUrls(jarPaths, null));
 }

 /** @param newDirectory an optional replacement directory, which takes precedence over the package jar path */
 public static void reloadFromDirectory(String newDirectory)
 {if (current!=null) try {current.close();} catch (IOException e) {}
  // Only the directory is replaced; jar file names still come from the configured paths.
  current = new PluginClassLoader(buildUrls(Slurp.getInstance().getConfig().getPluginJars(), newDirectory));
 }

 /** @return the number of missing JAR files that have been specified */
 public static int countMissingJars()
 {int missingCount = 0;
  for(String jarPath : Slurp.getInstance().getConfig().getPluginJars())
   {if (!new File(jarPath).canRead())
     {Log.log(LogLevel.WARNING, "Missing JAR file: "+jarPath);
      missingCount++;
     }
   }
  return missingCount;
 }

 /** @param newDirectory an optional replacement directory, which takes precedence over the package jar path */
 private static URL[] buildUrls(List<String> jarPaths, String newDirectory)
 {URL[] urlPaths = new URL[jarPaths.size()];
  try
   {for (int i=0; i<jarPaths.size(); i++)
     {String jarPath = jarPaths.get(i);
      if (newDirectory!=null)
       {File old = new File(jarPath);
        // E.g. "lib/x.jar" with directory "plugins" gives "plugins/x.jar".
        jarPath = newDirectory+File.separator+old.getName();
       }
      // An invalid path ends the loop; that entry and every later one stay null.
      urlPaths[i] = new File(jarPath).toURI().toURL();
     }
   }
  catch (MalformedURLException e)
   {Log.log(LogLevel.WARNING, "Invalid plugin JAR path...", e);
   }
  return urlPaths;
 }

 /** @return the current plugin class loader */
 public static PluginClassLoader getInstance()
 {return current;
 }

 /** Load and instantiate a plugin by class name.
  * @param className binary name of the class to be loaded
  * @return plugin API */
 public static PluginAPI loadPlugin(String className)
 {Class c;
  // Every failure returns null, so scanning skips classes that are missing, are not a PluginAPI,
  // lack a usable no-arg constructor, or throw from getName or getDescription.
  try {c = current.loadClass(className);}
  catch (Throwable t) {return null;}

  // The result is discarded; only the ClassCastException check matters.
  try {c.asSubclass(PluginAPI.class);}
  catch (Throwable t) {return null;}

  PluginAPI api;
  try {api = (PluginAPI)c.getDeclaredConstructor().newInstance();}
  catch (Throwable t) {return null;}

  String name;
  // getDescription is called only to check that it does not throw.
  try {name = api.getName(); api.getDescription();}
  catch (Throwable t) {return null;}

  // A plugin must report a non-empty name.
  if (name==null || name.length()==0)
   return null;

  return api;
 }

 /**  @return an instance of all plugin implementation found in the packaged jars */
 public static List<PluginAPI> loadAllPlugins()
 {List<PluginAPI> plugins = new ArrayList<PluginAPI>();
  // Requires reloadFromPaths or reloadFromDirectory to have run; current is null until then.
  for(URL url : current.getURLs()) scanJar(url, plugins);
  return plugins;
 }

 /** @param path filesystem path to the jar file to load
  * @param plugins plugins found in the provided zip path */
 private static void scanJar(URL path, List<PluginAPI> plugins)
 {ZipFile zip;
  // Missing or unreadable jars are skipped.
  try {zip = new ZipFile(new File(path.toURI()));}
  catch (Exception e) {return;}

  // Iterate through the jar and instantiate any classes
  for(Enumeration<? extends ZipEntry> i=zip.entries(); i.hasMoreElements(); )
   {String f = i.nextElement().getName();
    if (f.endsWith(".class"))
     {String className = f.substring(0, f.length()-6).replace('/', '.');
      PluginAPI plugin = loadPlugin(className);
      if (plugin!=null) plugins.add(plugin);
     }
   }

  try {zip.close();} catch (Exception e) {}
 }
}

package com.ralvano.support;

import com.ralvano.RunMode;
import com.ralvano.Slurp;
import com.ralvano.runtime.server.SlurpServlet;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A store for a list of persistent key/value pairs */
public class SettingsStore
{// Singleton
 /**
  * Every key is held as a string; encrypted keys hold the hidden form.
  */
 private Properties values = new Properties();
 private static RunMode deployType;
 private static SettingsStore instance;

 /** Call first before accessing any settings */
 public static void init(RunMode newDeployType)
 {deployType = newDeployType;
  // The constructor reads deployType, so it must be assigned first.
  instance = new SettingsStore();
 }

 /** @param props settings props to apply */
 @SuppressWarnings ("ConstantConditions")
 public static void applyProperties(Properties props)
 {SettingsStore store = instance;
  boolean logPropertiesChanged = false;

  // Only labelled keys are taken from props; unlabelled ones such as ports and service ids keep
  // their stored values.
  for(SettingKey key : SettingKey.values())
   if (key.hasLabel())
    {String k = key.name();
     String v = props.getProperty(k);
     // Hidden before comparing so it matches the stored form.
     if (key.encrypted) v = StringObfuscator.hide(v);
     // Stored values are never null because every key gets a default, but props must hold every
     // labelled key.
     if (!store.values.getProperty(k).equals(v))
      {store.values.put(k, v);

       // Side effects run only for values that actually changed.
       if (key==SettingKey.fontSize)
        SlurpUtils.applyFontSettings(Slurp.getInstance());
       else
        if (key==SettingKey.logLevel || key==SettingKey.logTo || key==SettingKey.logStackTraces)
         logPropertiesChanged = true;
        else if (key==SettingKey.formatMessageBodies)
         {SlurpServlet.setIndent(Boolean.parseBoolean(v));
         }
      }
    }

  // Log is reset once after all keys, not once per changed log key.
  if (logPropertiesChanged) Log.reset();

  // Written even when nothing changed.
  instance.save();
 }

 /** @param value to store for the key */
 public static void setValue(SettingKey key, Object value)
 {if (key.encrypted) value = StringObfuscator.hide((String)value);
  // Non-encrypted values are stored through toString, so value must not be null.
  instance.values.put(key.name(), value.toString());
  instance.save();
 }

 /** @return the current properties */
 public static Properties getProperties()
 {return instance.values;
 }

 /** Load whatever properties can be found */
 private SettingsStore()
 {// Initialise defaults
  // Defaults first; loaded properties override them, and keys absent from the file keep their
  // defaults.
  for(SettingKey key : SettingKey.values()) values.put(key.name(), key.defaultValue);

  // Load a specific file
  if (deployType==RunMode.War)
   {// Load from a resource on the classpath
    // In War mode settings are read from the classpath, but save always writes slurp.properties in
    // the working directory.
    InputStream stream = SettingsStore.class.getResourceAsStream("/slurp.properties");
    try
     {if (stream==null) throw new IOException("Using defaults");
      values.load(stream);
     }
    catch (IOException ex) {System.err.println("Unable to load slurp.properties: "+ex.getMessage());}
    finally {if (stream!=null) try {stream.close();} catch (IOException e) {}}
   }
  else
   {// Load from a file on disk
    FileReader fr = null;
    File propertiesFile = new File("slurp.properties");
    try
     {if (!propertiesFile.exists()) throw new IOException("Using defaults");
      fr = new FileReader(propertiesFile);
      values.load(fr);
     }
    catch (IOException ex) {System.err.println("Unable to load slurp.properties: "+ex.getMessage());}
    finally {if (fr!=null) try {fr.close();} catch (IOException e) {}}
   }
 }

 /** Write the properties the file */
 private void save()
 {FileWriter fw = null;
  try
   {fw = new FileWriter("slurp.properties");
    // store rewrites the whole file with this header, so comments in the old file are lost.
    values.store(fw, "Slurp properties. Valid 'logLevel' values are " + LogLevel.describeAll() + ". Valid 'logTo' values are 'stderr', 'stdout' or path to a directory.");
   }
  catch (IOException ex) {System.err.println("Failed to write slurp.properties: "+ex.getMessage());}
  finally {if (fw!=null) try {fw.close();} catch (IOException e) {}}
 }

 /** @param key a setting to be retrieved
  * @return the current value of the setting, either as loaded or if changed by the application user */
 private String getValue(SettingKey key)
 {return values.getProperty(key.name());
 }

 /** @param k the key of the value to be converted
  * @return the long value, or 0 if the value is not defined or invalid */
 private long getLongValue(SettingKey k)
 {String l = getValue(k);
  // Missing or non-numeric values give 0, e.g. fontSize "big" reads as 0.
  if (l!=null)
   try {return Long.parseLong(l);}
   catch (NumberFormatException ex) {return 0;}
  return 0;
 }

 /** @param key to be looked up
  * @return the boolean value, defaults to false if key not found */
 private boolean getBooleanValue(SettingKey key)
 {return Boolean.parseBoolean(getValue(key));
 }

 /** @return the id of the last service */
 public static long getLastServiceId() {return instance.getLongValue(SettingKey.lastServiceId);}

 /** @return the GUI font size */
 public static int getFontSize() {return (int)instance.getLongValue(SettingKey.fontSize);}

 /** Collect a list of ids for open services that should be reopened on startup
  * @return a list */
 public static List<Long> getOpenServiceIds()
 {List<Long> serviceIds = new ArrayList<Long>();
  // Non-numeric parts are skipped, e.g. "3,x,7" gives [3, 7]; an empty value gives an empty list.
  for(String openServiceId : instance.getValue(SettingKey.openServiceIds).split(","))
   try {serviceIds.add(Long.parseLong(openServiceId));} catch (NumberFormatException nfe) {}

  return serviceIds;
 }

 /** Set the list of ids for open services
  * @param serviceIds list of ids in order left to right to be reopened on next startup */
 public static void setOpenServiceIds(List<Long> serviceIds)
 {StringBuilder openIds = new StringBuilder();
  // E.g. [3, 7] becomes "3,7"; an empty list stores "".
  for(Long id : serviceIds) openIds.append((openIds.length()==0 ? "" : ",")).append(Long.toString(id));

  setValue(SettingKey.openServiceIds, openIds.toString());
 }

 /** @return true if the message bodies should be formated in the runtime response log */
 public static boolean isFormatMessageBodies()
 {return instance.getBooleanValue(SettingKey.formatMessageBodies);
 }

 /** @return the Log logTo */
 public static String getLogTo()
 {return instance.getValue(deployType==RunMode.War ? SettingKey.warLogTo : SettingKey.logTo);
 }

 /** @return the Log priority level, as configured */
 public static int getLogLevel()
 {return (int)instance.getLongValue(SettingKey.logLevel);
 }

 /** @return true if stack traces should be written to the logs */
 public static boolean isLogStackTraces()
 {return instance.getBooleanValue(SettingKey.logStackTraces);
 }

 /** @return the file system path for storing local stores */
 public static String getDataDir()
 {return instance.getValue(deployType==RunMode.War ? SettingKey.warDataDir : SettingKey.dataDir);
 }

 /** @return the SOAP Service Address HTTP */
 public static String getSoapServiceAddressHttp()
 {return instance.getValue(deployType==RunMode.War ? SettingKey.warSoapServiceAddressHttp : SettingKey.soapServiceAddressHttp);
 }

 /** @return the SOAP Service Address HTTPs */
 public static String getSoapServiceAddressHttps()
 {return instance.getValue(deployType==RunMode.War ? SettingKey.warSoapServiceAddressHttps : SettingKey.soapServiceAddressHttps);
 }

 /** @return the HTTP port for the local embedded server */
 public static int getLocalServerHttpPort()
 {return (int)instance.getLongValue(SettingKey.localServerHttpPort);
 }

  /** @return the HTTPS port for the local embedded server */
 public static int getLocalServerHttpsPort()
 {return (int)instance.getLongValue(SettingKey.localServerHttpsPort);
 }

 /** @return the file system path to the HTTPS site certificate */
 public static String getLocalServerSiteCertPath() {return instance.getValue(SettingKey.localServerSiteCertPath); }

 /** @return the HTTPS Site Certificate Password */
 public static String getLocalServerSiteCertPassword() {return StringObfuscator.unhide(instance.getValue(SettingKey.localServerSiteCertPassword)); }

 /** @return a path to the Java compiler, to support WSDL generation*/
 public static String getJavaCompiler() {return instance.getValue(SettingKey.javaCompiler); }

 /** @return the license string */
 public static String getLicense() { return (String)instance.values.get("license");}
}

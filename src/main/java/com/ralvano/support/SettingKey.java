package com.ralvano.support;

import com.ralvano.schemagen.interFace.FieldType;

/**
 * Constant names are the property keys in slurp.properties, so renaming one leaves its stored
 * value unread.
 */
public enum SettingKey
 {fontSize("GUI Font Size (10-30)", FieldType.INTEGER, false, "16", true),
  /**
   * Stored as digits; getLogLevel reads unparseable text as 0.
   */
  logLevel("Log Level (0=off, 1=severe, 2=warning, 3=custom, 4=info, 5=finest)", FieldType.INTEGER, false, "3", true),
  logTo("Logging Destination ('stderr', 'stdout' or a directory)", FieldType.TEXT, false, "logs", true),
  logStackTraces("Log Stacktraces", FieldType.BOOLEAN, false, "false", true),
  dataDir("Persistent Datastores Directory", FieldType.TEXT, false, "datastores", true),
  formatMessageBodies("Format JSON/XML/SOAP bodies", FieldType.BOOLEAN, false, "false", true),
  /**
   * Only key with visible false; visibility is separate from having a label.
   */
  javaCompiler("Java Compiler (javac, for analysing WSDLs and XSDs)", FieldType.TEXT, false, "", false),

  // Used in the GUI
  soapServiceAddressHttp("SOAP Service Address HTTP (for WSDL)", FieldType.TEXT, false, "localhost:8080", true),
  soapServiceAddressHttps("SOAP Service Address HTTPS (for WSDL)", FieldType.TEXT, false, "localhost:8443", true),

  /**
   * No label, so applyProperties never changes these; they change only through setValue or the
   * loaded file.
   */
  localServerHttpPort(null, FieldType.INTEGER, false, "8080", true),
  localServerHttpsPort(null, FieldType.INTEGER, false, "8443", true),
  localServerSiteCertPath(null, FieldType.TEXT, false, "", true),
  /**
   * Only encrypted key; its stored value is hidden and read back through unhide in
   * getLocalServerSiteCertPassword.
   */
  localServerSiteCertPassword(null, FieldType.TEXT, true, "", true),

  /**
   * The war keys replace their plain counterparts when deployType is War.
   */
  warLogTo("WAR Logging Destination ('stderr', 'stdout' or a directory)", FieldType.TEXT, false, "logs", true),
  warDataDir("WAR Persistent Datastores Directory", FieldType.TEXT, false, "datastores", true),
  warSoapServiceAddressHttp("WAR SOAP Service Address HTTP (for WSDL)", FieldType.TEXT, false, "localhost:8080", true),
  warSoapServiceAddressHttps("WAR SOAP Service Address HTTPS (for WSDL)", FieldType.TEXT, false, "localhost:8443", true),

  // Used to store ids for open services, not displayed in properties window
  lastServiceId(null, FieldType.ANY, false, "0", true),
  /**
   * Comma-separated ids; the default "0" reads as a single id 0.
   */
  openServiceIds(null, FieldType.ANY, false, "0", true);

  /** A label to use for a settings window */
  private String label;

  private FieldType type;

  /** If true the value should be stored in an obfuscated form */
  boolean encrypted;

  /** The default value for the setting */
  String defaultValue;

  /** Can this setting be viewed in the properties window */
  private boolean visible;

  /** @param label a label to use for a settings window
   * @param encrypted if true the value should be stored in an obfuscated form
   * @param defaultValue a default value */
  private SettingKey(String label, FieldType type, boolean encrypted, String defaultValue , boolean visible)
  {this.label = label;
   this.type = type;
   this.encrypted = encrypted;
   this.defaultValue = defaultValue;
   this.visible = visible;
  }

  public final boolean hasLabel() {return label!=null;}
  public final String getLabel() {return label;}
  public final FieldType getType() {return type;}
  public final boolean isVisible() {return visible;}
 }

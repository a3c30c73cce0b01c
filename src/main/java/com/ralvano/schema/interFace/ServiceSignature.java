/*
 * Holds two fixed field layouts, one for a login service and one for a token service, built once
 * in the static initializer, and tests whether a given SlpService fits either one. Each check
 * takes the input container of the service's input operation and the output container of its
 * output operation, then compares each with SlpFieldContainer.containersMatch against the stored
 * pair. A service matches only when both comparisons succeed.
 */
package com.ralvano.schema.interFace;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.interFace.FieldType;

public class ServiceSignature {
  private SlpFieldContainer inputContainer;
  private SlpFieldContainer outputContainer;
  
  /**
   * Private, so the only instances are the two signatures built in the static initializer below.
   */
  private ServiceSignature(SlpFieldContainer inputContainer, SlpFieldContainer outputContainer) {
    this.inputContainer = inputContainer;
    this.outputContainer = outputContainer;
  }

  private static ServiceSignature loginSignature;
  private static ServiceSignature tokenSignature;
  
  static {
    // Login signature: Username and Password in, then Authenticated, UserId and Permissions out.
    SlpFieldContainer inputContainer = SlpFieldContainer.newInstanceRO();
    inputContainer.getFields().add(SlpField.newInstance("Username", FieldType.TEXT, true, false));
    inputContainer.getFields().add(SlpField.newInstance("Password", FieldType.TEXT, true, false));
    
    SlpFieldContainer outputContainer = SlpFieldContainer.newInstanceRO();
    outputContainer.getFields().add(SlpField.newInstance("Authenticated", FieldType.BOOLEAN, true, false));
    outputContainer.getFields().add(SlpField.newInstance("UserId", FieldType.INTEGER, false, false));
    outputContainer.getFields().add(SlpField.newInstance("Permissions", FieldType.TEXT, false, true));
    
    loginSignature = new ServiceSignature(inputContainer, outputContainer);
    
    // Reassigning the locals is harmless because loginSignature already holds references to the
    // first two containers.
    inputContainer = SlpFieldContainer.newInstanceRO();
    inputContainer.getFields().add(SlpField.newInstance("GetToken", FieldType.BOOLEAN, true, false));
    inputContainer.getFields().add(SlpField.newInstance("AccessToken", FieldType.TEXT, true, false));
    inputContainer.getFields().add(SlpField.newInstance("Credentials", FieldType.TEXT, false, false));
    inputContainer.getFields().add(SlpField.newInstance("Expiry", FieldType.DATE_TIME, false, false));
    
    outputContainer = SlpFieldContainer.newInstanceRO();
    outputContainer.getFields().add(SlpField.newInstance("Credentials", FieldType.TEXT, false, false));
    outputContainer.getFields().add(SlpField.newInstance("Expiry", FieldType.DATE_TIME, false, false));

    tokenSignature = new ServiceSignature(inputContainer, outputContainer);
}
  
  public static boolean matchesLogin(SlpService service) {
    SlpFieldContainer container = service.findInputOperation().getInputContainer();
    // An input mismatch returns before findOutputOperation is called, so the output side is
    // checked only after the input side matches.
    if (!SlpFieldContainer.containersMatch(container, loginSignature.inputContainer, false))
      return false;
    
    container = service.findOutputOperation().getOutputContainer();
    if (!SlpFieldContainer.containersMatch(container, loginSignature.outputContainer, false))
      return false;
    
    return true;
  }

/**
 * Same two-step check as matchesLogin, against the token signature, where Credentials and Expiry
 * appear on both the input and the output side.
 */
public static boolean matchesToken(SlpService service) {
    SlpFieldContainer container = service.findInputOperation().getInputContainer();
    if (!SlpFieldContainer.containersMatch(container, tokenSignature.inputContainer, false))
      return false;
    
    container = service.findOutputOperation().getOutputContainer();
    if (!SlpFieldContainer.containersMatch(container, tokenSignature.outputContainer, false))
      return false;
    
    return true;
  }
}

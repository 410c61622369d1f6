/*
 * Holds the text and link of a push-message dialog. Gson fills the private fields, since there are
 * no setters, and Serializable lets a message holding it travel as an Intent extra.
 */
package com.alvovan.fcm.model;

import java.io.Serializable;

/**
 * The dialog part of a push message; its fields are filled from the message's JSON.
 */
public class FcmDialog implements Serializable {
  /**
   * Each field stays null when the JSON omits it.
   */
  private String title;
  private String message;
  private String positiveButtonText;
  private String negativeButtonText;
  private String actionParameter;

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getPositiveButtonText() {
    return positiveButtonText;
  }

  public String getNegativeButtonText() {
    return negativeButtonText;
  }

  public String getActionParameter() {
    return actionParameter;
  }
}

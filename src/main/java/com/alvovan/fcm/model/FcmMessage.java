/*
 * Message data carrying an id, link, priority, dialog and two action codes. Implementing
 * Serializable lets it travel in Bundle arguments and Intent extras.
 */
package com.alvovan.fcm.model;

import java.io.Serializable;

public abstract class FcmMessage implements Serializable {
  private int id;
  private String link;
  private byte priority;
  private FcmDialog dialog;
  /**
   * An action value of -1 hides the matching button in FcmMessageDialogFragment.
   */
  private int positiveAction;
  private int negativeAction;

  public int getId() {
    return id;
  }

  public void setDialog(FcmDialog dialog) {
    this.dialog = dialog;
  }

  public byte getPriority() {
    return priority;
  }

  public String getLink() {
    return link;
  }

  public FcmDialog getDialog() {
    return dialog;
  }

  public int getPositiveAction() {
    return positiveAction;
  }

  public int getNegativeAction() {
    return negativeAction;
  }
}

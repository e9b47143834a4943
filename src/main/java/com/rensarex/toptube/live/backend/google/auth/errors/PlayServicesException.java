/*
 * Checked exception holding the Play Services status code behind a failure.
 */
package com.rensarex.toptube.live.backend.google.auth.errors;

public class PlayServicesException extends Exception {
  private int errorCode;

  public PlayServicesException(int errorCode) {
    this.errorCode = errorCode;
  }
}

/*
 * Sign-in or sign-out failure, optionally with the API status text as message.
 */
package com.rensarex.toptube.live.backend.google.auth.errors;

public class SignInException extends Exception {
  public SignInException() {
  }

  public SignInException(String message) {
    super(message);
  }
}

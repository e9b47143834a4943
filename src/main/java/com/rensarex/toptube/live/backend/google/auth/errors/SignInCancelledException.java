/*
 * Signals that the user dismissed the sign-in screen; carries no details.
 */
package com.rensarex.toptube.live.backend.google.auth.errors;

public class SignInCancelledException extends Exception {
}

/*
 * Bus event posted after a successful sign-out; carries no data.
 */
package com.rensarex.toptube.live.backend.google.auth.events;

import com.rensarex.toptube.live.backend.events.BackendEvent;

public class SignedOutEvent extends BackendEvent {
}

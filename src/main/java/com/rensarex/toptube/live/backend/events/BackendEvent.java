/*
 * Empty base type for every event carried on the backend EventBus.
 */
package com.rensarex.toptube.live.backend.events;

public class BackendEvent {
}

/*
 * A backend event that carries the Subscription created by a subscribe call, for listeners on the
 * event bus.
 */
package com.rensarex.toptube.live.frontend.dialog;

import com.google.api.services.youtube.model.Subscription;
import com.rensarex.toptube.live.backend.events.BackendEvent;

public class SubscribeEvent extends BackendEvent {

    private Subscription subscription;

    public SubscribeEvent(Subscription subscription) {
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}

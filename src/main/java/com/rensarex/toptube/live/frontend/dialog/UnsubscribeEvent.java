/*
 * A backend event that carries the id of a removed subscription; it is posted after an unsubscribe
 * succeeds.
 */
package com.rensarex.toptube.live.frontend.dialog;

import com.rensarex.toptube.live.backend.events.BackendEvent;

public class UnsubscribeEvent extends BackendEvent {

    private String subscriptionId;

    public UnsubscribeEvent(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}

/*
 * Process-wide event bus: getInstance lazily creates one shared instance whose PublishSubject
 * relays each posted BackendEvent to current subscribers.
 */
package com.rensarex.toptube.live.backend.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class EventBus {
  private static EventBus instance;

  /**
   * Hot subject: subscribers see only events posted after they subscribe, delivered synchronously
   * on the posting thread.
   */
  private PublishSubject<BackendEvent> subject = PublishSubject.create();

  private EventBus() {
  }

  public static EventBus getInstance() {
    if (instance == null) {
      synchronized (EventBus.class) {
        if (instance == null) {
          instance = new EventBus();
        }
      }
    }
    return instance;
  }

  public void post(BackendEvent event) {
    subject.onNext(event);
  }

  public Observable<BackendEvent> observeEvents() {
    return subject;
  }
}

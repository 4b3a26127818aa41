/*
 * Single callback receiving each Event; Mediation wraps one to filter provider results.
 */
package com.welnolor.advertising.interfaces;

import com.welnolor.advertising.Event;

public interface IEvent {

    void CallbackResult(Event event);
}

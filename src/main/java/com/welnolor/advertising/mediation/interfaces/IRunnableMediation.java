/*
 * Invoked by Mediation for each attempt; mediation.getAdvertising() gives the provider name to
 * try.
 */
package com.welnolor.advertising.mediation.interfaces;

import com.welnolor.advertising.mediation.Mediation;

public interface IRunnableMediation {

    void run(Mediation mediation);
}

/*
 * Read-only provider state: name, enabled flag, whether created, and a status string.
 */
package com.welnolor.advertising.interfaces;

public interface IAdvertisingInfo {

    String getName();

    boolean getEnabled();

    boolean isCreate();

    String status();
}

/*
 * Stand-in for the Backendless client's fault, which says why a call failed
 * (see com.backendless.Backendless).
 */
package com.backendless.exceptions;

public class BackendlessFault {

    private final String message;

    public BackendlessFault(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BackendlessFault{ message: '" + message + "' }";
    }
}

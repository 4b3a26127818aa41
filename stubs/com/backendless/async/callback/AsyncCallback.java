/*
 * Stand-in for the Backendless client's answer callback (see com.backendless.Backendless).
 */
package com.backendless.async.callback;

import com.backendless.exceptions.BackendlessFault;

public interface AsyncCallback<T> {

    void handleResponse(T response);

    void handleFault(BackendlessFault fault);
}

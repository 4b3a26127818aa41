/*
 * Stand-in for the Backendless client's page of found rows (see Backendless).
 */
package com.backendless;

import java.util.List;

public class BackendlessCollection<T> {

    private final List<T> data;

    BackendlessCollection(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }
}

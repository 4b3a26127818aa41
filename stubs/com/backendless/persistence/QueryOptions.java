/*
 * Stand-in for the Backendless client's query options: the sort options of a query, each a field
 * name with an optional ASC or DESC (see com.backendless.Backendless).
 */
package com.backendless.persistence;

import java.util.ArrayList;
import java.util.List;

public class QueryOptions {

    private final List<String> sortBy = new ArrayList<>();

    public void addSortByOption(String sortByOption) {
        sortBy.add(sortByOption);
    }

    public List<String> getSortBy() {
        return sortBy;
    }
}

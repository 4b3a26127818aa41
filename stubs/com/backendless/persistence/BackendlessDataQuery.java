/*
 * Stand-in for the Backendless client's query: a where clause, query options and a page size
 * (see com.backendless.Backendless).
 */
package com.backendless.persistence;

public class BackendlessDataQuery {

    private final String whereClause;
    private int pageSize = 10;
    private QueryOptions queryOptions;

    public BackendlessDataQuery(String whereClause) {
        this.whereClause = whereClause;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }

    public void setQueryOptions(QueryOptions queryOptions) {
        this.queryOptions = queryOptions;
    }
}

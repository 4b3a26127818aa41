/*
 * Stand-in for the Backendless client's query: a where clause and a page size
 * (see com.backendless.Backendless).
 */
package com.backendless.persistence;

public class BackendlessDataQuery {

    private final String whereClause;
    private int pageSize = 10;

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
}

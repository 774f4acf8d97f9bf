// Stand-in for the Baidu Map SDK's SearchResult (the SDK is served by no registry): the outcome of
// a search, shared by its result types.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}

// Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener (the SDK is served by no registry).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}

// Stand-in for the Baidu Map SDK's SuggestionSearchOption (the SDK is served by no registry): the
// keyword, the city to keep to and the point to rank around.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    String keyword;
    String city;
    boolean cityLimit;
    LatLng location;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    /** true keeps only places in the city. */
    public SuggestionSearchOption citylimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
        return this;
    }

    /** Places nearer this point come first. */
    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }
}

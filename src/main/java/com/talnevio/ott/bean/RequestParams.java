package com.talnevio.ott.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra text parts of a multipart upload, added beside the files in insertion order.
 */
public class RequestParams implements Serializable {

    public final Map<String, String> urlParams = new LinkedHashMap<>();
}

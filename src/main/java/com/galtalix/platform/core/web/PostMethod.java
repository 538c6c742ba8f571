/*
 * Holds a URL and its form fields for a POST; the field list is what HttpConnection.syncConnect
 * encodes.
 */
package com.galtalix.platform.core.web;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A form POST to be sent: its URL and its fields.
 */
public class PostMethod {
    private String url;
    private List<NameValuePair> requestParamList = new ArrayList<NameValuePair>();

    public PostMethod(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setRequestBody(NameValuePair[] pairs) {
        // Copies into an ArrayList, because Arrays.asList gives a fixed-size list that could not
        // be added to later.
        requestParamList = new ArrayList<NameValuePair>(Arrays.asList(pairs));
    }

    public List<NameValuePair> getRequestParamList() {
        return requestParamList;
    }

    public void setRequestParamList(List<NameValuePair> requestParamList) {
        // Keeps the caller's list itself, so later changes to it show here.
        this.requestParamList = requestParamList;
    }
}

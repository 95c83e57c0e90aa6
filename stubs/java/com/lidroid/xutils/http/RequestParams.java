/*
 * Stand-in for xUtils 2's RequestParams (the library is not served): the form fields of one
 * POST, in the order they were added.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The fields added so far as {name, value} pairs; a value may be null. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}

package com.zalmelin.app.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * One uploaded image, as the upload answer's "data" holds it: its address on the server.
 */
public class ImageResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public static List<String> toListString(List<ImageResult> results) {
        List<String> list = new ArrayList<>();
        if (results != null) {
            for (ImageResult result : results) {
                list.add(result.getUrl());
            }
        }
        return list;
    }
}

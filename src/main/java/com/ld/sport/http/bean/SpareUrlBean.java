/*
 * Holds the spare-line lists read from the line files, each entry carrying only a url. lines and
 * android start as empty lists, so their getters give an empty list when nothing assigns them,
 * while origin and h5 stay null.
 */
package com.ld.sport.http.bean;

import java.util.ArrayList;
import java.util.List;

/** Line files: lines (test-api.json), android / origin / h5 (api-domain.json). */
public class SpareUrlBean {
    private List<SpareUrlLineBean> lines = new ArrayList<>();
    private List<SpareUrlLineBean> android = new ArrayList<>();
    /**
     * No initial value, unlike lines and android, so callers must check for null.
     */
    private List<SpareUrlLineBean> origin;
    private List<SpareUrlLineBean> h5;

    public List<SpareUrlLineBean> getLines() {
        return lines;
    }

    public List<SpareUrlLineBean> getAndroid() {
        return android;
    }

    public List<SpareUrlLineBean> getOrigin() {
        return origin;
    }

    public List<SpareUrlLineBean> getH5() {
        return h5;
    }

    public static class SpareUrlLineBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

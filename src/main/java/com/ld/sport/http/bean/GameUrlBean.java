package com.ld.sport.http.bean;

import java.util.List;

/** Reply of openGame: a host list probed with checkApi then host + url, or inline html, or url alone. */
public class GameUrlBean {
    private List<String> hosts;
    private String checkApi;
    private String url;
    private String html;

    public List<String> getHosts() {
        return hosts;
    }

    public String getCheckApi() {
        return checkApi;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }
}

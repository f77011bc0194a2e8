/*
 * Read-only reply bean filled by Gson from the notice list; it has getters only, and any field
 * missing from the JSON stays null.
 */
package com.ld.sport.http.bean;

/** A notice (type 1, marquee) or station letter (type 6). */
public class InboxBean {
    private String id;
    private String title;
    private String brief;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Request body of openGame: the caller fills the four fields through setters and Gson writes them
 * as JSON keys of the same names. Fields left unset are null, and Gson's default leaves them out
 * of the body.
 */
package com.ld.sport.http.bean;

/** Body of openGame. */
public class GamePostBean {
    private String type;
    private String tourist;
    private String serviceType;
    private String kindId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTourist() {
        return tourist;
    }

    public void setTourist(String tourist) {
        this.tourist = tourist;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }
}

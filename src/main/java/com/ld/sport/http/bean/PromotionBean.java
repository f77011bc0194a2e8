/*
 * Reply bean filled by Gson through the implicit no-arg constructor and read through getters only;
 * Serializable lets it travel whole inside a Bundle or Intent extra.
 */
package com.ld.sport.http.bean;

import java.io.Serializable;

/** A promotion: banner tile and detail page. Dates are yyyy-MM-dd. */
public class PromotionBean implements Serializable {
    private String id;
    private String routeUrl;
    /**
     * Field names such as activity_type match the JSON keys directly, since Gson maps field names
     * as written by default.
     */
    private String activity_type;
    private String title;
    private String brief;
    private String carouselUrl;
    private String nightCarouselUrl;
    private String imgUrl;
    private String nightImgUrl;
    private String isWord;
    private String isWordAct;
    private String showStartTime;
    private String showEndTime;
    /**
     * This is the only field with a default; the initializer runs in the no-arg constructor, so a
     * reply without this key reads as "" rather than null.
     */
    private String minDepositAmount = "";

    public String getId() {
        return id;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getCarouselUrl() {
        return carouselUrl;
    }

    public String getNightCarouselUrl() {
        return nightCarouselUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNightImgUrl() {
        return nightImgUrl;
    }

    public String getIsWord() {
        return isWord;
    }

    public String getIsWordAct() {
        return isWordAct;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public String getMinDepositAmount() {
        return minDepositAmount;
    }
}

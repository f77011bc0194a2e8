package com.ld.sport.http.bean;

import java.io.Serializable;

/** A promotion: banner tile and detail page. Dates are yyyy-MM-dd. */
public class PromotionBean implements Serializable {
    private String id;
    private String routeUrl;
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
    private String minDepositAmount = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCarouselUrl() {
        return carouselUrl;
    }

    public void setCarouselUrl(String carouselUrl) {
        this.carouselUrl = carouselUrl;
    }

    public String getNightCarouselUrl() {
        return nightCarouselUrl;
    }

    public void setNightCarouselUrl(String nightCarouselUrl) {
        this.nightCarouselUrl = nightCarouselUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNightImgUrl() {
        return nightImgUrl;
    }

    public void setNightImgUrl(String nightImgUrl) {
        this.nightImgUrl = nightImgUrl;
    }

    public String getIsWord() {
        return isWord;
    }

    public void setIsWord(String isWord) {
        this.isWord = isWord;
    }

    public String getIsWordAct() {
        return isWordAct;
    }

    public void setIsWordAct(String isWordAct) {
        this.isWordAct = isWordAct;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getMinDepositAmount() {
        return minDepositAmount;
    }

    public void setMinDepositAmount(String minDepositAmount) {
        this.minDepositAmount = minDepositAmount;
    }
}

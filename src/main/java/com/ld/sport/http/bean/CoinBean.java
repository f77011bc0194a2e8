package com.ld.sport.http.bean;

/** A coin (currency) of the wallet; also the EventBus event of a coin choice. */
public class CoinBean {
    private String name;
    private String showName;
    private String rechargeRatio;
    private String balance;
    private String icon;

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getRechargeRatio() {
        return rechargeRatio;
    }

    public String getBalance() {
        return balance;
    }

    public String getIcon() {
        return icon;
    }
}

package com.ld.sport.http.bean;

/** Body of amountOut: moves the platform wallet back to the balance. */
public class GamePostAmountBean {
    private String serviceType;

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}

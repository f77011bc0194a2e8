/*
 * Describes one deposit option as a Serializable set of fields, mostly Strings, plus a list of
 * Beans.VndBankBean entries and a boolean selection flag. Getters return the stored values
 * unchanged and setters overwrite them with no checks. Limits such as gatherMin and gatherMax and
 * amounts such as fixAmount therefore stay text until a caller parses them. getScanBank is typed
 * to return Object while the field and setScanBank use String, so callers of the getter see only
 * Object.
 */
package com.ld.sport.http.bean;

import com.ld.sport.http.Beans;

import java.io.Serializable;
import java.util.List;

/**
 * Standard Java serialization writes every non-transient field, including vndBank, so it succeeds
 * only if that list object and its elements are serializable too.
 */
public class ThreeDepositBean implements Serializable {
    private String directType;
    private String payWay;
    private String scanBank;
    private String baseThreeBusinessId;
    private String bankAccountId;
    private String gatherMax;
    /**
     * gatherMin and gatherMax are stored independently and nothing here checks that min is below
     * max; a caller comparing an entered "50" against a min of "100" must parse both values and
     * handle null.
     */
    private String gatherMin;
    private String bankName;
    private String fixAmount;
    private String quickAmount;
    private String serviceType;
    private String selectBankCode;
    private String baseThreePlarFormId;
    private String showName;
    private List<Beans.VndBankBean> vndBank;//vnd汇款的银行列表
    private String toFixed;//保留小数位数
    private String preferential;//优惠金额
    private String usdtType;
    private String logoUrl;
    private String websiteUrl;//公链地址
    private String preferentialText;
    private String limitsText;
    /**
     * Unlike the other fields this is a primitive, so it starts as false rather than null.
     */
    private boolean isChecked;

    public String getPreferentialText() {
        return preferentialText;
    }

    public void setPreferentialText(String preferentialText) {
        this.preferentialText = preferentialText;
    }

    public String getLimitsText() {
        return limitsText;
    }

    public void setLimitsText(String limitsText) {
        this.limitsText = limitsText;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this bean.
     */
    public List<Beans.VndBankBean> getVndBank() {
        return vndBank;
    }

    public String getUsdtType() {
        return usdtType;
    }

    public void setUsdtType(String usdtType) {
        this.usdtType = usdtType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setVndBank(List<Beans.VndBankBean> vndBank) {
        this.vndBank = vndBank;
    }

    public String getQuickAmount() {
        return quickAmount;
    }

    public void setQuickAmount(String quickAmount) {
        this.quickAmount = quickAmount;
    }

    public String getSelectBankCode() {
        return selectBankCode;
    }

    public void setSelectBankCode(String selectBankCode) {
        this.selectBankCode = selectBankCode;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getToFixed() {
        return toFixed;
    }

    public void setToFixed(String toFixed) {
        this.toFixed = toFixed;
    }

    public String getPreferential() {
        return preferential;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    /**
     * Under JavaBeans naming, isChecked() and setChecked(boolean) form a property called checked,
     * not isChecked, so tools that map through accessors use that name while the field keeps the
     * is prefix.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getBaseThreePlarFormId() {
        return baseThreePlarFormId;
    }

    public void setBaseThreePlarFormId(String baseThreePlarFormId) {
        this.baseThreePlarFormId = baseThreePlarFormId;
    }

    public String getDirectType() {
        return directType;
    }

    public void setDirectType(String directType) {
        this.directType = directType;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    /**
     * Returns the same String held in scanBank, but through an Object return type, so a caller
     * needs a cast to treat it as text.
     */
    public Object getScanBank() {
        return scanBank;
    }

    public String getBaseThreeBusinessId() {
        return baseThreeBusinessId;
    }

    public void setBaseThreeBusinessId(String baseThreeBusinessId) {
        this.baseThreeBusinessId = baseThreeBusinessId;
    }

    public String getGatherMax() {
        return gatherMax;
    }

    public void setGatherMax(String gatherMax) {
        this.gatherMax = gatherMax;
    }

    public String getGatherMin() {
        return gatherMin;
    }

    public void setGatherMin(String gatherMin) {
        this.gatherMin = gatherMin;
    }

    public String getFixAmount() {
        return fixAmount;
    }

    public void setFixAmount(String fixAmount) {
        this.fixAmount = fixAmount;
    }

    public void setScanBank(String scanBank) {
        this.scanBank = scanBank;
    }



}

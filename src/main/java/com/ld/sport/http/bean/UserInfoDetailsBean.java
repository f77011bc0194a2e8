/*
 * Holds a user's profile and settings as one mutable object, with a getter and setter per field
 * placed in no particular order. Most values are Strings used as flags or text. A few are
 * primitives (avatar, vipLevel, accountBalance and three booleans), which read as 0, 0.0 or false
 * when never set rather than null. Nothing is validated or copied: the two line lists are shared
 * by reference, and flag fields such as isCasino and betShowMultiple must be compared as text.
 */
package com.ld.sport.http.bean;

import java.util.List;

public class UserInfoDetailsBean {
    private String account;
    private String createTime;
    private String soundsOpen;
    /**
     * Primitive int, so an unset avatar reads as 0 and cannot be told apart from an explicit 0.
     */
    private int avatar;
    private String skin;
    private String sex;
    /**
     * These four close fields, like the other String flags here, are unparsed text, so they must
     * be compared as strings and may be null.
     */
    private String esClose;
    private String tnClose;
    private String bkClose;
    private String ftClose;
    private String isChat;
    private String logoUrl;
    private String prefix;
    /**
     * Text like every time field here; any parsing into a date happens outside this class.
     */
    private String currentTime;
    private String nickName;
    private String hierarchy;
    private String type;
    /**
     * Held as a binary double, so decimal amounts are not exact: adding 0.1 and 0.2 gives
     * 0.30000000000000004, which matters if the balance is summed or compared for equality; it
     * defaults to 0.0.
     */
    private double accountBalance;
    private String backgroundUrl;
    private String lotteryDefendBeginTime;
    private String lotteryDefendEndTime;
    private String lastGameType;
    private String phone; //手机号
    private String qq; //qq号
    private String vx; //vx
    /**
     * As an int, an unset level reads as 0, the same as a real level 0.
     */
    private int vipLevel; //会员等级
    private String isBask;//允许晒单
    private String isAutoBask;//自动同步晒单
    private String inviteCode;
    /**
     * This is one of three boolean fields, with isBindPhone and trPW; all three start as false, so
     * a bean that was never filled reports the password as unchanged and the phone as not bound.
     */
    private boolean isUpdatePW;// 是否修改过密码(true：修改过, false:没有)
    private String luckyStatus;
    private String isHot;
    private boolean isBindPhone;// 是否绑定手机(true：绑定, false:没有绑定)
    private boolean trPW;
    private String whatsApp;
    private String telegram;
    private String trueName;
    /**
     * Both line lists are stored and returned by reference: getAppLineList and getH5LineList hand
     * back the same object that was last set, or null if none was, so modifying it changes this
     * bean.
     */
    private List<String> appLineList;
    private List<String> h5LineList;
    /**
     * Because the value is text, 0 and 1 must be matched as strings; any other value, including
     * null, matches neither case.
     */
    private String isCasino; //是否展示手机端专属优惠 0是 1否
    private String betShowMultiple; // 1： 手机端显示返水和打码 0反之

    private String facebook;
    private String zalo;

    private String isHighLootRate;

    private String areaCodePhone;

    public String getAreaCodePhone() {
        return areaCodePhone;
    }

    public void setAreaCodePhone(String areaCodePhone) {
        this.areaCodePhone = areaCodePhone;
    }

    public String getIsHighLootRate() {
        return isHighLootRate;
    }

    public void setIsHighLootRate(String isHighLootRate) {
        this.isHighLootRate = isHighLootRate;
    }

    public String getZalo() {
        return zalo;
    }

    public void setZalo(String zalo) {
        this.zalo = zalo;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getBetShowMultiple() {
        return betShowMultiple;
    }

    public void setBetShowMultiple(String betShowMultiple) {
        this.betShowMultiple = betShowMultiple;
    }

    public String getIsCasino() {
        return isCasino;
    }

    public void setIsCasino(String isCasino) {
        this.isCasino = isCasino;
    }

    public List<String> getH5LineList() {
        return h5LineList;
    }

    public void setH5LineList(List<String> h5LineList) {
        this.h5LineList = h5LineList;
    }

    public List<String> getAppLineList() {
        return appLineList;
    }

    public void setAppLineList(List<String> appLineList) {
        this.appLineList = appLineList;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        this.whatsApp = whatsApp;
    }

    public boolean isTrPW() {
        return trPW;
    }

    public void setTrPW(boolean trPW) {
        this.trPW = trPW;
    }

    /**
     * The field keeps the is prefix, but by JavaBeans rules isBindPhone and setBindPhone expose a
     * property named bindPhone; in the same way isUpdatePW and setUpdatePW expose updatePW.
     */
    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getLuckyStatus() {
        return luckyStatus;
    }

    public void setLuckyStatus(String luckyStatus) {
        this.luckyStatus = luckyStatus;
    }

    public boolean isUpdatePW() {
        return isUpdatePW;
    }

    public void setUpdatePW(boolean updatePW) {
        isUpdatePW = updatePW;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getIsAutoBask() {
        return isAutoBask;
    }

    public void setIsAutoBask(String isAutoBask) {
        this.isAutoBask = isAutoBask;
    }

    public String getIsBask() {
        return isBask;
    }

    public void setIsBask(String isBask) {
        this.isBask = isBask;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getVx() {
        return vx;
    }

    public void setVx(String vx) {
        this.vx = vx;
    }

    /**
     * These two times are plain text, and no method here checks that the begin time comes before
     * the end time.
     */
    public String getLotteryDefendBeginTime() {
        return lotteryDefendBeginTime;
    }

    public String getLastGameType() {
        return lastGameType;
    }

    public void setLotteryDefendEndTime(String lotteryDefendEndTime) {
        this.lotteryDefendEndTime = lotteryDefendEndTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSoundsOpen(String soundsOpen) {
        this.soundsOpen = soundsOpen;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLotteryDefendBeginTime(String lotteryDefendBeginTime) {
        this.lotteryDefendBeginTime = lotteryDefendBeginTime;
    }

    public void setLastGameType(String lastGameType) {
        this.lastGameType = lastGameType;
    }

    public String getLotteryDefendEndTime() {
        return lotteryDefendEndTime;
    }

    public String getAccount() {
        return account;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSoundsOpen() {
        return soundsOpen;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getSkin() {
        return skin;
    }

    public String getSex() {
        return sex;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setEsClose(String esClose) {
        this.esClose = esClose;
    }

    public void setTnClose(String tnClose) {
        this.tnClose = tnClose;
    }

    public void setBkClose(String bkClose) {
        this.bkClose = bkClose;
    }

    public void setFtClose(String ftClose) {
        this.ftClose = ftClose;
    }

    public void setIsChat(String isChat) {
        this.isChat = isChat;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getEsClose() {
        return esClose;
    }

    public String getTnClose() {
        return tnClose;
    }

    public String getBkClose() {
        return bkClose;
    }

    public String getFtClose() {
        return ftClose;
    }

    public String getIsChat() {
        return isChat;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored primitive, which is 0.0 if setAccountBalance was never called.
     */
    public double getAccountBalance() {
        return accountBalance;
    }
}

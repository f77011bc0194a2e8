/*
 * Plain mutable data holder: every value except rankList is a String, and rankList holds nested
 * RankListBean entries that pair a nickName with an amount. No method validates, converts or
 * copies anything, so each getter returns exactly what its setter last stored, or null if it was
 * never set, and the calls can come in any order. Number-like fields such as amount, days and
 * depositAmount are text, so any arithmetic or comparison needs a parse by the caller, which must
 * also handle null or non-numeric content.
 */
package com.ld.sport.http.bean;

import java.util.List;

public class SuperVipBean {
    private String amount;
    private String depositAmount;
    private String validAmount;
    private String betDay;
    private String rankingDate;
    /**
     * The list reference is stored and returned as is, so a caller that adds to or clears the list
     * returned by getRankList changes what this bean holds; it stays null until setRankList is
     * called.
     */
    private List<RankListBean> rankList;
    /**
     * days and isDay are both free text here; nothing in the class ties one to the other or checks
     * their content.
     */
    private String days;
    private String isDay;
    private String lotteryBtnImg1;
    private String titleImg;
    private String lotteryBtnImg2;
    private String currencyImg;
    private String rankBtnImg;
    private String winningPopUpImg;
    private String dateImg;
    private String conditionsImg;
    private String freeSpinsImg;
    private String rankPopUpImg;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(String validAmount) {
        this.validAmount = validAmount;
    }

    public String getBetDay() {
        return betDay;
    }

    public void setBetDay(String betDay) {
        this.betDay = betDay;
    }

    public String getRankingDate() {
        return rankingDate;
    }

    public void setRankingDate(String rankingDate) {
        this.rankingDate = rankingDate;
    }

    public List<RankListBean> getRankList() {
        return rankList;
    }

    public void setRankList(List<RankListBean> rankList) {
        this.rankList = rankList;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getIsDay() {
        return isDay;
    }

    public void setIsDay(String isDay) {
        this.isDay = isDay;
    }

    public String getLotteryBtnImg1() {
        return lotteryBtnImg1;
    }

    public void setLotteryBtnImg1(String lotteryBtnImg1) {
        this.lotteryBtnImg1 = lotteryBtnImg1;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getLotteryBtnImg2() {
        return lotteryBtnImg2;
    }

    public void setLotteryBtnImg2(String lotteryBtnImg2) {
        this.lotteryBtnImg2 = lotteryBtnImg2;
    }

    public String getCurrencyImg() {
        return currencyImg;
    }

    public void setCurrencyImg(String currencyImg) {
        this.currencyImg = currencyImg;
    }

    public String getRankBtnImg() {
        return rankBtnImg;
    }

    public void setRankBtnImg(String rankBtnImg) {
        this.rankBtnImg = rankBtnImg;
    }

    public String getWinningPopUpImg() {
        return winningPopUpImg;
    }

    public void setWinningPopUpImg(String winningPopUpImg) {
        this.winningPopUpImg = winningPopUpImg;
    }

    public String getDateImg() {
        return dateImg;
    }

    public void setDateImg(String dateImg) {
        this.dateImg = dateImg;
    }

    public String getConditionsImg() {
        return conditionsImg;
    }

    public void setConditionsImg(String conditionsImg) {
        this.conditionsImg = conditionsImg;
    }

    public String getFreeSpinsImg() {
        return freeSpinsImg;
    }

    public void setFreeSpinsImg(String freeSpinsImg) {
        this.freeSpinsImg = freeSpinsImg;
    }

    public String getRankPopUpImg() {
        return rankPopUpImg;
    }

    public void setRankPopUpImg(String rankPopUpImg) {
        this.rankPopUpImg = rankPopUpImg;
    }

    /**
     * Declared static, so entries can be created with new SuperVipBean.RankListBean() without an
     * outer SuperVipBean instance, which lets code that builds objects through a no-argument
     * constructor create it on its own.
     */
    public static class RankListBean {
        private String nickName;
        /**
         * Separate from the outer class's amount field of the same name; setting one never changes
         * the other.
         */
        private String amount;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}

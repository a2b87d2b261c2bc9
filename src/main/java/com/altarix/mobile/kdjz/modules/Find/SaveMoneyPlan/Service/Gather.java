package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

/**
 * One group row of the saving target list: the platform, and the principal and interest of its
 * investments, already formatted for display.
 */
public class Gather {

    private String title;

    private String money;

    private String interest;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}

package com.altarix.mobile.kdjz.Models;

/**
 * One row of the month comparison report: a record type's money and record count in a month.
 */
public class CompareFindDBResult {

    private long id;

    private int month;

    private double money;

    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

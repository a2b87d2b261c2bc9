/*
 * Plain data holder for one row of the side-by-side category comparison: a title, a record count,
 * a money total and a monthly average, each exposed through a matching getter and setter.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

import java.util.ArrayList;

/**
 * @Description:左右对比分类报表列表的实体类
 */

public class CompareBean{

    private String title;
    private int sum_count;
    private float sun_num;
    private float month_average;

    /**
     * Fills all four stored fields at once; the no-argument constructor leaves title null and the
     * numbers at zero until the setters are called.
     */
    public CompareBean(String title, ArrayList<Float> nums, int sum_count, float sun_num, float month_average) {
        this.title = title;
        this.sum_count = sum_count;
        this.sun_num = sun_num;
        this.month_average=month_average;
    }

    public CompareBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public int getSum_count() {
        return sum_count;
    }

    public void setSum_count(int count) {
        this.sum_count = count;
    }



    public float getSun_num() {
        return sun_num;
    }

    public void setSun_num(float sun_num) {
        this.sun_num = sun_num;
    }


    public float getMonth_average() {
        return month_average;
    }

    public void setMonth_average(float month_average) {
        this.month_average = month_average;
    }

}

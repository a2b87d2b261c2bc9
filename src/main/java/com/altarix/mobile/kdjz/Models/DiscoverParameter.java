package com.altarix.mobile.kdjz.Models;

/**
 * One item of the discover page: its name, icon font text, colour and alpha, the activity
 * (className) or web page (url) it opens, its page key, and whether it and the space after it
 * show (1) or not (0). Also read from online-config JSON by these field names.
 */
public class DiscoverParameter implements Comparable<DiscoverParameter> {

    private int index;

    private String name = "";

    private float alpha;

    private int spaceVisibility;

    private String color = "";

    private String icon = "";

    private String className = "";

    private String url = "";

    private int visibility;

    private String pagerKey = "";

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getSpaceVisibility() {
        return spaceVisibility;
    }

    public void setSpaceVisibility(int spaceVisibility) {
        this.spaceVisibility = spaceVisibility;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getPagerKey() {
        return pagerKey;
    }

    public void setPagerKey(String pagerKey) {
        this.pagerKey = pagerKey;
    }

    /**
     * Sorts by index, the item's place on the page.
     */
    @Override
    public int compareTo(DiscoverParameter another) {
        return Integer.compare(index, another.index);
    }
}

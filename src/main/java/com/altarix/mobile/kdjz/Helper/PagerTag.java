package com.altarix.mobile.kdjz.Helper;

import java.util.LinkedList;

/**
 * 页面名称栈：每个页面打开时压入自己的名称，关闭时移除。标题栏的返回按钮显示上一个页面的名称。
 */
public class PagerTag {

    private static PagerTag instance;

    public LinkedList<String> tagList = new LinkedList<String>();

    public static synchronized PagerTag getInstance() {
        if (instance == null) {
            instance = new PagerTag();
        }
        return instance;
    }

    /** 没有名称的页面记为 "" */
    public void pushTag(String aTag) {
        tagList.addLast(aTag == null ? "" : aTag);
    }

    /** 移除最后一个同名的名称 */
    public void removeTag(String aTag) {
        int idx = tagList.lastIndexOf(aTag == null ? "" : aTag);
        if (idx >= 0) {
            tagList.remove(idx);
        }
    }

    public void replaceTag(String aOldTag, String aNewTag) {
        int idx = tagList.lastIndexOf(aOldTag == null ? "" : aOldTag);
        if (idx >= 0) {
            tagList.set(idx, aNewTag == null ? "" : aNewTag);
        }
    }

    /** 首页切换到 aTag 这一页：它成为当前页面 */
    public void selectHomePagerTag(String aTag) {
        removeTag(aTag);
        pushTag(aTag);
    }

    /** 页面自己的名称还没压入时（弹窗），上一个页面就是最后一个 */
    public String getLastTagBeforePush() {
        return tagList.isEmpty() ? "" : tagList.getLast();
    }

    /** 页面自己的名称已经压入时，上一个页面是倒数第二个 */
    public String getLastTagAfterPush() {
        return tagList.size() < 2 ? "" : tagList.get(tagList.size() - 2);
    }
}

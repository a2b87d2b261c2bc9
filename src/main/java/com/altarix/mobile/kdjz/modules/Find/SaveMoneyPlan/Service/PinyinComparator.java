package com.altarix.mobile.kdjz.modules.Find.SaveMoneyPlan.Service;

import java.util.Comparator;

/**
 * Orders names by their pinyin, A to Z, with the names under "#" last.
 */
public class PinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        PinyinUtils utils = PinyinUtils.getInstance();
        boolean other1 = "#".equals(utils.getAlpha(o1));
        boolean other2 = "#".equals(utils.getAlpha(o2));
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int c = utils.getPinyin(o1.trim()).compareTo(utils.getPinyin(o2.trim()));
        return c != 0 ? c : o1.compareTo(o2);
    }
}

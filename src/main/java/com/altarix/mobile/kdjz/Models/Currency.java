package com.altarix.mobile.kdjz.Models;

/**
 * 货币: Chinese name, ISO 4217 code (englishName), symbol, and its place in the currency list.
 */
public class Currency implements Comparable<Currency> {

    public String chineseName = "";

    public String englishName = "";

    public String symbol = "";

    public int orderIndex;

    public Currency() {
    }

    public Currency(String aChineseName, String aEnglishName, String aSymbol, int aOrderIndex) {
        chineseName = aChineseName;
        englishName = aEnglishName;
        symbol = aSymbol;
        orderIndex = aOrderIndex;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Sorts by the place in the list, e.g. CNY (1) before USD (2).
     */
    @Override
    public int compareTo(Currency another) {
        return Integer.compare(orderIndex, another.orderIndex);
    }
}

/*
 * Plain data holder that pairs a type string with a nested `SameCityTypeData` of per-category
 * amounts. The accessors only read and write fields, with no checks or derived values.
 */
package com.altarix.mobile.kdjz.modules.Report.ClassifyReport;

public class SameCityTypeDataBean {

    private String type;
    /**
     * Null until `setTypeData` is called. Callers must check before reading amounts through it.
     */
    private SameCityTypeData typeData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SameCityTypeData getTypeData() {
        return typeData;
    }

    public void setTypeData(SameCityTypeData typeData) {
        this.typeData = typeData;
    }

    /**
     * Each amount is a double field that defaults to 0.0 until set. `total` is stored on its own
     * and is not computed from the other fields.
     */
    public static class SameCityTypeData {

        private double total;
        private double food;
        private double shopping;
        private double live;
        private double entertainmer;
        private double traffic;
        private double gratitude;

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getFood() {
            return food;
        }

        public void setFood(double food) {
            this.food = food;
        }

        public double getShopping() {
            return shopping;
        }

        public void setShopping(double shopping) {
            this.shopping = shopping;
        }

        public double getLive() {
            return live;
        }

        public void setLive(double live) {
            this.live = live;
        }

        public double getEntertainmer() {
            return entertainmer;
        }

        public void setEntertainmer(double entertainmer) {
            this.entertainmer = entertainmer;
        }

        public double getTraffic() {
            return traffic;
        }

        public void setTraffic(double traffic) {
            this.traffic = traffic;
        }

        public double getGratitude() {
            return gratitude;
        }

        public void setGratitude(double gratitude) {
            this.gratitude = gratitude;
        }
    }
}

package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

/**
 * The axis of the x labels, at the top or bottom of the chart. Sizes are in dp.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    private int mLabelsToSkip = 0;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * How many labels are left out after each one drawn: 1 draws every second label.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }
}

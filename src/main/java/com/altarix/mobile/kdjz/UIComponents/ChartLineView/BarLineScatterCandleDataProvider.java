/*
 * Declares what chart renderers query from a chart: per-axis transformer and inversion, visible
 * x-index range and maximum visible count.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

public interface BarLineScatterCandleDataProvider extends ChartInterface {

    public Transformer getTransformer(YAxis.AxisDependency axis);
    
    public int getLowestVisibleXIndex();
    
    public int getHighestVisibleXIndex();

    public int getMaxVisibleCount();

    public boolean isInverted(YAxis.AxisDependency axis);
}

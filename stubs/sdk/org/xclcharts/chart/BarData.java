// Stand-in for XCL-Charts' BarData (not served by any registry): one series of bars and its colour.
package org.xclcharts.chart;

import java.util.List;

public class BarData {
    private final List<Double> dataSet;
    private final int color;

    /**
     * key names the series; this chart draws no legend, so it is not kept.
     */
    public BarData(String key, List<Double> dataSet, int color) {
        this.dataSet = dataSet;
        this.color = color;
    }

    public List<Double> getDataSet() {
        return dataSet;
    }

    public int getColor() {
        return color;
    }
}

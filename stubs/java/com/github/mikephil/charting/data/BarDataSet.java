// Stand-in for MPAndroidChart 2.1.6's BarDataSet, part of a renderer that can't be had here: keeps
// the bars and their value-text and shadow colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private int valueTextColor;
    private int barShadowColor;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setBarShadowColor(int color) {
        this.barShadowColor = color;
    }
}

// Stand-in for MPAndroidChart 2.1.6's AxisBase, part of a renderer that can't be had here: keeps
// the axis line colour and whether grid lines are drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private int axisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }
}

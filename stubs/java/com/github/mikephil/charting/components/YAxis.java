// Stand-in for MPAndroidChart 2.1.6's YAxis, part of a renderer that can't be had here: keeps
// whether the axis is inverted.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean inverted;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}

// Stand-in for MPAndroidChart 2.1.6's BarEntry, part of a renderer that can't be had here: one
// bar's value and the index of its x label.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}

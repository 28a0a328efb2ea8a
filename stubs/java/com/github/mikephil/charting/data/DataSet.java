// Stand-in for MPAndroidChart 2.1.6's DataSet, part of a renderer that can't be had here: keeps
// one series' entries, label and colour.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<E extends Entry> {

    private final List<E> yVals;
    private final String label;
    private int color;

    public DataSet(List<E> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<E> getYVals() {
        return yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

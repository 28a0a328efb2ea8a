// Stand-in for MPAndroidChart 2.1.6's CandleEntry, part of a renderer that can't be had here: an
// entry with a high value (the app only tests for it and reads the high).
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float high, int xIndex) {
        super(high, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}

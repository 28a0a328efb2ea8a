// Stand-in for MPAndroidChart 2.1.6's LineData, part of a renderer that can't be had here: x labels
// and line data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}

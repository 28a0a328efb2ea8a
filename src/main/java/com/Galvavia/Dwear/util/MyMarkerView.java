/*
 * Chart marker that shows the value and x label of a highlighted entry, drawn centred above the
 * touched point. The constructor inflates the layout through the parent, then looks up two text
 * views in it, so the layout passed in must contain tvContent and xContent. refreshContent fills
 * them from the stored unit strings, label list and number format before each redraw.
 */
package com.Galvavia.Dwear.util;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Custom implementation of the MarkerView.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    private String Unit;
    private String XUnit;
    private ArrayList<String> XValues;
    private DecimalFormat decimalFormat;
    private TextView xContent;
    private int type;

    public MyMarkerView(Context context, int layoutResource
            , String unit, String xunit, ArrayList<String> xValues
            , DecimalFormat Format, int Type) {
        super(context, layoutResource);
        this.Unit=unit;
        this.XValues=xValues;
        this.XUnit=xunit;
        tvContent = (TextView) findViewById(R.id.tvContent);
        xContent = (TextView) findViewById(R.id.xContent);
        decimalFormat=Format;
        type=Type;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show only their high, rounded to zero decimals; the x label view
            // keeps its previous text.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
            Log.i("MyMarkerView","ce.getHigh()="+ce.getHigh());
        } else {
            // The label list is indexed by the entry's x index, so it needs an element at every
            // index the chart can highlight; with label "14" and x unit "h" this shows "14h".
            xContent.setText(XValues.get(e.getXIndex())+XUnit);
            tvContent.setText(decimalFormat.format(e.getVal())+" "+Unit);
            Log.i("MyMarkerView","e.getVal()="+decimalFormat.format(e.getVal())+",e.getXIndex()="+e.getXIndex());
        }
    }

    /**
     * A negative offset of half the width moves the marker left so its centre sits on the point; a
     * 120 px wide marker gets -60.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * Shifting up by the full height puts the marker's bottom edge at the selected value.
     */
    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}

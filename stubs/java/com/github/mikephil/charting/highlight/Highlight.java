// Stand-in for MPAndroidChart 2.1.6's Highlight, part of a renderer that can't be had here: the
// selected value handed to a MarkerView; the app only passes it along.
package com.github.mikephil.charting.highlight;

public class Highlight {
}

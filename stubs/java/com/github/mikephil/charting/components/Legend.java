// Stand-in for MPAndroidChart 2.1.6's Legend, part of a renderer that can't be had here: only
// whether it is shown.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

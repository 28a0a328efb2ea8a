// Stand-in for MPAndroidChart 2.1.6's Utils (com.github.mikephil.charting.utils), which no
// registry serves in this form: the number formatting the app's marker uses.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {

    /** The number with the given count of decimals, grouped by thousands when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        String pattern = (separateThousands ? "%,." : "%.") + digitCount + "f";
        return String.format(Locale.US, pattern, number);
    }
}

// Stand-in for Google Play services' maps CameraUpdateFactory, part of a renderer that can't be
// had here: a camera update that fits the given bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}

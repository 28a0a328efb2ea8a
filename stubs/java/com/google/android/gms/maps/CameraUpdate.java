// Stand-in for Google Play services' maps CameraUpdate, part of a renderer that can't be had here:
// the camera bounds (and padding in pixels) a map is asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}

// Stand-in for Google Play services' maps BitmapDescriptor, part of a renderer that can't be had
// here: names the drawable a marker shows.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

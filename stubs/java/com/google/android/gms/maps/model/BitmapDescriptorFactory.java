// Stand-in for Google Play services' maps BitmapDescriptorFactory, part of a renderer that can't
// be had here: a marker icon from a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

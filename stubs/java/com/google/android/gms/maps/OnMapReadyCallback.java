// Stand-in for Google Play services' maps OnMapReadyCallback, part of a renderer that can't be had
// here: receives the map from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Baidu map SDK's MapStatusUpdate, part of a renderer that can't be had here:
// the camera bounds a map is asked to show.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}

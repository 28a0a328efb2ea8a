// Stand-in for the Baidu map SDK's MapStatusUpdateFactory, part of a renderer that can't be had
// here: a camera update that fits the given bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds);
    }
}

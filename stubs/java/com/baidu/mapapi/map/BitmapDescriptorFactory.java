// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, part of a renderer that can't be had
// here: a marker icon from a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}

// Stand-in for the Baidu map SDK's MapPoi, part of a renderer that can't be had here: a tapped
// point of interest; the app only receives it.
package com.baidu.mapapi.map;

public class MapPoi {
}

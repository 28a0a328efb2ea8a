// Stand-in for the Baidu map SDK's OverlayOptions, part of a renderer that can't be had here: what
// BaiduMap.addOverlay keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

// Stand-in for the Baidu map SDK's TextureMapView, a renderer that can't be had here: a View that
// owns a BaiduMap and draws a plain placeholder.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public TextureMapView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void onResume() {
        resumed = true;
    }
}

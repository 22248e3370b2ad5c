/*
 * Stand-in for com.baidu.mapapi.map.MapView, Baidu's map renderer (not obtainable here):
 * a plain empty view with the lifecycle calls ShowMapActivity makes. It draws nothing of a map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}

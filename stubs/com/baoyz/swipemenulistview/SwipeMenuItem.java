/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (baoyz SwipeMenuListView 1.3.0): one button of a row's menu.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    int background;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

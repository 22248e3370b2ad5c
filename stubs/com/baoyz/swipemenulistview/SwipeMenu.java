/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenu (baoyz SwipeMenuListView 1.3.0): the items of a row's menu.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

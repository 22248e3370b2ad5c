/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (baoyz SwipeMenuListView 1.3.0): fills the menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

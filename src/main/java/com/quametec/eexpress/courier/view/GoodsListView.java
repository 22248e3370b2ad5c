/*
 * ListView that measures its height against a limit too large to bind, so it grows to the full
 * height of its rows inside a scrolling parent.
 */
package com.quametec.eexpress.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ScrollView中的ListView：显示全部行
 */
public class GoodsListView extends ListView {

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size out of the top two bits, which MeasureSpec uses for
		// the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * TextView that starts capped at MAX_LINE lines and switches between that cap and no cap on each
 * click. It registers itself as its own click listener, so setting another click listener on it
 * replaces the toggle.
 */
package com.quametec.eexpress.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 折叠的文字：只显示前几行，点击展开，再点击收起
 */
public class MoreTextView extends TextView implements View.OnClickListener {
	private static final int MAX_LINE = 3;
	private boolean expanded;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(MAX_LINE);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		expanded = !expanded;
		// Integer.MAX_VALUE lifts the cap, so lines cut off earlier show again.
		setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINE);
	}
}

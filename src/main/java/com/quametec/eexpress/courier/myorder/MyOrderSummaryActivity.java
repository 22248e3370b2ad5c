/*
 * Shows order totals on two swipeable pages, OrderSummaryTodayFragment at index 0 and
 * OrderSummaryMonthFragment at index 1, kept in step with a two-button radio group. A swipe checks
 * the matching button, and a checked button moves the pager and slides a half-screen-wide bar
 * under the chosen tab. findView must run before setLisnters, which attaches its listeners to the
 * views that findView looks up.
 */
package com.quametec.eexpress.courier.myorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.listener.BaseOnPageChangeListener;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderSummaryActivity extends BaseActivity {

	private ViewPager viewPager;

	private RadioGroup radioGroup_order_press;

	private OrderSummaryTodayFragment summaryTodayFragment;
	private OrderSummaryMonthFragment summaryMonthFragment;

	/**
	 * Page list behind mAdapter. Its index order must match the child order of the radio buttons.
	 */
	private List<Fragment> lsfm = new ArrayList<Fragment>();

	private TextView radio_bg;

	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return lsfm.size();
		}

		@Override
		public Fragment getItem(int position) {
			return lsfm.get(position);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_summary);

		findView();
		setLisnters();
		setTitle();
	}

	private void findView() {
		radio_bg = (TextView) findViewById(R.id.radio_bg);
		viewPager = (ViewPager) findViewById(R.id.viewpage_order);
		radioGroup_order_press = (RadioGroup) findViewById(R.id.radioGroup_order_press);

		summaryTodayFragment = new OrderSummaryTodayFragment(this);
		summaryMonthFragment = new OrderSummaryMonthFragment(this);

		lsfm.add(summaryTodayFragment);
		lsfm.add(summaryMonthFragment);

		viewPager.setAdapter(mAdapter);
		// 背景条宽为屏宽一半，高2dp
		int width = ActivityUtil.getScreenWidthMetrics(activityContext);
		// The bar is half the screen wide so it covers one of the two tabs, and it is 2 dp tall,
		// converted to pixels.
		radio_bg.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
				ActivityUtil.dip2px(this, 2.0F)));
	}

	/**
	 * 添加监听
	 * */
	private void setLisnters() {
		// 滑动listener
		viewPager.setOnPageChangeListener(new BaseOnPageChangeListener() {
			// Checking the button fires the group listener below, so swiping also moves the
			// indicator bar.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup_order_press.getChildAt(position))
						.setChecked(true);
			}
		});

		// 单击listener
		radioGroup_order_press
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button's position inside the group doubles as the page
						// index, which assumes the group holds only the two buttons, in page
						// order.
						int index = group.indexOfChild(group
								.findViewById(checkedId));
						viewPager.setCurrentItem(index);
						setBG(index);
					}
				});
	}

	// 设置标题
	private void setTitle() {
		TitleUtils.setCommonTitleWithResultOk(this, "订单汇总", "");

	}

	/**
	 * 背景滑动
	 * */
	private void setBG(int position) {
		int width = ActivityUtil.getScreenWidthMetrics(this);
		// Position 0 resets the bar to x = 0, and position 1 moves it by half the screen width
		// over 300 ms, e.g. 360 px on a 720-pixel screen. Other positions leave it in place.
		if (position == 0) {
			radio_bg.animate().translationX(0).setDuration(300);
			;
		} else if (position == 1) {
			int leftMargin = width / 2;
			radio_bg.animate().translationX(leftMargin).setDuration(300);
			;
		}

	}

}

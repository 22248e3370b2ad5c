/*
 * Hosts the message list and the notice list as two ViewPager pages, kept in step with a
 * two-button RadioGroup and an indicator bar half the screen wide. Opening the screen clears the
 * stored message flag that MyCenterActivity sets from NOTIFY. Swiping to a page checks the
 * matching radio button, and checking a button selects its page and slides the indicator. Both
 * paths end in the radio listener.
 */
package com.quametec.eexpress.courier.mycenter;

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
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity{
	private RadioGroup radioGroup_msg_or_notice;
	private RadioButton radio_msg,radio_notice;
	private TextView radio_tv_bg;
    private ViewPager mViewPager;
    private List<Fragment> lsfm;
    private MyMessageFragment messageFragment;
    private MyNoticeFragment noticeFragment;
	/**
	 * Pages come straight from lsfm, which findView fills. The list order (message first, then
	 * notice) defines the page indexes that setBG and the radio buttons rely on.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int arg0) {
			return lsfm.get(arg0);
		}
		@Override
		public int getCount() {
			return lsfm.size();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		SharedPrefUtil.setMsgStatu(false);
		findView();
		setView();
		setLisnters();
	}
	private void findView() {
		TitleUtils.setCommonTitleWithResultOk(this, "消息中心", "");
		radioGroup_msg_or_notice  = (RadioGroup)findViewById(R.id.radioGroup_msg_or_notice);
		radio_msg = (RadioButton)findViewById(R.id.radio_msg);
		radio_notice = (RadioButton)findViewById(R.id.radio_notice);
		mViewPager = (ViewPager) findViewById(R.id.viewpage_my_msg);
		radio_tv_bg = (TextView)findViewById(R.id.radio_bg);
		lsfm = new ArrayList<Fragment>();
		messageFragment = new MyMessageFragment(activityContext);
		noticeFragment = new MyNoticeFragment(activityContext);
		lsfm.add(messageFragment);
		lsfm.add(noticeFragment);
		SharedPrefUtil.setMsgStatu(false);
	}
	private void setView() {
		mViewPager.setAdapter(mAdapter);
		// The indicator is sized to half the screen width and 2dp high, so each of the two tabs
		// has exactly one indicator width.
		radio_tv_bg.setLayoutParams(new LinearLayout.LayoutParams(
				ActivityUtil.getScreenWidthMetrics(activityContext) / 2, ActivityUtil.dip2px(this, 2)));
	}
	
	private void setLisnters() {
	       // 设置监听
		mViewPager.setOnPageChangeListener(new BaseOnPageChangeListener() {
			// setChecked fires the RadioGroup listener, which moves the indicator and re-selects
			// the page already shown.
			@Override
			public void onPageSelected(int index) {
				// 根据切换位置，选中对应的按钮
				((RadioButton) radioGroup_msg_or_notice.getChildAt(index)).setChecked(true);
			}
		});
		radioGroup_msg_or_notice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				// 切换界面，移动指示条
				int index = arg0.indexOfChild(arg0.findViewById(checkId));
				// indexOfChild turns the checked button id into its position among the group's
				// children, which must line up with the page order in lsfm.
				mViewPager.setCurrentItem(index);
				setBG(index);
			}
		});
	}
	/**
	 * Slides the indicator over 300 ms to 0 for page 0 or to half the screen for page 1; for
	 * example, on a 1080px screen page 1 moves it to 540px. Any other index leaves the indicator
	 * where it is.
	 */
	private void setBG(int currentItem) {
		int w = ActivityUtil.getScreenWidthMetrics(this);
		if(currentItem==0){
			radio_tv_bg.animate().translationX(0).setDuration(300);
		}else if(currentItem==1){
			radio_tv_bg.animate().translationX(w/2).setDuration(300);
		}
		
	}
}

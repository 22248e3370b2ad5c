/*
 * Banner pager of ADInfo images with one dot per page. It advances on a 3-second timer that runs
 * only while shown and only with more than one page. Image loading and clicks are delegated to the
 * ImageCycleViewListener passed along with the data. cycle() is the one place that schedules the
 * timer, and it cancels any pending step first, so setImageResources, startImageCycle and each
 * tick never stack two steps. Manual paging fires onPageSelected, which moves the highlighted dot.
 */
package com.quametec.eexpress.courier.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.ADInfo;

import java.util.ArrayList;

/**
 * 首页轮播广告：显示时每3秒翻一页，暂停时停止
 */
public class ImageCycleView extends LinearLayout {
	private ViewPager mPager;
	private ViewGroup mGroup;
	private ArrayList<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageCycleViewListener mListener;
	private Handler mHandler = new Handler();
	/**
	 * Set by startImageCycle and cleared by pushImageCycle. It starts false, so setImageResources
	 * alone does not start the timer.
	 */
	private boolean mShown;

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// Modulo wraps the last page back to 0: with 4 images, page 3 moves to (3+1)%4 = 0.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mInfos.size());
			cycle();
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_banner_content, this);
		mPager = (ViewPager) findViewById(R.id.pager_banner);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	public void setImageResources(ArrayList<ADInfo> infos, ImageCycleViewListener listener) {
		// Copies the caller's list, so later changes to it do not reach the adapter.
		mInfos = new ArrayList<ADInfo>(infos);
		mListener = listener;
		// Old dots are removed so that the dot count matches the new image count.
		mGroup.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(4, 0, 4, 0);
			mGroup.addView(point);
		}
		// A fresh adapter makes the pager rebuild its pages from the new list.
		mPager.setAdapter(new CycleAdapter());
		// Marks the first dot directly here rather than waiting for a page change.
		showPoint(0);
		cycle();
	}

	/** 开始轮播 */
	public void startImageCycle() {
		mShown = true;
		cycle();
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		mShown = false;
		// Only the pending step is cancelled; the current page stays where it is.
		mHandler.removeCallbacks(mCycleTask);
	}

	private void cycle() {
		mHandler.removeCallbacks(mCycleTask);
		// A single image never cycles, and neither does an empty list, which would otherwise reach
		// a modulo by zero.
		if (mShown && mInfos.size() > 1) {
			mHandler.postDelayed(mCycleTask, 3000);
		}
	}

	private void showPoint(int position) {
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			((ImageView) mGroup.getChildAt(i)).setImageResource(i == position ? R.drawable.icon_point_pre
					: R.drawable.icon_point);
		}
	}

	private class CycleAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so the check is identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = mInfos.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Relies on mListener, which setImageResources sets together with the data
					// that creates these pages.
					mListener.onImageClick(info, position, v);
				}
			});
			container.addView(imageView);
			// Loading is left to the listener, so the caller decides how the URL fills the view.
			mListener.displayImage(info.getUrl(), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public static interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}
}

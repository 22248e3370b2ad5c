/*
 * Sets up an activity's shared title bar. It sets the title text, makes the left image button
 * close the activity with the finish_enter and finish_exit animations, and handles the right text
 * view. Every method looks up the same three view ids in the activity. The content view must
 * already contain that bar, or findViewById returns null and the first setText throws. The
 * ResultOk variants also set RESULT_OK before finishing, so an activity opened with
 * startActivityForResult reports success when the user goes back. The variants differ only in how
 * the right view is treated.
 */
package com.quametec.eexpress.courier.util;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;

/**
 * 
 * @ClassName: TitleUtils
 * @Description:设置title的TitleUtils
 * 
 */
public class TitleUtils {
	/**
	 * Going back here sets no result, so a caller waiting for one gets the default. The right view
	 * shows the given text and runs rightListener on tap; passing null leaves it with no click
	 * action.
	 */
	public static void setCommonTitle(final Activity activity, String title,
			String right, OnClickListener rightListener) {
		TextView tvTitle = (TextView) activity
				.findViewById(R.id.title_tv_title);
		tvTitle.setText(title);
		ImageButton ibLeft = (ImageButton) activity
				.findViewById(R.id.title_iv_left);
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.finish();
				// This must come after finish() to replace the system's closing animation with the
				// app's own pair.
				activity.overridePendingTransition(R.anim.finish_enter,
						R.anim.finish_exit);
			}
		});
		TextView tvRight = (TextView) activity
				.findViewById(R.id.title_tv_right);
		tvRight.setText(right);
		tvRight.setOnClickListener(rightListener);
	}

	public static void setCommonTitleWithResultOk(final Activity activity,
			String title, String right, OnClickListener rightListener) {
		TextView tvTitle = (TextView) activity
				.findViewById(R.id.title_tv_title);
		tvTitle.setText(title);
		ImageButton ibLeft = (ImageButton) activity
				.findViewById(R.id.title_iv_left);
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before finish() so the result is delivered with the closing activity.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.finish_enter,
						R.anim.finish_exit);
			}
		});
		TextView tvRight = (TextView) activity
				.findViewById(R.id.title_tv_right);
		tvRight.setText(right);
		tvRight.setOnClickListener(rightListener);
	}

	/**
	 * For screens with no right-hand action, the right view is set to GONE so it takes no space in
	 * the bar.
	 */
	public static void setCommonTitleWithResultOk(final Activity activity,
			String title) {
		TextView tvTitle = (TextView) activity
				.findViewById(R.id.title_tv_title);
		tvTitle.setText(title);
		ImageButton ibLeft = (ImageButton) activity
				.findViewById(R.id.title_iv_left);
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.finish_enter,
						R.anim.finish_exit);
			}
		});
		TextView tvRight = (TextView) activity
				.findViewById(R.id.title_tv_right);
		tvRight.setVisibility(View.GONE);
	}

	/**
	 * Only the right view's text is set, not its click listener, so it responds only if a listener
	 * was attached elsewhere.
	 */
	public static void setCommonTitleWithResultOk(final Activity activity,
			String title, String right) {
		TextView tvTitle = (TextView) activity
				.findViewById(R.id.title_tv_title);
		tvTitle.setText(title);
		ImageButton ibLeft = (ImageButton) activity
				.findViewById(R.id.title_iv_left);
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				activity.overridePendingTransition(R.anim.finish_enter,
						R.anim.finish_exit);
			}
		});
		TextView tvRight = (TextView) activity
				.findViewById(R.id.title_tv_right);
		tvRight.setText(right);
	}

}

/*
 * Builds a left-side sliding menu that shows the user's photo and name, attaches it to an
 * activity's content, and exposes pass-through methods to open, toggle and listen to the menu.
 * initSlidingMenu() must run before any other method, because the menu and both views are created
 * only there. A setter, toggle or listener call made earlier throws a NullPointerException.
 */
package com.quametec.eexpress.courier.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quametec.eexpress.courier.R;

/**
 * 
 * @ClassName: MySlidingMenuView
 * @Description:SlidingMenu侧滑菜单栏
 * 
 */
public class MySlidingMenuView implements OnClickListener {

	private SlidingMenu menu;
	private Activity activity;

	private ImageView ivUserPhoto;
	private TextView tvUserName;

	public MySlidingMenuView(Activity activity) {
		// Only the activity is kept here; nothing is built until initSlidingMenu().
		this.activity = activity;
	}

	public void initSlidingMenu() {
		menu = new SlidingMenu(activity);
		menu.setMenu(R.layout.slidingmenu_my_center);
		// Both views are looked up inside the menu layout right after setMenu inflates it, and
		// kept for setUserPhoto and setUserName.
		ivUserPhoto = (ImageView) menu.findViewById(R.id.iv_mycenter_photo);
		tvUserName = (TextView) menu.findViewById(R.id.tv_mycenter_name);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The multiplication happens before the integer division. On a 1080-pixel-wide screen,
		// 1080 * 1 / 4 = 270, so 270 pixels of the main screen stay visible beside the open menu.
		menu.setBehindOffset(width * 1 / 4);// 菜单展开后主界面保留的宽度
		menu.setMode(SlidingMenu.LEFT);
		// With fullscreen touch mode, the exposed main content also responds to the swipe gesture
		// while the menu is open.
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN); // 整个SlidingMenu都具有滑动手势
		menu.setFadeEnabled(true);// false时，侧滑出的菜单颜色为白色，true为半透明
		menu.setFadeDegree(0.35f);// 设置颜色半透明度
		menu.setFocusable(true);
	}

	public void setSlidingMenu() {

	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}

	public void setUserPhoto(Bitmap bitmap) {
		ivUserPhoto.setImageBitmap(bitmap);
	}

	public void setUserPhoto(String path) {
	}

	public void setUserName(String name) {
		tvUserName.setText(name);
	}

	public void toggle() {
		menu.toggle();
	}

	public void showMenu() {
		menu.showMenu();
	}

	public void setOnOpenListener(SlidingMenu.OnOpenListener listener) {
		menu.setOnOpenListener(listener);
	}

	public void setOnOpenedListener(SlidingMenu.OnOpenedListener listener) {
		menu.setOnOpenedListener(listener);
	}

	public void setOnCloseListener(SlidingMenu.OnCloseListener listener) {
		menu.setOnCloseListener(listener);
	}

	public void setOnClosedListener(SlidingMenu.OnClosedListener listener) {
		menu.setOnClosedListener(listener);
	}

	@Override
	public void onClick(View v) {

	}
}

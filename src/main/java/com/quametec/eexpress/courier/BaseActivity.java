/*
 * Shared base for the app's screens. On creation each instance stores itself as the context for
 * listeners and registers in BaseApplication's activity stack. On destruction it stops its
 * location client if one exists and unregisters. It hides the soft keyboard on touches and on
 * pause, and forwards resume and pause to JPush. On back it can return RESULT_OK before finishing
 * with a custom animation, and it closes the dialog behind dialog_btn_left for any subclass that
 * calls super.onClick.
 */
package com.quametec.eexpress.courier;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	protected Activity activityContext;
	private LocationClient locationClient;
	private int baiduLocationScanspan;
	protected LocationEntity locationEntity;
	/**
	 * Off by default, so a back press returns no RESULT_OK unless setSetResultOk(true) was called
	 * first.
	 */
	private boolean isSetResultOk;
	public LocationEntity getLocationEntity() {
		return locationEntity;
	}

	public void setLocationEntity(LocationEntity locationEntity) {
		this.locationEntity = locationEntity;
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anonymous listeners, such as the ScrollView touch listener below, and subclasses reach
		// the activity through this field.
		activityContext = this;
		// Registering here and removing in onDestroy keeps the application stack in step with live
		// screens, so exitApp and exitLogin can finish all of them.
		BaseApplication.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击Activity其他地方隐藏软键盘
		ActivityUtil.hindSoftInput(BaseActivity.this);
		return super.onTouchEvent(event);
	}
	
	/**
	 * 点击ScrollView其他地方隐藏软键盘
	 */
	protected void touchToHideSoftInputWhenScrollView() {
		((ScrollView) findViewById(R.id.sv_content))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ActivityUtil.hindSoftInput(activityContext);
						// Returning false leaves the touch unconsumed, so the ScrollView still
						// scrolls after the keyboard is hidden.
						return false;
					}
				});
	}
	
	@Override
	protected void onResume() {
		// JPush is told about each resume and pause of every screen, because all of them share
		// this base.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		ActivityUtil.hindSoftInput(BaseActivity.this);
		JPushInterface.onPause(this);
		super.onPause();
	}
	
	/**
	 * 设置返回时是否setResult(RESULT_OK)
	 * @param isSetResultOk true：设置；false：不设置
	 */
	public void setSetResultOk(boolean isSetResultOk) {
		this.isSetResultOk = isSetResultOk;
	}
	
	@Override
	public void onBackPressed() {
		// Without the flag, setResult is skipped and the caller's onActivityResult sees the
		// default result instead of RESULT_OK.
		if(isSetResultOk){
			setResult(RESULT_OK);	
		}
		finish();
		// Called right after finish() so these animations replace the default close transition.
		overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
	}
	
	@Override
	protected void onDestroy() {
		// Guarded because the client may be null, and calling stop on null would throw during
		// destruction.
		if (locationClient != null) {
			locationClient.stop();
		}
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * 设置百度定位获取位置间隔时间
	 * @param baiduLocationScanspan 毫秒
	 */
	public void setBaiduLocationScanspan(int baiduLocationScanspan) {
		this.baiduLocationScanspan = baiduLocationScanspan;
	}
	
	

	@Override
	public void onClick(View v) {
		// Subclasses such as MainActivity call super.onClick first, so the left dialog button is
		// closed here before their own switch runs.
		switch (v.getId()) {
		case R.id.dialog_btn_left:
			DialogUtil.cancleDialog2();
			break;
		default:
			break;
		}

	}
	
}

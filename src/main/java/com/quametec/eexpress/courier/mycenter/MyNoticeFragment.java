/*
 * Shows announcements in a pull-to-refresh list. It issues the same city message-and-notice
 * request as MyMessageFragment but keeps only the entries whose TYPE is "2" or "3", replacing the
 * adapter contents on every view creation. The Context comes from the constructor or from
 * getActivity() after a framework recreation. A failed-session reply opens the re-login dialog
 * with this fragment passed in, and onClick handles its exit and re-login buttons.
 */
package com.quametec.eexpress.courier.mycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.MyMessageAdapter;
import com.quametec.eexpress.courier.entity.User;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint suppression for the Context constructor. The empty constructor is what the framework calls
 * when it restores the fragment.
 */
@SuppressLint("ValidFragment") 
public class MyNoticeFragment extends Fragment implements View.OnClickListener{
	/**
	 * lsue_notice is refilled on each load with the kept entries. data is the list given to the
	 * adapter when it is built.
	 */
	private List<User> lsue_notice = new ArrayList<User>();
	private List<User> data = new ArrayList<User>();
	private MyMessageAdapter adapter;
	private Context context;
	private PullToRefreshListView listView;
	public MyNoticeFragment(){
	}

	public MyNoticeFragment(Context context){
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) context = getActivity();// 系统恢复的Fragment由无参构造创建
		View view = inflater.inflate(R.layout.activity_evulation_list, container,false);
		listView = (PullToRefreshListView)view.findViewById(R.id.order_list_shopping);
		// The "notice" mode string distinguishes this list from the message list, which uses the
		// same adapter class with "msg".
		adapter = new MyMessageAdapter(context, data, "notice");
		listView.setAdapter(adapter);
		getMsgAndNotice();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		return view;
		}
	
	// 获取公告列表，保留TYPE为2或3的公告
	private void getMsgAndNotice() {
		// Uses the ...2 dialog pair, while MyMessageFragment uses the first pair. Both pages can
		// be loading at once inside NoticeActivity's ViewPager.
		DialogUtil.showLoadingDialog2(context, "正在获取公告信息..");
		HttpUtil.getMsgAndNotice(SharedPrefUtil.getCityId(), new BaseJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
				if (JsonUtil.isSuccess(response)) {
						DialogUtil.cancleLoadingDialog2();
						JSONArray datas = response.getJSONArray("data");
						// Gson converts the whole data array into User objects before any
						// filtering.
						List<User> lsue = new Gson().fromJson(datas.toString(), new TypeToken<List<User>>() {}.getType());
						lsue_notice.clear();// 视图重建时重新获取, 不重复显示
						adapter.clear();
						// Example: TYPE values "1", "2", "3", "4" keep two entries here ("2" and
						// "3"). Entries with a null TYPE fail both literal comparisons and are
						// dropped.
						for(int i = 0;i<lsue.size();i++){
							User user = lsue.get(i);
							String type = user.getTYPE();
							if("2".equals(type)||"3".equals(type)){
								lsue_notice.add(user);
							}
						}
						adapter.add(lsue_notice);
						adapter.notifyDataSetChanged();
				
				}else if (JsonUtil.isFailure(response)) {
					DialogUtil.cancleLoadingDialog2();
					DialogUtil.dialog_again_login(context, MyNoticeFragment.this);
				} else {
					DialogUtil.cancleLoadingDialog2();
					JsonUtil.toastWrongMsg(context, response);
				}
			} catch (Exception e) {
				// Parse errors are only printed. The adapter is cleared only after the array has
				// been parsed, so a parse failure leaves the old entries on screen.
				e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;
		// Log-out path: close the dialog, clear the login flag, call delete("0") on
		// OrderRobServcie, run exitLogin, then open LoginActivity and finish the host activity.
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie orderRobSVC = new OrderRobServcie(context);
			orderRobSVC.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(getActivity(),LoginActivity.class);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}

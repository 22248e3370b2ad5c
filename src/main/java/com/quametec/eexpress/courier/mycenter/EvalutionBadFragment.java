/*
 * Lists the courier's negative reviews page by page in a pull-to-refresh list. onCreateView wires
 * up the adapter and loads page 0. Each pull from the bottom increments page_bad and calls
 * getEvaluatesBad, which sends the page, review type and courier id and appends the returned
 * reviews. A failed page rolls the counter back so the next pull asks for it again. If the login
 * is reported invalid, a re-login dialog uses this fragment as its listener, and onClick handles
 * its buttons.
 */
package com.quametec.eexpress.courier.mycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.EvaluationListAdapter;
import com.quametec.eexpress.courier.entity.Evaluation;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 订单评价(差评)
 *************/
@SuppressLint("ValidFragment")
public class EvalutionBadFragment extends Fragment implements OnClickListener{

	private Evaluation evaluation;
	private PullToRefreshListView listView;
	private EvaluationListAdapter adapter;
	private Context context;
	private List<Evaluation> lsel_bad = new ArrayList<Evaluation>();
	/**
	 * This is the backing list handed to the adapter; new pages are added through the adapter, not
	 * here.
	 */
	private List<Evaluation> data = new ArrayList<Evaluation>();
	/**
	 * The page number sent with the next request, starting at 0 for the first load.
	 */
	private int page_bad = 0;
	/**
	 * The review type sent to the server: this fragment asks for type 2, and the good-review
	 * fragment asks for type 1.
	 */
	private String type = "2";
	private Button bt_left;
	private Button bt_right;

	public EvalutionBadFragment(){
	}

	public EvalutionBadFragment(Context context){
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) context = getActivity();// 系统恢复的Fragment由无参构造创建
		View view = inflater.inflate(R.layout.activity_evulation_list, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.order_list_shopping);		
		adapter = new EvaluationListAdapter(context, data);
		listView.setAdapter(adapter);
		getEvaluatesBad();
		
		// Only pulling up from the end triggers onRefresh, so the list has no pull-down reload of
		// page 0.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The counter is incremented before the request, so the next page is fetched; for
				// example, after pages 0 and 1 have loaded, a pull asks for page 2.
				page_bad ++;
				getEvaluatesBad();
			}
		});
		
		return view;
	}
	
	/*******
	 * 差评
	 *********/
	private void getEvaluatesBad(){
		String courierid = SharedPrefUtil.getCustomerId();
		HttpUtil.getEvaluates(page_bad+"", type, courierid, new BaseJsonHttpResponseHandler(context){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				DialogUtil.cancleLoadingDialog();
				try{
					if (JsonUtil.isSuccess(response)) {
						// getString throws if NOTIFY is absent, which jumps to the catch and skips
						// the list update.
						String NOTIFY = response.getString("NOTIFY");// 1有消息
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true);
						} else {
							SharedPrefUtil.setMsgStatu(false);
						}
						JSONObject data = response.getJSONObject("data");
						JSONArray jsa = data.getJSONArray("evaluates");
						List<Evaluation> lsel_All = new Gson().fromJson(jsa.toString(), new TypeToken<List<Evaluation>>() {}.getType());
						// An empty page only toasts that there is no new data; page_bad is not
						// rolled back.
						if (lsel_All != null && lsel_All.size() > 0) {
							adapter.add(lsel_All);
							adapter.notifyDataSetChanged();
						} else {
							PrintUtil.toast(context, "没有新的数据了");
						}
						// Every branch, the catch included, calls this to end the pull-to-refresh
						// animation.
						listView.onRefreshComplete();
					}else if(JsonUtil.isFailure(response)){
						DialogUtil.cancleLoadingDialog();
						listView.onRefreshComplete();
						DialogUtil.dialog_again_login(context, 
								EvalutionBadFragment.this);
					}else{							
						DialogUtil.cancleLoadingDialog();
						// On a server error, step back one page so the next pull retries it; for
						// example, a failed page 2 leaves page_bad at 1, and the next pull asks
						// for 2 again.
						page_bad--;
						listView.onRefreshComplete();
						JsonUtil.toastWrongMsg(context, response);
					}
				}catch(Exception e){
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}	

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// super cancels the loading dialog and toasts the poor-network message before the
				// page is rolled back.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				page_bad--;// 该页未取到, 下次上拉重取
				listView.onRefreshComplete();
			}
		});
	}

	/*******
	 * 对话框点击事件
	 **********/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();

			break;
		// 重新登陆
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			new OrderRobServcie(context).delete("0");// 清除订单抢单
			BaseApplication.getInstance().exitLogin();
			// The login screen is started from the host activity, which is then finished, since a
			// fragment cannot finish itself.
			ActivityUtil.startActivity(getActivity(), LoginActivity.class);
			getActivity().finish();
			break;
		}
	}


}

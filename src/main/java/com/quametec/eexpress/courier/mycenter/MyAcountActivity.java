/*
 * Shows the user's saved payout accounts in two swipe-to-delete lists and lets the user pick one
 * to return to the calling screen. getBankList fetches every account, splits them by TYPE into
 * bank (1) and zhifubao (2) lists, refills both adapters and then attaches the click listeners.
 * Swiping a row and pressing delete removes it locally and asks the server to delete it by ID; any
 * error refetches the whole list. Tapping a row finishes with RESULT_OK and the account's number
 * and ID. The title button opens MyAcountAddActivity, and a successful add triggers a refetch.
 */
package com.quametec.eexpress.courier.mycenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.adapter.UserAcountListAdapter;
import com.quametec.eexpress.courier.entity.UserAcount;
import com.quametec.eexpress.courier.listener.BaseJsonHttpResponseHandler;
import com.quametec.eexpress.courier.start.LoginActivity;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.ConstUtil;
import com.quametec.eexpress.courier.util.DialogUtil;
import com.quametec.eexpress.courier.util.HttpUtil;
import com.quametec.eexpress.courier.util.JsonUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MyAcountActivity extends BaseActivity {
	private SwipeMenuListView lv_zhifubao;
	private SwipeMenuListView lv_bank;
	private TextView title_tv_right;

	private UserAcountListAdapter adapter_bank;
	private UserAcountListAdapter adapter_zhifubao;

	/**
	 * Row lists owned by the two adapters; swipe-delete removes from these directly, by the same
	 * position used for bank and zhifubao.
	 */
	private List<UserAcount> data_yinhang = new ArrayList<UserAcount>();
	private List<UserAcount> data_zhifubao = new ArrayList<UserAcount>();

	/**
	 * Accounts split by TYPE on each fetch; positions here line up with the adapter rows, so
	 * deletes and taps index both with the same position.
	 */
	private List<UserAcount> bank = new ArrayList<UserAcount>();
	private List<UserAcount> zhifubao = new ArrayList<UserAcount>();

	private int type_bank = 1;
	private int type_zhifubao = 1;

	/**
	 * Raw "data" array from the last successful fetch.
	 */
	private JSONArray array;

	/**
	 * Number and ID of the last tapped account, copied into the result Intent.
	 */
	private String num;

	private String id_chose;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		TitleUtils.setCommonTitleWithResultOk(MyAcountActivity.this, "账户管理", "添加");
		lv_zhifubao = (SwipeMenuListView) findViewById(R.id.lv_zhifubao);
		lv_bank = (SwipeMenuListView) findViewById(R.id.lv_bank);
		title_tv_right = (TextView) findViewById(R.id.title_tv_right);
		title_tv_right.setOnClickListener(this);
		setViews();
	}

	private void setViews() {

		// Both lists share one creator, so each row in either list gets the same single delete
		// item.
		lv_zhifubao.setMenuCreator(creator);
		lv_zhifubao.setOpenInterpolator(new BounceInterpolator());
		lv_zhifubao.setCloseInterpolator(new BounceInterpolator());
		lv_zhifubao.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		lv_bank.setMenuCreator(creator);
		lv_bank.setOpenInterpolator(new BounceInterpolator());
		lv_bank.setCloseInterpolator(new BounceInterpolator());
		lv_bank.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

		adapter_bank = new UserAcountListAdapter(activityContext, data_yinhang, lv_bank, type_bank);
		lv_bank.setAdapter(adapter_bank);
		adapter_zhifubao = new UserAcountListAdapter(activityContext, data_zhifubao, lv_zhifubao, type_zhifubao);
		lv_zhifubao.setAdapter(adapter_zhifubao);
		// The adapters are already set, so the fetch only has to refill them.
		getBankList();
	}

	// 获取账户列表
	private void getBankList() {
		// The loading dialog is closed on a success or a failure response. A failure opens the
		// re-login dialog, and any JSON exception is only printed, leaving the lists as they were.
		DialogUtil.showLoadingDialog(activityContext, "正在请求账户列表..");
		HttpUtil.getAcountList(new BaseJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (JsonUtil.isSuccess(response)) {
						// 处理数据
						DialogUtil.cancleLoadingDialog();

						// getString throws when NOTIFY is absent, and the catch below then skips
						// the whole list update; "1" turns the message flag on and any other value
						// turns it off.
						String NOTIFY = response.getString("NOTIFY");
						if (NOTIFY != null && NOTIFY.equals("1")) {
							SharedPrefUtil.setMsgStatu(true);
						} else {
							SharedPrefUtil.setMsgStatu(false);
						}
						array = response.getJSONArray("data");
						Gson gson = new Gson();
						// Parses the array into UserAcount objects through a TypeToken, because a
						// plain List class would lose the element type.
						List<UserAcount> data_banklist = gson.fromJson(array.toString(), new TypeToken<List<UserAcount>>() {
						}.getType());
						// Empties both adapters and both split lists before refilling, so a
						// refetch replaces rows instead of appending duplicates.
						if (adapter_bank != null) {
							adapter_bank.clear();
							zhifubao.clear();
							adapter_bank.notifyDataSetChanged();
						}
						if (adapter_zhifubao != null) {
							adapter_zhifubao.clear();
							bank.clear();
							adapter_zhifubao.notifyDataSetChanged();
						}
						// Sorts by TYPE. For example, accounts with TYPE "1", "2" and "3" give one
						// bank row and one zhifubao row, and the third is dropped. A null or empty
						// TYPE is skipped too.
						for (int i = 0; i < data_banklist.size(); i++) {
							UserAcount acount = data_banklist.get(i);
							String type = acount.getTYPE();
							if (type != null && type.length() > 0) {
								if (type.equals("1")) {
									bank.add(acount);
								} else if (type.equals("2")) {
									zhifubao.add(acount);
								}
							}
						}
						// Hands the freshly split lists to the adapters; the -1 argument is passed
						// as is.
						adapter_bank.add(bank, -1);
						adapter_bank.notifyDataSetChanged();
						adapter_zhifubao.add(zhifubao, -1);
						adapter_bank.clearSelected();
						adapter_bank.notifyDataSetChanged();
						adapter_zhifubao.notifyDataSetChanged();
						ActivityUtil.setListViewHeightBasedOnChildren(lv_zhifubao);
						// Listeners are attached only after a successful load, so item taps do
						// nothing before then; each refetch sets them again.
						setListeners();

					} else if (JsonUtil.isFailure(response)) {
						DialogUtil.cancleLoadingDialog();
						DialogUtil.dialog_again_login(activityContext, MyAcountActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 创建滑动删除的菜单项
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		// The delete item is one fifth of the screen width in integer pixels; for example, a 1080
		// px wide screen gives 1080 * 1 / 5 = 216.
		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteItem.setBackground(R.drawable.delete);
			// set item width
			deleteItem.setWidth(ActivityUtil.getScreenWidthMetrics(MyAcountActivity.this) * 1 / 5);
			// set item title
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	// 账户删除
	private void acountDelete(int position, int type) {
		// The caller has already removed the row from the adapter list. This removes the same
		// position from bank or zhifubao to get the ID to send, so the row is gone before the
		// server answers. If the position is out of range, the outer catch swallows the exception
		// and no request is made.
		try {
			String id = "";
			if (type == 1) {
				UserAcount acount = bank.remove(position);
				id = acount.getID();
			} else if (type == 2) {
				UserAcount acount = zhifubao.remove(position);
				id = acount.getID();
			}
			// A type other than 1 or 2 leaves id as the empty string; the listeners here only pass
			// 1 or 2.
			DialogUtil.showLoadingDialog(activityContext, "正在删除...");
			HttpUtil.acountDelete(id, new BaseJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					DialogUtil.cancleLoadingDialog();
					try {
						if (JsonUtil.isSuccess(response)) {
							String NOTIFY = response.getString("NOTIFY");
							if (NOTIFY != null && NOTIFY.equals("1")) {
								SharedPrefUtil.setMsgStatu(true);
							} else {
								SharedPrefUtil.setMsgStatu(false);
							}
							PrintUtil.toast(activityContext, "删除成功!");
							// The rows were already removed, so success only redraws both lists.
							adapter_zhifubao.notifyDataSetChanged();
							adapter_bank.notifyDataSetChanged();
							ActivityUtil.setListViewHeightBasedOnChildren(lv_zhifubao);

						} else if (JsonUtil.isFailure(response)) {
							DialogUtil.dialog_again_login(activityContext, MyAcountActivity.this);
						} else {
							// Any other answer shows the server's message and refetches, which
							// puts the locally removed row back if it still exists.
							JsonUtil.toastWrongMsg(activityContext, response);
							getBankList();// 删除失败, 重新获取列表
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// A transport failure also refetches, so the list again matches the server.
					getBankList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title button starts the add screen only while its text is "添加"; the two dialog ids are
	 * the buttons of the re-login dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_right: {
			String ok = title_tv_right.getText().toString().trim();
			if (ok.equals("添加")) {
				ActivityUtil.startActivityForResult(activityContext, MyAcountAddActivity.class, ConstUtil.MYACOUNT_TO_ADDACOUNT);
			}
			break;
		}

		// Exit clears the logged-in flag and closes the app.
		case R.id.dialog_btn_left_exit:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			BaseApplication.getInstance().exitApp();
			break;

		// Re-login clears the logged-in flag, calls delete("0") on OrderRobServcie and exitLogin,
		// then opens LoginActivity and closes this screen.
		case R.id.dialog_btn_right_againLogin:
			DialogUtil.cancleDialogAgainLogin();
			SharedPrefUtil.setLogined(false);
			OrderRobServcie robServcie = new OrderRobServcie(activityContext);
			robServcie.delete("0");
			BaseApplication.getInstance().exitLogin();
			ActivityUtil.startActivity(activityContext, LoginActivity.class);
			finish();
			break;
		}
	}

	// 设置监听
	private void setListeners() {
		// Swipe-delete in either list removes the row from the adapter's list and hands the same
		// position to acountDelete with that list's type.
		lv_bank.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				data_yinhang.remove(position);
				acountDelete(position, 1);
				adapter_bank.notifyDataSetChanged();
				return false;
			}
		});

		lv_zhifubao.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				data_zhifubao.remove(position);
				acountDelete(position, 2);
				adapter_zhifubao.notifyDataSetChanged();
				adapter_bank.clearSelected();// 清除已经选中的
				return true;
			}
		});

		/**
		 * 设置监听
		 */
		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {

				// Clears any selection in the other list first, so at most one row looks selected
				// across both lists.
				adapter_zhifubao.clearSelected();
				adapter_zhifubao.notifyDataSetChanged();
				adapter_bank.setOneSelect(position);
				adapter_bank.notifyDataSetChanged();
				// The loop only acts at i == position, so a position beyond bank.size() returns
				// nothing and the screen stays open.
				int i = 0;
				for (; i < bank.size(); i++) {
					if (i == position) {
						UserAcount acount = bank.get(i);
						num = acount.getBANKNO();
						id_chose = acount.getID();
						Intent data = new Intent();
						String my = "账户管理界面";
						data.putExtra("num", num);
						data.putExtra("my", my);
						data.putExtra("id_chose", id_chose);
						// The caller reads "num", "my" and "id_chose"; "my" always holds the fixed
						// label "账户管理界面".
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}

		});
		lv_zhifubao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long index) {

				adapter_bank.clearSelected();
				adapter_zhifubao.setOneSelect(position);
				adapter_bank.notifyDataSetChanged();
				adapter_zhifubao.notifyDataSetChanged();
				int i = 0;
				for (; i < zhifubao.size(); i++) {
					if (i == position) {
						UserAcount acount = zhifubao.get(i);
						num = acount.getBANKNO();
						id_chose = acount.getID();
						Intent data = new Intent();
						String my = "账户管理界面";
						data.putExtra("num", num);
						data.putExtra("my", my);
						data.putExtra("id_chose", id_chose);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}

		});
	}

	/**
	 * Only a RESULT_OK return from the add screen refetches; a cancelled add leaves the lists
	 * untouched.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultCode, Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestcode) {
			case ConstUtil.MYACOUNT_TO_ADDACOUNT:
				getBankList();
				break;
			default:
				break;
			}
		}
	}
}

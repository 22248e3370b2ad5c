/*
 * Loads cached OrderRob orders from the local SQLite table in the background and merges them with
 * newly fetched orders for the list. doInBackground deserializes each row's blob into an OrderRob
 * and tags it with the row's id. onPostExecute removes at most one cached order older than two
 * minutes and saves the new orders. It then refills the adapter with new orders first and cached
 * ones after, and switches between the list and the no-data layout. setNewOrderRob, setLin and
 * setOrder_rob_no_lin are needed before execute because onPostExecute uses their values.
 */
package com.quametec.eexpress.courier.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.quametec.eexpress.courier.DBHelper.Dbhelper;
import com.quametec.eexpress.courier.DBHelper.OrderRobServcie;
import com.quametec.eexpress.courier.adapter.OrderRobAdapter;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class GetSQLiteDataTask  extends AsyncTask<Void, Void, List<OrderRob>>{
	private OrderRobAdapter adapter;
	@SuppressWarnings("unused")
	private String deleteID,maxOrderId;
	private boolean flag;
	private Context context;
	/**
	 * Filled in doInBackground and read directly in onPostExecute, not only through its result
	 * parameter.
	 */
	private List<OrderRob> lsRobs = new ArrayList<OrderRob>();
	private List<OrderRob> newOrderRob = new ArrayList<OrderRob>();
	private LinearLayout order_rob_no_lin,lin;
	
	public LinearLayout getOrder_rob_no_lin() {
		return order_rob_no_lin;
	}

	public void setOrder_rob_no_lin(LinearLayout order_rob_no_lin) {
		this.order_rob_no_lin = order_rob_no_lin;
	}

	public LinearLayout getLin() {
		return lin;
	}

	public void setLin(LinearLayout lin) {
		this.lin = lin;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public List<OrderRob> getNewOrderRob() {
		return newOrderRob;
	}

	public void setNewOrderRob(List<OrderRob> newOrderRob) {
		this.newOrderRob = newOrderRob;
	}

	public GetSQLiteDataTask (Context c,OrderRobAdapter adapter){
		this.context = c;
		this.adapter = adapter;
	}
	@Override
	protected List<OrderRob> doInBackground(Void... params) {
		OrderRob order;
		Dbhelper dbhelper = Dbhelper.getInstens(context);
		Cursor cursor = dbhelper.getReadableDatabase().rawQuery(
				"select * from classtable", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 获得指定字段对应列的数据类型为BLOB的值
				byte[] in = cursor.getBlob(cursor
						.getColumnIndex("classtabledata"));
				ByteArrayInputStream bais = new ByteArrayInputStream(in);
				ObjectInputStream ois;
				try {
					ois = new ObjectInputStream(bais);
					// 将输入流转化为Object对象，再转换成对应的实体类
					order = (OrderRob) ois.readObject();
					// Column 0 of the row is stored as the order's _id.
					order.set_id(cursor.getInt(0));// 获得订单表自增长ID
					lsRobs.add(order);
					// Deduplication runs again after every added row, and the list reference may
					// be replaced each time.
					lsRobs = StringUtil.removeDuplicate(lsRobs);// 去除重复的元素
					ois.close();
					bais.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return lsRobs;
	}

	@Override
	protected void onPostExecute(List<OrderRob> result) {
		OrderRobServcie robServcie = new OrderRobServcie(context);
		List<OrderRob> lsrb = new ArrayList<OrderRob>();
		 if (result != null) {
		// 删除第一个超过两分钟的订单
		for (int k = 0; k < lsRobs.size(); k++) {
			OrderRob or = lsRobs.get(k);
			long timeEarly = StringUtil.getTimeMS(or.getCREATETIME());
			long timeOver = System.currentTimeMillis();
			// 2*60*1000 is 120000 ms. An order created 130000 ms ago is deleted from SQLite and
			// from the list, while one created 60000 ms ago stays. The break limits each run to
			// one removal and avoids index shifts after remove.
			if ((timeOver - timeEarly) >= 2*60*1000) {
				// 删除数据库时间超过两分钟的订单
				robServcie.deleteOneOrder(or);
				lsRobs.remove(k);
				break;
			}
		}

		if (lsRobs.size() > 0) {
			// 复制本地缓存的订单
			for (int i = 0; i < lsRobs.size(); i++) {
				OrderRob or = lsRobs.get(i);
				lsrb.add(or);
			}
		}
		
		// The new orders are written to SQLite so that the next run reads them back as cached
		// orders.
		if (newOrderRob != null && newOrderRob.size()>0) {
			// 缓存新请求的订单到本地SQLite
			for (int i = 0; i < newOrderRob.size(); i++) {
				OrderRob or = newOrderRob.get(i);
				robServcie.saveObject(or);
			}
		}

		// 刷新列表数据
		if (adapter !=null) {
			adapter.clear();
			// New orders come before the remaining cached ones in the list.
			adapter.add(newOrderRob);
			adapter.add(lsrb);
			adapter.notifyDataSetChanged();
			// 判断列表显示与隐藏
			if (lsrb.size() > 0 || newOrderRob.size() > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}
		// 是否显示“暂时没有数据”
		isShowNoData(flag);
			
		 }
	}
	
// 是否显示“暂时没有数据”
	private void isShowNoData(boolean falg) {
		// true hides the no-data layout and shows the list; false does the reverse.
		if (falg) {
			order_rob_no_lin.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		} else {
			order_rob_no_lin.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
		}
	}
	
	
}

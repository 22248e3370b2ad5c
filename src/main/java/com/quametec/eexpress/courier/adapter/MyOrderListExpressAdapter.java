/*
 * Shows orders (OrderDetail) in a list widget through BaseAdapter: id, a status label, creation
 * time, and an order-type label taken from ISPREORDER. getView turns status codes into text
 * through getOrderStatuStr and caches row views in a viewHolider stored on the tag, so recycled
 * rows are rebound without lookups. The caller's list is shared, so clear and add change what is
 * shown once the owner calls notifyDataSetChanged.
 */
package com.quametec.eexpress.courier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametec.eexpress.courier.OrderDetail;
import com.quametec.eexpress.courier.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyOrderListExpressAdapter extends BaseAdapter {

	private int type;
	private Context context;
	private LayoutInflater inflater;
	private List<OrderDetail> lsad;
	private Activity activity;

	/**
	 * Caches the four TextViews of a row so that findViewById runs once per inflated row.
	 */
	protected class viewHolider {
		private TextView tv_myorder_num, tv_myorder_statu, tv_myorder_time, tv_myorder_type;
	}

	public MyOrderListExpressAdapter(Context context, List<OrderDetail> lsad) {
		this.context = context;
		this.lsad = lsad;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsad.size();
	}

	@Override
	public Object getItem(int position) {
		return lsad.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolider holider = null;
		if (convertView == null) {
			holider = new viewHolider();
			convertView = inflater.inflate(R.layout.activity_my_order_item_press, null);
			holider.tv_myorder_num = (TextView) convertView.findViewById(R.id.tv_myorder_num);
			holider.tv_myorder_statu = (TextView) convertView.findViewById(R.id.tv_myorder_statu);
			holider.tv_myorder_time = (TextView) convertView.findViewById(R.id.tv_myorder_time);
			holider.tv_myorder_type = (TextView) convertView.findViewById(R.id.tv_myorder_type);
			convertView.setTag(holider);
		} else {
			holider = (viewHolider) convertView.getTag();
		}
		OrderDetail order = lsad.get(position);
		if (order != null) {
			holider.tv_myorder_num.setText(order.getID());
			// Status codes are turned into labels. A code the helper does not know is shown as is.
			holider.tv_myorder_statu.setText(getOrderStatuStr(order.getSTATUS()));
			holider.tv_myorder_time.setText(order.getCREATETIME());
			// The type label is cleared first, so a reused row never keeps an old label when
			// ISPREORDER is null or is neither code.
			holider.tv_myorder_type.setText("");
			if (order.getISPREORDER() != null) {
				// ISPREORDER "0" and "1" each set a different fixed label. Any other value leaves
				// the label empty.
				if (order.getISPREORDER().equals("0")) {
					holider.tv_myorder_type.setText("实时");
				} else if (order.getISPREORDER().equals("1")) {
					holider.tv_myorder_type.setText("预约");
				}
			}
		}
		return convertView;
	}

	public void clear() {
		// Clears the list that the caller passed in.
		lsad.clear();
	}

	public void add(List<OrderDetail> lsad) {
		this.lsad.addAll(lsad);
	}

	/**
	 * The same mapping as in the completed-order adapter: codes "1" to "7" become fixed labels,
	 * and "3" and "4" share one. Any other value, including "" and null, is returned unchanged.
	 */
	private String getOrderStatuStr(String status) {
		if (status != null && status.length() > 0) {
			if (status.equals("1")) {
				status = "待抢单";
			} else if (status.equals("2")) {
				status = "待支付";
			} else if (status.equals("3")) {
				status = "服务中";
			} else if (status.equals("4")) {
				status = "服务中";
			} else if (status.equals("5")) {
				status = "已签收";
			} else if (status.equals("6")) {
				status = "已评价";
			} else if (status.equals("7")) {
				status = "已取消";
			}
		}
		return status;
	}

}

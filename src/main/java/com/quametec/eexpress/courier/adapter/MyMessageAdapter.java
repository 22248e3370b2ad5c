/*
 * Shows User records as message rows in a list widget through BaseAdapter: time, title, content,
 * and the order id when the message type asks for it. msg_type is fixed at construction and
 * decides for every row whether the order-id section appears. Rows are inflated once, their views
 * are kept in a viewHolider on the tag, and recycled rows are rebound through it. clear and add
 * work directly on the caller's list.
 */
package com.quametec.eexpress.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.User;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<User> lsel;
	private Activity activity;
	/**
	 * This value chooses the row style for the whole adapter. Only the exact value "msg" shows the
	 * order id.
	 */
	private String msg_type;

	protected class viewHolider {
		/**
		 * The container around the order id, kept so the whole section can be shown or hidden at
		 * once.
		 */
		private LinearLayout orderid_lin;
		private TextView orderid, create_time, tv_myMsg_title, tv_myMsg_comment;
	}

	public MyMessageAdapter(Context context, List<User> lsel, String msg_type) {
		this.context = context;
		this.lsel = lsel;
		this.msg_type = msg_type;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsel.size();
	}

	@Override
	public Object getItem(int position) {
		return lsel.get(position);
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
			convertView = inflater.inflate(R.layout.activity_my_msg_item, null);
			holider.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holider.orderid_lin = (LinearLayout) convertView.findViewById(R.id.orderid_lin);
			holider.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holider.tv_myMsg_title = (TextView) convertView.findViewById(R.id.tv_myMsg_title);
			holider.tv_myMsg_comment = (TextView) convertView.findViewById(R.id.tv_myMsg_comment);
			convertView.setTag(holider);
		} else {
			holider = (viewHolider) convertView.getTag();
		}
		User user = lsel.get(position);
		if (user != null) {
			// equals is called on msg_type, so msg_type must be non-null. "msg" shows the order-id
			// section and fills it. Any other value hides it with GONE, and the order id text is
			// not touched.
			if (msg_type.equals("msg")) {
				holider.orderid_lin.setVisibility(View.VISIBLE);
				holider.orderid.setText(user.getORDERID());
			} else {
				holider.orderid_lin.setVisibility(View.GONE);
			}

			// These three texts are set on every bind, so a reused row never keeps an older title
			// or content.
			holider.create_time.setText(user.getCREATETIME());
			holider.tv_myMsg_title.setText(user.getTITLE());
			holider.tv_myMsg_comment.setText(user.getCONTENT());

		}
		return convertView;
	}

	public void clear() {
		lsel.clear();
	}

	public void add(List<User> lsemi) {
		this.lsel.addAll(lsemi);
	}

}

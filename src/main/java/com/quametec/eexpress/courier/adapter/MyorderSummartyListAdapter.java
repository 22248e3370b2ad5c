/*
 * Binds a list of OrderDetail records to summary rows in a list view, reusing each inflated row
 * through a holder kept in the row's tag. getView shows the order id, a label for the status code
 * and the end time. It shows the total, the courier split and the currency label only for status
 * "6". clear and add change the caller's list in place and do not call notifyDataSetChanged, so
 * the caller must do that after changing the data.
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
public class MyorderSummartyListAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	/**
	 * The caller's list, held by reference, so clear and add change the same list the caller owns.
	 */
	private List<OrderDetail> lsad;
	private Context context;
	private Activity activity;

	public MyorderSummartyListAdapter(Context context, List<OrderDetail> lsad)
	{
		this.context = context;
		this.lsad = lsad;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		viewHolider vh;
		// A null view means there is no recycled row, so the layout is inflated and its child
		// lookups are cached once in a holder; otherwise the holder saved by setTag is reused.
		if (view == null)
		{
			vh = new viewHolider();
			view = inflater.inflate(R.layout.activity_myorder_summary_fragment_item, null);
			vh.tv_summary_order_item_orderid = (TextView) view.findViewById(R.id.tv_summary_order_item_orderid);
			vh.tv_summary_order_item_statu = (TextView) view.findViewById(R.id.tv_summary_order_item_statu);
			vh.tv_summary_order_item_oldtime = (TextView) view.findViewById(R.id.tv_summary_order_item_oldtime);
			vh.tv_summary_order_item_getmoney = (TextView) view.findViewById(R.id.tv_summary_order_item_getmoney);
			vh.tv_summary_order_item_percentage = (TextView) view.findViewById(R.id.tv_summary_order_item_percentage);
			vh.tv_yuan=(TextView) view.findViewById(R.id.tv_yuan);
			view.setTag(vh);
		} else
		{
			vh = (viewHolider) view.getTag();
		}
		OrderDetail order = lsad.get(pos);
		// A null entry skips all binding, so a recycled row keeps the text it showed last.
		if (order != null)
		{
			vh.tv_summary_order_item_orderid.setText(order.getID());
			String statu=order.getSTATUS();
			vh.tv_summary_order_item_statu.setText(getOrderStatuStr(statu));
			// Only status "6" shows the amount, split and unit; the else branch must set them GONE
			// because a recycled row may still have them visible.
			if(statu.equals("6")){
				vh.tv_summary_order_item_getmoney.setText(order.getTOTAL());
				vh.tv_summary_order_item_percentage.setText(order.getCourier_split());
				vh.tv_summary_order_item_getmoney.setVisibility(View.VISIBLE);
				vh.tv_summary_order_item_percentage.setVisibility(View.VISIBLE);
				vh.tv_yuan.setVisibility(View.VISIBLE);
			}else{
				vh.tv_summary_order_item_getmoney.setVisibility(View.GONE);
				vh.tv_summary_order_item_percentage.setVisibility(View.GONE);
				vh.tv_yuan.setVisibility(View.GONE);
				
			}
			vh.tv_summary_order_item_oldtime.setText(order.getENDTIME());
		}
		return view;
	}
	
	protected class viewHolider
	{
		private TextView tv_summary_order_item_orderid;
		private TextView tv_summary_order_item_statu;
		private TextView tv_summary_order_item_oldtime;
		private TextView tv_summary_order_item_getmoney;
		private TextView tv_summary_order_item_percentage;
		private TextView tv_yuan;
	}

	@Override
	public int getCount()
	{
		return lsad.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return lsad.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// The position doubles as the id, so ids shift whenever clear or add changes the list.
		return pos;
	}

	public void clear()
	{
		lsad.clear();
	}

	public void add(List<OrderDetail> lsad)
	{
		this.lsad.addAll(lsad);
	}
	
	/**
	 * Maps codes "1" to "7" to display labels, with "3" and "4" sharing one label; null, empty or
	 * any other code is returned unchanged, so the raw code is shown.
	 */
	private String getOrderStatuStr(String status){
		if(status != null && status.length() > 0){
			if(status.equals("1"))
				status = "待抢单";
			else if(status.equals("2"))
				status = "待支付";
			else if(status.equals("3"))
				status = "服务中";
			else if(status.equals("4"))
				status = "服务中";
			else if(status.equals("5"))
				status = "已签收";
			else if(status.equals("6"))
				status = "已评价";
			else if(status.equals("7"))
				status = "已取消";
		}
		return status;
	}
}

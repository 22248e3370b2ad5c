/*
 * Shows withdrawal records (ExportMoneyItem) in a list widget through BaseAdapter: apply time, a
 * status label, bank number, and the total with a unit suffix. getView inflates the row once and
 * keeps its TextViews in a viewHolider held in the view's tag. Recycled rows are rebound through
 * that holder. The adapter shares the caller's list, so clear and add change it in place.
 */
package com.quametec.eexpress.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.ExportMoneyItem;

import java.util.List;

public class ExportMoneyListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ExportMoneyItem> lsemi;
	private Activity activity;

	/**
	 * Caches the four row TextViews so they are found once per inflated row.
	 */
	protected class viewHolider {
		private TextView tv_export_money_item_createTime, tv_export_money_item_statu, tv_export_money_item_acount, tv_export_money_item_num;
	}

	public ExportMoneyListAdapter(Context context, List<ExportMoneyItem> lsemi) {
		this.context = context;
		this.lsemi = lsemi;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lsemi.size();
	}

	@Override
	public Object getItem(int position) {
		return lsemi.get(position);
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
			convertView = inflater.inflate(R.layout.activity_export_money_list_item, null);
			holider.tv_export_money_item_createTime = (TextView) convertView.findViewById(R.id.tv_export_money_item_createTime);
			holider.tv_export_money_item_statu = (TextView) convertView.findViewById(R.id.tv_export_money_item_statu);
			holider.tv_export_money_item_acount = (TextView) convertView.findViewById(R.id.tv_export_money_item_acount);
			holider.tv_export_money_item_num = (TextView) convertView.findViewById(R.id.tv_export_money_item_num);
			convertView.setTag(holider);
		} else {
			holider = (viewHolider) convertView.getTag();
		}
		ExportMoneyItem emi = lsemi.get(position);
		// A null item sets nothing, so a reused row keeps its earlier values.
		if (emi != null) {
			holider.tv_export_money_item_createTime.setText(emi.getAPPLYTIME());
			String moneyStatu = emi.getSTATUS();
			// STATUS "1" and "2" each set a fixed label. Any other value, including null or empty,
			// leaves the label the reused row showed before.
			if (moneyStatu != null && moneyStatu.length() > 0) {
				if (moneyStatu.equals("1")) {
					holider.tv_export_money_item_statu.setText("已提交");
				} else if (moneyStatu.equals("2")) {
					holider.tv_export_money_item_statu.setText("已处理");
				}
			}
			holider.tv_export_money_item_acount.setText(emi.getBANKNO());
			// TOTAL is joined with a fixed unit suffix, so "100" becomes "100元". A null TOTAL is
			// shown as "null" followed by the suffix.
			holider.tv_export_money_item_num.setText(emi.getTOTAL() + "元");
		}
		return convertView;
	}

	public void clear() {
		// Clears the list the caller passed to the constructor.
		lsemi.clear();
	}

	public void add(List<ExportMoneyItem> lsemi) {
		this.lsemi.addAll(lsemi);
	}

}

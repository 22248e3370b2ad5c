/*
 * Shows a list of AcountDetail records in a list widget through BaseAdapter: create time, id,
 * reason, and a total whose color follows the record's TYPE. getView inflates the row layout once
 * and keeps its TextViews in a viewHolider stored as the view's tag. When the framework hands back
 * a recycled row, getView reuses that holder. The adapter keeps the caller's list directly, so
 * clear and add change what it shows. The owner must still call notifyDataSetChanged before the
 * widget redraws.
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

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.AcountDetail;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AcountListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<AcountDetail> lsad;
	private Activity activity;

	/**
	 * Caches the row's TextViews so that findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	protected class viewHolider {
		private TextView tv_export_money_item_createTime,tv_export_money_item_add_delete,tv_export_money_item_acount,tv_export_money_item_from,tv_num;
	}

	public AcountListAdapter(Context context, List<AcountDetail> lsad) {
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
		// The id is the position, not any identifier from the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolider holider = null;
		if (convertView == null) {
			holider = new viewHolider();
			// Passing a null parent means no parent layout params are applied to the inflated row
			// root.
			convertView = inflater.inflate(R.layout.activity_balance_money_iteml, null);
			holider.tv_export_money_item_createTime=(TextView)convertView.findViewById(R.id.tv_export_money_item_createTime);
			holider.tv_export_money_item_add_delete=(TextView)convertView.findViewById(R.id.tv_export_money_item_add_delete);
			holider.tv_export_money_item_acount=(TextView)convertView.findViewById(R.id.tv_export_money_item_acount);
			holider.tv_export_money_item_from=(TextView)convertView.findViewById(R.id.tv_export_money_item_from);
			holider.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
			convertView.setTag(holider);
		}
		else {
			// A recycled row already carries the holder that was attached when it was first
			// inflated.
			holider = (viewHolider) convertView.getTag();
		}
		AcountDetail acountDetali = lsad.get(position);
		// A null entry sets nothing, so a reused row keeps the text it showed for its previous
		// position.
		if (acountDetali != null) {
			holider.tv_export_money_item_createTime.setText(acountDetali.getCREATETIME());
			holider.tv_export_money_item_acount.setText(acountDetali.getID());
			holider.tv_export_money_item_from.setText(acountDetali.getREASON());
			holider.tv_export_money_item_add_delete.setText(acountDetali.getTOTAL());
			String moneyStatu = acountDetali.getTYPE();
			// TYPE "1" makes the total green and "2" makes it red. Any other value, including null
			// or empty, keeps the color the reused row already had.
			if (moneyStatu != null && moneyStatu.length() > 0) {
				if (moneyStatu.equals("1")) {
					holider.tv_export_money_item_add_delete.setTextColor(context.getResources().getColor(R.color.green));
				}
				else if (moneyStatu.equals("2")) {
					holider.tv_export_money_item_add_delete.setTextColor(context.getResources().getColor(R.color.red));
				}
			}
		}
		return convertView;
	}

	/**
	 * Clears the same list the caller passed in, so the caller's list becomes empty too.
	 */
	public void clear() {
		lsad.clear();
	}

	/**
	 * New records go after the current ones, in the order they are given.
	 */
	public void add(List<AcountDetail> lsad) {
		this.lsad.addAll(lsad);
	}

}

/*
 * Shows Evaluation records in a list widget through BaseAdapter: the order id, creation time,
 * good-rating tags, and a comment in a MoreTextView. Row views are inflated once and their
 * children are kept in a viewHolider stored as the view's tag. Recycled rows get new data without
 * another lookup. The caller's list is held directly, so clear and add act on it, and
 * notifyDataSetChanged is still needed for a redraw.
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
import com.quametec.eexpress.courier.entity.Evaluation;
import com.quametec.eexpress.courier.view.MoreTextView;

import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Evaluation> lsel;
	private Activity activity;

	/**
	 * Keeps the comment view as a MoreTextView and the other row children as TextViews, so each
	 * one is looked up only once per row.
	 */
	protected class viewHolider {
		private MoreTextView tv_evaluation_good_comment;
		private TextView orderid, create_time, gv_evaluation_good_tags, tv_evaluation_good;
	}

	public EvaluationListAdapter(Context context, List<Evaluation> lsel) {
		this.context = context;
		this.lsel = lsel;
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
		// The id is the position, not an identifier taken from the evaluation.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolider holider = null;
		if (convertView == null) {
			holider = new viewHolider();
			convertView = inflater.inflate(R.layout.activity_evaluation_to_me_item, null);
			holider.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holider.create_time = (TextView) convertView.findViewById(R.id.create_time);
			holider.gv_evaluation_good_tags = (TextView) convertView.findViewById(R.id.tv_good_tag);
			holider.tv_evaluation_good = (TextView) convertView.findViewById(R.id.tv_evaluation_good);
			// The view at this id must really be a MoreTextView in the layout, or the cast throws
			// when the row is first inflated.
			holider.tv_evaluation_good_comment = (MoreTextView) convertView.findViewById(R.id.tv_evaluation_good_comment);
			convertView.setTag(holider);
		}
		else {
			holider = (viewHolider) convertView.getTag();
		}
		Evaluation evaluate = lsel.get(position);
		// A null entry leaves the reused row exactly as it was last bound.
		if (evaluate != null) {
			holider.orderid.setText(evaluate.getORDERID());
			holider.create_time.setText(evaluate.getCREATETIME());
			String evaluation = evaluate.getTYPE();
			if (evaluation != null && evaluation.length() > 0) {
				// TYPE "1" shows the tag line and its label and fills in TAGS. TYPE "2" hides both
				// with GONE, so they take no space. Any other value leaves the visibility from the
				// row's last use.
				if (evaluation.equals("1")) {
					holider.gv_evaluation_good_tags.setVisibility(View.VISIBLE);
					holider.tv_evaluation_good.setVisibility(View.VISIBLE);
					holider.gv_evaluation_good_tags.setText(evaluate.getTAGS());
				} else if (evaluation.equals("2")) {
					holider.gv_evaluation_good_tags.setVisibility(View.GONE);
					holider.tv_evaluation_good.setVisibility(View.GONE);
				}
			}
			String comment=evaluate.getCONTENT();
			// A null or empty CONTENT gets a fixed placeholder. Because every row gets some text
			// here, a reused row never keeps an older comment.
			if (comment!=null&&comment.length()>0) {
				holider.tv_evaluation_good_comment.setText(comment);
			}
			else{
				holider.tv_evaluation_good_comment.setText("暂无评价内容");
			}
		}
		return convertView;
	}

	public void clear() {
		// Empties the caller's own list, because the adapter holds that list directly.
		lsel.clear();
	}

	public void add(List<Evaluation> lsemi) {
		this.lsel.addAll(lsemi);
	}

}

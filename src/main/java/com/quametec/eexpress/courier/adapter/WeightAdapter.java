/*
 * Lists weight ranges as check boxes labelled "min~maxkg" and keeps a single-choice selection in a
 * position-to-Boolean map. The constructor marks every initial row unchecked. add appends rows and
 * checks only pos, and setOneSelect moves the check. getView reads the map for each row, so the
 * map needs an entry for every position shown.
 */
package com.quametec.eexpress.courier.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.Weight;

import java.util.HashMap;
import java.util.List;

public class WeightAdapter extends BaseAdapter {
	private List<Weight> lswh;
	private LayoutInflater inflater;
	private Context context;
	@SuppressWarnings("unused")
	private String order_weight,weight_id;
	@SuppressWarnings("unused")
	private Activity activity;
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public WeightAdapter(Context c, List<Weight> ls) {
		context = c;
		lswh = ls;
		inflater = LayoutInflater.from(context);
		// -1 matches no index, so each initial row starts unchecked.
		initMap(-1);
	}

	@Override
	public int getCount() {
		return lswh.size();
	}

	@Override
	public Object getItem(int position) {
		return lswh.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolider vh;
		Weight weight;
		if (convertView == null) {
			vh = new viewHolider();
			convertView = inflater.inflate(R.layout.activity_order_weight_item, null);
			vh.bt_weight_selected = (CheckBox) convertView.findViewById(R.id.bt_weight);
			convertView.setTag(vh);
		} else {
			vh = (viewHolider) convertView.getTag();
		}
		 weight = lswh.get(position);
		if (weight != null) {
			String order_user_weight_min = weight.getMINWEIGHT();
			String order_user_weight_max = weight.getMAXWEIGHT();
			// For example, MINWEIGHT "1" and MAXWEIGHT "5" give the label "1~5kg".
			String weights = order_user_weight_min + "~" + order_user_weight_max+"kg";
			vh.bt_weight_selected.setText(weights);
			vh.bt_weight_selected.setChecked(map.get(position));
	}
		return convertView;
	}
	
	private void initMap(int pos){
		
		for (int i = 0; i < lswh.size(); i++) {
			if (i==pos) {
				map.put(i, true);
			}else {
				map.put(i, false);
			}
		}
	}
	
	/**
	 * Rewrites the map for every position so that at most one entry is true; a pos outside the
	 * list clears them all.
	 */
	public void setOneSelect(int pos){
		for (int i = 0; i < lswh.size(); i++) {
			if (i==pos) {
				map.put(i, true);
			}else {
				map.put(i, false);
			}
		}
	}
	
    /**
     * Returns the first checked position, or 0 when nothing is checked.
     */
    public int getSelectPos(){
    	for (int i = 0; i < lswh.size(); i++) {
    		if (map.get(i)) {
    			return i;
    		}
		}
    	return 0;
    }
    /**
     * Empties the list but keeps the map entries; the next add rewrites entries for the new
     * positions.
     */
    public void clear() {  
    	lswh.clear();
    }  
  
    public void add(List<Weight> ls,int pos) {
    	lswh.addAll(ls);
    	initMap(pos);
    }  
	
	protected class viewHolider {
		private CheckBox bt_weight_selected;
	}

}

/*
 * Shows a user's payout accounts in a swipe-menu list, switching each row between a bank layout
 * and a payment-account layout according to the account's TYPE. A position-to-Boolean map holds
 * the single checked row; add, setOneSelect and clearSelected rewrite it for every current
 * position, and getView reads it for both check boxes of a row. getView unboxes map.get(position),
 * so an entry must exist for each position shown, which add(ls, pos) provides.
 */
package com.quametec.eexpress.courier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.UserAcount;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor") public class UserAcountListAdapter extends BaseAdapter{
	private List<UserAcount> lsua;
	private Activity activity;
	private Context context;
	private LayoutInflater inflater;
	private int type;
	private SwipeMenuListView swipeMenuListView;
	@SuppressLint("UseSparseArrays") private HashMap<Integer, Boolean> map ;

	public UserAcountListAdapter(Context c,List<UserAcount> ls,SwipeMenuListView s,int type) {
		context = c;
		lsua = ls;
		this.type = type;
		inflater = LayoutInflater.from(context);
		map=new HashMap<Integer, Boolean>();
	}
	@Override
	public int getCount() {
		return lsua.size();
	}

	@Override
	public Object getItem(int position) {
		return lsua.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolider vh;
		if (convertView == null) {
			vh = new viewHolider();
			convertView = inflater.inflate(R.layout.account_manage_list_item, null);
			vh.tv_apliay_zhifubao = (TextView) convertView.findViewById(R.id.tv_apliay_zhifubao);
			vh.tv_bank_people_name = (TextView) convertView.findViewById(R.id.tv_bank_people_name);
			vh.tv_bank_ID = (TextView) convertView.findViewById(R.id.tv_bank_ID);
			vh.tv_bank_open_account = (TextView) convertView.findViewById(R.id.tv_bank_open_account);
			vh.ck_zhifubao = (CheckBox) convertView.findViewById(R.id.ck_zhifubao);
			vh.ck_bank = (CheckBox) convertView.findViewById(R.id.ck_bank);
			vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_Alipay);
			vh.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_bank);
			convertView.setTag(vh);
		}else {
			vh = (viewHolider) convertView.getTag();
		}
		UserAcount ua = lsua.get(position);
		if (ua != null) {
			// This local variable shadows the type field, so the row layout depends only on the
			// account's own TYPE.
			String type = ua.getTYPE();
			if (type != null &&type.length()>0) {
			// TYPE "1" shows the bank layout with holder name, account number and bank. TYPE "2"
			// shows only the payment layout, with getBANKNO as its number. Any other value leaves
			// the visibility the recycled row already had.
			if (type.equals("1")) {//银行类账号
				vh.relativeLayout.setVisibility(View.VISIBLE);
				vh.tv_bank_ID.setVisibility(View.VISIBLE);
				vh.linearLayout.setVisibility(View.GONE);
				vh.tv_bank_people_name.setText(ua.getNAME());
				vh.tv_bank_ID.setText(ua.getBANKNO());
				vh.tv_bank_open_account.setText(ua.getBANK());
			}else if (type.equals("2")) {//支付类账号
				vh.linearLayout.setVisibility(View.VISIBLE);
				vh.tv_bank_ID.setVisibility(View.GONE);	
				vh.relativeLayout.setVisibility(View.GONE);
				vh.tv_apliay_zhifubao.setText(ua.getBANKNO());
			}
		}
			// Both check boxes get the same state, so whichever layout is visible shows the
			// selection.
			vh.ck_zhifubao.setChecked(map.get(position));
			vh.ck_bank.setChecked(map.get(position));
		}
		return convertView;
	}
	
    public void clear() {  
    	lsua.clear();
    }  
    /**
     * Marks every current position unchecked; getSelectPos then returns 0.
     */
    public void clearSelected(){
    	for (int i = 0; i < lsua.size(); i++) {
			map.put(i, false);
		}
    
    }
    /**
     * Appends the accounts and resets the selection over the whole list, so only pos is checked
     * afterwards.
     */
    public void add(List<UserAcount> ls,int pos) {
    	lsua.addAll(ls);
    	initMap(pos);
    }  
    /**
     * Example: with 3 accounts and pos 1 the map becomes {0:false, 1:true, 2:false}. A pos of -1
     * or any pos at or past the list size leaves every row unchecked.
     */
    private void initMap(int pos){
		for (int i = 0; i < lsua.size(); i++) {
			if (i==pos) {
				map.put(i, true);
			}else {
				map.put(i, false);
			}
		}
	}
    
    public void setOneSelect(int pos){
    	for (int i = 0; i < lsua.size(); i++) {
			if (pos==i) {
				map.put(i, true);
			}else {
				map.put(i, false);
			}
		}
    }
    
    /**
     * Returns the first checked position, or 0 when none is checked, so 0 stands for both the
     * first row and no selection.
     */
    public int getSelectPos(){
    	for (int i = 0; i < lsua.size(); i++) {
    		if (map.get(i)) {
    			return i;
    		}
		}
    	return 0;
    }
    
    protected  class viewHolider{
    	private TextView tv_apliay_zhifubao,tv_bank_people_name,tv_bank_ID,tv_bank_open_account;
    	private CheckBox ck_zhifubao,ck_bank;
    	private RelativeLayout relativeLayout;
	private LinearLayout linearLayout;
	}
}

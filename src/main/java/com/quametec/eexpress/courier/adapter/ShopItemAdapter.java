/*
 * Binds a list of ShopItem entries to list rows, filling each row with item name, quantity and
 * shop name and loading a network image when the item has one. Rows are recycled through a holder
 * stored as the view's tag. clear and add change the backing list in place, so callers call
 * notifyDataSetChanged afterwards to refresh the list.
 */
package com.quametec.eexpress.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.ShopItem;
import com.quametec.eexpress.courier.util.BitmapUtil;
import com.quametec.eexpress.courier.util.HttpUtil;

import java.util.List;

public class ShopItemAdapter extends BaseAdapter{
	/**
	 * The list passed to the constructor, held by reference, so clear and add also change the
	 * caller's list.
	 */
	private List<ShopItem> lssi;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it refers only to the row currently being bound.
	 */
	private viewHolider vh = null;

	public ShopItemAdapter(Context c,List<ShopItem> ls) {
		context = c;
		lssi = ls;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return lssi.size();
	}

	@Override
	public Object getItem(int position) {
		return lssi.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder in its tag, so inflating and findViewById run
		// only for new rows.
		if (convertView == null) {
			vh = new viewHolider();
			convertView = inflater.inflate(R.layout.activity_order_list_item_goods_buy, null);
			vh.iv_goods_buy = (ImageView) convertView.findViewById(R.id.iv_goods_buy);
			vh.tv_shops = (TextView) convertView.findViewById(R.id.tv_shops);
			vh.tv_shop_item = (TextView) convertView.findViewById(R.id.tv_shop_item);
			vh.tv_shop_num = (TextView) convertView.findViewById(R.id.tv_shop_num);
			convertView.setTag(vh);
		} else {
			vh = (viewHolider) convertView.getTag();
		}
		ShopItem shopItem = lssi.get(position);
		if (shopItem != null) {
			vh.tv_shop_item.setText(shopItem.getNAME());
			// Quantity is shown after the fixed label "数量 :"; for example a NUM of 3 gives "数量
			// :3".
			vh.tv_shop_num.setText("数量 :" + shopItem.getNUM());
			vh.tv_shops.setText(shopItem.getSHOPNAME());
			
			String img = shopItem.getIMGS();
			// An image path that is empty or the literal text "null" is skipped; otherwise it is
			// appended to HttpUtil.host to form the URL that BitmapUtil loads into the row.
			if (!img.equals("null") && img.length()>0) {
				img = HttpUtil.host +img;
				BitmapUtil.showImgForNetPath(img, vh.iv_goods_buy);
			}
		}
		return convertView;
	}
	
    public void clear() {  
    	lssi.clear();
    	
    }  
  
    public void add(List<ShopItem> lswh) {
    	lssi.addAll(lswh);
    }  
    protected  class viewHolider{
    private TextView tv_shops,tv_shop_item,tv_shop_num;
    private  ImageView iv_goods_buy;
	}
}

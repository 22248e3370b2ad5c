/*
 * Backs a PinnedSectionListView with CityEntity rows. Each row's type is used both as its view
 * type and as its pinned flag: type 1 rows stay pinned at the top while scrolling and are drawn on
 * grey, and all other rows are drawn on white.
 */
package com.quametec.eexpress.courier.start.city;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametec.eexpress.courier.R;

import java.util.List;

/**
 * 城市列表适配器,首字母分类行(type为1)悬停
 */
public class CityPinnedListAdapter extends BaseAdapter implements
        com.hb.views.PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<CityEntity> data;

    public CityPinnedListAdapter(Context context, List<CityEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android expects every getItemViewType result to lie in 0..1 here, so CityEntity types
        // must stay 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both view types inflate the same layout, so a recycled view of either type can be reused
        // once its text and background are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_city, parent, false);
        }
        CityEntity city = data.get(position);
        // The cast assumes the root of list_item_city is a TextView.
        TextView tv = (TextView) convertView;
        tv.setText(city.getName());
        // The background is set on every call because a recycled grey row would otherwise keep its
        // grey when it is reused for a white row.
        tv.setBackgroundColor(city.getType() == 1 ? Color.parseColor("#E0E0E0") : Color.WHITE);
        return tv;
    }
}

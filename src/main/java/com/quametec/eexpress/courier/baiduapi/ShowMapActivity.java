/*
 * Shows one order's positions, taking the courier, sender and receiver points and the order and
 * recipient text from intent extras. A text block lists each known point and, for each pair, the
 * distance in kilometres. The button passes a geo: link for the receiver point to
 * ActivityUtil.openUrlByDefaultBrowser, and the map view's lifecycle follows the activity's.
 */
package com.quametec.eexpress.courier.baiduapi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quametec.eexpress.courier.BaseActivity;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.util.ActivityUtil;
import com.quametec.eexpress.courier.util.PrintUtil;
import com.quametec.eexpress.courier.util.StringUtil;
import com.quametec.eexpress.courier.util.TitleUtils;

/**
 * 订单地图：快递员、发件地、收件地的位置和距离，收件人信息，导航
 */
public class ShowMapActivity extends BaseActivity {
	private MapView mapView;
	/**
	 * Kept for the navigation button; it is null when the extras lack receiver coordinates.
	 */
	private LatLng ptReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		TitleUtils.setCommonTitle(this, "地图导航", "", null);
		mapView = (MapView) findViewById(R.id.map_View);
		findViewById(R.id.bdmcNaviBtn).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		LatLng ptCourier = getPoint(bundle, "courierX", "courierY");
		LatLng ptSend = getPoint(bundle, "SLOCX", "SLOCY");
		ptReceive = getPoint(bundle, "RLOCX", "RLOCY");
		((TextView) findViewById(R.id.orderid)).setText(bundle.getString("type_detail") + "  订单号："
				+ bundle.getString("order_ID"));
		((TextView) findViewById(R.id.received_people_name)).setText("收件人："
				+ bundle.getString("order_received_people_name") + "  " + bundle.getString("order_received_people_phone"));
		((TextView) findViewById(R.id.received_address)).setText("收件地址："
				+ bundle.getString("order_received_people_address"));

		StringBuilder sb = new StringBuilder();
		appendPoint(sb, "我的位置", ptCourier);
		appendPoint(sb, "发件地", ptSend);
		appendPoint(sb, "收件地", ptReceive);
		appendDistance(sb, "我的位置", ptCourier, "发件地", ptSend);
		appendDistance(sb, "发件地", ptSend, "收件地", ptReceive);
		appendDistance(sb, "我的位置", ptCourier, "收件地", ptReceive);
		((TextView) findViewById(R.id.tv_me_to_fajian)).setText(sb.toString().trim());
	}

	private LatLng getPoint(Bundle bundle, String x, String y) {
		// X extras are longitude and Y extras latitude, so courierX=116.4 and courierY=39.9 give
		// LatLng(39.9, 116.4). If either key is missing the point is null, and its line and every
		// distance that uses it are left out.
		return bundle.containsKey(x) && bundle.containsKey(y) ? new LatLng(bundle.getDouble(y), bundle.getDouble(x)) : null;
	}

	private void appendPoint(StringBuilder sb, String name, LatLng pt) {
		if (pt != null) {
			// Printed longitude first, matching the X, Y order of the extras.
			sb.append(name).append("：").append(pt.longitude).append(", ").append(pt.latitude).append("\n");
		}
	}

	private void appendDistance(StringBuilder sb, String from, LatLng a, String to, LatLng b) {
		if (a != null && b != null) {
			sb.append(from).append(" → ").append(to).append("：")
					.append(StringUtil.getDoubleValue(DistanceUtil.getDistance(a, b) / 1000)).append("km\n");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bdmcNaviBtn) {
			// 交给手机上的地图应用导航到收件地
			try {
				// geo: links take latitude first, the reverse of the text above. With no receiver
				// point this line throws, and the toast below is shown.
				String pt = ptReceive.latitude + "," + ptReceive.longitude;
				ActivityUtil.openUrlByDefaultBrowser(activityContext, "geo:" + pt + "?q=" + pt);
			} catch (Exception e) {
				PrintUtil.toast(activityContext, "无法打开导航");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}

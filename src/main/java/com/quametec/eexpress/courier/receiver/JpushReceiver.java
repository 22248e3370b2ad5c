/*
 * Handles push broadcasts from the JPush SDK, and only acts when the user opens a notification or
 * message. Received messages and notifications only read the extras string and start nothing. For
 * the two opened actions, the extras string is parsed as JSON with the keys type, orderid and
 * order_type. Depending on type, the receiver opens the notice screen, the grab-order screen, or
 * one of three order-detail screens, each in a new task. The two opened branches are identical, so
 * a change to the routing must be made in both.
 */
package com.quametec.eexpress.courier.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.quametec.eexpress.courier.mycenter.NoticeActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailBuyActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailExpressActivity;
import com.quametec.eexpress.courier.myorder.OrderDetailMadeActivity;
import com.quametec.eexpress.courier.order.OrderRobActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册极光广播
 */

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = null;
		String extras = "";
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// 自定义消息不会展示在通知栏，完全要开发者写代码去处理
			bundle = intent.getExtras();
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			bundle = intent.getExtras();
			extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			try {
				bundle = intent.getExtras();
				extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject ob = new JSONObject(extras);
				// getString throws JSONException when a key is absent, so all three keys must be
				// present even for type "1", which never uses orderid or order_type. A missing key
				// lands in the catch below and nothing is started.
				String type = ob.getString("type");
				String orderid = ob.getString("orderid");
				String order_type = ob.getString("order_type");
				// type 1为通知， type 2 为抢单 type3 为 订单信息
				if (type.equals("1")) {
					// 跳转到通知页面

					Intent i = new Intent(context, NoticeActivity.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else if (type.equals("2")) {
					// 跳转到抢单首页
					Intent i = new Intent(context, OrderRobActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				} else if (type.equals("3")) {
					// 跳转到订单详情

					if (order_type != null && order_type.length() > 0) {
						// order_type values other than "1", "2" and "3", and type values other
						// than "1", "2" and "3", start nothing.
						if (order_type.equals("1")) {
							// 跳转到快递订单
							Intent i = new Intent(context,
									OrderDetailExpressActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// All three detail screens receive the order id under the same
							// "JPUSH_order_pay" extra key.
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);

						} else if (order_type.equals("2")) {
							// 跳转到买件订单
							Intent i = new Intent(context,
									OrderDetailBuyActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);

						} else if (order_type.equals("3")) {
							// 跳转到特殊订单
							Intent i = new Intent(context,
									OrderDetailMadeActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.MESSAGE_OPENED".equals(action)) {
			// Same routing as the notification-opened branch above, for the message-opened action
			// given as a literal string.
			try {
				bundle = intent.getExtras();
				extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject ob = new JSONObject(extras);
				String type = ob.getString("type");
				String orderid = ob.getString("orderid");

				String order_type = ob.getString("order_type");
				// type 1为通知， type 2 为抢单 type3 为 订单信息
				if (type.equals("1")) {
					// 跳转到通知页面

					Intent i = new Intent(context, NoticeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} else if (type.equals("2")) {
					// 跳转到抢单首页
					Intent i = new Intent(context, OrderRobActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				} else if (type.equals("3")) {
					// 跳转到订单详情

					if (order_type != null && order_type.length() > 0) {
						if (order_type.equals("1")) {
							// 跳转到快递订单
							Intent i = new Intent(context,
									OrderDetailExpressActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);

						} else if (order_type.equals("2")) {
							// 跳转到买件订单
							Intent i = new Intent(context,
									OrderDetailBuyActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);

						} else if (order_type.equals("3")) {
							// 跳转到特殊订单
							Intent i = new Intent(context,
									OrderDetailMadeActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("JPUSH_order_pay", orderid);
							context.startActivity(i);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}

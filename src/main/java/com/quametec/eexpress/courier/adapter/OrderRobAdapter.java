/*
 * Binds OrderRob entries to one of three row layouts, chosen per position from the order's TYPE
 * field. It attaches one shared click listener to each row's cancel, grab and detail controls,
 * with the order as the tag. For each row it reads the courier's location from the application and
 * parses the order's receiver and sender coordinates. It then uses the map SDK's DistanceUtil to
 * work out kilometre distances, which are shown and also written back onto the OrderRob, together
 * with a price scaled by the city split from shared preferences. The coordinate and LatLng fields
 * are scratch state overwritten on every getView call. clear, add and remove change the caller's
 * list in place.
 */
package com.quametec.eexpress.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.quametec.eexpress.courier.BaseApplication;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.entity.LocationEntity;
import com.quametec.eexpress.courier.entity.OrderRob;
import com.quametec.eexpress.courier.util.SharedPrefUtil;
import com.quametec.eexpress.courier.util.StringUtil;

import java.util.List;

public class OrderRobAdapter extends BaseAdapter
{

	private List<OrderRob> lsor;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private final static int TYPE_1 = 1;
	private final static int TYPE_2 = 2;
	private final static int TYPE_3 = 3;
	/**
	 * Scratch values written during each getView, so they hold only the last bound row's data;
	 * ptCourier keeps the previous location when the application has none.
	 */
	private Double courierX;
	private Double courierY;
	private Double SLOCX;
	private Double SLOCY;
	private LatLng ptCourier;
	private LatLng ptfajian;
	private Double RLOCX;
	private Double RLOCY;

	public OrderRobAdapter(Context context, List<OrderRob> lsor, View.OnClickListener clickListener)
	{
		this.context = context;
		this.lsor = lsor;
		this.clickListener = clickListener;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return lsor.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return lsor.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	// 判断当前类型是属于第一类或者第二类或者第三类
	private int getType(int pos)
	{
		// TYPE "1" gives TYPE_1 and "2" gives TYPE_2; anything else gives TYPE_3, including a null
		// TYPE, because the constant string is the receiver of equals.
		return "1".equals(lsor.get(pos).getTYPE()) ? TYPE_1 : ("2".equals(lsor.get(pos).getTYPE()) ? TYPE_2 : TYPE_3);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent)
	{
		viewHolider vh;
		// getViewTypeCount is not overridden, so all three layouts share one recycle pool and the
		// list can hand back a row built for another type. A recycled row is reused only when its
		// holder's type matches this position's type; otherwise a fresh layout is inflated.
		if (view != null && (view == null || ((viewHolider) view.getTag()).type == getType(pos)))
			vh = (viewHolider) view.getTag();
		else
		{
			// Each layout fills only its own subset of holder fields and leaves the rest null, so
			// binding code may touch only fields its type sets. The common binding below uses only
			// fields that all three branches set.
			vh = new viewHolider();	
			if (getType(pos) == TYPE_1)
			{
				view = inflater.inflate(R.layout.activity_order_list_item_one, null);

				vh.tv_order_rob_num = (TextView) view.findViewById(R.id.tv_order_rob_num);
				vh.textView2=(TextView) view.findViewById(R.id.textView2);
				vh.tv_order_createtime = (TextView) view.findViewById(R.id.tv_order_createtime);
				vh.tv_order_rob_statu = (TextView) view.findViewById(R.id.tv_order_rob_statu);
				vh.tv_order_rob_weight = (TextView) view.findViewById(R.id.tv_order_rob_weight);
				vh.tv_order_rob_remark = (TextView) view.findViewById(R.id.tv_order_rob_remark);
				vh.tv_order_rob_goodsname = (TextView) view.findViewById(R.id.tv_order_rob_goodsname);
				vh.tv_except_get_money = (TextView) view.findViewById(R.id.tv_except_get_money);
				vh.tv_except_time = (TextView) view.findViewById(R.id.tv_except_time);
				vh.send_people_name = (TextView) view.findViewById(R.id.order_rob_send_people_name);
				vh.send_address = (TextView) view.findViewById(R.id.tv_order_rob_send_address);
				vh.send_phone_num = (TextView) view.findViewById(R.id.order_rob_send_phone_num);
				vh.iv_from_courier_to_sendAddress = (TextView) view.findViewById(R.id.iv_from_courier_to_sendAddress);
				vh.received_people_name = (TextView) view.findViewById(R.id.order_received_people_name);
				vh.received_address = (TextView) view.findViewById(R.id.order_rob_received_people_address);
				vh.received_phone_num = (TextView) view.findViewById(R.id.order_rob_received_phone_num);
				vh.iv_from_courier_to_receivedAddress = (TextView) view
						.findViewById(R.id.iv_from_courier_to_receivedAddress);
				vh.bt_order_cancel = (Button) view.findViewById(R.id.bt_order_cancel);
				vh.bt_order_rob = (Button) view.findViewById(R.id.bt_order_rob);
				vh.iv_look_orderRob_detail=(ImageView) view.findViewById(R.id.iv_look_orderRob_detail);

				// The recycle check compares against this stored type.
				vh.type = TYPE_1;
				view.setTag(vh);

			} else if (getType(pos) == TYPE_2)
			{

				view = inflater.inflate(R.layout.activity_order_list_item_two, null);

				// tv_order_rob_send_people and send_address both look up the same id, so they
				// refer to one view.
				vh.tv_order_rob_send_people = (TextView) view.findViewById(R.id.order_rob_send_people_address);
				vh.tv_order_rob_num = (TextView) view.findViewById(R.id.tv_order_rob_num);
				vh.tv_order_createtime = (TextView) view.findViewById(R.id.tv_order_createtime);
				vh.tv_order_rob_remark = (TextView) view.findViewById(R.id.tv_order_rob_remark);
				vh.send_address = (TextView) view.findViewById(R.id.order_rob_send_people_address);
				vh.received_phone_num = (TextView) view.findViewById(R.id.order_rob_received_phone_num);
				vh.received_people_name = (TextView) view.findViewById(R.id.order_received_people_name);
				vh.received_address = (TextView) view.findViewById(R.id.order_rob_received_people_address);
				vh.bt_order_cancel = (Button) view.findViewById(R.id.bt_order_cancel);
				vh.tv_except_get_money = (TextView) view.findViewById(R.id.tv_except_get_money);
				vh.tv_order_rob_intance_saddress = (TextView) view.findViewById(R.id.tv_order_rob_intance_saddress);
				vh.bt_order_rob = (Button) view.findViewById(R.id.bt_order_rob);
				vh.iv_look_orderRob_detail=(ImageView) view.findViewById(R.id.iv_look_orderRob_detail);
				
				vh.iv_from_courier_to_receivedAddress=(TextView) view.findViewById(R.id.iv_from_courier_to_receivedAddress);
				vh.type = TYPE_2;
				view.setTag(vh);

			} else if (getType(pos) == TYPE_3)
			{

				view = inflater.inflate(R.layout.activity_order_list_item_three, null);
				vh.lin_send=(LinearLayout) view.findViewById(R.id.lin_send);
				vh.tv_order_rob_num = (TextView) view.findViewById(R.id.tv_order_rob_num);
				vh.tv_jufajian_name=(TextView) view.findViewById(R.id.tv_jufajian_name);
				vh.tv_order_createtime = (TextView) view.findViewById(R.id.tv_order_createtime);
				vh.tv_order_rob_remark = (TextView) view.findViewById(R.id.tv_order_rob_remark);
				vh.tv_except_get_money = (TextView) view.findViewById(R.id.tv_except_get_money);
				vh.send_address = (TextView) view.findViewById(R.id.tv_order_rob_send_people);
				vh.received_phone_num = (TextView) view.findViewById(R.id.order_rob_received_phone_num);
				vh.tv_order_rob_goodsnum = (TextView) view.findViewById(R.id.tv_order_rob_goodsnum);
				vh.received_people_name = (TextView) view.findViewById(R.id.order_received_people_name);
				vh.received_address = (TextView) view.findViewById(R.id.order_rob_received_people_address);
				vh.tv_intance_from_courier_to_sendAddress=(TextView) view.findViewById(R.id.tv_intance_from_courier_to_sendAddress);
				vh.iv_from_courier_to_receivedAddress=(TextView) view.findViewById(R.id.iv_from_courier_to_receivedAddress);
				
				vh.bt_order_cancel = (Button) view.findViewById(R.id.bt_order_cancel);
				vh.bt_order_rob = (Button) view.findViewById(R.id.bt_order_rob);
				vh.iv_look_orderRob_detail=(ImageView) view.findViewById(R.id.iv_look_orderRob_detail);
				vh.type = TYPE_3;
				view.setTag(vh);
			}

		}
		OrderRob orderRob = lsor.get(pos);
		if (orderRob != null)
		{
			vh.tv_order_rob_num.setText(orderRob.getORDERID());
			// A missing comment may arrive as null, as the literal text "null" or as empty; all
			// three show the fixed placeholder.
			if(orderRob.getCOMMENT()==null || orderRob.getCOMMENT().equals("null") || orderRob.getCOMMENT().equals("")){
				vh.tv_order_rob_remark.setText("无要求");
			}else{
				vh.tv_order_rob_remark.setText(orderRob.getCOMMENT());
			}
			
			vh.received_address.setText(StringUtil.ReplaceNumber(orderRob.getRADDRESS()));
			
			// 取消
			vh.bt_order_cancel.setOnClickListener(clickListener);
			// The tag carries the order so the shared listener can tell which row was pressed; it
			// is set on every bind because recycled buttons keep their old tag.
			vh.bt_order_cancel.setTag(orderRob);
			// 抢单
			vh.bt_order_rob.setOnClickListener(clickListener);
			vh.bt_order_rob.setTag(orderRob);
			
			vh.iv_look_orderRob_detail.setOnClickListener(clickListener);
			vh.iv_look_orderRob_detail.setTag(orderRob);

			LocationEntity locationEntity = BaseApplication.getInstance().getLocationEntity();
			if (locationEntity != null)
			{
				courierX = locationEntity.getLongitude();
				courierY = locationEntity.getLatitude();
				// LatLng takes latitude first, so the Y value (latitude) is passed before the X
				// value (longitude).
				ptCourier = new LatLng(courierY, courierX);
			}
			// A missing or unparsable receiver coordinate is caught, which leaves ptshoujian null
			// instead of aborting the row.
			try
			{
				RLOCX = Double.valueOf(orderRob.getRLOCX());
				RLOCY = Double.valueOf(orderRob.getRLOCY());
			} catch (Exception e)
			{
				RLOCX = RLOCY = null;
			}
			LatLng ptshoujian = RLOCX != null ? new LatLng(RLOCY, RLOCX) : null;
			String citySplite = SharedPrefUtil.getCitySplite();
			// With no stored city split, the price text and the order's price are not set for this
			// bind.
			if (citySplite != null && !citySplite.equals(""))
			{
				// The order's COURIER_SPLIT is multiplied by the city factor; for example, a split
				// of 10 and a factor of 0.8 give 8.0 before StringUtil.getDoubleValue formats it.
				// The formatted price is shown with the unit and also stored on the order.
				Double splites = Double.valueOf(citySplite);
				String price = StringUtil.getDoubleValue(
						Double.valueOf(orderRob.getCOURIER_SPLIT()).doubleValue() * splites.doubleValue());
				vh.tv_except_get_money.setText(price + "元");
				orderRob.setPrice(price);
			}

			if (getType(pos) == TYPE_1)
			{
				SLOCX = Double.valueOf(orderRob.getSLOCX());
				SLOCY = Double.valueOf(orderRob.getSLOCY());
				ptfajian = new LatLng(SLOCY, SLOCX);
				// DistanceUtil.getDistance returns metres, so dividing by 1000 gives kilometres;
				// for example, 2350 m becomes 2.35 before formatting.
				String me_to_fajian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptfajian) / 1000);
				String fajian_to_shoujian = StringUtil
						.getDoubleValue(DistanceUtil.getDistance(ptfajian, ptshoujian) / 1000);
				// The formatted distances are stored on the order as well as shown, so the order
				// object passed to the click listener carries them.
				orderRob.setMe_to_fajian(me_to_fajian);
				orderRob.setFajian_to_shoujian(fajian_to_shoujian);
				

				// These fields are cleared first so that a preorder flag other than "0" or "1"
				// leaves them blank instead of showing a recycled row's text.
				vh.textView2.setText("");
				vh.tv_order_createtime.setText("");
				vh.tv_order_rob_statu.setText("");
				String preorder=orderRob.getISPREORDER();
				if (preorder != null && preorder.length() > 0)
				{
					// Flag "0" shows the creation time and a fixed immediate-pickup label; flag
					// "1" shows the preorder time in both the time and the status fields.
					if (preorder.equals("0")){
						vh.textView2.setText("实时");
						vh.tv_order_createtime.setText(orderRob.getCREATETIME());
						vh.tv_order_rob_statu.setText("立即取件");
					}
						
					else if(preorder.equals("1")){
						vh.textView2.setText("预约");
						vh.tv_order_createtime.setText(orderRob.getPREORDERTIME());
						vh.tv_order_rob_statu.setText(orderRob.getPREORDERTIME());
					}	
				}
				
				
				String min_weight=orderRob.getMIN_WEIGHT();
				String max_weight=orderRob.getMAX_WEIGHT();
				// Builds a weight range such as "1~5kg" from the two raw strings.
				vh.tv_order_rob_weight.setText(min_weight+"~"+max_weight+"kg");
				vh.tv_order_rob_goodsname.setText(orderRob.getCONTENT());
				vh.send_phone_num.setText(StringUtil.hidePhoneNum(orderRob.getSMOBILE()));
				vh.send_address.setText(StringUtil.ReplaceNumber(orderRob.getSADDRESS()));
				vh.send_people_name.setText(orderRob.getSNAME());
				vh.received_people_name.setText(orderRob.getRNAME());
				vh.received_phone_num.setText(StringUtil.hidePhoneNum(orderRob.getRMOBILE()));
				
				vh.iv_from_courier_to_sendAddress.setText(me_to_fajian + "km");
				vh.iv_from_courier_to_receivedAddress.setText(fajian_to_shoujian+"km");
				// MINUTES is a count of whole minutes. Hours come from integer division and
				// minutes from the remainder: 135 gives hour "2" and minute "15", so both parts
				// are shown. 120 gives minute "0", so only hours are shown, and any value under 60
				// shows only minutes.
				int time= Integer.valueOf(orderRob.getMINUTES());
				String hour= time/60+"";
				String minute= (time%(24*60))%60+"";
				
				if(time>=60){
					if(minute.equals("0")){
						vh.tv_except_time.setText(hour+"小时");	
					}else
						vh.tv_except_time.setText(hour+"小时"+minute+"分钟");
				}else
				vh.tv_except_time.setText(minute+"分钟");
			}
			if (getType(pos) == TYPE_2)
			{
				// This is the same view as send_address, so the later send_address setText
				// replaces this raw address.
				vh.tv_order_rob_send_people.setText(orderRob.getSADDRESS());
				SLOCX = Double.valueOf(orderRob.getSLOCX());
				SLOCY = Double.valueOf(orderRob.getSLOCY());
				ptfajian = new LatLng(SLOCY, SLOCX);
				String me_to_fajian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptfajian) / 1000);
				String fajian_to_shoujian = StringUtil
						.getDoubleValue(DistanceUtil.getDistance(ptfajian, ptshoujian) / 1000);
				orderRob.setMe_to_fajian(me_to_fajian);
				orderRob.setFajian_to_shoujian(fajian_to_shoujian);
				
				vh.send_address.setText(StringUtil.ReplaceNumber(orderRob.getSADDRESS()));
				vh.tv_order_rob_intance_saddress.setText(me_to_fajian + "km");
				// Unlike TYPE_1, the receiver phone here is shown as is, without hidePhoneNum.
				vh.received_phone_num.setText(orderRob.getRMOBILE());
				vh.received_people_name.setText(orderRob.getRNAME());
				vh.iv_from_courier_to_receivedAddress.setText(fajian_to_shoujian+"km");
				vh.tv_order_createtime.setText(orderRob.getCREATETIME());
			}
			if (getType(pos) == TYPE_3)
			{
				vh.tv_order_createtime.setText(orderRob.getCREATETIME());
				vh.received_people_name.setText(orderRob.getRNAME());
				// A sender address of "n/a" marks an order with no pickup point. The sender block
				// is hidden and the distance is measured from the courier straight to the
				// receiver, then stored as me_to_shoujian.
				if(orderRob.getSADDRESS().equals("n/a")){
					vh.lin_send.setVisibility(View.GONE);
					vh.tv_jufajian_name.setText("距你");
					String me_to_shoujian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptshoujian) / 1000);
					orderRob.setMe_to_shoujian(me_to_shoujian);
					vh.iv_from_courier_to_receivedAddress.setText(me_to_shoujian+"km");
					vh.received_phone_num.setText(orderRob.getRMOBILE());
					
				}else{
					vh.send_address.setText(StringUtil.ReplaceNumber(orderRob.getSADDRESS()));
					// The sender block is made visible again because a recycled row may have
					// hidden it for an "n/a" order.
					vh.lin_send.setVisibility(View.VISIBLE);;
					vh.tv_jufajian_name.setText("距商家");
					SLOCX = Double.valueOf(orderRob.getSLOCX());
					SLOCY = Double.valueOf(orderRob.getSLOCY());
					ptfajian = new LatLng(SLOCY, SLOCX);
					String me_to_fajian = StringUtil.getDoubleValue(DistanceUtil.getDistance(ptCourier, ptfajian) / 1000);
					String fajian_to_shoujian = StringUtil
							.getDoubleValue(DistanceUtil.getDistance(ptfajian, ptshoujian) / 1000);
					orderRob.setMe_to_fajian(me_to_fajian);
					orderRob.setFajian_to_shoujian(fajian_to_shoujian);
					
					
					vh.tv_intance_from_courier_to_sendAddress.setText(me_to_fajian+"km");
					vh.iv_from_courier_to_receivedAddress.setText(fajian_to_shoujian+"km");
					vh.received_phone_num.setText(orderRob.getRMOBILE());
					
					// A courier-to-receiver distance left from an earlier bind of this order is
					// reset to empty, so only the sender-based distances stay on the order.
					if(orderRob.getMe_to_shoujian()!=null ){
						if(!orderRob.getMe_to_shoujian().equals("")){
							orderRob.setMe_to_shoujian("");
						}
					}
				}
			}
		}

		return view;
	}

	/**
	 * One holder class serves all three layouts, and type records which layout filled it.
	 */
	protected class viewHolider
	{

		private TextView tv_order_rob_num;
		private TextView tv_order_rob_statu;
		private TextView tv_order_createtime;
		private TextView tv_order_rob_weight;
		private TextView tv_order_rob_remark;
		private TextView tv_order_rob_goodsname;
		private TextView tv_except_get_money;
		private TextView tv_except_time;
		private TextView send_people_name;
		private TextView send_address;
		private TextView send_phone_num;
		private TextView iv_from_courier_to_sendAddress;
		private TextView received_people_name;
		private TextView iv_from_courier_to_receivedAddress;
		private TextView received_address;
		private TextView received_phone_num;
		private Button bt_order_cancel;
		private Button bt_order_rob;
		private TextView tv_order_rob_send_people;
		private TextView tv_order_rob_intance_saddress;
		private TextView tv_order_rob_goodsnum;
		private ImageView iv_look_orderRob_detail;
		private LinearLayout lin_send;
		private TextView tv_jufajian_name;
		private TextView tv_intance_from_courier_to_sendAddress;
		private TextView textView2;

		int type;
	}

	public void clear()
	{
		lsor.clear();
	}

	/**
	 * Appends to the caller's list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void add(List<OrderRob> lsor)
	{
		this.lsor.addAll(lsor);
	}

	public void remove(OrderRob orderRob)
	{
		// Walks backwards so that removing index i does not shift entries still to be checked.
		// Every entry whose ORDERID equals the given order's is removed, not just the first.
		for (int i = lsor.size() - 1; i >= 0; i--)
			if (lsor.get(i).getORDERID().equals(orderRob.getORDERID()))
				lsor.remove(i);
	}
	
	/**
	 * Maps codes "1" to "7" to display labels, with "3" and "4" sharing one label; null, empty or
	 * unknown codes are returned unchanged.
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

/*
 * Describes one order offered for grabbing, as the class comment says, holding sender and receiver
 * contacts and coordinates, weight range, prices, distances, timing and status. Values arrive
 * through a single positional constructor and can later be read or replaced through getters and
 * setters; every field is a String except the int _id. Because the class is Serializable,
 * instances can be written out and restored, and serialVersionUID is pinned so a recompiled class
 * still reads earlier serialized data while the fields stay compatible.
 */
package com.quametec.eexpress.courier.entity;

import java.io.Serializable;

/**
 * 抢单列表订单
 */
public class OrderRob implements Serializable {

	/**
	 * Fixed at 1 so the serialized form keeps matching across builds; changing it makes older
	 * serialized instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 编号 --ID
	 */
	private String ID;
	/**
	 * 抢单类型
	 */
	private String COURIER_SPLIT;

	/**
	 * 后端生成的订单id
	 */
	private String ORDERID;

	/**
	 * 订单的最小重量 --MIN_WEIGHT
	 */
	private String MIN_WEIGHT;
	/**
	 * 订单的最大重量 --MAX_WEIGHT
	 */
	private String MAX_WEIGHT;
	/**
	 * 分钟 --MINUTES
	 */
	private String MINUTES;

	/**
	 * 我到寄件处距离 --me_to_fajian
	 */
	private String me_to_fajian;
	/**
	 * 寄件处到收件处距离 --fajian_to_shoujian
	 */
	private String fajian_to_shoujian;
	/**
	 * 我到收件处距离 --me_to_shoujian
	 */
	private String me_to_shoujian;
	/**
	 * 价格 --price
	 */
	private String price;
	
	/**
	 * 下单时间 --CREATETIME
	 */
	private String CREATETIME;
	/**
	 * 当前状态 --STATUS
	 */
	private String STATUS;
	/**
	 * 重量 --WEIGHT
	 */
	private String WEIGHT;
	/**
	 * 留言 --COMMENT
	 */
	private String COMMENT;
	/**
	 * 内容 --CONTENT
	 */
	private String CONTENT;
	/**
	 * 发件人名字 --SNAME
	 */
	private String SNAME;
	/**
	 * 发件人电话 --SMOBILE
	 */
	private String SMOBILE;
	/**
	 * 发件人地址 --SADDRESS
	 */
	private String SADDRESS;
	/**
	 * 收件人名字 --RNAME
	 */
	private String RNAME;
	/**
	 * 收件人电话 --RMOBILE
	 */
	private String RMOBILE;
	/**
	 * 收件人地址 --RADDRESS
	 */
	private String RADDRESS;
	/**
	 * 物品类型 --TYPE
	 */
	private String TYPE;
	/**
	 * 是否预约 --ISPREORDER
	 */
	private String ISPREORDER;
	/**
	 * 预约时间 --PREORDERTIME
	 */
	private String PREORDERTIME;
	/**
	 * 公斤价格 --PRICEWEIGHT
	 */
	private String PRICEWEIGHT;
	/**
	 * 公里价格 --PRICEDISTANCE
	 */
	private String PRICEDISTANCE;
	/**
	 * 夜间运费 --PRICENIGHT
	 */
	private String PRICENIGHT;

	/**
	 * 发件人经度 --SLOCX
	 */
	private String SLOCX;
	/**
	 * 发件人纬度 --SLOCY
	 */
	private String SLOCY;
	/**
	 * 收件人经度 --RLOCX
	 */
	private String RLOCX;
	/**
	 * 收件人纬度 --RLOCY
	 */
	private String RLOCY;
	
	
	/**
	 * The only constructor, so Java adds no no-argument one and every instance needs all 32
	 * arguments: 31 strings and the trailing int _id. The parameter order differs from the field
	 * declaration order, for example price comes after the four coordinates and orderId near the
	 * end, so callers must match positions carefully; two swapped strings still compile because
	 * they share a type.
	 */
	public OrderRob(String id, String createTime, String status, String weight, String comment, String content,
			String sname, String smobile, String saddress, String rname, String rmobile, String raddress, String type,
			String isPreOrder, String preorderTime, String priceWeigh, String priceDistance, String priceNight,
			String sLocX, String sLocY, String rLocX, String rLocY, String price, String me_to_fajian,
			String fajian_to_shoujian, String me_to_shoujian, String minWeight, String maxWeight, String minutes,
			String orderId, String courier_split, int _id) {
		super();
		ID = id;
		CREATETIME = createTime;
		STATUS = status;
		WEIGHT = weight;
		COMMENT = comment;
		CONTENT = content;
		SNAME = sname;
		SMOBILE = smobile;
		SADDRESS = saddress;
		RNAME = rname;
		RMOBILE = rmobile;
		RADDRESS = raddress;
		TYPE = type;
		ISPREORDER = isPreOrder;
		PREORDERTIME = preorderTime;
		PRICEWEIGHT = priceWeigh;
		PRICEDISTANCE = priceDistance;
		PRICENIGHT = priceNight;
		SLOCX = sLocX;
		SLOCY = sLocY;
		RLOCX = rLocX;
		RLOCY = rLocY;
		// From here the fields share their parameter names, so this. is required; without it each
		// line would assign the parameter to itself and leave the field null.
		this.price = price;
		this.me_to_fajian = me_to_fajian;
		this.fajian_to_shoujian = fajian_to_shoujian;
		this.me_to_shoujian = me_to_shoujian;
		MIN_WEIGHT = minWeight;
		MAX_WEIGHT = maxWeight;
		MINUTES = minutes;
		ORDERID = orderId;
		COURIER_SPLIT = courier_split;
		// Unlike every other field this is an int, so it cannot hold null; a caller must always
		// pass a number, and 0 is just an ordinary value.
		this._id = _id;
	}

	public String getCOURIER_SPLIT() {
		return COURIER_SPLIT;
	}

	public void setCOURIER_SPLIT(String cOURIER_SPLIT) {
		COURIER_SPLIT = cOURIER_SPLIT;
	}

	public String getORDERID() {
		return ORDERID;
	}

	public void setORDERID(String oRDERID) {
		ORDERID = oRDERID;
	}

	public String getMIN_WEIGHT() {
		return MIN_WEIGHT;
	}

	public void setMIN_WEIGHT(String mIN_WEIGHT) {
		MIN_WEIGHT = mIN_WEIGHT;
	}

	public String getMAX_WEIGHT() {
		return MAX_WEIGHT;
	}

	public void setMAX_WEIGHT(String mAX_WEIGHT) {
		MAX_WEIGHT = mAX_WEIGHT;
	}

	public String getMINUTES() {
		return MINUTES;
	}

	public void setMINUTES(String mINUTES) {
		MINUTES = mINUTES;
	}

	/**
	 * Distance from me to the sending point, per the field comment, kept as unparsed text like the
	 * other two distance fields.
	 */
	public String getMe_to_fajian() {
		return me_to_fajian;
	}

	public void setMe_to_fajian(String me_to_fajian) {
		this.me_to_fajian = me_to_fajian;
	}

	public String getFajian_to_shoujian() {
		return fajian_to_shoujian;
	}

	public void setFajian_to_shoujian(String fajian_to_shoujian) {
		this.fajian_to_shoujian = fajian_to_shoujian;
	}

	public String getMe_to_shoujian() {
		return me_to_shoujian;
	}

	public void setMe_to_shoujian(String me_to_shoujian) {
		this.me_to_shoujian = me_to_shoujian;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPRICENIGHT() {
		return PRICENIGHT;
	}

	public void setPRICENIGHT(String pRICENIGHT) {
		PRICENIGHT = pRICENIGHT;
	}

	/**
	 * SLOCX is the sender longitude and SLOCY the latitude per the field comments; the receiver
	 * pair RLOCX and RLOCY follows the same order, x for longitude and y for latitude.
	 */
	public String getSLOCX() {
		return SLOCX;
	}

	public void setSLOCX(String sLOCX) {
		SLOCX = sLOCX;
	}

	public String getSLOCY() {
		return SLOCY;
	}

	public void setSLOCY(String sLOCY) {
		SLOCY = sLOCY;
	}

	public String getRLOCX() {
		return RLOCX;
	}

	public void setRLOCX(String rLOCX) {
		RLOCX = rLOCX;
	}

	public String getRLOCY() {
		return RLOCY;
	}

	public void setRLOCY(String rLOCY) {
		RLOCY = rLOCY;
	}

	public String getPRICEWEIGHT() {
		return PRICEWEIGHT;
	}

	public void setPRICEWEIGHT(String pRICEWEIGHT) {
		PRICEWEIGHT = pRICEWEIGHT;
	}

	public String getPRICEDISTANCE() {
		return PRICEDISTANCE;
	}

	public void setPRICEDISTANCE(String pRICEDISTANCE) {
		PRICEDISTANCE = pRICEDISTANCE;
	}

	public String getPREORDERTIME() {
		return PREORDERTIME;
	}

	public void setPREORDERTIME(String pREORDERTIME) {
		PREORDERTIME = pREORDERTIME;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getWEIGHT() {
		return WEIGHT;
	}

	public void setWEIGHT(String wEIGHT) {
		WEIGHT = wEIGHT;
	}

	public String getCOMMENT() {
		return COMMENT;
	}

	public void setCOMMENT(String cOMMENT) {
		COMMENT = cOMMENT;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getSNAME() {
		return SNAME;
	}

	public void setSNAME(String sNAME) {
		SNAME = sNAME;
	}

	public String getSMOBILE() {
		return SMOBILE;
	}

	public void setSMOBILE(String sMOBILE) {
		SMOBILE = sMOBILE;
	}

	public String getSADDRESS() {
		return SADDRESS;
	}

	public void setSADDRESS(String sADDRESS) {
		SADDRESS = sADDRESS;
	}

	public String getRNAME() {
		return RNAME;
	}

	public void setRNAME(String rNAME) {
		RNAME = rNAME;
	}

	public String getRMOBILE() {
		return RMOBILE;
	}

	public void setRMOBILE(String rMOBILE) {
		RMOBILE = rMOBILE;
	}

	public String getRADDRESS() {
		return RADDRESS;
	}

	public void setRADDRESS(String rADDRESS) {
		RADDRESS = rADDRESS;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getISPREORDER() {
		return ISPREORDER;
	}

	public void setISPREORDER(String iSPREORDER) {
		ISPREORDER = iSPREORDER;
	}

	/**
	 * Exposes the serialVersionUID constant through a static accessor, so it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Shows only _id, so two orders with the same _id but different contents print identically,
	 * and none of the contact or address fields reach output through this method.
	 */
	@Override
	public String toString() {
		return "OrderRob [_id=" + _id + "]";
	}

	/**
	 * Declared after the methods; field placement does not matter in Java, and the constructor
	 * above still assigns it. Being a primitive, it is serialized along with the strings.
	 */
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	
}

/*
 * Serializable record for one grab-order entry, made of string fields with plain getters and
 * setters. If it is filled by Gson, JSON keys must match these field names exactly, including
 * upper case.
 */
package com.quametec.eexpress.courier;

import com.quametec.eexpress.courier.entity.Attached;

import java.io.Serializable;
import java.util.List;

//抢单
public class OrderDetail implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
	 * changing fields makes older serialized copies unreadable.
	 */
	private String ENDTIME;
	private String STARTTIME;
	private String ID;
	private String STATUS;
	private String TYPE;
	private String ISRETURN;
	private String ISPREORDER;
	/**
	 * Amounts and times are kept as text like every other field, so callers must parse them before
	 * doing arithmetic or comparing dates.
	 */
	private String TOTAL;
	private String CREATETIME;
	/**
	 * The only field named in lower case, so its key differs in case from its neighbours.
	 */
	private String courier_split;
	/**
	 * Null until setLsac is called or a mapper fills it, so callers should check before iterating.
	 */
	private List<Attached> lsac;
	private String ORIGIN;
	public String getORIGIN() {
		return ORIGIN;
	}
	public void setORIGIN(String oRIGIN) {
		ORIGIN = oRIGIN;
	}
	public List<Attached> getLsac() {
		return lsac;
	}
	public void setLsac(List<Attached> lsac) {
		this.lsac = lsac;
	}
	public String getCourier_split() {
		return courier_split;
	}
	public void setCourier_split(String courier_split) {
		this.courier_split = courier_split;
	}
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public String getTOTAL() {
		return TOTAL;
	}
	public void setTOTAL(String tOTAL) {
		TOTAL = tOTAL;
	}
	public String getISPREORDER() {
		return ISPREORDER;
	}
	public void setISPREORDER(String iSPREORDER) {
		ISPREORDER = iSPREORDER;
	}
	public String getISRETURN() {
		return ISRETURN;
	}
	public void setISRETURN(String iSRETURN) {
		ISRETURN = iSRETURN;
	}
	
	public String getTYPE() {
		return TYPE;
	}
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getSTARTTIME() {
		return STARTTIME;
	}
	public void setSTARTTIME(String sTARTTIME) {
		STARTTIME = sTARTTIME;
	}
	public String getENDTIME() {
		return ENDTIME;
	}
	public void setENDTIME(String  ENDTIME) {
		this.ENDTIME = ENDTIME;
	}

}

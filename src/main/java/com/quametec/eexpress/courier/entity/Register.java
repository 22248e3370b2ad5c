/*
 * Collects the details a courier registers with: name, phone, identity card number, emergency
 * contact and that contact's phone, head photo URL and vehicle info, each a string with a bare
 * getter and setter. It implements Serializable so the whole object can be written out and
 * restored, and no field is checked or required.
 */
package com.quametec.eexpress.courier.entity;

import java.io.Serializable;

public class Register implements Serializable {

	private String regName;// 姓名
	/**
	 * Only this field starts with a capital letter; its accessors are still named getPhone and
	 * setPhone.
	 */
	private String Phone;// 手机电话
	private String regidCard;// 真实身份证
	private String regcontactPeople;// 应急联系人
	private String regcontactPhone;// 应急联系人电话
	private String regHeadPhotoUrl;// 头像url
	private String regChoseVehicle;// 车辆信息
	public String getRegName() {
		return regName;
	}
	public void setRegName(String regName) {
		this.regName = regName;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getRegidCard() {
		return regidCard;
	}
	public void setRegidCard(String regidCard) {
		this.regidCard = regidCard;
	}
	public String getRegcontactPeople() {
		return regcontactPeople;
	}
	public void setRegcontactPeople(String regcontactPeople) {
		this.regcontactPeople = regcontactPeople;
	}
	public String getRegcontactPhone() {
		return regcontactPhone;
	}
	public void setRegcontactPhone(String regcontactPhone) {
		this.regcontactPhone = regcontactPhone;
	}
	public String getRegHeadPhotoUrl() {
		return regHeadPhotoUrl;
	}
	public void setRegHeadPhotoUrl(String regHeadPhotoUrl) {
		this.regHeadPhotoUrl = regHeadPhotoUrl;
	}
	public String getRegChoseVehicle() {
		return regChoseVehicle;
	}
	public void setRegChoseVehicle(String regChoseVehicle) {
		this.regChoseVehicle = regChoseVehicle;
	}
	
	
}

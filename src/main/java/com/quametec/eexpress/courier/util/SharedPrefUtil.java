/*
 * Persists the courier's session, profile, registration and settings values in one private
 * SharedPreferences file named e_express, each behind a static setter and getter keyed by a fixed
 * string. Setters write with commit(), which blocks until the write is done, so a getter called
 * right after sees the new value. Getters fall back to an empty string or false when a key was
 * never written, except the first-use flag, which defaults to true. Because every key shares the
 * one file, clearPrefs() wipes login, token, profile and registration data together.
 */
package com.quametec.eexpress.courier.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quametec.eexpress.courier.BaseApplication;

import org.json.JSONObject;

public class SharedPrefUtil {
	
	/**
	 * Opened once, when the class first loads, through the application singleton, so the
	 * application instance must be available before any method here is first called.
	 */
	private static final SharedPreferences prefs = BaseApplication.getInstance()
			.getSharedPreferences("e_express", Context.MODE_PRIVATE);
	
	public static void setLogined(boolean isLogined){
		// commit() returns a success flag, which every setter in this class ignores.
		prefs.edit().putBoolean("is_logined", isLogined).commit();
	}
	
	public static boolean getIsLogined() {
		return prefs.getBoolean("is_logined", false);
	}
	
	public static void setCustomerId(String uId){
		// The customer id is stored under the key userId, and only this setter and its getter use
		// that key.
		prefs.edit().putString("userId", uId).commit();
	}
	
	public static String getCustomerId() {
		// An empty string, never null, comes back when no id has been saved or after clearPrefs().
		return prefs.getString("userId", "");
	}
	public static void setCustomerStatu(String statu){
		prefs.edit().putString("CustomerStatu", statu).commit();
	}
	
	public static String getCustomerStatu() {
		return prefs.getString("CustomerStatu", "");
	}
	public static void setCustomerAccount(String account){
		prefs.edit().putString("customerAccount", account).commit();
	}
	
	public static String getCustomerAccount() {
		return prefs.getString("customerAccount", "");
	}
	public static void setCustomerMaxOrderID(String maxOrderId){
		prefs.edit().putString("orderMaxId", maxOrderId).commit();
	}
	
	public static String getCustomerMaxOrderID() {
		return prefs.getString("orderMaxId", "");
	}
	public static void setCitySplite(String citySplite){
		prefs.edit().putString("citySplite", citySplite).commit();
	}
	
	public static String getCitySplite() {
		return prefs.getString("citySplite", "");
	}
	public static void setMsgStatu(boolean msgStatu){
		prefs.edit().putBoolean("msgStatu", msgStatu).commit();
	}
	
	public static boolean getMsgStatu() {
		return prefs.getBoolean("msgStatu", false);
	}
	public static void setOrderCancelStatu(boolean cancelStatu){
		prefs.edit().putBoolean("cancelStatu", cancelStatu).commit();
	}
	
	public static boolean getOrderCancelStatu() {
		return prefs.getBoolean("cancelStatu", false);
	}
	public static void setAgreementStatu(boolean agreeStatu){
		prefs.edit().putBoolean("agreeStatu", agreeStatu).commit();
	}
	
	public static boolean getAgreementStatu() {
		return prefs.getBoolean("agreeStatu", false);
	}
	public static String getToken() {
		// An empty string here means no token has been stored since install or the last
		// clearPrefs().
		String token = prefs.getString("token", "");
		
		return token;
	}

	public static void setToken(String token){
		SharedPreferences.Editor editor = prefs.edit().putString("token", token);
		editor.commit();
	}
	
	public static void setUserName(String username){
		prefs.edit().putString("name", username).commit();
	}
	
	public static String getUserName() {
		return prefs.getString("name", "");
	}
	
	public static void setUserCar(String usercar){
		prefs.edit().putString("car", usercar).commit();
	}
	
	public static String getUserCar() {
		return prefs.getString("car", "");
	}
	
	public static void setCity(String city){
		prefs.edit().putString("city", city).commit();
	}
	
	public static String getCity() {
		return prefs.getString("city", "");
	}
	
	public static void setCityId(String cityid){
		prefs.edit().putString("cityid", cityid).commit();
	}
	
	public static String getCityId() {
		return prefs.getString("cityid", "");
	}
	public static void setHeadPhotoId(String headPhotoid){
		prefs.edit().putString("headPhotoid", headPhotoid).commit();
	}
	
	public static String getHeadPhotoId() {
		return prefs.getString("headPhotoid", "");
	}
	public static void setIDcard(String IDcard){
		prefs.edit().putString("IDcard", IDcard).commit();
	}
	
	public static String getIDcard() {
		return prefs.getString("IDcard", "");
	}
	public static void setIDcardBack(String IDcardBack){
		prefs.edit().putString("IDcardBack", IDcardBack).commit();
	}
	
	public static String getIDcardBack() {
		return prefs.getString("IDcardBack", "");
	}
	public static void setPhotoUrl(String photo){
		prefs.edit().putString("photo", photo).commit();
	}
	
	public static String getPhotoUrl() {
		return prefs.getString("photo", "");
	}
	
	public static void setFirstUse(boolean isFirstUse){
		prefs.edit().putBoolean("isFirstUse", isFirstUse).commit();
	}
	
	public static boolean getFirstUse() {
		// Unlike the other flags, this defaults to true. A fresh install, or any state after
		// clearPrefs(), reports first use until setFirstUse(false) is stored.
		return prefs.getBoolean("isFirstUse", true);
	}
	
	public static void setRegName(String regname){
		prefs.edit().putString("regname", regname).commit();
	}
	/**
	 * This getter reads the regContactPhone key written by setRegContanctPhone() further down. The
	 * registration getters and setters are not kept next to each other, so match them by key.
	 */
	public static String getRegContanctPhone() {
		return prefs.getString("regContactPhone", "");
	}
	
	public static void setRegPhone(String regphone){
		prefs.edit().putString("regphone", regphone).commit();
	}
	
	public static String getRegPhone() {
		return prefs.getString("regphone", "");
	}
	
	public static void setRegIDCard(String regidcard){
		prefs.edit().putString("regidcard", regidcard).commit();
	}
	
	public static String getRegIDCard() {
		return prefs.getString("regidcard", "");
	}
	
	public static void setRegContanctPeople(String regContactPeople){
		prefs.edit().putString("regContactPeople", regContactPeople).commit();
	}
	public static String getRegContanctPeople() {
		return prefs.getString("regContactPeople", "");
	}
	
	public static void setRegContanctPhone(String regContactPhone){
		prefs.edit().putString("regContactPhone", regContactPhone).commit();
	}
	/**
	 * Reads the regname key written by setRegName() above.
	 */
	public static String getRegName() {
		return prefs.getString("regname", "");
	}
	
	/**
	 * This flag is independent of is_logined, and both can be true at once.
	 */
	public static void setIfLoginedAtOther(boolean be_logined){
		prefs.edit().putBoolean("be_logined", be_logined).commit();
	}
	
	public static boolean getIfLoginedAtOther() {
		return prefs.getBoolean("be_logined", false);
	}
	
	public static void clearPrefs() {
		// Removes every key, including the token and the first-use flag, so getFirstUse() returns
		// true again afterwards.
		prefs.edit().clear().commit();
	}
	
	
	public static void setUserEntityAndGoToMainActivity(Activity ac,JSONObject rs_data) throws Exception{
		
	}
}

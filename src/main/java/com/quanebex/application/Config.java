/*
 * Static accessors that keep app settings in SharedPreferences; each getter reads one key with a
 * fixed default, and each setter writes it with commit(), which saves before returning. Most keys
 * live in the default preferences file. The push switch and a deviceID copy of the user name live
 * in a separate private file named by KPUSH. Every call goes through MyApplication.Instance(), so
 * the application object must exist first. Nothing is cached here: each call fetches the
 * preferences again, so a value written by a setter is returned by the next getter.
 */
package com.quanebex.application;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {

	private static final String KLOGINAUTO = "loginauto";
	private static final String KLOGINSTATE = "loginstate";

	private static final String KUSERNAME = "username";
	private static final String KPASSWORD = "password";

	/**
	 * Used as a file name for getSharedPreferences, unlike the other constants, which are keys
	 * inside a file.
	 */
	public static final String KPUSH = "JpyPushService";
	private static final String KPUSHSWITCH = "pushswitch";

	private static final String KSTARTTIME = "starttime";
	private static final String KENDTIME = "endtime";

	private static final String TELEPHONE_NUMBER = "telephoneNumber";
	private static final String INFOID = "infoID";
	private static final String INFOTITLE = "infoTitle";
	private static final String PUSHFLAG = "pushflag";
	
	private static final String USER_ADDRES_CITY = "address_city";
	private static final String USER_ADDRES_PROVINCE = "address_province";
	private static final String USER_PHONE_VERISON = "verison";
	
	public static String getPUSHFLAG() {
		// The default is a single space, not an empty string, so an unset flag does not test as
		// empty; the info title, info ID and telephone number getters use the same default.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(PUSHFLAG, " ");
	}

	public static void setPUSHFLAG(String aFlag) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(PUSHFLAG, aFlag).commit();
	}
	
	public static String getINFOTITLE() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(INFOTITLE, " ");
	}

	public static void setINFOTITLE(String aTitle) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(INFOTITLE, aTitle).commit();
	}
	public static String getINFOID() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(INFOID, " ");
	}

	public static void setINFOID(String aId) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(INFOID, aId).commit();
	}
	
	
	public static String getTelephoneNumber() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(TELEPHONE_NUMBER, " ");
	}

	public static void setTelephoneNumber(String number) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(TELEPHONE_NUMBER, number).commit();
	}
	

	public static String getUserName() {
		// The default is an empty string here, unlike the single-space default of the push-flag
		// and info getters.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(KUSERNAME, "");
	}

	public static void setUserName(String aUsername) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(KUSERNAME, aUsername).commit();

		// The same name is also written as deviceID in the KPUSH file with its own commit, so the
		// two files are updated by two separate writes rather than one.
		MyApplication.Instance().getSharedPreferences(KPUSH, MyApplication.Instance().MODE_PRIVATE).edit()
				.putString("deviceID", aUsername).commit();
	}

	// for remember username and login auto when login view load
	public static boolean getLoginAuto() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getBoolean(KLOGINAUTO, false);
	}

	/**
	 * The boxed Boolean is unboxed by putBoolean, so passing null throws a NullPointerException
	 * instead of storing anything.
	 */
	public static void setLoginAuto(Boolean auto) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putBoolean(KLOGINAUTO, auto).commit();
	}

	// for login state cache
	public static boolean getLoginState() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getBoolean(KLOGINSTATE, false);
	}

	/**
	 * Like setLoginAuto, a null argument fails on unboxing.
	 */
	public static void setLoginState(Boolean aState) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putBoolean(KLOGINSTATE, aState).commit();
	}

	public static String getPassWord() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(KPASSWORD, "");
	}

	public static void setPassWord(String aPassword) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(KPASSWORD, aPassword).commit();
	}

	public static boolean getPushSwitch() {
		// Reads isStarted from the KPUSH file, not the default file; it stays false until
		// setPushSwitch writes it.
		return MyApplication.Instance().getSharedPreferences(KPUSH, MyApplication.Instance().MODE_PRIVATE).getBoolean("isStarted", false);
	}

	public static void setPushSwitch(boolean aValue) {
		SharedPreferences pref;
		pref = MyApplication.Instance().getSharedPreferences(KPUSH, MyApplication.Instance().MODE_PRIVATE);
		pref.edit().putBoolean("isStarted", aValue).commit();
	}

	public static String getStartTime() {
		// Times are stored as plain text such as 21:00; nothing checks the format, so
		// setStartTime's argument comes back unchanged.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(KSTARTTIME, "21:00");
	}

	public static void setStartTime(String aTime) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(KSTARTTIME, aTime).commit();
	}

	public static String getEndTime() {
		// If no end time has been saved, the result is 08:30.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(KENDTIME, "08:30");
	}

	public static void setEndTime(String aTime) {
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(KENDTIME, aTime).commit();
	}

	
	public static void setUserAddressCity(String city){
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(USER_ADDRES_CITY, city).commit();
	}
	
	public static String getUserAddressCity(){
		// Returns an empty string until setUserAddressCity has been called; the province and
		// phone-version getters behave the same way.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(USER_ADDRES_CITY, "");
	}
	
	public static void setUserAddressProvince(String province){
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(USER_ADDRES_PROVINCE, province).commit();
	}
	
	public static String getUserAddressProvince(){
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(USER_ADDRES_PROVINCE, "");
	}
	
	public static void setUserPhoneVersion(String version){
		SharedPreferences pref;
		pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance());
		pref.edit().putString(USER_PHONE_VERISON, version).commit();
	}
	
	public static String getUserPhoneVersion(){
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.Instance()).getString(USER_PHONE_VERISON, "");
	}
}

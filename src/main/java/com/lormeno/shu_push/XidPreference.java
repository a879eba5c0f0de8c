/*
 * Keeps the app's settings in one private SharedPreferences file and moves login details and a
 * saved cookie between that file and static fields of Xidstory_main. The generic put/getValue
 * overloads store or read a single string, boolean or int. put_main_value and put_cookie write
 * fixed groups of keys. get_main_value copies the login group into Xidstory_main's static fields.
 * get_cookie and add_cookie rebuild the saved cookie and add it to a PersistentCookieStore on
 * Xidstory_main; add_cookie also adds a second cookie that describes the client. Every method
 * reads mContext, so an instance must be constructed before any call.
 */
package com.lormeno.shu_push;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
	/**
	 * Name of the one preferences file that every method opens, so all keys below share a single
	 * namespace.
	 */
	private final String PREF_NAME = "com.lormeno.shu_push";
	/**
	 * Keys for the login group that put_main_value writes and get_main_value reads back.
	 */
	public final static String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
	public final static String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
	public final static String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
	public final static String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
	public final static String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
	public final static String PREF_MAIN_VALUE_DEPTNAME = "PREF_MAIN_VALUE_DEPTNAME";
	public final static String PREF_MAIN_VALUE_MACID = "PREF_MAIN_VALUE_MACID";
	public final static String PREF_MAIN_VALUE_MACNAME = "PREF_MAIN_VALUE_MACNAME";
	//
	public final static String PREF_MAIN_VALUE_HYEAR = "PREF_MAIN_VALUE_HYEAR";
	public final static String PREF_MAIN_VALUE_HSEMESTER = "PREF_MAIN_VALUE_HSEMESTER";
	//
	public final static String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
	public final static String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
	public final static String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
	public final static String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";
	
	
	
	/**
	 * Static, so each constructor call replaces the context for every instance; before any
	 * instance exists, every method fails with a NullPointerException.
	 */
	static Context mContext = null;

	public XidPreference(Context context) {
		mContext = context;
	}

	

	public void put(String key, String value) {
		// commit writes to disk synchronously and returns a success flag, which is ignored here.
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public void put(String key, boolean value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void put(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public String getValue(String key, String dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// getString throws ClassCastException when the key holds another type; the catch then
		// returns dftValue as if the key were absent.
		try {
			return pref.getString(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}
	}

	public int getValue(String key, int dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return pref.getInt(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}
	}
	
	public boolean getValue(String key, boolean dftValue) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try {
			return pref.getBoolean(key, dftValue);
		} catch (Exception e) {
			return dftValue;
		}
	}


	

	/**
	 * Writes all login values in one commit, except that the pass argument is never stored and its
	 * key is removed, so a later get_main_value sets xidpass to "".
	 */
	public void put_main_value(String id,String pass,String name,String reid,String sgubun,String deptname,String macid,String macname) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putString(PREF_MAIN_VALUE_ID, id);
		edit.remove(PREF_MAIN_VALUE_PASS); // 비밀번호는 평문으로 저장하지 않는다
		edit.putString(PREF_MAIN_VALUE_NAME, name);
		edit.putString(PREF_MAIN_VALUE_REID, reid);
		edit.putString(PREF_MAIN_VALUE_SGUBUN, sgubun);
		edit.putString(PREF_MAIN_VALUE_DEPTNAME, deptname);
		edit.putString(PREF_MAIN_VALUE_MACID, macid);
		edit.putString(PREF_MAIN_VALUE_MACNAME, macname);
		
		edit.commit();
	}

	
	/**
	 * Fills Xidstory_main's static fields in the order shown, and any exception silently ends the
	 * copying, so fields not yet reached keep their earlier values.
	 */
	public void get_main_value() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	
		
		try
		{
			
			Xidstory_main.xidid = pref.getString(PREF_MAIN_VALUE_ID, "");
			Xidstory_main.xidpass = pref.getString(PREF_MAIN_VALUE_PASS, "");
			Xidstory_main.xidname = pref.getString(PREF_MAIN_VALUE_NAME, "");
			Xidstory_main.did = pref.getString(PREF_MAIN_VALUE_REID, "");
			// An empty or non-numeric stored value makes parseInt throw; for example, "" leaves
			// studentgubun, xiddeptnm, mac_id and mac_name unchanged.
			Xidstory_main.studentgubun =  Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN, ""));
			Xidstory_main.xiddeptnm = pref.getString(PREF_MAIN_VALUE_DEPTNAME, "");
			Xidstory_main.mac_id = pref.getString(PREF_MAIN_VALUE_MACID, "");
			Xidstory_main.mac_name = pref.getString(PREF_MAIN_VALUE_MACNAME, "");
		
		}catch(Exception ex)
		{
			
				
		}
		
		
	}
	
	//쿠키 관련
	public void put_cookie(String name,String value,String domain,String path) {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
	
		edit.putString(PREF_USER_AGREEMENT_COOKIE_NAME, name);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, value);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, domain);
		edit.putString(PREF_USER_AGREEMENT_COOKIE_PATH, path);
		
		edit.commit();
	}

	public void get_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try
		{
			// Every saved part defaults to "", so with nothing stored this builds a cookie with an
			// empty name, value, domain and path.
			BasicClientCookie basic = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
			basic.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
			basic.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
			basic.setVersion(0);
			basic.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));			
			// A new store is created on each call and replaces whatever Xidstory_main held before.
			Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
			Xidstory_main.myCookieStoremain.addCookie(basic);
			
			
		}catch(Exception ex)
		{
			
				
		}
		
		
	}
	
	/**
	 * Like get_cookie, but fills tempCookieStoremain and adds a second cookie named
	 * xidstory_client_type on the same domain and path.
	 */
	public void add_cookie() {
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		try
		{
			BasicClientCookie basic = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
			basic.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
			basic.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
			basic.setVersion(0);
			basic.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));			
			Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);
			Xidstory_main.tempCookieStoremain.addCookie(basic);
			
			// 클라이언트 정보 쿠키 생성 (역순 시각, 아이디, 사이트명, 사용자 구분, 시각)
			
			long now = System.currentTimeMillis(); 
			 // 현재시간을 date 변수에 저장한다.
			Date date = new Date(now);
			// Gives a 14-digit local timestamp; strNow is used both reversed and as is below.
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		    String strNow = sdfNow.format(date);
		    
		    int cs,ce;
			ce = strNow.length();
			String day = "";
		
			// Builds day as strNow reversed one character at a time, for example "12345678901234"
			// becomes "43210987654321".
			for(cs=ce;cs>0;cs--)
		    {
		    	day = day + strNow.substring(cs-1,cs);	    	
		    }
	    
		    String client_info = "";
	
		    	String mstr_usertype = "";
		    	
		    	// Only studentgubun 1 gives "STUDENT"; any other value, including 0 when
		    	// get_main_value never parsed one, gives the other label.
		    	if(Xidstory_main.studentgubun == 1)
		    	{
		    		mstr_usertype = "STUDENT";
		    	}else {
		    		mstr_usertype = "PROFFESOR";
		    	}
		    	
		    	// Five comma-separated fields: reversed timestamp, id, site name, user type,
		    	// timestamp.
		    	client_info = day + "," + Xidstory_main.xidid + "," + Xidstory_main.sitename + "," + mstr_usertype + "," + strNow;
		
		    	kisa mkisa = new kisa();
		    	
		    	// The cookie value is whatever kisa.sencrypt returns for client_info, not the
		    	// plain string.
		    	BasicClientCookie basic3 = new BasicClientCookie("xidstory_client_type",mkisa.sencrypt(client_info));
				basic3.setValue(mkisa.sencrypt(client_info));
				basic3.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
				basic3.setVersion(0);
				basic3.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
				Xidstory_main.tempCookieStoremain.addCookie(basic3);
			
		}catch(Exception ex)
		{
			
		}
		
		
	}
}

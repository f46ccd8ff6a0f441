/*
 * Static helpers for the account client. They keep an encryption-type setting in the private
 * "keydata" preferences and turn server XML or JSON bodies into colon-joined strings for callers
 * to split. They also pick the account service base URL and show message dialogs and toasts by
 * string-resource name. Input checks use regular expressions, and one helper calls static methods
 * by reflection. No state is kept in the class itself; the ticket parsers read
 * HttpResponse.getBodyText(), which decodes the body with the platform charset.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.net.ServerInfo;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.SdkConfig;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UssDataHelper {

	/**
	 * Returns 1 until setEncryptType has stored a value.
	 */
	public static int getEncryptType(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("encrypt_type", 1);
	}

	public static void setEncryptType(Context context, int encrypt_type) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("keydata", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("encrypt_type", encrypt_type);
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so a following getEncryptType already sees the new value.
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first TicketInfo element and joins Value, TTL, Userid and then Username, or
	 * PrimaryName when Username is absent. For example, abc, 3600, 10001 and PrimaryName p with no
	 * Username give "abc:3600:10001:p". The result is null when Value, TTL or Userid is missing,
	 * when no TicketInfo occurs, or when parsing throws.
	 */
	public static String parseTicketXml(HttpResponse response) {
		XmlPullParserFactory factory = null;
		String Value = null;
		String TTL = null;
		String Userid = null;
		String Username = null;
		String PrimaryName = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(response.getBodyText()));
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("TicketInfo")){
					while (true) {
						int temp = parser.next();
						if(temp == XmlPullParser.START_TAG){
							if(parser.getName().equalsIgnoreCase("Value")){
								Value = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("TTL")){
								TTL = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("Userid")){
								Userid = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("Username")){
								Username = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("PrimaryName")){
								PrimaryName = parser.nextText();
							}
						}else if(temp == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("TicketInfo")){
							break;
						}
					}
					if(Value == null || TTL == null || Userid == null){
						return null;
					} else if (Username == null){
						return Value + ":" + TTL + ":" + Userid + ":" + PrimaryName;
					}else{
						return Value + ":" + TTL + ":" + Userid + ":" + Username;
					}
				}else{
					eventType = parser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Gives the same colon-joined shape as parseTicketXml, built from the JSON keys tgt, ttl and
	 * uid plus userName. optString yields "" for an absent key, so a missing userName still passes
	 * and leaves a trailing colon, as in "t1:3600:42:".
	 */
	public static String parseTicketJson(HttpResponse response) {
		try {
			String jsonString = response.getBodyText();
			JSONObject jsonObject = new JSONObject(jsonString);
			String tgt = jsonObject.optString("tgt");
			String ttl = jsonObject.optString("ttl");
			String uid = jsonObject.optString("uid");
			String userName = jsonObject.optString("userName");
			if(TextUtils.isEmpty(tgt)){
				return null;
			}
			if(TextUtils.isEmpty(ttl)){
				return null;
			}
			if(TextUtils.isEmpty(uid)){
				return null;
			}
			return tgt + ":" + ttl + ":" + uid + ":" + userName;
		} catch (Exception e) {
			Logger.log("HttpParser", e.toString());
			return null;
		}
	}

	// Returns "value:ttl:tgt" of the last service ticket found, or an error code if there is none
	public static String parseServiceTicketXml(Reader serviceTicketVal) {
		XmlPullParserFactory factory = null;
		String Name = null;
		String Value = null;
		String TTL = null;
		String ticket = null;
		String mTGT = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(serviceTicketVal);
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				// Each TicketInfo block is checked in document order; lpsst and lpsust blocks set
				// ticket, and lpstgt blocks set mTGT.
				if(eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("TicketInfo")){
					while (true) {
						int temp = parser.next();
						if(temp == XmlPullParser.START_TAG){
							if(parser.getName().equalsIgnoreCase("Name")){
								Name = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("Value")){
								Value = parser.nextText();
							}else if(parser.getName().equalsIgnoreCase("TTL")){
								TTL = parser.nextText();
							}
						}else if(temp == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("TicketInfo")){
							break;
						}
					}
					if(Name == null || Value == null || TTL == null){

					} else if (Name.equalsIgnoreCase("lpsst")){
						ticket = Value + ":" + TTL;
					}else if(Name.equals("lpsust")){
						ticket = Value + ":" + TTL;
					}else if(Name.equals("lpstgt")){
						mTGT = Value + ":" + TTL;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Values gathered before a parse exception are still used. For example, an lpsst block
		// with v1 and TTL 100 plus an lpstgt block with g and TTL 200 give "v1:100:g:200". With no
		// lpstgt block, the tail is the text "null".
		if(ticket == null) {
			return "USS-C0200"; 
		}
		return ticket + ":" + mTGT;
	}
	
	public static String parseCodeAndUrl(HttpResponse response){
		try {
			Reader serviceTicketVal = new StringReader(response.getBodyText());
			return parseCodeAndUrl(serviceTicketVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each Code element replaces the result, and each non-empty url is appended after "#", so Code
	 * E1 followed by url u gives "E1#u". The result is null when neither element occurs or when
	 * parsing throws.
	 */
	public static String parseCodeAndUrl(Reader serviceTicketVal) {
		XmlPullParserFactory factory = null;
		String Code = null;
		String url = null;
		String code_url = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(serviceTicketVal);
			
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					if(parser.getName().equalsIgnoreCase("Code")){
						Code = parser.nextText();
						code_url = Code;
					}else if(parser.getName().equalsIgnoreCase("url")){
						url = parser.nextText();
						if(url != null && !"".equalsIgnoreCase(url)){
							code_url = code_url + "#" + url;
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return code_url;
	}
	
	/**
	 * The overseas style selects the US host; else the address lookup's answer for the account
	 * service, with the built-in host when it has none. The URLs end with "/" so paths can be
	 * appended directly.
	 */
	public static String getUssUrl(Context context) {
		if(SdkConfig.isOverseaStyle(context)){
			return "https://uss-us.accounts.example/";
		}
		String lookedUp = ServerInfo.queryServerUrl(context, "uss");
		if (lookedUp != null) {
			return lookedUp;
		}
		return "https://uss.accounts.example/";
	}
	
	/**
	 * The dialog's button label is the lenovouser_btn_ok string, resolved through getResourceId.
	 */
	public static void showDialog(Context context, String str_id) {
		int stringId = getResourceId(context, "string", str_id);
		DialogUtil.showDialog(context, null, stringId, null,
				-1, getResourceId(context, "string", "lenovouser_btn_ok"),
				true, null, false);
	}

	public static void showDialog(Context context, int stringId) {
		DialogUtil.showDialog(context, null, stringId, null,
				-1, getResourceId(context, "string", "lenovouser_btn_ok"),
				true, null, false);

	}
		
	public static void showToast(Context context, String str_id) {
		int stringId = getResourceId(context, "string", str_id);
		Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
	}
	/**
	 * This shows a dialog through showDialog(int), not a toast, and so do the email, network and
	 * by-key helpers below.
	 */
	public static void showPhoneErrorToast(Context context) {
		int stringId = getResourceId(context, "string", "error_phone_detail");
		showDialog(context, stringId);
	}
	
	public static void showEmailErrorToast(Context context) {
		int stringId = getResourceId(context, "string", "error_email_format");
		showDialog(context, stringId);
	}
	
	public static void showNetworkErrorToast(Context context) {
		int stringId = getResourceId(context, "string", "lenovouser_login_networkfailure");
		showDialog(context, stringId);
	}
	
	public static void showToastByKey(Context context, String string_key) {
		int stringId = getResourceId(context, "string", string_key);
		showDialog(context, stringId);
	}

	/**
	 * Returns false when there is no active network; otherwise NetworkInfo.isAvailable() decides.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			return activeNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * The whole input must match, and the domain must contain at least one dot-terminated label or
	 * a bracketed numeric prefix, so text with no dot after "@" fails.
	 */
	public static boolean isValidEmail(String email) {
		Pattern p = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * The input must be 5 to 20 digits with no leading zero: "12345" passes, while "01234" and
	 * "1234" fail.
	 */
	public static boolean isValidUserId(String userId) {
		Pattern p = Pattern.compile("[1-9]\\d{4,19}$");
		Matcher m = p.matcher(userId);
		return m.matches();
	}

	/**
	 * The pattern is compiled on every call, and matches() requires the entire input to match.
	 */
	public static boolean matchesPattern(String username, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(username);
		return m.matches();
	}
	public static boolean isValidUsername(String username) {
		return matchesPattern(username, "^[\\w-\\D]{4,20}$");
	}

	/**
	 * The result is null when the class is missing, when hasMethod rejects the name, or when
	 * lookup or the call throws, so null cannot be told apart from a method that returned null.
	 * invoke ignores the receiver for static methods.
	 */
	public static Object invokeStaticMethod(String className, String methodName,
			Class[] args, Object... values) {
		try {
			Class clazz = Class.forName(className);
			if (!hasMethod(clazz, methodName)) {
				return null;
			}
			Method m = clazz.getMethod(methodName, args);
			return m.invoke(clazz, values);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the name is compared, and only against methods clazz itself declares, so inherited
	 * methods are not found.
	 */
	public static boolean hasMethod(Class clazz, String methodName) {
		try {
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				if (methodName.equals(m.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * Returns -1 for a null context. Otherwise id gets the fixed name prefix unless sort is "id",
	 * so ("string", "x") looks up the prefixed x while ("id", "x") looks up x. getIdentifier
	 * yields 0 when nothing matches.
	 */
	public static int getResourceId(Context context,String sort,String id) {
		if(context == null) { 
			Log.e("ResourceProxy", " getIdentifier : context is null"); 
			return -1;
		}
		String mDrawableName = "com_lenovo_lsf_"+id;
    	if("id".equals(sort)){
    		mDrawableName = id;
    	}
		return context.getResources()
			   .getIdentifier(mDrawableName, sort, context.getPackageName()); 
	}
	
	/**
	 * Looks id up unprefixed, and returns -1 when context or sort is null.
	 */
	public static int getResourceIdRaw(Context context,String sort,String id) {
		if(context != null && sort != null) {
			return context.getResources()
			   .getIdentifier(id, sort, context.getPackageName()); 
		} else {
			return -1;
		}
	}
}

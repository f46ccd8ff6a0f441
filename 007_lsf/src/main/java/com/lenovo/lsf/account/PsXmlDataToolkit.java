/*
 * Turns account-service responses into values the rest of the package uses. XML bodies are read
 * with a namespace-aware pull parser and JSON bodies with org.json. The ticket parsers pull out
 * the Value, TTL, Userid and name elements and join them with ":" into one string, while the other
 * parsers fill model objects (UserInfo, LoginResultInfo, ThirdPartyInfo, WeiboInfo) or return the
 * text of a single element. Each method is static, builds its own parser and shares no state with
 * the others, so they can be called in any order. Parse failures are printed and then turned into
 * null, a fixed code string or a partly filled model object, depending on the method.
 */
package com.lenovo.lsf.account;

import android.content.Context;
import android.util.Log;

import com.lenovo.lsf.account.model.BindAccountInfo;
import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.account.model.ThirdPartyInfo;
import com.lenovo.lsf.account.model.UserInfo;
import com.lenovo.lsf.account.model.WeiboInfo;

import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class PsXmlDataToolkit {
	
	private static final String TAG = "RK_PUSHSDK";

	/**
	 * Returns "ticket:ttl:userid:name" built from the first TicketInfo element. It returns null
	 * when that element lacks a Value, TTL or Userid, when no TicketInfo appears, or when parsing
	 * throws.
	 */
	public static String parseTgtData(Reader xml) {
		String eValue = null;
		String eTTL = null;
		String tgt = null;
		String userid = null;
		String username = null;
		String PrimaryName = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						eventType = xp.next();
						// Keeps reading until the closing TicketInfo tag. Any event other than
						// END_TAG keeps the loop going, and an END_TAG stops it only when its name
						// is TicketInfo, so nested end tags such as </TTL> are stepped over.
						while (eventType != XmlPullParser.END_TAG ||
								eventType != XmlPullParser.START_TAG &&
								!xp.getName().equalsIgnoreCase("TicketInfo")
								) {
							if (eventType == XmlPullParser.START_TAG) {
								if (xp.getName().equalsIgnoreCase("Value")) {
									// nextText leaves the parser on this element's end tag, so the
									// name checks that follow see "Value" again and cannot match
									// the next element by mistake.
									eValue = xp.nextText();
									tgt = eValue;
								}

								if (xp.getName().equalsIgnoreCase("TTL")) {
									eTTL = xp.nextText();
								}

								if (xp.getName().equalsIgnoreCase("Userid")) {
									userid = xp.nextText();
								}
								
								if (xp.getName().equalsIgnoreCase("Username")) {
									username = xp.nextText();
								}

								if (xp.getName().equalsIgnoreCase("PrimaryName")) {
									PrimaryName = xp.nextText();
								}
							}
							
							eventType = xp.next();
						}
						
						// Example: Value "abc", TTL "3600", Userid "42" and Username "bob" give
						// "abc:3600:42:bob". Without Username but with PrimaryName "p" the result
						// is "abc:3600:42:p". If both names are absent, the last part is the text
						// "null".
						if(null != tgt && null != eTTL && null != userid){
							String par;
							// Fall back to the primary name when no user name was sent
							if(null == username){
								par = tgt + ":" + eTTL + ":" + userid + ":" + PrimaryName;
							}
							else{
								par = tgt + ":" + eTTL + ":" + userid + ":" + username;
							}
							return par;
						}
						// Returning here means only the first TicketInfo element is ever looked
						// at.
						return null;
					}
					break;

				default:
					break;
				}
				eventType = xp.next();
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;	
	}
	
	/**
	 * Unlike parseTgtData, this reads the listed elements wherever they occur in the document, and
	 * later ones overwrite earlier ones. The result is built when the closing LoginResponse tag is
	 * reached. There is no PrimaryName fallback, so a missing Username makes the last part the
	 * text "null".
	 */
	public static String parse_61_phonebinding_TgtData(Reader xml) {
		String eValue = null;
		String eTTL = null;
		String tgt = null;
		String userid = null;
		String username = null;
		String PrimaryName = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xp.getName().equalsIgnoreCase("Value")) {
						eValue = xp.nextText();
						tgt = eValue;
					}

					if (xp.getName().equalsIgnoreCase("TTL")) {
						eTTL = xp.nextText();
					}

					if (xp.getName().equalsIgnoreCase("Userid")) {
						userid = xp.nextText();
					}
					
					if (xp.getName().equalsIgnoreCase("Username")) {
						username = xp.nextText();
					}

					if (xp.getName().equalsIgnoreCase("PrimaryName")) {
						PrimaryName = xp.nextText();
					}
				}
				if (eventType == XmlPullParser.END_TAG){
					String editionCode = xp.getName();
					// The end-tag name is matched case-insensitively. A document with no
					// LoginResponse end tag ends with null.
					if(editionCode.equalsIgnoreCase("LoginResponse")){
						if(null != tgt && null != eTTL && null != userid){
							String par = tgt + ":" + eTTL + ":" + userid + ":" + username;
							return par;
						}
						return null;
					}
				}


				eventType = xp.next();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;	
	}
	
	/**
	 * Uses the same TicketInfo scan as parseTgtData, but the result has only three parts, e.g.
	 * "abc:3600:42", and name elements are ignored.
	 */
	public static String parseNewTgtData(Reader xml) {
		String eValue = null;
		String eTTL = null;
		String tgt = null;
		String userid = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						eventType = xp.next();
						while (eventType != XmlPullParser.END_TAG ||
								eventType != XmlPullParser.START_TAG &&
								!xp.getName().equalsIgnoreCase("TicketInfo")
								) {
							if (eventType == XmlPullParser.START_TAG) {
								if (xp.getName().equalsIgnoreCase("Value")) {
									eValue = xp.nextText();
									tgt = eValue;
								}

								if (xp.getName().equalsIgnoreCase("TTL")) {
									eTTL = xp.nextText();
								}

								if (xp.getName().equalsIgnoreCase("Userid")) {
									userid = xp.nextText();
								}
							}
							
							eventType = xp.next();
						}
						
						if(null != tgt && null != eTTL && null != userid){
							String par = tgt + ":" + eTTL + ":" + userid;
							return par;
						}
						
						return null;
					}

				// The TicketInfo branch always returns, so control only falls into this default
				// for other start tags.
				default:
					break;
				}
				
				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;	
	}

	/**
	 * Collects Name, Value and TTL from every TicketInfo block. A block named lpsst or lpsust sets
	 * the service ticket and lpstgt sets the granting ticket, each as "value:ttl". The result is
	 * "st:tgt", e.g. "s1:60:t1:3600". When no service ticket was found, a fixed code string is
	 * returned instead.
	 */
	public static String parseSTData(Reader xml) {
		String eName = null;
		String eValue = null;
		String eTTL = null;
		String tgt = null;
		String st = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						eventType = xp.next();
						while (eventType != XmlPullParser.END_TAG ||
								eventType != XmlPullParser.START_TAG &&
								!xp.getName().equalsIgnoreCase("TicketInfo")
								) {
							if (eventType == XmlPullParser.START_TAG) {
								if (xp.getName().equalsIgnoreCase("Name")) {
									eName = xp.nextText();
								}
								
								if (xp.getName().equalsIgnoreCase("Value")) {
									eValue = xp.nextText();
								}

								if (xp.getName().equalsIgnoreCase("TTL")) {
									eTTL = xp.nextText();
								}
							}
							
							eventType = xp.next();
						}
						
						// A block missing any of the three fields is skipped. This line advances
						// one event itself because continue bypasses the advance at the bottom of
						// the loop.
						if(null == eName || null == eValue || null == eTTL){
							eventType = xp.next();
							continue;
						}
											
						// Only "lpsst" is matched case-insensitively; "lpsust" and "lpstgt" must
						// match exactly.
						if (eName.equalsIgnoreCase("lpsst")) {
							st = eValue + ":" + eTTL;
						}
						else if (eName.equals("lpsust")) {
							st = eValue + ":" + eTTL;
						}
						else if (eName.equals("lpstgt")){
							tgt = eValue + ":" + eTTL;
						}
					}
					
					break;
				default:
					break;
				}
				
				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(null == st){
			return "USS-0200";
		}
		// If no lpstgt block was seen, the second half of the result is the text "null".
		return st + ":" + tgt;
	}

	/**
	 * Returns the text of the first Code element, or null if there is none or parsing fails. The
	 * code is logged only when the debug level from PsLogUtil is above zero.
	 */
	public static String parseFault(Context context, Reader xml) {
		String code = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xp.getName().equalsIgnoreCase("Code")) {
						code = xp.nextText();
						if(PsLogUtil.getDebugLevel(context) > 0){
							Log.i(TAG, "ErrorCode: " + code);
						}

						// This break leaves the while loop, not just the if, so any later Code
						// elements are ignored.
						break;
					}
				}

				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	/**
	 * Returns the text of the first status element found anywhere in the document, or null.
	 */
	public static String parseVerificationData(Reader xml) {
		String s = "<verificationstauts><oneinfo><type>1</type><status>0</status></oneinfo></verificationstauts>";
		String code = null;
		String nodeName = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for events that are not tags, but it is only dereferenced for
				// START_TAG.
				nodeName = xp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (nodeName.equalsIgnoreCase("status")) {
						code = xp.nextText();
						
						break;
					}
				}

				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	
	/**
	 * Reads the IdentityInfo object. getString throws when a key is missing, and the catch then
	 * returns the object with only the fields set before that point. In effect AccountID,
	 * Username, DeviceID and verified are required, in that order, while Location and Alias are
	 * optional.
	 */
	public static UserInfo parseUserInfo(String json) {
		
		UserInfo userinfo = new UserInfo();
		
		JSONObject jsonObj;
		String jsonTemp = null;
		JSONArray jsonArray = null;
		JSONObject jobj;
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			jsonObj = jsonObject.getJSONObject("IdentityInfo");

			userinfo.setUserId(jsonObj.getString("AccountID"));
			userinfo.setUserName(jsonObj.getString("Username"));
			userinfo.setDeviceID(jsonObj.getString("DeviceID"));

			jsonTemp = jsonObj.getString("verified");

			// Only the exact string "1" counts as verified; values such as "true" or "0" leave it
			// false.
			if (jsonTemp != null && jsonTemp.equals("1")) {
				userinfo.setVerified(true);
			} else {
				userinfo.setVerified(false);
			}
			
			if (jsonObj.has("Location")) {
				userinfo.setLocation(jsonObj.getString("Location"));
			}
			
			if (jsonObj.has("Alias")) {
				
				jsonArray = jsonObj.getJSONArray("Alias");
				
				Log.d("test", "HHHHHHHH jsonArray = " +jsonArray);
				
				if (jsonArray != null && jsonArray.length() > 0) {
					
					Log.d("test", "HHHHHHHH jsonArray.length = " +jsonArray.length());
					
					// Only the first alias entry is kept; any further entries are ignored.
					jobj = jsonArray.getJSONObject(0);
					BindAccountInfo bindAccountInfo = new BindAccountInfo();
					bindAccountInfo.setBindName(jobj.getString("AliasName"));
					bindAccountInfo.setStatus(jobj.getString("AliasVerified"));
					userinfo.setBindAccount(bindAccountInfo);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return userinfo;
	}
	

	
	/**
	 * Parses exactly as parseUserInfo does, including the partial result when a key is missing.
	 */
	public static UserInfo parseInfoByTgt(String json) {
		
		UserInfo userinfo = new UserInfo();
		
		JSONObject jsonObj;
		String jsonTemp = null;
		JSONArray jsonArray = null;
		JSONObject jobj;
		
		try {
			
			JSONObject jsonObject = new JSONObject(json);
			jsonObj = jsonObject.getJSONObject("IdentityInfo");

			userinfo.setUserId(jsonObj.getString("AccountID"));
			userinfo.setUserName(jsonObj.getString("Username"));
			userinfo.setDeviceID(jsonObj.getString("DeviceID"));

			jsonTemp = jsonObj.getString("verified");

			if (jsonTemp != null && jsonTemp.equals("1")) {
				userinfo.setVerified(true);
			} else {
				userinfo.setVerified(false);
			}
			
			if (jsonObj.has("Location")) {
				userinfo.setLocation(jsonObj.getString("Location"));
			}
			
			if (jsonObj.has("Alias")) {
				
				jsonArray = jsonObj.getJSONArray("Alias");
				
				Log.d("test", "HHHHHHHH jsonArray = " +jsonArray);
				
				if (jsonArray != null && jsonArray.length() > 0) {
					
					Log.d("test", "HHHHHHHH jsonArray.length = " +jsonArray.length());
					
					jobj = jsonArray.getJSONObject(0);
					BindAccountInfo bindAccountInfo = new BindAccountInfo();
					bindAccountInfo.setBindName(jobj.getString("AliasName"));
					bindAccountInfo.setStatus(jobj.getString("AliasVerified"));
					userinfo.setBindAccount(bindAccountInfo);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return userinfo;
	}
	
	
	/**
	 * Takes id, screen_name and profile_image_url from the top-level object. If a key is missing,
	 * the fields set before it stay set and the rest remain unset.
	 */
	public static WeiboInfo parseWeiboInfo(String json) {
		
		WeiboInfo weiboInfo = new WeiboInfo();
		
		JSONObject jsonObj;
		
		try {
			
			jsonObj = new JSONObject(json);
			
			weiboInfo.setId(jsonObj.getString("id"));
			weiboInfo.setScrrenName(jsonObj.getString("screen_name"));
			weiboInfo.setProfileImageUrl(jsonObj.getString("profile_image_url"));
		
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return weiboInfo;
	}
	
	/**
	 * Fills a LoginResultInfo with the ticket, TTL, user id and user name from the first
	 * TicketInfo block. An empty object, never null, comes back when there is no such block or
	 * parsing fails, so callers must check its fields.
	 */
	public static LoginResultInfo parseSsoThirdLoginTgtData(Reader xml) {
		LoginResultInfo ssoResult = new LoginResultInfo();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xp.getName();
					if (name.equalsIgnoreCase("TicketInfo")) {
						eventType = xp.next();
						while (eventType != XmlPullParser.END_TAG ||
								eventType != XmlPullParser.START_TAG &&
								!xp.getName().equalsIgnoreCase("TicketInfo")
								) {
							if (eventType == XmlPullParser.START_TAG) {
								if (xp.getName().equalsIgnoreCase("Value")) {
									ssoResult.setTgtData(xp.nextText());
								}

								if (xp.getName().equalsIgnoreCase("TTL")) {
									ssoResult.setTtl(xp.nextText());
								}

								if (xp.getName().equalsIgnoreCase("Userid")) {
									ssoResult.setUserId(xp.nextText());
								}
								
								if (xp.getName().equalsIgnoreCase("Username")) {
									ssoResult.setUsername(xp.nextText());
								}
							}
							
							eventType = xp.next();
						}
						
						return ssoResult;
					}
					break;
				default:
					break;
				}
				
				eventType = xp.next();
			}
			
			return ssoResult;

		} 
		
		
		catch (Exception e) {
			e.printStackTrace();
		}

		return ssoResult;	
	}
	
	/**
	 * Gathers fault details from anywhere in the document: Code goes into the result data and
	 * Detail into the user name field, along with screenName and profileUrl. Later elements with
	 * the same name overwrite earlier ones, and a parse error returns what was read so far.
	 */
	public static LoginResultInfo parseSsoThirdLoginFault(Context context, Reader xml) {
		LoginResultInfo ssoResult = new LoginResultInfo();
		
		String errorMessage = null;
		String errorCode = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xp.getName().equalsIgnoreCase("Code")) {
						errorCode = xp.nextText();
						ssoResult.setResultData(errorCode);
					} else if (xp.getName().equalsIgnoreCase("Detail")) {
						errorMessage = xp.nextText();
						ssoResult.setUsername(errorMessage);
					} else if (xp.getName().equalsIgnoreCase("screenName")) {
						ssoResult.setScreenName(xp.nextText());
					} else if (xp.getName().equalsIgnoreCase("profileUrl")) {
						ssoResult.setProfileUrl(xp.nextText());
					}
				}

				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ssoResult;
	} 
	
	/**
	 * Reads keyvalue and callbackurl into a ThirdPartyInfo. The last occurrence of each wins, and
	 * missing ones stay unset.
	 */
	public static ThirdPartyInfo parseAppKey(Reader xml) {
		
		ThirdPartyInfo result = new ThirdPartyInfo();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(xml);

			int eventType = xp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xp.getName().equalsIgnoreCase("keyvalue")) {
						result.setAppkey(xp.nextText());
					}
					
					if (xp.getName().equalsIgnoreCase("callbackurl")) {
						result.setCallbackurl(xp.nextText());
					}
				}
				
				eventType = xp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}

/*
 * Parses account-service responses into colon-joined ticket strings, code strings, AppKeyInfo and
 * OneKeyInfo objects. Most bodies are XML read with an XmlPullParser; one is JSON read with
 * org.json. Each method that takes an HttpResponse reads its entity into a string. It then parses
 * that string itself or passes a StringReader to a Reader-based method, so parseLpsTicket and
 * parseCodeUrl can also be given text directly. Tag names are always matched ignoring case.
 * Exceptions are caught and printed, and the result is then null, a partly filled object or the
 * USS-0200 code, depending on the method.
 */
package com.lenovo.lsf.lenovoid.network;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ResponseParser {

	/**
	 * Parse ticket information received from the server.
	 * 
	 * @param response The response message from server.
	 * 
	 * @return ticket information get from the response and organize by specific
	 *         format.
	 */
	public static String parseTicketInfo(HttpResponse response) {
		// Only the first TicketInfo element is read, because the method returns once its end tag
		// is reached. Value, TTL and Userid are required. The fourth part is Username when
		// present, otherwise PrimaryName, which prints as null if that tag is also missing. Value
		// abc, TTL 3600, Userid 42 and PrimaryName p with no Username give abc:3600:42:p.
		String value = null;
		String ttl = null;
		String uId = null;
		String amid = null;
		String userName = null;
		try {
			String resp = EntityUtils.toString(response.getEntity());
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			// With namespace processing on, getName returns local names without prefixes, so the
			// plain tag comparisons below work on prefixed XML too.
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(resp));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("TicketInfo")) {
						// Walks the children of TicketInfo. nextText leaves the parser on the
						// matching end tag, so the later name checks in the same pass see that
						// child's name again and cannot match a different field.
						while (true) {
							int type = parser.next();
							if (type == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("Value")) {
									value = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase("TTL")) {
									ttl = parser.nextText();

								}
								if (parser.getName().equalsIgnoreCase(
										"Userid")) {
									uId = parser.nextText();

								}
								if (parser.getName().equalsIgnoreCase(
										"Username")) {
									userName = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase(
										"PrimaryName")) {
									amid = parser.nextText();

								}
							}
							if (type == XmlPullParser.END_TAG) {
								if (parser.getName().equalsIgnoreCase(
										"TicketInfo")) {
									break;
								}
							}
						}
						// If any of the three required children is missing, the method gives null
						// at once rather than looking for a later TicketInfo.
						if (value == null || ttl == null || uId == null) {
							return null;
						} else {
							if (userName == null) {
								return value + ":" + ttl + ":" + uId + ":"
										+ amid;
							} else {
								return value + ":" + ttl + ":" + uId + ":"
										+ userName;
							}
						}

					}
				}
				// Other events, and start tags other than TicketInfo, just move the parser
				// forward.
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parse ticket information received from the server.
	 * 
	 * @param response
	 *            The response message from server.
	 * 
	 * @return ticket information get from the response and organize by specific
	 *         format.
	 */
	public static String parseTicketJson(HttpResponse response) {
		String tgt = null;
		String ttl = null;
		String uId = null;
		String userName = null;
		String ticket = null;
		String result = null;
		try {
			result = EntityUtils.toString(response.getEntity());
			JSONObject j = new JSONObject(result);
			tgt = j.optString("tgt");
			ttl = j.optString("ttl");
			uId = j.optString("uid");
			userName = j.optString("userName");
			// optString gives an empty string for a missing key, so this test rejects a body
			// without tgt, ttl or uid. A missing userName is not rejected: tgt t, ttl 3600 and uid
			// 42 give t:3600:42: with a trailing colon.
			if (TextUtils.isEmpty(tgt) || TextUtils.isEmpty(ttl)
					|| TextUtils.isEmpty(uId)) {
				return null;
			}
			ticket = tgt + ":" + ttl + ":" + uId + ":" + userName;
			return ticket;
		} catch (Exception e) {
			// Unlike the XML parsers, this logs only the exception text. It gives null for a body
			// that cannot be read or is not JSON.
			Logger.log("HttpParser", e.toString());
			return null;
		}
	}

	/**
	 * Parse ticket information received from the server.
	 * 
	 * @param response
	 *            The response message from server.
	 * 
	 * @return ticket information get from the response and organize by specific
	 *         format.
	 */
	public static String parseTicketUserid(HttpResponse response) {
		// Walks the first TicketInfo element like parseTicketInfo but ignores Username and
		// PrimaryName.
		String value = null;
		String ttl = null;
		String userId = null;
		try {
			String resp = EntityUtils.toString(response.getEntity());
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(resp));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("TicketInfo")) {
						while (true) {
							int type = parser.next();
							if (type == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("Value")) {
									value = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase("TTL")) {
									ttl = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase("Userid")) {
									userId = parser.nextText();
								}
							}
							if (type == XmlPullParser.END_TAG) {
								if (parser.getName().equalsIgnoreCase("TicketInfo")) {
									break;
								}
							}
						}
						// All three parts are required, otherwise the result is null; Value abc,
						// TTL 3600 and Userid 42 give abc:3600:42.
						if (value == null || ttl == null || userId == null) {
							return null;
						} else {
							return value + ":" + ttl + ":" + userId;
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String parseLpsTicketResponse(HttpResponse response) {
		// This code is the result when the body cannot be read. parseLpsTicket gives the same code
		// when it finds no service ticket, so callers see one error value for both cases.
		String errorCode = "USS-0200";
		try {
			String resp = EntityUtils.toString(response.getEntity());
			return parseLpsTicket(new StringReader(resp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorCode;
	}

	// Returns the lpsst/lpsust ticket followed by the lpstgt ticket, or
	// USS-0200 when neither lpsst nor lpsust was found.
	public static String parseLpsTicket(Reader reader) {
		// Every TicketInfo element is scanned, not just the first, and a later ticket of the same
		// kind replaces an earlier one.
		String value = null;
		String ttl = null;
		String name = null;
		String serviceTicket = null;
		String lpstgtTicket = null;
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("TicketInfo")) {
						while (true) {
							int type = parser.next();
							if (type == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("Name")) {
									name = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase("Value")) {
									value = parser.nextText();
								}
								if (parser.getName().equalsIgnoreCase("TTL")) {
									ttl = parser.nextText();
								}
							}
							if (type == XmlPullParser.END_TAG) {
								if (parser.getName().equalsIgnoreCase(
										"TicketInfo")) {
									break;
								}
							}
						}
						// lpsst is matched ignoring case, but lpsust and lpstgt must match
						// exactly, and any other name is ignored. Both service-ticket names fill
						// the same slot.
						if (name != null && value != null && ttl != null) {
							if (name.equalsIgnoreCase("lpsst")) {
								serviceTicket = value + ":" + ttl;
							} else if (name.equals("lpsust")) {
								serviceTicket = value + ":" + ttl;
							} else if (name.equals("lpstgt")) {
								lpstgtTicket = value + ":" + ttl;
							}
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success needs only a service ticket; with no lpstgt the result ends in null. lpsst A
		// with TTL 100 and lpstgt B with TTL 200 give A:100:B:200. An exception during parsing
		// keeps the tickets already found.
		if (serviceTicket == null) {
			return "USS-0200";
		} else {
			return serviceTicket + ":" + lpstgtTicket;
		}

	}

	/**
	 * Parse code url information received from the server.
	 * 
	 * @param response The response message from server.
	 * 
	 * @return code url information get from the response and organize by
	 *         specific format.
	 */
	public static String parseCodeUrlResponse(HttpResponse response) {
		try {
			String resp = EntityUtils.toString(response.getEntity());
			return parseCodeUrl(new StringReader(resp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Gives null when the body cannot be read; parseCodeUrl also gives null on its own parse
		// errors.
		return null;
	}

	public static String parseCodeUrl(Reader reader) {
		// Code and url are taken from anywhere in the document. A non-empty url is added after a
		// hash to the code read so far, so Code x followed by url y gives x#y. A url that comes
		// before any Code gives null#y, until a later Code tag overwrites it.
		String code = null;
		String url = null;
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("Code")) {
						code = parser.nextText();
					}
					if (parser.getName().equalsIgnoreCase("url")) {
						url = parser.nextText();
						if (url != null && !"".equalsIgnoreCase(url)) {
							code = code + "#" + url;
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure throws away any code already read and gives null.
			return null;
		}
		return code;
	}

	/**
	 * Parse application keyvalue information received from the server.
	 * 
	 * @param response The response message from server.
	 * 
	 * @return application keyvalue information get from the response.
	 */
	public static AppKeyInfo parseKeyValue(HttpResponse response) {
		// The AppKeyInfo is created first and always returned, never null. Fields whose tags are
		// missing, or that come after a parse failure, stay unset, and a repeated tag overwrites
		// the earlier value.
		AppKeyInfo keyInfo = new AppKeyInfo();
		String keyValue = null;
		String callbackurl = null;
		try {
			String resp = EntityUtils.toString(response.getEntity());
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(resp));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("keyvalue")) {
						keyValue = parser.nextText();
						keyInfo.setClientId(keyValue);
					}
					if (parser.getName().equalsIgnoreCase("callbackurl")) {
						callbackurl = parser.nextText();
						keyInfo.setCallbackUrl(callbackurl);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyInfo;
	}

	/**
	 * Parse user's credentials information received from the server.
	 * 
	 * @param response The response message from server.
	 * 
	 * @return user's credentials information get from the response and organize
	 *         by specific format.
	 */
	public static String parseCredentials(HttpResponse response) {
		String userName = null;
		String password = null;
		String status = null;
		String flag = null;
		try {
			String result = EntityUtils.toString(response.getEntity());
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(result));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// The name is used only in the START_TAG case, where it is never null; for text
				// events getName returns null.
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("username")) {
						userName = parser.nextText();
					} else if (tagName.equalsIgnoreCase("password")) {
						password = parser.nextText();
					} else if (tagName.equalsIgnoreCase("status")) {
						status = parser.nextText();
					} else if (tagName.equalsIgnoreCase("flag")) {
						flag = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status alone decides success: an empty or missing status gives null. A missing
		// username, password or flag shows as null text, as in u:p:1:null.
		if (status == null || status.equals("")) {
			return null;
		}
		return userName + ":" + password + ":" + status + ":" + flag;
	}

	/**
	 * Parse key message information received from the server.
	 * 
	 * @param response
	 *            The response message from server.
	 * 
	 * @return key message information get from the response and organize by
	 *         specific format.
	 */
	public static OneKeyInfo parseMessage(HttpResponse response) {
		// For k, ttl and body the last occurrence wins, while each from or to tag adds one entry
		// to its list in document order.
		String queryMessage = null;
		String invalidTime = null;
		OneKeyInfo oneKey = null;
		ArrayList<String> numberFromList = new ArrayList<String>();
		ArrayList<String> numberSendList = new ArrayList<String>();
		String sendBody = null;
		String result = null;
		try {
			result = EntityUtils.toString(response.getEntity());
			XmlPullParserFactory parserFactory = XmlPullParserFactory
					.newInstance();
			parserFactory.setNamespaceAware(true);
			XmlPullParser parser = parserFactory.newPullParser();
			parser.setInput(new StringReader(result));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("k")) {
						queryMessage = parser.nextText();
					} else if (tagName.equalsIgnoreCase("ttl")) {
						invalidTime = parser.nextText();
					} else if (tagName.equalsIgnoreCase("from")) {
						numberFromList.add(parser.nextText());
					} else if (tagName.equalsIgnoreCase("to")) {
						numberSendList.add(parser.nextText());
					} else if (tagName.equalsIgnoreCase("body")) {
						sendBody = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
			// The OneKeyInfo is built only after the whole document has been parsed, so any
			// exception, even after partial reading, makes the method return null.
			oneKey = new OneKeyInfo();
			oneKey.setQueryMessage(queryMessage);
			oneKey.setInvalidTime(invalidTime);
			oneKey.setNumberFromList(numberFromList);
			oneKey.setNumberSendList(numberSendList);
			oneKey.setSendBody(sendBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneKey;
	}
}

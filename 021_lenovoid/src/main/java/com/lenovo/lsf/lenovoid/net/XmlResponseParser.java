/*
 * Turns the XML bodies of HTTP responses into colon- or hash-joined strings, or into an
 * SmsOneKeyInfo object. Each method reads the whole body as a string and walks a namespace-aware
 * XmlPullParser over it. It copies the text of chosen tags, matched by name ignoring case, into
 * locals, then joins them at the end or when a TicketInfo element closes. No state is shared
 * between calls. Exceptions are printed and swallowed, so callers get null or a fixed error string
 * instead of a throw.
 */
package com.lenovo.lsf.lenovoid.net;

import com.lenovo.lsf.lenovoid.utility.SmsOneKeyInfo;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResponseParser {
	
	/**
	 * Returns value:ttl:userid:name from the first TicketInfo element, where name is Username if
	 * present and otherwise PrimaryName. For example, Value abc, TTL 3600, Userid 42 and Username
	 * bob give abc:3600:42:bob. Returns null if any of the first three is missing or parsing
	 * fails.
	 */
	public static String parseTicketUserInfo(HttpResponse res) {
		String ticketvalue = null;
		String ttlvalue = null;
		String useridvalue = null;
		String username = null;
		String PrimaryName = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			Reader is = new StringReader(EntityUtils.toString(res.getEntity()));
			xpp.setInput(is);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
						// The inner loop consumes the TicketInfo children itself and leaves only
						// through a return at the closing TicketInfo tag or through an exception,
						// so a second block is never read.
						while (true) {
							int tagName = xpp.next();

							if (tagName == XmlPullParser.START_TAG) {// 如果是开始标签
								if (xpp.getName().equalsIgnoreCase("Value")) {
									ticketvalue = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("TTL")) {
									ttlvalue = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("Userid")) {
									useridvalue = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("Username")) {
									username = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("PrimaryName")) {
									PrimaryName = xpp.nextText();
								}

							} else if (tagName == XmlPullParser.END_TAG) {// 如果是结束标签
								if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
									if (ticketvalue != null && ttlvalue != null && useridvalue != null) {
										// Username wins over PrimaryName when both are present; if
										// neither was seen, the last part is the text null.
										if (username == null)
											return ticketvalue + ":" + ttlvalue + ":" + useridvalue + ":" + PrimaryName;
										else
											return ticketvalue + ":" + ttlvalue + ":" + useridvalue + ":" + username;
									} else {
										return null;
									}
								}
							}

						}

					}
				}

				eventType = xpp.next();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Does the same walk as parseTicketUserInfo but returns only value:ttl:userid, e.g.
	 * abc:3600:42, and null unless all three appear inside the first TicketInfo.
	 */
	public static String parseTicketValue(HttpResponse res) {
		String ticketvalue = null;
		String ttlvalue = null;
		String useridvalue = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			Reader is = new StringReader(EntityUtils.toString(res.getEntity()));
			xpp.setInput(is);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
						while (true) {
							int tagName = xpp.next();
							if (tagName == XmlPullParser.START_TAG) {// 如果是开始标签
								if (xpp.getName().equalsIgnoreCase("Value")) {
									ticketvalue = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("TTL")) {
									ttlvalue = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("Userid")) {
									useridvalue = xpp.nextText();
								}

							} else if (tagName == XmlPullParser.END_TAG) {// 如果是结束标签
								if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
									if (ticketvalue != null && ttlvalue != null && useridvalue != null)
										return ticketvalue + ":" + ttlvalue + ":" + useridvalue;
									else
										return null;
								}
							}

						}

					}
				}

				eventType = xpp.next();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The fixed USS-0200 string comes back only when reading the body throws, because
	 * parseLpsTicket catches its own errors.
	 */
	public static String parseUssTicket(HttpResponse res) {
		String result = "USS-0200";
		try {
			String content = EntityUtils.toString(res.getEntity());
			Reader reader = new StringReader(content);
			return parseLpsTicket(reader); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Scans every TicketInfo block, keeping a block named lpsst (any case) or lpsust as the
	 * session ticket and one named lpstgt as the tgt ticket, each as value:ttl. Returns
	 * session:tgt, e.g. s1:60:t1:600, with the text null as the tgt part if none was found.
	 * Returns USS-0x0200 when no session ticket was found.
	 */
	public static String parseLpsTicket(Reader reader) {
		// These locals are not reset between TicketInfo blocks, so a block lacking Name, Value or
		// TTL reuses the previous block's text.
		String ticketvalue = null;
		String ttlvalue = null;
		String name = null;
		String lpsstticketvalue = null;
		String tgtticketvalue = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(reader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
						while (true) {
							int tagName = xpp.next();
							if (tagName == XmlPullParser.START_TAG) {// 如果是开始标签
								if (xpp.getName().equalsIgnoreCase("Name")) {
									name = xpp.nextText();
								} else if (xpp.getName().equalsIgnoreCase("Value")) {
									ticketvalue = xpp.nextText();
								} else if(xpp.getName().equalsIgnoreCase("TTL")) {
									ttlvalue = xpp.nextText();
								} 
							} else if (tagName == XmlPullParser.END_TAG) {// 如果是结束标签
								if (xpp.getName().equalsIgnoreCase("TicketInfo")) {
									if (name != null &&ticketvalue != null && ttlvalue != null){
										if(name.equalsIgnoreCase("lpsst")) {
											lpsstticketvalue = ticketvalue + ":" + ttlvalue;
											// Each break leaves only the inner loop; the outer
											// loop then moves past the closing tag and can reach
											// further TicketInfo blocks, where a later match
											// overwrites an earlier one.
											break;
										}else if(name.equals("lpsust")) {
											lpsstticketvalue = ticketvalue + ":" + ttlvalue;
											break;
										}else if(name.equals("lpstgt")) {
											tgtticketvalue = ticketvalue + ":" + ttlvalue;
											break;
										}
									}
									break;
								}
							}
						}
					}
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			// A parse error keeps whatever tickets were found before it, so a truncated body can
			// still yield a result.
			e.printStackTrace();
		}
		if(lpsstticketvalue == null) {
			return "USS-0x0200";
		}else {
			return lpsstticketvalue + ":" + tgtticketvalue;
		}
	}
	
	/**
	 * Reads the body into a string and hands it to parseCodeUrl, returning null if the read fails.
	 */
	public static String parseCodeUrlResponse(HttpResponse res) {
		try {
			Reader reader = new StringReader(EntityUtils
					.toString(res.getEntity()));
			return parseCodeUrl(reader);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the text of the last Code tag, with #url appended for each non-empty url tag that
	 * follows it; e.g. Code 7 then url abc gives 7#abc.
	 */
	public static String parseCodeUrl(Reader reader) {
		String result = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(reader);// 为处理流设置输入源
			int eventType = xpp.getEventType();// 获取事件类型

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {// 如果是开始标签
					if (xpp.getName().equalsIgnoreCase("Code")) {
						result = xpp.nextText();
					} else if (xpp.getName().equalsIgnoreCase("url")) {
						String url = xpp.nextText();
						if (url != null && !"".equalsIgnoreCase(url)) {
							result += "#" + url;
						}
					}
				}
				eventType = xpp.next();// 指向 下一个分析的文档元素
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns username:password:status:flag from matching tags anywhere in the document, with
	 * later tags overwriting earlier ones and absent ones shown as the text null, e.g. u:p:1:0.
	 * Returns null when status is missing or empty. Values read before a parse error are still
	 * used.
	 */
	public static String parseLoginInfo(HttpResponse res) {
		String username = null;
		String password = null;
		String status = null;
		String flag = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			Reader reader = new StringReader(EntityUtils
					.toString(res.getEntity()));
			xpp.setInput(reader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is read for every event but used only on START_TAG, where it is
				// non-null.
				String tagname = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tagname.equalsIgnoreCase("username")) {
						username = xpp.nextText();
					} else if (tagname.equalsIgnoreCase("password")) {
						password = xpp.nextText();
					} else if (tagname.equalsIgnoreCase("status")) {
						status = xpp.nextText();
					} else if(tagname.equalsIgnoreCase("flag")) {
						flag = xpp.nextText();
					}
				}
				eventType = xpp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (status == null || status.equals("")) ? null : username
							+ ":" + password + ":"
							+ status  + ":" + flag;
					
	}
	
	/**
	 * Collects the k, ttl and body text, plus every from and to entry in document order, into a
	 * new SmsOneKeyInfo. Returns null if the body cannot be read or parsed, because the object is
	 * built only after the loop finishes.
	 */
	public static SmsOneKeyInfo parseSmsOneKeyInfo(HttpResponse res){
		String queryMessage = null;
		String invalidTime = null;
		ArrayList<String> numberFromList = new ArrayList<String>();
		ArrayList<String> numberSendList = new ArrayList<String>();
		String sendBody = null;
		SmsOneKeyInfo info = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			Reader reader = new StringReader(EntityUtils
					.toString(res.getEntity()));
			xpp.setInput(reader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tagname.equalsIgnoreCase("k")) {
						queryMessage = xpp.nextText();
					} else if (tagname.equalsIgnoreCase("ttl")) {
						invalidTime = xpp.nextText();
					} else if (tagname.equalsIgnoreCase("from")) {
						numberFromList.add(xpp.nextText());
					} else if(tagname.equalsIgnoreCase("to")) {
						numberSendList.add(xpp.nextText());
					} else if(tagname.equalsIgnoreCase("body")) {
						sendBody = xpp.nextText();
					}
				}
				eventType = xpp.next();
			}
			info = new SmsOneKeyInfo();
			info.setQueryMessage(queryMessage);
			info.setInvalidTime(invalidTime);
			info.setNumberFromList(numberFromList);
			info.setNumberSendList(numberSendList);
			info.setSendBody(sendBody);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}

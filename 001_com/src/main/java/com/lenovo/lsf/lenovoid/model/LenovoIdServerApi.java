/*
 * Talks to the account server. Each public call gathers device details, builds a flat name/value
 * array and sends it through sendRequest (one try) or sendRequestWithRetry (two tries), both of
 * which call doHttpRequest. doHttpRequest records why it failed in the per-thread requestError and
 * returns null, and the senders throw that recorded ApiException when no response arrived. A 200
 * reply is read by one of the parse helpers; any other status becomes a server error code through
 * parseErrorCode, errorToString or statusCodeToInt. Results return as error-code strings, ints or
 * result objects, and no call throws to its caller.
 */
package com.lenovo.lsf.lenovoid.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.UserExtraInfo;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.util.Md5Util;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import java.net.HttpURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器信息
 */
public class LenovoIdServerApi {
	/**
	 * Written by every failing request on any thread and never reset here, so it holds the latest
	 * failure anywhere; the failure of the current call is in requestError.
	 */
	public static ApiException lastException;
	/**
	 * Per-thread, so concurrent requests each see their own failure. doHttpRequest first sets it
	 * to code 3, which is what a caller gets when the request returns null without an exception.
	 */
	private static final ThreadLocal<ApiException> requestError = new ThreadLocal<ApiException>();
	
	/**
	 * 对服务器错误的返回进行处理，捕捉返回的错误Code
	 * 
	 * @param httpResponse
	 */
	public static String parseErrorCode(HttpResponse httpResponse){
		String responseString = null;
		String code = null;
		try {
			responseString = httpResponse.getBodyText();
			Logger.debug("HttpJsonParser", "parseError:" + responseString);
			
			// Expects a JSON body with an Error object holding Code. Any failure to read or parse,
			// including a missing Error object, yields null; a missing Code yields an empty
			// string.
			code = new JSONObject(responseString).getJSONObject("Error").optString("Code");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * http返回状态码处理：成功返回0，USS错误返回其数字部分，否则返回http状态码
	 * 
	 * @param httpResponse
	 */
	public static int parseRetCode(HttpResponse httpResponse){
		int ret = httpResponse.statusCode;
		if (ret != 200){
			String code = parseErrorCode(httpResponse);
			// Matches the prefix ignoring case and parses the text after the fourth character, so
			// "uss-0111" gives 111; a code without the USS prefix, or none at all, keeps the HTTP
			// status such as 404.
			if (code != null
					&& code.regionMatches(true, 0, "USS", 0, 3)){
				ret = Integer.valueOf(code.substring(4));
			}
			Logger.debug("HttpJsonParser", "parserIntError : ret = " + ret + ",response = " + code);
		} else {
			ret = 0;
		}
		return ret;
	}

    /**
     * Fills the given AuthResult from a 200 body and returns that same object, which callers
     * assign back to their reference.
     */
    public static AuthResult parseUserInfo(HttpResponse httpResponse, AuthResult authResult){
        try {
            String responseString = httpResponse.getBodyText();

            JSONObject msg = new JSONObject(responseString);
            // IdentityInfo, AccountID, Username and verified are required; if any is missing, the
            // JSONException path marks the result with USS-C0200 and keeps whatever was already
            // set.
            JSONObject info = msg.getJSONObject("IdentityInfo");

            // The account id is stored through setTgt and the user name through setTtl.
            authResult.setTgt(info.getString("AccountID"));
            authResult.setTtl(info.getString("Username"));
            if (info.has("DeviceID")) {
                info.getString("DeviceID");
            }

            // Only the exact string "1" marks success; any other value, such as "0" or "true",
            // gives false.
            String zhu = info.getString("verified");

            if (zhu != null) {
                if (zhu.equals("1")) {
                    authResult.setSuccess(true);
                } else {
                    authResult.setSuccess(false);
                }
            } else {
                authResult.setSuccess(false);
            }

            if (info.has("location")) {
                authResult.setUid(info.getString("location"));
            }

            // Only the first Alias entry is kept, as a pair of its AliasName and AliasVerified; an
            // empty array leaves the pair unset.
            if(info.has("Alias")){
                JSONArray mJsonArray = info.getJSONArray("Alias");
                Logger.debug("HttpJsonParser", "HHHHHHHH jsonArray = " + mJsonArray);
                if (mJsonArray!=null && mJsonArray.length()>0){
                    Logger.debug("HttpJsonParser", "HHHHHHHH jsonArray.length = " + mJsonArray.length());
                    JSONObject object = mJsonArray.getJSONObject(0);
                    KeyValuePair pair = new KeyValuePair();
                    pair.setKey(object.getString("AliasName"));
                    pair.setValue(object.getString("AliasVerified"));
                    authResult.setPair(pair);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            authResult.setError("USS-C0200");
        }
        return authResult;
    }

    /**
     * Fills the given UkiResult in place from a 200 body; nothing is returned, and a parse error
     * is written into the result.
     */
    public static void parseUserDetailInfo(HttpResponse httpResponse, UkiResult ukiResult){
        try {
            String responseString = httpResponse.getBodyText();

            JSONObject msg = new JSONObject(responseString);
            // The INFO object and its USERNAME and SEX keys must be present, or the result gets
            // USS-C0200. SEX is stored through setUserId, and NICKNAME, when present, through
            // setTicket.
            JSONObject info = msg.getJSONObject("INFO");
            info.getString("USERNAME");
            ukiResult.setUserId(info.getString("SEX"));
            if (info.has("NICKNAME")) {
                ukiResult.setTicket(info.getString("NICKNAME"));
            }
            if (info.has("ADDRESS")) {
                info.getString("ADDRESS");
            }
            if (info.has("BIRTHDAY")){
                info.getString("BIRTHDAY");
            }
        } catch (JSONException e) {
            ukiResult.setError("USS-C0200");
            e.printStackTrace();
        }
    }

    /**
     * Fills the given TicketData in place; a parse failure sets its value to an error code instead
     * of throwing.
     */
    public static void parseImageInfo(HttpResponse httpResponse, TicketData ticketData){
        try {
            String responseString = httpResponse.getBodyText();

            JSONObject msg = new JSONObject(responseString);
            // versionkey is stored through setTtl and uri through setUserId; if either key is
            // missing, setValue receives USS-C0200 instead.
            JSONObject info = msg.getJSONObject("INFO");
            ticketData.setTtl(info.getString("versionkey"));
            ticketData.setUserId(info.getString("uri"));
        } catch (JSONException e) {
            ticketData.setValue("USS-C0200");
            e.printStackTrace();
        }
    }
	
    /**
     * 发送请求，只尝试一次
     */
    public static HttpResponse sendRequest(Context context,HttpMethod method,String baseURL,String path,String[] params,Map headers) throws ApiException {   
        	int maxTry = 1;
        	HttpResponse response;
        	
        	// 日志中截断账号
        	String bsp = path;
        	// Only the logged path is shortened: for email the text keeps "email=" plus the next
        	// two characters, for msisdn it stops right after "msisdn=". The full path is still
        	// sent.
        	if(path.contains("email=")){
        		bsp = path.substring(0,path.indexOf("email=") + 8);
        	}else if(path.contains("msisdn=")){
        		bsp = path.substring(0,path.indexOf("msisdn=") + 7);
        	}
        	
            Logger.debug("HttpUtil", "accessing server url = " + baseURL + bsp);
            	
		LenovoSetConfigLoader.loadConfig(context);
	  	
            while (maxTry-- > 0) {
                response = doHttpRequest(method, baseURL, path, params, headers);
                if (response != null) {
                    return response;
                }
            }   
            // Reached only when doHttpRequest returned null; it throws the failure that call
            // recorded for this thread, which is code 3 unless a more specific one was recorded.
            throw requestError.get();
    }
    
	/**
	 * 发送请求，失败时再重试一次
	 * 
	 * @throws ApiException
	 */
	public static HttpResponse sendRequestWithRetry(Context context,HttpMethod method,String baseURL,String path,String[] params,Map headers) throws ApiException {
		// Two attempts: an exception or a null response on the first try leads to exactly one
		// more, and the error recorded by the second attempt is thrown.
		int maxTry = 2;
		HttpResponse response = null;

		LenovoSetConfigLoader.loadConfig(context);
		
		// retry logic

		while (maxTry-- > 0) {
		    
		    try{

		        String bsp = path;
		        if(path.contains("email=")){
		            bsp = path.substring(0,path.indexOf("email=") + 8);
		        }else if(path.contains("msisdn=")){
		            bsp = path.substring(0,path.indexOf("msisdn=") + 7);
		        }
		        Logger.debug("HttpUtil", "accessing server url = " + baseURL + bsp);
		        
		        // An unexpected exception here is only logged, so the loop moves on to the next
		        // attempt instead of failing at once.
		        response = doHttpRequest(method, baseURL, path, params, headers);		        
			}catch(Exception e){
			    Logger.debug("HttpUtil", "streamRequest exception = " + e.toString());
			}
		
			if (response != null) {
				return response;
			}
		}
		
		throw requestError.get();
	}
	
	/**
	 * Service器返回结果返回的Code转化为int
	 * 
	 * @param response
	 *            服务器返回的数据，包含Code值
	 *             
	 * @return 成功为0，USS错误为Code转化成的int型值，否则为http状态码
	 */
	public static int statusCodeToInt(HttpResponse response) {
		int ret = response.statusCode;
		if (ret != 200) {
			// Differs from parseRetCode only in taking the code from UssDataHelper.parseCodeAndUrl
			// instead of the JSON Error object, and in logging the result. A 200 gives 0,
			// "USS-0105" gives 105, and anything else gives the HTTP status.
			String code = UssDataHelper.parseCodeAndUrl(response);
			if (code != null
					&& code.regionMatches(true, 0,
					"USS", 0, 3)) {
				ret = Integer.valueOf(code.substring(4));
			}
		} else {
			ret = 0;
		}
		Logger.debug("HttpUtil", "handleStatusCodeRetInt : " + ret);
		return ret;
	}
	
	/**
	 * HttpRequest收到返回结果时，针对错误返回数据进行处理
	 * 
	 * @param response
	 *            服务器返回的数据，包含Code和Url
	 * @return USS错误Code，或 "USS-H" 加http状态码
	 */
	public static String errorToString(HttpResponse response) {
		int status = response.statusCode;
		String code = UssDataHelper.parseCodeAndUrl(response);
		Logger.debug("HttpUtil", "handleErrorRetStr code : " + code);
		
		// Any code starting with USS, in any case, is returned unchanged; otherwise the status is
		// appended, so a 502 with no code gives "USS-H502".
		code = (code != null && code
				.regionMatches(true, 0, "USS", 0, 3)) ? code : "USS-H"
				+ status;
		Logger.debug("HttpUtil", "handleErrorRetStr : " + code);
		return code;
	}
	
    /**
     * HttpRequest请求
     * 
     * @param method
     * @param baseURL
     * @param bsp
     * @param params
     * @param headers
     */
    public static HttpResponse doHttpRequest(HttpMethod method, String baseURL,
            String bsp, String[] params, Map headers) {		
		HttpResponse response = null;
		HttpURLConnection connection = null;
		// Preset for this thread, so a null return without an exception still leaves a failure
		// (code 3) for the caller to throw.
		requestError.set(new ApiException("HTTP_EXCEPTION", 3));

		String requestURL;
		// GET puts params into the query string; every other method is sent as a POST with the
		// pairs as a form body.
		if (method == HttpMethod.GET) {
            // GET方式，在url中带参数
            requestURL = buildRequestUrl(baseURL, bsp, params);

            URL url;
            try {
                url = new URL(requestURL);
                connection = (HttpURLConnection) url.openConnection();
                  
                if (headers != null) {
                    // Add Headers
                    for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
                        Map.Entry<String, String> entry = (Entry<String, String>) it.next();               
                        // Header values must be Strings; any other type makes the cast fail, and
                        // the call returns null with code 3.
                        connection.addRequestProperty(entry.getKey(), (String) headers.get(entry.getKey()));
                    }
                }
                // Connect and read each wait up to 20 s.
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);
                connection.connect();
                
                response = new HttpResponse();
                InputStream is;
                response.statusCode = connection.getResponseCode();
                
                // From 400 up, the body is read from the error stream, so the server's error
                // details stay readable.
                if (response.statusCode >= 400) {
	                is = connection.getErrorStream();
                }
                else {
                	is = connection.getInputStream();
                }

                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int len;
					while ((len = is.read(buff)) != -1) {
						baos.write(buff, 0, len);
					}
                    is.close();
                    HttpResponse.setBody(response, baos.toByteArray());
                    return response;
                } else {
                    // A connection with no body stream returns null, leaving the preset code 3 as
                    // the error.
                    return null;
                }
                	
            } catch (SSLHandshakeException e) {
                // TLS handshake failures are recorded as code 1 and any other failure on GET as
                // code 3; each is also kept in lastException.
                Logger.warn("HttpUtil", e.toString());
                requestError.set(lastException = new ApiException("HTTP_EXCEPTION", 1));
            } catch (Exception e) {
                Logger.warn("HttpUtil", e.toString());
                requestError.set(lastException = new ApiException("HTTP_EXCEPTION", 3));
            } finally   
            {   
                // The body is fully copied into memory before this runs, so the returned response
                // does not depend on the connection.
                if(connection != null) {
                    //disconnect
                    connection.disconnect();
                }
            }
        } else {
            // The path may already carry a query from buildQueryString, and that query stays in
            // the URL; only the params array goes into the body.
            requestURL = buildRequestUrl(baseURL, bsp, null);
            // 参数放在request body中
            OutputStream outputStream;
            URL url;
            try {
                url = new URL(requestURL);
                connection = (HttpURLConnection) url.openConnection();
                
                if (headers != null) {   
                    // Add Headers   
                    for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {   
                        Map.Entry<String, String> entry = (Entry<String, String>) it.next();               
                        connection.addRequestProperty(entry.getKey(), (String) headers.get(entry.getKey()));   
                    }   
                }  
             
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(20 * 1000);
                connection.setDoOutput(true);
                
                StringBuffer str_params = new StringBuffer();
                
                if (params != null && params.length >= 2) {
                	// An odd number of params returns null before anything is sent, with the
                	// preset code 3.
                	if (params.length % 2 != 0) {   
                		return null; 
                	}
               
                	for (int i = 0; i < params.length; i += 2) {                 		
                		// Pairs whose name or value is null are dropped. Only values are
                		// URL-encoded, while names go in as given: {"lang","zh CN","imsi",null}
                		// gives lang=zh+CN.
                		if (params[i] != null && (params[i + 1] != null )) {
                			str_params.append(params[i]).append( "=") .append(URLEncoder.encode(params[i + 1],"UTF-8")).append("&");
                		}
                	}
                }

                if (str_params.length() > 0) {   
                	// Removes the trailing '&' left after the last pair.
                	str_params.deleteCharAt(str_params.length() - 1);   
                }  
                
                // Only the length of the form is logged, never its content.
                Logger.warn("HttpUtil", "str_params length = "  + str_params.length());
                
                outputStream = connection.getOutputStream();
                outputStream.write(str_params.toString().getBytes("UTF-8")) ;   
                outputStream.flush();   
               
                // 发送后覆盖参数内容
                for(int i = 0 ;i < str_params.length() ;i++){
                	// Covers only this StringBuffer; the String and bytes made from it for sending
                	// are separate copies.
                	str_params.setCharAt(i, '*');
                }
                
                response = new HttpResponse();
                  response.statusCode = connection.getResponseCode();
                Logger.warn("HttpUtil", "code = "  + response.statusCode);
                  InputStream is = null;
                
                // Same stream choice as GET: the normal stream below 400, the error stream
                // otherwise.
                if (response.statusCode < 400) {
                    is = connection.getInputStream();
                } else {
                    is = connection.getErrorStream();
                }
                
                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
                    byte[] buff = new byte[1024];
                    int len;
                    
                    while ((len = is.read(buff)) != -1) {   
                        baos.write(buff, 0, len);
                    }
                    is.close();
                    
                    HttpResponse.setBody(response, baos.toByteArray());
                    return response;
                }
            } catch (SSLHandshakeException e) {
               Logger.warn("HttpUtil", e.toString());
               requestError.set(lastException = new ApiException("HTTP_EXCEPTION", 1));
            } catch (IOException e) {
                // On POST, I/O failures get their own code 2, while handshake failures stay 1 and
                // anything else 3.
                Logger.warn("HttpUtil", e.toString());
                requestError.set(lastException = new ApiException("HTTP_EXCEPTION", 2));
            } catch (Exception e) {
                Logger.warn("HttpUtil", e.toString());
                requestError.set(lastException = new ApiException("HTTP_EXCEPTION", 3));
            } finally {       
                if (connection != null) {
                    //disconnect
                    connection.disconnect();
                }
            }
        }
        // Reached after any caught failure or a missing error stream; callers must treat null as
        // failure and read requestError.
        return null;
    }
    
    public static String buildQueryString(String[] params) {
		// Checked before the try, so an odd count throws IllegalArgumentException to the caller
		// instead of returning null.
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Params must have an even number of elements.");
		}
		
		boolean is_first = true;

		String query = "";
		try {
			for (int i = 0; i < params.length; i+=2) {
				// Pairs with a null value are skipped, and the first kept pair gets no leading
				// '&'.
				if (params[i + 1] != null) {
					if(is_first){
						is_first = false;
					}else{
						query += "&";   
					}   
					query += URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[i + 1], "UTF-8"); 
				}
			}
			
			// URLEncoder leaves '*' as it is and writes spaces as '+', so {"email","a b*c@x"}
			// becomes email=a+b%2Ac%40x.
			query = query.replace("*", "%2A");
			
		} catch (Exception ex) {
			// Any failure, such as a null name, makes the whole result null.
			query = null;
		}
		return query;
	}

	/**
	 * 根据传入的url、bsp、params拼接Url服务器请求地址
	 * 
	 * @param url
	 *            http请求URL
	 * @param bsp
	 *            业务服务请求
	 * @param params
	 *            请求业务所需要的参数
	 * @return http请求URL组装而成的完整的字符串url
	 */
	public static String buildRequestUrl(String url, String bsp, String[] params) {
		// Any exception, such as a null path, makes the result null.
		String fullName = null;
		try {   
			// The '+' and '*' replacements below run over path and query together, even over a
			// query built earlier by buildQueryString. So x?email=a+b becomes x?email=a%20b, while
			// a literal plus, already %2B, is unchanged.
			if (params != null && params.length > 0) {   
				fullName = bsp + "?" + buildQueryString(params);   
			} else { fullName = bsp; }   
			
			// encode '+' as %20 and '*' as %2A
			fullName = fullName.replace("+", "%20");
			fullName = fullName.replace("*", "%2A");
			
			// The base is joined with no separator, so any slash between base and path must come
			// from one of them.
			fullName = url + fullName; 
			
		} catch (Exception e) { return null; }   
		return fullName;
	}

    public static String getAccountType(String account) {
        // Any account containing '@' counts as email, and everything else, null included, as
        // msisdn; the result is used as the query parameter name.
        String result = "msisdn";
        if (account != null && account.contains("@")) {
            result = "email";
        }
        return result;
    }

    /**
     * Sends the account, encrypted password and device details, and returns in one string either
     * the ticket text parsed from the reply or a USS-style error code. USS-C0201 comes back before
     * sending when no device id exists.
     */
    public static String getTgtData(Context ctx, String username,
                                    String password, boolean isNewAccount) {
        String uuid = DeviceInfo2.getUuid(ctx);
        if (uuid == null)
            return "USS-C0201";
        String accountType = getAccountType(username);

        // device info
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String devicecategory = "unknown";
        String devicevendor = Build.MANUFACTURER;
        String devicemodel = Build.MODEL;
        String osversion = Build.VERSION.RELEASE;
        String osname = "Android";
        String imsi = DeviceInfo2.getImsi(ctx);

        // encrypted
        String encryptedpassword = encryptPassword(ctx, password);

        String areacode = Utility.getCountryCode();
        Logger.debug("LenovoIdServerApi", "areacode by getTgtData:" + areacode);

        HashMap<String, String> headers;
        // isNewAccount switches the password field name from password to onekpass, the path from
        // get to get2, and the sender to the retrying one.
        String[] requestBodies = {"lang", lang, "source", source, "deviceidtype", deviceidtype,
                "deviceid", uuid, "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", "unknown", "devicemodel", devicemodel, "osversion", osversion, "osname", osname,
                isNewAccount?"onekpass":"password", encryptedpassword,
                "imsi", imsi, "areacode", areacode, "passwordEncryptionType", "1"};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        // The account goes into the URL query as email or msisdn, which is the text sendRequest
        // shortens in its log; everything else goes into the POST body.
        String[] query_params = {accountType, username};

        if(isNewAccount){
            bsp = "authen/1.2/tgt/user/get2?" + buildQueryString(query_params);
        }else{
            bsp = "authen/1.2/tgt/user/get?" + buildQueryString(query_params);
        }

        String ttl = "";

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse = null;
        try {
            if(isNewAccount){
                httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            }else{
                httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            }
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "getTgtData", e);
            Logger.info("LenovoIdServerApi", "getTgtData error:" + e.getCode());
            // A TLS handshake failure (code 1) maps to USS-C0250, and every other transport
            // failure to USS-C0203.
            if(e.getCode() == 1){
                return "USS-C0250";
            }else{
                return "USS-C0203";
            }

        }

        // process http response
        if (httpResponse.statusCode == 200) {
            // On 200 the result is the ticket parsed from the XML body, or USS-C0200 when none is
            // found; on other statuses it is the server's USS code or USS-H plus the status.
            ttl = UssDataHelper.parseTicketXml(httpResponse);
            ttl = (ttl != null) ? ttl : "USS-C0200";
        } else {
            ttl = errorToString(httpResponse);

        }
        return ttl;
    }

    /**
     * Sends the account with the third-party name, appkey, token and realm to thirdLoginBind in
     * one attempt. Returns the parsed ticket, an error code, or null when a failed reply carries
     * no readable code.
     */
    public static String bindThirdPartyAccount(Context ctx, String username,
                                               String password, String appkey, String name, String token, String realm, String verifyCode) {

        String uuid = DeviceInfo2.getUuid(ctx);
        if (uuid == null)
            return "USS-C0201";

        String accountType = getAccountType(username);

        // device info
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String devicecategory = "unknown";
        String devicevendor = Build.MANUFACTURER;
        String devicefamily = "unknown";
        String devicemodel = Build.MODEL;

        // encrypted
        String encryptedpassword = encryptPassword(ctx, password);

        String[] requestBodies;
        // The literal "unknow" means no verify code, and the first array leaves verifyCode out;
        // any other value is sent. A null verifyCode throws here.
        if(verifyCode.equals("unknow")){
             requestBodies = new String[]{
                    "password", encryptedpassword, "thirdpartyname", name, "appkey",
                    appkey, "deviceid", uuid, "deviceidtype", deviceidtype,
                    "devicecategory", devicecategory, "devicemodel", devicemodel, "devicevendor", devicevendor, "devicefamily", devicefamily,
                    "source", source, "lpsutgt", token, "realm", realm, "passwordEncryptionType", "1"};
        }else {
             requestBodies = new String[]{
                    "password", encryptedpassword, "thirdpartyname", name, "appkey",
                    appkey, "deviceid", uuid, "deviceidtype", deviceidtype,
                    "devicecategory", devicecategory, "devicemodel", devicemodel, "devicevendor", devicevendor, "devicefamily", devicefamily,
                    "source", source, "lpsutgt", token, "realm", realm,"verifyCode",verifyCode,"passwordEncryptionType", "1"};
        }

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};

        bsp = "user/account/thirdParty/thirdLoginBind?" + buildQueryString(query_params);

        String ttl = "";

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            // Single attempt; any transport failure returns USS-C0203.
            httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "bindingThirdPartyAccount", e);
            ttl = "USS-C0203";
            return ttl;
        }

        // process http response
        if (httpResponse.statusCode == 200) {
            // Unlike getTgtData, a 200 body is parsed as JSON. A failed status returns
            // parseErrorCode's result, which is null when the body has no parsable Error object.
            ttl = UssDataHelper.parseTicketJson(httpResponse);

            if (ttl == null) {
                ttl = ("USS-C0200");
            }
        } else {
            ttl = parseErrorCode(httpResponse);
        }
        return ttl;
    }

    /**
     * Returns a ticket or an error string as bindThirdPartyAccount does, and USS-C0201 when no
     * device id exists; isNewAccount chooses the endpoint and the parsing.
     */
    public static String bindThirdPartyAccountWithType(Context ctx, String username,
                                                       String password, String appkey, String token, String name, boolean isNewAccount, int regType) {
        String uuid = DeviceInfo2.getUuid(ctx);
        if (uuid == null)
            return "USS-C0201";

        String accountType = getAccountType(username);

        // device info
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String devicecategory = "unknown";
        String devicevendor = Build.MANUFACTURER;
        String devicefamily = "unknown";
        String devicemodel = Build.MODEL;
        String imsi = DeviceInfo2.getImsi(ctx);

        // encrypted
        String encryptedpassword = encryptPassword(ctx,password);

        // isNewAccount renames two fields, password to onekpass and thirdpartyname to name;
        // regType is sent as text under regist.
        String[] requestBodies = {"lang", lang, "source", source, "deviceidtype", deviceidtype,
                "deviceid", uuid, "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel, "imsi", imsi, isNewAccount?"onekpass":"password", encryptedpassword, isNewAccount?"name":"thirdpartyname", name, "appkey",
                appkey, "accesstoken", token, "regist", String.valueOf(regType), "passwordEncryptionType", "1"};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};

        String ttl = "";
        // The new-account branch retries, parses the ticket as XML and formats errors with
        // errorToString. The other branch sends once, parses JSON and returns parseErrorCode's
        // code, which may be null.
        if(isNewAccount){
            bsp = "authen/1.4/tgt/user/get2?" + buildQueryString(query_params);
            // header
            String Content_Type = "application/x-www-form-urlencoded";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", Content_Type);

            HttpResponse httpResponse;
            try {
                httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            } catch (ApiException e) {
                com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "bindingThirdPartyAccount", e);
                ttl = "USS-C0203";
                return ttl;
            }

            // process http response
            if (httpResponse.statusCode == 200) {
                ttl = UssDataHelper.parseTicketXml(httpResponse);
                ttl = (ttl != null) ? ttl : "USS-C0200";
            } else {
                ttl = errorToString(httpResponse);

            }
        }else{
            bsp = "authenthird/1.0/thirdLoginBind?" + buildQueryString(query_params);

            // header
            String Content_Type = "application/x-www-form-urlencoded";
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", Content_Type);

            HttpResponse httpResponse;
            try {
                httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            } catch (ApiException e) {
                com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "bindingThirdPartyAccount", e);
                ttl = "USS-C0203";
                return ttl;
            }

            // process http response
            if (httpResponse.statusCode == 200) {
                ttl = UssDataHelper.parseTicketJson(httpResponse);

                if (ttl == null) {
                    ttl = ("USS-C0200");
                }
            } else {
                ttl = parseErrorCode(httpResponse);
            }
        }



        return ttl;
    }

    /**
     * Sends both passwords and the country code for the given account once, to the passwd/modify
     * path.
     */
    public static int setPasswdInfo(Context ctx, String password,
                                    String resetPassword, String username) {

        String accountType = getAccountType(username);

        // device info
        String source = DeviceInfo2.getUserAgent(ctx);
        String lang = DeviceInfo2.getLocale(ctx);
        String areacode = Utility.getCountryCode();
        Logger.info("LenovoIdServerApi", "setPasswdInfo areacode:" + areacode);
        // encrypted
        String encryptedpassword = encryptPassword(ctx, password);
        String encryptednewpassword = encryptPassword(ctx, resetPassword);

        // Both the current and the new password are sent only in encryptPassword's form.
        String[] requestBodies = new String[]{
                "source", source,
                "lang", lang,
                "password", encryptedpassword,
                "newpassword", encryptednewpassword,
                "areacode", areacode,
                "passwordEncryptionType", "1"};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};

        bsp = "accounts/1.2/passwd/modify?" + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "setPasswdInfo", e);
            // Negative values mark local failures, with -203 when no response arrived; otherwise
            // statusCodeToInt gives 0 on 200, the USS number, or the HTTP status.
            return -203;
        }
        int ret = 0;
        // process http response
        ret = statusCodeToInt(httpResponse);

        return ret;
    }

    /**
     * Asks for the identity behind an lpsust token and realm with two tries; the answer always
     * comes back as an AuthResult, with any failure in its error field rather than thrown.
     */
    public static AuthResult getUserInfoByToken(Context ctx, String token, String realm) {
        AuthResult authResult = new AuthResult();
        // device info
        String lang = DeviceInfo2.getLocale(ctx);

        String[] requestBodies = new String[]{
                "lang", lang,"realm",realm,"lpsust",token };

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "verifyst/1.2/getuserinfo";

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "getUserInfoByToken", e);
            authResult.setError("USS-C0203");
            return authResult;
        }
        // process http response
        if (httpResponse.statusCode == 200) {
            authResult = parseUserInfo(httpResponse,authResult);


        } else {
            // A failed status with no readable Error code still sets an error, USS-C0200, so a
            // failed status always leaves one.
            String error = parseErrorCode(httpResponse);
            if(TextUtils.isEmpty(error)){
                authResult.setError("USS-C0200");
            }else{
                authResult.setError(error);
            }
        }
        return authResult;
    }

    /**
     * Works like getUserInfoByToken, but identifies the user by a ticket sent as lpsutgt with
     * source and language.
     */
    public static AuthResult getUserInfoByTgt(Context ctx, String type, String ticketValue) {
        AuthResult authResult = new AuthResult();
        String tgt;
        // An explicit ticketValue wins; otherwise the ticket cached under TgtData for this type is
        // used. With neither, USS-C0202 is returned before any request.
        if (ticketValue != null) {
            tgt = ticketValue;
        } else {
            tgt = DataCache.getInstance().getUserData(ctx,
                    "TgtData", type);
        }
        if (tgt == null) {
            authResult.setError("USS-C0202");
            return authResult;
        }
        String source = DeviceInfo2.getUserAgent(ctx);
        String lang = DeviceInfo2.getLocale(ctx);

        String[] requestBodies = {"source", source, "lang", lang, "lpsutgt", tgt};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "autheninfo/1.2/getuserinfobytgt";

        HttpResponse httpResponse;
        try {

            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);

        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "getUserInfoByTgt", e);
            authResult.setError("USS-C0203");
            return authResult;
        }
        // process http response
        if (httpResponse.statusCode == 200) {
            // Success and failure use the same parsing as getUserInfoByToken.
            authResult = parseUserInfo(httpResponse,authResult);
        } else {
            String error = parseErrorCode(httpResponse);
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "getUserInfoByTgt error = " + error);
            if(TextUtils.isEmpty(error)){
                authResult.setError("USS-C0200");
            }else{
                authResult.setError(error);
            }
        }
        return authResult;
    }


    /**
     * Fetches an image for the token with two tries and decodes it into a Drawable.
     */
    public static Drawable getCaptchaImage(Context ctx, String token) {
        String source = DeviceInfo2.getUserAgent(ctx);
        String lang = DeviceInfo2.getLocale(ctx);

        String[] requestBodies = new String[]{
                "source", source,
                "lang", lang,
                "t", token,
                "type", "2"};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "capt/1.2/getimage";

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "captGetImage", e);
            return null;
        }
        // process http response

        byte[] data;
        if (httpResponse.statusCode == 200) {

            // Only a 200 with a body is decoded, and every other outcome, transport errors
            // included, returns null. createFromStream also returns null for bytes it cannot
            // decode as an image.
            data = httpResponse.getBody();
            if (data == null) {
                return null;
            }
        } else {
            return null;
        }
        return Drawable.createFromStream(new ByteArrayInputStream(data), "");
    }

    public static int modifyPassword(Context ctx, String username, int type, String areacode,
                                     String newpassword, String token) {
        String deviceid = DeviceInfo2.getUuid(ctx);
        // -201 means no device id and -203 no response; otherwise the result is statusCodeToInt's
        // value, 0 on success.
        if (deviceid == null) {
            return -201;
        }

        String accountType = getAccountType(username);

        // device info
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String osVersion = Build.VERSION.RELEASE;
        String regcode = Utility.getCountryCode();
        Logger.info("LenovoIdServerApi", "modifyPassword areacode :" + regcode);
        // encrypted
        String passwds = encryptPassword(ctx, newpassword);

        // The new password is sent only in encrypted form, together with device details and the
        // country code from Utility.
        String[] requestBodies = new String[]{"type", String.valueOf(type),
                "verifycode",areacode, "password", passwds, "deviceidtype", deviceidtype,
                "deviceid", deviceid, "source", source, "areacode",
                regcode, "osVersion", osVersion, "lang", lang, "passwordEncryptionType", "1"};
        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};

        bsp = "accounts/1.4/mpwd?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "modifyPassword", e);
            return -203;
        }
        int ret = 0;
        // process http response
        ret = statusCodeToInt(httpResponse);
        return ret;
    }

    /**
     * Asks the server for an SMS code with type 1, with two tries, and returns the outcome as an
     * ErrorInfo, UNKNOWN when no response arrived.
     */
    public static ErrorInfo sendSmsCode(Context ctx, String username,
                                        String serialKey, String code) {
        String areacode = Utility.getCountryCode();
        com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "sendSmsCode areaCode" + areacode);
        String accountType = getAccountType(username);

        // device info
        String lang = DeviceInfo2.getLocale(ctx);
        String devicevendor = android.os.Build.MANUFACTURER;

        // serialKey and code are passed through as given, and dropped from the body if null.
        String[] requestBodies = {"type", String.valueOf(1), "lang", lang,
                "areacode", areacode, "devicevendor", devicevendor,
                "serialKey", serialKey, "code", code};

        com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "sendSmsCode lang:" + lang);

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};
        bsp = "accounts/1.4/sendSmsCode?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "getRegistByPhoneVC", e);
            return ErrorInfo.UNKNOWN;
        }

        // The server code is read even on 200; when there is none, the status text such as "200"
        // is passed on, so the ErrorInfo comes from fromMessage in both cases.
        String error_code = UssDataHelper.parseCodeAndUrl(httpResponse);
        int code_2 = httpResponse.statusCode;
        if (TextUtils.isEmpty(error_code)){
            error_code = Integer.toString(code_2);
        }
        return ErrorInfo.fromMessage(error_code);
    }
    
    /**
     * Checks a received code for the account with two tries; returns 0 on 200, the USS number or
     * the HTTP status on other statuses, and -203 with no response.
     */
    public static int validVerifyCode(Context ctx, String username, int type,
                                      String areacode, String code) {
        String accountType = getAccountType(username);
        String[] requestBodies = {"type", String.valueOf(type), "code",
                areacode,"areacode", code};
        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";
        String[] query_params = {accountType, username};
        bsp = "accounts/1.4/verifySendCode?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "ValidVerifyCode", e);

            return -203;
        }
        int ret = 0;
        // process http response
        ret = statusCodeToInt(httpResponse);
        return ret;
    }

    public static int bindAccount(Context ctx, String token, String asaccount, String ascode, String areacode) {

        // Returns -201 before sending when there is no device id; areacode here is the argument,
        // not the value from Utility.
        String deviceid = DeviceInfo2.getUuid(ctx);
        if (deviceid == null) {
            return -201;
        }

        // device info
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String osVersion = Build.VERSION.RELEASE;

        // lpsutgt carries the token; asaccount and ascode are sent as given, and a null one is
        // left out of the body.
        String[] requestBodies = new String[]{"lpsutgt", token,
                "asaccount", asaccount, "ascode", ascode,"deviceidtype", deviceidtype,
                "deviceid", deviceid, "source", source, "areacode",
                areacode, "lang", lang, "osversion", osVersion};

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "accounts/1.4/bindAccount";

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "bindAccount", e);
            return -203;
        }
        int ret = 0;
        // process http response
        ret = statusCodeToInt(httpResponse);
        return ret;
    }
    
    public static String regLogin(Context ctx, String username,
                                  String code, String areacode, String reglocation,
                                  String regpassword) {
        String ttl = "";
        String deviceid = DeviceInfo2.getUuid(ctx);
        if (deviceid == null)
            return "USS-C0201";
        // device info
        String accountType = getAccountType(username);
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String devicecategory = "unknown";
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String devicevendor = Build.MANUFACTURER;
        String devicemodel = Build.MODEL;
        String devicefamily = "unknown";
        String osversion = Build.VERSION.RELEASE;
        String imsi = DeviceInfo2.getImsi(ctx);
        // encrypted
        String encryptedpassword = encryptPassword(ctx,regpassword);

        // Sends code, areacode, reglocation and the encrypted password with full device details in
        // one attempt.
        String[] requestBodies = new String[]{"lang", lang,
                "code", code, "source", source, "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "devicecategory", devicecategory, "devicevendor", devicevendor,
                "devicefamily", devicefamily, "devicemodel", devicemodel,
                "osversion", osversion, "imsi", imsi, "areacode", areacode,
                "reglocation", reglocation, "password", encryptedpassword, "passwordEncryptionType", "1"};
        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};

        bsp = "accounts/1.4/regLogin?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequest(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi","regLogin:"+httpResponse.statusCode);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "regLogin", e);
            String resultCode="USS-C0203";

            return resultCode;
        }

        // process http response
        if (httpResponse.statusCode == 200) {
            // Same result rules as getTgtData: the ticket from the XML on 200, USS-C0200 if it is
            // missing, otherwise errorToString's code.
            ttl = UssDataHelper.parseTicketXml(httpResponse);

            if (ttl == null) {
                ttl = ("USS-C0200");
            }
        } else {
            ttl = errorToString(httpResponse);
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi","regLogin failed: "+ttl);
        }
        return ttl;
    }
    
    /**
     * Sends a sign derived from the account name, with the country code, and reports the outcome
     * as an int.
     */
    public static int isAccountExist(Context ctx, String username) {
        String uss = UssDataHelper.getUssUrl(ctx);
        int exist = 0;
        String bsp = "";
        String areacode = "";
        String accountType = getAccountType(username);
        String[] query_params = {accountType, username};
        bsp = "accounts/1.4/getIsExistBtName?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        Md5Util cryptoUtil = Md5Util.getInstance();
        // The sign is the MD5 of the lowercased name followed by a fixed text, so "User@X" and
        // "user@x" sign the same; the name itself also goes into the query.
        String sign = cryptoUtil.md5(username.toLowerCase() + "<EXIST_CHECK_SIGN_SALT>");
        areacode = Utility.getCountryCode();
        Logger.info("LenovoIdServerApi", "areacode by getIsExistBtName:" + areacode);
        String[] requestBodies = new String[]{"sign", sign, "areacode", areacode};

        HttpResponse httpResponse;
        try {
            // Two tries. The result then comes from parseRetCode, which reads the JSON Error
            // object: 0 on 200, the USS number or the HTTP status otherwise, and -203 when no
            // response arrived.
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            Logger.debug("LenovoIdServerApi", "isAccountExist", e);
            return -203;
        }

        // process http response
        exist = parseRetCode(httpResponse);
        Logger.debug("LenovoIdServerApi", "isAccountExist exist = " + exist);
        return exist;
    }

    public static String loginByQRCode(Context ctx, String randomCode, String type) {
        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "authen/1.2/loginByQRCode";

        // header
        String Content_Type = "application/x-www-form-urlencoded";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        // The device id and the cached ticket for type are both required; without them USS-C0201
        // or USS-C0202 is returned before any request.
        String deviceid = DeviceInfo2.getUuid(ctx);
        if (deviceid == null)
            return "USS-C0201";

        String tgt = DataCache.getInstance().getUserData(ctx, "TgtData", type);
        if (tgt == null)
            return "USS-C0202";

        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String[] requestBodies = new String[]{
                "values", randomCode, "lpsutgt", tgt, "source", source, "deviceidtype", deviceidtype,
                "deviceid", deviceid};
        HttpResponse httpResponse;
        String responseStr = null;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);

            if (httpResponse.statusCode != 200) {
                responseStr = UssDataHelper.parseCodeAndUrl(httpResponse);
                Logger.debug("LenovoIdServerApi", "loginByQRCode failed = " + responseStr);
            }else{
                Logger.debug("LenovoIdServerApi", "loginByQRCode ok");
            }
        } catch (ApiException e) {
            Logger.debug("LenovoIdServerApi", "loginByQRCode", e);
            return "USS-C0203";
        }

        // null means success (200); otherwise the result is the code parsed from the error body,
        // or USS-C0203 when no response arrived.
        return responseStr;
    }

    public static int loginByQRState(Context ctx, String randomCode, String type, String randomState) {
        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "authen/1.2/loginByQRState";

        // header
        String Content_Type = "application/x-www-form-urlencoded";

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        String deviceid = DeviceInfo2.getUuid(ctx);
        if (deviceid == null)
            return -201;

        String tgt = DataCache.getInstance().getUserData(ctx, "TgtData", type);
        if (tgt == null)
            return -202;

        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String[] requestBodies = new String[]{
                "values", randomCode, "lpsutgt", tgt, "source", source, "deviceidtype", deviceidtype,
                "deviceid", deviceid, "state", randomState};
        HttpResponse httpResponse;
        String responseStr = null;
        int ret = 0;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);

            // Returns 0 on 200 and the raw HTTP status otherwise, and only logs the parsed server
            // code; -201, -202 and -203 mark a missing device id, a missing ticket and no
            // response.
            ret = httpResponse.statusCode;
            if (httpResponse.statusCode != 200) {
                responseStr = UssDataHelper.parseCodeAndUrl(httpResponse);
                Logger.debug("LenovoIdServerApi", "loginByQRState failed = " + responseStr);
            }else{
                Logger.debug("LenovoIdServerApi", "loginByQRState ok");
                ret = 0;
            }
        } catch (ApiException e) {
            Logger.debug("LenovoIdServerApi", "loginByQRState", e);
            e.printStackTrace();
            return -203;
        }

        return ret;
    }
    /**
     * Sends the lpsust, encrypted password and device details for the account to checkLgState,
     * with two tries.
     */
    public static String checkLogState(Context ctx, String username, String password,
                                       String assertion, String lpsust){
        String deviceid = DeviceInfo2.getUuid(ctx);
        if(deviceid == null)
            return "USS-C0201";
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String deviceidtype = DeviceInfo2.getDeviceConfigId(ctx);
        String areaCode = Utility.getCountryCode();
        Logger.info("LenovoIdServerApi", "checkLogState areacode:" + areaCode);
        // encrypted
        String encryptedpassword = encryptPassword(ctx,password);

        String[] requestBodies = new String[]{"deviceid", deviceid,
                "deviceidtype", deviceidtype, "lpsust", lpsust,
                "password", encryptedpassword, "source", source,
                "lang", lang,
                "realm", assertion, "areacode", areaCode, "passwordEncryptionType", "1"};
        
        String accountType = getAccountType(username);
        String[] query_params = {accountType, username};
        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "authen/1.2/user/checkLgState?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        String responseString = null;
        HttpResponse httpResponse;
        
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "checkLogState", e);
            responseString = "USS-C0203";
            return responseString;
        }   
        
        // process http response
        if (httpResponse.statusCode != 200) {
            responseString = errorToString(httpResponse);
        }
        
        // null means the status was 200; otherwise the result is the USS code or USS-H plus the
        // status, or USS-C0203 when no response arrived.
        return responseString;
    }

    /**
     * Reads versionkey and uri for the lpsust and realm into a TicketData, with two tries.
     */
    public static TicketData getImageInfo(Context ctx, String realm, String lpsust) {
        TicketData ticket = new TicketData();
        String uuid = DeviceInfo2.getUuid(ctx);
        // Errors go into the value of the returned TicketData, not into a separate error field:
        // USS-C0201 without a device id, USS-C0203 without a response.
        if (uuid == null){
            ticket.setValue("USS-C0201");
            return ticket;
        }
        String deviceType = DeviceInfo2.getDeviceConfigId(ctx);
        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "uki/1.0/getimageinfo";

        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        String[] requestBodies = new String[]{"deviceidtype", deviceType, "deviceid", uuid, "lpsust", lpsust, "realm", realm};
        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);

            if (httpResponse.statusCode == 200) {
                parseImageInfo(httpResponse,ticket);
            }else{
                // A failed status with no readable code falls back to USS-C0200.
                String error = parseErrorCode(httpResponse);
                if(TextUtils.isEmpty(error)){
                    ticket.setValue("USS-C0200");
                }else{
                    ticket.setValue(error);
                }
            }
        } catch (ApiException e) {
            ticket.setValue("USS-C0203");
        }

        return ticket;
    }

    /**
     * Requests the listed profile fields for the lpsust and realm and reads them with
     * parseUserDetailInfo; every error goes into the result's error field.
     */
    public static UkiResult getUkiUserInfo(Context ctx, String realm, String lpsust) {
        UkiResult ukiResult = new UkiResult();
        String uuid = DeviceInfo2.getUuid(ctx);
        if (uuid == null) {
            ukiResult.setError("USS-C0201");
            return ukiResult;
        }
        String deviceType = DeviceInfo2.getDeviceConfigId(ctx);
        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "uki/1.0/getukiuserinfohtml";

        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        // items lists the profile fields asked for, separated by ';'.
        String[] requestBodies = new String[]{"deviceidtype", deviceType, "deviceid", uuid, "lpsust", lpsust, "realm", realm, "items", "username;sex;nickname;birthday;address"};
        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);

            if (httpResponse.statusCode == 200) {
                parseUserDetailInfo(httpResponse,ukiResult);
            } else {
                String error = parseErrorCode(httpResponse);
                if(TextUtils.isEmpty(error)){
                    ukiResult.setError("USS-C0200");
                }else{
                    ukiResult.setError(error);
                }
            }
        } catch (ApiException e) {
            ukiResult.setError("USS-C0203");
        }

        return ukiResult;
    }

    /**
     * Needs no device id; reads the name fields of a JSON reply into the UkiResult, with two
     * tries.
     */
    public static UkiResult getUserKeyInfo(Context ctx, String realm, String lpsust){
        UkiResult ukiResult = new UkiResult();
        String lang = DeviceInfo2.getLocale(ctx);
        String source = DeviceInfo2.getUserAgent(ctx);
        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "userkeyinfo/1.1/get";

        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        String[] requestBodies = new String[]{"lpsust", lpsust, "realm", realm, "source", source, "lang", lang};
        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
            if (httpResponse.statusCode == 200) {
                try {
                    String res = httpResponse.getBodyText();
                    JSONObject extraData = new JSONObject(res);
                    // lastName goes to setMessage and firstName to setAccount, each only when
                    // present; any parse failure sets USS-C0200.
                    if(extraData.has("lastName"))
                        ukiResult.setMessage(extraData.getString("lastName"));
                    if(extraData.has("firstName"))
                        ukiResult.setAccount(extraData.getString("firstName"));
                } catch (JSONException e) {
                    ukiResult.setError("USS-C0200");
                    e.printStackTrace();
                } catch (Exception e) {
                    ukiResult.setError("USS-C0200");
                    e.printStackTrace();
                }
            }else{
                String error = parseErrorCode(httpResponse);
                if(TextUtils.isEmpty(error)){
                    ukiResult.setError("USS-C0200");
                }else{
                    ukiResult.setError(error);
                }
            }
        } catch (ApiException e) {
            ukiResult.setError("USS-C0203");
        }

        return ukiResult;
    }

	public static String ifUserAuthenticated(Context ctx, String realm, String lpsust){
		String deviceid = DeviceInfo2.getUuid(ctx);
		
		// There is no device id check here; a null deviceid is simply left out of the body by
		// doHttpRequest.
		String[] requestBodies = new String[]{"realm", realm, "deviceId", deviceid, "lpsust", lpsust};
		
		String uss = UssDataHelper.getUssUrl(ctx);
		String bsp = "user/ifUserAuthenticated";
		
		HttpResponse httpResponse;
		try {
			httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
		} catch (ApiException e1) {
			return "USS-C0203";
		}   
        	
        // process http response
        if (httpResponse.statusCode == 200){
        	String responseString = httpResponse.getBodyText();
			if (TextUtils.isEmpty(responseString)) {
				return "USS-C0203";
			}
			try {
				JSONObject extraData = new JSONObject(responseString);
				String result = extraData.optString("result");
				String realMobile = extraData.optString("realMobile");
				// optString gives "" for a missing key, so the result always has the form
				// result_realMobile: result "1" with no realMobile gives "1_".
				return result + "_" + realMobile;
			} catch (JSONException e) {
				return "USS-C0203";
			}
        	
        }else{
        	// On a failed status the Error code is returned, or null when the body has none.
        	return parseErrorCode(httpResponse);
        }
        
	}

    public static int getVerifyCode(Context ctx, String username, int type, String areaCode,
                                    String tgt, String serialkey, String code) {
        String accountType = getAccountType(username);

        // device
        String lang = DeviceInfo2.getLocale(ctx);
        String devicevendor = android.os.Build.MANUFACTURER;

        String areacode = Utility.getCountryCode();
        com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "sendSmsCode areaCode" + areacode);
        // Works like sendSmsCode, but with a type chosen by the caller and the ticket sent as
        // lpsutgt; the outcome is an int from statusCodeToInt, 0 on 200.
        String[] requestBodies = {"type", String.valueOf(type), "lang", lang,
                "areacode", areacode, "lpsutgt", tgt, "devicevendor", devicevendor,
                "serialKey", serialkey, "code", code};

        com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "lang:" + lang);

        String uss = UssDataHelper.getUssUrl(ctx);

        String bsp = "";

        String[] query_params = {accountType, username};
        bsp = "accounts/1.4/sendSmsCode?"
                + buildQueryString(query_params);

        // header
        String Content_Type = "application/x-www-form-urlencoded";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", Content_Type);

        HttpResponse httpResponse;
        try {
            httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, headers);
        } catch (ApiException e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "getVerifyCode", e);
            return -203;
        }

        int ret = 0;
        // process http response
        ret = statusCodeToInt(httpResponse);
        return ret;
    }

    /**
     * Posts the mobile, the fixed realm, serialKey, code and type with a sign derived from the
     * mobile, and returns the server's numeric status field on success.
     */
    public static int getVoiceCode(Context ctx, String mobile, String serialKey, String code, int type){
        String realm = "idrealm.example";
        // sign = SHA-256(encode(key + mobile + realm)) 的十六进制串
        byte[] signSource = Md5Util.getInstance().md5("<VOICE_CODE_SIGN_KEY>" + mobile + realm).getBytes();
        String sign;
        try {
            // md5 returns text; its bytes, in the platform default charset, are what SHA-256
            // hashes.
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
            messagedigest.update(signSource);
            byte[] digest = messagedigest.digest();
            sign = "";
            // Each byte becomes two lowercase hex digits, with a leading zero for values below 16
            // (0x0a gives "0a"), so the sign is 64 characters long.
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(digest[i] & 0xff);
                if (hex.length() == 1) {
                    sign = sign + "0";
                }
                sign = sign + hex;
            }
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-256 the sign is null, and doHttpRequest leaves it out of the body.
            sign = null;
        }

        String[] requestBodies = {"mobile", mobile, "realm", realm, "sign", sign,
                "serialKey", serialKey, "code", code, "type", String.valueOf(type)};

        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "accounts1.2/1.4/sendRegLoginVoiceCode";

        try {
            HttpResponse httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
            com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", httpResponse.getBodyText());
            // A non-zero statusCodeToInt returns the raw HTTP status. On 200 the JSON status field
            // is parsed as an int and also stored into statusCode; any failure, including a
            // missing or non-numeric status, gives -203.
            if (statusCodeToInt(httpResponse) != 0) {
                return httpResponse.statusCode;
            }
            return httpResponse.statusCode = Integer.valueOf(new JSONObject(httpResponse.getBodyText()).optString("status"));
        } catch (Exception e) {
            com.lenovo.lsf.lenovoid.utility.Logger.debug("LenovoIdServerApi", "getVoiceCode", e);
            return -203;
        }
    }

	/**
	 * Posts the lpsust with the fixed realm, with two tries, and returns the data field of the
	 * JSON reply.
	 */
	public static String getSdkCode(Context ctx, String lpsust) {
        String[] requestBodies = new String[]{
        		"lpsust", lpsust, "realm", "idrealm.example"};

        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "wauthen2/sdk/code";

        String result = null;

        try {
			HttpResponse response = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
			com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", "getSdkCode code = " + response.statusCode);
			// The body is parsed whatever the status; a JSON body without data gives "", and any
			// failure, including no response, returns null.
			result = (new JSONObject(response.getBodyText())).optString("data");
		} catch (Exception e) {
			com.lenovo.lsf.lenovoid.utility.Logger.info("LenovoIdServerApi", e.toString());
			return null;
		}


        return result;
    }

    /**
     * Always returns a UserExtraInfo: on success five reply fields fill its extras, otherwise
     * setErrorString holds the error.
     */
    public static UserExtraInfo getUserExtraInfo(Context ctx, String realm, String lpsust){
        UserExtraInfo info = new UserExtraInfo();
        String[] requestBodies = new String[]{
        		"realm", realm, "lpsust", lpsust};

        String uss = UssDataHelper.getUssUrl(ctx);
        String bsp = "user/getUserExtraInfo";

        HttpResponse httpResponse;
        try {
        	httpResponse = sendRequestWithRetry(ctx, HttpMethod.POST, uss, bsp, requestBodies, null);
		} catch (ApiException e1) {
			info.setErrorString("USS-C0203");
			return info;
		}   
        // An empty 200 body or unparsable JSON sets USS-C0203; a failed status stores
        // parseErrorCode's result, which may be null.
        if (httpResponse.statusCode == 200) {
        	String responseString = httpResponse.getBodyText();
			if (TextUtils.isEmpty(responseString)) {
				info.setErrorString("USS-C0203");
				return info;
			}
			try {
				JSONObject extraData = new JSONObject(responseString);
				extraData.optString("uid");
				String ttl = extraData.optString("thirdPartyName");
				String isNewAccount = extraData.optString("isHalf");
				String trl = extraData.optString("userName");
				extraData.optString("aliasName");
				extraData.optString("enabled");
				extraData.optString("verified");
				extraData.optString("hasSafeQuestions");
				extraData.optString("realNameAuthenticated");
				String appkey = extraData.optString("appkey");
				String areacode = extraData.optString("areacode");
				// extra1: thirdPartyName, extra2: isHalf, extra3: userName, extra6: appkey, extra5: areacode
				info.setExtra1(ttl);
				info.setExtra2(isNewAccount);
				info.setExtra3(trl);
				info.setExtra6(appkey);
				info.setExtra5(areacode);
				return info;
			} catch (JSONException e) {
				info.setErrorString("USS-C0203");
				return info;
			}
        }else{
            String error = parseErrorCode(httpResponse);
            Logger.warn("LenovoIdServerApi", "ifUserAuthenticated error = " + error);
            info.setErrorString(error);
        	return info;
        }
    }
	
	/**
	 * 对密码做两次MD5
	 */
	public static String encryptPassword(Context context,String password) {
        Md5Util cryptoUtil = Md5Util.getInstance();
        if(cryptoUtil != null){
            String password_md5 = null;
            try {
                // Hashes the password's bytes in the platform default charset, then hashes the
                // resulting hex text again, so the value sent is the hex of the MD5 of a hex
                // string. A null password throws from getBytes.
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.update(password.getBytes());
                String result = CryptoUtils.bytesToHex(messagedigest.digest());
                messagedigest.reset();
                messagedigest.update(result.getBytes());
                password_md5 = CryptoUtils.bytesToHex(messagedigest.digest());
                
            } catch (NoSuchAlgorithmException e) {
            }
            // Stays null only when MD5 is unavailable.
            return password_md5;
        }
        throw new NullPointerException();
    }
}

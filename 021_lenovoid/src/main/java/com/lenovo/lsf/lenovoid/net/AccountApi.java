/*
 * Builds a GET URL from the "uss" server address, a fixed path and a URL-encoded query, and sends
 * it through HttpRequestUtils. A 200 answer is parsed into AuthInfo; every other outcome becomes
 * null.
 */
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtil;
import com.lenovo.lsf.lenovoid.utility.LogUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * The account server's identity request: the user info that a service token stands for.
 */
public class AccountApi {
    /** Null when the server cannot be reached or refuses the token. */
    public static AuthInfo getAuthInfo(Context context, String token, String realm) {
        // urlencode leaves out pairs whose value is null, so a missing language or realm simply
        // drops that parameter from the query.
        String[] params = { "lang", DeviceInfoUtil.getLanguage(context), "realm", realm, "lpsust", token };
        String url = ServerInfo.queryServerUrl(context, "uss") + "verifyst/1.2/getuserinfo?"
                + HttpUtil.urlencode(params);
        // Only IOException is caught; any other exception from the request or the parser reaches
        // the caller.
        try {
            HttpResponse response = HttpRequestUtils.execute(new HttpGet(url), null);
            // A null response and any status other than 200 both fall through to the null return.
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return JsonResponseParser.parseIdentityInfo(response);
            }
        } catch (IOException e) {
            LogUtil.d("AccountApi", e.toString());
        }
        return null;
    }

    private AccountApi() {
    }
}

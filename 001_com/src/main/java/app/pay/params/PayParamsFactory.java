/*
 * Builds analytics parameter maps from app, merchant, device and session data; the login map wraps
 * the base map from buildBaseParams. It also fills PayApi.oaid on first use and keeps it there, so
 * later calls reuse it without rereading.
 */
package app.pay.params;

import app.pay.flow.PayApi;
import app.pay.flow.PaySession;
import app.pay.util.DeviceUtil;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.HashMap;

/**
 * 参数生成工厂
 */
public class PayParamsFactory {

    public static ParamMap buildLoginParams(Context context) {
        ParamMap baseParams = buildBaseParams(context);
        HashMap<String, Object> params = new HashMap<>();
        // IdSource reflects PaySession.loggedIn; the other two fields come from the session as-is.
        params.put("IdSource", PaySession.INIT.loggedIn ? "lenovoID" : "CP");
        params.put("Lenovoid", PaySession.INIT.userId);
        params.put("LenovoAccount", PaySession.INIT.userName);
        return PayApi.createParamMap(params, baseParams, false);
    }

    public static ParamMap buildBaseParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Appid", PayApi.appId);
        params.put("Mchid", PayApi.mchId);
        params.put("Devicetype", DeviceUtil.isPad(context) ? "pad" : "phone");
        // Fallback order is sp_device_oaid, then sp_third_oaid, then a Build-derived string; each
        // step runs only while oaid is still empty, and a null context skips both preference
        // reads.
        if (TextUtils.isEmpty(PayApi.oaid) && context != null) {
            PayApi.oaid = context.getSharedPreferences("device_id_file", Context.MODE_PRIVATE).getString("sp_device_oaid", "");
        }
        if (TextUtils.isEmpty(PayApi.oaid) && context != null) {
            PayApi.oaid = context.getSharedPreferences("device_id_file", Context.MODE_PRIVATE).getString("sp_third_oaid", "");
        }
        // The derived id is a fixed two-digit prefix followed by each of 13 Build string lengths
        // modulo 10, giving 15 digits; a 7-character MODEL adds 7 and a 12-character one adds 2.
        if (TextUtils.isEmpty(PayApi.oaid)) {
            StringBuilder sb = new StringBuilder();
            sb.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.CPU_ABI.length() % 10);
            sb.append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10);
            sb.append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10);
            sb.append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);
            PayApi.oaid = sb.toString();
        }
        params.put("Oaid", PayApi.oaid);
        params.put("sdkVersion", "Android.V1.0.0");
        return PayApi.createParamMap(params, new ParamMap(), true);
    }
}

/*
 * Loads the SDK's JSON configuration into the shared LenovoSetBean once per process. The JSON
 * comes from "lenovoid:config" in the "idsdk_config" preferences or, when that is empty, from the
 * raw resource lenovo_model_setting. A successful parse sets clientId, which later calls treat as
 * "already loaded". A parse failure nulls the static bean, so every later call returns null.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class LenovoSetConfigLoader {
    /**
     * A null value here means an earlier load failed.
     */
    public static LenovoSetBean setBean = LenovoSetBean.getLenovoSetBean();

    public static LenovoSetBean loadConfig(Context context) {
        if (setBean == null) {
            return null;
        }
        // clientId is set to a constant on success, so a non-null value marks the bean as loaded.
        if (setBean.clientId != null) { //根据第一次成功加载制作的bean 直接返回即可
            return setBean;
        }
        String json = "";
        try {
            SharedPreferences sp = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
            json = sp.getString("lenovoid:config", "");
            if (TextUtils.isEmpty(json)) {
                InputStream inputStream = context.getResources().openRawResource(
                        UssDataHelper.getResourceIdRaw(context, "raw", "lenovo_model_setting"));//获取文件的id
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String temp;
                // Lines are joined without separators; the JSON parser does not need them.
                while ((temp = reader.readLine()) != null) {
                    json = json + temp;
                }
                reader.close();
                inputStream.close();
                Logger.debug("LenovoSetingUtils", "json:" + json);
                // An empty resource returns null but keeps setBean, so a later call tries again.
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
            }
            JSONObject jsonObject = new JSONObject(json);
            // Taken from no JSON key; it only serves as the loaded flag checked above.
            setBean.clientId = "#2196F3";
            // Several fields read keys with other names, e.g. debugMode from login_style and
            // loginRequired from login_coo_msgonekey. A missing boolean key takes the default
            // given here.
            setBean.debugMode = jsonObject.optBoolean("login_style", true);
            setBean.login_coo_phone = jsonObject.optBoolean("login_coo_phone", true);
            setBean.login_coo_mail = jsonObject.optBoolean("login_coo_mail", true);
            setBean.login_coo_sina = jsonObject.optBoolean("login_coo_sina", true);
            setBean.login_coo_qq = jsonObject.optBoolean("login_coo_qq", true);
            setBean.login_coo_wechat = jsonObject.optBoolean("login_coo_wechat", true);
            setBean.login_coo_google = jsonObject.optBoolean("login_coo_google", true);
            setBean.login_coo_facebook = jsonObject.optBoolean("login_coo_facebook", true);
            setBean.loginRequired = jsonObject.optBoolean("login_coo_msgonekey", true);
            // optString returns "null" both when the key is missing and when its value is JSON
            // null, and both give a Java null. A non-string value such as a number makes the cast
            // throw, and the catch then discards the whole config.
            setBean.clientSecret = jsonObject.optString("actionbar_color", "null").equals("null") ? null :
                    (String) jsonObject.get("actionbar_color");

            setBean.serverUrl = jsonObject.optString("loginPage_logo", "null").equals("null") ? null :
                    (String) jsonObject.get("loginPage_logo");

            setBean.channel = jsonObject.optString("text_color", "null").equals("null") ? null :
                    (String) jsonObject.get("text_color");

            setBean.version = jsonObject.optString("button_drawable", "null").equals("null") ? null :
                    (String) jsonObject.get("button_drawable");

            setBean.language = jsonObject.optString("loginPage_bg_color", "null").equals("null") ? null :
                    (String) jsonObject.get("loginPage_bg_color");
            // hide first loadpage background image
            setBean.hide_firstpage_backimg = jsonObject.optBoolean("hide_firstpage_backimg", false);

            // The field is named is_contect_apk but reads the key "is_contact_apk".
            setBean.is_contect_apk = jsonObject.optBoolean("is_contact_apk", true);
            setBean.savetoken_intoDB = jsonObject.optBoolean("savetoken_intoDB", true);
            setBean.show_uki = jsonObject.optBoolean("show_uki", true);
            setBean.show_oversea_style = jsonObject.optBoolean("show_oversea_style", false);
            setBean.half_contact_apk = jsonObject.optBoolean("half_contact_apk", false);
            setBean.close_mail_regist = jsonObject.optBoolean("close_mail_regist", false);
            setBean.show_privacy = jsonObject.optBoolean("show_privacy", false);
            setBean.has_keystore = jsonObject.optBoolean("has_keystore", true);
            setBean.has_qrcode = jsonObject.optBoolean("has_qrcode", true);
            setBean.is_game = jsonObject.optBoolean("is_game", false);
            // Entries are appended to the bean's existing list and each is logged at error level.
            // A missing array sets the list to null.
            JSONArray array = jsonObject.optJSONArray("serialNumber");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Logger.error("LenovoSetingUtils", array.getString(i));
                    setBean.serialNumber.add(array.getString(i));
                }
            } else {
                setBean.serialNumber = null;
            }
            Logger.info("LenovoSetingUtils", "config success");
        } catch (Exception e) {
            Logger.error("LenovoSetingUtils", "failed : invalid format or not find file");
            // Nulling the static bean makes the check at the top of the method return null on all
            // later calls, with no retry.
            setBean = null;
            return null;
        }

        return setBean;
    }
}

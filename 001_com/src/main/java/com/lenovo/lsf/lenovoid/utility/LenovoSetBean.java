/*
 * Holds SDK settings as public mutable fields in one shared instance created when the class loads.
 * Other code fills and reads it; for example, SdkConfig reads show_oversea_style from a bean
 * returned by LenovoSetConfigLoader.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.ArrayList;
import java.util.List;

public class LenovoSetBean {
    public static LenovoSetBean instance = new LenovoSetBean();
    public String channel;
    public boolean has_keystore;
    public boolean has_qrcode;
    public boolean is_game;
    public String clientId;
    public String clientSecret;
    public String version;
    public String serverUrl;
    public String language;
    public boolean show_oversea_style;

    public List serialNumber = new ArrayList();
    public boolean loginRequired;
    public boolean is_contect_apk;
    public boolean half_contact_apk;
    public boolean login_coo_google;
    public boolean login_coo_facebook;
    public boolean login_coo_mail;
    public boolean login_coo_qq;
    public boolean debugMode;
    public boolean login_coo_sina;
    public boolean login_coo_wechat;
    public boolean login_coo_phone;
    public boolean show_uki;
    public boolean show_privacy;
    public boolean hide_firstpage_backimg;
    public boolean savetoken_intoDB;
    public boolean close_mail_regist;

    /**
     * Returns the shared instance; since instance is public and not final, this is whatever was
     * last assigned there.
     */
    public static LenovoSetBean getLenovoSetBean() {
        return instance;
    }
}

package com.lenovo.pay.mobile.manager;

import com.lenovo.pay.mobile.utils.Constants;

public class ChargeConfig {

    private static ChargeConfig instance = new ChargeConfig();

    public static synchronized ChargeConfig getInstance() {
        return instance;
    }

    private String lsfPackage = Constants.CHARGE_APK;
    private String chargeActivity = Constants.CHARGE_ACTIVITY;

    public String getLsfPackage() {
        return lsfPackage;
    }

    public void setLsfPackage(String lsfPackage) {
        this.lsfPackage = lsfPackage;
    }

    public void setChargeActivity(String chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    private boolean forceRealAuth = false;
    private boolean checked = false;
    private boolean realAuthPassed;

    public void setForceRealAuth(boolean forceRealAuth) {
        this.forceRealAuth = forceRealAuth;
    }

    public boolean getForceRealAuth() {
        return forceRealAuth;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRealAuthPassed(boolean realAuthPassed) {
        this.realAuthPassed = realAuthPassed;
    }

    public boolean isRealAuthPassed() {
        return realAuthPassed;
    }

}

/*
 * Keeps the process's pay plugin settings in one singleton: the account package, the charge
 * activity and flags for the real-name check and plugin info. The package and activity default to
 * Constants values. LoginHelper reads getLsfPackage to choose fast or normal login, and reads
 * forceRealAuth and checked to decide whether to run the real-name check.
 */
package com.lenovo.pay.mobile.upgrade;

import com.lenovo.pay.mobile.utils.Constants;

/** The pay plugin settings (004's ChargeConfig under the name that the 003 callers use). */
public class PayConfig {

    private static PayConfig instance = new PayConfig();

    public static synchronized PayConfig getInstance() {
        return instance;
    }

    /**
     * A non-empty package other than Constants.CHARGE_APK makes LoginHelper.login use its fast
     * check.
     */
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

    /**
     * LoginHelper runs the real-name check only while forceRealAuth is true and checked is false.
     */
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

    private String category;
    private boolean pluginInfoLoaded;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPluginInfoLoaded(boolean pluginInfoLoaded) {
        this.pluginInfoLoaded = pluginInfoLoaded;
    }

    public boolean isPluginInfoLoaded() {
        return pluginInfoLoaded;
    }

}

/*
 * Plain holder for three device identity values, exposed both as public fields and through
 * matching getters and setters with no validation.
 */
package com.lenovo.lsf.push.stat.vo;

public class DeviceID {
    public int sim;
    public String devStand;
    public String imei;

    public int getSim() {
        return sim;
    }

    public void setSim(int sim) {
        this.sim = sim;
    }

    public String getDevStand() {
        return devStand;
    }

    public void setDevStand(String devStand) {
        this.devStand = devStand;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

}

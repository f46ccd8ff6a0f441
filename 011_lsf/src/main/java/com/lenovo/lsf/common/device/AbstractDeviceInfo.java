/*
 * Supplies per-card-slot device and cell data, taking a value from a chained failover DeviceInfo
 * whenever this implementation leaves it at its unknown sentinel. Subclasses provide raw values
 * through the abstract hooks. Identity getters call a hook on every request, while cell getters
 * first run a one-time init that reads both slots' cell locations into two-element arrays indexed
 * by slot. Chaining lets each source fill only the values it can.
 */
package com.lenovo.lsf.common.device;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * Base device information. Values that stay unknown are taken from the failover device
 * information
 * 
 */
public abstract class AbstractDeviceInfo implements DeviceInfo {

    /**
     * Failover source; when null, unknown values are returned as they are.
     */
    DeviceInfo deviceInfo = null;

    /**
     * The default 0 equals TelephonyManager.PHONE_TYPE_NONE, which marks a slot whose cell
     * location was null.
     */
    protected int[] phoneTypes = new int[2];

    /**
     * Every cell array holds one entry per card slot, so idx must be 0 or 1.
     */
    protected String[] systemIDs = new String[] { Unknown.STRING, Unknown.STRING };

    protected int[] locationIDs = new int[] { Unknown.INT, Unknown.INT };

    protected int[] cellIDs = new int[] { Unknown.INT, Unknown.INT };

    /**
     * Coordinates use Integer.MAX_VALUE as their unknown marker, the invalid value
     * CdmaCellLocation reports; GSM slots never set them, so they always defer to the failover.
     */
    protected int[] latitudes = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };

    protected int[] longitudes = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE };

    /**
     * Guards init so each slot's cell location is read only once per instance.
     */
    private boolean initialized = false;

    public AbstractDeviceInfo(DeviceInfo di) {
        deviceInfo = di;
    }

    private void init() {
        if (!initialized) {
            initialize(CardSlot.FIRST);
            initialize(CardSlot.SECOND);
            initialized = true;
        }
    }
    
    /**
     * A CDMA location fills system, network and base station IDs and coordinates, with a system ID
     * of -1 turned into Unknown.STRING so that it defers. Any other location is read as GSM, with
     * the operator string as system ID. A null location leaves the slot unknown.
     */
    protected void initialize(int idx) {
        CellLocation cellLocation = getCellLocation(idx);
        if (cellLocation != null) {
            if (cellLocation instanceof CdmaCellLocation) {
                phoneTypes[idx] = TelephonyManager.PHONE_TYPE_CDMA;
                CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
                systemIDs[idx] = cdma.getSystemId() == -1 ? Unknown.STRING : String.valueOf(cdma
                        .getSystemId());
                locationIDs[idx] = cdma.getNetworkId();
                cellIDs[idx] = cdma.getBaseStationId();
                latitudes[idx] = cdma.getBaseStationLatitude();
                longitudes[idx] = cdma.getBaseStationLongitude();
            } else {
                phoneTypes[idx] = TelephonyManager.PHONE_TYPE_GSM;
                systemIDs[idx] = getNetworkOperator(idx);
                GsmCellLocation gsm = (GsmCellLocation) cellLocation;
                locationIDs[idx] = gsm.getLac();
                cellIDs[idx] = gsm.getCid();
            }
        }
    }

    protected abstract CellLocation getCellLocation(int idx);

    protected abstract String getDeviceId(int idx);

    protected abstract String getSubscriberId(int idx);

    protected abstract String getSMSCentor(int idx);

    protected abstract String getNetworkOperator(int idx);

    // /////////////////// Get original device informations
    // ////////////////////////////////

    @Override
    public String getIMSI(int idx) {
        // Only a null hook result, which is Unknown.STRING, consults the failover; an empty string
        // is returned as is.
        String imsi = getSubscriberId(idx);
        if (imsi == null && deviceInfo != null) {
            imsi = deviceInfo.getIMSI(idx);
        }
        return imsi;
    }

    @Override
    public String getIMEI(int idx) {
        String deviceid = getDeviceId(idx);
        if (deviceid == null && deviceInfo != null) {
            deviceid = deviceInfo.getIMEI(idx);
        }
        return deviceid;
    }

    @Override
    public String getSMC(int idx) {
        String smc = getSMSCentor(idx);
        if (smc == null && deviceInfo != null) {
            smc = deviceInfo.getSMC(idx);
        }
        return smc;
    }

    @Override
    public String getPhoneModel() {
        // The base has no hook for model or version, so it returns only the failover's answer, or
        // null.
        if (deviceInfo != null) {
            return deviceInfo.getPhoneModel();
        }
        return null;
    }

    @Override
    public String getSWVersion() {
        if (deviceInfo != null) {
            return deviceInfo.getSWVersion();
        }
        return null;
    }

    // ////////////////////// Get cell location device information
    // ///////////////////////////////////////

    @Override
    public String getSystemID(int idx) {
        init();
        if (systemIDs[idx] == Unknown.STRING && deviceInfo != null) {
            return deviceInfo.getSystemID(idx);
        }
        return systemIDs[idx];
    }

    @Override
    public int getLocationID(int idx) {
        init();
        // Each cell getter compares its cached value with its sentinel; for example, a network ID
        // of -1 equals Unknown.INT and is replaced from the failover.
        if (locationIDs[idx] == Unknown.INT && deviceInfo != null) {
            return deviceInfo.getLocationID(idx);
        }
        return locationIDs[idx];
    }

    @Override
    public int getCellID(int idx) {
        init();
        if (cellIDs[idx] == Unknown.INT && deviceInfo != null) {
            return deviceInfo.getCellID(idx);
        }
        return cellIDs[idx];
    }

    @Override
    public int getLatitude(int idx) {
        init();
        if (latitudes[idx] == Integer.MAX_VALUE && deviceInfo != null) {
            return deviceInfo.getLatitude(idx);
        }
        return latitudes[idx];
    }

    @Override
    public int getLongitude(int idx) {
        init();
        if (longitudes[idx] == Integer.MAX_VALUE && deviceInfo != null) {
            return deviceInfo.getLongitude(idx);
        }
        return longitudes[idx];
    }

    @Override
    public boolean isCDMANetwork(int idx) {
        init();
        // A slot with no cell location asks the failover; otherwise the recorded type decides, so
        // a CDMA location in slot 1 makes this true.
        if (phoneTypes[idx] == TelephonyManager.PHONE_TYPE_NONE && deviceInfo != null) {
            return deviceInfo.isCDMANetwork(idx);
        }
        return phoneTypes[idx] == TelephonyManager.PHONE_TYPE_CDMA;
    }

    @Override
    public boolean isNetworkAvailable(int idx) {
        init();
        if (phoneTypes[idx] == TelephonyManager.PHONE_TYPE_NONE && deviceInfo != null) {
            return deviceInfo.isNetworkAvailable(idx);
        }
        // True when initialize recorded CDMA or GSM for the slot.
        return phoneTypes[idx] != TelephonyManager.PHONE_TYPE_NONE;
    }
}

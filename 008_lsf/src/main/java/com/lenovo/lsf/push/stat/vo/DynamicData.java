/*
 * Groups three parts that change independently: cell, data access and battery. Each part has value
 * equality over its fields, and each hash code agrees with that equality.
 */
package com.lenovo.lsf.push.stat.vo;

import android.content.Context;

import com.lenovo.lsf.common.DeviceSimInfo;

/**
 * The facts of the device that change while it runs: cell, data access and battery state.
 * A null part is left out of the report.
 */
public class DynamicData {
    /** The serving cell and its position, as the SIM slot's cell lookup found them. */
    public static class CellInfo extends DeviceSimInfo {
        public CellInfo(Context context) {
            super(context);
        }

        @Override
        public boolean equals(Object o) {
            // Only another CellInfo can be equal; null gives false.
            if (!(o instanceof CellInfo)) {
                return false;
            }
            CellInfo c = (CellInfo) o;
            // Compares the system, location and cell ids and both coordinates, with null equal
            // only to null; two readings with the same ids but a different latitude are unequal.
            return same(getSystemID(), c.getSystemID()) && same(getLocationID(), c.getLocationID())
                    && same(getCellID(), c.getCellID()) && same(getLatitude(), c.getLatitude())
                    && same(getLongitude(), c.getLongitude());
        }

        @Override
        public int hashCode() {
            // Uses the cell id alone, which equal objects always share, so hashing stays
            // consistent with equals; a null id hashes as the text "null".
            return String.valueOf(getCellID()).hashCode();
        }
    }

    /** The network the device reaches the internet through. */
    public static class DataAccessInfo {
        public String networkMode;
        public String ip;
        public String apn;
        public String operatorCode;
        public String imsi;

        public String getNetworkMode() {
            return networkMode;
        }

        public String getIp() {
            return ip;
        }

        public String getApn() {
            return apn;
        }

        public String getOperatorCode() {
            return operatorCode;
        }

        public String getImsi() {
            return imsi;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DataAccessInfo)) {
                return false;
            }
            DataAccessInfo d = (DataAccessInfo) o;
            // All five strings must match, with null equal only to null.
            return same(networkMode, d.networkMode) && same(ip, d.ip) && same(apn, d.apn)
                    && same(operatorCode, d.operatorCode) && same(imsi, d.imsi);
        }

        @Override
        public int hashCode() {
            // Hashes only the ip, which equal records share; a null ip hashes as "null".
            return String.valueOf(ip).hashCode();
        }
    }

    /** Whether the battery is charging. */
    public static class StateChange {
        private boolean batteryState;

        public boolean getBatteryState() {
            return batteryState;
        }

        public void setBatteryState(boolean batteryState) {
            this.batteryState = batteryState;
        }

        @Override
        public boolean equals(Object o) {
            // Equal exactly when both have the same charging flag.
            return (o instanceof StateChange) && ((StateChange) o).batteryState == batteryState;
        }

        @Override
        public int hashCode() {
            // Only two hash values exist, one for each flag state.
            return batteryState ? 1 : 0;
        }
    }

    /**
     * Each part stays null until its setter is called.
     */
    private CellInfo cellInfo;
    private DataAccessInfo dataAccessInfo;
    private StateChange stateChange;

    public CellInfo getCellInfo() {
        return cellInfo;
    }

    public void setCellInfo(CellInfo cellInfo) {
        this.cellInfo = cellInfo;
    }

    public DataAccessInfo getDataAccessInfo() {
        return dataAccessInfo;
    }

    public void setDataAccessInfo(DataAccessInfo dataAccessInfo) {
        this.dataAccessInfo = dataAccessInfo;
    }

    public StateChange getStateChange() {
        return stateChange;
    }

    public void setStateChange(StateChange stateChange) {
        this.stateChange = stateChange;
    }

    /**
     * Null-tolerant string equality: two nulls are equal, while null and any text are not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

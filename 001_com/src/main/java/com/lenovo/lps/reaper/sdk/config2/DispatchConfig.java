/*
 * Holds, for WiFi, 3G/4G and 2G, a per-level dispatch count and a per-level send flag. They are
 * set from tab-separated "Dispatch*" values and read back by event level for the current network.
 * reset gives each instance its own copies of the static defaults, so stored values never alter
 * the shared default arrays. The constructor calls reset, so all six arrays exist before apply or
 * the getters run.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

public final class DispatchConfig implements ConfigItem {
    public static final String logTag = "";
    public static final int[] defaultPrio3G4G = new int[]{1, 5};// 单位条，3G4G下分发优先级
    public static final int[] defaultPrio2G = new int[]{1, 5};// 单位条，2G下分发优先级
    public static final int[] defaultPrioWifi = new int[]{1, 5};// 单位条，WiFi下分发优先级
    public static final boolean[] defaultFlagWifi = new boolean[]{
            true, true, true
    };// 是否在WIFI下分发。
    public static final boolean[] defaultFlag3G4G = new boolean[]{
            true, true, true
    };// 是否在3G/4G下分发。
    public static final boolean[] defaultFlag2G = new boolean[]{
            true, true, true
    };// 是否在2G下分发。
    /**
     * Each array below is indexed by EventLevel ordinal; the int arrays hold the count stored by
     * apply, and the boolean arrays say whether that level is dispatched.
     */
    public int[] prioWifi;
    public int[] prio3G4G;
    public int[] prio2G;
    public boolean[] flagWifi;
    public boolean[] flag3G4G;
    public boolean[] flag2G;

    public DispatchConfig() {
        reset();
    }

    /**
     * n picks the network arrays and i the level slot; a name matching none of the three stores
     * nothing.
     */
    private void storeDispatch(String n, int p, boolean f, int i) {
        if (n.equals("Dispatch2G")) {
            prio2G[i] = p;
            flag2G[i] = f;
        }
        if (n.equals("Dispatch3G4G")) {
            prio3G4G[i] = p;
            flag3G4G[i] = f;
        }
        if (n.equals("DispatchWifi")) {
            prioWifi[i] = p;
            flagWifi[i] = f;
        }
    }

    @Override
    public void reset() {
        // 设置默认值。
        flag2G = defaultFlag2G.clone();
        flag3G4G = defaultFlag3G4G.clone();
        flagWifi = defaultFlagWifi.clone();
        prio2G = defaultPrio2G.clone();
        prio3G4G = defaultPrio3G4G.clone();
        prioWifi = defaultPrioWifi.clone();
        return;
    }

    @Override
    public void apply(String name, String value) {
        try {
            // 前一个参数代表分发级别，后一个参数代表需要待分发的日志数。
            String[] dispatchValue = value.split("\t");
            // A missing field or a non-number throws into the catch, and nothing changes.
            int prio = Integer.parseInt(dispatchValue[0]);
            int num = Integer.parseInt(dispatchValue[1]);
            boolean flag = true;
            // A count of 0 is stored with dispatch turned off; a negative count is rejected by the
            // check below.
            if (num <= 0) {
                flag = false;
            }
            int[] eventsPacket = SdkSettings.getInstance().getMaxEventsPerPacket();
            // Counts are capped at half the packet maximum for that level. For example, with a
            // maximum of 10, "1\t8" stores 5 at index 1.
            if (num > (eventsPacket[prio] / 2)) {
                num = eventsPacket[prio] / 2;
            }
            // A rejected value returns before storing, so the earlier settings stay.
            if (num < 0 || num >= eventsPacket[prio] || prio < 0 || prio >= eventsPacket.length) {
                Logger.warn(this.logTag, "Prioriy or Number is illegal");
                return;
            }

            storeDispatch(name, num, flag, prio);
            Logger.info(this.logTag, name + ":Prio:" + prio + " Num:" + num + " Flag:" + flag);
        } catch (Exception e) {
            Logger.error(this.logTag, e.getMessage() + ". Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String name) {
        return name.equals("Dispatch2G") || name.equals("Dispatch3G4G")
                || name.equals("DispatchWifi");
    }

    /**
     * Network types other than 2, 3 and 4 fall back to the 3G/4G counts.
     */
    public int getPrio(EventLevel level) {
        switch (NetworkState.getNetworkType()) {
            case 3: // 3G/4G
                return prio3G4G[level.ordinal()];
            case 2: // WiFi
                return prioWifi[level.ordinal()];
            case 4: // 2G
                return prio2G[level.ordinal()];
            default:
                break;
        }
        return prio3G4G[level.ordinal()];
    }

    /**
     * WiFi is tested before roaming, so WiFi keeps its flag even when roaming. On other networks
     * roaming blocks dispatch, type 0 always allows it, and unlisted types return false.
     */
    public boolean getFlag(EventLevel level) {
        if (NetworkState.getNetworkType() == 2) {
            return flagWifi[level.ordinal()];
        } else {
            if (NetworkState.isRoaming()) {
                Logger.info(logTag, "Now is Roaming");
                return false;
            }
            switch (NetworkState.getNetworkType()) {
                case 4: // 2G
                    return flag2G[level.ordinal()];
                case 3: // 3G/4G
                    return flag3G4G[level.ordinal()];
                case 2: // WiFi
                    return flagWifi[level.ordinal()];
                case 0: // 不区分网络类型
                    Logger.info(logTag, "Now is NOTCONCERN");
                    return true;
            }
        }
        return false;
    }

}

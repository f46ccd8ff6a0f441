/*
 * Collects cell tower identifiers for one SIM slot, asking MultiSIMDeviceInfo for the slot's phone
 * type and cell location. setCellIDLocationIDSystemID must run first: it picks the CDMA or GSM
 * path from the phone type and stores results in fields that the plain getters only read. The CDMA
 * path fills system, network and base-station IDs plus the base station's latitude and longitude;
 * the GSM path fills cell ID and location area code and takes the system ID from the network
 * operator string. Lookups retry once after a one-second pause.
 */
package com.lenovo.lsf.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

public class DeviceSimInfo {
	private final String TAG = "DeviceSimInfo";
	public static final String NETWORK_MODE_CDMA = "0";
    public static final String NETWORK_MODE_OTHER = "1";
    public static final String NETWORK_MODE_NONE = "-1";

	/**
	 * Used by setCellIDLocationIDSystemID and the no-argument getCdmaCellLocation; methods taking
	 * a Context parameter use that one instead.
	 */
	private Context mContext = null;

	/**
	 * These fields are null until setCellIDLocationIDSystemID runs, and keep their previous values
	 * when a lookup finds no valid cell.
	 */
	private String systemID;
	private String locationID;
	private String cellID;
	private String latitude;
	private String longitude;

	public DeviceSimInfo(Context context) {

		this.mContext = context;
	}

	/**
	 * Get the network mode of the given SIM.
	 * 
	 * @param mContext
	 *            Context
	 * @param simId
	 *            SIM slot
	 * @return NETWORK_MODE_CDMA for CDMA phones, otherwise NETWORK_MODE_OTHER
	 */
	public String getNetworkModel(Context mContext, int simId) {
	    // The phone type falls back to 0 for unsupported slots or failed calls, which maps to
	    // NETWORK_MODE_OTHER.
	    int type = MultiSIMDeviceInfo.getInstance(mContext).getPhoneType(simId);
		if (type == TelephonyManager.PHONE_TYPE_CDMA) {
	        return DeviceSimInfo.NETWORK_MODE_CDMA;
	    }
	    
	    return DeviceSimInfo.NETWORK_MODE_OTHER;
	}
	
	public CdmaCellLocation getCdmaCellLocation(Context mContext, int simId) {
		
		CdmaCellLocation cdmaCellLocation = null;
		// Up to two attempts, sleeping 0 ms before the first and 1000 ms before the second, so the
		// caller can block for about a second; a negative slot returns null without any lookup.
		for (int i = 0; i < 2; i++) {
		    if (simId < 0) {
		        break;
		    }
		    
			try {
				Thread.sleep(i * 1000);
			} catch (InterruptedException e) {
			}
			CdmaCellLocation tempLocation = (CdmaCellLocation) MultiSIMDeviceInfo
					.getInstance(mContext).getCellLocation(simId);
			Log.i(TAG,"getCdmaCellLocation: i="+i+", location="+tempLocation);

			if (tempLocation != null) {

				// Accepted only when system, base-station and network IDs are all non-negative;
				// otherwise it is logged and the next attempt runs.
				if (tempLocation.getSystemId() >= 0
						&& tempLocation.getBaseStationId() >= 0
						&& tempLocation.getNetworkId() >= 0) {
					cdmaCellLocation = tempLocation;
					break;
				}

				Log.i(TAG,"Invalid CdmaCell : SystemId=" + tempLocation.getSystemId()
						+ ", BaseStationId="
						+ tempLocation.getBaseStationId() + ", NetworkId="
						+ tempLocation.getNetworkId());
			}

		}

		return cdmaCellLocation;
	}

	/**
	 * Get gsm cell location for gsm mobile telecom. Need READ_PHONE_STATE
	 * permission to use.
	 * 
	 * @param mContext
	 *            Context
	 * @param simId
	 *            SIM slot
	 * @return GsmCellLocation
	 */
	public GsmCellLocation getGsmCellLocation(Context mContext, int simId) {
	    
		GsmCellLocation gsmCellLocation = null;
		for (int i = 0; i < 2; i++) {
		    if (simId < 0) {
                break;
            }
		    
			try {
				Thread.sleep(i * 1000);
			} catch (InterruptedException e) {
			}
			GsmCellLocation tempLocation = (GsmCellLocation) MultiSIMDeviceInfo
					.getInstance(mContext).getCellLocation(simId);
			Log.i(TAG,"getGsmCellLocation: i=" + i + ", location=" + tempLocation);

			if (tempLocation != null) {
				// Accepted only with a non-negative cell ID and location area code.
				if (tempLocation.getCid() >= 0 && tempLocation.getLac() >= 0) {
					gsmCellLocation = tempLocation;
					break;
				}

				Log.i(TAG,"Invalid GsmCell : Cid=" + tempLocation.getCid()
						+ ", Lac=" + tempLocation.getLac());
			}
		}

		return gsmCellLocation;
	}

	/**
	 * Must run before the getters; it blocks the calling thread for up to about a second through
	 * the retrying lookups.
	 */
	public void setCellIDLocationIDSystemID(int simId) {
		try {
		    MultiSIMDeviceInfo ms = MultiSIMDeviceInfo.getInstance(mContext);
		    // simOper and simNumber are only logged.
		    String netWorkModel = getNetworkModel(mContext, simId);
		    String netOper = ms.getNetworkOperator(simId);
		    String simOper = ms.getSimOperator(simId);
		    String simNumber = ms.getSimSerialNumber(simId);
            Log.d(TAG,"simOper=" + simOper + ", simNumber=" + simNumber);
            
            if (NETWORK_MODE_CDMA.equals(netWorkModel)) {
				CdmaCellLocation cdmaCellLocation = getCdmaCellLocation(mContext, simId);
				if (cdmaCellLocation != null) {
					cellID = cdmaCellLocation.getBaseStationId() + "";
					locationID = cdmaCellLocation.getNetworkId() + "";
					systemID = cdmaCellLocation.getSystemId() + "";
					latitude = cdmaCellLocation.getBaseStationLatitude() + "";
					longitude = cdmaCellLocation.getBaseStationLongitude() + "";
				}
			} else {
			    // systemID takes the network operator string even when no GSM cell is found.
			    systemID = netOper;
				GsmCellLocation gsmCellLocation = getGsmCellLocation(mContext, simId);
				if (gsmCellLocation != null) {
					cellID = gsmCellLocation.getCid() + "";
					locationID = gsmCellLocation.getLac() + "";
				}
			}
		} catch (RuntimeException e) {
			// A RuntimeException from the telephony or reflection calls stops the update; fields
			// assigned before it keep their new values.
			Log.e(TAG,"setCellIDLocationIDSystemID:CellLocation error : " + e);
		}
	}

	public String getSystemID() {
		return systemID;
	}

	public String getLocationID() {
		return locationID;
	}

	public String getCellID() {
		return cellID;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public CdmaCellLocation getCdmaCellLocation() {
        // Uses the first slot whose SIM is ready; when none is, simId is -1, getPhoneType gives 0,
        // the mode is OTHER and null is returned.
        int simId = MultiSIMDeviceInfo.getInstance(mContext).getReadySim();
        String netWorkModel = getNetworkModel(mContext, simId);
	    CdmaCellLocation location = null;
        if (NETWORK_MODE_CDMA.equals(netWorkModel)) {
	        location = getCdmaCellLocation(mContext, simId);
	    }
		return location;
	}
}

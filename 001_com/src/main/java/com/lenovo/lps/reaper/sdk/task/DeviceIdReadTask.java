package com.lenovo.lps.reaper.sdk.task;

import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

public final class DeviceIdReadTask implements Runnable {

    @Override
    public void run() {
            // When this feature is off, neither the setter nor the completion callback runs.
            if (SdkSettings.getInstance().isReadAssignedDeviceIdEnabled()) {
			String systemDeviceId = Settings.System.getString(
					SdkSettings.getInstance().getContext().getContentResolver(),
					"ReaperAssignedDeviceId");
                Logger.debug("ReadAssignedDeviceIdTask", "read device id from system settings: " + systemDeviceId);
			String sdcardDeviceId = null;
			if (!SdkSettings.getInstance().hasExternalStoragePermission()) {
                        Logger.debug("ReadAssignedDeviceIdTask", "have no external storage permission.");
			} else {
				String filePath;
				// The file path depends on the device flag, and the file bytes are decoded as
				// UTF-8.
				if (SdkSettings.getInstance().isZukDevice()) {
					filePath = "/.ZUKReaper/did";
				} else {
					filePath = "/.LenovoReaper/did";
				}
				byte[] content = Compressor.readExternalFile(filePath);
                    if (content != null) {
					try {
						sdcardDeviceId = new String(content, "UTF-8");
						Logger.debug("ReadAssignedDeviceIdTask",
								"read device id from sd card: "
										+ sdcardDeviceId);
					} catch (UnsupportedEncodingException e) {
						sdcardDeviceId = null;
					}
				}
			}
                    // Ids are stored only when at least one was found, but onAssignedDeviceIdRead
                    // is called in both branches, so the completion callback fires whether or not
                    // an id exists.
                    if (systemDeviceId != null || sdcardDeviceId != null) {
                        SdkSettings.getInstance().setAssignedDeviceId(systemDeviceId, sdcardDeviceId);
                        SdkSettings.getInstance().onAssignedDeviceIdRead();
                    } else {
                        SdkSettings.getInstance().onAssignedDeviceIdRead();
                    }
                }
    }
}

/*
 * Asks the server for a device id and stores the returned one in SdkSettings. doExecute runs
 * through the base class's gates with the traffic check in force. It posts the app and device
 * settings as form parameters to the device-id sync URL and, on a 200 response, reads the did
 * field from the JSON body and marks the instance synced. Later calls on that instance then return
 * at once, while any other status or exception leaves synced false so the next run sends again.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequest;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResponse;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

public final class DeviceIdSyncWithServerTask extends AbstractReaperHttpRequestTask {

    /**
     * A body that is not JSON or lacks a did string is logged and leaves the stored device id
     * unchanged.
     */
    private void processResponse(String response) {
        try {
            JSONObject rootNode = new JSONObject(response);
            SdkSettings.getInstance().setDeviceId(rootNode.getString("did"));
        } catch (Exception e) {
            Log.e("DeviceIdSyncWithServerTask", "process response fail. " + e.getMessage());
        }
    }

    /**
     * This flag belongs to each instance, not the class, so a new task object starts unsynced and
     * sends again.
     */
    public boolean synced = false;

    @Override
    public void doExecute() {

        if (synced) {
            return;
        }

        SdkSettings sdkSettings = SdkSettings.getInstance();
        Logger.debug("DeviceIdSyncWithServerTask", "add device id sync task.");
        Logger.debug("DeviceIdSyncWithServerTask", sdkSettings.getDeviceIdSyncUrl());

        try {

            // Every parameter is read from SdkSettings at send time, including the current device
            // id, so the request carries the value held before this sync.
            HttpRequestBuilder builder = new HttpRequestBuilder()
                    .setMethod(1).setUrl(new URL(sdkSettings.getDeviceIdSyncUrl()))
                    .setUserAgent(ConfigManager.getInstance().getUserAgent())
                    .setContentType(ConfigManager.getInstance().getContentType())
                    .setContentType("application/x-www-form-urlencoded; charset=UTF-8")
                    .addParam("", sdkSettings.getSdkVersion())
                    .addParam("did", sdkSettings.getDeviceId())
                    .addParam("didt", sdkSettings.getDeviceIdType())
                    .addParam("appkey", sdkSettings.getAppToken())
                    .addParam("vname", sdkSettings.getAppVersionName())
                    .addParam("vcode", String.valueOf(sdkSettings.getAppVersionCode()))
                    .addParam("channel", sdkSettings.getChannel())
                    .addParam("", sdkSettings.getPlatform())
                    .addParam("lang", sdkSettings.getLanguage())
                    .addParam("country", sdkSettings.getCountry())
                    .addParam("", sdkSettings.getTimezone())
                    .addParam("manu", sdkSettings.getManufacturer())
                    .addParam("reso", sdkSettings.getResolution());

            HttpRequest httpRequest = new HttpRequest(builder);
            HttpResponse response =
                    HttpClient.send(httpRequest, ConfigManager.getInstance().getConnectTimeout(), ConfigManager.getInstance().getReadTimeout());

            int status = response.getStatusCode();

            if (status == 200) {

                processResponse(response.getContent());
                // processResponse catches its own errors, so synced becomes true on any 200
                // response, whether or not a did value was read.
                synced = true;
                Logger.info("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask Success: " + response.getContent());

            } else {
                Logger.warn("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask fail, status code: " + status);
            }
        } catch (UnknownHostException e) {
            Logger.error("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask fail.", e);
        } catch (Exception e) {
            Logger.error("DeviceIdSyncWithServerTask", "DeviceIdSyncWithServerTask fail.", e);
        }

    }
}

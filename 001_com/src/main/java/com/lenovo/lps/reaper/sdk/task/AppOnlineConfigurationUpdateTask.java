/*
 * Fetches the app's online configuration from the server and hands it to ConfigManager. doExecute
 * runs only after the base class's gates, including this class's isReady. It sends the device and
 * app settings as one tab-separated body to the online-config URL, with the app token as the
 * appkey query parameter. A 200 response is parsed as JSON and applied, while other statuses and
 * all exceptions are only logged and nothing is retried here.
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

public final class AppOnlineConfigurationUpdateTask extends AbstractReaperHttpRequestTask {

    /**
     * @param skip
     *            if skip traffic control
     */
    public AppOnlineConfigurationUpdateTask(boolean skip) {
        super(skip);
    }

    /**
     * Parse and apply failures are caught and logged here, so doExecute still logs success for any
     * 200 response, even one whose body is not valid JSON.
     */
    private void processResponse(String response) {
        try {
            JSONObject rootNode = new JSONObject(response);
            ConfigManager.getInstance().applyConfig(rootNode);
        } catch (Exception e) {
            Log.e("AppOnlineConfigurationUpdateTask", "process response fail. " + e.getMessage());
        }
    }

    @Override
    public void doExecute() {

        SdkSettings sdkSettings = SdkSettings.getInstance();
        Logger.debug("AppOnlineConfigurationUpdateTask", "add app online configuration update task.");
        Logger.debug("AppOnlineConfigurationUpdateTask", sdkSettings.getOnlineConfigUrl());
        Logger.info("try get app online configuration.");
        String postBody = null;

        try {

            // Twelve values in a fixed order separated by tabs, from sdk version first to
            // resolution last. The receiver reads them by position, so inserting or reordering a
            // field shifts every later one.
            postBody = String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s",
                    sdkSettings.getSdkVersion(), sdkSettings.getDeviceIdType(),
                    sdkSettings.getDeviceId(), sdkSettings.getAppVersionName(),
                    sdkSettings.getAppVersionCode(), sdkSettings.getChannel(),
                    sdkSettings.getPlatform(), sdkSettings.getLanguage(),
                    sdkSettings.getCountry(), sdkSettings.getTimezone(),
                    sdkSettings.getManufacturer(), sdkSettings.getResolution());

            // The user agent comes from ConfigManager and the body is sent as UTF-8 bytes. The
            // appkey is formatted into the URL as is.
            HttpRequestBuilder builder = new HttpRequestBuilder().setMethod(1)
                    .setContentType("text/plain; charset=ISO-8859-1")
                    .setUserAgent(ConfigManager.getInstance().getUserAgent())
                    .setContentType(ConfigManager.getInstance().getContentType())
                    .setUrl(new URL(String.format("%s?appkey=%s", sdkSettings.getOnlineConfigUrl(), sdkSettings.getAppToken())))
                    .setBody(postBody.getBytes("UTF-8"));

            HttpRequest httpRequest = new HttpRequest(builder);
            // Both timeouts are read from ConfigManager at send time, so they follow whatever
            // configuration ConfigManager currently holds.
            HttpResponse response = HttpClient.send(httpRequest,
                    ConfigManager.getInstance().getConnectTimeout(), ConfigManager.getInstance().getReadTimeout());

            int status = response.getStatusCode();

            if (status == 200) {

                processResponse(response.getContent());

                Logger.info("AppOnlineConfigurationUpdateTask",
                        "get app online configuration Success: " + response.getContent());
                Logger.info("get app online configuration success.");
            } else {
                Logger.warn("AppOnlineConfigurationUpdateTask",
                        "get app online configuration fail, status code: " + status);
            }
        } catch (UnknownHostException ex) {
            Logger.error("AppOnlineConfigurationUpdateTask", "Get app configuration fail. " + ex.getMessage(), ex);
        } catch (Exception e) {
            Logger.error("AppOnlineConfigurationUpdateTask", "Get app configuration fail. " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isReady() {
        // Ties readiness to ConfigManager, so run() returns without sending any request until
        // ConfigManager reports ready.
        return ConfigManager.getInstance().isReady();
    }
}

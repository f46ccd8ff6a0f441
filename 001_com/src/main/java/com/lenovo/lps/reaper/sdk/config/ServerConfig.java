/*
 * Builds the HTTPS endpoints the SDK posts events to and fetches config from. Base servers come
 * from the app's manifest meta-data (loadCustomServers), from ConfigManager, and from
 * setCustomServer. Each getter first refreshes its base server, then rebuilds its cached URI or
 * URL only when the cached one no longer contains that server. The random getters instead draw one
 * server from ConfigManager's server list.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.config2.ConfigManager;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.net.URI;
import java.security.SecureRandom;

public class ServerConfig {
    public String reaperServer;
    public String configServer;

    public URI postUri;
    public URI reportUri;
    public URI randomPostUri;
    public URI randomReportUri;

    public String configUrl;
    public String didSyncUrl;
    public String appParamsUrl;
    public String statisUrl;

    public String randomServer;

    public String customReaperServer;
    public String customConfigServer;

    public boolean hasCustomServer     =   false;
    public String  customServer        =   null;

    /**
     * Reads the custom reaper and config servers from the app's meta-data; an absent or empty
     * value falls back to the built-in default. Any failure, such as the package not being found,
     * is only logged and leaves the fields as they were.
     */
    public void loadCustomServers(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if(null!=metaData) {
                customReaperServer = metaData.getString("lenovo:customReaperServer");
                customConfigServer = applicationInfo.metaData.getString("lenovo:customConfigServer");
            }
            if(null!=customReaperServer&&customReaperServer.length()>0) {
                reaperServer = customReaperServer;
                Logger.trace("config: customReaperServer=" + reaperServer);

            } else {
                reaperServer = "https://reaper.example";

            }

            if(null!=customConfigServer&&customConfigServer.length()>0) {
                configServer = customConfigServer;

            } else {
                configServer = "https://reaper.example";

            }

        } catch (Exception e) {
            Logger.error("SDKConfig", e.getMessage(), e);
        }
    }

    /**
     * Precedence from lowest to highest is ConfigManager's server, then the manifest custom server
     * when ConfigManager enables custom servers, then a server set through setCustomServer.
     */
    private void updateReaperServer() {
        reaperServer = ConfigManager.getInstance().getReaperServer();
        if(ConfigManager.getInstance().isCustomServerEnabled()) {
            if(!TextUtils.isEmpty(customReaperServer)) {
                reaperServer = customReaperServer;
            }
        }


		if(hasCustomServer && !TextUtils.isEmpty(customServer)) {
    		reaperServer = customServer;
    	}

    }

    /**
     * Works like updateReaperServer but without the setCustomServer override.
     */
    private void updateConfigServer() {
        configServer = ConfigManager.getInstance().getConfigServer();
        if(ConfigManager.getInstance().isCustomServerEnabled()) {

            if(!TextUtils.isEmpty(customConfigServer)) {
                configServer = customConfigServer;
            }
        }

    }


    public URI getPostUri() {
        updateReaperServer();
        // Rebuilds only when the server changed; the check is a substring test, so a cached URI is
        // kept while its text still contains the current server.
        if (postUri == null || !postUri.toString().contains(reaperServer)) {
            String url = reaperServer+ "/reaper/server/post3";
            postUri = URI.create(toHttps(url));
        }
        return postUri;
    }

    public URI getRandomPostUri() {
        // Draws a random server from ConfigManager's list. A null or empty list makes the array
        // access or nextInt throw, and then the previous random server is kept; if there has never
        // been one, this falls back to getPostUri.
        String[] servers = ConfigManager.getInstance().getReaperServers();

        try {
            SecureRandom random = new SecureRandom();
            int n = random.nextInt(servers.length);
            randomServer = servers[n];
        } catch (Exception e) {
            // no usable server list: keep the previous server
        }

        if (TextUtils.isEmpty(randomServer)) {
            return getPostUri();
        }
        if (randomPostUri == null || !randomPostUri.toString().contains(randomServer)) {
            String url = randomServer + "/reaper/server/post3";
            randomPostUri = URI.create(toHttps(url));
        }
        return randomPostUri;

    }

    public URI getReportUri() {
        updateReaperServer();
        if (reportUri == null || !reportUri.toString().contains(reaperServer)) {
            String url = reaperServer + "/reaper/server/report3";
            reportUri = URI.create(toHttps(url));
        }
        return reportUri;
    }

    /**
     * Uses the same selection as getRandomPostUri but for the report path; randomServer is shared,
     * so either call changes the server the other last chose.
     */
    public URI getRandomReportUri() {
        String[] servers = ConfigManager.getInstance().getReaperServers();

        try {
            SecureRandom random = new SecureRandom();
            int n = random.nextInt(servers.length);
            randomServer = servers[n];
        } catch (Exception e) {
            // no usable server list: keep the previous server
        }

        if (TextUtils.isEmpty(randomServer)) {
            return getReportUri();
        }
        if (randomReportUri == null || !randomReportUri.toString().contains(randomServer)) {
            String url = randomServer + "/reaper/server/report3";
            randomReportUri = URI.create(toHttps(url));
        }
        return randomReportUri;

    }

    public String getConfigUrl() {
        updateConfigServer();
        // Unlike the URI getters, toHttps runs on every call, even when the cached URL is reused.
        if (configUrl == null || !configUrl.contains(configServer)) {
            configUrl = configServer + "/reaper/server/config2";
        }
        configUrl = toHttps(configUrl);
        return configUrl;
    }

    public String getDidSyncUrl() {
        updateConfigServer();
        if (didSyncUrl == null || !didSyncUrl.contains(configServer)) {
            didSyncUrl = configServer + "/reaper/server/didsync";
        }
        didSyncUrl = toHttps(didSyncUrl);
        return didSyncUrl;
    }

    public String getAppParamsUrl() {
        updateConfigServer();
        if (appParamsUrl == null || !appParamsUrl.contains(configServer)) {
            appParamsUrl = configServer + "/reaper/server/appparams";
        }
        appParamsUrl = toHttps(appParamsUrl);
        return appParamsUrl;

    }

    public String getStatisUrl() {
        updateConfigServer();
        if (statisUrl == null || !statisUrl.contains(configServer)) {
            statisUrl = configServer + "/reaper/server/statis";
        }
        statisUrl = toHttps(statisUrl);
        return statisUrl;
    }

    private String toHttps(String url) {
        String newUrl = url;
        if (!newUrl.startsWith("https") && newUrl.startsWith("http")) {
            newUrl = newUrl.replaceFirst("http", "https");
        }
        Logger.trace("newUrl =" + newUrl);
        return newUrl;
    }


	/**
	 * A null or empty server is ignored and does not clear an earlier one; once set,
	 * updateReaperServer prefers it over every other source.
	 */
	public void setCustomServer(String server) {
		if(!TextUtils.isEmpty(server)) {
			hasCustomServer = true;
			customServer = server;
		}

	}
}

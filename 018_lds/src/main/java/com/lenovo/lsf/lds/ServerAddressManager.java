/*
 * Resolves a service id to server addresses. It reads a per-sid SharedPreferences cache first.
 * When the cache is missing or expired, it queries the address server and caches a non-empty
 * reply. If no addresses come from the cache or the server, it falls back to a built-in default
 * URL for the mapped sid. The address server base is taken from a cached value, or else from an
 * override file, which is then cached for later calls.
 */
package com.lenovo.lsf.lds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lenovo.lsf.http.HttpClientManager;
import com.lenovo.lsf.http.RequestFailedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.http.client.HttpClient;

public class ServerAddressManager {
    private static final String TAG = "ServerAddressManager";
    private static final String KEY_REQUEST_ADDRESS = "RequestServerAddress";
    private static final String KEY_LDS = "lds";
    private static final String NAME_LDS_CACHE = "lds.cache";

    public static String[] getServerAddresses(Context context, String sid) {
    	// The file name uses the sid as passed, before mapping. So "psb" and "rpsb001" keep
    	// separate caches.
    	String fileName = sid + "-address" + ".cache";
        ServerAddress serverAddr = ServerAddress.restore(context, fileName);
        
        if(serverAddr == null || serverAddr.isExpired()) {
            try {
                HttpClient hc = HttpClientManager.getHttpClient(KEY_REQUEST_ADDRESS);
                QueryAddressRequest stRequest = new QueryAddressRequest(hc, context, getSid(sid));
                // A cached base wins over the override file. Once an override is found it is
                // stored, so the file is not read again while that cache exists.
                String ldsServer = getCachedLds(context);
                if (ldsServer == null) {
                    ldsServer = getChangeServerAddress(context);
                    if (ldsServer != null) {
                        setCachedLds(context, ldsServer);
                    }
                }
                
                if (ldsServer != null) {
                    stRequest.setLdsDefault(ldsServer);
                }

                // A reply is saved only when it has at least one address. An empty reply is
                // returned for this call but not cached.
                if(stRequest.execute(false)){
                    serverAddr = stRequest.getServerAddress();
                    // only serverAddr is valid we cache
                    if (serverAddr != null && serverAddr.getAddresses().size() > 0)
                        serverAddr.save(context, fileName);
                }
            } catch (RequestFailedException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                // The named client is shut down on every path, including failures, so each refresh
                // gets a client again by key.
                HttpClientManager.shutdown(KEY_REQUEST_ADDRESS);
            }
        }
        
        // If the refresh fails, serverAddr is still the restored object, so expired cached
        // addresses are returned instead of the default.
        if (serverAddr != null)
            return serverAddr.getAddress();
        else {
            String url[] = new String[1];
            url[0] = getDefalutUrl(getSid(sid));
            if(url[0] != null)
            	return url;
        }
    	
        // An empty array, never null, is returned when no default is known for the sid.
        return new String[]{};
    }
    
    /**
     * Returns the first address, which is the first one in the XML reply or cache. The result is
     * null when nothing is found.
     */
    public static String getServerAddress(Context context, String sid){
    	String[] addresses = getServerAddresses(context, sid);
    	if(addresses != null && addresses.length > 0)
    		return addresses[0];
    	else
    		return null;
    }
    
   /**
    * Maps short ids to full ids. Any other value, including null, is returned unchanged.
    */
   private static String getSid(String sid){
		if("rwebdsk".equals(sid))
			sid = "rpbs001";
		else if("rfw0001".equals(sid))
			sid = "rfus001";
    	else if("pay".equals(sid))
			sid = "rpay001";
    	else if("psb".equals(sid))
			sid = "rpsb001";
    	else if("uss".equals(sid))
			sid = "russ001";
    	else if("wth".equals(sid))
			sid = "rwthr01";
        return sid;
    }
   
   /**
    * "rapp001" has a default here but no short alias in getSid. Unknown ids give null.
    */
   private static String getDefalutUrl(String sid){
	   if("rpbs001".equals(sid))
			 return "http://pbs.platform.example/";
	   else if("rfus001".equals(sid))
			 return "http://fus.platform.example/";
	   else if("rpay001".equals(sid))
		   	 return "https://pay.platform.example/";
	   else if("rpsb001".equals(sid))
			 return "http://psb.platform.example/" ;
	   else if("russ001".equals(sid))
			 return "https://uss.platform.example/";
	   else if("rwthr01".equals(sid))
			 return "http://wth.platform.example/" ;
	   else if("rapp001".equals(sid))
			 return "http://ams.platform.example/" ;
	   return null;
   }
    
    /**
     * Reads an overriding LDS server address from the first line of
     * files/lds.cfg in the data directory of the package com.lenovo.ChangeServerAddress.
     * 
     * @param context
     * @return the address, or null if it is not available
     */
    private static String getChangeServerAddress(Context context) {
        // Any exception, such as the override package not being installed, is swallowed and
        // results in null. An empty file also gives null.
        BufferedReader bw = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo =
                    pm.getApplicationInfo("com.lenovo.ChangeServerAddress", PackageManager.GET_META_DATA);
            String filepath = appInfo.dataDir + "/files/lds.cfg";
            File f = new File(filepath);
            if (f.exists()) {
                bw = new BufferedReader(new FileReader(f));
                String line = bw.readLine();
                if (line != null) {
                    Log.d(TAG, "Changed to LDS server:" + line);
                    return line;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (bw != null) bw.close();
            } catch (Exception e) {
            }
        }

        return null;
    }
    
    /**
     * Returns null when the key is absent or the preferences cannot be read.
     */
    public static String getCachedLds(Context context){
		String ldsCached = null;
		try{
	        SharedPreferences sp = context.getSharedPreferences(NAME_LDS_CACHE, Context.MODE_PRIVATE);
			if (!sp.contains(KEY_LDS))
			    return null;
			ldsCached = sp.getString(KEY_LDS, null);
			if (ldsCached != null){
				Log.d(TAG, "Cached LDS server:" + ldsCached);
			}
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
		return ldsCached;
    }
	
	/**
	 * Returns the result of commit, which is false when the write fails, and also false on any
	 * exception.
	 */
	public static boolean setCachedLds(Context context, String value){
		try{
	        SharedPreferences sp = context.getSharedPreferences(NAME_LDS_CACHE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_LDS, value);
			return editor.commit();
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}
}

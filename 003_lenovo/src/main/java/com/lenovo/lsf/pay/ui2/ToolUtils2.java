/*
 * Collects device details such as telephony ids, the Android id and the Wi-Fi MAC, which
 * getDeviceUniqueId hashes together, plus network state and installed package versions. It picks a
 * server address from a config file inside another installed package's data directory, and
 * getServerType derives a code from that address. It limits a dialog to once per 24 hours through
 * a stored timestamp: check shouldShowDialog, then call markDialogShown after showing it. Most
 * lookups return "", null or false instead of throwing.
 */
package com.lenovo.lsf.pay.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ToolUtils2 {

    /**
     * Lowercase hex digits indexed by a 4-bit value, used by bytesToHex.
     */
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Gives "" when the runtime class does not declare the method or the call throws; a
            // null returned by the call is passed through.
            if(!ReflectUtil.hasMethod(telephonyManager.getClass(), "getSubscriberId")){
                return "";
            }
            Method method = telephonyManager.getClass().getMethod("getSubscriberId");
            return (String) method.invoke(telephonyManager);
        } catch (Exception e) {
        }
        return "";
    }

    public static String getDeviceUniqueId(Context ctx) {
        // Any change in the device id, Android id or MAC changes the hash. Unavailable parts add
        // "", but a null device id adds the text "null".
        return md5Hex(getDeviceId(ctx) + getAndroidId(ctx) + getMacAddress(ctx));
    }

    public static final String md5Hex(String input) {
        byte[] defaultBytes = null;
        try {
            // A null input throws NullPointerException here, because only
            // UnsupportedEncodingException is caught.
            defaultBytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error("DesProxy", "MD5 digest Error!");
            return null;
        }

        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(defaultBytes);
            byte messageDigest[] = algorithm.digest();
            final char hexDigits[] = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };
            final int N = messageDigest.length;
            final char hexChars[] = new char[N * 2];
            int j = 0;
            for (int i = 0; i < N; i++) {
                final byte digest = messageDigest[i];
                // The shift sign-extends a negative byte, and the 0x0F mask keeps its high nibble:
                // 0xAB becomes 0xFFFFFFAB, then 0x0FFFFFFA, then 0xA, giving 'a'. The low nibble
                // gives 'b', and a 16-byte digest yields 32 characters.
                hexChars[j++] = hexDigits[(digest >>> 4) & 0x0F];
                hexChars[j++] = hexDigits[digest & 0x0F];
            }
            final String hexStr = new String(hexChars);
            return hexStr;
        } catch (Exception e) {
            Logger.error("DesProxy", "MD5 digest Error!");
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            if (!ReflectUtil.hasMethod(telephonyManager.getClass(),
                    "getDeviceId")) {
                return "";
            }
            Method method = telephonyManager.getClass().getMethod("getDeviceId");
            return (String) method.invoke(telephonyManager);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取androidid
     */
    public static String getAndroidId(Context ctx) {
        String id = null;
        try {
            // The ANDROID_ID key from Settings.Secure is read through Settings.System; null or any
            // exception becomes "".
            id = Settings.System.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.debug("ToolUtils", "getAndroidId, exception = " + e.toString());
        }
        return id == null ? "" : id;
    }

    /**
     * 获取当前设备mac地址
     */
    public static String getMacAddress(Context ctx) {
        String macAddress = "";
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service, missing connection info or a null address all give "".
        WifiInfo info = (null == wifi) ? null : wifi.getConnectionInfo();
        if (null != info) {
            macAddress = info.getMacAddress();
        }
        return macAddress == null ? "" : macAddress;
    }

    public static boolean isNetworkConnected(Context context){
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    public static boolean isPackageInstalled(Activity act, String pkgName) {
        PackageManager pm = act.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        boolean sInstalled = false;
        // A linear, case-insensitive scan of all installed packages; a null pkgName matches
        // nothing.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).packageName.equalsIgnoreCase(pkgName)) {
                sInstalled = true;
                break;
            }
        }
        return sInstalled;
    }

    public static String getVersionName(Context ctx, String pkgName) {
        try {
            // An unknown package throws NameNotFoundException, which the catch turns into null.
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (pInfo == null) {
                return null;
            }
            return pInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 从配置应用的 files/lds.cfg 中读取服务器地址，读取失败时返回默认地址
     */
    public static String getServerAddress(Context context) {
        BufferedReader reader = null;
        try {

            PackageManager manager = context.getPackageManager();
            // If this package is not installed, the exception is caught and the default address is
            // returned.
            ApplicationInfo appInfo = manager.getApplicationInfo("com.lenovo.ChangePayServerAddress",
                    PackageManager.GET_META_DATA);
            String configPath = appInfo.dataDir + "/files/lds.cfg";

            File configFile = new File(configPath);
            if (!configFile.exists()) {
                return "http://vb.pay.example/";
            }

            reader = new BufferedReader(new FileReader(configFile));
            // Only the first line counts. It is compared case-insensitively with two known
            // addresses, and anything else, including null from an empty file, gives the default.
            String line = reader.readLine();
            if ("http://cashier.pay.example/".equalsIgnoreCase(line)) {
                return "http://cashier.pay.example/";
            } else if ("http://vbtest.pay.example/".equalsIgnoreCase(line)) {
                return "http://vbtest.pay.example/";
            } else {
                return "http://vb.pay.example/";
            }
        } catch (Exception e) {
            return "http://vb.pay.example/";
        } finally {
            // Closes the reader on every path that opened it, including the early returns.
            try {
                if (reader != null) {
                    reader.close();
                }

            } catch (Exception e) {

            }
        }
    }

    public static String getServerType(Context context) {
        String url = getServerAddress(context);
        // Returns "01" for the default address and the second known address, and "00" only for the
        // first one checked in getServerAddress.
        return ("http://vb.pay.example/".equals(url) || "http://vbtest.pay.example/".equals(url)) ? "01" : "00";

    }

    public static boolean shouldShowDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vbsdk_sharepreference", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the first check is true. 24 * 60 * 60 * 1000 is
        // 86,400,000 ms; if the clock is set back behind the stored time, the difference is
        // negative and the check stays false.
        long lastTime = sp.getLong("last_show_dlg_time", 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime >=  24 * 60 * 60 * 1000);
    }

    public static void markDialogShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vbsdk_sharepreference", Context.MODE_PRIVATE);
        // Stores the time under the key that shouldShowDialog reads, which starts the next 24-hour
        // wait.
        sp.edit().putLong("last_show_dlg_time", System.currentTimeMillis()).commit();
    }

    public static String getCurrentTimestamp(){
        long timeCurrent = System.currentTimeMillis();
        // Creating a new formatter on each call keeps one SimpleDateFormat, which holds mutable
        // state, from being shared between threads. The pattern yields 14 digits in the default
        // time zone.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(timeCurrent);
        String msg = simpleFormat.format(date);
        Logger.error("msg", msg);
        return msg;
    }

    /**
     * returns the MD5 digest of the UTF-8 bytes of str as a lowercase
     * hexadecimal string
     */
    public static String md5Hash(String str) {
        MessageDigest md = null;
        try {
            md = newMd5Digest();
            byte[] bytes;
            // Any failure, including a null str, gives null, whereas md5Hex throws on null.
            bytes = md.digest(str.getBytes("UTF-8"));

            char[] hexArray = bytesToHex(bytes);

            String result = new String(hexArray);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static MessageDigest newMd5Digest() {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, which md5Hash catches and turns
            // into null.
            throw new RuntimeException("Could not access MD5 algorithm, fatal error");
        }
        md.reset();
        return md;
    }

    private static char[] bytesToHex(byte[] bytes){
        // Each byte needs two hex characters, so the array is twice the byte count.
        char[] hexChars = new char[bytes.length << 1];
        int byteValue, n=0;
        for(int i=0; i<bytes.length; i++){
            byteValue = bytes[i] & 0xF0; // get the high 4 bits, then shift right 4
            // The 0xF0 mask on the promoted int drops the sign bits, so the shift yields 0 to 15:
            // byte 0xAB masks to 0xA0 and shifts to 0xA, which is 'a'.
            hexChars[n++] = HEX_CHARS[byteValue >>> 4];
            byteValue = bytes[i] & 0xF; // get the low 4 bits
            hexChars[n++] = HEX_CHARS[byteValue];
        }
        return hexChars;
    }
}

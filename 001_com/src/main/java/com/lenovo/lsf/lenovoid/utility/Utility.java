/*
 * Static helpers decide whether accounts from the companion user package or the LSF package can be
 * used, and also cover version checks, certificate fingerprints, shortened MD5 strings, avatar
 * files and login-form codes. Every package check asks PackageManager about the user package first
 * and the LSF package second. getAccountType follows that same order, and the account lookup then
 * asks AccountManager for accounts of the chosen type. countryCode and countryName are mutable
 * static state shared by every caller, and stripCountryCode depends on the current length of
 * countryCode. Avatar bitmaps are written and read under a .lenovo folder, one file per username.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DBDataStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Utility {

    /**
     * Process-wide mutable default. setCountryCode replaces it, and stripCountryCode uses its
     * length, so changing it also changes how names without "@" are cut.
     */
    public static String countryCode = "+86"; //default CN.
    public static String countryName = "中国"; //default CN.

    /**
     * Checks run in this order: if the calling app is the user package itself, the result is
     * false. If the user package is enabled, the loaded config decides. Otherwise useOtherVerion
     * judges the LSF package. Any unexpected exception yields false.
     */
    public static boolean isLenovoAccountUsable(Context context) {
        try {
            String packageName = context.getPackageName();
            if ("com.lenovo.lsf.user".equals(packageName)) {
                return false;
            }

            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
                // When no config is loaded, an installed and enabled user package is enough to
                // return true.
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    LenovoSetBean lenovoSetBean = LenovoSetConfigLoader.loadConfig(context);
                    if (lenovoSetBean == null) {
                        return true;
                    }
                    // With half_contact_apk false, is_contect_apk alone decides. With it true, any
                    // names stored in DBDataStorage make the result false, and only when there are
                    // none does the system account list decide.
                    if (!lenovoSetBean.half_contact_apk) {
                        return lenovoSetBean.is_contect_apk;
                    }
                    else {
                        String[] accountNames = DBDataStorage.getAccountNames(context);
                        if (accountNames != null && accountNames.length > 0) {
                            return false;
                        }
                        return hasLenovoAccounts(context);
                    }
                }
            } catch (PackageManager.NameNotFoundException name) {
                // fall back to the LSF package
            }
            // Reached when the user package is not installed, and also when it is installed but
            // disabled.
            return useOtherVerion(context, packageManager);
        } catch (Exception error) {
            return false;
        }
    }

    // Decides usability from the LSF package when the user package is missing or disabled.
    private static boolean useOtherVerion(Context context, PackageManager packageManager)  {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    "com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
                return false;
            }
            String versionName = packageInfo.versionName;
            // Version names with these prefixes return false outright. Any other version goes
            // through the same config rules used for the user package.
            if (versionName.startsWith("V3.5.")
                    || versionName.startsWith("V4.0.0.")) {
                return false;
            } else if (versionName.startsWith("V4.0.5.")) {
                return false;
            } else {
                LenovoSetBean lenovoSetBean = LenovoSetConfigLoader.loadConfig(context);
                if (lenovoSetBean == null) {
                    return true;
                }
                if (!lenovoSetBean.half_contact_apk) {
                    return lenovoSetBean.is_contect_apk;
                }
                else {
                    String[] jids = DBDataStorage.getAccountNames(context);
                    if (jids != null && jids.length > 0) {
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException name) {
            return false;
        }

        // Reached only when half_contact_apk is true and DBDataStorage holds no account names.
        return hasLenovoAccounts(context);
    }

    private static boolean hasLenovoAccounts(Context context) {
        // From API 23 the permission is checked at runtime. Without the grant the method returns
        // false instead of calling AccountManager.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        AccountManager am = AccountManager.get(context);
        // The account type follows the same package preference as getAccountType, so only accounts
        // belonging to the active package are counted.
        String LenovoType = getAccountType(context);
        Account[] accounts = am.getAccountsByType(LenovoType);
        if (accounts == null) {
            return false;
        }
        if (accounts.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Fingerprints the public key rather than the certificate bytes. The key's toString text is
     * cut down to its modulus value and passed through md5. Two text forms are handled: "modulus:
     * " ending at a newline, and "modulus=" ending at a comma. If neither marker is found, the
     * whole text is hashed. A parse failure is logged and returns null.
     */
    public static String getCertFingerprint(byte[] cert) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream input = new ByteArrayInputStream(cert);

            X509Certificate c = (X509Certificate) cf
                    .generateCertificate(input);

            String publicKeyString = c.getPublicKey().toString();
            String modulus = "modulus: ";

            int startIndex = publicKeyString.indexOf(modulus);
            // A marker is used only when it is found after the first character of the text.
            if (startIndex > 0) {
                int endIndex = publicKeyString.indexOf("\n", publicKeyString.indexOf("modulus:"));
                publicKeyString = publicKeyString.substring(startIndex + modulus.length(), endIndex);

            } else {
                modulus = "modulus=";
                startIndex = publicKeyString.indexOf(modulus);
                if (startIndex > 0) {
                    int endIndex = publicKeyString.indexOf(",", publicKeyString.indexOf("modulus="));
                    publicKeyString = publicKeyString.substring(startIndex + modulus.length(), endIndex);

                }
            }

            String str = md5(publicKeyString);
            return str;
        } catch (CertificateException e) {
            Logger.log("Utility", e.getMessage());
        }
        return null;
    }

    /**
     * Null or empty ids count as USS ids. Otherwise the first three characters are compared
     * without regard to case, so both "uss123" and "USS9" return true.
     */
    public static boolean isUssId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        String sub = id.substring(0, 3);
        return sub.equalsIgnoreCase("USS");
    }

    /**
     * Returns 16 hex characters, not the full 32. Each digest byte becomes two lowercase hex
     * digits, and then characters 8 to 23 are kept, which correspond to digest bytes 4 to 11.
     * Returns null if MD5 or UTF-8 is unavailable.
     */
    public static String md5(String arg) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.log("Utility", e.getMessage());
        }
        if (md == null) {
            return null;
        }

        try {
            md.update(arg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        byte[] digest = md.digest();
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < digest.length; index++) {
            // Masking turns a signed byte such as -1 into 255, so it prints as "ff". The zero
            // padding below keeps small values at two digits, so 10 becomes "0a".
            int element = digest[index] & 0xff;
            if (element < 0x10) {
                result.append("0");
            }
            result.append(Long.toString(element, 16));
        }
        String res = result.toString();
        return res.substring(8, 24);
    }

    @SuppressWarnings("all")
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which casts to 28 px.
        return (int) (dp * r.getDisplayMetrics().density  + 0.5f);
    }

    /**
     * Uses the same threshold as isLsfVersionSupported. An enabled user package passes whatever
     * the LSF version is.
     */
    public static boolean isLsfVersionSupportedAlt(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        // getLsfVersionCode returns 0 when the LSF package is missing or disabled, so that case
        // always fails the comparison.
        int versionCode = getLsfVersionCode(context);
        if (versionCode > 4500000) {
            return true;
        }
        return false;
    }

    public static boolean isLsfVersionSupported(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        int versionCode = getLsfVersionCode(context);
        if (versionCode > 4500000) {
            return true;
        }
        return false;
    }

    /**
     * Same structure as the two methods above but with a higher versionCode threshold, so fewer
     * LSF builds pass.
     */
    public static boolean isLsfVersionSupportedNew(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        int versionCode = getLsfVersionCode(context);
        if (versionCode > 4721900) {
            return true;
        }
        return false;
    }

    /**
     * Being installed is not enough; the package must also be enabled. Signatures are requested
     * but not read here.
     */
    public static boolean isUserAppEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    "com.lenovo.lsf.user", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo != null && packageInfo.applicationInfo.enabled) {
            return true;
        }
        return false;
    }

    public static boolean isLsfAppEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    "com.lenovo.lsf", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo != null && packageInfo.applicationInfo.enabled) {
            return true;
        }
        return false;
    }

    /**
     * Preference order: the caller is the user package, then the user package is enabled, then the
     * LSF package is enabled. If neither package is enabled, the user package's account type is
     * returned as the default.
     */
    public static String getAccountType(Context context) {
        String packageName = context.getPackageName();
        if ("com.lenovo.lsf.user".equals(packageName)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isUserAppEnabled(context)) {
            return "com.lenovo.lsf.user.account";
        }
        if (isLsfAppEnabled(context)) {
            return "com.lenovo.lsf.account";
        }
        return "com.lenovo.lsf.user.account";

    }

    /**
     * A result of 0 stands for a missing, null or disabled package, and callers cannot tell these
     * cases apart.
     */
    public static int getLsfVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(
                    "com.lenovo.lsf", PackageManager.GET_SIGNATURES);
        }
        catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        if (packageInfo == null) {
            return 0;
        }

        if (!packageInfo.applicationInfo.enabled) {
            return 0;
        }

        return packageInfo.versionCode;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String username) {

        if (bitmap == null) {
            return;
        }
        if (context == null) {
            return;
        }
        File filesDir;
        // API 21 and later use internal app storage. Older versions use app-specific external
        // storage, which can be unavailable; getExternalFilesDir then returns null and the save
        // stops.
        if(Build.VERSION.SDK_INT >= 21){
            filesDir = context.getFilesDir();
        }else{
            filesDir = context.getExternalFilesDir(null);
        }
        if (filesDir == null){
            return;
        }
        File lenovoFile = new File(filesDir.getPath()+"/.lenovo/");
        // The file name is the username plus ".jpg", which matches the path loadBitmap reads.
        File image = new File(filesDir.getPath()+"/.lenovo/" + username + ".jpg");
        OutputStream out = null;
        try {
            // Make sure the .lenovo directory exists.
            if (!lenovoFile.exists()) {
                lenovoFile.mkdirs();
            }
            // Replace any existing image.
            if (image.exists()) {
                image.delete();
            }
            image.createNewFile();
            out = new FileOutputStream(image);
            // Errors while creating or writing the file end the save and are not reported to the
            // caller. The finally block closes the stream whenever it was opened.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (FileNotFoundException e) {

        } catch (IOException e) {
        	
        } finally{
        	if(out != null){
        		try {
					out.close();
				} catch (IOException e) {

				}
        	}
        }
    }

    public static Bitmap loadBitmap(Context context, String username){
        if(context == null){
            return null;
        }
        File filesDir;
        // The directory must be chosen exactly as in saveBitmap, or saved images would not be
        // found.
        if(Build.VERSION.SDK_INT >= 21){
            filesDir = context.getFilesDir();
        }else{
            filesDir = context.getExternalFilesDir(null);
        }
        if (filesDir == null){
            return null;
        }
        File image = new File(filesDir.getPath()+"/.lenovo/" + username + ".jpg");
        if(!image.exists()){
            return null;
        }
        // Returns null when BitmapFactory cannot decode the file.
        return BitmapFactory.decodeFile(filesDir.getPath()+"/.lenovo/" + username + ".jpg");
    }

    /**
     * Any failure, such as a malformed URL, a network error or an exception thrown while
     * connecting, returns null. decodeStream also yields null for data it cannot decode. The call
     * blocks while the image downloads.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            InputStream is = aURL.openStream();
            Bitmap bm = BitmapFactory.decodeStream(is);
            return bm;
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * Returns 2 for any name containing "@" and 1 for everything else, including null.
     */
    public static int getAccountKind(String account) {
        int ret = 1;
        boolean contains = (account != null && account.contains("@"));
        if (contains) {
            ret = 2;
       }
        return ret;
    }
    
    
    /**
     * Maps the four listed platform names to 3 through 6 by exact, case-sensitive match. Any other
     * name yields 0. A null platform throws a NullPointerException.
     */
    public static int getPlatformCode(String platform) {
        int code = 0;
        if (platform.equals("sina")) {
            code = 3;
        }
        else if (platform.equals("qqsns")) {
            code = 4;
        }
        else if (platform.equals("google")) {
            code = 5;
        }
        else if (platform.equals("facebook")) {
            code = 6;
        }
        return code;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        Utility.countryCode = countryCode;
    }
    
    public static String getCountryName() {
        return countryName;
    }

    public static void setCountryName(String countryName) {
        Utility.countryName = countryName;
    }

    /**
     * Names containing "@" are returned unchanged. Any other name loses as many leading characters
     * as countryCode currently has, so with "+86" the name "+86123456" becomes "123456". Only the
     * length of countryCode is used; the prefix itself is never compared.
     */
    public static String stripCountryCode(String psa){
        String username;
        boolean contains = psa.contains("@");
        if (contains) {
            username = psa;
        }else{
            username = psa.substring(countryCode.length());
        }
        return username;
    }
}

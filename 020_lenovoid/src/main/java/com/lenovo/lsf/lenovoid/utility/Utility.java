/*
 * Static helpers on a class that cannot be instantiated: they answer questions about the device
 * and about installed account packages, convert units, and store per-user avatar bitmaps. Most
 * package checks query PackageManager for the lsf or lsf.user package and treat a missing or
 * disabled package as unsupported. The account-usability decision runs from the lsf.user package
 * to the lsf package, then to a loaded config bean, the DataCache account list, and finally
 * AccountManager accounts of the type chosen by getAccountType. countryCode and countryName are
 * mutable static state shared by every caller, and stripCountryCode relies on countryCode matching
 * the prefix actually present on a phone name. saveBitmap and loadBitmap must build the same
 * directory and file name for an avatar to be found again.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.lenovo.lsf.lenovoid.data.DataCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *<b>Title:</b> util class<br>
 * <b>Description:</b>   this class used for get some global info and other util function<br>
 *
 */
public class Utility {
    private static final String TAG = Utility.class.getSimpleName();
    
    /**
     * Marker searched for in the last bytes of the installed APK by getChannelString; the text
     * after it, up to the end of the file, is returned as the channel.
     */
    private final static String CHANNEL_TAG = ".LCdohko_";
    /**
     * Size of the read buffer in getChannelString, and also the limit on how far back from the end
     * of the file the marker is searched for.
     */
    private final static int TAG_MAX_LENGTH = 64; 
    
    /**
     * Package name compared against the host package to tell whether this code runs inside the lsf
     * application itself.
     */
    private static final String APK_NAME_LENOVOID = "com.lenovo.lsf";
    private static final String EX_PACKAGE_NAME_OLD = "com.lenovo.leos.pushsetting";
    private static final String EX_PACKAGE_NAME = "com.lenovo.leos.pushengine";
    
    private Utility() {
    }

    /**
     * Get random password
     *
     * @return String Password
     */
    public static String getRandomPassword() {
        // nextInt(999999) gives 0..999998; smaller values are shifted into six digits below, so
        // the result always has six characters.
        int randomPassword = new SecureRandom()
                .nextInt(999999);
        String passwd = "";
        // Example: a draw of 42 becomes 100042, and a draw of 512345 is kept as is.
        if (randomPassword < 100000) {
            passwd = randomPassword
                    + 100000 + "";
        } else {
            passwd = randomPassword + "";
        }
        return passwd;
    }

    /**
     * Get a meta-data string value of this application.
     *
     * @param name Tag
     * @return String Value of the tag
     */
    public static String getLenovoMetaData(String name,Context context) {
        ApplicationInfo info = null;
        try {
            // Reads this application's own manifest meta-data; a value that is not a string makes
            // getString return null, so the caller gets null, the same as for a missing key.
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle b = info.metaData;
            if (b == null) {
                return null;
            }
            if (b.getString(name) == null) {
                return null;
            }
            return b.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {

        }
        return null;
    }
    
    /**
     * Check a assets file if exist
     * @param fileName
     * @return 
     */
    public static boolean isAssetsFileExist(String fileName,Context context){
        try{
            // AssetManager.open throws IOException when the asset is absent, so the catch below is
            // the usual path for a missing file.
            InputStream inputStream = context.getAssets().open(fileName);
            if(null == inputStream){
                return false;
            }else{
                inputStream.close();
                return true;
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Check whether a meta-data key exists in this application.
     *
     * @param name Tag
     * @return boolean true if the tag exists
     */
    public static boolean isMetaDataExist(String name,Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = info.metaData;
            if (b == null) {
                return false;
            }
            // Unlike getLenovoMetaData, this also returns true for keys whose value is not a
            // string.
            return b.containsKey(name);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Check the string is username or password? if 11 digi mobile or email is
     * user name else is password.
     *
     * @param userName String
     * @return boolean true: username , false:password
     */
    public static boolean checkUserName(String userName) {
        boolean result = false;
        try {
            String check = "^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(userName);
            result = matcher.matches();
        } catch (Exception e) {
            result = false;
            LogUtil.e(TAG, "Check userName fail" + e);
        }
        return result;
    }

    /*
     * Is an enabled and supported Lenovo ID APK installed for SSO login?
     *
     * @return boolean true: support ; false : not support
     */
    public static boolean canSsoLogin(Context context) {
        try {
            // When the host is the lsf package itself there is nothing to hand the login to, so
            // SSO is refused.
            if(isCalledByAPK(context)){
                return false;
            }
            PackageManager pm = context.getPackageManager();
            // A missing package throws NameNotFoundException, which the catch turns into false.
            PackageInfo info = pm.getPackageInfo("com.lenovo.lsf", PackageManager.GET_SIGNATURES);
            if(info!=null && !info.applicationInfo.enabled){
                return false;
            }
            // Installed and enabled versions whose name starts with one of these three prefixes
            // are refused; every other version name allows SSO.
            if (null != info && !info.versionName.startsWith("V3.5.")
                    && !info.versionName.startsWith("V4.0.0.")
                    && !info.versionName.startsWith("V4.0.5.")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /*
     * call game center support?
     *
     * @return boolean true: support ; false : not support
     */
    public static boolean canCallGameCenter(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("game_center", PackageManager.GET_SIGNATURES);
            
            if(info!=null && !info.applicationInfo.enabled){
                return false;
            }
            if (null != info && !info.versionName.startsWith("V3.5.")
                    && !info.versionName.startsWith("V4.0.0.")
                    && !info.versionName.startsWith("V4.0.5.")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return whether the new push service has been installed in the current
     * phone.
     *
     * @param context
     * @return
     */
    public static boolean isPushEngineInstalled(Context context) {
        try {
            // Only existence matters here; a missing package throws NameNotFoundException and
            // returns false.
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (pkginfo != null && pkginfo.packageName != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Return whether the old push service has been installed in the current
     * phone.
     *
     * @param context
     * @return
     */
    public static boolean isOldPushEngineInstalled(Context context) {
        try {
            PackageInfo pkginfo = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME_OLD, PackageManager.GET_ACTIVITIES);
            if (pkginfo != null && pkginfo.packageName != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Parses an X.509 certificate from signature bytes and returns a 16-hex-character fingerprint
     * derived from the public key's modulus text, or null if the bytes are not a valid
     * certificate.
     */
    public static String getPublicKey(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            // The modulus is cut out of the key's toString text, whose layout differs between
            // platform versions, hence the two formats tried below.
            String publickey = cert.getPublicKey().toString();
            LogUtil.i(TAG, "publickey:" + publickey);
            int index = publickey.indexOf("modulus: ");
            if (index > 0) {
                // First format: text after "modulus: " up to the next line break.
                publickey = publickey.substring(index + 9, publickey
                        .indexOf("\n", publickey.indexOf("modulus:")));
            } else {
                index = publickey.indexOf("modulus=");
                if (index > 0) {
                    // Second format: text after "modulus=" up to the next comma; when neither
                    // marker is found the whole key text is hashed.
                    publickey = publickey.substring(index + 8, publickey
                            .indexOf(",", publickey.indexOf("modulus=")));
                    LogUtil.i(TAG, "sub publickey:" + publickey);
                }
            }
            return MD5(publickey);
        } catch (CertificateException e) {
            LogUtil.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Returns false only when the lsf package is installed with a version of at least V4.1.9; a
     * missing package or an unparsable version number ends in the catch and returns true.
     */
    public static boolean isNeedUpgrade(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.lenovo.lsf",
                    PackageManager.GET_SIGNATURES);
            if (null != info
                    && compareVersion(info.versionName, "V4.1.9")) {
                return false;
            }
        } catch (Exception e) {
           return true;
        }
        return true;
    }

    /**
     *  check if a string is an emailname 
     * @param name
     * @return boolean
     */
    public static boolean isEmaiName(String name) {
        if (name!=null&&name.contains("@")) {
            return true;
        }
        return false;
    }

    /**
     * This function is used to determine whether to return the USS error code is
     * failed or success.
     *
     * @param result
     * @return boolean true: failed； false : success
     */
    public static boolean isFailed(String result) {
        // Empty or null results count as failure; otherwise failure means the text begins with
        // "USS", compared without regard to case.
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        return result.regionMatches(true, 0, "USS", 0, 3);
    }
    
    /**
     * Check is called by APK or framework.
     * @return 
     */
    public static boolean isCalledByAPK(Context context){
        return APK_NAME_LENOVOID.equals(context.getPackageName());
    }
    
    /**
     * Get onekey login time setting value in setting provider.
     * @param context
     * @return
     */
    public static int getOnkeyLoginTimes(Context context){
        // Reads today's counter from system settings, defaulting to 0 when no value has been
        // stored under today's key.
        return Settings.System.getInt(context.getContentResolver(),
                getOneKeyLoginTimesKeyInOneDay(), 0);
    }
    
    /**
     * Get the name of onekey login time key.
     * @return
     */
    public static String getOneKeyLoginTimesKeyInOneDay(){
        // Key is "LenovoID_" followed by year, Calendar's zero-based month and day of month,
        // concatenated with no padding or separators, so a new key is used once the date changes.
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder("LenovoID_");
        sb.append(calendar.get(Calendar.YEAR)).append(
                calendar.get(Calendar.MONTH)).append(
                calendar.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    /**
     * Compare versions, omitting the "V" in the front.
     * @param inner installed version
     * @param des version to compare against
     * @return true if inner is the same as or newer than des
     */
    private static boolean compareVersion(String inner, String des) {
        // Only the first three dot-separated numbers are compared, after dropping the first
        // character of each string; for example inner "V4.2.0" against des "V4.1.9" gives majors 4
        // and 4, then minor 1 < 2, so true.
        if(TextUtils.isEmpty(inner) || TextUtils.isEmpty(des)){
            return false;
        }
        inner = inner.substring(1);
        des = des.substring(1);
        LogUtil.i(TAG, "=======================================innner:"+inner);
        LogUtil.i(TAG, "=======================================innner:"+des);
        String[] inners = inner.split("[.]");
        String[] dess = des.split("[.]");
        LogUtil.i(TAG,
                "=======================================inners[0]:" + inners[0]);
        LogUtil
                .i(TAG, "=======================================dess[0]:" + dess[0]);
        // Versions with fewer than three parts, such as "V4.1", are treated as not new enough;
        // non-numeric parts make Integer.valueOf throw to the caller.
        if(inners.length<3 ||dess.length<3){
            return false;
        }
        if (Integer.valueOf(dess[0]) < Integer.valueOf(inners[0])) {
            return true;
        } else if (Integer.valueOf(dess[0]) > Integer.valueOf(inners[0])) {
            return false;
        } else if (Integer.valueOf(dess[1]) < Integer.valueOf(inners[1])) {
            return true;
        } else if (Integer.valueOf(dess[1]) > Integer.valueOf(inners[1])) {
            return false;
        } else if (Integer.valueOf(dess[2]) < Integer.valueOf(inners[2])) {
            return true;
        } else if (Integer.valueOf(dess[2]) > Integer.valueOf(inners[2])) {
            return false;
        }
        return true;
    }

    private static String MD5(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        if (md == null)
            return null;
        try {
            md.update(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] encodedPassword = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encodedPassword.length; i++) {
            // Pads single-digit bytes so each byte gives two hex characters, for example 0x0a
            // becomes "0a" instead of "a"; the 32-character result makes the fixed substring below
            // valid.
            if ((encodedPassword[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(encodedPassword[i] & 0xff, 16));
        }
        // middle 16 hex chars of the digest
        return sb.toString().substring(8, 24);
    }
    
    /**
     * Dp value transfer to Pixal value.
     *
     */
    public static int dip2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.0 gives 20.5, which
        // truncates to 20.
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Pixal value transfer to Dp value.
     *
     * */
    public static int px2dip(Context context,float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 15px at density 2.0 gives 7.5 + 0.5 = 8.
        return (int) (pxValue / scale + 0.5f);
    }
    
    /**
     * Start default browser.
     *
     * @param urldata
     */
    public static void startDefaultBrowser(Context context,String urldata) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Any failure, such as no activity handling the URI, is only logged, so callers get no
            // signal that nothing opened.
            Uri content_url = Uri.parse(urldata);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }
    
    /**
     * To determine the phone or pad, the paramertor is current activity.
     *
     * @param activity
     * @return True: Phone;  False : Pad
     */
    public static boolean isPhoneDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2)
                + Math.pow(dm.heightPixels, 2));
        // Divides the pixel diagonal by pixels per inch (160 times density) to estimate inches;
        // for example 1080x1920 at density 3 gives about 2203 / 480 ≈ 4.6 inches, so a phone.
        double screenSize = diagonalPixels / (160 * dm.density);
        if (screenSize < 7) {
            return true;
        }
        return false;
    }
    
    /**
     * get current time in seconds.
     *
     * @return
     */
    public static long getUTCCurrentSeconds() {
        Time newtime = new Time();
        newtime.setToNow(); 
        // toMillis returns milliseconds since the epoch, and integer division drops the sub-second
        // part.
        return newtime.toMillis(false) / 1000;
    }
    
    /**
     * Query activities that handle the given action.
     *
     * @param context
     * @return
     */
    public static List<ResolveInfo> isExistBroadcaseAction(Context context,String broadcaseaction) {
        try {
            Intent broadcastintent = new Intent(broadcaseaction);
            // Despite the parameter name, this resolves activities for the action; an empty list
            // means none match, and null comes only from an exception.
            return context.getPackageManager()
                    .queryIntentActivities(broadcastintent, 0);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Is this version a debug version?
     *
     * @return false.
     */
    public static boolean isDebug() {
        return false;
    }
    
    /**
     * Read the channel tag appended near the end of the installed APK file.
     */
    public static String getChannelString(Context context) {
	    String result = null;
	    String packageName = null;
	    String packagePath = null;
	    RandomAccessFile packageFile = null;
	    try {
		    packageName = context.getPackageName();
		    PackageManager pm = context.getPackageManager();
		    PackageInfo pi = pm.getPackageInfo(packageName, 0);
		    packagePath = pi.applicationInfo.publicSourceDir;
	    } catch (PackageManager.NameNotFoundException e) {
		    return result;
	    }
	    try {
		    byte[] buffer = new byte[TAG_MAX_LENGTH];
		    // Opens the installed APK read-only; the finally block closes it on every path once
		    // opened.
		    packageFile = new RandomAccessFile(packagePath, "r");
		    long fileLength = packageFile.length();
		    // Files no longer than the buffer are not scanned and give null.
		    if (fileLength > TAG_MAX_LENGTH) {
			    // Scans backwards from the last offset where the whole marker still fits, stopping
			    // 63 bytes before the end, so only the tail of the file is searched.
			    for (long i=fileLength-CHANNEL_TAG.length(); i>(fileLength-TAG_MAX_LENGTH); i--) {
				    packageFile.seek(i);
				    // Reads from i to the end of the file; for a 1000-byte file with the marker at
				    // 980, readlen is 20 and the text returned is the 11 characters after the
				    // marker.
				    int readlen = (int) Math.min(TAG_MAX_LENGTH, (fileLength-i));
				    packageFile.read(buffer, 0, readlen);
				    // The buffer is reused, so bytes past readlen may be left over from an earlier
				    // read; the substring below keeps only the freshly read range.
				    String checkString = new String(buffer);
				    if (checkString.startsWith(CHANNEL_TAG)) {
					    result = checkString.substring(CHANNEL_TAG.length(), readlen);
					    break;
				    }
			    }
		    }
	    } catch (FileNotFoundException e) {
		    return result;
	    } catch (IOException e) {
		    return result;
	    } finally {
		    if (packageFile != null) {
			    try {
				    packageFile.close();
			    } catch (Exception e) {
			    }
		    }
	    }
	    return result;
    }

    /**
     * Shared mutable defaults read by stripCountryCode and replaced through the setters below.
     */
    public static String countryCode = "+86"; //default CN.
    public static String countryName = "中国"; //default CN.

    /**
     * Decides whether account features can be used: false inside the lsf.user package itself, a
     * decision driven by the lsf.user package when it is installed and enabled, otherwise the
     * decision from useOtherVerion; any unexpected exception gives false.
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
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    // With no config the account is treated as usable; otherwise is_contect_apk
                    // decides unless half_contact_apk is set.
                    LenovoSetBean lenovoSetBean = LenovoSetConfigLoader.loadConfig(context);
                    if (lenovoSetBean == null) {
                        return true;
                    }
                    if (!lenovoSetBean.half_contact_apk) {
                        return lenovoSetBean.is_contect_apk;
                    }
                    else {
                        // In half mode, accounts already cached in DataCache make it unusable, and
                        // only when none are cached do system accounts of the chosen type decide.
                        String[] accountNames = DataCache.getInstance().getAccounts(context);
                        if (accountNames != null && accountNames.length > 0) {
                            return false;
                        }
                        return hasLenovoAccounts(context);
                    }
                }
            } catch (PackageManager.NameNotFoundException name) {
                // fall back to the LSF package
            }
            // Reached when the lsf.user package is missing or installed but disabled.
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
            // Same version exclusions as canSsoLogin; a missing or disabled lsf package makes
            // accounts unusable.
            if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
                return false;
            }
            String versionName = packageInfo.versionName;
            if (versionName.startsWith("V3.5.")
                    || versionName.startsWith("V4.0.0.")) {
                return false;
            } else if (versionName.startsWith("V4.0.5.")) {
                return false;
            } else {
                // Same config rules as the lsf.user branch; in half mode with no cached accounts
                // control falls through to the system account lookup below.
                LenovoSetBean lenovoSetBean = LenovoSetConfigLoader.loadConfig(context);
                if (lenovoSetBean == null) {
                    return true;
                }
                if (!lenovoSetBean.half_contact_apk) {
                    return lenovoSetBean.is_contect_apk;
                }
                else {
                    String[] jids = DataCache.getInstance().getAccounts(context);
                    if (jids != null && jids.length > 0) {
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException name) {
            return false;
        }

        return hasLenovoAccounts(context);
    }

    private static boolean hasLenovoAccounts(Context context) {
        // From Android 6.0 the GET_ACCOUNTS permission is checked at run time, and without it the
        // lookup is skipped and reports no accounts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        AccountManager am = AccountManager.get(context);
        // The account type depends on which package is present, so this must agree with
        // getAccountType.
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
     * Treats null or empty as a USS id, and otherwise compares the first three characters without
     * regard to case.
     */
    public static boolean isUssId(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        String sub = id.substring(0, 3);
        return sub.equalsIgnoreCase("USS");
    }

    @SuppressWarnings("all")
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density  + 0.5f);
    }

    /**
     * True only when the lsf.user package is installed and enabled.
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
     * Applies the same rule as isLsfVersionSupported: an enabled lsf.user package is enough,
     * otherwise the lsf versionCode must exceed the threshold.
     */
    public static boolean isLsfVersionSupportedAlt(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        int versionCode = getLsfVersionCode(context);
        // getLsfVersionCode returns 0 for a missing or disabled package, so that case always fails
        // this comparison.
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

    public static boolean isLsfVersionSupportedNew(Context context) {
        if (isUserAppEnabled(context)) {
            return true;
        }
        int versionCode = getLsfVersionCode(context);
        // Same structure as isLsfVersionSupported but with a higher versionCode threshold.
        if (versionCode > 4721900) {
            return true;
        }
        return false;
    }

    /**
     * Returns the lsf package's versionCode, or 0 when the package is missing or disabled, so
     * callers can compare against thresholds without separate checks.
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

    /**
     * Chooses the user account type inside the lsf.user package, when lsf.user is enabled, or when
     * neither package is usable; the older account type is returned only when lsf.user is
     * unavailable and lsf is enabled.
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
     * Stores the avatar as <username>.jpg in a hidden subdirectory of the app files directory; all
     * failures are ignored silently, so callers cannot tell whether it was written.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String username) {

        if (bitmap == null) {
            return;
        }
        if (context == null) {
            return;
        }
        File filesDir;
        // From Lollipop on, internal storage is used; older releases use external app storage,
        // which may be unavailable and return null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            filesDir = context.getFilesDir();
        }else{
            filesDir = context.getExternalFilesDir(null);
        }
        if (filesDir == null){
            return;
        }
        File lenovoFile = new File(filesDir.getPath()+"/.lenovo/");
        File image = new File(filesDir.getPath()+"/.lenovo/" + username + ".jpg");
        OutputStream out = null;
        try {
            // Make sure the .lenovo directory exists.
            if (!lenovoFile.exists()) {
                lenovoFile.mkdirs();
            }
            // Replace any existing image.
            if (image.exists()) {
                // Deletes and recreates the file so no bytes of a longer old image remain.
                image.delete();
            }
            image.createNewFile();
            out = new FileOutputStream(image);
            // The bitmap is PNG-encoded, so the quality value 100 has no effect.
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

    /**
     * Looks up the avatar at the same path saveBitmap writes to; returns null when storage, the
     * file or a decodable image is missing.
     */
    public static Bitmap loadBitmap(Context context, String username){
        if(context == null){
            return null;
        }
        File filesDir;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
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
        return BitmapFactory.decodeFile(filesDir.getPath()+"/.lenovo/" + username + ".jpg");
    }

    /**
     * Blocks the calling thread for the download; any exception, including a malformed URL or a
     * network error, gives null.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            InputStream is = aURL.openStream();
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 2 for an account containing "@" and 1 for anything else, including null.
     */
    public static int getAccountKind(String account) {
        int ret = 1;
        boolean contains = (account != null && account.contains("@"));
        if (contains) {
            ret = 2;
       }
        return ret;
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
     * Mail-style names pass through unchanged; otherwise as many leading characters as the current
     * countryCode has are removed, so with "+86" the input "+8612345" becomes "12345" and a null
     * input throws.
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

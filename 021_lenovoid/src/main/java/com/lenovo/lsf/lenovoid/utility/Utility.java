/*
 * Static helpers with no mutable state, only constants, that answer questions about the device and
 * installed packages. They read this app's manifest meta-data and assets, check whether certain
 * packages are installed, enabled and new enough, and check user-name formats. They also hash a
 * certificate's public key into a short hex fingerprint, read a channel marker from the end of the
 * APK file, and convert between dp and pixels. A few public methods rely on private helpers:
 * getPublicKey hashes through MD5, isNeedUpgrade compares versions through compareVersion, and
 * getOnkeyLoginTimes reads a settings key built by getOneKeyLoginTimesKeyInOneDay.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    private static final String TAG = Utility.class.getSimpleName();
    /**
     * Marker searched for near the end of the APK by getChannelString; it is 9 characters long,
     * and the channel text follows it.
     */
    private static final String CHANNEL_TAG = ".LCdohko_";
    /**
     * Size of the read buffer in getChannelString, and how far back from the end of the file the
     * marker search goes.
     */
    private static final int TAG_MAX_LENGTH = 64;

    /**
     * nextInt(999999) yields 0..999998, and values below 100000 are shifted up, so the result
     * always has six digits: 42 becomes 100042, and 999998 is the largest possible value.
     */
    public static String getRandomPassword() {
        Random random = new SecureRandom();
        int passwordValue = random.nextInt(999999);

        if (passwordValue < 100000) {
            passwordValue += (100000);
        }
        return passwordValue + "";
    }

    /**
     * Returns the manifest meta-data entry as a String, or null when there is no meta-data bundle,
     * no entry, an entry that is not a String (Bundle.getString gives null then), or any lookup
     * failure.
     */
    public static String getLenovoMetaData(String dataName, Context context) {
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null == metaData) {
                return null;
            }
            value = metaData.getString(dataName);
            if (null == value) {
                return null;
            }
            value = metaData.getString(dataName);
        } catch (NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
        } catch (Exception e) {
            return null;
        }
        return value;
    }

    private static final String APK_NAME_LENOVOID = "com.lenovo.lsf";
    private static final String EX_PACKAGE_NAME_OLD = "com.lenovo.leos.pushsetting";
    private static final String EX_PACKAGE_NAME = "com.lenovo.leos.pushengine";

    /**
     * A missing asset makes open throw IOException, which is reported as false; a found stream is
     * closed at once, since only its existence matters.
     */
    public static boolean isAssetsFileExist(String fileName, Context context) {
        try {
            InputStream is = context.getAssets().open(fileName);
            if (null == is) {
                return false;
            } else {
                is.close();
                is = null;
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike getLenovoMetaData, containsKey reports true for a key of any value type, not only for
     * String values.
     */
    public static boolean isMetaDataExist(String dataName, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null == metaData) {
                return false;
            }
            if (metaData.containsKey(dataName)) {
                return true;
            } else {
                return false;
            }
        } catch (NameNotFoundException e) {
            LogUtil.i(TAG, "meta-data : DataName is not Found !");
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean checkUserName(String userName) {
        boolean legal = false;
        try {
            String regex = "^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(userName);
            legal = m.matches();
        } catch (Exception e) {
            LogUtil.e(TAG, "Check userName fail" + e);
        }

        return legal;
    }

    /**
     * Gives false when this code runs inside the package it would delegate to, when that package
     * is absent (the lookup throws), disabled, or on a V3.5.x, V4.0.0.x or V4.0.5.x version; a
     * null versionName throws and is also reported as false.
     */
    public static boolean canSsoLogin(Context c) {
        try {
            if (isCalledByAPK(c)) {
                return false;
            }
            PackageInfo pi;
            pi = c.getPackageManager().getPackageInfo(APK_NAME_LENOVOID,
                    PackageManager.GET_SIGNATURES);
            if (null != pi) {
                if (!pi.applicationInfo.enabled) {// lenovoID is disable
                    return false;
                }
                return null != pi && !pi.versionName.startsWith("V3.5.")
                        && !pi.versionName.startsWith("V4.0.0.")
                        && !pi.versionName.startsWith("V4.0.5."); // version control
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies the same enabled and version-prefix checks as canSsoLogin to the package named
     * "game_center", without the self-call check.
     */
    public static boolean canCallGameCenter(Context c) {
        try {

            PackageInfo pi = c.getPackageManager().getPackageInfo("game_center", PackageManager.GET_SIGNATURES);
            if (null != pi) {
                if (!pi.applicationInfo.enabled) {
                    return false;
                }
                return null != pi && !pi.versionName.startsWith("V3.5.")
                        && !pi.versionName.startsWith("V4.0.0.")
                        && !pi.versionName.startsWith("V4.0.5.");
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only installation matters; GET_ACTIVITIES is requested but the returned activity list is not
     * read.
     */
    public static boolean isPushEngineInstalled(Context context) {
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    EX_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            if (packInfo != null && packInfo.packageName != null) {
                return true;
            }
        } catch (NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean isOldPushEngineInstalled(Context context) {

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(EX_PACKAGE_NAME_OLD,
                    PackageManager.GET_ACTIVITIES);
            if (packInfo != null && packInfo.packageName != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Parses DER or PEM certificate bytes as X.509 and takes the public key's toString text. The
     * modulus is cut out of that text in one of two layouts: after "modulus: " up to the next
     * newline, or after "modulus=" up to the next comma. If neither marker appears after position
     * 0, the whole text is hashed; the result is the 16-character middle of its MD5 hex digest, or
     * null on a certificate parse error.
     */
    public static String getPublicKey(byte[] bytes) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(bytes));
            String publickey = cert.getPublicKey().toString();

            LogUtil.i(TAG, "publickey:" + publickey);
            int index = publickey.indexOf("modulus: ");
            if (index > 0) {
                int index2 = publickey.indexOf("\n", publickey.indexOf("modulus:"));
                publickey = publickey.substring(index + 9, index2);
            } else {
                int index3 = publickey.indexOf("modulus=");
                if (index3 > 0) {
                    int index4 = publickey.indexOf(",", publickey.indexOf("modulus="));
                    publickey = publickey.substring(index3 + 8, index4);
                    LogUtil.i(TAG, "sub publickey:" + publickey);
                }
            }
            return MD5(publickey);

        } catch (CertificateException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * True when sourceVer is equal to or newer than desVer, comparing major, minor and patch
     * numerically after dropping the first character. For "V4.2.0" against "V4.1.9", majors tie at
     * 4 and minor 2 beats 1, so the result is true; equal versions also give true. A non-numeric
     * part makes Integer.valueOf throw NumberFormatException to the caller.
     */
    private static boolean compareVersion(String sourceVer, String desVer) {
        if (TextUtils.isEmpty(sourceVer) || TextUtils.isEmpty(desVer)) {
            return false;
        }
        // example, "V4.1.9"
        String inners = sourceVer.substring(1);
        String dess = desVer.substring(1);
        LogUtil.i(TAG, "=======================================innner:" + inners);
        LogUtil.i(TAG, "=======================================innner:" + dess);
        String[] innerPartial = inners.split("[.]");
        String[] desPartial = dess.split("[.]");
        LogUtil.i(TAG, "=======================================inners[0]:" + innerPartial[0]);
        LogUtil.i(TAG, "=======================================dess[0]:" + desPartial[0]);
        // both versions need major, minor and patch parts
        if (innerPartial.length < 3 || desPartial.length < 3) {
            return false;
        }
        if (Integer.valueOf(desPartial[0]) < Integer.valueOf(innerPartial[0])) {
            return true;
        }
        if (Integer.valueOf(desPartial[0]) > Integer.valueOf(innerPartial[0])) {
            return false;
        }
        if (Integer.valueOf(desPartial[1]) < Integer.valueOf(innerPartial[1])) {
            return true;
        }
        if (Integer.valueOf(desPartial[1]) > Integer.valueOf(innerPartial[1])) {
            return false;
        }
        if (Integer.valueOf(desPartial[2]) < Integer.valueOf(innerPartial[2])) {
            return true;
        }
        if (Integer.valueOf(desPartial[2]) > Integer.valueOf(innerPartial[2])) {
            return false;
        }
        return true;
    }

    /**
     * Reports false only when the package is installed and its versionName is at least V4.1.9; a
     * missing package or an unparsable version throws inside the try and counts as needing an
     * upgrade.
     */
    public static boolean isNeedUpgrade(Context c) {
        try {
            PackageInfo packInfo = c.getPackageManager().getPackageInfo(
                    APK_NAME_LENOVOID, PackageManager.GET_SIGNATURES);
            if (null != packInfo
                    && Utility.compareVersion(packInfo.versionName, "V4.1.9")) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    // check name is email format
    public static boolean isEmaiName(String email) {
        // A null value gives false, and any string containing '@' passes, even "a@".
        if (email != null && email.contains("@")) {
            return true;
        } else {
            return false;
        }
    }

    // check is failed error
    public static boolean isFailed(String errorCodeString) {
        // Null or empty counts as failed; otherwise the input needs at least three characters,
        // since substring(0, 3) throws on shorter strings. For example, "uss0123" is failed and
        // "1000" is not.
        if (TextUtils.isEmpty(errorCodeString)) {
            return true;
        } else {
            String appendString = errorCodeString.substring(0, 3);
            if (appendString.equalsIgnoreCase("USS")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the full 32-character lowercase hex digest, zero-padding single-digit bytes (0x0a
     * becomes "0a"), then keeps only characters 8 through 23, the 16-character middle.
     */
    private static String MD5(String msg) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d(TAG, e.getMessage());
        }

        if (messageDigest == null) {
            return null;
        }
        try {
            messageDigest.update(msg.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digestBytes = messageDigest.digest();
        StringBuilder md5StrBuff = new StringBuilder();

        for (int i = 0; i < digestBytes.length; i++) {
            if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Long.toString(0xFF & digestBytes[i], 16));
            else
                md5StrBuff.append(Long.toString(0xFF & digestBytes[i], 16));
        }
        return md5StrBuff.toString().substring(8, 24);
    }

    /**
     * Every member is static; the private constructor stops instances from being created.
     */
    private Utility() {
    }

    /**
     * True when the running app is itself the package held in APK_NAME_LENOVOID; canSsoLogin uses
     * this to refuse delegating to itself.
     */
    public static boolean isCalledByAPK(Context context) {
        return APK_NAME_LENOVOID.equals(context.getPackageName());
    }

    public static int getOnkeyLoginTimes(Context context) {
        // Reads the count stored under today's key in system settings, giving 0 when no value
        // exists for today.
        int times = Settings.System.getInt(context.getContentResolver(),
                getOneKeyLoginTimesKeyInOneDay(), 0);
        return times;
    }

    /**
     * Joins year, month and day with no separators after "LenovoID_", so each calendar day gets
     * its own key; Calendar.MONTH is zero-based, so January contributes 0.
     */
    public static String getOneKeyLoginTimesKeyInOneDay() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("LenovoID_");
        keyBuilder.append(calendar.get(Calendar.YEAR)).append(
                calendar.get(Calendar.MONTH)).append(
                calendar.get(Calendar.DAY_OF_MONTH));
        return keyBuilder.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int)(dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, which is cast down to 3
        // dp.
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * Any failure to start the activity, such as no handler for the URI, is logged and swallowed,
     * so callers get no signal.
     */
    public static void startDefaultBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        }
    }

    public static boolean isPhoneDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        double px2inch = 0.0;
        double x = 0.0, y = 0.0;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The pixel diagonal divided by 160 × density approximates inches. For example, 1080×1920
        // at density 3 gives a diagonal of about 2203 px, divided by 480 that is about 4.6 inches,
        // so the device counts as a phone.
        x = Math.pow(dm.widthPixels, 2);
        y = Math.pow(dm.heightPixels, 2);
        px2inch = Math.sqrt(x + y) / (160.0f * dm.density); // get inch

        if (px2inch < 7.0) {
            return true;
        }
        return false;
    }

    public static long getUTCCurrentSeconds() {
        Time current = new Time();
        current.setToNow();
        // toMillis gives milliseconds since the epoch, and integer division truncates to whole
        // seconds.
        return current.toMillis(false) / 1000;
    }


    /**
     * Returns the activities that resolve an Intent with this action and no flags; the list may be
     * empty, and null is returned only if the query throws.
     */
    public static List isExistBroadcaseAction(Context context, String action) {
        try {
            Intent targetIntent = new Intent(action);
            List<ResolveInfo> localList = context.getPackageManager()
                    .queryIntentActivities(targetIntent, 0);
            return localList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fixed at false, so any debug-only branch keyed on it is never taken.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * Reads the channel tag written near the end of the installed APK file.
     */
    public static String getChannelString(Context context) {
        String channelString = null;
        String local_path;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // publicSourceDir is the path of the installed APK file that is scanned below.
            local_path = applicationInfo.publicSourceDir;
        } catch (NameNotFoundException e1) {
            return null;
        }

        RandomAccessFile file = null;
        try {
            byte[] tagBytes = new byte[TAG_MAX_LENGTH];
            file = new RandomAccessFile(local_path, "r");
            long fileLen = file.length();
            // Files of 64 bytes or less are not scanned and give null.
            if (fileLen > TAG_MAX_LENGTH) {
                // The scan starts where the 9-character marker would just fit before end of file
                // and steps back one byte at a time while above fileLen - 64. For a 1000-byte
                // file, offsets run from 991 down to 937; a read at 950 takes min(64, 50) = 50
                // bytes.
                long pointerPos = fileLen - CHANNEL_TAG.length();
                long searchTail = fileLen - TAG_MAX_LENGTH;
                for (; pointerPos > searchTail; pointerPos--) {
                    file.seek(pointerPos);
                    int readLen = (int) Math.min(TAG_MAX_LENGTH, fileLen - pointerPos);
                    file.read(tagBytes, 0, readLen);
                    // The whole 64-byte buffer is decoded, so bytes past readLen are left over
                    // from earlier reads; the substring below stops at readLen to leave them out.
                    String tagString = new String(tagBytes);
                    if (tagString.startsWith(CHANNEL_TAG)) {
                        // The channel is everything after the marker up to the end of this read.
                        // With a match at offset 950, that is characters 9 to 49, the rest of the
                        // file.
                        channelString = tagString.substring(CHANNEL_TAG
                                .length(), readLen);
                        break;
                    }
                }
            }
            return channelString;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            // The file is closed on every path, and close errors are ignored so they cannot
            // replace the return value.
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }
}

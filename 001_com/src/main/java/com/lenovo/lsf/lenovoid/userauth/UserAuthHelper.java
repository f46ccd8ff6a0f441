/*
 * Signs a user in to the account server by password, one-time code or third-party token, stores
 * the returned ticket-granting ticket (TGT) and its TTL per user, and exchanges that TGT for
 * per-realm service tickets (STs). Each login method parses the server reply, then calls
 * addSystemAccount and saveLoginState, which write the user's fields to DataStore and broadcast a
 * status change. The ST entry points first check the stored accounts. They reuse a cached ST while
 * getCachedSt accepts it, renew the TGT through renewTgt when isTgtValid2 rejects it, and then
 * call requestSt. The static flags loggingOut and tgtRenewing are shared by every caller: logout
 * sets loggingOut and removeAccount clears it, while callers set tgtRenewing before renewTgt and
 * renewTgt resets it; a USS-0120 reply to a renew or ST request triggers logout.
 */
package com.lenovo.lsf.lenovoid.userauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountNameStore;
import com.lenovo.lsf.lenovoid.data.DBDataStorage;
import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.data.UssDataHelper;
import com.lenovo.lsf.lenovoid.model.ApiException;
import com.lenovo.lsf.lenovoid.model.AuthResult;
import com.lenovo.lsf.lenovoid.model.HttpMethod;
import com.lenovo.lsf.lenovoid.model.HttpResponse;
import com.lenovo.lsf.lenovoid.model.LoginResult;
import com.lenovo.lsf.lenovoid.model.TicketData;
import com.lenovo.lsf.lenovoid.model.UkiResult;
import com.lenovo.lsf.lenovoid.model.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.utility.DeviceInfo2;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetConfigLoader;
import com.lenovo.lsf.lenovoid.utility.Logger;
import com.lenovo.lsf.lenovoid.utility.PreferencesHelper;
import com.lenovo.lsf.lenovoid.utility.CryptoUtils;
import com.lenovo.lsf.lenovoid.utility.Utility;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static helpers only. Every method takes the caller's Context, and much of the behaviour branches
 * on whether the running package is the account-host package compared against throughout. That
 * package also mirrors the user's fields into its system account through setAccountData.
 */
public class UserAuthHelper {

    /**
     * Set by logout and cleared at the end of removeAccount. While it is true, the ST entry
     * points, fetchUserProfile and renewTgt answer USS-C0202 without any network work, and
     * requestSt and renewTgt skip their nested logout on USS-0120.
     */
    public static boolean loggingOut = false;

    /**
     * Keeps a second renewal from starting. The ST entry points set it just before calling
     * renewTgt and skip that call while it is already set; renewTgt resets it once its request has
     * finished.
     */
    public static boolean tgtRenewing = false;

    /**
     * Content provider table whose rows for the user sid are deleted at the end of removeAccount,
     * only when one of the two push packages checked there is installed.
     */
    public static final Uri userDataUri = Uri.parse("content://com.android.provider.pushsetting/userdata");

    /**
     * Always asks the server for a fresh ST and ignores any cached one, returning an STInfo built
     * from the ST and its TTL. A failure comes back as an STInfo whose success flag is false and
     * whose first field holds the error code.
     */
    public static STInfo getStInfo(Context context, String bu, String userId,
                                String appKey, String packageName, String packageSign) {
        String[] account = DataStore.getInstance().getAccounts(context);
        // An empty account list or a logout in progress ends the call here with USS-C0202, before
        // any network request is made.
        if (account == null || account.length == 0 || loggingOut) {
            return UserAuthHelper2.buildStInfo(false, "USS-C0202", null);
        }
        // When AccountNameStore has no names, the user is added to DataStore again before the
        // per-user data below is read and written.
        if (AccountNameStore.getAccountNames(context) == null) {
            DataStore.getInstance().addUser(context, userId);
        }
        // The TGT is renewed first when it is past half its TTL, because requestSt sends the
        // stored TGT. The renewal result is not checked here, so the ST request goes ahead with
        // whatever TGT is stored by then.
        if (!UserAuthHelper.isTgtValid2(context, userId)) {
            if (!UserAuthHelper.tgtRenewing) {
                UserAuthHelper.tgtRenewing = true;
                UserAuthHelper.renewTgt(context, userId);
            }
        }
        String authTokenResult = requestSt(context, bu, userId, appKey, packageName,
                packageSign);
        // requestSt returns either an error code or the parsed ST reply, and isErrorCode tells the
        // two apart.
        if (Utility.isErrorCode(authTokenResult)) {
            return UserAuthHelper2.buildStInfo(false,
                    authTokenResult, null);
        }
        // The loaded config decides whether the token is persisted. It is saved when
        // savetoken_intoDB is set and also when no config can be loaded; it is skipped only when a
        // config exists with that flag off.
        LenovoSetBean bean = LenovoSetConfigLoader.loadConfig(context);
        // The success reply is colon-separated: st:ttl, or st:ttl:tgt:tgtTtl when the server also
        // issued a new TGT. For "S1:7200:T2:86400", ST S1 is saved with TTL 7200, and T2 with TTL
        // 86400 replaces the stored TGT.
        String[] stString = authTokenResult.split(":");
        if (bean != null && bean.savetoken_intoDB) {
            // The save time is recorded in seconds from currentTimeSeconds, the base that
            // getCachedSt later adds the TTL to.
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));

            // Only a four-part reply carries a TGT. Its arrival time is stored as well, so
            // isTgtValid2 measures the new TGT's age from this moment.
            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }
        }

        // Same persistence as the branch above, for the case where no config could be loaded.
        if (bean == null) {
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));
            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }
        }

        // On success the ST and its TTL string are returned exactly as they arrived, whether or
        // not they were saved.
        return UserAuthHelper2.
                buildStInfo(true, stString[0], stString[1]);

    }


    /**
     * Works like getStInfo, but first returns a cached ST with its stored TTL while getCachedSt
     * still accepts it. The server is contacted only when the cache is empty or stale.
     */
    public static STInfo fetchStInfo(Context context, String bu, String userId,
                     String appKey, String packageName, String packageSign) {
        String[] account = DataStore.getInstance().getAccounts(context);
        if (account == null || account.length == 0 || loggingOut) {
            return UserAuthHelper2.buildStInfo(false, "USS-C0202", null);
        }
        if (AccountNameStore.getAccountNames(context) == null) {
            DataStore.getInstance().addUser(context, userId);
        }
        // getCachedSt returns null for a missing token, a missing time or TTL, a clock set back,
        // or a token within two hours of expiry. All of these fall through to a fresh request.
        String st = UserAuthHelper.getCachedSt(context, bu, userId);
        if (st != null) {
            // The TTL returned is the one stored with the token, not the time still remaining on
            // it.
            String expiredttl = DataStore.getInstance().getTokenData(context, userId, bu, "authtokenTtl");
            return UserAuthHelper2.buildStInfo(true, st, expiredttl);
        }
        // From here on the path matches getStInfo: renew the TGT if needed, request a new ST,
        // persist it according to the config, and return it.
        if (!UserAuthHelper.isTgtValid2(context, userId)) {
            if (!UserAuthHelper.tgtRenewing) {
                UserAuthHelper.tgtRenewing = true;
                UserAuthHelper.renewTgt(context, userId);
            }
        }
        String authTokenResult = requestSt(context, bu, userId, appKey, packageName,
                packageSign);
        if (Utility.isErrorCode(authTokenResult)) {
            return UserAuthHelper2.buildStInfo(false,
                    authTokenResult, null);
        }
        LenovoSetBean bean = LenovoSetConfigLoader.loadConfig(context);
        String[] stString = authTokenResult.split(":");
        if (bean != null && bean.savetoken_intoDB) {
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));

            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }

        }

        if (bean == null) {
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));
            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }
        }

        return UserAuthHelper2.
                buildStInfo(true, stString[0], stString[1]);
    }

    /**
     * Returns the bare ST string instead of an STInfo. Errors come back as the USS code string
     * itself, so callers must test the result with isErrorCode before using it as a token.
     */
    public static String getStToken(Context context, String bu, String userId,
                                    String appKey, String packageName, String packageSign) {

        String[] account = DataStore.getInstance().getAccounts(context);

        if (account == null || account.length == 0 || loggingOut) {
            return "USS-C0202";
        }
        if (AccountNameStore.getAccountNames(context) == null) {
            DataStore.getInstance().addUser(context, userId);
        }
        // A cached ST is returned directly, without its TTL.
        String st = UserAuthHelper.getCachedSt(context, bu, userId);
        if (st != null) {
            return st;
        }
        if (!UserAuthHelper.isTgtValid2(context, userId)) {
            if (!UserAuthHelper.tgtRenewing) {
                UserAuthHelper.tgtRenewing = true;
                UserAuthHelper.renewTgt(context, userId);
            }
        }
        String authTokenResult = requestSt(context, bu, userId, appKey, packageName,
                packageSign);
        if (Utility.isErrorCode(authTokenResult)) {
            // The error code from requestSt is passed on unchanged.
            return authTokenResult;
        }
        LenovoSetBean bean = LenovoSetConfigLoader.loadConfig(context);
        String[] stString = authTokenResult.split(":");
        if (bean != null && bean.savetoken_intoDB) {
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));

            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }
        }

        if (bean == null) {
            DataStore.getInstance().saveToken(context, userId, bu, stString[0],
                    stString[1], String.valueOf(UserAuthHelper.currentTimeSeconds()));
            if (stString.length == 4) {
                DataStore.getInstance().setUserData(context, "TgtData", stString[2], userId);
                DataStore.getInstance().setUserData(context, "TgtDatattl", stString[3], userId);
                DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), userId);
            }
        }

        // Only the ST part of the reply is returned; the TTL is kept only in the stored token
        // data.
        return stString[0];
    }


    /**
     * Synchronized on the class, so password logins run one at a time, together with
     * fetchUserProfile, logout and ensureSystemAccount. On success the LoginResult carries the TGT
     * as message and the user name as ticket; on failure it carries an error code with errFlag
     * set.
     */
    public static synchronized LoginResult loginWithPassword(Context context, String username,
                                                String password,
                                                int signInType, boolean savepassword, String thirdparty) {
        LoginResult result = new LoginResult();
        // Every early return leaves errFlag true; it is cleared only after the TGT has been
        // stored.
        result.errFlag = true;

        // An empty username and an empty password are checked separately and yield different
        // codes.
        if (TextUtils.isEmpty(username)) {
            result.setMessage("USS-C0103");
            return result;
        }

        if (TextUtils.isEmpty(password)) {
            result.setMessage("USS-C0101");
            return result;
        }


        // The server answers either with a USS error code or with tgt:ttl:userId, optionally
        // followed by a fourth part carrying the server-side user name.
        String getTgtDataResult = LenovoIdServerApi.getTgtData(context,
                username, password, savepassword);
        String shortString = getTgtDataResult.substring(0, 3);
        // A reply that starts with USS, in any letter case, is passed back as the error message.
        if (shortString.equalsIgnoreCase("USS")) {
            result.setMessage(getTgtDataResult);
            return result;
        }


        String string[] = getTgtDataResult.split(":");
        // At least three parts are needed. For "T1:86400:U9" the stored name falls back to the
        // typed username, while "T1:86400:U9:alice" stores alice.
        if (string.length > 2 && string[0] != null && string[1] != null && string[2] != null) {
            String userName = string.length > 3 ? string[3] : null;
            if (userName == null)
                userName = username;
            // thirdparty is passed in addSystemAccount's accountType slot, and the password is
            // passed as its token.
            UserAuthHelper.addSystemAccount(context, thirdparty,
                    string[2], userName, password, string[0], string[1]);
            // The final true argument makes saveLoginState record a new LoginTime for this login.
            UserAuthHelper.saveLoginState(context, userName,
                    string[0], string[1], string[2], signInType, true);
            result.setMessage(string[0]);
            result.setTicket(userName);
            result.errFlag = false;
            // Record the login name in the history table; older entries are trimmed while more than ten remain.
            if (!TextUtils.isEmpty(username)) {
                // The name is lower-cased with the default locale and then encrypted. History rows
                // are compared and written in that encrypted form, so the comparison below is made
                // between encrypted values.
                String lowerName = username.toLowerCase(Locale.getDefault());
                SQLiteOpenHelper historyHelper = null;
                SQLiteDatabase historyDb = null;
                try {
                    String encodedName = CryptoUtils.encrypt(lowerName, context);
                    historyHelper = new DBDataStorage.DatabaseHelper(context);
                    historyDb = historyHelper.getWritableDatabase();
                    // Rows come oldest first, so the trimming below always removes the oldest
                    // names.
                    Cursor cursor = historyDb.query("history", null, null, null, null, null, "time asc");
                    boolean exists = false;
                    if (cursor != null) {
                        try {
                            // count starts at the total row count and drops by one for each
                            // delete. With 13 rows and no match, the three oldest are deleted
                            // while count is 13, 12 and 11; the rest are kept, and the insert
                            // below brings the table to 11 rows.
                            int count = cursor.getCount();
                            while (cursor.moveToNext()) {
                                // Column 1 is read as the stored encrypted name.
                                String name = cursor.getString(1);
                                // A match stops the scan, so rows newer than the matched one are
                                // not trimmed on this pass.
                                if (encodedName.equals(name)) {
                                    exists = true;
                                    break;
                                }
                                if (count > 10) {
                                    historyDb.delete("history", "name=?", new String[]{name});
                                    count--;
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            cursor.close();
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", encodedName);
                    values.put("time", Long.valueOf(System.currentTimeMillis()));
                    // An existing entry only has its time refreshed, which moves it to the newest
                    // end of the ordering; a new name is inserted.
                    if (exists) {
                        historyDb.update("history", values, "name=?", new String[]{encodedName});
                    } else {
                        historyDb.insert("history", null, values);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The database and the helper are closed separately, each in its own try, so a
                    // failure in one close does not skip the other.
                    if (historyDb != null) {
                        try {
                            historyDb.close();
                        } catch (Exception e) {
                        }
                    }
                    if (historyHelper != null) {
                        try {
                            historyHelper.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // A LogoutTask is started on a new thread with the resolved user name, and the method
            // returns without waiting for it.
            new Thread(new LogoutTask(context, userName)).start();
            return result;
        }

        // Reached when the reply has fewer than three colon-separated parts.
        result.setMessage("USS-C0200");
        return result;
    }

    /**
     * Shares the class lock with the other synchronized methods. It refreshes the cached nickname
     * and gender and, when needed, the portrait image saved under packageName. It returns an empty
     * string on success or when nothing changed, and an error string otherwise.
     */
    public static synchronized String fetchUserProfile(Context context, String packageName) {
        String[] account = DataStore.getInstance().getAccounts(context);
        if (account == null || account.length == 0 || loggingOut) {
            return "USS-C0202";
        }
        PreferencesHelper ph = new PreferencesHelper(context);
        String appId = "account-realm.example";
        // The ST for the profile realm comes from LoginFlow, and that same ST is used for both
        // server requests below.
        STInfo info = LoginFlow.requestStInfo(context, "account-realm.example", true);
        // Loading user information.
        UkiResult uki = LenovoIdServerApi.getUkiUserInfo(context, appId,
                info.getSt());
        // An empty error field marks success. In this reply, ticket holds the nickname and account
        // holds the gender, and both are written as secure preferences.
        if (TextUtils.isEmpty(uki.getError())) {
            ph.putSecureString(context, "nick_name", uki.getTicket());
            ph.putSecureString(context, "gender", uki.getAccount());
            TicketData ticketData = LenovoIdServerApi.getImageInfo(context, appId, info.getSt());
            // In the image reply, value carries the error text, ttl the image version and userId
            // the image URL. An empty value therefore means the lookup succeeded.
            if (TextUtils.isEmpty(ticketData.getValue())) {
                // Determine whether the user profile image changes.
                boolean isSameVersion = ph.getSecureString(context,
                        "protrait_version", "").equalsIgnoreCase(ticketData.getTtl());
                if (isSameVersion) {
                    // Determine whether there is a user profile image in local.
                    File filesDir = context.getFilesDir();
                    String file;
                    if (filesDir == null) {
                        file = null;
                    } else {
                        // The portrait is looked for in a hidden folder under the app's files
                        // directory, in a file named after packageName with a .jpg suffix. A null
                        // files directory leaves no path, so the image is fetched again.
                        file = filesDir.getPath() + "/.lenovo/" + packageName + ".jpg";
                    }
                    if (!TextUtils.isEmpty(file) && new File(file).exists()) {
                        // No changes to the user profile image.
                        return "";
                    }
                }
                // Reached when the version changed or the local file is missing.
                String portraitUrl = ticketData.getUserId();
                // No user profile image to obtain
                if (TextUtils.isEmpty(portraitUrl))
                    return "";

                //Request user profile image.
                Bitmap portrait = Utility.downloadBitmap(portraitUrl);
                // The new version is stored only after the image has been saved. A failed download
                // keeps the old version, so the next call sees a difference and tries the download
                // again.
                if (portrait != null) {
                    Utility.savePortrait(context, portrait, packageName);
                    ph.putSecureString(context, "protrait_version",
                            ticketData.getTtl());
                } else {
                    return "USS-C0203";
                }
                return "";
            } else {
                // The image lookup failed, and its error text is what the method returns.
                Logger.info("NormalSingleUserAuthHelper",
                        "getPortraitUrl error:" + uki.getError());
                return ticketData.getValue();
            }
        } else {
            Logger.info("NormalSingleUserAuthHelper",
                    "getUki error:" + uki.getError());
            return uki.getError();
        }
    }

    /**
     * Signs in with a realm and a credential through regLogin. Unlike loginWithPassword, it is not
     * synchronized and writes no login history. An empty realm gets the code for an empty username
     * and an empty user gets the code for an empty password, and user is what addSystemAccount
     * receives as its token.
     */
    public static LoginResult loginByUsername(Context context, String realm,
                                              String user, String password, String thirdPartyName, String appKey) {
        LoginResult result = new LoginResult();
        result.errFlag = true;

        if (TextUtils.isEmpty(realm)) {
            result.setMessage("USS-C0103");
            return result;
        }

        if (TextUtils.isEmpty(user)) {
            result.setMessage("USS-C0101");
            return result;
        }

        String getTgtDataResult = LenovoIdServerApi.regLogin(
                context, realm, user, password, thirdPartyName, appKey);
        if (Utility.isErrorCode(getTgtDataResult)) {
            result.setMessage(getTgtDataResult);
            return result;
        }
        // Same reply layout as loginWithPassword: tgt:ttl:userId with an optional server user
        // name, which falls back to realm when absent.
        String string[] = getTgtDataResult.split(":");
        if (string.length > 2 && string[0] != null && string[1] != null && string[2] != null) {
            String userName = string.length > 3 ? string[3] : null;
            if (userName == null)
                userName = realm;

            // The sign-in type is derived from the final user name, so it depends on the name form
            // the server returned.
            int lastChar = Utility.getSignInTypeForName(userName);
            UserAuthHelper.addSystemAccount(context, "",
                    string[2], userName, user, string[0], string[1]);
            UserAuthHelper.saveLoginState(context, userName,
                    string[0], string[1], string[2], lastChar, true);

            result.setMessage(string[0]);
            result.setTicket(userName);
            result.errFlag = false;
            return result;
        }
        result.setMessage("USS-C0200");
        return result;
    }

    /**
     * Signs in with a phone number and a one-time code. The code request returns JSON: status 1
     * carries data.accountId, data.tgt and data.tgtTtl, and any other status becomes
     * "<status>_<message>". A second call, getUserInfoByTgt, supplies the display name before the
     * account is stored.
     */
    public static LoginResult loginByDisposablePwd(Context context, String phoneNum,
                                                   String realm, String disposablePwd) {
        LoginResult result = new LoginResult();
        // The device UUID is sent as deviceId along with the code.
        String devId = DeviceInfo2.getUuid(context);
        String[] params = {"mobile", phoneNum, "realm", realm, "deviceId", devId, "code", disposablePwd};
        try {
            HttpResponse ussRsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                    UssDataHelper.getUssUrl(context), "accounts1.2/1.4/regLoginClientByCode", params, null);

            // Any non-200 status sets errFlag and stores the server's error string as the message.
            if (ussRsp.statusCode != 200) {
                String errorCode = LenovoIdServerApi.errorToString(ussRsp);
                result.errFlag = true;
                result.setMessage(errorCode);
            } else {
                String ussRspJson = ussRsp.getBodyText();
                if (!TextUtils.isEmpty(ussRspJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ussRspJson);
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String uid = data.optString("accountId");
                            String tgt = data.optString("tgt");
                            // When tgtTtl is absent, the default string given in the call is used
                            // as the TGT TTL.
                            String ttl = data.optString("tgtTtl", "3456000");
                            // The TGT is placed in both message and userName, and the TTL in
                            // primaryName; the second half of the method reads them back from
                            // there.
                            result.setMessage(tgt);
                            result.setUserName(tgt);
                            result.setPrimaryName(ttl);
                            result.setUserId(uid);
                        } else {
                            String msg = jsonObject.optString("message");
                            result.errFlag = true;
                            // For status 2 and message "bad", the stored message is "2_bad".
                            msg = status + "_" + msg;
                            result.setMessage(msg);
                        }
                    } catch (JSONException e) {
                        result.errFlag = true;
                        result.setMessage("USS-C0203");
                    }
                } else {
                    result.errFlag = true;
                    result.setMessage("USS-C0203");
                }
            }
        } catch (ApiException e) {
            Logger.error("LenovoIdServerApi", "getStData", e);
            result.errFlag = true;
            result.setMessage("USS-C0203");
        }

        // An error either starts with USS or carries errFlag. The status_message form does not
        // start with USS but does set errFlag, which is why both tests are needed.
        if (result.getMessage().regionMatches(true, 0, "USS", 0, 3)
                || result.errFlag == true) {
            return result;
        } else {
            String errorCode = null;
            String tgt = result.getUserName();
            String userId = result.getUserId();
            String ttl = result.getPrimaryName();
            String pratorl = null;
            // The phone number and the new TGT are sent to fetch the account's name, which is read
            // from the result's ttl field.
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, phoneNum, tgt);
            errorCode = ar.getError();
            if (!TextUtils.isEmpty(errorCode)) {
                result.errFlag = true;
                result.setMessage(errorCode);
                return result;
            }
            pratorl = ar.getTtl();
            // An empty name falls back to the phone number.
            if (TextUtils.isEmpty(pratorl)) {
                pratorl = phoneNum;
            }

            result.setTicket(pratorl);
            // realm goes in addSystemAccount's accountType slot, and no password is passed.
            UserAuthHelper.addSystemAccount(context, realm,
                    userId, pratorl, null, tgt, ttl);
            UserAuthHelper.saveLoginState(context, pratorl, tgt, ttl, userId,
                    Utility.getSignInTypeForName(phoneNum), true);

            return result;
        }
    }

    /**
     * Binds a third-party identity and replaces the signed-in user with the account the server
     * returns. Before storing the new account, it removes oldUser and also any other user name
     * still stored. It returns "tgt:name" on success, or an error code.
     */
    public static String bindThirdPartyAccount(Context context, String realm,
                                               String user, String password, String thirdPartyName, String appKey, String name, String token, String oldUser) {
        if (realm == null || realm.isEmpty()) {
            return "USS-C0103";
        }
        // The bind call must succeed before anything local is removed, so a failed bind leaves the
        // existing login in place.
        String getTgtDataResult = LenovoIdServerApi.bindThirdPartyAccount(context, realm, user, password, thirdPartyName, appKey, name, token);
        if (Utility.isErrorCode(getTgtDataResult)) {

            return getTgtDataResult;
        }

        // Remove the data of the old user and of any other stored user.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account old = UserAuthHelper2.findAccount(context, oldUser);
            if (old != null) {
                DataStore.getInstance().clearAccountData(context, "LenovoUser", "TgtData", old);
            }

            try {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        // removeAccount also resets loggingOut to false when it finishes.
        removeAccount(context, oldUser);

        // The remaining stored name is looked up only after oldUser is removed. Any different name
        // found there is a leftover login and is removed as well.
        String oldUserName;
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            oldUserName = UserAuthHelper2.getAccountName(context);
        } else {
            oldUserName = LoginFlow.getUserName(context);
        }
        if (oldUserName != null && !oldUserName.equals(oldUser)) {
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account old = UserAuthHelper2.findAccount(context, oldUserName);
                if (old != null) {
                    DataStore.getInstance().clearAccountData(context, "LenovoUser", "TgtData", old);
                }
            }

            removeAccount(context, oldUserName);
        }
        String string[] = getTgtDataResult.split(":");
        // Here four parts are required, so the reply must also carry the user name:
        // tgt:ttl:userId:name.
        if (string != null && string.length > 3 && string[0] != null && string[1] != null && string[2] != null
                && string[3] != null) {
            // realm and the new TGT are sent to fetch the server's current user name from the
            // result's ttl field.
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, realm, string[0]);
            String serverUserName = null;
            if (ar != null && ar.getError() == null) {
                serverUserName = ar.getTtl();
            }

            // Name priority is the server name, then the fourth reply part, then realm. For
            // example, an empty server name with a fourth part "bob" stores bob.
            String newUserName = string[3];
            if (!TextUtils.isEmpty(serverUserName)) {
                newUserName = serverUserName;
            }

            if (TextUtils.isEmpty(newUserName)) {
                newUserName = realm;
            }
            // The sign-in type is derived from the third-party name, not from the user name.
            int lastChar = Utility.getSignInTypeForThirdParty(thirdPartyName);
            UserAuthHelper.addSystemAccount(context, null,
                    string[2], newUserName, null, string[0], string[1]);
            UserAuthHelper.saveLoginState(context, newUserName,
                    string[0], string[1], string[2], lastChar, true);

            Logger.debug("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + newUserName);
            // For TGT T5 and name bob the method returns "T5:bob".
            return string[0] + ":" + newUserName;
        }
        return "USS-C0200";
    }

    /**
     * Binds through bindThirdPartyAccountWithType, sending the save-password flag and the sign-in
     * type. The account is then stored exactly as in the other overload, but no existing user is
     * removed first.
     */
    public static String bindThirdPartyAccount(Context context, String realm, String user, String password, String thirdPartyName, String appKey, String name, String token, String userNameForBroadCast, boolean savepassword, int signInType) {
        if (realm == null || realm.isEmpty()) {
            return "USS-C0103";
        }
        String getTgtDataResult = LenovoIdServerApi.bindThirdPartyAccountWithType(context, realm, user, password, thirdPartyName, token, savepassword, signInType);
        if (Utility.isErrorCode(getTgtDataResult)) {

            return getTgtDataResult;
        }
        String string[] = getTgtDataResult.split(":");
        if (string != null && string.length > 3 && string[0] != null && string[1] != null && string[2] != null
                && string[3] != null) {
            AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, realm, string[0]);
            String serverUserName = null;
            if (ar != null && ar.getError() == null) {
                serverUserName = ar.getTtl();
            }

            String newUserName = string[3];
            if (!TextUtils.isEmpty(serverUserName)) {
                newUserName = serverUserName;
            }

            if (TextUtils.isEmpty(newUserName)) {
                newUserName = realm;
            }
            // signInType is sent to the server, while the type stored locally is still derived
            // from thirdPartyName.
            int lastChar = Utility.getSignInTypeForThirdParty(thirdPartyName);
            UserAuthHelper.addSystemAccount(context, null,
                    string[2], newUserName, null, string[0], string[1]);
            UserAuthHelper.saveLoginState(context, newUserName,
                    string[0], string[1], string[2], lastChar, true);

            Logger.debug("NormalSingleUserAuthHelper", "bindingThirdPartyAccount name = " + newUserName);
            return string[0] + ":" + newUserName;
        }
        return "USS-C0200";
    }

    /**
     * Exchanges the user's stored TGT for a new one and returns the new TGT, or a USS code. The
     * reply XML's TicketInfo element supplies Value (the TGT), TTL and Userid. These are stored
     * for the user and, in the host package, in the matching system account.
     */
    public static String renewTgt(Context context, String user) {
        String[] accounts = DataStore.getInstance().getAccounts(context);
        // Default answer when there is no account, a logout is running, or no TGT is stored.
        String result = "USS-C0202";

        if (accounts == null || accounts.length == 0 || loggingOut) {
            return result;
        }
        String lpsutgt = DataStore.getInstance().getUserData(context, "TgtData", user);

        // With no stored TGT the request is skipped and USS-C0202 is returned.
        if (lpsutgt != null) {
            String lang = DeviceInfo2.getLanguage(context);
            String source_client = DeviceInfo2.getSource(context);

            // The parameters are name/value pairs laid out in order, and the stored TGT is sent as
            // lpsutgt.
            String[] params = {"source", source_client, "lang", lang, "lpsutgt", lpsutgt};
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");

            try {
                HttpResponse rsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                        UssDataHelper.getUssUrl(context), "authen/1.2/tgt/renew" , params,
                        headers);

                if (rsp.statusCode != 200) {
                    result = LenovoIdServerApi.errorToString(rsp);
                } else {
                    StringReader sr = null;
                    try {
                        String xmlRspVal = rsp.getBodyText();
                        sr = new StringReader(xmlRspVal);
                        String accessToken = null;
                        String tgtData = null;
                        String userid = null;

                        XmlPullParserFactory factory;
                        factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(sr);

                        boolean done = false;
                        // The outer loop scans tags until the first TicketInfo start tag. The
                        // inner loop then reads its children up to the matching end tag, and done
                        // stops the outer loop.
                        int eventType = xpp.getEventType();
                        while (eventType != XmlPullParser.END_DOCUMENT &&
                                !done) {
                            String name = null;
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    name = xpp.getName();
                                    if (name.equalsIgnoreCase("TicketInfo")) {
                                        while (true) {
                                            int inType = xpp.next();
                                            if (inType == XmlPullParser.START_TAG) {
                                                name = xpp.getName();
                                                if (name.equalsIgnoreCase("Value")) {
                                                    tgtData = xpp.nextText();
                                                } else if (name.equalsIgnoreCase("TTL")) {
                                                    // The TTL text is held in accessToken and becomes
                                                    // the second part of the result.
                                                    accessToken = xpp.nextText();
                                                } else if (name.equalsIgnoreCase("Userid")) {
                                                    userid = xpp.nextText();
                                                }
                                            } else if (inType == XmlPullParser.END_TAG) {
                                                name = xpp.getName();
                                                if (name.equalsIgnoreCase("TicketInfo")) {
                                                    break;
                                                }
                                            }
                                        }
                                        done = true;
                                    }
                                    break;
                            }
                            if (!done) {
                                eventType = xpp.next();
                            }
                        }
                        // All three fields must be present. For example, Value T7, TTL 86400 and
                        // Userid 42 give "T7:86400:42".
                        if (tgtData != null && accessToken != null && userid != null)
                            result = tgtData + ":" + accessToken + ":" + userid;
                        else
                            result = "USS-C0200";

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure sets the result to null, which becomes USS-C0200 just
                        // below.
                        result = null;
                    }
                    if (result == null)
                        result = "USS-C0200";
                }
            } catch (ApiException e) {
                Logger.error("LenovoIdServerApi", "getNewTgtData", e);
                result = "USS-C0203";
            }
        }
        // The renewal flag is reset here, once the request has finished, whatever its outcome.
        if (tgtRenewing)
            tgtRenewing = false;

        // Every error path above produces a string that starts with USS. A USS-0120 reply logs the
        // user out, unless a logout is already running.
        String shortString = result.substring(0, 3);
        if (shortString.equalsIgnoreCase("USS")) {
            if (result.equalsIgnoreCase("USS-0120")) {
                if (!loggingOut) {
                    Logger.debug("NormalSingleUserAuthHelper", "renewTgtData USS-0120 logout");
                    UserAuthHelper.logout(context, user, false);
                }
            }
            return result;
        }

        // values[0] is returned as the new TGT. Storing its TTL and a fresh arrival time restarts
        // the half-TTL window that isTgtValid2 checks.
        String[] values = result.split(":");
        if (values[0] != null && values[1] != null
                && values[2] != null) {
            DataStore.getInstance().setUserData(context, "TgtData", values[0], user);
            DataStore.getInstance().setUserData(context, "TgtDatattl", values[1], user);
            DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), user);
            DataStore.getInstance().setUserData(context, "Userid", values[2], user);

            // In the host package the same fields, plus IsLogon and LoginTime, are written to the
            // matching system account.
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account old = UserAuthHelper2.findAccount(context, user);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "Userid", values[2], old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "UserName", user, old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "IsLogon", "1", old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtData", values[0], old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtDatattl", values[1], old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtDatatime", String.valueOf(UserAuthHelper.currentTimeSeconds()), old);
                DataStore.getInstance().setAccountData(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), old);
            }
            return values[0];
        }
        return "USS-C0200";
    }

    /**
     * Signs the user out locally and then on the server. Because local removal comes first, the
     * user is gone locally even if the request fails. It always returns 0, and flag only matters
     * in the host package, where it cancels a notification and broadcasts the close-all-activities
     * action.
     */
    public static synchronized int logout(Context context, String username, boolean flag) {
        // Set before any removal, so concurrent callers of the ST paths stop early; removeAccount
        // below clears it again.
        loggingOut = true;
        // The TGT is read before removeAccount runs removeUser for this name, so the server logout
        // can still send it.
        String tgtData = DataStore.getInstance().getUserData(context, "TgtData", username);

        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account old = UserAuthHelper2.findAccount(context, username);
            if (old != null) {
                DataStore.getInstance().clearAccountData(context, "LenovoUser", "TgtData", old);
            }

            try {
                Settings.System.putInt(context.getContentResolver(), "LenovoID_Boot_Registered", 0);
            } catch (Exception e) {
            }
        }
        removeAccount(context, username);

        PreferencesHelper ph = new PreferencesHelper(context);
        // Drops the area code that saveLoginState stored at login.
        ph.remove("areacode");

        String oldUserName;
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            oldUserName = UserAuthHelper2.getAccountName(context);
        } else {
            oldUserName = LoginFlow.getUserName(context);
        }
        // Any other user name still stored is removed too, leaving no signed-in user.
        if (oldUserName != null && !oldUserName.equals(username)) {
            if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
                Account old = UserAuthHelper2.findAccount(context, oldUserName);
                if (old != null) {
                    DataStore.getInstance().clearAccountData(context, "LenovoUser", "TgtData", old);
                }
            }
            removeAccount(context, oldUserName);
        }

        Logger.debug("NormalSingleUserAuthHelper", " logout case 1"
                + context.getPackageName());
        String source_client = DeviceInfo2.getSource(context);
        String lang = DeviceInfo2.getLanguage(context);

        String[] params = {"source", source_client, "lang", lang, "lpsutgt", tgtData};
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse rsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                    UssDataHelper.getUssUrl(context), "authen/1.2/clientlogout", params,
                    headers);
            // An ApiException is only logged, so the local logout stands whether or not the server
            // request worked.
            LenovoIdServerApi.parseLogoutResponse(rsp);
        } catch (ApiException e) {
            Logger.error("LenovoIdServerApi", "logout", e);
        }

        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            // The notification cancel and the close-activities broadcast are addressed to the
            // running package only.
            if (flag) {
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(12345678);
                Intent closeWindowAll = new Intent();
                String lp = context.getPackageName();
                if (lp != null) {
                    closeWindowAll.setPackage(lp);
                }
                closeWindowAll
                        .setAction("CLOSE_SDK_ALL_ACTIVITIES");
                context.sendBroadcast(closeWindowAll);
            }
        } else {
            Logger.debug("NormalSingleUserAuthHelper", " logout broadcast");
            // Other packages get status "1" on the status action, addressed to their own package;
            // saveLoginState sends "2" on the same action.
            Intent i = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
            if (!"com.lenovo.lsf.user".equals(context.getPackageName())) {
                i.setPackage(context.getPackageName());
            }
            i.putExtra("status", "1");
            context.sendBroadcast(i);
        }
        return 0;
    }

    /**
     * Records a signed-in user in DataStore and, in the host package, in the system account. It
     * then broadcasts status "2" with the sign-in type and saves the current area code. The login
     * methods call it right after addSystemAccount.
     */
    public static void saveLoginState(Context context, String userName,
                                       String tgtData, String tgtDataTtl, String userId, int sigInType,
                                       boolean setLoginTime) {
        DataStore.getInstance().addUser(context, userName);

        DataStore.getInstance().setUserData(context, "Userid", userId, userName);
        DataStore.getInstance().setUserData(context, "UserName", userName, userName);
        DataStore.getInstance().setUserData(context, "IsLogon", "1", userName);
        DataStore.getInstance().setUserData(context, "TgtData", tgtData, userName);
        DataStore.getInstance().setUserData(context, "TgtDatattl", tgtDataTtl, userName);
        // TgtDatatime is stored in seconds, while LoginTime is stored in milliseconds.
        DataStore.getInstance().setUserData(context, "TgtDatatime", String.valueOf(currentTimeSeconds()), userName);
        if (setLoginTime)
            DataStore.getInstance().setUserData(context, "LoginTime",
                    String.valueOf(System.currentTimeMillis()), userName);
        DataStore.getInstance().setUserData(context, "Signintype",
                String.valueOf(sigInType), userName);

        // findAccount looks up the system account by name; the login methods call addSystemAccount
        // before this, so that account can be found.
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account old = UserAuthHelper2.findAccount(context, userName);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "Userid", userId, old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "UserName", userName, old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "IsLogon", "1", old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtData", tgtData, old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtDatattl", tgtDataTtl, old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "TgtDatatime", String.valueOf(currentTimeSeconds()), old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "LoginTime", String.valueOf(System.currentTimeMillis()), old);
            DataStore.getInstance().setAccountData(context, "LenovoUser", "Signintype", String.valueOf(sigInType), old);
        }
        Logger.debug("NormalSingleUserAuthHelper", " login broadcast");
        Intent i = new Intent("com.lenovo.lsf.sdk.LENOVOUSER_STATUS");
        // check if we need to set package name
        String lp = context.getPackageName();
        // Outside the host package the broadcast is restricted to the running package; in the host
        // package it is sent without a package.
        if (!"com.lenovo.lsf.user".equals(context.getPackageName())) {
            i.setPackage(lp);
        }
        i.putExtra("status", "2");
        i.putExtra("type", sigInType);
        context.sendBroadcast(i);

        // save the areacode to local
        PreferencesHelper ph = new PreferencesHelper(context);
        // Saved on every login and removed again by logout.
        ph.putSecureString(context, "areacode", Utility.getAreaCode());
    }

    /**
     * Removes the stored data and the system account of the given user.
     *
     * @param userName
     */
    public static void removeAccount(Context context, String userName) {
        DataStore.getInstance().removeUser(context, userName);
        Logger.debug("DBDataStorage", "removeAccount");

        SQLiteOpenHelper sqLiteOpenHelper = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // The delete compares against the encrypted form of the name.
            String encodedName = CryptoUtils.encrypt(userName, context);
            sqLiteOpenHelper = new DBDataStorage.DatabaseHelper(context);
            sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
            // The delete runs in a transaction that is marked successful only if no exception
            // occurred before it. endTransaction in the finally block then commits the delete or
            // rolls it back.
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete("accounts", "name=?",
                    new String[]{encodedName});

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each cleanup step is guarded separately, so a failure in one does not skip the
            // others.
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteDatabase != null) {
                try {
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (sqLiteOpenHelper != null) {
                try {
                    sqLiteOpenHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        DataStore.getInstance().setAccountData(context, "Userid", userName, "", null);
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            Account lenovoid = null;

            try {
                String accountType = Utility.getAccountType(context);
                Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
                for (Account account : accounts) {
                    // Account names are matched ignoring case, and only the first match is
                    // removed.
                    if (account.name.equalsIgnoreCase(userName)) {
                        lenovoid = account;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lenovoid != null) {
                try {
                    AccountManager am = AccountManager.get(context);
                    Logger.info("NormalSingleUserAuthHelper", "removeLenovoAccount:");

                    // The removal is asynchronous: LogoutCallback receives the outcome, and this
                    // method does not wait for it.
                    am.removeAccount(lenovoid, new LogoutCallback(),
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info("NormalSingleUserAuthHelper", "removeLenovoAccount : " + e.toString());
                }
            }
        }

        // The provider rows are cleared only when the push engine package or the push setting
        // package is installed. With neither installed, the method returns early after resetting
        // loggingOut.
        String packageName = "com.lenovo.leos.pushengine";
        boolean pushEngineInstalled = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pi == null || pi.packageName == null) {
                pushEngineInstalled = false;
            } else {
                pushEngineInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            pushEngineInstalled = false;
        }
        if (!pushEngineInstalled) {
            String pushsettingPackage = "com.lenovo.leos.pushsetting";
            boolean pushSettingInstalled = false;
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(pushsettingPackage, PackageManager.GET_ACTIVITIES);
                if (pi == null || pi.packageName == null) {
                    pushSettingInstalled = false;
                } else {
                    pushSettingInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                pushSettingInstalled = false;

            }
            if (!pushSettingInstalled) {
                loggingOut = false;
                return;
            }
        }
        // The where clause matches rows whose sid equals the user sid literal wrapped in double
        // quotes.
        String where = new StringBuilder().append("(sid=\"")
                .append("LenovoUser").append("\")").toString();
        context.getContentResolver().delete(userDataUri, where, null);
        loggingOut = false;
    }

    /**
     * Creates a system account of the app's account type only when none exists yet. If the first
     * account of that type has a non-empty name, it is kept even when that name differs from
     * userNameFinal. token is stored as the account password, and any exception is printed and
     * swallowed.
     */
    public synchronized static void ensureSystemAccount(final Context context, final String userNameFinal, final String token) {
        try {
            AccountManager am = AccountManager.get(context);
            String accountType = Utility.getAccountType(context);
            Account account = null;
            Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
            if (accounts != null && accounts.length > 0) {
                account = accounts[0];
            }
            if (account != null && !TextUtils.isEmpty(account.name)) {
                return;
            }
            account = new Account(userNameFinal, Utility.getAccountType(context));
            am.addAccountExplicitly(account, token, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the host package the account is created directly through ensureSystemAccount. Elsewhere,
     * when the account service is available, AccountManager.addAccount asks the authenticator to
     * add it, passing the login data in the options bundle. The accountType parameter goes in
     * addAccount's auth-token-type position, and mBu is sent as userId.
     */
    public static void addSystemAccount(final Context context, String accountType, String mBu,
                                         final String username, final String token, String tgtData, String tgtExpiredTime) {
        if ("com.lenovo.lsf.user".equals(context.getPackageName())) {
            ensureSystemAccount(context, username, token);
        } else if (Utility.isAccountServiceAvailable(context)) {
            AccountManager am = AccountManager.get(context);

            Bundle options = new Bundle();
            options.putString("source", DeviceInfo2.getSource(context));
            options.putString("userId", mBu);
            options.putString("username", username);
            options.putString("password", token);
            options.putString("tgtData", tgtData);
            options.putString("tgtExpiredTime", tgtExpiredTime);
            // With an Activity context the authenticator can start its own screen; otherwise
            // addAccount is given null for the activity.
            if (context instanceof Activity) {
                am.addAccount(Utility.getAccountType(context),
                        accountType, null, options, (Activity) context,
                        null, null);
            } else {
                am.addAccount(Utility.getAccountType(context),
                        accountType, null, options, null,
                        null, null);
            }
        }
    }

    /**
     * Logs in with a third-party access token and binds it on the server. The LoginResult reuses
     * its fields: userName holds the TGT, primaryName the TTL, userId the id and ticket the user
     * name, and message is set to the TGT on success. The account is stored only when all four
     * fields are present.
     */
    public static LoginResult thirdPartyLoginAndBind(Context context, String bu, String user, String thirdPartyName) {
        LoginResult result = new LoginResult();
        // Remains the result when no device UUID is available, since the request is then never
        // sent.
        result.setMessage("USS-C0201");
        String uuid = DeviceInfo2.getUuid(context);
        if (uuid != null) {
            String lang = DeviceInfo2.getLanguage(context);
            String source_client = DeviceInfo2.getSource(context);
            String cid = DeviceInfo2.getDeviceIdType(context);
            String devicefamily = "unknown";
            String devicevendor = Build.MANUFACTURER;
            String devicemodel = Build.MODEL;
            String osversion = Build.VERSION.RELEASE;
            String imsi = DeviceInfo2.getImsi(context);
            String sdkversion = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // sdkversion is the running package's versionName; if the package lookup fails, it
                // stays empty.
                sdkversion = info.versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }

            // devicefamily fills both devicecategory and devicefamily, bu is sent as appkey, and
            // user is sent as accesstoken.
            String[] params = {"thirdpartyname", thirdPartyName, "source", source_client, "deviceidtype",
                    cid, "deviceid", uuid, "devicecategory", devicefamily, "devicevendor", devicevendor, "devicefamily", devicefamily, "devicemodel", devicemodel,
                    "lang", lang, "osversion", osversion,
                    "sdkversion", sdkversion, "appkey", bu, "accesstoken", user, "imsi", imsi};
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");

            try {
                HttpResponse rsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                        UssDataHelper.getUssUrl(context), "authenthird/1.0/tgt/getTgtRegBind", params,
                        headers);
                // Only a 200 reply is parsed as a ticket; any other status is parsed as an error
                // document.
                if (rsp.statusCode == 200) {
                    StringReader sr = null;
                    LoginResult ret = new LoginResult();
                    try {
                        String xml_result = rsp.getBodyText();
                        sr = new StringReader(xml_result);
                        XmlPullParserFactory factory;
                        factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(sr);
                        boolean done = false;
                        int eventType = xpp.getEventType();
                        // Same TicketInfo scan as in renewTgt, with an extra Username child read
                        // into ticket.
                        while (eventType != XmlPullParser.END_DOCUMENT &&
                                !done) {
                            String name = null;
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    name = xpp.getName();
                                    if (name.equalsIgnoreCase("TicketInfo")) {
                                        while (true) {
                                            int inType = xpp.next();
                                            if (inType == XmlPullParser.START_TAG) {
                                                name = xpp.getName();
                                                if (name.equalsIgnoreCase("Value")) {
                                                    ret.setUserName(xpp.nextText());
                                                } else if (name.equalsIgnoreCase("TTL")) {
                                                    ret.setPrimaryName(xpp.nextText());
                                                } else if (name.equalsIgnoreCase("Userid")) {
                                                    ret.setUserId(xpp.nextText());
                                                } else if (name.equalsIgnoreCase("Username")) {
                                                    ret.setTicket(xpp.nextText());
                                                }
                                            } else if (inType == XmlPullParser.END_TAG) {
                                                name = xpp.getName();
                                                if (name.equalsIgnoreCase("TicketInfo")) {
                                                    break;
                                                }
                                            }
                                        }
                                        done = true;
                                    }
                                    break;
                            }
                            if (!done) {
                                eventType = xpp.next();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both the TGT and the TTL are needed, otherwise the result is USS-C0200. A
                    // parse failure leaves them null and ends up here.
                    if (ret.getUserName() == null
                            || ret.getPrimaryName() == null) {
                        ret.setMessage("USS-C0200");
                    } else {
                        ret.setMessage(ret.getUserName());
                    }
                    result = ret;
                } else {
                    LoginResult ret = new LoginResult();
                    try {
                        XmlPullParserFactory factory;
                        factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        String xml_result = rsp.getBodyText();
                        Logger.debug("HttpParser", "result = " + xml_result);
                        StringReader sr = new StringReader(xml_result);
                        xpp.setInput(sr);
                        boolean done = false;
                        int eventType = xpp.getEventType();
                        // Unlike the success parse, done is never set here, so every tag up to the
                        // end of the document is visited.
                        while (eventType != XmlPullParser.END_DOCUMENT &&
                                !done) {
                            String name = null;
                            switch (eventType) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    name = xpp.getName();
                                    // Code becomes the message, and Detail or UserName becomes the
                                    // ticket. The text of ScreenName and ImageUrlEle is read and
                                    // discarded.
                                    if (name.equalsIgnoreCase("Code")) {
                                        ret.setMessage(xpp.nextText());
                                    } else if (name.equalsIgnoreCase("Detail")
                                            || name.equalsIgnoreCase("UserName")) {
                                        ret.setTicket(xpp.nextText());
                                    } else if (name.equalsIgnoreCase("ScreenName")) {
                                        xpp.nextText();
                                    } else if (name.equalsIgnoreCase("ImageUrlEle")) {
                                        xpp.nextText();
                                    }
                                    break;
                                case XmlPullParser.END_DOCUMENT:
                                    break;
                            }
                            if (!done) {
                                eventType = xpp.next();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When Code is missing or is not an error code, one is built from the HTTP
                    // status; for example, status 500 gives "USS-0500".
                    if (!Utility.isErrorCode(ret.getMessage())) {
                        ret.setMessage("USS-0" + rsp.statusCode);
                    }
                    result = ret;
                }
            } catch (ApiException e) {
                Logger.error("LenovoIdServerApi", "thirdSsoLoginAndBind", e);
                result.setMessage("USS-C0203");
            }
        }

        // Results that isErrorCode flags, from either branch or from the initial default, return
        // here without storing anything.
        if (Utility.isErrorCode(result.getMessage())) {
            return result;
        }

        String tgtData = result.getUserName();
        String userName = result.getTicket();
        String userId = result.getUserId();

        String ttl = result.getPrimaryName();
        // All four fields must be set before the account is stored.
        if (tgtData == null || userName == null || userId == null || ttl == null) {
            result.setMessage("USS-C0200");
            return result;
        }

        int lastChar = Utility.getSignInTypeForThirdParty(thirdPartyName);
        UserAuthHelper.addSystemAccount(context, null,
                userId, userName, null, tgtData, ttl);
        UserAuthHelper.saveLoginState(context, userName,
                tgtData, ttl, userId, lastChar, true);

        return result;
    }

    /**
     * Logs in with a third-party access token through a JSON endpoint. tgt, ttl, userId and
     * userName are mapped into the same LoginResult fields as in thirdPartyLoginAndBind. Before
     * storing, the name is replaced with the server's name from getUserInfoByTgt when that lookup
     * succeeds.
     */
    public static LoginResult thirdPartyLogin(Context context, String accessToken, String appKey, String thirdPartyName, String realm, String openId) {
        LoginResult result = new LoginResult();
        result.setMessage("USS-C0201");
        String uuid = DeviceInfo2.getUuid(context);
        if (uuid != null) {
            String source_client = DeviceInfo2.getSource(context);
            String cid = DeviceInfo2.getDeviceIdType(context);
            String devicefamily = "unknown";
            String devicevendor = Build.MANUFACTURER;
            String devicemodel = Build.MODEL;
            String osversion = Build.VERSION.RELEASE;
            String[] params = {"accessToken", accessToken, "thirdPartyName", thirdPartyName, "realm", realm, "deviceId", uuid, "deviceidType",
                    cid, "deviceCategory", devicefamily, "deviceVendor", devicevendor, "deviceFamily", devicefamily, "deviceModel", devicemodel,
                    "appKey", appKey, "source", source_client, "osversion", osversion, "openId", openId};
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            try {
                HttpResponse rsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                        UssDataHelper.getUssUrl(context), "user/account/thirdParty/loginByThirdParty", params,
                        headers);
                if (rsp.statusCode == 200) {
                    LoginResult ret = new LoginResult();
                    Logger.error("LenovoIdServerApi", "loginByThirdParty");
                    try {
                        String body = rsp.getBodyText();
                        JSONObject jsonObject = new JSONObject(body);
                        String tgt = jsonObject.optString("tgt");
                        String ttl = jsonObject.optString("ttl");
                        String userId = jsonObject.optString("userId");
                        String mobile = jsonObject.optString("userName");
                        jsonObject.optString("screenName");
                        jsonObject.optString("thirdProfileImageUrl");
                        jsonObject.optString("isHalf");
                        ret.setUserName(tgt);
                        ret.setPrimaryName(ttl);
                        ret.setUserId(userId);
                        ret.setTicket(mobile);
                    } catch (Exception e) {
                        Logger.error("HttpJsonParser", "parseError" + e.toString());
                    }
                    if (ret.getUserName() == null
                            || ret.getPrimaryName() == null) {
                        ret.setMessage("USS-C0200");
                    } else {
                        ret.setMessage(ret.getUserName());
                    }
                    result = ret;
                } else {
                    // On a non-200 reply the parsed error code replaces the default only when it
                    // is non-empty.
                    String errorCode = LenovoIdServerApi.parseErrorCode(rsp);
                    Logger.error("LenovoIdServerApi", "errorCode:" + errorCode);
                    if (!TextUtils.isEmpty(errorCode)) {
                        result.setMessage(errorCode);
                    }

                }
            } catch (ApiException e) {
                Logger.error("LenovoIdServerApi", "thirdSsoLoginAndBind", e);
                result.setMessage("USS-C0203");
            }
        }

        if (Utility.isErrorCode(result.getMessage())) {
            return result;
        }

        String tgtData = result.getUserName();
        String userName = result.getTicket();
        String userId = result.getUserId();

        String ttl = result.getPrimaryName();
        if (tgtData == null || userName == null || userId == null || ttl == null) {
            result.setMessage("USS-C0200");
            return result;
        }

        int lastChar = Utility.getSignInTypeForThirdParty(thirdPartyName);
        String newUserName = null;
        // The lookup sends the user name and the TGT, and its ttl field carries the server's name.
        // That name is used only when the lookup reports no error and the name is non-empty.
        AuthResult ar = LenovoIdServerApi.getUserInfoByTgt(context, userName, result.getUserName());
        if (ar != null && ar.getError() == null) {
            newUserName = ar.getTtl();
        }
        if (TextUtils.isEmpty(newUserName)) {
            newUserName = userName;
        }
        if (TextUtils.isEmpty(userName)) {
            newUserName = userName;
        }
        UserAuthHelper.addSystemAccount(context, null,
                userId, newUserName, null, tgtData, ttl);
        UserAuthHelper.saveLoginState(context, newUserName,
                tgtData, ttl, userId, lastChar, true);

        return result;
    }

    /**
     * Returns the current wall-clock time in whole seconds; for example, 7,999 ms gives 7. All
     * stored TGT and ST arrival times use it, so the validity checks compare values in the same
     * unit.
     */
    public static long currentTimeSeconds() {
        Time lTime = new Time();
        lTime.setToNow();
        long currentTime = (lTime.toMillis(false)) / 1000;
        return currentTime;

    }

    /**
     * Accepts a stored TGT only during the first half of its TTL. With arrival time 1,000 and TTL
     * 3,600, it counts as valid while the clock reads below 2,800, which leaves time to renew it
     * before it expires.
     */
    public static boolean isTgtValid2(Context context, String userName) {

        String oldtgt = DataStore.getInstance().getUserData(context, "TgtData", userName);
        Logger.info("NormalSingleUserAuthHelper",
                "isTgtValid()");

        // No stored TGT means invalid, so callers go on to renewTgt, which then returns USS-C0202.
        if (oldtgt == null) {
            return false;
        } else {
            try {
                String tgttime = DataStore.getInstance().getUserData(context, "TgtDatatime", userName);
                String ttl = DataStore.getInstance().getUserData(context, "TgtDatattl", userName);
                // A missing time or TTL makes Long.valueOf throw NumberFormatException, and the
                // TGT then counts as invalid.
                long time = Long.valueOf(tgttime);
                long validtime = Long.valueOf(ttl);
                long avilabetime = time + (validtime / 2);
                long currenttime = currentTimeSeconds();
                // A clock earlier than the arrival time means the clock was set back, so the TGT
                // is treated as invalid instead of being kept for longer.
                if (currenttime < time) {
                    Logger.debug("NormalSingleUserAuthHelper",
                            "system changed, tgt invalid");
                    return false;
                }
                if (currenttime < avilabetime) {
                    Logger.info("NormalSingleUserAuthHelper",
                            "oldtgt is valid, use it");
                    return true;
                } else {
                    return false;
                }

            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Requests an ST for realm bu using the stored TGT, and identifies the calling package by
     * name, signing-certificate digest and label. It returns the parsed success reply or a USS
     * code, and a USS-0120 reply logs the user out unless a logout is running.
     */
    public static String requestSt(Context context, String bu,
                                    String user, String appKey, String packagename, String packageSign) {
        // A null package name stands for the running package.
        if (packagename == null) {
            packagename = context.getPackageName();
        }

        PackageInfo pinfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            pinfo = pm.getPackageInfo(packagename,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that cannot be looked up returns USS-C1000 before any request is made.
            return "USS-C1000";
        } catch (Exception e) {
            e.printStackTrace();
            return "USS-C1000";
        }

        if (packageSign == null && pinfo != null) {
            // When no signature is supplied, only the first signature is digested.
            packageSign = Utility.digestSignature(pinfo.signatures[0].toByteArray());
        }

        if (appKey == null && pinfo != null) {
            // When appKey is null, the application label is sent as appname.
            appKey = pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        String getStDataResult;
        String lpsutgt = DataStore.getInstance().getUserData(context, "TgtData", user);
        if (lpsutgt == null) {
            getStDataResult = "USS-C0202";
        } else {
            String source_client = DeviceInfo2.getSource(context);
            String lang = DeviceInfo2.getLanguage(context);
            String[] params = {"source", source_client, "lang", lang, "lpsutgt", lpsutgt, "realm", bu,
                    "packagename", packagename, "packagesign", packageSign, "appname", appKey};
            try {
                HttpResponse rsp = LenovoIdServerApi.sendRequest(context, HttpMethod.POST,
                        UssDataHelper.getUssUrl(context), "authen/1.2/st/getbycredential", params, null);
                if (rsp.statusCode == 200) {
                    try {
                        // A parse exception gives USS-0200. Any parser result that isErrorCode
                        // flags is then replaced with USS-C0200.
                        getStDataResult = UssDataHelper.parseStResponse(new StringReader(rsp.getBodyText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        getStDataResult = "USS-0200";
                    }
                    if (Utility.isErrorCode(getStDataResult)) {
                        getStDataResult = "USS-C0200";
                    }
                } else {
                    // A non-200 reply passes on the server's error string; this is where USS-0120
                    // can come from.
                    getStDataResult = LenovoIdServerApi.errorToString(rsp);
                }
            } catch (ApiException e) {
                Logger.error("LenovoIdServerApi", "getStCredentialByServer", e);
                getStDataResult = "USS-C0203";
            }
        }

        // Only USS-0120 triggers a logout; both branches return the same string.
        String shortString = getStDataResult.substring(0, 3);
        if (shortString.equalsIgnoreCase("USS")) {
            if (getStDataResult.equalsIgnoreCase("USS-0120")) {
                if (!loggingOut) {
                    Logger.debug("NormalSingleUserAuthHelper",
                            "handleGetStRequest USS-0120 logout");
                    UserAuthHelper.logout(context, user, false);
                }
            }
            return getStDataResult;
        }

        return getStDataResult;
    }

    /**
     * Returns the cached ST for bu and userId until two hours before it expires. The window is
     * stored time plus TTL minus 7,200 seconds: a token saved at 1,000 with TTL 86,400 is returned
     * while the clock reads below 80,200. It returns null when the token, time or TTL is missing,
     * or when the clock was set back.
     */
    public static String getCachedSt(Context context, String bu, String userId) {
        String token = DataStore.getInstance().getTokenData(context, userId, bu, "authtoken");
        String time = null;
        if (token != null) {
            time = DataStore.getInstance().getTokenData(context, userId, bu, "authtokenTime");
            String ttl = DataStore.getInstance().getTokenData(context, userId, bu, "authtokenTtl");
            if (time != null && ttl != null) {
                // A TTL under two hours gives a negative window. For example, TTL 3,600 gives
                // -3,600, so such a token is never returned from the cache.
                long lvttl = Long.valueOf(ttl) - 3600 * 2;
                long lvtime = Long.valueOf(time);
                long curtime = currentTimeSeconds();
                if (curtime < lvtime) {
                    Logger.debug("NormalSingleUserAuthHelper",
                            "system changed, st invalid");
                    return null;
                }
                if (curtime < (lvtime + lvttl)) {
                    return token;
                }
            }
        }
        return null;
    }
}

/*
 * Parses the init reply. After BaseResponse reads the envelope, a success code fills the version
 * strings, the app name, a string config map, the FeeItem and PayChannel lists and a
 * UserInfoResponse from the body. Callers then look up items with getFee and filter channels by
 * the visible bitmask. They can also move the channel list as JSON text through
 * getChannelListString and setChannelList.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import android.text.TextUtils;

import com.lenovo.pay.service.message.parameter.FeeItem;
import com.lenovo.pay.service.message.parameter.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台初始化接口
 */
public class InitResponse extends BaseResponse {

    private static final long serialVersionUID = 8536816043758788146L;

    private String configVer;
    private String appConfigVer;
    private String appName;
    /**
     * These are raw collections. configList maps key text to value text, feeList holds FeeItem
     * objects and channelList holds PayChannel objects, as the casts in the getters rely on.
     */
    private HashMap configList = null;
    private ArrayList feeList;
    private UserInfoResponse userInfo;
    private ArrayList channelList;


    public InitResponse() {
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getAppConfigVer() {
        return appConfigVer;
    }

    public void setAppConfigVer(String appConfigVer) {
        this.appConfigVer = appConfigVer;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public HashMap getConfigList() {
        return configList;
    }

    public void setConfigList(HashMap configList) {
        this.configList = configList;
    }

    public ArrayList getFeeList() {
        return feeList;
    }

    /**
     * Linear search that returns the first item whose id matches, or null when none does. With
     * duplicate ids, the earlier entry wins.
     */
    public FeeItem getFee(int feeId) {
        FeeItem feeItem = null;
        for (FeeItem fee : (ArrayList<FeeItem>) feeList) {
            if (fee.getFeeId() == feeId) {
                feeItem = fee;
                break;
            }
        }

        return feeItem;
    }

    public void setFeeList(ArrayList feeList) {
        this.feeList = feeList;
    }

    public UserInfoResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResponse son) {
        this.userInfo = son;
    }

    @SneakyThrows
    private ArrayList parseFeeListJsonArray(JSONArray feeListArray) {
        // A null array throws JSONException through @SneakyThrows. Each element must be an object;
        // otherwise getJSONObject throws and no list is returned.
        if (feeListArray == null) {
            throw new JSONException("JSONArray is null");
        }

        ArrayList list = new ArrayList();
        FeeItem item = null;
        int len = feeListArray.length();
        for (int i = 0; i < len; ++i) {
            item = new FeeItem();
            // Each element gets a fresh FeeItem, so a key missing from one element leaves that
            // item at 0 or null.
            item.fillFromJson(feeListArray.getJSONObject(i));
            list.add(item);
        }

        return list;
    }

    @SneakyThrows
    private ArrayList parseChannelListJsonArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            throw new JSONException("JSONArray is null");
        }

        ArrayList list = new ArrayList();
            PayChannel channel;
        channel = null;
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            channel = new PayChannel();
            channel.fillFromJson(jsonArray.getJSONObject(i));
            list.add(channel);
        }

        return list;
    }

    @SneakyThrows
    @Override
    public void parseJson(String jsonString) {
        // The base parse sets errorCode and mBodyJsonObject. With any non-zero code, no field
        // below changes.
        super.parseJson(jsonString);
        if (errorCode == RETCODE_SUCCESS) {
            if (mBodyJsonObject == null) {
                throw new JSONException("body is null");
            }

            if (!mBodyJsonObject.isNull("configVer"))
            {
                configVer = mBodyJsonObject.getString("configVer");
            }

            if (!mBodyJsonObject.isNull("appConfigVer"))
            {
                appConfigVer = mBodyJsonObject.getString("appConfigVer");
            }

            if (!mBodyJsonObject.isNull("appName"))
            {
                appName = mBodyJsonObject.getString("appName");
            }

            // has() is also true when the value is JSON null, in which case getJSONObject throws
            // JSONException.
            if (mBodyJsonObject.has("configList")) {
                JSONObject cfgList = mBodyJsonObject.getJSONObject("configList");
                configList = new HashMap<String, String>();
                Iterator<String> i = cfgList.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    // Every value becomes text through toString. For example, the number 5 is
                    // stored as "5", and a nested object is stored as its JSON text.
                    String value = cfgList.get(key).toString();
                    configList.put(key, value);
                }
            }
            // Goods arrive under the goodsList key but are stored in feeList.
            if (mBodyJsonObject.has("goodsList")) {
                feeList = parseFeeListJsonArray(mBodyJsonObject.getJSONArray("goodsList"));
            }

            if (mBodyJsonObject.has("channelList"))
            {
                channelList = parseChannelListJsonArray(mBodyJsonObject.getJSONArray("channelList"));
            }

            // Each successful parse sets a fresh UserInfoResponse. userInfo is therefore non-null
            // afterwards even without a userInfo key, and holds whatever defaults that class has.
            userInfo = new UserInfoResponse();
            if (mBodyJsonObject.has("userInfo")) {
                JSONObject sonObject = mBodyJsonObject.getJSONObject("userInfo");
                if (sonObject != null) {
                    if (!sonObject.isNull("userType")) {
                        userInfo.setUserType(sonObject.getInt("userType"));
                    }
                    if (!sonObject.isNull("isActive")) {
                        userInfo.setIsActive(sonObject.getInt("isActive"));
                    }
                    if (!sonObject.isNull("balance")) {
                        userInfo.setBalance(sonObject.getInt("balance"));
                    }
                    if (!sonObject.isNull("userID")) {
                        userInfo.setUserID(sonObject.getString("userID"));
                    }
                }
            }

        }
    }

    /**
     * Rebuilds channelList from JSON array text. Null or empty text is ignored. On a parse error
     * the stack trace is printed and channelList keeps its old value.
     */
    public void setChannelList(String channelListString) {
        if (!TextUtils.isEmpty(channelListString)) {
            try {
                channelList = parseChannelListJsonArray(new JSONArray(channelListString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getChannelListString() {
        try {
            // This call throws JSONException when channelList is absent or not an array, so null
            // is returned in those cases. Otherwise the array is returned as text.
            mBodyJsonObject.getJSONArray("channelList").toString();
            return mBodyJsonObject.getString("channelList");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the channels whose visible value has bit 1 set. For example, visible 3 passes here and
     * in getChargeChannelList, visible 2 passes only there, and visible 0 passes in neither. A new
     * list is built on each call.
     */
    public ArrayList getPayChannelList() {
        ArrayList list = new ArrayList();
        for (PayChannel channel : (ArrayList<PayChannel>)channelList) {
            if ((channel.getVisible()&1) > 0)
                list.add(channel);
        }

        return list;
    }

    public ArrayList getChargeChannelList() {
        ArrayList list = new ArrayList();
        // Applies the same filter with bit 2, so visible values 2 and 3 pass and 1 does not.
        for (PayChannel channel : (ArrayList<PayChannel>)channelList) {
            if ((channel.getVisible()&2) > 0)
                list.add(channel);
        }

        return list;
    }
}

/*
 * Turns the app configuration reply into typed values. After the base parse has set resultCode and
 * body, parse reads the body only when resultCode is 0. It copies the version strings,
 * announcement and payment tip, flattens configList into a string map, and builds FeeItem,
 * ChannelInfo and UserInfo objects. The channel list can also be loaded later from stored JSON
 * text through setChannelList, and getChannelListJson returns the raw channelList text of the
 * current body, so the two can save and restore channels. getActiveChannels filters whichever list
 * was loaded last.
 */
package com.lenovo.lsf.pay.response;

import android.text.TextUtils;

import com.lenovo.lsf.pay.model.ChannelInfo;
import com.lenovo.lsf.pay.model.FeeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigResponse extends BaseResponse2 {
    private String appName;

    /**
     * Stays null until a reply with a configList key is parsed, and each such parse replaces the
     * whole map.
     */
    private HashMap<String, String> configMap = null;
    private ArrayList<FeeItem> goodsList;
    private ArrayList<ChannelInfo> channelList;
    private UserInfo userInfo;
    private String configVer;
    private String appConfigVer;
    private String announcement;
    private String paymentTip;

    public String getPaymentTip() {
        return paymentTip;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getConfigVer() {
        return configVer;
    }

    public String getAppConfigVer() {
        return appConfigVer;
    }

    public HashMap<String, String> getConfigMap() {
        return configMap;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Builds one FeeItem per array entry, keeping array order. An entry that is not a JSON object
     * makes getJSONObject throw, and the whole parse fails. An empty array gives an empty list,
     * not null.
     */
    private ArrayList<FeeItem> parseGoodsList(JSONArray goodsJsonArray) throws JSONException {
        if (goodsJsonArray == null) {
            throw new JSONException("JSONArray is null");
        }
        ArrayList<FeeItem> goodsList = new ArrayList<FeeItem>();
        FeeItem feeItem = null;
        int len = goodsJsonArray.length();
        for (int i = 0; i < len; i++) {
            feeItem = new FeeItem();
            feeItem.parseJson(goodsJsonArray.getJSONObject(i));
            goodsList.add(feeItem);
        }
        return goodsList;
    }

    /**
     * Builds ChannelInfo objects with the same pattern as parseGoodsList; both parse and
     * setChannelList use it.
     */
    private ArrayList<ChannelInfo> parseChannelList(
            JSONArray channelListJsonArray) throws JSONException {
        if (channelListJsonArray == null) {
            throw new JSONException("JSONArray is null");
        }
        ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
        ChannelInfo item = null;
        int len = channelListJsonArray.length();
        for (int i = 0; i < len; i++) {
            item = new ChannelInfo();
            item.parseJson(channelListJsonArray.getJSONObject(i));
            channelInfoList.add(item);
        }
        return channelInfoList;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Must run first, because it sets resultCode and body, which every step below reads.
        super.parse(response);

        // Non-zero codes, including -3 for a missing resultCode, leave every field of this class
        // as it was.
        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("configVer")) {
                configVer = body.getString("configVer");
            }
            if (!body.isNull("appConfigVer")) {
                appConfigVer = body.getString("appConfigVer");
            }
            if (!body.isNull("appName")) {
                appName = body.getString("appName");
            }
            if (!body.isNull("announcement")) {
                announcement = body.getString("announcement");
            }
            if (!body.isNull("paymentTip")) {
                paymentTip = body.getString("paymentTip");
            }
            // has is true even for an explicit null value, and in that case getJSONObject throws
            // and parse aborts.
            if (body.has("configList")) {
                JSONObject configListObject = body
                        .getJSONObject("configList");
                configMap = new HashMap<String, String>();
                Iterator it = configListObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // toString turns any value into text, so 5 becomes "5" and a nested object
                    // becomes its JSON text.
                    String value = configListObject.get(key).toString();
                    configMap.put(key, value);
                }
            }
            if (body.has("goodsList")) {
                JSONArray goodsJsonArray = body.getJSONArray("goodsList");
                goodsList = parseGoodsList(goodsJsonArray);
            }
            if (body.has("channelList")) {
                JSONArray channelListJsonArray = body
                        .getJSONArray("channelList");
                channelList = parseChannelList(channelListJsonArray);
            }
            // A new UserInfo is created on every successful parse, so getUserInfo returns an
            // object afterwards. Without a userInfo key it keeps its defaults of 0 and null.
            userInfo = new UserInfo();
            if (body.has("userInfo")) {
                JSONObject userInfoJSONObj = body.getJSONObject("userInfo");
                if (null != userInfoJSONObj) {
                    if (!userInfoJSONObj.isNull("userType")) {
                        userInfo.setUserType(userInfoJSONObj
                                .getInt("userType"));
                    }
                    if (!userInfoJSONObj.isNull("isActive")) {
                        userInfo.setActive(userInfoJSONObj.getInt("isActive"));
                    }
                    if (!userInfoJSONObj.isNull("balance")) {
                        userInfo.setBalance(userInfoJSONObj.getInt("balance"));
                    }
                    if (!userInfoJSONObj.isNull("userID")) {
                        userInfo.setUserId(userInfoJSONObj.getString("userID"));
                    }
                }
            }

        }
    }

    /**
     * Restores channelList from stored JSON array text. Null or empty text does nothing, and
     * malformed text is logged and leaves the previous list in place.
     */
    public void setChannelList(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONArray channelListJsonArray;
            try {
                channelListJsonArray = new JSONArray(json);
                channelList = parseChannelList(channelListJsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the channelList of the current body as JSON text, or null when the key is missing or
     * is not an array. The getJSONArray call performs that check before the text is read.
     */
    public String getChannelListJson() {
        String strConfigList = "";
        try {
            JSONArray channelListJsonArray = body
                    .getJSONArray("channelList");
            strConfigList = channelListJsonArray.toString();
            strConfigList = body.getString("channelList");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return strConfigList;
    }

    /**
     * Expects channelList to have been filled by parse or setChannelList. For example, visible
     * values 3 and 2 are kept, while 1 and 0 are dropped, and input order is preserved.
     */
    public ArrayList<ChannelInfo> getActiveChannels() {
        ArrayList<ChannelInfo> activeChannels = new ArrayList<ChannelInfo>();
        for (ChannelInfo c : channelList) {
            // keep channels whose visibility flags have bit 0x2 set
            if ((c.getVisible() & 2) > 0) {
                activeChannels.add(c);
            }
        }
        return activeChannels;
    }

}

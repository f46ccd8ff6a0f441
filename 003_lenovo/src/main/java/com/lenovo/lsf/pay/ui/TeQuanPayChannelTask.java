/*
 * Loads the payment channel list for the type-choose activity in the background. onPreExecute
 * shows the loading dialog and reads the direct pay version. doInBackground queries
 * TransactionService with the current state, app id and that version. onPostExecute clears the
 * activity's task reference, refreshes the title and parses the JSON reply. Each entry of
 * data.payTypes becomes a ChannelInfo with its type and description, and the list goes to
 * showChargeTypes. A reply that fails any check shows the loading-error toast instead.
 */
package com.lenovo.lsf.pay.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.model.ChannelInfo;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.ResourceUtil;

class TeQuanPayChannelTask extends AsyncTask<Void, Integer, String> {
    final TeQuanTypeChooseActivity activity;
    /**
     * Read on the UI thread in onPreExecute and used later by the worker thread, so it is set
     * before doInBackground runs.
     */
    private String version;

    TeQuanPayChannelTask(TeQuanTypeChooseActivity a) {
        this.activity = a;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog = activity.showProgressDialog(activity, null, activity
                        .getResources().getString(
                                ResourceUtil.getStringId(activity.context,
                                        "com_lenovo_lsf_pay_loading_cashier")), false,
                true);
        // 1.0 is passed as the fallback version.
        version = activity.helper.getString("direct_pay_version", "1.0");
    }

    protected String requestPayChannels(Void... params) {
        String payType = activity.currentState;
        String result = TransactionService.getInstance().queryChannel(activity,
                payType, activity.appId, version);
        Logger.debug("TeQuanTypeChooseActivity", "getPayChannel result = " + result);
        return result;
    }

    protected void onPayChannelsLoaded(String result) {
        activity.loadTypesTask = null;
        // A finishing activity gets no title update, list or toast.
        if (activity.isFinishing()) {
            return;
        }
        activity.updateTitle();
        parsePayTypes(result);
    }

    private void parsePayTypes(String result) {
        JSONObject json;
        try {
            // A null or malformed reply throws JSONException, which is printed and shows the
            // error toast.
            json = new JSONObject(result);
            // getInt throws JSONException when resCode is missing or not a number, so that case
            // also ends in the catch block.
            if (json.getInt("resCode") != 0) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                        "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // org.json's getJSONObject throws JSONException for a missing key, so a missing data
            // field is handled in the catch block.
            if (data == null) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                        "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONArray payTypes = data.getJSONArray("payTypes");
            // An empty payTypes array counts as an error, so showChargeTypes only receives lists
            // with at least one channel.
            if (payTypes == null || payTypes.length() == 0) {
                Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                        "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
                return;
            }
            List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
            JSONObject object = null;
            for (int i = 0; i < payTypes.length(); i++) {
                // An entry that is not a JSON object throws, which drops the whole list and shows
                // the error toast.
                object = payTypes.getJSONObject(i);
                // optInt gives 0 and optString gives an empty string for a missing field, so such
                // an entry still becomes a channel.
                int type = object.optInt("type");
                String name = object.optString("description");
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setName(name);
                channelInfo.setType(type);
                channels.add(channelInfo);
            }
            activity.showChargeTypes(channels);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, ResourceUtil.getStringId(activity.context,
                    "com_lenovo_lsf_pay_loading_cashier_error"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        onPayChannelsLoaded(result);
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestPayChannels(params);
    }
}

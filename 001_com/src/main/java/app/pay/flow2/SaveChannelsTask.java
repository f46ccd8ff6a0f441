/*
 * Stores a fetched channel result in preferences: it first writes the current time as
 * SP_GET_CHANNEL_TIME, which ChannelLoader compares against 24 hours, then serializes each data
 * bean under a key chosen by its dk flag. The loader argument is not kept.
 */
package app.pay.flow2;

import android.content.Context;
import android.util.Log;

import app.pay.net.SpHelper;

import com.lenovo.intermodal.bean.PayChannelDataBean;
import com.lenovo.intermodal.bean.PayChannelResult;

import org.json.JSONObject;

import app.pay.flow.PayApi;

public class SaveChannelsTask implements Runnable {
    public final Context context;
    public final PayChannelResult result;

    public SaveChannelsTask(ChannelLoader loader, Context context, PayChannelResult channelResult) {
        this.context = context;
        this.result = channelResult;
    }

    @Override
    public void run() {
        //拿到数据是先存进SharePreferences重启网络获取一次(24小时)
        SpHelper.getInstance(context).put("SP_GET_CHANNEL_TIME", System.currentTimeMillis());
        // Entries with dk other than 0 or 1 are skipped, and if several share a dk, the last one
        // written wins.
        for (PayChannelDataBean dataBean : result.dataX) {
            //dk等于0的是 MD数据
            if (dataBean.dk == 0) {
                String mdJson = PayApi.toJson(new JSONObject(), dataBean);
                SpHelper.getInstance(context).put("SP_MD_CHANNEL", mdJson);
                Log.d("HiHttp", "savePayChannels PAY_TYPE_MD mdJson = " + mdJson);
            }
            //dk等于1的是 DK数据
            if (dataBean.dk == 1) {
                String dkJson = PayApi.toJson(new JSONObject(), dataBean);
                SpHelper.getInstance(context).put("SP_DK_CHANNEL", dkJson);
                Log.d("HiHttp", "savePayChannels SP_DK_CHANNEL mdJson = " + dkJson);
            }
        }
    }
}

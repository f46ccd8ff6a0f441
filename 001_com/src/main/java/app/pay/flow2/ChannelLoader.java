/*
 * Fetches the payment channel list from the server at most once per 24 hours and hands a
 * successful result to SaveChannelsTask on a high-priority worker, which stores it and the fetch
 * time in preferences. LoadChannelsTask later reads those stored entries and reports through
 * ChannelCallback.
 */
package app.pay.flow2;

import android.content.Context;
import android.util.Log;

import app.pay.flow.PayApi;
import app.pay.net.HttpClient;
import app.pay.net.HttpRequest;
import app.pay.net.HttpResponse;
import app.pay.net.RequestParams;
import app.pay.net.ResponseCallback;
import app.pay.net.SignUtil;
import app.pay.net.SpHelper;
import app.pay.net.TaskExecutor;
import app.pay.net.TaskPriority;

import com.lenovo.intermodal.bean.PayChannelDataBean;
import com.lenovo.intermodal.bean.PayChannelResult;
import com.lenovo.intermodal.request.ChannelRequest;

/**
 * 通道获取及缓存
 */
public enum ChannelLoader {
    INIT;

    public void loadChannels(Context context) {
        long loadTime = SpHelper.getInstance(context).prefs.getLong("SP_GET_CHANNEL_TIME", 0);
        // Time since the saved SP_GET_CHANNEL_TIME is compared with 86,400,000 ms; a missing key
        // reads as 0, so a first run always loads, while a save 10 hours ago sends no request.
        boolean shouldLoad = System.currentTimeMillis() - loadTime > 24 * 60 * 60 * 1000;
        if (shouldLoad) {
            RequestParams params = new ChannelRequest().getParams();
            HttpRequest request = HttpClient.newRequest("https://cloud-rest.example/cloud-intermodal-core/api/v1/payment/channels")
                    .params(params);
            // The signature is computed over params before the sign entry is put into
            // request.params.
            String sign = SignUtil.INIT.sign(params, PayApi.signKey);
            request.params.put("sign", sign);
            request.build().enqueue(new ResponseCallback<PayChannelResult>(PayChannelResult.class) {
                        @Override
                        public void onResponse(HttpResponse response) {
                            if (response.body != null && response.body instanceof PayChannelResult) {
                                PayChannelResult channelResult = (PayChannelResult) response.body;
                                if (channelResult.code == 10000) {
                                    // Only a non-empty dataX is saved, so an empty list leaves the
                                    // old cache and old timestamp in place and the next call
                                    // retries.
                                    if (channelResult.dataX != null && channelResult.dataX.size() > 0) {
                                        TaskExecutor.getInstance().execute(TaskPriority.HIGH,
                                                new SaveChannelsTask(ChannelLoader.this, context, channelResult));
                                    }
                                } else {
                                    Log.d("HiHttp", "paychannel get error ");
                                }
                            }
                        }

                        @Override
                        public void onError(HttpResponse response) {
                        }
                    });
        }
    }

    public interface ChannelCallback {
        void onSuccess(PayChannelDataBean bean);

        void onError(String message);
    }
}

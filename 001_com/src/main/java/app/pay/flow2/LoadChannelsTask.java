/*
 * Reads a cached channel list from preferences under channelKey, gives each channel a pay type
 * plus label and icon resources, then reports it to the ChannelCallback. Parsing happens on the
 * calling thread; only the callback is posted to the main looper. It relies on entries written by
 * SaveChannelsTask.
 */
package app.pay.flow2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.pay.flow.PayApi;
import app.pay.net.SpHelper;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.bean.PayChannelBean;
import com.lenovo.intermodal.bean.PayChannelDataBean;

public class LoadChannelsTask implements Runnable {
    public final Context context;
    public final String channelKey;
    public final ChannelLoader.ChannelCallback callback;

    public LoadChannelsTask(ChannelLoader loader, Context context, String channelKey, ChannelLoader.ChannelCallback callback) {
        this.context = context;
        this.channelKey = channelKey;
        this.callback = callback;
    }


    @Override
    public void run() {
        // SP_DK_CHANNEL entries get payType 1 and every other key gets 0; TradeCallback later
        // branches on this value.
        final int payType = TextUtils.equals(channelKey, "SP_DK_CHANNEL") ? 1 : 0;
        final PayChannelDataBean loaded;
        String json = SpHelper.getInstance(context).prefs.getString(channelKey, "");
        PayChannelDataBean channleBean = null;
        if (!TextUtils.isEmpty(json)) {
            channleBean = PayApi.fromJson(PayChannelDataBean.class, json);
            //初始化图标资源
            if (channleBean != null && channleBean.channels != null && channleBean.channels.size() > 0) {
                // Platform values other than 0, 1 or 2 keep whatever stringId and drawableId the
                // parsed bean had.
                for (PayChannelBean bean : channleBean.channels) {
                    bean.payType = payType;
                    // 0: 微信, 1: 支付宝, 2: 扫码
                    if (bean.platform == 0) {
                        bean.stringId = R.string.com_lenovo_pay_type_weixin;
                        bean.drawableId = R.drawable.com_lenovo_pay_icon_weixin;
                    }
                    if (bean.platform == 1) {
                        bean.stringId = R.string.com_lenovo_pay_type_ali;
                        bean.drawableId = R.drawable.com_lenovo_pay_icon_ali;
                    }
                    if (bean.platform == 2) {
                        bean.stringId = R.string.com_lenovo_pay_type_qr;
                        bean.drawableId = R.drawable.com_lenovo_pay_icon_qr;
                    }
                }
            }
        }

        // loaded is a final copy so the posted Runnable can capture it; an empty key, failed parse
        // or empty channel list all end in onError with the load-error string.
        loaded = channleBean;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                    if (loaded != null && loaded.channels != null && loaded.channels.size() > 0) {
                        callback.onSuccess(loaded);
                    } else {
                        callback.onError(context.getString(R.string.com_lenovo_pay_load_error));
                    }
                }
            }
        });
    }
}

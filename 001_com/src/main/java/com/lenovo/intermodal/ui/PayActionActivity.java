/*
 * Shows the payment screen for one PayRequest, lists the payment channels held by PaySession.INIT,
 * and reports the outcome to a static callback. start() puts the request into the intent and
 * stores the callback. onCreate reads the request back and preselects the first channel, and
 * initViews fills in the amount, the goods name and the channel list. The charge button hands off
 * to PayButtonClickListener. After a trade, queryPayResult polls through the shared PayState.INIT,
 * and onPayFinished dismisses the dialogs, notifies the callback once and closes the screen.
 * onDestroy cancels any polling still held in PayState.INIT.
 */
package com.lenovo.intermodal.ui;

import app.pay.callback.PayStatusCallback;
import app.pay.flow.PayApi;
import app.pay.flow.PaySession;
import app.pay.flow2.PayCountDownTimer;
import app.pay.flow2.PayState;
import app.pay.flow2.PollTimerStarter;
import app.pay.flow.widget.ChannelAdapter;
import app.pay.util.DensityUtil;
import app.pay.util.LogUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.intermodal.R;
import com.lenovo.pay.api.IPayResultCallback;
import com.lenovo.intermodal.bean.PayChannelBean;
import com.lenovo.intermodal.bean.PayChannelDataBean;
import com.lenovo.intermodal.request.PayRequest;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付主界面
 */
public class PayActionActivity extends Activity {

    public ImageView backButton;
    public TextView amountText;
    public ListView channelListView;
    public TextView goodsText;
    public TextView chargeButton;
    public PayRequest payRequest;
    public ChannelAdapter channelAdapter;
    public List<PayChannelBean> channels;
    public PayChannelBean selectedChannel;
    /**
     * Set by start() and read in onPayFinished; because it is static it is shared by all
     * instances, and it is set to null after one report, so later results reach no listener.
     */
    public static IPayResultCallback payResultCallback;

    /**
     * startActivity only queues the launch, so the callback is stored before onCreate or
     * onPayFinished of the new instance can run on the main thread.
     */
    public static void start(Activity activity, PayRequest payRequest, IPayResultCallback payResultCallback) {
        Intent intent = new Intent(activity, PayActionActivity.class);
        intent.putExtra("PAY_REQUEST", payRequest);
        activity.startActivity(intent);
        PayActionActivity.payResultCallback = payResultCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above, the status and navigation bars are drawn transparent with light-bar
        // flags; older versions keep the theme's bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(R.layout.com_lenovo_intermodal_pay_center);
        // Precondition: the activity is launched through start(), because getExtras() is
        // dereferenced directly and must hold the PAY_REQUEST extra.
        payRequest = (PayRequest) getIntent().getExtras()
                .getSerializable("PAY_REQUEST");
        PayChannelDataBean channelData = PaySession.INIT.channelData;
        // The first channel is preselected by setting isChecked on the list owned by
        // PaySession.INIT, so the flag stays on that shared data; a missing or empty list leaves
        // channels null and the list view without an adapter.
        if (channelData != null && channelData.channels != null && channelData.channels.size() > 0) {
            channelData.channels.get(0).isChecked = true;
            channels = channelData.channels;
        } else {
            channels = null;
        }
        Log.i("initParms", "getCpOrderID = " + payRequest);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 triggers a status query for the current payRequest; other results
        // are ignored.
        if (requestCode == 200) {
            queryPayResult(payRequest);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the delayed poll or countdown that queryPayResult left in the shared
        // PayState.INIT.
        PayState.INIT.cancelPolling();
    }

    @SuppressLint("WrongViewCast")
    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.com_lenovo_pay_iv_center_back);
        amountText = (TextView) findViewById(R.id.com_lenovo_pay_tv_amount);
        goodsText = (TextView) findViewById(R.id.com_lenovo_pay_tv_goods);
        channelListView = (ListView) findViewById(R.id.com_lenovo_pay_lv_type);
        chargeButton = (TextView) findViewById(R.id.com_lenovo_tv_pay_charge);
        backButton.setOnClickListener((v) -> finish());
        if (payRequest != null) {//充值金额
            String s;
            try {
                // The amount is divided by 100 and printed with two fixed decimals, so 1999 shows
                // as 19.99 inside the currency template; if formatting throws, the bare template
                // is shown instead.
                s = String.format(getResources().getString(R.string.com_lenovo_pay_rnb), new DecimalFormat("0.00").format(payRequest.getPayAmount() / 100f));
            } catch (Exception e) {
                s = getResources().getString(R.string.com_lenovo_pay_rnb);
            }
            SpannableStringBuilder amountSpan = new SpannableStringBuilder(s);
            // Enlarges the first occurrence of the currency mark to 25dp; precondition: the
            // formatted text contains the mark string, because its index sets both span bounds.
            amountSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(this, 25)), s.indexOf(getString(R.string.com_lenovo_pay_rnb_flag)), s.indexOf(getString(R.string.com_lenovo_pay_rnb_flag)) + getString(R.string.com_lenovo_pay_rnb_flag).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            amountText.setText(amountSpan);
            amountText.setVisibility(View.VISIBLE);
        }

        if (payRequest != null && !TextUtils.isEmpty(payRequest.getGoodsName())) {//商品名
            String goods;
            try {
                // The goods name fills the title template; if formatting fails, the template alone
                // is shown.
                goods = String.format(getResources().getString(R.string.com_lenovo_pay_center_shop_title), payRequest.getGoodsName());
            } catch (Exception e) {
                goods = getResources().getString(R.string.com_lenovo_pay_center_shop_title);
            }
            goodsText.setText(goods);
            goodsText.setVisibility(View.VISIBLE);
        }
        if (channels != null) {//支付通道列表
            channelAdapter = new ChannelAdapter(this, channels);
            channelListView.setAdapter(channelAdapter);
            channelAdapter.channels = channels;
            channelAdapter.notifyDataSetChanged();
        }

        //充值
        chargeButton.setOnClickListener(new PayButtonClickListener(this));
    }

    /**
     * 描述：查询支付结果
     */
    public final void queryPayResult(PayRequest payRequest) {
        // The selected channel's isSC() picks the polling mode: those channels get a silent
        // delayed poll, and all others get a loading message and a countdown timer.
        boolean isSc = (selectedChannel != null && selectedChannel.isSC());
        if (!isSc) {
            PaySession.INIT.showMessage(this, "com_lenovo_pay_do_query_loading", true);
        }
        // Success is reported as resultCode 1000; on failure the remote code is passed through,
        // and code 0 later produces the no-result toast.
        PayStatusCallback cb = new PayStatusCallback() {
            @Override
            public void onPaySuccess(String tradeNo, String partnerTradeNo) {
                onPayFinished(true,1000);
            }

            @Override
            public void onPayFailed(String partnerTradeNo, int code, String msg) {
                onPayFinished(false,code);
            }
        };
        //轮询
        PayState.INIT.cancelPolling();
        // The cancel just above leaves only one poller in the shared PayState.INIT; for isSC
        // channels, PollTimerStarter runs after 5000 ms on the main looper.
        if (isSc) {
            PayState.INIT.handler = new Handler(Looper.getMainLooper());
            PayState.INIT.pollRunnable = new PollTimerStarter(PayState.INIT, PayActionActivity.this, payRequest, cb);
            PayState.INIT.handler.postDelayed(PayState.INIT.pollRunnable, 5000);
        } else {
            LogUtil.log("doQuery", "---pollingNormal----");
            // PayCountDownTimer receives PayState.INIT, 3, 2000L and false, and reports through cb
            // like the other mode.
            PayState.INIT.timer = new PayCountDownTimer(PayState.INIT, 3, 2000L, false, PayActionActivity.this, payRequest, cb);
            PayState.INIT.timer.start();
        }
    }

    /**
     * Ends the flow: it dismisses the dialogs, shows a toast for success or for a failure with
     * code 0, reports 1001 on success and 1002 otherwise, then finishes the activity.
     */
    public final void onPayFinished(boolean suc,int resultCode) {
        //消除loading
        PaySession.INIT.dismissDialogs();

        // The two report strings are ampersand-joined: orderPrefix&goodsName, and
        // mchNo&resultCode, so mchNo "M1" with success gives "M1&1000".
        StringBuffer sb1 = new StringBuffer();
        sb1.append(PayApi.orderPrefix).append("&").append(payRequest.getGoodsName());
        StringBuffer sb2 = new StringBuffer();
        sb2.append(payRequest.getMchNo()).append("&").append(resultCode);
        if (suc) {
            Toast.makeText(this,R.string.com_lenovo_lsf_pay_charge_success,Toast.LENGTH_LONG).show();
        }
        // A failure with code 0 gets the no-result toast; other failure codes close without a
        // toast.
        if (!suc && resultCode == 0) {
            Toast.makeText(this,R.string.com_lenovo_lsf_pay_charge_no_result,Toast.LENGTH_LONG).show();
        }
        // The callback fires at most once because it is nulled right after; finish() runs whether
        // or not a callback was set.
        if (payResultCallback != null) {
            LogUtil.log("intermodal", "--iAppListener -onPayResult--resultCode ：resultCode");
            payResultCallback.onPayResult(suc?1001:1002,sb2.toString(), sb1.toString());
            payResultCallback = null;
        }
        finish();
    }
}

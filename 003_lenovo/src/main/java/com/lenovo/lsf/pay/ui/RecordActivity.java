/*
 * Shows one paged list of either charge or deduct records, chosen by the intent's record_type (0
 * for charge, anything else for deduct). updateTitle attaches the matching adapter and calls
 * loadRecords(true) at once. That method checks the network, shows a progress dialog and queries
 * TransactionService with the current page and page size for the chosen type. Results come back
 * through ChargingDataCallback or PayingDataCallback. The empty-view methods switch between the
 * list and a no-record message according to the stored record count.
 */
package com.lenovo.lsf.pay.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.pay.config.PayConfig;
import com.lenovo.lsf.pay.net.TransactionService;
import com.lenovo.lsf.pay.request.RecordQueryRequest;
import com.lenovo.lsf.pay.ui.widget.XListView;
import com.lenovo.lsf.pay.ui2.Logger;
import com.lenovo.lsf.pay.ui2.PayActivityHelper;
import com.lenovo.lsf.pay.ui2.ResourceUtil;
import com.lenovo.lsf.pay.ui2.ToolUtils2;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements XListView.IXListViewListener {
    Context context;

    int chargeLoaded = 0;

    int payLoaded = 0;
    private ProgressDialog loadingDialog;

    /**
     * Pages are 1-based; this value is sent as the current page in each charge query.
     */
    int chargePage = 1;

    int payPage = 1;
    /**
     * Each list requests ten records per page.
     */
    private int chargePageSize = 10;
    private int payPageSize = 10;
    int chargeRecordCount = 0;
    int payRecordCount = 0;

    int chargeTotal = 0;

    int payTotal = 0;
    XListView recordListView;

    List chargeRecords;

    List payRecords;

    RecordAdapter chargeAdapter;

    RecordAdapter payAdapter;
    private Handler handler;

    private TextView noRecordText;
    private View noRecordLayout;

    PayActivityHelper requestHelper = new PayActivityHelper();

    /**
     * 0 selects charge records; any other value selects deduct records, for both the adapter and
     * the title.
     */
    int recordType = 0;

    @Override
    @SuppressLint({"InlinedApi"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        this.recordType = getIntent().getIntExtra("record_type", 0);
        setContentView(ResourceUtil.getLayoutId(this.context, "com_lenovo_lsf_pay_activity_record"));
        this.chargeRecords = new ArrayList();
        this.payRecords = new ArrayList();
        updateTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateTitle() {
        this.recordListView = (XListView) findViewById(ResourceUtil.getIdId(this.context, "xListView"));
        // Both adapters are created, but only the one matching recordType is attached.
        this.chargeAdapter = new RecordAdapter(this, true);
        this.payAdapter = new RecordAdapter(this, false);
        if (this.recordType == 0) {
            this.recordListView.setAdapter(this.chargeAdapter);
        } else {
            this.recordListView.setAdapter(this.payAdapter);
        }
        // Pull-to-refresh and pull-to-load are switched off, though the listener below is still
        // registered.
        this.recordListView.setPullLoadEnable(false);
        this.recordListView.setPullRefreshEnable(false);
        this.recordListView.setXListViewListener(this);
        this.recordListView.setOnItemClickListener(new RecordItemClickListener(this));
        this.handler = new Handler();
        this.noRecordText = (TextView) findViewById(ResourceUtil.getIdId(this.context, "no_traderecord_tv"));
        this.noRecordLayout = findViewById(ResourceUtil.getIdId(this.context, "ll_no_record"));
        loadRecords(true);
    }

    @Override
    public String getTitleText() {
        if (this.recordType == 0) {
            return getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_charge_record"));
        }
        return getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_record"));
    }

    /**
     * Defers the refresh work by 2000 ms on the handler created in updateTitle.
     */
    public void onRefresh() {
        RecordRefreshRunnable recordRefreshRunnable = new RecordRefreshRunnable(this);
        this.handler.postDelayed(recordRefreshRunnable, 2000L);
    }

    public void onLoadMore() {
        RecordLoadMoreRunnable recordLoadMoreRunnable = new RecordLoadMoreRunnable(this);
        this.handler.postDelayed(recordLoadMoreRunnable, 2000L);
    }

    /**
     * Ends both the refresh and load-more indicators, whichever one was running.
     */
    final void stopListLoading() {
        this.recordListView.stopRefresh();
        this.recordListView.stopLoadMore();
    }

    /**
     * z is passed on to showLoading and decides whether the progress dialog is shown; with no
     * network, no query is sent and a non-cancelable error dialog with a no-op button appears
     * instead.
     */
    void loadRecords(boolean z) {
        if (ToolUtils2.isNetworkConnected(this)) {
            if (this.recordType == 0) {
                loadChargeRecords(z);
            } else {
                loadPayRecords(z);
            }
        } else {
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(ResourceUtil.getDrawableId(this.context, "com_lenovo_lsf_pay_network_error"));
            MessageDialog dialog = new MessageDialog(this).setMessage(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_network_unconnent")).setCancelable(false).setMessageDrawable(drawable).setCanceledOnTouchOutside(false);
            RecordNoopClickListener recordNoopClickListener = new RecordNoopClickListener(this);
            dialog.setSureButton(recordNoopClickListener).show();
        }
    }

    private void loadChargeRecords(boolean z) {
        Logger.info("RecordActivity", "loadChargingData  start");
        showLoading(z);
        RecordQueryRequest recordQueryRequest = new RecordQueryRequest();
        recordQueryRequest.setAuthName(PayConfig.getInstance().sessionToken);
        // Every query sends empty begin and end dates and pay type -1.
        recordQueryRequest.setBeginDate("");
        recordQueryRequest.setEndDate("");
        recordQueryRequest.setPageSize(this.chargePageSize);
        recordQueryRequest.setCurPage(this.chargePage);
        recordQueryRequest.setPayType(-1);
        TransactionService.getInstance().queryChargeRecords(this, recordQueryRequest, new ChargingDataCallback(this));
    }

    /**
     * Clearing the field after dismiss makes repeated calls do nothing; an exception from dismiss
     * is printed and swallowed.
     */
    final void dismissLoading() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Any previous dialog is dismissed first, so only one is held at a time. When z is false the
     * dialog is still built and stored but not shown, so a later dismissLoading still finds it.
     */
    private void showLoading(boolean z) {
        dismissLoading();
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The no-title feature is requested before show, as the window API requires.
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setMessage("数据加载中，请稍候...");
        this.loadingDialog.setIndeterminate(false);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        if (z) {
            this.loadingDialog.show();
        }
    }

    /**
     * Same request as loadChargeRecords, but with the deduct page counters and the deduct query.
     */
    private void loadPayRecords(boolean z) {
        Logger.info("RecordActivity", "loadPayingData  start");
        showLoading(z);
        RecordQueryRequest recordQueryRequest = new RecordQueryRequest();
        recordQueryRequest.setAuthName(PayConfig.getInstance().sessionToken);
        recordQueryRequest.setBeginDate("");
        recordQueryRequest.setEndDate("");
        recordQueryRequest.setPageSize(this.payPageSize);
        recordQueryRequest.setCurPage(this.payPage);
        recordQueryRequest.setPayType(-1);
        TransactionService.getInstance().queryDeductRecords(this, recordQueryRequest, new PayingDataCallback(this));
    }

    final void updatePayEmptyView() {
        // A count of zero or less shows the empty-state view instead of the list.
        if (this.payRecordCount > 0) {
            this.noRecordLayout.setVisibility(View.GONE);
            this.noRecordText.setVisibility(View.GONE);
            this.recordListView.setVisibility(View.VISIBLE);
            return;
        }
        this.noRecordLayout.setVisibility(View.VISIBLE);
        this.noRecordText.setVisibility(View.VISIBLE);
        this.noRecordText.setText(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_traderecord_no_pay_tip_text")));
        this.recordListView.setVisibility(View.GONE);
    }

    /**
     * Same rule as updatePayEmptyView, using the charge count and the charge message.
     */
    final void updateChargeEmptyView() {
        if (this.chargeRecordCount > 0) {
            this.noRecordLayout.setVisibility(View.GONE);
            this.noRecordText.setVisibility(View.GONE);
            this.recordListView.setVisibility(View.VISIBLE);
            return;
        }
        this.noRecordLayout.setVisibility(View.VISIBLE);
        this.noRecordText.setVisibility(View.VISIBLE);
        this.noRecordText.setText(getResources().getString(ResourceUtil.getStringId(this.context, "com_lenovo_lsf_pay_traderecord_no_charge_tip_text")));
        this.recordListView.setVisibility(View.GONE);
    }
}

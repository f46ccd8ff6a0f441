/*
 * Single shared client for the payment server. Most methods wrap a request in TaskParams with a
 * server path and a fresh response object of the expected type and run it as an HttpTask, so they
 * return at once and report through the listener. queryChannel and applyOrder instead post form
 * fields through HttpUtil and block until the reply, returning its text. The serverUrl field is
 * shared state: HttpTask uses it as the default signing key for charge requests, and setToken or
 * refreshServerUrl replace it.
 */
package com.lenovo.lsf.pay.net;

import android.app.Activity;
import android.content.Context;

import com.lenovo.lsf.pay.request.AppInfoRequest;
import com.lenovo.lsf.pay.request.CardPayRequest;
import com.lenovo.lsf.pay.request.PayRequest;
import com.lenovo.lsf.pay.request.PayResultRequest;
import com.lenovo.lsf.pay.request.RecordQueryRequest;
import com.lenovo.lsf.pay.request.SdkConfigRequest;
import com.lenovo.lsf.pay.request.SdkInitRequest;
import com.lenovo.lsf.pay.request.VersionRequest;
import com.lenovo.lsf.pay.response.AppConfigResponse;
import com.lenovo.lsf.pay.response.OrderStatusResponse;
import com.lenovo.lsf.pay.response.PagedItemResponse;
import com.lenovo.lsf.pay.response.PagedRecordResponse;
import com.lenovo.lsf.pay.response.PayResponse2;
import com.lenovo.lsf.pay.response.SignResponse;
import com.lenovo.lsf.pay.response.UserContractResponse;
import com.lenovo.lsf.pay.response.UserInfo;
import com.lenovo.lsf.pay.ui2.ToolUtils2;
import com.lenovo.pay.service.ServiceConfig;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Transaction service for communicate the Payment server.
 */
public class TransactionService {

    /**
     * Created eagerly when the class loads, which reads ServiceConfig at that moment.
     */
    private static TransactionService instance = new TransactionService();

    /**
     * Package-private because HttpTask reads it directly.
     */
    String serverUrl = ServiceConfig.getInstance().serverUrl;

    private TransactionService() {
        serverUrl = ServiceConfig.getInstance().serverUrl;

    }

    public void refreshServerUrl(String urlUss) {
        // Reloads serverUrl from ServiceConfig, replacing any value set by setToken.
        serverUrl = ServiceConfig.getInstance().serverUrl;
    }

    public void setToken(String token) {
        // Overwrites serverUrl, which HttpTask then uses as the signing key for charge requests
        // whose own getSdkVersion is empty.
        serverUrl = token;
    }

    public static synchronized TransactionService getInstance() {
        return instance;
    }

    /**
     * 增值支付记录查询
     *
     * @param reg      the request of query charge records
     * @param listener the response listener of the request
     */
    public void queryChargeRecords(Activity ctx, RecordQueryRequest reg,
                                   ResponseListener listener) {
        // The path carries its own query; HttpTask appends it to the server address unchanged.
        TaskParams params = new TaskParams(ctx, "mobile_record.xhtml?c=list1",
                reg, new PagedItemResponse(), listener);
        // Each call creates a new HttpTask because an AsyncTask can be executed only once.
        new HttpTask(this, params).execute();
    }

    /**
     * 消费扣取记录查询
     *
     * @param reg      the request of query deduct records
     * @param listener the response listener of the request
     */
    public void queryDeductRecords(Activity ctx, RecordQueryRequest reg,
                                   ResponseListener listener) {
        TaskParams params = new TaskParams(ctx, "mobile_record.xhtml?c=list2",
                reg, new PagedRecordResponse(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * @param req      the request of load cashier configuration
     * @param listener the response listener of the request
     */
    public void loadConfig(Activity ctx, SdkConfigRequest req,
                           ResponseListener listener) {
        // Called by CashierManager.requestConfig; the reply is parsed into a new
        // AppConfigResponse.
        TaskParams params = new TaskParams(ctx, "mobile_cache.xhtml", req,
                new AppConfigResponse(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * 查询支付通道
     *
     * @param ctx      the context
     * @param authName the user cookie
     * @param realm    the realm
     * @param version  the SDK version
     * @return the JSON string of result
     */
    public String queryChannel(Context ctx, String authName, String realm, String version) {
        // Blocking: runs on the calling thread until HttpUtil returns or times out, so it belongs
        // off the main thread.
        String urlStr = ToolUtils2.getServerAddress(ctx);
        String methodUrl = "common/pay_channel.xhtml";
        Map headers = new HashMap();
        // Matches the form body that HttpUtil's POST branch writes; a null version, authName or
        // realm drops that pair from it.
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        String params[] = {
                "channelShowType", "0",
                "version", version,
                "stName", authName,
                "realm", realm
        };

        try {
            HttpResponse response = HttpUtil.request(ctx, HttpMethod.POST, urlStr,
                    methodUrl, params, headers);

            // A non-200 status and a RequestException both yield the same fixed error string, so
            // the return value alone does not tell them apart.
            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                return "USS-0x0203";
            }
            String result = response.getText();
            return result;
        } catch (RequestException e) {
            return "USS-0x0203";
        }
    }

    /**
     * 申请订单
     *
     * @param ctx             the context
     * @param payType         the pay type
     * @param realm           the realm
     * @param payAmount       the pay amount
     * @param merchantOrderId the merchant order id
     * @param productName     the product name
     * @param privateAttach   the merchant private information
     * @param authName        the user cookie
     * @return the JSON string of result
     */
    public String applyOrder(Context ctx, int payType, String realm, double payAmount,
                             String merchantOrderId, String productName, String privateAttach,
                             String authName) {
        String urlStr = ToolUtils2.getServerAddress(ctx);
        String methodUrl = "common/applay_order.xhtml";
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // A null merchantOrderId, productName, privateAttach or authName drops that field from the
        // body; payAmount goes through String.valueOf, so 1.0 is sent as "1.0" and 10000000.0 as
        // "1.0E7".
        String params[] = {
                "payType", String.valueOf(payType),
                "realm", realm,
                "payAmount", String.valueOf(payAmount),
                "merchantOrderId", merchantOrderId,
                "productName", productName,
                "privateAttach", privateAttach,
                "stName", authName
        };

        try {
            HttpResponse response = HttpUtil.request(ctx, HttpMethod.POST, urlStr,
                    methodUrl, params, headers);

            if (response.statusCode != HttpURLConnection.HTTP_OK) {
                return "USS-0x0203";
            }
            String result = response.getText();
            return result;
        } catch (RequestException e) {
            return "USS-0x0203";
        }
    }

    /**
     * Check the current user balance.
     *
     * @param req      the check balance request
     * @param listener the response listener of the request
     */
    public void checkBalance(Activity ctx, SdkInitRequest req,
                             ResponseListener listener) {
        // The reply is parsed into a UserInfo, so listeners get that type, or a SimpleResponse
        // when the request failed.
        TaskParams params = new TaskParams(ctx, "mobile_check_balance.xhtml",
                req, new UserInfo(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * Send the charge request.
     *
     * @param req      the request for active order of no card information
     * @param listener the response listener of the request
     */
    public void chargeForSdk(Activity ctx, PayRequest req, ResponseListener listener) {
        // This path is one of the two that HttpTask signs with a sign header.
        TaskParams params = new TaskParams(ctx, "mobile_charge_for_sdk.xhtml", req, new PayResponse2(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * Send the charge request.
     *
     * @param req      the request for active order which has card information
     * @param listener the response listener of the request
     */
    public void chargeForSdk(Activity ctx, CardPayRequest req, ResponseListener listener) {
        // Same path and response type as the PayRequest overload; only the request type differs,
        // and it is signed the same way.
        TaskParams params = new TaskParams(ctx, "mobile_charge_for_sdk.xhtml", req, new PayResponse2(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * Query the charge result of the order.
     *
     * @param req      the charge result request
     * @param listener the response listener of the request
     */
    public void queryOrder(Activity ctx, PayResultRequest req,
                           ResponseListener listener) {
        // Listeners get an OrderStatusResponse, or a SimpleResponse when the request failed.
        TaskParams params = new TaskParams(ctx, "mobile_query_order.xhtml", req, new OrderStatusResponse(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * Query the pressure info of the ST
     *
     * @param req      the application request
     * @param listener the response listener of the request
     */
    public void queryStPressure(Activity ctx, AppInfoRequest req,
                                ResponseListener listener) {
        TaskParams params = new TaskParams(ctx, "st_pressure_tight_for_sdk.xhtml", req, new SignResponse(), listener);
        new HttpTask(this, params).execute();
    }

    /**
     * Query the user contract.
     *
     * @param req      the version request
     * @param listener the response listener of the request
     */
    public void queryUserContract(Activity ctx, VersionRequest req,
                                  ProgressListener listener) {
        // Takes a ProgressListener, so a dialog is already showing when the request starts and the
        // listener must dismiss it.
        TaskParams params = new TaskParams(ctx, "mobile_user_contract_query.xhtml", req, new UserContractResponse(), listener);
        new HttpTask(this, params).execute();
    }


}

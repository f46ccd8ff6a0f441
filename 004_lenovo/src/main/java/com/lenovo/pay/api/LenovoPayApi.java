/*
 * Static entry point for the payment SDK. init and singleInit check the app id, set isSingleGame,
 * and hand off to PayProxy. pay stores the caller's callback in a static field. It then starts at
 * once if ChargeConfig reports that real-name auth has passed; otherwise it re-initialises through
 * PayProxy and starts when that finishes, whatever the outcome. startPay fetches an st on a
 * background thread by reflection, then on the UI thread stores it, signs the request parameters
 * and opens the transaction activity; an empty st reports PAY_FAIL instead.
 */
package com.lenovo.pay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.pay.account.AccountInfo;
import com.lenovo.lsf.pay.util.MetaDataUtil;
import com.lenovo.lsf.pay.util.ReflectUtil;
import com.lenovo.pay.mobile.activity.PayView;
import com.lenovo.pay.mobile.config.ApkCheckHelper;
import com.lenovo.pay.mobile.manager.ChargeConfig;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.PayServiceConfig;
import com.lenovo.pay.service.message.parameter.SessionParams;

public class LenovoPayApi
{
    private static boolean isSingleGame = false;
    private static final String GAME_APPID = "lenovo.open.appid";
    private static final String OLD_REALMID = "lenovoid:realm";
    
    /**
     * 支付成功
     */
    public final static int PAY_SUCCESS = 1001;

    /**
     * 支付失败
     */
    public final static int PAY_FAIL = 1002;

    /**
     * 支付取消
     */
    public final static int PAY_CANCEL =1003;

    /**
     * 支付进行中
     */
    public final static int PAY_HANDLING =1004;

    public static String mAppkey;
    /**
     * Static, and overwritten by each pay call. The failure branch of startPay and
     * PayManagerActivity both read it, so when pays overlap, the latest caller's callback receives
     * the results.
     */
    public static IPayResultCallback m_iAppCallbackListener = null;
    public static String mParamUrl;
	
	/**
	 * Logs at error level under the tag paysdk, with a fixed prefix.
	 */
	public static void e2cp(String msg) {
		Log.e("paysdk", "+++++++  "+msg);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity 发起初始化的activity。
	 * @param appID 应用ID，不能为空。
	 */
	public static void init(Activity activity, String appID)
	{

		e2cp("LenovoPayApi-init");
		// A null or empty appID only shows a toast and returns. PayProxy is not initialised and
		// isSingleGame keeps its previous value.
		if(TextUtils.isEmpty(appID)){
			Toast.makeText(activity, "appID 不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		isSingleGame = false;
		PayProxy.init(activity, appID);
	}
	
	/**
	 * 单机游戏初始化SDK
	 * 
	 * @param activity 发起初始化的activity。
	 * @param appID 应用ID，不能为空。
	 * @param isCtu 传给 PayProxy.singleInit 的标志。
	 */
	public static void singleInit(Activity activity, String appID, boolean isCtu)
	{

		e2cp("LenovoPayApi-singleInit");
		if(TextUtils.isEmpty(appID)){
			Toast.makeText(activity, "appID 不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		isSingleGame = true;
		PayProxy.singleInit(activity, appID, isCtu);
	}
	
	public static void checkApkCanPay(Activity context,final IApkCheckResultCallback callback)
	{
		e2cp("checkApkCanPay");
		ApkCheckHelper.getInstance(context).checkApkCanPay(callback);
	}
	
	/**
	 * 发起充值
	 * 
     * @param activity 启动支付的activity
     * @param request 充值请求参数对象
     * @param result  充值结果的回调，不能为空
	 */
	public static void pay(final Activity activity,final PayRequest request, final IPayResultCallback result)
	{
		e2cp("sdkversion=2.6.3");
		if (result == null) {
			e2cp("支付回调不能为空");
			return;
		}
		// Despite its name, this holds PayServiceConfig's appKey, which startPay passes to
		// genSignedUrlParamString.
		final String jPushJSONStr = PayServiceConfig.getInstance().appKey;
		m_iAppCallbackListener = result;
		if(ChargeConfig.getInstance().isRealAuthPassed()){
			startPay(activity,jPushJSONStr, request, result);
			return;
		}
		
		// getAppID is evaluated here and throws a RuntimeException if neither meta-data key is
		// set. onFinished ignores success, so startPay runs even when re-initialisation fails.
		PayProxy.reInit(activity,getAppID(activity), new OnAuthenListener() {
			@Override
			public void onFinished(boolean success,String userID) {
				 startPay(activity,jPushJSONStr, request, result);
			}
		});
	}
    static void startPay(final Activity activity,final String appkey,final PayRequest payRequest, final IPayResultCallback result)
    {
    	final String pkgName = ChargeConfig.getInstance().getLsfPackage();
    	e2cp("pkgName=pay="+pkgName);
		AsyncTask<Void, Void, String> getST = new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				// Calls LenovoIDApi.getStData(Context, String) by reflection and casts the
				// returned object to String.
				Object ret = ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi",
						"getStData", new Class[] { Context.class,String.class },
						new Object[] { activity,"checkout.payment.example"});
				return (String)ret;
			}

			@Override
			protected void onPostExecute(String result) {
				e2cp("startPay=result="+(TextUtils.isEmpty(result) ? result : "***"));
				// With an empty st nothing opens and the caller hears the payment failed.
				if(!TextUtils.isEmpty(result)) {
					// The st is stored in AccountInfo and SessionParams and added as the "st"
					// parameter before signing, so the signed string includes it.
					AccountInfo.getInstance().setSt(result);
					SessionParams.getInstance().setStData(result);
					payRequest.addParam("st", result);

					String paramUrl = payRequest.genSignedUrlParamString(appkey);

					Intent intent = new Intent(activity, TransationPayManagerAcivity.class);
					intent.setPackage(activity.getPackageName());
					intent.putExtra("input_param", paramUrl);
					intent.putExtra("charge_pkg", pkgName);
					e2cp("startPay=mParamUrl="+"***");
					activity.startActivity(intent);
					activity.overridePendingTransition(ResourceProxy.getAnim(
							activity, "com_lenovo_pay_anim_enter"), ResourceProxy.getAnim(
							activity, "com_lenovo_pay_anim_exit"));
					
					// When the configured package is empty or equals this fixed package name, the
					// activity is assigned to the activity field of a new PayView.
					if("com.lenovo.lsf".equals(pkgName) || TextUtils.isEmpty(pkgName)) {
						new PayView().activity = activity;
					}
				} else {
					// Reports through the static listener rather than the result parameter; both
					// hold the same object unless another pay call has replaced it.
					m_iAppCallbackListener.onPayResult(PAY_FAIL, null, null);
				}
			}
			
		};
		
		getST.execute();
    }

	/**
	 * 实名认证检查，交给 LenovoIDApi 处理
	 */
	public static void doCheckRealAuth(Context context,String appkey, String loginuser, final PAuthResult result){
		LenovoIDApi.doCheckRealAuth(context,appkey, loginuser, result);
	}
	public static void doRegistRealAuth(Context context,String appkey, String loginuser, boolean isCallSdk, final PAuthResult result) {
		LenovoIDApi.doRegistRealAuth(context,appkey, loginuser, isCallSdk, result);
	}
	
    /**
     * Private constructor: the class exposes only static members.
     */
    private LenovoPayApi() {
		super();
	}
    
    /**
     * Reads GAME_APPID first and falls back to OLD_REALMID when it is empty. If both are empty, it
     * throws instead of returning.
     */
    private static String getAppID(Context ctx){
		String ret = MetaDataUtil.getMetaData(GAME_APPID,ctx);
		if(TextUtils.isEmpty(ret)){
			ret = MetaDataUtil.getMetaData(OLD_REALMID,ctx);
			if(TextUtils.isEmpty(ret)){
				throw new RuntimeException("cannot get appid in LenovoGameApi!");
			}
		}
		return ret;
    }
	};

/*
 * Entry point a game calls to set up and start a payment. init or singleInit record the game mode
 * and pass the app id to PayProxy. pay stores the result callback and, once PayProxy's plugin info
 * is loaded, runs startPay. startPay reads session data, user id and user name in the background,
 * builds a signed parameter string from the PayRequest with the app key and opens
 * TransationPayManagerAcivity with it. Empty session data or a null signed string is reported as
 * PAY_FAIL. The real-name methods forward directly to LenovoIDApi.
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
import com.lenovo.lsf.pay.ui2.AppUtil;
import com.lenovo.lsf.pay.ui2.ReflectUtil;
import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.mobile.upgrade.ApkInstallChecker;
import com.lenovo.pay.mobile.upgrade.PayConfig;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.message.parameter.PayContext;

import java.lang.reflect.InvocationTargetException;

public class LenovoPayApi {

    private LenovoPayApi() {
    }
    /**
     * Values for onPayResult's payState; within this class startPay only ever sends PAY_FAIL.
     */
    public static final int PAY_SUCCESS = 1001;//支付成功
    public static final int PAY_FAIL = 1002;//支付失败
    public static final int PAY_CANCEL = 1003;//取消支付
    public static final int PAY_HANDLING = 1004;//支付处理中

    /**
     * init resets this to false and singleInit sets it to true, each only after its app id check
     * passes.
     */
    private static boolean isSingleGame=false;

    public static String mParamUrl;
    public static String mAppkey;
    /**
     * Kept statically so that PayManagerActivity can hand the game's callback on to PayProxy.
     */
    public static IPayResultCallback m_iAppCallbackListener; 
	public static void e2cp(String logString){
		Log.e("paysdk", "+++++++  "+logString);
	}
	/**
	 * An empty app id only shows a toast and returns, so PayProxy is not initialised by this call.
	 */
	public static void init(Activity activity, String appid) {
		e2cp("LenovoPayApi-init");
	    if(TextUtils.isEmpty(appid)){
			Toast.makeText(activity, "appID 不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		isSingleGame=false;
	    PayProxy.init(activity,appid);
	}

	public static void singleInit(Activity activity,String appid,boolean showXinyongka) {
        e2cp("LenovoPayApi-singleInit");
		if(TextUtils.isEmpty(appid)){
			Toast.makeText(activity, "appID 不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		isSingleGame=true;
		PayProxy.singleInit(activity, appid, showXinyongka);

		
	}
	/**
	 *  检查apk是否可以支付
	 */
	public static void checkApkCanPay(Activity activity,IApkCheckResultCallback checkCallback){
	    e2cp("checkApkCanPay");
	    ApkInstallChecker.getInstance(activity).check(checkCallback);
	}
	
	static String userName;
	static String lenovoID;
	/**
	 * A null callback is logged and the call does nothing else. If plugin info is not loaded yet,
	 * PayProxy.reInit runs first with the manifest app id, and startPay runs from its callback.
	 * getAppID throws a RuntimeException here when neither meta-data key is present.
	 */
	public static void pay(final Activity activity, final String appKey, final PayRequest request,
			 final IPayResultCallback accoutCallback) {
	    e2cp("sdkversion=2.6.3");
		if(accoutCallback==null){
		    e2cp("支付回调不能为空");
			return;
		}
	    m_iAppCallbackListener=accoutCallback;
	    if(PayConfig.getInstance().isPluginInfoLoaded()){
	    	LenovoPayApi.startPay(activity, appKey, request, m_iAppCallbackListener);
	    }else{
		    PayProxy.reInit(activity, LenovoPayApi.getAppID(activity), new PluginInfoCallback(){

				@Override
				void callback() {
					LenovoPayApi.startPay(activity, appKey, request, accoutCallback);
				}
	    	});
	    }
	}
    static void startPay(final Activity activity,final String appKey,final PayRequest request, final IPayResultCallback accoutCallback) {
        // The plugin package is read once, before the background work, and captured for the launch
        // intent.
        final String pkgName=PayConfig.getInstance().getLsfPackage();
        e2cp("pkgName=pay="+pkgName);
	    	new AsyncTask<Void, Void, String>() {
	            protected String doInBackground(Void... params) {
	                // The account calls go through ReflectUtil by class and method name rather
	                // than calling LenovoIDApi directly.
	                String result = (String) ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi", "getStData",
	                    new Class<?>[]{
	                            Context.class, String.class
	                    }, new Object[]{
	                            activity, "cashier.lenovomm.com"
	                    });
	                Object object = ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi", "getUserId",
	                    new Class<?>[]{
	                            Context.class, String.class, String.class
	                    }, new Object[]{
	                            activity, result, "cashier.lenovomm.com"
	                    });
	                userName = (String) ReflectUtil.invokeStatic("com.lenovo.lsf.lenovoid.LenovoIDApi", "getUserName",
	                    new Class<?>[]{
	                        Context.class
	                    }, new Object[]{
	                        activity
	                    });
	                
	                try {
	                	// getUserId may return the id string itself or an object with its own
	                	// getUserId method; both cases are handled. If that call fails or returns
	                	// null, the exception is caught and lenovoID keeps its value from an
	                	// earlier payment.
	                	lenovoID = object instanceof String ? (String) object
	                	        : (String) object.getClass().getMethod("getUserId").invoke(object);
	                    
	                } catch (IllegalArgumentException e) {

	                    e.printStackTrace();
	                } catch (IllegalAccessException e) {

	                    e.printStackTrace();
	                } catch (InvocationTargetException e) {

	                    e.printStackTrace();
	                } catch (NoSuchMethodException e) {

	                    e.printStackTrace();
	                } catch (Exception e) {

	                    e.printStackTrace();
	                }
	                return result;
	            }

	            @Override
	            protected void onPostExecute(String result) {
	                    e2cp("startPay=result="+(TextUtils.isEmpty(result) ? "empty" : "received"));
	                
	                // With empty session data no screen opens and the game hears the payment failed.
	                if(!TextUtils.isEmpty(result)){
	                	com.lenovo.lsf.pay.config.PayConfig payConfig=com.lenovo.lsf.pay.config.PayConfig.getInstance();
	                	// The session token is stored in the plugin's PayConfig and in PayContext
	                	// before the parameter string is generated.
	                	payConfig.setSessionToken(result);
	    	            PayContext.getInstance().setAuthName(result);
	    	            // PayManagerActivity looks up st, lenovoID and userName by these same
	    	            // names when it parses input_param.
	    	            request.addParam("st", result);
	    	            request.addParam("lenovoID",lenovoID);
	    	            request.addParam("userName",userName);
	    	            String mParamUrl = request.genSignedUrlParamString(appKey);
	    	            if (mParamUrl == null) {
	    	                // the order failed its checks (logged by PayRequest): the game hears it failed
	    	                accoutCallback.onPayResult(PAY_FAIL, null, null);
	    	                return;
	    	            }
	
	    	            // The intent is explicit and pinned to the game's own package, so the
	    	            // payment screen is resolved inside the host app.
	    	            Intent i = new Intent(activity, TransationPayManagerAcivity.class);
	    	            i.setPackage(activity.getPackageName());
	    	            i.putExtra("input_param", mParamUrl);
	    	            // charge_pkg tells the payment screen which plugin package was read, which
	    	            // can be empty.
	    	            i.putExtra("charge_pkg", pkgName);
	    	            e2cp("startPay=mParamUrl ready");
	    	            activity.startActivity(i);
	    	            activity.overridePendingTransition(ResourceProxy.getAnim(activity, "com_lenovo_pay_anim_enter"), ResourceProxy.getAnim(activity, "com_lenovo_pay_anim_exit"));
	    	        	// A CashierPayController is created and given this activity only when the
	    	        	// package is the built-in one or empty.
	    	        	if("com.lenovo.lsf".equals(pkgName)||TextUtils.isEmpty(pkgName)){
	    	        		CashierPayController cpc=new CashierPayController();
	    	        		cpc.payActivity=activity;
	    	        	}
	                } else {
	                	accoutCallback.onPayResult(PAY_FAIL, null, null);
	                }
	            }
	        }.execute();
	
	}
    /**
     * Passes straight through; a PAuthResult is accepted as the listener because it extends
     * OnAuthenListener.
     */
    public static void doCheckRealAuth(Context context, String userId, String token, PAuthResult l) {
        LenovoIDApi.doCheckRealAuth(context, userId, token, l);
    }
    public static void doRegistRealAuth(Context context, String lenovoId, String stData, boolean m_AccLevelNoNull, PAuthResult onAuthenListener) {
        LenovoIDApi.doRegistRealAuth(context, lenovoId, stData, m_AccLevelNoNull, onAuthenListener);
    }
	private static final String GAME_APPID = "lenovo.open.appid";
	private static final String OLD_REALMID = "lenovoid:realm";

	/**
	 * Same lookup order as GameStats.getAppId, but through AppUtil.getMetaData: the app id key
	 * first, then the realm key, otherwise a RuntimeException.
	 */
	private static String getAppID(Context context) {
	    String appId = AppUtil.getMetaData(GAME_APPID, context);
	    if (!TextUtils.isEmpty(appId)) {
	        return appId;
	    }
	    String realmId = AppUtil.getMetaData(OLD_REALMID, context);
	    if (!TextUtils.isEmpty(realmId)) {
	        return realmId;
	    }
	    throw new RuntimeException("cannot get appid in LenovoGameApi!");
	}
}

/*
 * Handles the encrypt-key reply for PayRequester.sendEncryptKeyRequest. After
 * finishProgressDialog, a zero-code reply goes to the callback as an EncryptResponse. Any other
 * code shows a non-cancelable network-failure dialog whose close listener does nothing. Any
 * exception while handling is caught and logged, not rethrown.
 */
package com.lenovo.pay.service.payment;

import android.app.Activity;

import com.lenovo.pay.mobile.activity.CashierPayController;
import com.lenovo.pay.mobile.activity.ICallBack;
import com.lenovo.pay.mobile.ui.MessageDialog;
import com.lenovo.lsf.gamesdk.LogUtils.LogUtil;
import com.lenovo.pay.mobile.utils.ResourceProxy;
import com.lenovo.pay.service.ProgressDialogListener;
import com.lenovo.pay.service.message.response.BaseResponse;
import com.lenovo.pay.service.message.response.EncryptResponse;

class EncryptKeyTask extends ProgressDialogListener
{

    final ICallBack callback;
    final PayRequester requester;
    final CashierPayController payActivity;
    final Activity activity;
    EncryptKeyTask(PayRequester requester, Activity progressActivity, int messageId,ICallBack callback, CashierPayController payActivity,Activity activity)
    {
        super(progressActivity, messageId);
        this.requester = requester;
        this.callback = callback;
        this.payActivity = payActivity;
        this.activity = activity;
    }

	@Override
    public void onPostExeute(BaseResponse data)
    {
        LogUtil.e("getEncryptKey="+data.getErrorCode());
        try 
        {
			
        	// Called before branching so the progress dialog is finished on both the success and
        	// the error path.
        	finishProgressDialog();
			if(data.getErrorCode() == 0)
			{
			    // The cast relies on a zero-code reply being an EncryptResponse; any other type
			    // throws ClassCastException, which the catch below logs.
			    EncryptResponse response = (EncryptResponse)data; 
			    callback.onCallBack(response);
			}
			else
			{
				String errorText =  payActivity.payActivity.getResources()
						.getString(ResourceProxy.getString(payActivity.payActivity, 
		                		"com_lenovo_pay_error_network_failed_text"));
				
				new MessageDialog(activity).setMessage(errorText).setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCloseListener(new CancelEncryptKeyListener(this)).show();
				
				// Codes -1, -2, -3, 9, -99 and 2 each get their own log line; any other code is
				// only in the earlier log line and the dialog.
				if(data.getErrorCode()==-1) 
				{
					LogUtil.e("网络异常");
				}
				else if(data.getErrorCode()==-2) 
				{
					LogUtil.e("网络连接失败");
				}
				else if(data.getErrorCode()==-3) 
				{
					LogUtil.e("数据格式非法");
				}
				else if(data.getErrorCode()==9)
				{
					LogUtil.e("会话过期");
				}
				else if(data.getErrorCode()==-99)
				{
					LogUtil.e("超时，没有应答包");
				}
				else if(data.getErrorCode()==2)
				{
					LogUtil.e("缺少参数");
				}
			}
		} 
        catch (Exception e)
		{
			LogUtil.e("getEncryptKey="+e.toString());
		}
        
    }
}

/*
 * Holds one shared, enum-backed instance of the payment state: the login flag, token, user id and
 * name, the loaded channel data, and the loading and tip dialogs currently in use. The flow
 * classes fill the login fields and channel data, while ShowDialogTask replaces the dialogs
 * through this instance. Static helpers check whether a given app package is installed.
 */
package app.pay.flow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.pay.ui.LoadingDialog;
import app.pay.ui.TipDialog;

import com.lenovo.intermodal.R;
import com.lenovo.intermodal.bean.PayChannelDataBean;

public enum PaySession {
    INIT;
    public boolean loggedIn;
    public String token = "";
    public String userId = "";
    public String userName = "";//用户名(登录账号)
    public PayChannelDataBean channelData;
    public LoadingDialog loadingDialog;
    public TipDialog tipDialog;

    public static boolean checkWeixinInstalled(Context context) {
        // Only an Activity context runs the check and shows the toast; any other context returns
        // true without looking.
        if (context instanceof Activity) {
            if (!isAppInstalled(context, "com.tencent.mm")) {
                Toast.makeText(context, R.string.com_lenovo_lsf_pay_weixin_needinstall_text, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public static boolean checkAlipayInstalled(Context context) {
        if (context instanceof Activity) {
            if (!isAppInstalled(context, "com.eg.android.AlipayGphone")) {
                Toast.makeText(context, R.string.com_lenovo_lsf_pay_alipay_needinstall_text, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public static boolean isAppInstalled(Context context, String str) {
        // An empty package name counts as not installed; otherwise a NameNotFoundException from
        // the package manager is what signals that the app is absent.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showMessage(Activity activity, String message, boolean tip) {
        // The dialog is posted to the UI thread, so callers on other threads can use this; a null
        // activity drops the message.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ShowDialogTask(this, tip, activity, message));
    }

    public void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    public interface LoginCallback {
        public void onSuccess();

        public void onFailure();
    }
}

/*
 * Builds and shows either a loading dialog or a tip dialog on the UI thread, storing it in the
 * shared session so later calls can dismiss it. The message comes from a string resource looked up
 * by name at run time. A new dialog replaces any earlier one of the same kind, and nothing is
 * shown when the owning activity is gone or finishing.
 */
package app.pay.flow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.pay.ui.LoadingDialog;
import app.pay.ui.TipDialog;
import app.pay.util.DensityUtil;

public class ShowDialogTask implements Runnable {
	public final boolean tip;
	public final Activity activity;
	public final String resName;
	public final PaySession session;

	public ShowDialogTask(PaySession session, boolean tip, Activity activity, String resName) {
		this.session = session;
		this.tip = tip;
		this.activity = activity;
		this.resName = resName;
	}

	@Override
	public void run() {
		// tip false selects the loading style: progress view and loading layout visible, close
		// view hidden.
		if (!tip) {
			if (session.loadingDialog != null) {
				try {
					// dismissDialogs closes both dialog kinds, not only the loading one; the
					// finally clears the field even if dismissal throws.
					session.dismissDialogs();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					session.loadingDialog = null;
				}
			}
			session.loadingDialog = new LoadingDialog(activity);
			LoadingDialog loadingDialog = session.loadingDialog;
			Activity owner = loadingDialog.activity;
			if (owner != null && !owner.isFinishing() && !loadingDialog.isShowing()) {
				Resources resources = loadingDialog.getContext().getResources();
				Context context = loadingDialog.getContext();
				// resName is the name of a string resource
				int resId;
				if (context != null && resName != null) {
					resId = PayApi.getResourceId(context, "string", resName);
				} else {
					resId = -1;
				}
				String message = resources.getString(resId);
				loadingDialog.progressView.setVisibility(View.VISIBLE);
				loadingDialog.loadingLayout.setVisibility(View.VISIBLE);
				loadingDialog.closeView.setVisibility(View.GONE);
				loadingDialog.messageView.setText(message);
				// Adds 20 dp of bottom padding, converted to pixels for the owner activity.
				loadingDialog.messageView.setPadding(0, 0, 0, DensityUtil.dpToPx(loadingDialog.activity, 20));
				loadingDialog.show();
			}
		} else {
			// The tip branch follows the same replace-then-show steps but only shows the icon and
			// the message.
			if (session.tipDialog != null) {
				try {
					session.dismissDialogs();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					session.tipDialog = null;
				}
			}
			session.tipDialog = new TipDialog(activity);
			TipDialog tipDialog = session.tipDialog;
			Activity owner = tipDialog.activity;
			if (owner != null && !owner.isFinishing() && !tipDialog.isShowing()) {
				Resources resources = tipDialog.getContext().getResources();
				Context context = tipDialog.getContext();
				// resName is the name of a string resource
				int resId;
				if (context != null && resName != null) {
					resId = PayApi.getResourceId(context, "string", resName);
				} else {
					resId = -1;
				}
				String message = resources.getString(resId);
				tipDialog.iconView.setVisibility(View.VISIBLE);
				tipDialog.messageView.setText(message);
				tipDialog.show();
			}
		}
	}
}

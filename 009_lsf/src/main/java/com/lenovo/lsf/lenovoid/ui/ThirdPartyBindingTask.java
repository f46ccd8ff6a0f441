/*
 * Loads the list of third-party accounts bound to the current user and updates the QQ and Sina
 * rows of the account info activity. onPreExecute runs on the UI thread: it reads the stored
 * TgtData for the current account, sets both rows to their unbound icon with a loading text, and
 * calls the bind and unbind row helpers with false. doInBackground sends that token to the server.
 * onPostExecute calls the same helpers with true, then either records each bound platform or marks
 * the lookup as failed.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.db.AccountStore;
import com.lenovo.lsf.lenovoid.network.ServerApi;
import com.lenovo.lsf.lenovoid.network.ThirdPartyInfo;
import com.lenovo.lsf.lenovoid.util.Logger;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.util.List;

final class ThirdPartyBindingTask extends AsyncTask {
	private ThirdPartyBindingTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    ThirdPartyBindingTask(AccountInfoActivity activity, byte ignored) {
    	this(activity);
    }
	
    final AccountInfoActivity activity;
    /**
     * Set in onPreExecute and read in doInBackground, so the secure store is read on the UI thread
     * and only once per run.
     */
    private String tgtData;
    
    @Override
	protected final void onPreExecute() {
        tgtData = AccountStore.getInstance().getSecureValue(activity, 
        		"TgtData", activity.curAccountName);

		activity.hideBindRow(false);
		activity.hideUnbindRow(false);

		activity.sinaRow.setIconResource(
                ResourceUtil.getResourceIdRaw(activity,
                                "drawable", "com_lenovo_lsf_sina_icon_unbind"));
		activity.qqRow.setIconResource(
                ResourceUtil.getResourceIdRaw(activity,
                                "drawable", "com_lenovo_lsf_qq_icon_unbind"));

        activity.sinaRow.setDescription(activity.getString(
                ResourceUtil.getResourceIdRaw(activity,
                      "string", "com_lenovo_lsf_string_getting")));
		activity.qqRow.setDescription(activity.getString(
                ResourceUtil.getResourceIdRaw(activity,
                        "string", "com_lenovo_lsf_string_getting")));
	}

	@Override
	protected final void onPostExecute(Object taskResult) {
		com.lenovo.lsf.lenovoid.network.ListHolder result = (com.lenovo.lsf.lenovoid.network.ListHolder)taskResult;
		activity.hideProgress();
		
		activity.hideBindRow(true);
		activity.hideUnbindRow(true);
		
    	// Success needs a non-null holder whose key is null and whose items are non-null. Any
    	// other shape, including a null result, takes the failure branch.
    	if (result != null && result.key == null && result.items != null) {
            activity.thirdPartyChecked = true;

            activity.hideQQRow(false);
            activity.hideSinaRow(false);

            // Matching uses contains, and QQ is tested before Sina, so a platform string holding
            // "qq" is always treated as QQ. Items naming neither platform are ignored, and a row
            // that gets no match keeps the loading description set earlier.
            for (ThirdPartyInfo info : (List<ThirdPartyInfo>) result.items) {
            	if (info.getPlatform().contains("qq")) {
                    activity.showNeedLoginDialog("qq");
                    activity.qqTid = info.getTid();
                    activity.hideQQRow(true);

                    Logger.debug("AccountInfoActivity", 
                     "tid_qqsns = " + activity.qqTid);
                } else if (info.getPlatform().contains("sina")) {
                       activity.showNeedLoginDialog("sina");
                       activity.sinaTid = info.getTid();
                       activity.hideSinaRow(true);

                       Logger.debug("AccountInfoActivity", 
                    		   "tid_sina = " + activity.sinaTid);
                }
            }
        } else {
            // On failure, thirdPartyChecked is cleared and both rows swap the loading text for the
            // failure text. The unbound icons set before the call stay in place.
            activity.hideBindRow("all");
            activity.thirdPartyChecked = false;
            activity.hideQQRow(false);
            activity.hideSinaRow(false);
            activity.sinaRow
                    .setDescription(activity.
                            getString(ResourceUtil.getResourceIdRaw(activity,
                                    "string",
                                    "com_lenovo_lsf_string_getting_failure")));
			activity.qqRow.setDescription(activity.getString(
                    ResourceUtil.getResourceIdRaw(activity,
                            "string", "com_lenovo_lsf_string_getting_failure")));
        }
	}
	
    @Override
	protected final Object doInBackground(Object[] params) {
		return ServerApi.getBindThirdList(activity, tgtData);
	}
}

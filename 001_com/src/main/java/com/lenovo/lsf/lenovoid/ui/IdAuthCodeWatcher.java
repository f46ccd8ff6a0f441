/*
 * Submits the identity check code automatically. Once the code field holds exactly six characters
 * after trimming, it checks the network and then starts the safe question step with that code.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

public class IdAuthCodeWatcher implements TextWatcher{

    public final IdAuthActivtySecond activity;

    public IdAuthCodeWatcher(IdAuthActivtySecond activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!"".equals(s.toString().trim())){
            // The length is read from the activity's code field, not from s. With no network it
            // shows a toast and returns, so the next edit tries again.
            if (IdAuthActivtySecond.getCodeInput(activity).getText().toString().trim().length()==6){
                if(!UssDataHelper.isNetworkAvailable(activity)){
                    UssDataHelper.showNetworkErrorToast(activity);
                    return;
                }
                IdAuthActivtySecond.startSafeQuestionActivity(activity,
                        IdAuthActivtySecond.getCodeInput(activity).getText().toString().trim());
            }
        }

    }

}

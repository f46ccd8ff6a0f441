/*
 * Timer task that asks the input method manager to show the soft keyboard for an ImgDialogUtils
 * input field, getting its context and field through static accessors.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {
	public final ImgDialogUtils dialogUtils;

	public ShowKeyboardTask(ImgDialogUtils dialogUtils) {
		this.dialogUtils = dialogUtils;
	}
	
	@Override
	public void run() {
		InputMethodManager service = (InputMethodManager)ImgDialogUtils.getContext(dialogUtils).getSystemService(Context.INPUT_METHOD_SERVICE);
		service.showSoftInput(ImgDialogUtils.getInputField(dialogUtils), InputMethodManager.SHOW_IMPLICIT);
	}
}

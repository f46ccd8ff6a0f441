/*
 * Shows a non-cancelable dialog built from the imgcode_dialog layout in one of two modes. In mode
 * 1 it asks for a captcha: it loads the image through a DrawableLoadTask, reloads it when the
 * image is tapped or on error code 140, checks the typed code and passes the captcha id and code
 * to the listener's onError. In mode 2 it shows only the string named by messageKey, with a
 * confirm button that closes the dialog. The static accessors give helpers built with this
 * instance, such as InputWatcher, DrawableLoadTask and ShowKeyboardTask, access to its fields.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.UssDataHelper;

import java.util.Timer;

public class ImgDialogUtils implements View.OnClickListener {
    public Context context;
    public AlertDialog dialog;
    public EditText inputField;
    public ImageView captchaImage;
    public DrawableLoadTask captchaTask;
    public String captchaId;
    public String captchaCode;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView errorText;
    public AuthCallback listener;
    /**
     * Time of the last accepted click, used by onClick to drop repeats.
     */
    public long lastClickTime;
    /**
     * 1 selects the captcha dialog and 2 the message dialog; showDialog builds nothing for any
     * other value.
     */
    public int mode = 1;
    public TextView titleText;
    public TextView subtitleText;
    public String messageKey;
    public LinearLayout typeLayout;

    public ImgDialogUtils(Context context) {
        this.context = context;
    }

    public static TextView getErrorText(ImgDialogUtils utils) {
        return utils.errorText;
    }

    public static Context getContext(ImgDialogUtils utils) {
        return utils.context;
    }

    public static EditText getInputField(ImgDialogUtils utils) {
        return utils.inputField;
    }

    /**
     * Returns the stored value so the call can be used inside an expression.
     */
    public static String setCaptchaId(ImgDialogUtils utils, String captchaId) {
        utils.captchaId = captchaId;
        return captchaId;
    }

    public static String getCaptchaId(ImgDialogUtils utils) {
        return utils.captchaId;
    }

    public static DrawableLoadTask setCaptchaTask(ImgDialogUtils utils, DrawableLoadTask captchaTask) {
        utils.captchaTask = captchaTask;
        return captchaTask;
    }

    public static ImageView getCaptchaImage(ImgDialogUtils utils) {
        return utils.captchaImage;
    }

    public static void showToast(ImgDialogUtils utils, int messageId) {
        Toast.makeText(utils.context, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Call this before showDialog, which reads mode to pick the setup and, in mode 2, looks up
     * messageKey as a string resource name.
     */
    public void setDialogMode(int mode, String messageKey) {
        this.mode = mode;
        this.messageKey = messageKey;
    }

    public void showDialog() {
        // A dialog already on screen is kept; dismissDialog must clear it before a new one can be
        // built.
        if (dialog == null) {
            if (mode == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                View dialogView = View.inflate(this.context, UssDataHelper.getResourceId(this.context, "layout", "imgcode_dialog"), null);
                builder.setView(dialogView);
                this.inputField = (EditText) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "et_image_code"));
                this.captchaImage = (ImageView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "iv_imag_virfycode"));
                this.cancelButton = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_cancel"));
                this.confirmButton = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_confirm"));
                this.errorText = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_dialog_error"));
                this.cancelButton.setOnClickListener(this);
                this.confirmButton.setOnClickListener(this);
                this.captchaImage.setOnClickListener(this);
                this.inputField.addTextChangedListener(new InputWatcher(this));
                this.dialog = builder.create();
                // Back presses and outside taps do not close it.
                this.dialog.setCancelable(false);
                Timer timer = new Timer();
                this.inputField.requestFocus();
                // Focus is requested first, then ShowKeyboardTask runs 200 ms later on the Timer's
                // thread.
                timer.schedule(new ShowKeyboardTask(this), 200L);
                this.dialog.show();
                // The first captcha image is loaded once the dialog is showing.
                refreshCaptcha();
            } else if (mode == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                View dialogView = View.inflate(this.context, UssDataHelper.getResourceId(this.context, "layout", "imgcode_dialog"), null);
                builder.setView(dialogView);
                this.inputField = (EditText) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "et_image_code"));
                this.captchaImage = (ImageView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "iv_imag_virfycode"));
                this.errorText = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_dialog_error"));

                this.typeLayout = (LinearLayout) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "ll_img_type"));
                // The type row and title are hidden and the subtitle is shown, turning the layout
                // into a plain message view.
                this.typeLayout.setVisibility(View.GONE);

                this.titleText = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_dialog_title"));
                this.subtitleText = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_dialog_subtitle"));

                this.titleText.setVisibility(View.GONE);
                this.subtitleText.setVisibility(View.VISIBLE);

                this.cancelButton = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_cancel"));
                this.confirmButton = (TextView) dialogView.findViewById(UssDataHelper.getResourceId(this.context, "id", "tv_confirm"));
                this.cancelButton.setOnClickListener(this);
                // INVISIBLE keeps the cancel button's space in the layout while leaving only
                // confirm usable.
                this.cancelButton.setVisibility(View.INVISIBLE);
                this.confirmButton.setOnClickListener(this);
                this.subtitleText.setText(UssDataHelper.getResourceId(this.context, "string", messageKey));
                this.dialog = builder.create();
                this.dialog.setCancelable(false);
                this.dialog.show();
            }
        }
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    public void refreshCaptcha() {
        // Without a network, only a toast is shown and no load starts.
        if (!UssDataHelper.isNetworkAvailable(this.context)) {
            int netTipId = UssDataHelper.getResourceId(this.context, "string", "string_no_net_work");
            Toast.makeText(this.context, netTipId, Toast.LENGTH_LONG).show();
            return;
        }
        // A load starts only while no task is stored, so repeated taps do not start parallel
        // loads.
        if (this.captchaTask == null) {
            this.captchaTask = new DrawableLoadTask(this);
            this.captchaTask.execute(new Void[0]);
        }
    }

    public void showRegisterError(int errorCode) {
        // Only code 140 is handled: the captcha is reloaded, the error text is shown and the input
        // is marked. Any other code leaves the dialog unchanged.
        if (errorCode == 140) {
            refreshCaptcha();
            int errorMessageId = UssDataHelper.getResourceId(this.context, "string", "lenovouser_register_error5");
            this.errorText.setText(errorMessageId);
            this.errorText.setVisibility(View.VISIBLE);
            this.inputField.requestFocus();
            this.inputField.setBackgroundResource(UssDataHelper.getResourceId(this.context, "drawable", "edite_background_error"));
        }
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            // Resetting mode and nulling dialog lets the next showDialog build a fresh captcha
            // dialog.
            this.mode = 1;
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        boolean isQuickClick = false;
        long currentTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are dropped and do not move
        // lastClickTime. For example, after a click accepted at 5000, a click at 5600 is ignored
        // and one at 6100 is accepted. Math.abs also drops clicks when the clock has moved back by
        // less than a second.
        if (Math.abs(currentTime - this.lastClickTime) < 1000) {
            isQuickClick = true;
        } else {
            this.lastClickTime = currentTime;
        }

        if (isQuickClick) {
            return;
        }

        if (v.getId() == UssDataHelper.getResourceId(this.context, "id", "tv_cancel")) {
            // listener must be set through setListener before the buttons are used, because it is
            // called without a null check.
            this.listener.onFinish();
        } else if (v.getId() == UssDataHelper.getResourceId(this.context, "id", "tv_confirm")) {
            // Without a network, the dialog is closed instead of submitting.
            if (!UssDataHelper.isNetworkAvailable(this.context)) {
                UssDataHelper.showNetworkErrorToast(this.context);
                dismissDialog();
                return;
            }

            if (this.mode == 1) {
                boolean isValid = true;
                // The trimmed code must be non-empty and exactly five characters long. Each
                // failure shows its own message, refocuses the input and gives it the error
                // background.
                this.captchaCode = this.inputField.getText().toString().trim();

                if (this.captchaCode.equals("")) {
                    this.errorText.setText(UssDataHelper.getResourceId(this.context, "string", "string_captcha_is_empty"));
                    this.errorText.setVisibility(View.VISIBLE);
                    this.inputField.requestFocus();
                    this.inputField.setBackgroundResource(UssDataHelper.getResourceId(this.context, "drawable", "edite_background_error"));
                    isValid = false;
                } else if (this.captchaCode.length() != 5) {
                    this.errorText.setText(UssDataHelper.getResourceId(this.context, "string", "string_captcha_pattern_is_wrong"));
                    this.errorText.setVisibility(View.VISIBLE);
                    this.inputField.requestFocus();
                    this.inputField.setBackgroundResource(UssDataHelper.getResourceId(this.context, "drawable", "edite_background_error"));
                    isValid = false;
                }

                if (isValid) {
                    // Valid input is handed on as the captcha id plus the typed code. The dialog
                    // stays open, so showRegisterError can report a rejected code.
                    this.listener.onError(this.captchaId, this.captchaCode);
                }
            } else if (this.mode == 2) {
                // In mode 2, confirm only closes the dialog.
                dismissDialog();
            }
        } else if (v.getId() == UssDataHelper.getResourceId(this.context, "id", "iv_imag_virfycode")) {
            refreshCaptcha();
        }
    }
}

package app.pay.flow.callback;

/**
 * Listener that a QR code dialog is shown with; it declares nothing to hear.
 */
public interface QrDialogListener {
}

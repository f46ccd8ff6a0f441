/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lenovo.lsf.pay.ui.widget.amountpicker;

class PanelMarkerExtra {
}

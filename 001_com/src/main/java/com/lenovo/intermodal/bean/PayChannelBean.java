/*
 * Describes one selectable pay channel; the platform and payType codes drive the checks below, and
 * the display fields only feed the list.
 */
package com.lenovo.intermodal.bean;

/**
 * One pay channel: its platform (0: WeChat, 1: Alipay, 2: QR code), the product code of its
 * trades, and what the list shows (set when the cached channels are read).
 */
public class PayChannelBean {
    public int platform;
    public String productCode;
    /** 0: MD, 1: DK */
    public int payType;
    public boolean isChecked;
    public int stringId;
    public int drawableId;

    public boolean isWeiXin() {
        return platform == 0;
    }

    /**
     * True only for a DK group channel on platform 1, so an MD channel on the same platform does
     * not count.
     */
    public boolean isDkAliPay() {
        return payType == 1 && platform == 1;
    }

    /** Paid by scanning a code, which takes the payer longer. */
    public boolean isSC() {
        return platform == 2;
    }
}

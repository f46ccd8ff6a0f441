/*
 * Top-level reply to a channel query: status code, message and channel groups.
 */
package com.lenovo.intermodal.bean;

import java.util.List;

public class PayChannelResult {
    public int code;
    public String msg;
    public List<PayChannelDataBean> dataX;
}

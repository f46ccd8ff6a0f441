/*
 * Holds the channels of one group, told apart by its dk code.
 */
package com.lenovo.intermodal.bean;

import java.util.List;

/**
 * A group of channels: dk 0 for MD (plain pay), 1 for DK (deduction).
 */
public class PayChannelDataBean {
    public int dk;
    public List<PayChannelBean> channels;
}

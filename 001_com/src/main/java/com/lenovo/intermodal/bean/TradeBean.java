/*
 * Reply to a trade creation: status, message, and the trade number with its URL.
 */
package com.lenovo.intermodal.bean;

public class TradeBean {
    public int code;
    public String msg;
    public DataX dataX;

    public static class DataX {
        public String tradeNo;
        public String tradeUrl;
    }
}

/*
 * Reply to a payment status query; data.payStatus tells whether the trade is paid.
 */
package com.lenovo.intermodal.bean;

public class QueryResultBean {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /** 1: paid, 0: not paid */
        public int payStatus;
    }
}

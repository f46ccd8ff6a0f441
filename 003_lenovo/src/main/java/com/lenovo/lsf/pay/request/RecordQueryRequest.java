/*
 * Builds the body of a transaction record query, filtered by date range and pay type and split
 * into pages by curPage and pageSize.
 */
package com.lenovo.lsf.pay.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录请求参数
 */
public class RecordQueryRequest extends BaseRequest {
    /**
     * 起始时间
     */
    private String beginDate;
    /**
     * 终止时间
     */
    private String endDate;
    /**
     * 交易类型
     */
    private int payType;
    /**
     * 当前页号
     */
    private int curPage;
    /**
     * 每页展示记录数
     */
    private int pageSize;

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 构造参数
     *
     * @return
     */
    @Override
    public JSONObject buildParams() throws JSONException {
        JSONObject jobj = new JSONObject();

        // Every key is written. Int fields go out as 0 when never set, and a null authName or date
        // is dropped by org.json. authName is the inherited field set through
        // BaseRequest.setAuthName.
        jobj.put("authName", authName);
        jobj.put("beginDate", beginDate);
        jobj.put("endDate", endDate);
        jobj.put("payType", payType);
        jobj.put("curPage", curPage);
        jobj.put("pageSize", pageSize);

        return jobj;
    }

}

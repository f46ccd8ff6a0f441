/*
 * Holds one row of the Analysis table: a text Id key plus start and end times, a count, a status,
 * a network type, a byte total and an rssi string. AnalysisDao reads and writes rows through the
 * getters, the setters and the eight-argument constructor.
 */
package com.lenovo.lps.reaper.sdk.db;

public class Analysis {
    /**
     * Analysis表的id
     */
    public String Id;
    
    /**
     * The numeric fields are boxed and start at zero, but AnalysisDao can set them to null when a
     * column is NULL; a null field is then left unbound when the row is written back.
     */
    public Long startTime = 0L;
    
    public Long endTime = 0L;
    
    public Integer count = 0;
    
    public Integer status = 0;
    
    public Integer networkType = 0;
    
    public Long bytes = 0l;
    
    public String rssi;
    
    /**
     * Constructor.
    */
    public Analysis() {
    }

    /**
     * Constructor.
     */
    public Analysis(String Id) {
        this.Id = Id;
    }

    /**
     * Constructor.
     */
    public Analysis(String Id, Long startTime, Long endTime, Integer count, Integer status,
            Integer networkType, Long bytes, String rssi) {
        // The arguments follow the column order that AnalysisDao.readEntity passes, so a change in
        // order here must be matched there; nulls are stored as given and replace the zero
        // defaults.
        this.Id = Id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.status = status;
        this.networkType = networkType;
        this.bytes = bytes;
        this.rssi = rssi;
    }


    /**
     * Id字段赋值
     */
    public void setId(String id) {
        Id = id;
    }

    /**
     * 返回Id字段数据
     */
    public String getId() {
        return Id;
    }

    public Long getStartTime() {
        return startTime;
    }
    
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }
    
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getCount() {
        return count;
    }
    
    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getStatus() {
        return status;
    }
    
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getNetworkType() {
        return networkType;
    }
    
    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public Long getBytes() {
        return bytes;
    }
    
    public void setBytes(Long bytes) {
        this.bytes = bytes;
    }

    public String getRssi() {
        return rssi;
    }
    
    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * Resets Id and rssi to null and startTime, endTime, count, status and bytes to zero.
     */
    public void clear(){
        Id = null;
        startTime = 0L;
        endTime = 0L;
        count = 0;
        status = 0;
        bytes = 0L;
        rssi = null;
    }
}

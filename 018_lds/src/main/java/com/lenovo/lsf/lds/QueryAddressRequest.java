/*
 * Builds and handles the address query for one sid. getRequest forms the GET URL, and
 * handleSuccess parses the body into a ServerAddress that getServerAddress then returns. The base
 * AbstractHttpRequest drives these hooks. setLdsDefault may replace the base address before the
 * request runs.
 */
package com.lenovo.lsf.lds;

import android.content.Context;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.http.AbstractHttpRequest;
import com.lenovo.lsf.http.RequestFailedException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class QueryAddressRequest extends AbstractHttpRequest {
    private static final String URL_LDS_PATH = "addr/1.0/query?";
    /**
     * The query path is appended directly, so any replacement base address must end with "/".
     */
    private String ldsDefault= "https://lds.platform.example/";
    private Context context = null;
    private ServerAddress serverAddr = null;
    private long serverDate = 0;
    private String sid=null;

    public QueryAddressRequest(HttpClient httpclient, Context context, String sid) {
        super(httpclient);
        this.context = context;
        this.sid = sid;
    }

    public ServerAddress getServerAddress() {
        return this.serverAddr;
    }

    public void setServerAddress(ServerAddress serverAddr) {
        this.serverAddr = serverAddr;
    }

    @Override
    protected HttpUriRequest getRequest() {
        String url = this.ldsDefault + URL_LDS_PATH + 
                "sid=" + this.sid + "&didt=" + Device.getDeviceidType(this.context) + "&did=" + Device.getDeviceId(this.context);

        return generateGetRequest(url);
    }

    public String getLdsDefault() {
        return this.ldsDefault;
    }
    
    public void setLdsDefault(String ldsDefault) {
        this.ldsDefault = ldsDefault;
    }
    
    @Override
    protected void handleSuccess(HttpResponse r) throws RequestFailedException {
        try {
            String strEntity = EntityUtils.toString(r.getEntity());
            // ServerAddress.parse handles its own XML errors, so a malformed body still produces a
            // non-null object, possibly with no addresses.
            this.serverAddr = ServerAddress.parse(strEntity);
        } catch (ParseException e) {
            throw new RequestFailedException("Parsing response for request ST failed", e);
        } catch (IOException e) {
            throw new RequestFailedException("Reading response for request ST failed", e);
        } 
    }

    public long getServerDate() {
        return this.serverDate;
    }
    
    @Override
    protected void handleError(HttpResponse r) throws RequestFailedException {
        int statusCode = r.getStatusLine().getStatusCode();
        // The mask keeps only the bits of 0x190 (400). So 400, 404 (0x194) and 500 (0x1F4) all
        // become 400 and return without throwing, while 302 (0x12E) becomes 256 and throws.
        switch (statusCode & 0x190) {
        case 400:
            break;
        default:
            throw new RequestFailedException("Unknow Exception:" + r.getStatusLine().toString());
        }
    }

}

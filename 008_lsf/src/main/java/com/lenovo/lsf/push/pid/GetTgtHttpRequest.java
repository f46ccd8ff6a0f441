/*
 * Obtains a tgt by posting a pid and password, together with device descriptors, to the account
 * server found through PsServerInfo. The pid goes in the query string and the password in the form
 * body. A reply that Ticket.parse cannot turn into a ticket is handed to handleError as an error
 * document.
 */
package com.lenovo.lsf.push.pid;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.lds.PsServerInfo;
import com.lenovo.lsf.push.log.PushLog;

public class GetTgtHttpRequest {

    private Context context = null;
    private String pid = null;
    private String password = null;

    public GetTgtHttpRequest(Context context, String pid, String password){
        this.context = context;
        this.pid = pid;
        this.password = password;
    }

    public Ticket getTicket(){
        Ticket ticket = null;

        String server = PsServerInfo.queryServerUrl(this.context, ServiceID.getUssSid(this.context));

        if(!TextUtils.isEmpty(server)){
            String url = server + "authen/1.2/tgt/pid/get?pid=" + this.pid;
            String data = "password=" + this.password
			    		   + "&source=" + Device.getSource(this.context)
			               + "&deviceidtype=" + Device.getDeviceidType(this.context)
			               + "&deviceid=" + Device.getDeviceId(this.context)
			               + "&devicecategory=" + Device.getCategory(this.context)
			               + "&devicevendor=" + Device.getManufacture(this.context)
			               + "&devicefamily=" + Device.getFamily(this.context)
			               + "&devicemodel=" + Device.getModel(this.context)
			               + "&lang=" + Device.getLanguage(this.context);
                   
             String subIMSI = Device.getSubscriberId(this.context);
             if(!TextUtils.isEmpty(subIMSI)){
                 data = data + "&" + "imsi="+subIMSI;
             }

            // get tgt
            String responseCode = HttpUtil.httpPost(this.context, url, data, null);

            // An empty reply returns null without touching the stored credentials.
            if(!TextUtils.isEmpty(responseCode)){
                ticket = Ticket.parse(responseCode);
                // A null from Ticket.parse marks the body as something other than a ticket, read
                // here as an error XML reply.
                if(ticket == null) {
                    handleError(responseCode);
                }
            }
        }

        return ticket;
    }

	/**
	 * Clears the stored pid and password through SharedPidDataStore only for codes
	 * isPidOrPasswordError accepts, e.g. the password-error code, or the invalid-parameter code
	 * while pid is the string "null"; any other code leaves them in place.
	 */
	private void handleError(String xmlStr) {
        ErrorResult er = ErrorResult.parse(xmlStr);
        String errCode = er.getCode();

        if (ErrorResult.isPidOrPasswordError(errCode, this.pid)) {
            PushLog.d(this.context, "GetTgtHttpRequest", "handleError : " + errCode);
            SharedPidDataStore.getInstance(this.context).resetPidPassword();
        }
    }
}

/*
 * Exchanges a tgt for an st for the given realm by a GET to the account server found through
 * PsServerInfo, returning Ticket.parse of the reply, or null when no server address is known or
 * the reply is empty.
 */
package com.lenovo.lsf.push.pid;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.lsf.common.Device;
import com.lenovo.lsf.common.HttpUtil;
import com.lenovo.lsf.lds.PsServerInfo;

public class GetSTHttpRequest{
	private String tgt = null;
	private String realm = null;
	private Context context = null;
	
	public GetSTHttpRequest(String tgt, String realm, Context context){
		this.tgt = tgt;
		this.realm = realm;
		this.context = context;
	}

	public Ticket getTicket(){
	    Ticket ticket = null;
	    String server = PsServerInfo.queryServerUrl(this.context, ServiceID.getUssSid(this.context));
        if(!TextUtils.isEmpty(server)){
            String url = server + "authen/1.2/st/get?"
		               + "lpstgt=" + tgt
		               + "&realm=" + realm
		               + "&source=" + Device.getSource(this.context);

            // get st
            String responseCode = HttpUtil.httpGet(this.context, url);
            if(!TextUtils.isEmpty(responseCode)){
                ticket = Ticket.parse(responseCode);
            }
        }

		return ticket;
	}

}

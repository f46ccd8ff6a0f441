/*
 * Public entry point that resolves a service id to a single server address by delegating to
 * ServerAddressManager.
 */
package com.lenovo.lsf.lds;

import android.content.Context;

/***********************************************************************
 * PS对外接口，提供获取服务器地址接口性
 ***********************************************************************/
public class PsServerInfo {
	/************************************************************************
	 * 获取服务器地址接口
	 * @param sid: 域名缩写
	 * @return 指定域名的地址
	 ************************************************************************/
	public static String queryServerUrl(Context context,String sid) {
		// Short ids such as "psb" are mapped to full ids inside the manager. The result is null
		// when no address is known.
		return ServerAddressManager.getServerAddress(context, sid);
	}
}

/*
 * Lets Weibo SSO code get an SsoHandler through updateTitle and receive the Weibo instance.
 */
package com.lenovo.lsf.lenovoid.userauth.sns;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public interface WeiboSsoCallback
{
	public abstract SsoHandler updateTitle();
	public abstract void setWeibo(Weibo weibo);
}

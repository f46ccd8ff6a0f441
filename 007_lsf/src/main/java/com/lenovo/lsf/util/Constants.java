/*
 * Shared keys naming the account type and the username and auth-token-type parameters.
 */
package com.lenovo.lsf.util;

public class Constants {

	public static final String PARAM_USERNAME = "username";
	public static final String ACCOUNT_TYPE = "com.lenovo.lsf.account";

	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

}

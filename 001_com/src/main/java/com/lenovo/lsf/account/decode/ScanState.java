/*
 * Plain enum of three scan stages, with no data or behaviour attached.
 */
package com.lenovo.lsf.account.decode;

public enum ScanState {

	PREVIEW,
	SUCCESS,
	DONE,

}

/*
 * Callback that receives a UkiInfo; check isSuccess before reading its fields.
 */
package com.lenovo.lsf.lenovoid;

public interface OnUkiInfoListener {
	
	public void onResult(UkiInfo ukiInfo);
}

/*
 * Plain mutable key/value holder with public fields and matching accessors.
 */
package com.lenovo.lsf.lenovoid.model;

public class KeyValuePair {
    public String key;
    public String value;
    
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}

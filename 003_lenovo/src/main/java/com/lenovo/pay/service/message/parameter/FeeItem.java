/*
 * Represents one chargeable item read from JSON: fillFromJson copies five keys into the fields and
 * returns the same instance, and parseJson routes the IParseJSON contract to it.
 */
package com.lenovo.pay.service.message.parameter;

import lombok.SneakyThrows;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeeItem implements IParseJSON, Serializable{
	
	private int feeId;
	private String feeName;
	private String feeTip;
	private int feeType;
	private int price;
	
	public int getFeeId(){
        return feeId;
    }
 
    public String getFeeName(){
        return feeName;
    }
    
    public int getFeeType(){
        return feeType;
    }
    
    public int getPrice(){
        return price;
    }

	@SneakyThrows
	public FeeItem fillFromJson(JSONObject json) {
		// A null argument throws JSONException, left unchecked here by @SneakyThrows. A key that
		// is absent or JSON null leaves its field unchanged, so a new item keeps 0 or null.
		if(json == null){
			throw new JSONException("JSONObject is null");
		} else {
			if(!json.isNull("feeID"))
				feeId = json.getInt("feeID");
			if(!json.isNull("feeName"))
				feeName = json.getString("feeName");
			if(!json.isNull("feeTip"))
				feeTip = json.getString("feeTip");
			if(!json.isNull("feeType"))
				feeType = json.getInt("feeType");
			if(!json.isNull("price"))
				price = json.getInt("price");
		}
		
		return this;
	}

	@Override
	public Object parseJson(JSONObject json) {
		return fillFromJson(json);
	}
	
}

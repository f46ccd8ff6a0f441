/*
 * Describes one payment channel parsed from JSON. fillFromJson overwrites only keys that are
 * present and non-null, and InitResponse sorts channels into lists by the bits of visible.
 */
package com.lenovo.pay.service.message.parameter;

import lombok.SneakyThrows;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannel implements IParseJSON, Serializable{

	private int type;
	private String name;
	private String description;
	/**
	 * The initializers act as fallbacks. When there is no minFee, discount or visible key, a new
	 * channel keeps 0, 100 and 0, and a channel with visible 0 appears in neither filtered list of
	 * InitResponse.
	 */
	private int minFee = 0;
	private int feeRate;
	private int discount = 100;
	private int visible = 0;
	
	public int getType() {
		return type;
	}
	
	public int getDiscount() {
		return discount;
	}

	public int getVisible(){
		return visible;
	}
	
	@SneakyThrows
	public PayChannel fillFromJson(JSONObject json){
		if(json == null){
			throw new JSONException("JSONObject is null");
		} else {
			if(!json.isNull("type"))
				type = json.getInt("type");
			if(!json.isNull("name"))
				name = json.getString("name");
			if(!json.isNull("description"))
				description = json.getString("description");
			if(!json.isNull("minFee"))
				minFee = json.getInt("minFee");
			if(!json.isNull("feeRate"))
				feeRate = json.getInt("feeRate");
			if(!json.isNull("discount"))
				discount = json.getInt("discount");
			if(!json.isNull("visible"))
				visible = json.getInt("visible");
		}
		
		return this;
	}
	
	@Override
	public String toString() {
		return "Type:" + type
				+ " Name:" + name
				+ " Discount:" + discount
				+ " MinFee:" + minFee
				+ " FeeRate:" + feeRate
				+ " Visible:" + visible;
	}
	@Override
	public Object parseJson(JSONObject json) {
		return fillFromJson(json);
	}


}

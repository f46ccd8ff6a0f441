package com.lenovo.pay.service.message.parameter;

import lombok.SneakyThrows;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment channel as listed in the init response; visible is a bit mask read by InitResponse.
 */
public class PayChannel implements IParseJSON, Serializable{

	private int type;
	private String name;
	private String description;
	private int minFee = 0;
	private int feeRate;
	/**
	 * Defaults to 100 when the server omits the field; minFee and visible default to 0.
	 */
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
	
	/**
	 * Fills fields in place and returns this so calls can be chained. A key that is absent or JSON
	 * null leaves the current value, so the defaults above survive. A null object throws
	 * JSONException; a present value of the wrong type also throws from getInt or getString.
	 */
	@SneakyThrows
	public PayChannel fillFromJson(JSONObject obj){
		if(obj == null){
			throw new JSONException("JSONObject is null");
		} else {
			if(!obj.isNull("type"))
				type = obj.getInt("type");
			if(!obj.isNull("name"))
				name = obj.getString("name");
			if(!obj.isNull("description"))
				description = obj.getString("description");
			if(!obj.isNull("minFee"))
				minFee = obj.getInt("minFee");
			if(!obj.isNull("feeRate"))
				feeRate = obj.getInt("feeRate");
			if(!obj.isNull("discount"))
				discount = obj.getInt("discount");
			if(!obj.isNull("visible"))
				visible = obj.getInt("visible");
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
	public Object parseJson(JSONObject obj) {
		return fillFromJson(obj);
	}


}

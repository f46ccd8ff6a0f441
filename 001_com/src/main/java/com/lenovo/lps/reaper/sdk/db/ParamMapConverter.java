/*
 * Stores a ParamMap as text by writing its toString form and reading it back with
 * buildStringtoParam, so a value only survives the round trip if the two formats agree.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ParamMapConverter implements PropertyConverter<ParamMap, String>{

	@Override
	public ParamMap convertToEntityProperty(String databaseValue) {
		return ParamMap.buildStringtoParam(databaseValue);
	}

	@Override
	public String convertToDatabaseValue(ParamMap entityProperty) {
		return entityProperty.toString();
	}

}

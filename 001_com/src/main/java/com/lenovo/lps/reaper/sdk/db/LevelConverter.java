/*
 * Stores an EventLevel as an integer column, with LV0 as 0 and every other level, null included,
 * as 1.
 */
package com.lenovo.lps.reaper.sdk.db;

import com.lenovo.lps.reaper.sdk.util.EventLevel;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LevelConverter implements PropertyConverter<EventLevel, Integer>{

	@Override
	public EventLevel convertToEntityProperty(Integer databaseValue) {
		return toLevel(databaseValue);
	}

	@Override
	public Integer convertToDatabaseValue(EventLevel entityProperty) {
		return toInteger(entityProperty);
	}
	
	public EventLevel toLevel(Integer databaseValue){
		// Only 0 reads back as LV0; any other stored value, such as 2, reads back as LV1.
		if(databaseValue==0)
			return EventLevel.LV0;
		else
			return EventLevel.LV1;
	}
	
	public Integer toInteger(EventLevel level){
		if(level==EventLevel.LV0)
			return 0;
		else
			return 1;
	}

}

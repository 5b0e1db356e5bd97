/*
 * Room type converters that store a Date as its epoch-millisecond Long and turn it back again,
 * passing null through in both directions.
 */
package com.symevo.aoboscanner.db;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp){
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date){
        return date == null ? null : date.getTime();
    }
}

/*
 * Converts compact yyyyMMdd strings to and from Date and derives display parts from them. toDate
 * is the single parsing point: text that fails to parse becomes the current time, so every helper
 * built on it then reports today's values instead of throwing. The formatters are static and
 * shared by all callers.
 */
package com.dorratra.modules.base;

import com.dradator.common.AppBase;
import com.dorratra.store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeToolkit {

    private static final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyyMMdd");

    private static final SimpleDateFormat simpleYearMonthDateFormat
            = new SimpleDateFormat("yyyy-MM");

    public static String toDateFormat(Date date) {
        return dateFormat.format(date);
    }
    public static Date toDate(String dateStr){
        Date date;
        try {
            date = dateFormat.parse(dateStr);
        }catch (ParseException e){
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    /**
     * The day is printed as a plain int, so a day part of 07 yields "7".
     */
    public static String getDayOfMonth(String dateStr){
        Date date = toDate(dateStr);
        return date.getDate()+"";
    }

    /**
     * Reformats to year-month with a dash, for example a yyyyMMdd string becomes yyyy-MM.
     */
    public static String getSimpleYearMonthStr(String dateStr){
        return simpleYearMonthDateFormat.format(toDate(dateStr));
    }

    public static String getDayOfWeekStr(String dateStr) {
        String result ;
        Date date = toDate(dateStr);
        // Date.getDay counts from 0 for Sunday, so Sunday maps to the resource numbered 7 and
        // Monday through Saturday map to 1 through 6.
        int dayOfWeek = date.getDay();
        switch (dayOfWeek){
            case 0:
                result = AppBase.getString(R.string.text_dayofweek_7);
                break;
            case 1:
                result = AppBase.getString(R.string.text_dayofweek_1);
                break;
            case 2:
                result = AppBase.getString(R.string.text_dayofweek_2);
                break;
            case 3:
                result = AppBase.getString(R.string.text_dayofweek_3);
                break;
            case 4:
                result = AppBase.getString(R.string.text_dayofweek_4);
                break;
            case 5:
                result = AppBase.getString(R.string.text_dayofweek_5);
                break;
            case 6:
                result = AppBase.getString(R.string.text_dayofweek_6);
                break;
            default:
                result = "N/A";
                break;
        }
        return result;
    }

}

/*
 * Formats the current time as strings in several fixed patterns, and parses the "yyyy-MM-dd
 * HH:mm:ss" form back to epoch milliseconds, all in the device's default time zone.
 */
package com.ixravel.parking.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getCurrentDateTime(){
        Date d = new Date();
        // Each method builds its own formatter, so no SimpleDateFormat instance is ever shared
        // between threads; SimpleDateFormat is not thread-safe.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sd.format(d);
    }

    public static String getCurrentDateTimeMinute(){
        Date d = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sd.format(d);
    }

    public static String getCurrentDateTimeMillis(){
        Date d = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sd.format(d);
    }

    public static String getCurrentDate(){
        Date d = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        return sd.format(d);
    }

    public static String getCurrentTime(){
        Date d = new Date();
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
        return sd.format(d);
    }

    public static long parseDateTime(String time){
        // The result stays -1 when the text does not match the pattern; the ParseException is only
        // printed.
        long result = -1;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            result = sd.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;

    }

}

package com.ixravel.parking.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {

    public static String  md5(String string) {
       String dis="";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input can hash differently across
            // devices.
            md.update(string.getBytes());
            BigInteger bi = new BigInteger(1, md.digest());
            // Padded with leading zeros to the 32 lower-case hex characters of MD5; "" is returned
            // on failure.
            dis = String.format("%032x", bi);
        }catch(Exception e){
            e.printStackTrace();
        }

        return dis;
    }
}

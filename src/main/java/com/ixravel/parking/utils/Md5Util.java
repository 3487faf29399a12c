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
            // Leading zero bytes are dropped by BigInteger, so the hex string can be shorter than
            // 32 characters; "" is returned on failure.
            dis = bi.toString(16);
        }catch(Exception e){
            e.printStackTrace();
        }

        return dis;
    }
}

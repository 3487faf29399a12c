package com.ixravel.parking.utils;

public class Capitalizer {

    /**
     * text must have at least five characters or charAt throws; only the first five are returned
     * and only ASCII a-z are upper-cased, so "ab1cdef" gives "AB1CD".
     */
    public static String capitalizeFirstFive(String text){
        String ch0 = String.valueOf(text.charAt(0));
        String ch1 = String.valueOf(text.charAt(1));
        String ch2 = String.valueOf(text.charAt(2));
        String ch3 = String.valueOf(text.charAt(3));
        String ch4 = String.valueOf(text.charAt(4));

        if("abcdefghijklmnopqrstuvwxyz".contains(ch0)){
            ch0 = ch0.toUpperCase();
        }
        if("abcdefghijklmnopqrstuvwxyz".contains(ch1)){
            ch1 = ch1.toUpperCase();
        }
        if("abcdefghijklmnopqrstuvwxyz".contains(ch2)){
            ch2 = ch2.toUpperCase();
        }
        if("abcdefghijklmnopqrstuvwxyz".contains(ch3)){
            ch3 = ch3.toUpperCase();
        }
        if("abcdefghijklmnopqrstuvwxyz".contains(ch4)){
            ch4 = ch4.toUpperCase();
        }
        return ch0+ch1+ch2+ch3+ch4;
    }

}

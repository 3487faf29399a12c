package com.ixravel.parking.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The MD5 text of the passwords that the server keeps. */
public class Md5UtilTest {

    @Test
    public void aDigestThatBeginsWithZeroKeepsAll32HexDigits() {
        // This digest starts with 0, and the text must keep it and stay 32 hex digits.
        assertEquals("0659c7992e268962384eb17fafe88364", Md5Util.md5("abc123456"));
        assertEquals("d6b0ab7f1c8ab8f514db9a6d85de160a", Md5Util.md5("abc12345"));
    }
}

/*
 * Pins the phone, password and link checks of PasswordValidator with accepted and refused cases at
 * each edge, including null, which every check refuses.
 */
package com.ixravel.parking.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks that the login, register and password screens rest on. */
public class PasswordValidatorTest {

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        // Eleven digits with a leading 1 pass, while ten digits, a leading 2, a letter, empty text
        // and null all fail.
        assertTrue(PasswordValidator.isPhoneNumber("13812345678"));
        assertFalse(PasswordValidator.isPhoneNumber("1381234567"));
        assertFalse(PasswordValidator.isPhoneNumber("23812345678"));
        assertFalse(PasswordValidator.isPhoneNumber("1381234567a"));
        assertFalse(PasswordValidator.isPhoneNumber(""));
        assertFalse(PasswordValidator.isPhoneNumber(null));
    }

    @Test
    public void passwordMustBeSixToSixteenLettersOrDigits() {
        // Passwords of 6 and 16 characters pass and those of 5 and 17 fail, as does a space among
        // letters and digits.
        assertTrue(PasswordValidator.isValidPassword("abc123"));
        assertTrue(PasswordValidator.isValidPassword("abcdefgh12345678"));
        assertFalse(PasswordValidator.isValidPassword("abc12"));
        assertFalse(PasswordValidator.isValidPassword("abcdefgh123456789"));
        assertFalse(PasswordValidator.isValidPassword("abc 123"));
        assertFalse(PasswordValidator.isValidPassword(null));
    }

    @Test
    public void urlNeedsHttpOrHttpsScheme() {
        // The scheme is matched without regard to case, and text with no scheme or with ftp fails.
        assertTrue(PasswordValidator.isUrl("http://example.com/a?b=c"));
        assertTrue(PasswordValidator.isUrl("HTTPS://example.com"));
        assertFalse(PasswordValidator.isUrl("P123456"));
        assertFalse(PasswordValidator.isUrl("ftp://example.com"));
        assertFalse(PasswordValidator.isUrl(null));
    }
}

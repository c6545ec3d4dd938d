package cn.weltanor.YouYibiling.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneValidatorTest {

    @Test
    public void mobileNumberIsElevenDigitsStartingWith13To19() {
        assertTrue(PhoneValidator.isPhoneNumber("13800138000"));
        assertTrue(PhoneValidator.isPhoneNumber("19912345678"));
        assertFalse(PhoneValidator.isPhoneNumber("12800138000"));
        assertFalse(PhoneValidator.isPhoneNumber("1380013800"));
        assertFalse(PhoneValidator.isPhoneNumber("138001380001"));
        assertFalse(PhoneValidator.isPhoneNumber("1380013800a"));
        assertFalse(PhoneValidator.isPhoneNumber(null));
        // an Alipay account may also be an e-mail address
        assertTrue(PhoneValidator.isValidAccount("user@example.com"));
        assertFalse(PhoneValidator.isValidAccount("user@"));
    }
}

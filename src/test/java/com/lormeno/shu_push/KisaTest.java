/*
 * Round-trips JSON holding Korean text through kisa, and checks that unreadable input decrypts to
 * "" instead of throwing.
 */
package com.lormeno.shu_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KisaTest {

    // the protocol cipher: Korean text comes back whole; an empty or undecryptable body reads as ""
    @Test
    public void roundTripAndUnreadableInput() throws Exception {
        kisa k = new kisa();
        String text = "{\"name\":\"김학생\",\"id\":\"S3001\"}";
        String sealed = k.sencrypt(text);
        assertFalse(sealed.contains("S3001"));
        // Padded standard Base64 always has a length divisible by 4.
        assertEquals(0, sealed.length() % 4);
        assertEquals(text, k.sdecrypt(sealed));
        // A trailing newline is tolerated because sdecrypt trims it.
        assertEquals(text, new kisa().sdecrypt(sealed + "\n"));
        assertEquals("", k.sdecrypt(""));
        assertEquals("", k.sdecrypt("not base64 !"));
        // Cutting four characters off a 24-character value leaves valid Base64 for 13 bytes, which
        // is not a whole block, so decryption fails.
        assertEquals("", k.sdecrypt(k.sencrypt("x").substring(4)));
    }
}

/*
 * Encrypts and decrypts strings exchanged with the server, using Bouncy Castle's SEED in CBC mode
 * with PKCS7 padding and carrying ciphertext as standard Base64. Both public methods go through
 * run, which builds a fresh cipher per call from the fixed key and IV. As a result instances hold
 * no state, and identical plaintexts always give identical ciphertexts.
 */
package com.lormeno.shu_push;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

// 서버와 주고받는 값의 암호화: SEED-CBC, PKCS7 패딩, Base64 문자열
public class kisa {
    /**
     * SEED takes a 16-byte key and the IV matches the 16-byte block. getBytes uses the platform
     * charset, so these strings have to stay single-byte characters.
     */
    private static final byte[] KEY = "shupush-seed-key".getBytes();
    private static final byte[] IV = "shupush-seed-iv0".getBytes();

    private static byte[] run(boolean encrypt, byte[] in) throws Exception {
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));
        // getOutputSize is an upper bound that allows for padding, so the result is trimmed to the
        // bytes actually written.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        // When encrypting, doFinal adds padding; when decrypting, it checks and strips it,
        // throwing on a bad pad or partial block. Example: 5 plaintext bytes encrypt to 16, and 16
        // bytes encrypt to 32.
        len += cipher.doFinal(out, len);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }

    public String sencrypt(String text) throws UnsupportedEncodingException {
        byte[] plain = text.getBytes("UTF-8");
        try {
            return Base64.getEncoder().encodeToString(run(true, plain));
        } catch (Exception e) {
            // Cipher failures are rethrown unchecked, so only the charset lookup raises the
            // declared exception.
            throw new IllegalStateException(e);
        }
    }

    // 복호화할 수 없는 값(빈 응답 포함)은 빈 문자열
    public String sdecrypt(String text) throws UnsupportedEncodingException {
        byte[] plain;
        try {
            // trim drops trailing newlines or spaces from a server body, which the Base64 decoder
            // would otherwise reject.
            plain = run(false, Base64.getDecoder().decode(text.trim()));
        } catch (Exception e) {
            // Invalid Base64, a length that is not a whole number of blocks, or bad padding all
            // give "". Empty input decodes to zero bytes and fails in doFinal, so it also gives
            // "".
            return "";
        }
        return new String(plain, "UTF-8");
    }
}

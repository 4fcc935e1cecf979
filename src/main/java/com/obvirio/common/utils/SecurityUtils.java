package com.obvirio.common.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encryption of short secrets (the password), written as upper-case hex. The chat
 * login needs the clear password back, so this is not a hash.
 */
public class SecurityUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "obvirio.palmtchr".getBytes(UTF_8);

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String encryptToHex(String plain) {
        byte[] bytes = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(UTF_8));
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * An empty value (no stored password) decrypts to an empty string.
     */
    public static String decryptFromHex(String hex) {
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(crypt(Cipher.DECRYPT_MODE, bytes), UTF_8);
    }
}

/*
 * Standard Base64 encoder and decoder working on char arrays, using the 'A'–'Z', 'a'–'z', '0'–'9',
 * '+', '/' alphabet with '=' padding. A static initializer builds the 64-character alphabet and a
 * 128-entry reverse table in which every non-alphabet ASCII code maps to -1. decode uses that
 * table to reject bad characters, while encode indexes the alphabet with 6-bit groups. No line
 * breaks are written, and any in the input are rejected.
 */
package com.obvirio.common.utils;

public class Base64Coder {

    private final static String LINE_SEPARATOR = System.getProperty("line.separator");

    private static char[] ALPHABET = new char[64];

    private static byte[] DECODE_TABLE = null;

    static {
        int i = 0;
        for(char ch = 'A'; ch <= 'Z'; ch++) {
            ALPHABET[i++] = ch;
        }
        for(char ch = 'a'; ch <= 'z'; ch++) {
            ALPHABET[i++] = ch;
        }
        for(char ch = '0'; ch <= '9'; ch++) {
            ALPHABET[i++] = ch;
        }
        ALPHABET[i++] = '+';
        ALPHABET[i++] = '/';

        // Reverse table indexed by ASCII code; -1 marks characters outside the alphabet, while for
        // example DECODE_TABLE['a'] is 26.
        DECODE_TABLE = new byte[128];
        for(int j = 0; j < DECODE_TABLE.length; j++) {
            DECODE_TABLE[j] = -1;
        }
        for(int k = 0; k < 64; k++) {
            DECODE_TABLE[ALPHABET[k]] = (byte) k;
        }
    }

    private Base64Coder() { }

    public static byte[] decode(char[] data) {
        return decode(data, 0, data.length);
    }

    public static byte[] decode(String string){
        return decode(string.toCharArray());
    }

    public static byte[] decode(char[] data, int off, int len) {
        // Input must be whole 4-character groups including padding; empty input passes this check
        // and yields an empty array.
        if(len % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        while(len > 0 && data[off + len - 1] == '=')
            len--;
        // Each remaining character carries 6 bits. For "TWE=", len drops from 4 to 3, giving 3*3/4
        // = 2 output bytes.
        int outLen = 3 * len / 4;
        byte[] out = new byte[outLen];
        int i = off;
        int j = 0;
        int iEnd = off + len;
        while(i < iEnd) {
            char c0 = data[i++];
            char c1 = data[i++];
            // In a short final group the missing characters count as 'A' (value 0); the outLen
            // checks below stop their bits from being written.
            char c2 = i < iEnd ? data[i++] : 'A';
            char c3 = i < iEnd ? data[i++] : 'A';
            // Characters above 127 would index past the 128-entry table, so they are rejected
            // before the lookup.
            if(c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127){
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            if(b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0){
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Four 6-bit values are repacked into up to three bytes: 6+2 bits, 4+4 bits, then 2+6
            // bits.
            out[j++] = (byte) ((b0 << 2) | (b1 >>> 4));
            if(j < outLen) {
                out[j++] = (byte) (((b1 & 0xf) << 4) | (b2 >>> 2));
            }
            if(j < outLen) {
                out[j++] = (byte) (((b2 & 0x3) << 6) | b3);
            }
        }
        return out;
    }

    public static char[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static char[] encode(byte[] data, int off, int len) {
        // Number of output characters without padding
        int dataLen = (len * 4 + 2) / 3;
        // Padded length is always a multiple of 4. For 2 input bytes, ((2+2)/3)*4 = 4 characters,
        // of which dataLen = (8+2)/3 = 3 are data and one is '='.
        int out2Len = ((len + 2) / 3) * 4;

        char[] out2 = new char[out2Len];
        int i = off;
        int iEnd = off + len;
        int j = 0;

        while(i < iEnd) {
            int i0 = data[i++] & 0xff;
            // Bytes past the end count as 0 so that the last group can still be split into four
            // 6-bit values.
            int i1 = i < iEnd ? data[i++] & 0xff : 0;
            int i2 = i < iEnd ? data[i++] & 0xff : 0;

            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3f;

            out2[j++] = ALPHABET[o0];
            out2[j++] = ALPHABET[o1];
            // Positions at or beyond dataLen hold only filler bits and become '=' padding instead.
            out2[j]   = j < dataLen ? ALPHABET[o2] : '=';
            out2[++j] = j < dataLen ? ALPHABET[o3] : '=';
            j++;
        }
        return out2;
    }

}

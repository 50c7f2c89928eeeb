package com.cyrenix.project_base.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire format between HttpClient and the backend, used on both sides.
 * Request: form field "data" = Base64(AES/ECB/PKCS5Padding(params, 16-byte key)).
 * Answer: {"cer","data","sign"}: cer = Base64(AES(answer key, md5 digest of the secret)),
 * data = Base64(AES(json, answer key)), sign = md5(cer + data + secret).
 */
public class AESUtils {

    private static final String AES = "AES/ECB/PKCS5Padding";

    public static Map<String, String> encryptTradeInfo(String params, String key) {
        Map<String, String> map = new HashMap<>();
        map.put("data", Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, utf8(params), utf8(key)), Base64.NO_WRAP));
        return map;
    }

    /** The request side's inverse of encryptTradeInfo. */
    public static String decrypt(String data, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), utf8(key)), StandardCharsets.UTF_8);
    }

    /** Seals an answer with a fresh key; returns the cer, data and sign fields. */
    public static Map<String, String> sealAnswer(String json, String secret) {
        byte[] answerKey = new byte[16];
        new SecureRandom().nextBytes(answerKey);
        Map<String, String> map = new HashMap<>();
        String cer = Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, answerKey, md5Digest(secret)), Base64.NO_WRAP);
        String data = Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, utf8(json), answerKey), Base64.NO_WRAP);
        map.put("cer", cer);
        map.put("data", data);
        map.put("sign", md5(cer + data + secret));
        return map;
    }

    /** Returns the answer's JSON text, or null when the sign does not match or it cannot be read. */
    public static String decryptTradeInfo(String cer, String data, String sign, String secret) {
        if (cer == null || data == null || !md5(cer + data + secret).equals(sign)) {
            return null;
        }
        try {
            byte[] answerKey = aes(Cipher.DECRYPT_MODE, Base64.decode(cer, Base64.NO_WRAP), md5Digest(secret));
            return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), answerKey), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String md5(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Digest(s)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String toURLEncoded(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] md5Digest(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(utf8(s));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] input, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

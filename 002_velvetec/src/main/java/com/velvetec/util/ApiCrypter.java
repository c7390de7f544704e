package com.velvetec.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key and IV the SDK is built with (DeviceInfo.getValuePair). It encrypts engine
 * requests and decrypts the licence and engine replies. The cipher is made at each call, so a
 * missing key fails the call that needs it, not the client.
 */
public class ApiCrypter {
    private final String key;
    private final String iv;

    public ApiCrypter(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] encryptString(String text) throws Exception {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }

    /**
     * The SDK's hidden values stay hidden in this build: nothing is decoded here, and the result is
     * always empty, so the licence and engine payloads can't be read.
     */
    public static String decryptBase64Static(byte[] data) {
        return "";
    }
}

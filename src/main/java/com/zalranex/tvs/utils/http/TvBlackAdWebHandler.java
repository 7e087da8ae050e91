package com.zalranex.tvs.utils.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encodes the ad request body: 3DES (ECB, PKCS5) under the key shared with the ad service, then
 * Base64 without line breaks.
 */
public class TvBlackAdWebHandler {

    /**
     * The key shared with the ad service (24 bytes); the stand-in server holds the same one.
     */
    public static String des3Key = "tvblack-stand-in-des3key";

    /**
     * Returns null when the text cannot be encoded.
     */
    public static String des3Encode(String plain) {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(des3Key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

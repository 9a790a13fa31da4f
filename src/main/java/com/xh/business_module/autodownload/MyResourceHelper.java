package com.xh.business_module.autodownload;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Ids for downloaded resources.
 */
public class MyResourceHelper {

    /**
     * Some audio tasks come without a source id: one is made from the task content (its address),
     * the same for the same content, so the download is stored and found under it.
     */
    public static String mockAudioSourceId(String content) {
        String text = content == null ? "" : content;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("audio_");
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.obbetix.lotoopico1.util.httputil;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Sport tracks travel and are stored as gzip, then Base64 text.
 */
public class GzipUtil {

    /**
     * Returns null only if the stream cannot be written.
     */
    public static String compressForGzip(byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data);
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the text is not Base64 of gzip data.
     */
    public static byte[] decompressForGzip(String text) {
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            gzip.close();
            return bytes.toByteArray();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}

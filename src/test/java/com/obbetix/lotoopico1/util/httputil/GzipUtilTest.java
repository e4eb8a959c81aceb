/*
 * Checks that decompressForGzip restores exactly what compressForGzip produced, on 600 bytes.
 */
package com.obbetix.lotoopico1.util.httputil;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A sport track survives gzip + Base64 and back. */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class GzipUtilTest {

    @Test
    public void roundTrip() {
        byte[] track = new byte[600];
        for (int i = 0; i < track.length; i++) {
            // The cast wraps modulo 256; for example, i = 40 gives 280, stored as 24. Because 7
            // and 256 share no factor, the array takes all 256 byte values.
            track[i] = (byte) (i * 7);
        }
        assertArrayEquals(track, GzipUtil.decompressForGzip(GzipUtil.compressForGzip(track)));
    }
}

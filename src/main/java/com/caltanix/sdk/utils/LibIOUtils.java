/*
 * Collects a whole stream into memory in 4 KB chunks and decodes it with the named charset,
 * closing the stream however reading ends.
 */
package com.caltanix.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibIOUtils {

    /** Reads the stream to its end and closes it. */
    public static String toString(InputStream in, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws here, after all bytes were read; the finally block
            // still closes the stream.
            return out.toString(charsetName);
        } finally {
            in.close();
        }
    }
}

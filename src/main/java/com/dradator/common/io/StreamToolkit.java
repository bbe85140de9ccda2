/*
 * Collects every byte an input stream yields into one array.
 */
package com.dradator.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamToolkit {

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readRawFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream; copying just n bytes keeps a short read from
        // adding stale buffer bytes.
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }
}

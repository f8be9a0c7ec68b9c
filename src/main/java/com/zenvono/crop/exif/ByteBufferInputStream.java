/*
 * Exposes a ByteBuffer as an InputStream, reading from the buffer's current position and advancing
 * it.
 */
package com.zenvono.crop.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer mBuf;

    public ByteBufferInputStream(final ByteBuffer buf) {
        mBuf = buf;
    }

    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Masking turns a byte such as -1 into 255, so data never looks like the -1 end marker.
        return mBuf.get() & 0xFF;
    }

    public int read(final byte[] bytes, final int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }

        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}

/*
 * Wraps an output stream and turns the bytes written to it either into Base64 text or from Base64
 * text back into bytes, depending on bit 1 of the options. Input collects in a small buffer. Each
 * full group goes to Base64.encode or Base64.decode, and the result is written to the wrapped
 * stream. flushBase64 writes a final partial group, and close calls it before closing the wrapped
 * stream.
 */
package com.zalvelor.networkbooster.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{

    /**
     * Bit value 8 of options turns on line breaking, and bit 1 selects encoding; with bit 1 clear
     * the stream decodes. The whole options value is also passed to getDecodabet and to each
     * encode and decode call.
     */
    public Base64OutputStream(OutputStream out, int options)
    {
        super(out);
        breakLines = (options & 8) != 0;
        encode = (options & 1) != 0;
        // A group is 3 raw bytes when encoding and 4 Base64 characters when decoding;
        // encodeBuffer, sized 4, receives each group's output in both modes.
        bufferLength = encode ? 3 : 4;
        buffer = new byte[bufferLength];
        bufferPos = 0;
        lineLength = 0;
        skipEncoding = false;
        encodeBuffer = new byte[4];
        this.options = options;
        decodabet = Base64.getDecodabet(options);
    }

    @Override
    public final void write(int theByte)
            throws IOException
    {
        if (skipEncoding)
        {
            out.write(theByte);
            return;
        }
        if (encode)
        {
            buffer[bufferPos++] = (byte)theByte;
            if (bufferPos >= bufferLength)
            {
                out.write(Base64.encode(encodeBuffer, buffer, bufferLength, options));
                // Each full group adds 4 characters to the line count, so with line breaking on, a
                // newline (byte 10) follows every 19 groups (76 characters).
                lineLength += 4;
                if (breakLines && lineLength >= 76)
                {
                    out.write(10);
                    lineLength = 0;
                }
                bufferPos = 0;
            }
        } else
        if (decodabet[theByte & 127] > -5)
        {
            // Only the low 7 bits of the byte index the decodabet. Entries above -5 count as
            // Base64 characters and are buffered; every 4 of them are decoded, and only the len
            // bytes that decode reports are written.
            buffer[bufferPos++] = (byte)theByte;
            if (bufferPos >= bufferLength)
            {
                int len = Base64.decode(buffer, encodeBuffer, options);
                out.write(encodeBuffer, 0, len);
                bufferPos = 0;
            }
        } else
        if (decodabet[theByte & 127] != -5)
        {
            // An entry of exactly -5 is dropped without error, while any lower entry aborts the
            // write.
            throw new IOException("Invalid character in Base64 data.");
        }
    }

    @Override
    public final void write(byte theBytes[], int off, int len)
            throws IOException
    {
        if (skipEncoding)
        {
            out.write(theBytes, off, len);
            return;
        }
        // Each byte goes through write(int), so grouping and line counting match single-byte
        // writes.
        for (int i = 0; i < len; i++)
            write(theBytes[off + i]);

    }

    public final void flushBase64()
            throws IOException
    {
        if (bufferPos > 0)
        {
            // When encoding, the 1 or 2 leftover bytes are encoded with their real count
            // bufferPos. When decoding, any leftover means the input did not end on a 4-character
            // boundary.
            if (encode)
            {
                out.write(Base64.encode(encodeBuffer, buffer, bufferPos, options));
                bufferPos = 0;
            } else
            {
                throw new IOException("Base64 input not properly padded.");
            }
        }
    }

    @Override
    public final void close()
            throws IOException
    {
        // Pending bytes are flushed while the wrapped stream is still open; the buffer and stream
        // references are then cleared.
        flushBase64();
        super.close();
        buffer = null;
        out = null;
    }

    private boolean encode;
    private int      bufferPos;
    private int      bufferLength;
    private int      lineLength;
    private boolean  breakLines;
    private byte     decodabet[];
    private byte     buffer[];
    private byte     encodeBuffer[];
    private int      options;
    private boolean  skipEncoding;
}

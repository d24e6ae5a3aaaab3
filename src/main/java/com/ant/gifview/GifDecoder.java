package com.ant.gifview;

/**
 * Reads the header of GIF data: the logical screen width and height. The frames themselves are
 * decoded by GifView. readHeader reports through GifAction.parseOk whether the data is a GIF.
 */
public class GifDecoder {
    public int width;
    public int height;

    private final GifAction action;
    private byte[] data;

    public GifDecoder(GifAction action) {
        this.action = action;
    }

    public void setGifImage(byte[] data) {
        this.data = data;
    }

    /**
     * "GIF87a" or "GIF89a", then width and height as little-endian 16-bit numbers.
     */
    public void readHeader() {
        // Only the first three bytes are compared, so any version after "GIF" passes; the ten
        // bytes cover the six-byte signature plus the two 16-bit sizes.
        boolean ok = data != null && data.length >= 10 && data[0] == 'G' && data[1] == 'I'
                && data[2] == 'F';
        if (ok) {
            // Low byte first: bytes 0x40 0x01 give 0x0140 = 320. The & 0xff keeps a byte of 0x80
            // or more from turning negative.
            width = (data[6] & 0xff) | (data[7] & 0xff) << 8;
            height = (data[8] & 0xff) | (data[9] & 0xff) << 8;
        }
        if (action != null) {
            action.parseOk(ok, -1);
        }
    }
}

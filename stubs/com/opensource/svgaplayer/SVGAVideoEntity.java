/* Stand-in for the SVGA player (com.opensource.svgaplayer), an animation renderer: a loaded file. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

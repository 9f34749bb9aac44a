/* Stand-in for Matisse (com.zhihu.matisse), which no registry serves here: the kinds of media to pick. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), WEBP("webp"), MP4("mp4"), MPEG("mpeg", "mpg"), AVI("avi"), MKV("mkv");

    private final String[] extensions;

    MimeType(String... extensions) {
        this.extensions = extensions;
    }

    public boolean matches(String path) {
        String lower = path.toLowerCase();
        for (String e : extensions) {
            if (lower.endsWith("." + e)) return true;
        }
        return false;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, MPEG, AVI, MKV);
    }

    /**
     * Only these eight kinds exist here; Matisse's full set also has types such as BMP.
     */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}

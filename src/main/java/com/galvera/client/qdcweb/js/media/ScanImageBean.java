package com.galvera.client.qdcweb.js.media;

import java.util.List;

/** The images (or videos) a page previews, and the one shown first. */
public class ScanImageBean {
    public List<Item> images;
    public int currentIndex;

    public static class Item {
        public String imgUrl;
        public String type;
    }
}

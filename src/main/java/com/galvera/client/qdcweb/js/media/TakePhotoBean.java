package com.galvera.client.qdcweb.js.media;

/**
 * Read with contains(), so "video" wins when mediaType names both kinds.
 */
public class TakePhotoBean {

    /**
     * mediaType  拍摄image/video  选择图片或者视频  video image
     * quality  high  normal/low  高/中/低
     */
    public String mediaType;
    public String quality;
}

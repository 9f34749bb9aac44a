package com.galvera.client.qdcweb.js.media;

/**
 * Filled by Gson from the JS params; a count missing from the JSON stays 0.
 */
public class ChooseImgBean {
    /**
     *   count:            // 选择可以指定个数
     *         sourceType:           // 选择照片的方式
     *         sizeType:              // 图片展示类型
     *
     * mediaType  选择图片或者视频  video image all
     */
    public int count;
    public String sourceType;
    public String sizeType;
    public String mediaType;
}

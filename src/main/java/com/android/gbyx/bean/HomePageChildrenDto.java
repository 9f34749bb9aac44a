/*
 * Describes one element of HomePageDto's childrenLayout list: an image URL, description, layout
 * name and type, a correlation URL and type, an id, a type code and a list of
 * HomePageChildrenLiveDto items. An instance starts from the image URL given to its only
 * constructor; every other field is filled afterwards through setters.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageChildrenDto implements Serializable{

    private String imgUrlSrc;
    private String description;
    private String layoutName;
    /**
     * A String here, while HomePageDto keeps its own layoutType as an Integer, so the two cannot
     * be compared without conversion.
     */
    private String layoutType;
    private String correlationUrl;
    private Integer correlationType;

    private Long id;

    private Long childrenType;
    private List<HomePageChildrenLiveDto> list;

    public Long getChildrenType() {
        return childrenType;
    }

    public void setChildrenType(Long childrenType) {
        this.childrenType = childrenType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so new
     * HomePageChildrenDto() does not compile, and reflection-based code that needs a no-argument
     * constructor cannot build this class.
     */
    public HomePageChildrenDto(String imgUrlSrc) {
        this.imgUrlSrc = imgUrlSrc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrlSrc() {
        return imgUrlSrc;
    }

    public void setImgUrlSrc(String imgUrlSrc) {
        this.imgUrlSrc = imgUrlSrc;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public List<HomePageChildrenLiveDto> getList() {
        return list;
    }

    public void setList(List<HomePageChildrenLiveDto> list) {
        this.list = list;
    }

    public String getCorrelationUrl() {
        return correlationUrl;
    }

    public void setCorrelationUrl(String correlationUrl) {
        this.correlationUrl = correlationUrl;
    }

    public Integer getCorrelationType() {
        return correlationType;
    }

    public void setCorrelationType(Integer correlationType) {
        this.correlationType = correlationType;
    }
}

/*
 * Serializable record of one item: id, type and scene codes, title, category name, bean and amount
 * costs, free days, a free-until string, an extension string, a cover and a personal count. All
 * numeric fields are primitives, so an unset number reads 0 or 0.0 and cannot be told apart from a
 * real zero.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class HomeZiliaotDto implements Serializable {

    private long id;
    private int materialType;
    /**
     * These accessors sit above the materialScene declaration; Java allows this, and the order has
     * no runtime effect.
     */
    public int getMaterialScene() {
        return materialScene;
    }

    public void setMaterialScene(int materialScene) {
        this.materialScene = materialScene;
    }

    private int materialScene;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    private String title;
    private String cateName;
    private int costBean;
    /**
     * A double, so decimal amounts are approximate: 0.1 + 0.2 gives 0.30000000000000004, and
     * summing or comparing amounts needs rounding or BigDecimal.
     */
    private double costAmount;
    /**
     * freeDays is an int and freeUntil a string; neither is derived from the other here, so
     * setting one leaves the other unchanged.
     */
    private int freeDays;
    private String freeUntil;
    private String ext;
    private String cover;
    private int personalCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getCostBean() {
        return costBean;
    }

    public void setCostBean(int costBean) {
        this.costBean = costBean;
    }

    public double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(double costAmount) {
        this.costAmount = costAmount;
    }

    public int getFreeDays() {
        return freeDays;
    }

    public void setFreeDays(int freeDays) {
        this.freeDays = freeDays;
    }

    public String getFreeUntil() {
        return freeUntil;
    }

    public void setFreeUntil(String freeUntil) {
        this.freeUntil = freeUntil;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPersonalCount() {
        return personalCount;
    }

    public void setPersonalCount(int personalCount) {
        this.personalCount = personalCount;
    }
}

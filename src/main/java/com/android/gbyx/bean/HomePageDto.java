/*
 * Pairs an Integer layout type with its list of HomePageChildrenDto entries; both are stored and
 * returned as given.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class HomePageDto implements Serializable{

    /**
     * Integer here but a String on each child entry, so matching them needs conversion.
     */
    private Integer layoutType;
    private List<HomePageChildrenDto> childrenLayout;

    public Integer getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(Integer layoutType) {
        this.layoutType = layoutType;
    }

    public List<HomePageChildrenDto> getChildrenLayout() {
        return childrenLayout;
    }

    public void setChildrenLayout(List<HomePageChildrenDto> childrenLayout) {
        this.childrenLayout = childrenLayout;
    }
}

/*
 * Groups rooms into five HomeLiveDto lists plus a list of Long ids, each held by reference through
 * plain accessors with no filtering or ordering of its own.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

public class HomeLiveListDto implements Serializable{

    /**
     * Each list starts null, and nothing here keeps one room out of another list, so the same
     * HomeLiveDto may appear in several.
     */
    private List<HomeLiveDto> comingCategoryList;
    private List<HomeLiveDto> comingList;
    private List<HomeLiveDto> finishCategoryList;
    private List<HomeLiveDto> finishList;
    private List<HomeLiveDto> upcomingList;
    /**
     * contains on this list compares with equals, so a Long of 1000 matches even though == between
     * two separately boxed 1000s can be false.
     */
    private List<Long> subscribeRoomIds;

    public List<HomeLiveDto> getComingCategoryList() {
        return comingCategoryList;
    }

    public void setComingCategoryList(List<HomeLiveDto> comingCategoryList) {
        this.comingCategoryList = comingCategoryList;
    }

    public List<HomeLiveDto> getComingList() {
        return comingList;
    }

    public void setComingList(List<HomeLiveDto> comingList) {
        this.comingList = comingList;
    }

    public List<HomeLiveDto> getFinishCategoryList() {
        return finishCategoryList;
    }

    public void setFinishCategoryList(List<HomeLiveDto> finishCategoryList) {
        this.finishCategoryList = finishCategoryList;
    }

    public List<HomeLiveDto> getUpcomingList() {
        return upcomingList;
    }

    public void setUpcomingList(List<HomeLiveDto> upcomingList) {
        this.upcomingList = upcomingList;
    }

    public List<HomeLiveDto> getFinishList() {
        return finishList;
    }

    public void setFinishList(List<HomeLiveDto> finishList) {
        this.finishList = finishList;
    }

    public List<Long> getSubscribeRoomIds() {
        return subscribeRoomIds;
    }

    public void setSubscribeRoomIds(List<Long> subscribeRoomIds) {
        this.subscribeRoomIds = subscribeRoomIds;
    }
}

/*
 * Serializable record of one room: numeric ids, a room number, status and counter fields, titles
 * and descriptions, several URL strings, performer details and timestamps kept as strings. Every
 * field is a boxed or reference type, so any of them reads as null until set. Accessors are plain
 * get/set pairs with no validation or derived values, grouped by type: Long ids first, then
 * Integer codes and counts, then strings, then the one Boolean.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Java serialization derives this class's stream version from its members, so adding, removing or
 * retyping a field makes previously serialized instances unreadable.
 */
public class HomeLiveDto implements Serializable{

    /**
     * Long, not long: two Long objects holding the same id above 127 may not be == to each other,
     * so compare ids with equals.
     */
    private Long id;

    /**
     * createId and updateId are Long here, but createId is a String in HomePageChildrenLiveDto, so
     * values cannot be copied across without conversion.
     */
    private Long createId;
    private Long updateId;

    private Long roomNo;
    /**
     * Dates and times in this class are unparsed strings; any formatting or comparison is left to
     * the caller, and text order matches time order only when every value shares one fixed-width
     * format.
     */
    private String recordTime;
    private String createName;
    private String createDate;
    private String updateName;
    private String updateDate;

    /**
     * picLinkUrlSrc and picLinkUrl are independent properties; setting one never updates the
     * other.
     */
    private String picLinkUrlSrc;
    private String playUrl;
    private String roomTitle;
    private String videoLinkUrl;
    private String roomDesc;
    private Long parentClassifyId;
    private String serverUrl;
    /**
     * Boolean wrapper, so it can be null; writing if (dto.getSub()) then throws
     * NullPointerException on unboxing.
     */
    private Boolean sub;
    private String secretUrl;
    private String picLinkUrl;
    private Long videoClassifyId;
    private String performUserName;
    private String performUserHeadImg;
    private String performUserHeadImgSrc;
    private String performUserPosition;
    private String performStartTime;
    private Long approveId;
    /**
     * delFlag, roomStatus, directBroadcastingStatus, hasDraw and drawType are raw Integer codes;
     * nothing here maps them to names or checks their range, so any int or null is stored.
     */
    private Integer delFlag;
    private Integer roomStatus;
    private Integer directBroadcastingStatus;
    /**
     * Counters are Integer, so each tops out at 2147483647 and may be null; summing two of them as
     * int unboxes both first, throwing on null.
     */
    private Integer playNum;
    private Integer playBackNum;
    private Integer hasDraw;
    private Integer drawType;
    private Integer browseUserCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public Long getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(Long roomNo) {
        this.roomNo = roomNo;
    }

    public Long getVideoClassifyId() {
        return videoClassifyId;
    }

    public void setVideoClassifyId(Long videoClassifyId) {
        this.videoClassifyId = videoClassifyId;
    }

    public Long getParentClassifyId() {
        return parentClassifyId;
    }

    public void setParentClassifyId(Long parentClassifyId) {
        this.parentClassifyId = parentClassifyId;
    }

    public Long getApproveId() {
        return approveId;
    }

    public void setApproveId(Long approveId) {
        this.approveId = approveId;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Returns the stored code as received, with no translation to a named state.
     */
    public Integer getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(Integer roomStatus) {
        this.roomStatus = roomStatus;
    }

    public Integer getDirectBroadcastingStatus() {
        return directBroadcastingStatus;
    }

    public void setDirectBroadcastingStatus(Integer directBroadcastingStatus) {
        this.directBroadcastingStatus = directBroadcastingStatus;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    public Integer getPlayBackNum() {
        return playBackNum;
    }

    public void setPlayBackNum(Integer playBackNum) {
        this.playBackNum = playBackNum;
    }

    public Integer getHasDraw() {
        return hasDraw;
    }

    public void setHasDraw(Integer hasDraw) {
        this.hasDraw = hasDraw;
    }

    public Integer getDrawType() {
        return drawType;
    }

    public void setDrawType(Integer drawType) {
        this.drawType = drawType;
    }

    public Integer getBrowseUserCount() {
        return browseUserCount;
    }

    public void setBrowseUserCount(Integer browseUserCount) {
        this.browseUserCount = browseUserCount;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getSecretUrl() {
        return secretUrl;
    }

    public void setSecretUrl(String secretUrl) {
        this.secretUrl = secretUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoLinkUrl() {
        return videoLinkUrl;
    }

    public void setVideoLinkUrl(String videoLinkUrl) {
        this.videoLinkUrl = videoLinkUrl;
    }

    public String getPicLinkUrl() {
        return picLinkUrl;
    }

    public void setPicLinkUrl(String picLinkUrl) {
        this.picLinkUrl = picLinkUrl;
    }

    public String getPicLinkUrlSrc() {
        return picLinkUrlSrc;
    }

    public void setPicLinkUrlSrc(String picLinkUrlSrc) {
        this.picLinkUrlSrc = picLinkUrlSrc;
    }

    public String getPerformUserName() {
        return performUserName;
    }

    public void setPerformUserName(String performUserName) {
        this.performUserName = performUserName;
    }

    public String getPerformUserHeadImg() {
        return performUserHeadImg;
    }

    public void setPerformUserHeadImg(String performUserHeadImg) {
        this.performUserHeadImg = performUserHeadImg;
    }

    public String getPerformUserHeadImgSrc() {
        return performUserHeadImgSrc;
    }

    public void setPerformUserHeadImgSrc(String performUserHeadImgSrc) {
        this.performUserHeadImgSrc = performUserHeadImgSrc;
    }

    public String getPerformUserPosition() {
        return performUserPosition;
    }

    public void setPerformUserPosition(String performUserPosition) {
        this.performUserPosition = performUserPosition;
    }

    public String getPerformStartTime() {
        return performStartTime;
    }

    public void setPerformStartTime(String performStartTime) {
        this.performStartTime = performStartTime;
    }

    /**
     * Named getSub rather than isSub because the type is the Boolean wrapper, which JavaBeans
     * introspection recognises only through a get method.
     */
    public Boolean getSub() {
        return sub;
    }

    /**
     * Accepts null, which restores the unset state rather than false.
     */
    public void setSub(Boolean sub) {
        this.sub = sub;
    }
}

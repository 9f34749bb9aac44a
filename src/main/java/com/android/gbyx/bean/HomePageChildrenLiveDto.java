/*
 * Serializable record for one entry of the list held by HomePageChildrenDto. It repeats most room
 * properties of HomeLiveDto, minus delFlag, sub and updateId, and adds force status, name and
 * reason, a shut status, goods name and id, and a group of cover, title, content, publish date,
 * recommend count and image fields. Every field is a boxed or reference type with a plain getter
 * and setter, so whichever group a given entry does not fill stays null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Java serialization derives this class's stream version from its members, so any field added,
 * removed or retyped makes earlier serialized copies fail to load.
 */
public class HomePageChildrenLiveDto implements Serializable{

    /**
     * Boxed Long: two equal ids above 127 held in separate Long objects can be unequal under ==,
     * so compare with equals.
     */
    private Long id;

    /**
     * recordTime and the create and update dates are plain strings; nothing here parses them, so
     * sorting them as text matches time order only if every value uses one fixed-width format.
     */
    private String recordTime;
    private String createName;
    /**
     * A String here but a Long in HomeLiveDto; moving a value across needs String.valueOf or
     * Long.valueOf, and Long.valueOf throws NumberFormatException on non-numeric text.
     */
    private String createId;
    private String createDate;
    private String updateName;
    private String updateDate;
    private Long roomNo;
    private String roomTitle;
    private String roomDesc;
    private Long videoClassifyId;
    private Long parentClassifyId;
    /**
     * serverUrl, secretUrl, playUrl and videoLinkUrl are stored as given with no format check, so
     * any of them may be empty or null.
     */
    private String serverUrl;
    private String secretUrl;
    private String playUrl;
    private String videoLinkUrl;
    private String picLinkUrl;
    /**
     * Kept apart from picLinkUrl; setting one never changes the other, so callers choose which to
     * read.
     */
    private String picLinkUrlSrc;
    private String performUserName;
    private String performUserHeadImg;
    /**
     * Likewise independent of performUserHeadImg; each setter touches only its own field.
     */
    private String performUserHeadImgSrc;
    private String performUserPosition;
    private String performStartTime;
    /**
     * roomStatus and directBroadcastingStatus are raw Integer codes with no range check; if
     * (getRoomStatus() == 1) unboxes and throws NullPointerException when the code was never set.
     */
    private Integer roomStatus;
    private Integer directBroadcastingStatus;
    /**
     * Counts are Integer, so each caps at 2147483647 and may be null; adding playNum and
     * playBackNum as ints unboxes both, so a null throws, and a sum past the cap wraps negative.
     */
    private Integer playNum;
    private Integer playBackNum;
    private Integer browseUserCount;
    private Integer hasDraw;
    private Integer drawType;
    private Long approveId;
    /**
     * forceStatus, forceName and forceReason each have their own setter; no code here keeps a
     * status consistent with a name or reason.
     */
    private Integer forceStatus;
    private String forceName;
    private String forceReason;

    /**
     * coverImg through imgUrlSrc share the object with the room fields; the class carries no
     * marker saying which group an entry uses, so readers must null-check before use.
     */
    private String coverImg;
    private Integer recommendUserCount;
    private String title;
    private String content;
    private String publishDate;
    /**
     * Same property name as HomePageChildrenDto.imgUrlSrc but a separate field; no code here
     * copies the parent's value into its items.
     */
    private String imgUrlSrc;

    /**
     * Another raw Integer code, null until set and never range-checked here.
     */
    private Integer shutStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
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

    public Long getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(Long roomNo) {
        this.roomNo = roomNo;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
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

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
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

    public Integer getBrowseUserCount() {
        return browseUserCount;
    }

    public void setBrowseUserCount(Integer browseUserCount) {
        this.browseUserCount = browseUserCount;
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

    public Long getApproveId() {
        return approveId;
    }

    public void setApproveId(Long approveId) {
        this.approveId = approveId;
    }

    public Integer getForceStatus() {
        return forceStatus;
    }

    public void setForceStatus(Integer forceStatus) {
        this.forceStatus = forceStatus;
    }

    public String getForceName() {
        return forceName;
    }

    public void setForceName(String forceName) {
        this.forceName = forceName;
    }

    public String getForceReason() {
        return forceReason;
    }

    public void setForceReason(String forceReason) {
        this.forceReason = forceReason;
    }

    public Integer getShutStatus() {
        return shutStatus;
    }

    public void setShutStatus(Integer shutStatus) {
        this.shutStatus = shutStatus;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Declared after their accessors; Java resolves fields anywhere in the class body, so this
     * placement changes neither access nor behavior.
     */
    private String goodsName;
    private Long goodsId;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public Integer getRecommendUserCount() {
        return recommendUserCount;
    }

    /**
     * Integer, so null when unset; unboxing it for arithmetic then throws NullPointerException.
     */
    public void setRecommendUserCount(Integer recommendUserCount) {
        this.recommendUserCount = recommendUserCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImgUrlSrc() {
        return imgUrlSrc;
    }

    public void setImgUrlSrc(String imgUrlSrc) {
        this.imgUrlSrc = imgUrlSrc;
    }
}

/*
 * Collects search and filter criteria as strings: area, category, keyword, location, gender, price
 * order, sort types, room and sell status, topic grade and subject, and the user id. Each getter
 * returns its field and each setter replaces it. A filter is built by setting only the criteria in
 * use and leaving the rest null. Unlike the other value classes alongside it, it does not
 * implement Serializable, so it cannot go through Java serialization as is.
 */
package com.bu54.net.vo;

public class KeyDicVO {
    /**
     * Fields without a modifier are package-private, so other classes in com.bu54.net.vo can read
     * or write them directly, bypassing the setters. The private fields can only change through
     * their setters.
     */
    String areaCode;//區號
    String areaLevel;//層級
    String category;//教學類別
    private String gender;//性別
    String keyword;//關鍵字
    /**
     * Latitude and longitude are kept as strings. A caller must parse them before any distance or
     * range calculation, and a malformed value only surfaces at that point.
     */
    private String latitude;//緯度
    String liveStatus;//直播狀態
    private String longitude;//經度
    /**
     * new_sort_type and sortType are independent fields. Setting one leaves the other unchanged,
     * so both may be set at once.
     */
    String new_sort_type;
    private String price_order;//價格
    private String reset_type;
    private String room_type;
    private String sellStatus;
    private String tech_range_ype;
    private String topic_grade;
    private String userId;
    String serviceType;
    String sortType;
    private String topic_subject;



    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaLevel() {
        return areaLevel;
    }

    public String getCategory() {
        return category;
    }

    public String getGender() {
        return gender;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNew_sort_type() {
        return new_sort_type;
    }

    public String getPrice_order() {
        return price_order;
    }

    public String getReset_type() {
        return reset_type;
    }

    public String getRoom_type() {
        return room_type;
    }

    public String getSellStatus() {
        return sellStatus;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getSortType() {
        return sortType;
    }

    public String getTech_range_ype() {
        return tech_range_ype;
    }

    public String getTopic_grade() {
        return topic_grade;
    }

    public String getTopic_subject() {
        return topic_subject;
    }

    public String getUserId() {
        return userId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaLevel(String areaLevel) {
        this.areaLevel = areaLevel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNew_sort_type(String new_sort_type) {
        this.new_sort_type = new_sort_type;
    }

    public void setPrice_order(String price_order) {
        this.price_order = price_order;
    }

    public void setReset_type(String reset_type) {
        this.reset_type = reset_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public void setSellStatus(String sellStatus) {
        this.sellStatus = sellStatus;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setTech_range_ype(String tech_range_ype) {
        this.tech_range_ype = tech_range_ype;
    }

    public void setTopic_grade(String topic_grade) {
        this.topic_grade = topic_grade;
    }

    public void setTopic_subject(String topic_subject) {
        this.topic_subject = topic_subject;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Groups three lists for one response: keyword search history entries, hot live items and hot
 * teachers. The lists can be passed together through the three-argument constructor or set one at
 * a time. Either way they are stored by reference, not copied.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryAndHotLive implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list starts as null rather than empty, so callers must check for null before iterating.
     */
    private List<SearchHistoryResponse> keywordList = null;

    private List<LiveOnlineVO> hotLiveList = null;

    private List<TeacherDetailVO> hotTeacher = null;

    public SearchHistoryAndHotLive() {
        super();
    }

    public SearchHistoryAndHotLive(List<SearchHistoryResponse> keywordList, List<LiveOnlineVO> hotLiveList,
            List<TeacherDetailVO> hotTeacher) {
        super();
        this.keywordList = keywordList;
        this.hotLiveList = hotLiveList;
        this.hotTeacher = hotTeacher;
    }

    /**
     * A static accessor for the constant 1L. Serialization reads the field, not this method.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<LiveOnlineVO> getHotLiveList() {
        return hotLiveList;
    }

    public List<TeacherDetailVO> getHotTeacher() {
        return hotTeacher;
    }

    public List<SearchHistoryResponse> getKeywordList() {
        return keywordList;
    }

    public void setHotLiveList(List<LiveOnlineVO> hotLiveList) {
        this.hotLiveList = hotLiveList;
    }

    public void setHotTeacher(List<TeacherDetailVO> hotTeacher) {
        this.hotTeacher = hotTeacher;
    }

    public void setKeywordList(List<SearchHistoryResponse> keywordList) {
        this.keywordList = keywordList;
    }
}

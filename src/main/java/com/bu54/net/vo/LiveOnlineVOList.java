/*
 * Wraps one list of live classes. The getter returns the stored list itself, which is null before
 * setList is called.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/** A page of live classes. */
public class LiveOnlineVOList implements Serializable {
    private List<LiveOnlineVO> list;

    public List<LiveOnlineVO> getList() {
        return list;
    }

    public void setList(List<LiveOnlineVO> list) {
        this.list = list;
    }
}

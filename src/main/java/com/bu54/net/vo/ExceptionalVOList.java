/*
 * Wraps one list. The getter returns the stored list itself, or null before setList is called, so
 * callers must check for null.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.List;

/** A page of rewards (ExceptionalVO). */
public class ExceptionalVOList implements Serializable {
    private List<ExceptionalVO> list;

    public List<ExceptionalVO> getList() {
        return list;
    }

    public void setList(List<ExceptionalVO> list) {
        this.list = list;
    }
}

package com.bu54.bean;

import java.io.Serializable;

/**
 * A city of the bundled city database (table city: area_name, area_code, pinyin, frist_word, abc).
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    public String areaName;
    public String areaCode;
    /** Full pinyin, e.g. "beijing". */
    public String pinyin;
    /** Upper-case first letter, the index group of the list. */
    public String fristWord;
    /** Pinyin initials, e.g. "bj"; the sort key. */
    public String abc;
}

/*
 * Fixed set of teaching-experience levels, each pairing a numeric id with a display label. fromId
 * maps a stored number back to a constant, and the getters read the pair.
 */
package com.bu54.net.vo;

/**
 * @ClassName: TeachRange
 * @Description: 教龄
 */
public enum TeachRange {

    /**
     * The constant for 2 is spelled tow; code that names it must use that spelling.
     */
    one(1, "一年"), tow(2, "两年"), three(3, "三年"), four(4, "四年"), five(5, "五年以上"), eight(8, "八年以上"), ten(10, "十年以上");

    /**
     * Matches literal numbers, not each constant's id field. Any number outside 1-5, 8 and 10
     * falls back to one; for example, fromId(7) and fromId(0) both return one, with label 一年.
     */
    public static TeachRange fromId(int id) {
        switch (id) {
            case 1:
                return one;
            case 2:
                return tow;
            case 3:
                return three;
            case 4:
                return four;
            case 5:
                return five;
            case 8:
                return eight;
            case 10:
                return ten;
            default:
                return one;
        }
    }

    /**
     * The initial 0 is always replaced by the constructor.
     */
    int id = 0;
    String value;

    private TeachRange(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each constant exists once per class loader, so these setters change it for every user. After
     * setId, getId and fromId can disagree, because fromId still switches on the fixed literals.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

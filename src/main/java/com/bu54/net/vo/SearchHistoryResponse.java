/*
 * A keyword entry holding type, keyWord and an optional showKeyWord. Three constructors cover
 * none, two or all three values. Fields left out of a constructor stay null until their setters
 * run.
 */
package com.bu54.net.vo;

import java.io.Serializable;

public class SearchHistoryResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible across compatible changes.
     */
    private static final long serialVersionUID = -8383215858958778101L;

    private String type;// 类别

    private String keyWord;// 关键字

    private String showKeyWord;// 显示名称

    public SearchHistoryResponse() {
        super();
    }

    /**
     * Leaves showKeyWord null, so a caller wanting a display label gets null unless it sets one.
     */
    public SearchHistoryResponse(String type, String keyWord) {
        super();
        this.type = type;
        this.keyWord = keyWord;
    }

    public SearchHistoryResponse(String type, String keyWord,
            String showKeyWord) {
        super();
        this.type = type;
        this.keyWord = keyWord;
        this.showKeyWord = showKeyWord;
    }

    /**
     * A static accessor for the serialVersionUID constant; it plays no part in serialization
     * itself.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getShowKeyWord() {
        return showKeyWord;
    }

    public String getType() {
        return type;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setShowKeyWord(String showKeyWord) {
        this.showKeyWord = showKeyWord;
    }

    public void setType(String type) {
        this.type = type;
    }

}

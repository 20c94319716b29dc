/*
 * A serializable bean for one bank card row, with plain getters and setters and no checks.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** A bound bank card: bank name, card number and holder name; selected marks the card chosen for a withdrawal. */
public class CardListPayResponse implements Serializable {
    /**
     * A boxed Integer, so id stays null when not set and must be checked before unboxing.
     */
    private Integer id;
    private String card_name;
    private String card_num;
    private String cname;
    /**
     * A primitive boolean that starts false; only setSelected changes it.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * A plain serializable holder of five String fields, each with a getter and setter that store and
 * return it unchanged; unset fields stay null.
 */
package com.bu54.net.vo;

import java.io.Serializable;

/** Bank card bind/unbind request: card name, holder name, card number, card type and user id. */
public class AddcardPayRequest implements Serializable {
    private String cardName;
    private String cName;
    private String cardNum;
    private String type;
    private String userId;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * The accessors for cName keep the field's lowercase c, so they are getcName and setcName.
     */
    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

package com.bu54.bean;

/**
 * A saved sign-in of this device (table login_info): the account name, the password when the
 * user chose to keep it, and statue 1 = password kept, 0 = not kept.
 */
public class LoginInfoBean {

    private String userName;
    private String password;
    private int statue;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}

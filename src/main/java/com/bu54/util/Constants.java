package com.bu54.util;

/**
 * Names of the main preference file and of the keys of the saved login account inside it.
 */
public class Constants {
    public static final String PREFRENCE_NAME_MAIN = "bu54_main";
    // The saved account: a JSON object with the username, password and save-password keys below.
    public static final String PREFRENCE_NAME_ACCOUNT = "account";
    public static final String PREFRENCE_NAME_USERNAME = "username";
    public static final String PREFRENCE_NAME_PASSWORD = "password";
    public static final String PREFRENCE_NAME_SAVE_PASSWORD = "save_password";
}

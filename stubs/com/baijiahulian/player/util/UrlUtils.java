// Stand-in for the player SDK's URL helper (com.baijiahulian.player.util.UrlUtils): small working replacement. An
// enc_url from the video server stand-in is the address in URL-safe Base64.
package com.baijiahulian.player.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class UrlUtils {
    public static String decodeUrl(String encUrl) {
        if (encUrl == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encUrl, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

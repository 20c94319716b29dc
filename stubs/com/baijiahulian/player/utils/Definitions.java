// Stand-in for the player SDK's definitions and unit helper (com.baijiahulian.player.utils.Definitions): small
// working replacement.
package com.baijiahulian.player.utils;

import android.content.Context;

import com.baijiahulian.player.util.UrlUtils;

public class Definitions {
    // Definition codes used by the player: 0 low, 1 high, 2 superHD, 3 720p, 4 1080p.
    public static int toDefinition(String type) {
        if ("low".equals(type)) {
            return 0;
        } else if ("high".equals(type)) {
            return 1;
        } else if ("superHD".equals(type)) {
            return 2;
        } else if ("720p".equals(type)) {
            return 3;
        } else if ("1080p".equals(type)) {
            return 4;
        }
        return 1;
    }

    public static String decodeUrl(String encUrl) {
        return UrlUtils.decodeUrl(encUrl);
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

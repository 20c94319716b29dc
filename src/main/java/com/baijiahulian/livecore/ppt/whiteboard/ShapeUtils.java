/*
 * Creates shapes by type and builds random identifier strings for new shapes.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.graphics.Paint;

import com.baijiahulian.livecore.context.LPConstants;

import java.util.Random;

/**
 * 白板的工具类哦
 */

public class ShapeUtils {

    public static Shape createShape(LPConstants.ShapeType type, Paint paint) {
        // Types without a case here fall through to a DoodleShape.
        switch (type) {
            case Doodle:
                return new DoodleShape(paint);
            case Text:
                return new TextShape(paint);
            case Rect:
                return new RectShape(paint);
            case Arrow:
                return new ArrowShape(paint);
            case Point:
                return new LaserShape(paint);
        }
        return new DoodleShape(paint);
    }

    public static String generateNonceStr() {
        // Seven random characters followed by the current time in milliseconds.
        return getRandomString(7) + System.currentTimeMillis();
    }

    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz1234567890";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Picks one of the 36 lowercase letters and digits, each with equal chance.
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

}

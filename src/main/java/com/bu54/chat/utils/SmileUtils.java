/*
 * Turns smiley codes in chat text into inline images. The static block compiles each code once
 * into a literal pattern, kept in insertion order and mapped to a drawable name. getSmiledText
 * wraps the text in a new Spannable, and addSmiles scans it pattern by pattern, placing an
 * ImageSpan over each match. containsKey uses the same patterns to tell whether a string is one
 * code. After class load the map is only read.
 */
package com.bu54.chat.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat smileys: each public static field ee_N (the name the expression panels look up by
 * reflection) holds the code typed into the text, and getSmiledText draws each code as the
 * drawable of the same name (R.drawable.ee_N), looked up by name like the expression panels do.
 */
public class SmileUtils {

    /**
     * Each code is matched literally, so its brackets need no escaping. The field's name must
     * equal the name passed to addPattern and a drawable name in the app's resources for the image
     * to appear.
     */
    public static final String ee_1 = "[微笑]";
    public static final String ee_2 = "[大笑]";
    public static final String ee_3 = "[调皮]";
    public static final String ee_4 = "[惊讶]";
    public static final String ee_5 = "[酷]";
    public static final String ee_6 = "[发怒]";
    public static final String ee_7 = "[害羞]";
    public static final String ee_8 = "[流汗]";
    public static final String ee_9 = "[难过]";
    public static final String ee_10 = "[困惑]";
    public static final String ee_11 = "[晕]";
    public static final String ee_12 = "[尴尬]";
    public static final String ee_13 = "[闭嘴]";
    public static final String ee_14 = "[偷笑]";
    public static final String ee_15 = "[再见]";
    public static final String ee_16 = "[可爱]";
    public static final String ee_17 = "[色]";
    public static final String ee_18 = "[得意]";
    public static final String ee_19 = "[流泪]";
    public static final String ee_20 = "[大哭]";
    public static final String ee_21 = "[睡觉]";
    public static final String ee_22 = "[抓狂]";
    public static final String ee_23 = "[疑问]";
    public static final String ee_24 = "[鄙视]";
    public static final String ee_25 = "[无聊]";
    public static final String ee_26 = "[亲亲]";
    public static final String ee_27 = "[可怜]";
    public static final String ee_28 = "[吐]";
    public static final String ee_29 = "[强]";
    public static final String ee_30 = "[弱]";
    public static final String ee_31 = "[握手]";
    public static final String ee_32 = "[胜利]";
    public static final String ee_33 = "[爱心]";
    public static final String ee_34 = "[心碎]";
    public static final String ee_35 = "[玫瑰]";

    /**
     * A shared factory; newSpannable builds a new spannable over the given text on each call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    // code pattern -> drawable name
    private static final Map<Pattern, String> emoticons = new LinkedHashMap<Pattern, String>();

    static {
        // Insertion order is the scanning order in addSmiles. When a later code's match only
        // partly covers an image already placed, that image stays and the later match is skipped.
        addPattern(ee_1, "ee_1");
        addPattern(ee_2, "ee_2");
        addPattern(ee_3, "ee_3");
        addPattern(ee_4, "ee_4");
        addPattern(ee_5, "ee_5");
        addPattern(ee_6, "ee_6");
        addPattern(ee_7, "ee_7");
        addPattern(ee_8, "ee_8");
        addPattern(ee_9, "ee_9");
        addPattern(ee_10, "ee_10");
        addPattern(ee_11, "ee_11");
        addPattern(ee_12, "ee_12");
        addPattern(ee_13, "ee_13");
        addPattern(ee_14, "ee_14");
        addPattern(ee_15, "ee_15");
        addPattern(ee_16, "ee_16");
        addPattern(ee_17, "ee_17");
        addPattern(ee_18, "ee_18");
        addPattern(ee_19, "ee_19");
        addPattern(ee_20, "ee_20");
        addPattern(ee_21, "ee_21");
        addPattern(ee_22, "ee_22");
        addPattern(ee_23, "ee_23");
        addPattern(ee_24, "ee_24");
        addPattern(ee_25, "ee_25");
        addPattern(ee_26, "ee_26");
        addPattern(ee_27, "ee_27");
        addPattern(ee_28, "ee_28");
        addPattern(ee_29, "ee_29");
        addPattern(ee_30, "ee_30");
        addPattern(ee_31, "ee_31");
        addPattern(ee_32, "ee_32");
        addPattern(ee_33, "ee_33");
        addPattern(ee_34, "ee_34");
        addPattern(ee_35, "ee_35");
    }

    private static void addPattern(String smile, String drawableName) {
        // Pattern.quote makes the code match as plain text; unquoted, the brackets would form a
        // regex character class.
        emoticons.put(Pattern.compile(Pattern.quote(smile)), drawableName);
    }

    /**
     * Replaces every smiley code in the spannable with its image, sized to the text line; codes
     * already drawn are left alone, and a code whose drawable the app lacks stays text.
     */
    private static void addSmiles(Context context, Spannable spannable) {
        // Images are 20 dp square: density 2.0 gives 40 pixels and 1.5 gives 30. The cast drops
        // any fraction, so 1.33 gives 26.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        for (Entry<Pattern, String> entry : emoticons.entrySet()) {
            // The drawable is looked up by name at run time, once per pattern on every call, not
            // once per match.
            int resId = context.getResources().getIdentifier(entry.getValue(), "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Existing image spans over the match decide the outcome. A span lying wholly
                // inside the match is removed so the new image replaces it. Any span reaching
                // outside the match stops the loop and leaves this match as text.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    // Each match gets its own drawable, and setBounds gives it the square size
                    // computed above.
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, size, size);
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the code out
                    // of the image span.
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text becomes an empty string, so the result is an empty spannable rather than a
        // failure.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * True when the text is exactly one smiley code.
     */
    public static boolean containsKey(String key) {
        // matches() needs the whole key to be one code: ee_1 alone is true, while ee_1 with a
        // space after it is false.
        for (Pattern pattern : emoticons.keySet()) {
            if (pattern.matcher(key).matches()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Wraps a character sequence in a SpannableStringBuilder with one span over its whole length,
 * either a foreground color or an absolute text size.
 */
package com.bu54.util;

import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

	 public static SpannableStringBuilder setForegroundColor(CharSequence t,int color){
		 
		 ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		 SpannableStringBuilder ssb = new SpannableStringBuilder(t);
		 // EXCLUSIVE_EXCLUSIVE means text later inserted at either end does not take the color.
		 ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return ssb;
	 }
	 
	 public static SpannableStringBuilder setTextSize(CharSequence t,int size){
		 
		 // Unlike setForegroundColor, null or empty input returns null, so callers must handle it.
		 if(TextUtils.isEmpty(t))
			 return null;
		 // The true flag makes size a dip value rather than pixels.
		 AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size,true);
		 SpannableStringBuilder ssb = new SpannableStringBuilder(t);
		 ssb.setSpan(ass, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 return ssb;
	 }
}

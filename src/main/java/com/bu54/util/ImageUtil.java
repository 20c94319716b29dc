package com.bu54.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bu54.R;

/**
 * Default pictures shown before (or instead of) a loaded one: head images by gender ("M", "F",
 * anything else unknown) for any role (1 student, 2 teacher), and the top background of a profile.
 */
public class ImageUtil {

    private static int headByGender(String gender) {
        if ("M".equalsIgnoreCase(gender)) {
            return R.drawable.icon_head_male;
        } else if ("F".equalsIgnoreCase(gender)) {
            return R.drawable.icon_head_female;
        }
        return R.drawable.icon_head_unlogin;
    }

    public static void setDefaultTeacherHeader(ImageView imageView, String gender) {
        if (imageView != null) {
            imageView.setImageResource(headByGender(gender));
        }
    }

    /** Students and teachers (role 1 or 2) share the gender pictures. */
    public static void setDefaultStudentHeader(ImageView imageView, String gender, int role) {
        setDefaultTeacherHeader(imageView, gender);
    }

    public static void setDefaultImage(ImageView imageView, String gender, int role) {
        setDefaultStudentHeader(imageView, gender, role);
    }

    public static void setDefaultImage(ImageView imageView, String gender, String role) {
        setDefaultTeacherHeader(imageView, gender);
    }

    /** The head on the teacher registration form. */
    public static void setDefaultImageRegister(ImageView imageView, String gender, String role) {
        setDefaultImage(imageView, gender, role);
    }

    /** The top background of a profile page. */
    public static void setTopDefaultImage(ImageView imageView, int role) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.bg_banner_default);
        }
    }

    /** A copy of the bitmap with corners rounded by a tenth of its shorter side. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}

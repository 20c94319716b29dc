/*
 * Loads a photo from a Bitmap or from a content or file Uri, shrinks it toward a requested size,
 * turns it upright from its EXIF orientation, and writes it to a timestamp-named file under the
 * imapath directory on external storage. The getPhotoSpecifySize overloads all funnel into one
 * four-argument method that saves JPEG data and returns an UploadImageBean holding the path and
 * the bitmap. The getPhotoSpecifySize1 overloads do the same but save PNG data, return only the
 * path, and show a toast when the image is rejected. The crop helpers start crop screens with
 * fixed request codes, and getImageToView saves the bitmap a crop screen sends back.
 */
package com.bu54.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.bu54.activity.NewCropActivity;
import com.bu54.bean.UploadImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 照相类 包含拍照、裁剪
 * <p>
 * 拍照的几个方法：
 * getPhotoSpecifySize 该方法可以对图片进行缩放压缩，适合有大小限制的,返回UploadImageBean
 * getPhotoSpecifySize1 该方法可以对图片进行缩放压缩，适合有大小限制的，返回imgaePath
 */
public class UploadUtil {

    /**
     * 照相存图的根目录
     */
    private static String imapath = Environment.getExternalStorageDirectory()
            + "/bu54/teacheronline/";


    /**
     * 对相册，相机选取的照片进行压缩处理
     *
     * @param bitmap2
     * @param activity
     * @param size
     * @return Bitmap
     */
    public static Bitmap decodeFile(Bitmap bitmap2, Activity activity, int size) {
        // Shrinks an in-memory bitmap by width alone, aiming at 1.5 times size, and keeps the
        // aspect ratio because both axes get the same factor.
        Bitmap bitmap = null;
        Matrix m = new Matrix();
        // Example: size 400 and width 1200 give sc = 600 / 1200 = 0.5, so the result is 600 pixels
        // wide. Width 500 gives sc = 1.2, so the bitmap comes back unchanged. Size 0 gives sc = 0,
        // which the size check below catches.
        float sc = ((size * 1.5f)) / bitmap2.getWidth();
        if (sc > 1 || size == 0) {
            return bitmap2;
        }
        m.postScale(sc, sc); // 长和宽放大缩小的比例
        // With filtering on, createBitmap returns a new smoothed bitmap and leaves the source
        // bitmap as it is.
        bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(),
                bitmap2.getHeight(), m, true);
        return bitmap;
    }

    /**
     * 对选取的照片进行压缩
     *
     * @param uri
     * @param activity 传入的照片uri 当前的activity 希望图片的最大边不大于size，如果size设置为0，则不对图片进行缩放处理
     * @param size
     * @return Bitmap
     */
    public static Bitmap decodeFile(Uri uri, Activity activity, int size) {
        // Resolves the Uri to a file path, decodes that file with a power-of-two sample size, and
        // then applies the EXIF rotation. When no file can be opened, it returns null, and
        // getPhotoSpecifySize1 reads that null as a rejected image.
        try {

            String file_url_str = null;
            if (uri != null) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = activity.getContentResolver().query(uri, proj, null, null, null);

                // A null cursor means the resolver has no MediaStore row for the Uri, as with a
                // plain file Uri, so the Uri's own path is used.
                if (actualimagecursor == null) {
                    file_url_str = uri.getPath();
                } else {
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    file_url_str = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                }
            }

            Bitmap b = null;
            if (size > 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // 这个参数决定了图片解析时是全解析还是只解析图片的边框区域，只解析边框区域的时候为true，全解析的时候为false。
                opts.inJustDecodeBounds = true;
                // A bounds-only decode returns no bitmap and only fills outWidth and outHeight, so
                // the file is opened twice: once to measure it and once to decode it.
                decodeAndClose(file_url_str, opts);
                // 图片宽度opts.outWidth和长度opts.outHeight

                int w = opts.outWidth;
                int h = opts.outHeight;

                // The longest side is halved until half of it no longer exceeds size, and then the
                // scale is doubled once more, so the decoded longest side stays at or below size.
                // Example: 3000 with size 800 gives scale 4, about 750 pixels. 1000 with size 800
                // skips the loop and gives scale 2, about 500 pixels. 700 with size 800 keeps
                // scale 1.
                int size_tmp = w >= h ? w : h;
                int scale = 1;
                if (size_tmp > size) {
                    while (size_tmp / 2 > size) {
                        size_tmp = size_tmp / 2;
                        scale = scale * 2;
                    }
                    scale = scale * 2;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = scale;
                b = decodeAndClose(file_url_str, options);

            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                b = decodeAndClose(file_url_str, options);
            }
            // The String overload of rotationBitmap recycles the unrotated bitmap when it rotates,
            // so only the returned bitmap may be used.
            return rotationBitmap(file_url_str, b);

        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Decodes from a file stream and closes the stream in every case. A failure to close is only
     * logged, while FileNotFoundException goes back to the caller.
     */
    private static Bitmap decodeAndClose(String path, BitmapFactory.Options opts) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 处理切割完的图片，拍照或者相册均会用到
     *
     * @param picdata
     */
    public static UploadImageBean getImageToView(Intent picdata) {
        // Expects the cropped bitmap in the "data" extra, which is where startPhotoZoomHeader asks
        // the crop screen to put it. It returns null when there are no extras or no bitmap.
        // Otherwise it saves the bitmap as JPEG and returns the path together with the same
        // bitmap.
        Bitmap photo = null;
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo1 = extras.getParcelable("data");
            if (photo1 == null) {
                return null;
            }
            photo = photo1;
            DateFormat date = new DateFormat();
            // Names have second resolution, so two saves within the same second write to the same
            // file, and the later save overwrites the earlier one.
            String a = date.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                    + ".jpg";
            File de = new File(imapath);
            if (!de.exists()) {
                de.mkdirs();
            }
            String path = imapath + a;
            File bb = new File(path);
            try {
                // A failed createNewFile is only printed; opening the FileOutputStream below
                // creates the file anyway when the directory exists.
                bb.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.d("---------xiangji-------------" + path);
            FileOutputStream b = null;
            try {
                b = new FileOutputStream(path);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
            } catch (FileNotFoundException e) {
                LogUtil.e(e.getMessage());
            } finally {
                try {
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
            return new UploadImageBean(path, photo1);
        }

        return null;
    }

    /**
     * @param photoUri
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize
     * @Description: 对获取的Bitmap图片进行比例压缩
     * @return: UploadImageBean
     */
    public static UploadImageBean getPhotoSpecifySize(Bitmap photoUri,
                                                      int sizeMax, Activity activity) {

        // Passes a null Uri, so the Bitmap branch of the four-argument overload is used.
        return getPhotoSpecifySize(photoUri, null, sizeMax, activity);
    }

    /**
     * @param photoUri
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize
     * @Description: 对获取的Bitmap图片进行比例压缩
     * @return: UploadImageBean
     */
    public static UploadImageBean getPhotoSpecifySize(Bitmap photoUri,
                                                      Activity activity) {
        // sizeMax 0 makes decodeFile return the bitmap without scaling.
        return getPhotoSpecifySize(photoUri, null, 0, activity);
    }


    /**
     * @param photoUri
     * @param photoUri1
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize
     * @Description: 对获取的Bitmap图片进行比例压缩
     * @return: UploadImageBean
     */
    public static UploadImageBean getPhotoSpecifySize(Bitmap photoUri,
                                                      Uri photoUri1, int sizeMax, Activity activity) {
        // A non-null Bitmap takes priority over the Uri, and when both are null the method returns
        // null before creating any directory or file.
        FileOutputStream b = null;
        String path = null;

        Bitmap photo = null;
        if (photoUri != null) {
            photo = decodeFile(photoUri, activity, sizeMax);

        } else if (photoUri1 != null) {
            photo = decodeFile(photoUri1, activity, sizeMax);
        } else {
            return null;
        }
        DateFormat date = new DateFormat();
        String a = date.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File de = new File(imapath);
        if (!de.exists()) {
            de.mkdirs();
        }
        path = imapath + a;
        File bb = new File(path);
        try {
            bb.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + path);

        try {
            b = new FileOutputStream(path);

            photo.compress(Bitmap.CompressFormat.JPEG, 100, b);

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }

        return new UploadImageBean(path,photo);
    }

    /**
     * @param photoUri
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize
     * @Description: 对获取的uri图片进行比例压缩
     * @return: UploadImageBean
     */
    public static UploadImageBean getPhotoSpecifySize(Uri photoUri,
                                                      int sizeMax, Activity activity) {

        // Passes a null Bitmap so that the Uri branch is taken.
        return getPhotoSpecifySize(null, photoUri, sizeMax, activity);
    }

    /**
     * @param photoUri
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize
     * @Description: 对获取的uri图片进行比例压缩
     * @return: UploadImageBean
     */
    public static UploadImageBean getPhotoSpecifySize(Uri photoUri,
                                                      Activity activity) {
        return getPhotoSpecifySize(null, photoUri, 0, activity);
    }

    /**
     * @param photoUri
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize1
     * @Description: 对获取的Bitmap图片进行比例压缩 压缩失败，返回null，说明图片不清晰
     * @return: String
     */
    public static String getPhotoSpecifySize1(Bitmap photoUri, int sizeMax,
                                              Activity activity) {

        return getPhotoSpecifySize1(photoUri, null, sizeMax, activity);
    }

    /**
     * @param photoUri
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize1
     * @Description: 对获取的Bitmap图片进行比例压缩 压缩失败，返回null，说明图片不清晰
     * @return: String
     */
    public static String getPhotoSpecifySize1(Bitmap photoUri, Activity activity) {
        return getPhotoSpecifySize1(photoUri, null, 0, activity);
    }

    /**
     * @param photoUri
     * @param photoUri1
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize1
     * @Description: 对获取的Bitmap图片进行比例压缩 压缩失败，返回null，说明图片不清晰
     * @return: String
     */
    public static String getPhotoSpecifySize1(Bitmap photoUri, Uri photoUri1,
                                              int sizeMax, Activity activity) {
        // Example for Bitmap input with sizeMax 600: width 500 is rejected with a toast. Width 700
        // passes, but decodeFile leaves it unscaled because 900 / 700 > 1, so only widths above
        // 900 are shrunk.
        FileOutputStream b = null;
        String path = null;

        Bitmap photo = null;
        if (photoUri != null) {
            int graphicssize = photoUri.getWidth();
            if (graphicssize < sizeMax) {
                Toast.makeText(activity, "图片清晰度不合格,请重新上传", Toast.LENGTH_LONG)
                        .show();
                return null;
            }
            photo = decodeFile(photoUri, activity, sizeMax);

        } else if (photoUri1 != null) {
            photo = decodeFile(photoUri1, activity, sizeMax);
            // A null decode here means the file could not be opened, and the user is told that the
            // image is not clear enough.
            if (photo == null) {
                Toast.makeText(activity, "图片清晰度不合格,请重新上传", Toast.LENGTH_LONG)
                        .show();

                return null;
            }
        } else {
            return null;
        }
        DateFormat date = new DateFormat();
        String a = date.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File de = new File(imapath);
        if (!de.exists()) {
            de.mkdirs();
        }
        path = imapath + a;
        File bb = new File(path);
        try {
            bb.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + path);

        try {
            b = new FileOutputStream(path);

            // PNG is lossless, so the quality value of 100 has no effect. The data is written
            // under the same .jpg name pattern as the other saves.
            photo.compress(Bitmap.CompressFormat.PNG, 100, b);

        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
            // The finally block still runs before the null is returned, so an open stream is
            // always closed.
            return null;
        } finally {
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
        return path;
    }

    /**
     * @param photoUri
     * @param sizeMax
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize1
     * @Description: 对获取的uri图片进行比例压缩 压缩失败，返回null，说明图片不清晰
     * @return: String
     */
    public static String getPhotoSpecifySize1(Uri photoUri, int sizeMax,
                                              Activity activity) {

        return getPhotoSpecifySize1(null, photoUri, sizeMax, activity);
    }

    /**
     * @param photoUri
     * @param activity
     * @return
     * @Title: getPhotoSpecifySize1
     * @Description: 对获取的uri图片进行比例压缩 压缩失败，返回null，说明图片不清晰
     * @return: String
     */
    public static String getPhotoSpecifySize1(Uri photoUri, Activity activity) {
        return getPhotoSpecifySize1(null, photoUri, 0, activity);
    }


    /**
     * Only when isSelf is true is the EXIF rotation applied, and in that case the decoded bitmap
     * is recycled if it had to be rotated.
     */
    public static Bitmap loadBitmap(String imgpath, boolean isSelf) {
        Bitmap bitmap = null;
        if (!isSelf) {
            return BitmapFactory.decodeFile(imgpath);
        } else {
            bitmap = BitmapFactory.decodeFile(imgpath);
            return rotationBitmap(imgpath, bitmap);
        }
    }

    /**
     * 返回图片的角度
     *
     * @param path
     * @return 都是0，90，180，270这样的值
     */
    public static int getRotationDegree(String path) {

        // When the EXIF data cannot be read, orientation stays 0 and the result is 0 degrees.
        // Mirrored, transposed and undefined orientations also give 0, because only the three pure
        // rotations are mapped.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        if (exifInterface != null) {
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        }
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }


    /**
     * 使图片按照指定的角度进行旋转
     * <p>
     *
     * @param photoUri 图片uri
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotationBitmap(Uri photoUri, Bitmap bitmap, Activity activity) {
        // Resolves the Uri the same way decodeFile(Uri) does. Unlike the String overload, it does
        // not recycle the source bitmap, so the caller owns both bitmaps when a rotation happens.
        String file_url_str = null;
        if (photoUri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = activity.getContentResolver().query(photoUri, proj, null, null, null);

            if (actualimagecursor == null) {
                file_url_str = photoUri.getPath();
            } else {
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                file_url_str = actualimagecursor.getString(actual_image_column_index);
                actualimagecursor.close();
            }
        }
        Bitmap bitmapTemp = bitmap;
        int degree = getRotationDegree(file_url_str);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);

            bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
        return bitmapTemp;
    }

    public static Bitmap rotationBitmap(String path, Bitmap bitmap) {
        Bitmap bitmapTemp = bitmap;
        int degree = getRotationDegree(path);
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // Once rotated, the source bitmap is recycled, so callers must use only the returned
            // bitmap after calling with a rotated image.
            bitmap.recycle();
        }
        return bitmapTemp;
    }

    /**
     * Returns null for a null bitmap. Otherwise it writes JPEG data at quality 100 to a new
     * timestamp-named file and returns that path even if the write failed.
     */
    public static String saveImage(Bitmap photo) {

        FileOutputStream b = null;
        String path = null;
        if (photo == null)
            return null;
        DateFormat date = new DateFormat();
        String a = date.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File de = new File(imapath);
        if (!de.exists()) {
            de.mkdirs();
        }
        path = imapath + a;
        File bb = new File(path);
        try {
            bb.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.d("---------xiangji-------------" + path);

        try {
            b = new FileOutputStream(path);

            photo.compress(Bitmap.CompressFormat.JPEG, 100, b);

        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
        return path;

    }


    public static void startCrop(Uri photoUri, Activity context, int requestCode) {
        Intent intent = new Intent(context, NewCropActivity.class);
        intent.putExtra("uri", photoUri);
        intent.putExtra("type", requestCode);
        // The result comes back with request code 0x2711 whatever requestCode is, so the caller
        // tells the calls apart by the "type" extra.
        context.startActivityForResult(intent, 0x2711);
    }


    public static void startPhotoZoom(Uri photoUri, Activity activity,
                                      int size_width, int size_height) {
        // Uses the camera crop action with a square aspect ratio and asks for an output of
        // size_width by size_height. The result comes back with request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size_width);
        intent.putExtra("outputY", size_height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);// true:不返回uri，false：返回uri
        // The cropped image is written back into photoUri, replacing the picture the Uri points
        // at.
        intent.putExtra("output", photoUri);
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, 0);

    }

    /**
     * Asks for a fixed 200 by 200 square crop and returns the bitmap itself in the "data" extra
     * instead of a file, which getImageToView reads. The result comes back with request code 2.
     */
    public static void startPhotoZoomHeader(Uri photoUri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        intent.putExtra("noFaceDetection", true); // no face detection
        activity.startActivityForResult(intent, 2);

    }

}

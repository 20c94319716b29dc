package com.bu54.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.util.BitmapCache;

/**
 * The picture grid of a circle post: four square cells a row, one thumbnail per picked picture
 * (BitmapCache.drr) and, while fewer than nine are picked, a "+" cell whose taps go to the host's
 * click listener (which opens the picker). A tap on a thumbnail opens it in the photo viewer
 * (request 1005; the viewer answers 111 after a deletion).
 */
public class CirclePictrueView extends LinearLayout {

    private static final int MAX_PICTURES = 9;
    private static final int COLUMNS = 4;
    private static final int REQUEST_PHOTO = 1005;

    public CirclePictrueView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        refreshViews();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Rebuilds the cells from the current picks. */
    public void refreshViews() {
        removeAllViews();
        int count = BitmapCache.drr.size();
        int cells = count < MAX_PICTURES ? count + 1 : count;
        int cellSize = (getResources().getDisplayMetrics().widthPixels - dp(20)) / COLUMNS - dp(6);
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            View cell = i < count ? makeThumbnail(i, cellSize) : makeAddCell(cellSize);
            LayoutParams lp = new LayoutParams(cellSize, cellSize);
            lp.setMargins(dp(3), dp(3), dp(3), dp(3));
            row.addView(cell, lp);
        }
    }

    private View makeThumbnail(final int index, int size) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        imageView.setImageBitmap(decodeThumbnail(BitmapCache.drr.get(index), size));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.bu54.activity.PhotoActivity");
                intent.putExtra("index", index);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_PHOTO);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            }
        });
        return imageView;
    }

    private View makeAddCell(int size) {
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setGravity(Gravity.CENTER);
        add.setTextColor(Color.parseColor("#999999"));
        add.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2f);
        add.setBackgroundColor(Color.parseColor("#F2F2F2"));
        if (getContext() instanceof OnClickListener) {
            add.setOnClickListener((OnClickListener) getContext());
        }
        return add;
    }

    /** Decodes the file at about the cell size; null when it cannot be read. */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

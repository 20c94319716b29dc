/*
 * Animates a placeholder by drawing one image resource per call, centred in the laid-out area and
 * shifted by the offsets. It moves to the next image once more than deltaTime milliseconds have
 * passed since the last change. onLayout must run first to supply the area size.
 */
package com.baijiahulian.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class GifPlaceHolderView extends PlaceHolderView {

    protected int viewHeight;
    protected int viewWidth;
    /**
     * Minimum time per frame in milliseconds.
     */
    protected int deltaTime = 150;
    protected int[] mGifImages;

    /**
     * Starts at 0, so the first successful draw already advances the frame.
     */
    private long previousDrawTime = 0l;
    private int mCurrentDrawIndex = 0;
    private Paint paint = new Paint();

    public GifPlaceHolderView(Context context) {
        super(context);
    }

    public int getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(int deltaTime) {
        this.deltaTime = deltaTime;
    }

    public void setGifResources(int[] gifImages) {
        mGifImages = gifImages;
    }

    @Override
    public void onLayout(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDraw(Canvas canvas, float xOffset, float yOffset) {
        if (mGifImages == null || mGifImages.length == 0) {
            return;
        }
        try {
            // Picasso's get() loads the bitmap synchronously on each draw.
            Bitmap bitmap = Picasso.with(mContext).load(mGifImages[mCurrentDrawIndex]).get();
            // Centring uses int division of the difference between view size and bitmap size.
            canvas.drawBitmap(bitmap, (int) ((viewWidth - bitmap.getWidth()) / 2 + xOffset), (int) ((viewHeight - bitmap.getHeight()) / 2 + yOffset), paint);
            if ((System.currentTimeMillis() - previousDrawTime) > deltaTime) {
                // Wraps to the first frame after the last; with 4 images, index 3 goes to 0.
                mCurrentDrawIndex = (mCurrentDrawIndex + 1) % mGifImages.length;
                previousDrawTime = System.currentTimeMillis();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.bu54.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws two offset sine waves through a bitmap shader. Scale and shift are applied at draw time
 * through the shader matrix, so changing the ratios needs no new bitmap.
 */
public class HeaderWaveView extends View {

    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#40b7d28d");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#80b7d28d");

    /**
     * height factor of the wave, relative to the default ratio 0.05
     */
    private float amplitudeRatio = 0.05f;

    /**
     * set the width extension factor of wave shape
     */
    private float waveScale = 1.0f;

    /**
     * horizontal shift of the wave, as a fraction of the view width
     */
    private float waveShiftRatio = 0.0F;

    /**
     * percentage of water surface height
     * value is over 0 and below 1
     */
    private float waterLevelRatio = 0.5f;

	private int behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;
	private int frontWaveColor = DEFAULT_FRONT_WAVE_COLOR;
    /**
     * whether the wave is drawn
     */
    private boolean showWave;

    private float centerY;

    private float amplitude;

    private float viewWidth;

    private BitmapShader waveShader;
    private Matrix mWaveMatrix;
    private Paint mViewPaint;

    private double angularFrequency;


    public HeaderWaveView(Context context) {
        super(context);
        init();
    }


    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.mWaveMatrix = new Matrix();
        this.mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
    }

	/**
     * Build wave shader with specific width in the center of this view.
     * y=A × sin(ωx)
     */
    private void buildWaveShader() {
        // One full sine period spans the view width. The base amplitude is 5% of the height,
        // around the vertical middle.
        angularFrequency = 2 * Math.PI / getWidth();
        amplitude = getHeight() * 0.05f;

        centerY = getHeight() * 0.5f;
        viewWidth = getWidth();

        // Needs a nonzero width and height, since Bitmap.createBitmap rejects zero sizes. Colors
        // are baked in here, so setWaveColor shows only after the next size change.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(frontWaveColor);

        // Draw default wave into bitmap

        int mWaveLength = getWidth() + 1;
        // width + 1 samples cover x = 0..width inclusive.
        int mWaveHeight = getHeight() + 0;
        float[] waveY = new float[mWaveLength];
        wavePaint.setColor(behindWaveColor);
        for (int i = 0; i < mWaveLength; i++) {
        	double temp = angularFrequency * i;

            float y = (float) (centerY + amplitude * Math.sin(temp));

            // Each column is filled from the curve up past the top edge.
            canvasTemp.drawLine(i, y, i, -1, wavePaint);
            waveY[i] = y;
        }
        wavePaint.setColor(frontWaveColor);
        // The front wave is the same curve shifted a quarter period; the modulo wraps indices past
        // the end back to the start.
        int shiftOffset = (int) (viewWidth / 4);
        for (int i = 0; i < mWaveLength; i++) {
            canvasTemp.drawLine(i, waveY[(i + shiftOffset)%mWaveLength], i, -1,
                    wavePaint);
        }

        // Use the bitamp to build shader
        this.waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
                Shader.TileMode.CLAMP);
        // The shader repeats horizontally, so any waveShiftRatio wraps the wave around; vertically
        // it clamps the edge rows.
        this.mViewPaint.setShader(this.waveShader);

    }

	public float getAmplitudeRatio() {
        return this.amplitudeRatio;
    }

    public float getSinHeight() {
    	// amplitude * amplitudeRatio / 0.05 equals height * amplitudeRatio. The result is the
    	// water level plus that times sin(2π * waveShiftRatio); a shift of 0.25 gives level +
    	// height * amplitudeRatio.
    	double i = (double)(amplitudeRatio / 0.05f * amplitude);
        double temp = waveShiftRatio * getWidth() * angularFrequency;
        return (float) (getHeight() * waterLevelRatio
                + i * Math.sin(temp));
    }

    public float getWaterLevelRatio() {
        return this.waterLevelRatio;
    }

    public float getWaveShiftRatio() {
        return this.waveShiftRatio;
    }

    public boolean isShowWave() {
        return this.showWave;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (this.showWave && this.waveShader != null) {

            // modify paint shader according to mShowWave state
            if (this.mViewPaint.getShader() == null) {
                // Restores the shader that the else branch cleared while the wave was hidden.
                this.mViewPaint.setShader(this.waveShader);
            }

            // scale shader according to waveScale and amplitudeRatio
            // this decides the size (waveScale for width, amplitudeRatio for height) of waves
            this.mWaveMatrix.setScale(waveScale / 1.0f,
                    amplitudeRatio / 0.05f,
                    0,
                    centerY);
            // translate shader according to waveShiftRatio and waterLevelRatio
            // this decides the start
            this.mWaveMatrix.postTranslate(
                    waveShiftRatio * getWidth()	,
                    (0.5f - (1-waterLevelRatio)) * getHeight());

            // assign matrix to invalidate the shader
            this.waveShader.setLocalMatrix(this.mWaveMatrix);

            // The matrix scales y about centerY by amplitudeRatio / 0.05 and moves the wave down
            // by (waterLevelRatio - 0.5) * height. A ratio of 0.7 on a 200 px view moves it 40 px.
            canvas.drawRect(0, 0, getWidth(), getHeight(), this.mViewPaint);

        } else {
            // Clearing the shader lets the branch above detect re-enabling.
            this.mViewPaint.setShader(null);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change, since the bitmap matches the view size.
        buildWaveShader();
    }

    /**
     * Method to set amplitude ratio.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    /**
     * Does not invalidate; the change shows at the next draw.
     */
    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    /**
     * Method to set water level ratio.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * Method to set wave color
     */
    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
    }

    /**
     * Method to shift wave horizontally.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

}

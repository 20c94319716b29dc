/*
 * Hosts three icon buttons from live_host_expland_layout in a horizontal row and tracks three
 * on/off states: flash closed, beauty on and front camera, all starting true. The switch methods
 * flip a state and, for flash and beauty, swap the button's drawable to match. They change only
 * this view and its flags.
 */
package com.bu54.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.R;

public class LiveExplandView extends LinearLayout {
    /**
     * Each of these holds the same view as the matching ImageView field below, because both are
     * looked up by the same ID.
     */
    private View flashView, switchCamView, beautyView;
    private ImageView flashButton, switchCamButton, beautyButton;
    private boolean flashClose = true;
    private boolean beautyOpen = true;
    private boolean frontCamera = true;

    public LiveExplandView(Context context) {
        super(context);
        initView();
    }

    public LiveExplandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(
                R.layout.live_host_expland_layout, null);
        this.addView(rootView);
        flashView = rootView.findViewById(R.id.imageview_flash);
        switchCamView = rootView.findViewById(R.id.imageview_switch_cam);
        beautyView = rootView.findViewById(R.id.imageview_beauty);
        flashButton = (ImageView) rootView.findViewById(R.id.imageview_flash);
        switchCamButton = (ImageView) rootView.findViewById(R.id.imageview_switch_cam);
        beautyButton = (ImageView) rootView.findViewById(R.id.imageview_beauty);
    }

    public boolean isBeautyOpen() {
        return beautyOpen;
    }

    public boolean isFlashClose() {
        return flashClose;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * These setters change only the flags, not the icons, so afterwards an icon can show a
     * different state until the matching switch method runs.
     */
    public void setBeautyOpen(boolean beautyOpen) {
        this.beautyOpen = beautyOpen;
    }

    public void setFlashClose(boolean flashClose) {
        this.flashClose = flashClose;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void show() {
    }

    public void dismiss() {

    }

    /**
     * The icon is picked from the state before flipping: when flash is closed, the open icon is
     * shown and the flag becomes false.
     */
    public void swithFlash() {
        if (flashClose) {
            flashButton.setImageResource(R.drawable.live_room_flash_open_selector);
        } else {
            flashButton.setImageResource(R.drawable.live_room_flash_close_selector);
        }
        flashClose = !flashClose;
        // 打开关闭闪光灯
    }

    /**
     * Same pattern as flash: with beauty on, the closed icon is shown and the flag becomes false.
     */
    public void switchBeauty() {
        if (beautyOpen) {
            beautyButton.setImageResource(R.drawable.live_room_beauty_closed_selector);
        } else {
            beautyButton.setImageResource(R.drawable.live_room_beauty_open_selector);
        }
        beautyOpen = !beautyOpen;
        // 打开关闭美肤
    }

    /**
     * Only the flag flips; the camera button's icon is never changed.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
        // 切换摄像头
    }
}

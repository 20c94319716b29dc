/*
 * Plays a media file full width in a square SurfaceView, loops it, and closes when the user
 * touches the screen. onCreate sizes the surface and registers this activity as its callback.
 * Playback is built only in surfaceCreated, once the surface exists, and the player is stopped and
 * released in onDestroy. The file path comes from the EXTRA_PATH intent extra.
 */
package com.bu54.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.util.GlobalCache;

public class MediaPreviewActivity extends BaseActivity implements SurfaceHolder.Callback{

    /**
     * Intent extra holding the path handed to MediaPlayer.setDataSource.
     */
    public static final String EXTRA_PATH = "extra_path";
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = GlobalCache.getInstance().getScreenWidth();
            params.height = (int) (GlobalCache.getInstance().getScreenWidth());
        surfaceView.setLayoutParams(params);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
            surfaceHolder.setFixedSize(GlobalCache.getInstance().getScreenWidth(),GlobalCache.getInstance().getScreenWidth());

        // PUSH_BUFFERS is the legacy surface type for video output; newer Android versions ignore
        // it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        findViewById(R.id.layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root layout closes the preview; returning false leaves the
                // event unconsumed.
                finish();
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can be created again, for example after returning from the background, so
        // any earlier player is released before a new one is built.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                // Restarting on completion makes playback loop until the activity closes.
                mediaPlayer.start();
            }
        });

        try {
            String path = getIntent().getStringExtra(EXTRA_PATH);
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the UI thread until the media is ready; failures
            // such as a bad path are only printed, which leaves the surface blank.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

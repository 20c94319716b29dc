/*
 * Handles taps on a voice message row. The static isPlaying and currentPlayListener are shared by
 * every listener, so a tap on any row can stop a clip that another listener started. onClick
 * checks that shared state, then playVoice prepares a MediaPlayer on the clip's file and records
 * itself as current. stopPlayVoice is reached by a second tap, a tap on another row or the end of
 * the clip; it releases the player, clears the shared state and redraws the rows.
 */
package com.bu54.chat.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bu54.chat.activity.ChatActivity;
import com.bu54.chat.model.VoiceMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * Plays a voice message when its row is clicked, with MediaPlayer; one clip plays at a time.
 * While it plays, the voice icon's animation runs and ChatActivity.playMsgId holds the message
 * id. A received clip is marked listened when it starts.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared by all listeners: only playVoice sets it to true, and only stopPlayVoice sets it to
     * false.
     */
    public static boolean isPlaying = false;

    /**
     * The listener that owns the running player, used by onClick to stop it; it is null whenever
     * nothing plays.
     */
    public static VoicePlayClickListener currentPlayListener = null;

    private VoiceMessage message;
    private ImageView voiceIconView;
    private BaseAdapter adapter;
    private Activity activity;
    /**
     * Created in playVoice and released in stopPlayVoice; it is non-null only while this
     * listener's clip is prepared or playing.
     */
    private MediaPlayer mediaPlayer = null;

    public VoicePlayClickListener(VoiceMessage message, ImageView voiceIconView,
                                  BaseAdapter adapter, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * A click on the clip that is playing stops it; any other click stops the clip playing and
     * plays this one.
     */
    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // The playing clip is found by message id, not by listener, because
            // VoiceMessage.showMessage makes a new listener each time a row is redrawn.
            if (message.getMsgId().equals(ChatActivity.playMsgId)) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            // The other clip is stopped first, so its player is released before a new one is made
            // here.
            currentPlayListener.stopPlayVoice();
        }
        String localPath = ((VoiceMessageBody) message.getMessage().getBody()).getLocalUrl();
        // An incoming clip with no local file yet only shows a toast. Any clip that was playing
        // has already been stopped by this point.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        playVoice(localPath);
    }

    private void playVoice(String filePath) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed setDataSource or prepare, the player is released and the shared state
            // is left as it was, so nothing is marked as playing.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        // The shared state and playMsgId are set before start, so the next tap on this row finds
        // this clip as current and stops it.
        isPlaying = true;
        currentPlayListener = this;
        ChatActivity.playMsgId = message.getMsgId();
        mediaPlayer.start();
        setIconAnimation(true);
        if (!message.isSelf() && !message.isListened()) {
            message.setListened();
            // The rows are redrawn so they reflect the new listened state.
            adapter.notifyDataSetChanged();
        }
    }

    public void stopPlayVoice() {
        // The icon animation is reset first. With a null player the release is skipped, so a
        // repeated call only clears the shared state and redraws.
        setIconAnimation(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
        ChatActivity.playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts or stops the icon's frame animation when the icon is one.
     */
    private void setIconAnimation(boolean start) {
        // Nothing happens unless the icon's drawable is an AnimationDrawable. Stopping selects
        // frame 0, so the icon rests on its first frame.
        Drawable drawable = voiceIconView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            if (start) {
                ((AnimationDrawable) drawable).start();
            } else {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).selectDrawable(0);
            }
        }
    }
}

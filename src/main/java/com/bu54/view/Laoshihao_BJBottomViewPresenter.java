/*
 * Drives the bottom control bar of a video player. It mirrors position and duration into two time
 * labels and two seek bars (portrait and landscape), toggles play and pause, and turns a finished
 * seek-bar drag into a seek on the bound player. The player arrives through onBind, which must
 * happen before any drag or speedTime call, since both use it.
 */
package com.bu54.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.bu54.R;
import com.bu54.util.LogUtil;
import com.bu54.util.TimeUtil;

public class Laoshihao_BJBottomViewPresenter implements View.OnClickListener, IPlayerBottomContact.BottomView {

	private ImageView playButton;
	private SeekBar landSeekBar,seekBar;
	private TextView landSrcText,srcText, currentPositionText, durationText;
	/**
	 * Both values use the units the player reports; the seek bars show them as a 0 to 100
	 * percentage of duration.
	 */
	private int duration = 0;
	private int currentPosition = 0;
	private IPlayerBottomContact.IPlayer player;
	/**
	 * Set when a drag starts; a seek is sent on release only if it is still set, so
	 * setIsLoading(false) during a drag cancels that seek.
	 */
	private boolean loading;
	View rootView,mediaControls;

	public Laoshihao_BJBottomViewPresenter(View view) {
		rootView = view;
		seekBar = (SeekBar) view.findViewById(R.id.bjplayer_seekbar);
		landSeekBar=(SeekBar) view.findViewById(R.id.bjplayer_seekbar_land);
		playButton = (ImageView) view.findViewById(R.id.bjplayer_video_player_btn);
		currentPositionText = (TextView) view.findViewById(R.id.bjplayer_current_pos_tx);
		durationText = (TextView) view.findViewById(R.id.bjplayer_duration_tx);
		mediaControls=view.findViewById(R.id.media_controul);
		landSrcText=(TextView) view.findViewById(R.id.video_src_land);
		srcText=(TextView) view.findViewById(R.id.video_src);
		playButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);
		landSeekBar.setOnSeekBarChangeListener(seekListener);
		updateProgressUi();
	}

	private void updateProgressUi() {
		String lengthText = TimeUtil.bjplayertime(duration);
		String currentText = TimeUtil.bjplayertime2(currentPosition, duration >= 3600);
		currentPositionText.setText(currentText);
		durationText.setText(lengthText);
		// Example: position 30 of duration 120 gives 30 * 100 / 120 = 25; a zero duration shows 0
		// instead of dividing by zero.
		seekBar.setProgress(duration == 0 ? 0 : currentPosition * 100 / duration);
		landSeekBar.setProgress(duration == 0 ? 0 : currentPosition * 100 / duration);
	}

	@Override
	public void onBind(IPlayerBottomContact.IPlayer iPlayer) {
		player = iPlayer;
		setOrientation(player.getOrientation());
		setIsPlaying(player.isPlaying());
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			loading = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogUtil.d("zzg", "seekvideo"+loading);
			if (loading) {
				// This reverses the display mapping: progress 25 with duration 120 seeks to 25 *
				// 120 / 100 = 30, and integer division drops any remainder.
				final int msec = (seekBar.getProgress() * duration) / 100;
				LogUtil.d("zzg", "seekvideo"+msec);
				player.seekVideo(msec);
			}
			loading = false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Portrait and landscape buttons share one toggle; clicks that arrive before onBind
			// are ignored.
			case R.id.bjplayer_video_player_btn:
			case R.id.bjplayer_video_player_btn_land:
				if (null != player) {
					if (player.isPlaying()) {
						player.pauseVideo();
					} else {
						player.playVideo();
					}
				}
				break;
		}
	}

	@Override
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		LogUtil.d("zzg", "setCurrentPosition"+currentPosition);
		updateProgressUi();
	}

	@Override
	public void setDuration(int duration) {
		this.duration = duration;
		LogUtil.d("zzg", "setDuration"+duration);
		updateProgressUi();
	}

	public void setIsLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public void setIsPlaying(boolean isPlaying) {
		if (isPlaying) {
			this.playButton.setImageResource(R.drawable.bjplayer_ic_pause);
		} else {
			this.playButton.setImageResource(R.drawable.bjplayer_ic_play);
		}

	}

	@Override
	public void setOrientation(int i) {
		
	}
	/**
	 * Writes the same source label to the text views for both orientations.
	 */
	public void  setVideoSrc(String src){
		landSrcText.setText(src);
		srcText.setText(src);
	}
	public void speedTime(int speedTime){
		player.seekVideo(speedTime);
	}

}

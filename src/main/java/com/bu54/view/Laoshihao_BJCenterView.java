/*
 * Implements the player's center overlay: a loading spinner, a seek-position readout while
 * sliding, a volume slider that hides itself, a lock icon, and a slide-in list for choosing the
 * stream definition. The player library calls the CenterView methods, and each one switches which
 * of these panels is visible and forwards touch and bar visibility to the hosting activity.
 * showLoading and dismissLoading bracket buffering, turning the activity's touch tracking off and
 * back on. setVideoInfos must run before showVideoSrc, which relies on the list adapter it
 * creates, and the volume panel closes through a delayed handler message.
 */
package com.bu54.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.bu54.R;
import com.bu54.activity.LivePlayerBJYActivity;
import com.bu54.adapter.BjStreamSelectAdapter;
import com.bu54.bean.BjVideoInfo;
import com.bu54.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class Laoshihao_BJCenterView implements IPlayerCenterContact.CenterView {

  private IPlayerCenterContact.IPlayer player;
  private boolean hasError = false;
  /**
   * Created along with the view, so construction needs a thread with a Looper, normally the UI
   * thread.
   */
  private LoadingDismissHandler dismissHandler = new LoadingDismissHandler(this);
  View rootView;
  private ProgressBar progressBar;
  private TextView progressMessage;
  private LinearLayout slideLayout,volumeLayout,streamContainer;
  private ImageView lockImage;
  private VerticalSeekBar volumeSeekBar;
  LivePlayerBJYActivity activity;
  private ListView streamList;
  private BjStreamSelectAdapter streamAdapter;
  private List<BjVideoInfo> videoInfos;

  /**
   * Every panel is looked up once here, so the view must contain each referenced id.
   */
  public Laoshihao_BJCenterView(LivePlayerBJYActivity activity,View view) {
	this.activity=activity;
    rootView = view;
    progressBar = (ProgressBar) view.findViewById(R.id.bjplayer_center_video_progress_dialog_loading_pb);
    lockImage=(ImageView) view.findViewById(R.id.lock_land);
	streamContainer = (LinearLayout) rootView.findViewById(R.id.qcloud_player_select_stream_container);
	streamList = (ListView) rootView.findViewById(R.id.qcloud_player_select_streams_list);
	volumeLayout=(LinearLayout)view.findViewById(R.id.bjplayer_center_controller_volume_dialog_ll);
	volumeSeekBar=(VerticalSeekBar)view.findViewById(R.id.voice_seekbar);
	slideLayout=(LinearLayout) view.findViewById(R.id.ll_show_slide);
	progressMessage = (TextView) view.findViewById(R.id.bjplayer_center_video_progress_dialog_message_tv);
  }

/**
 * Besides hiding the spinner, this also hides the volume panel, which is why the delayed handler
 * calls it.
 */
@Override
  public void dismissLoading() {
	    LogUtil.d("zzg", "dismissLoading");
	    progressBar.setVisibility(View.GONE);
	    activity.setIsTrackingTouch(true);
	    volumeLayout.setVisibility(View.GONE);
	    hasError = false;
  }

  @Override
  public boolean isDialogShowing() {
	    LogUtil.d("zzg", "isDialogShowing");
	    return false;
  }

  @Override
  public boolean onBackTouch() {
    return false;
  }

  @Override
  public void onBind(IPlayerCenterContact.IPlayer iPlayer) {
	    LogUtil.d("zzg", "CenterView onBind");
	    player = iPlayer;
  }

  @Override
  public void onHide() {
	    LogUtil.d("zzg", "onHide");
	    lockImage.setVisibility(View.GONE);
	    if(activity!=null){
	    	activity.setHideTopAndBottom();
	    }
	    // Closing the stream list when the controls hide keeps it from staying open over the bare
	    // video.
	    if (streamContainer!=null&&streamContainer.getVisibility() == View.VISIBLE) {
			hideVideoSrc();
		}
  }

  @Override
  public void onShow() {
	    lockImage.setVisibility(View.VISIBLE);
	    if(activity!=null){
	    	activity.setShowTopAndBottom();
	    }
	    LogUtil.d("zzg", "onShow");
  }

  @Override
  public void onVideoInfoLoaded(VideoItem videoItem) {
	    LogUtil.d("zzg", "onVideoInfoLoaded");
  }

  @Override
  public void setOrientation(int i) {
	    LogUtil.d("zzg", "setOrientation"+i);
  }

	/**
	 * Replaces the stream list data and preselects the label for definition 0. Each tap hands the
	 * chosen entry to the activity, marks it selected and slides the list away.
	 */
	public void setVideoInfos(List<BjVideoInfo> videoInfos){
		this.videoInfos = videoInfos;
		streamAdapter=new BjStreamSelectAdapter(rootView.getContext(),this.videoInfos);
		streamList.setAdapter(streamAdapter);
		streamAdapter.setSelect("流畅");
		streamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BjVideoInfo info=Laoshihao_BJCenterView.this.videoInfos.get(position);
				activity.setVideoDefinition(info,info.getDescription());
				streamAdapter.setSelect(info.getDescription());
				hideVideoSrc();
			}
		});
	}
  @Override
  public void showBrightnessSlide(int i) {
    LogUtil.d("zzg", "showBrightnessSlide"+i);
  }

  @Override
  public void showError(int code, int extra) {
	    LogUtil.d("zzg", "showError"+code+"-----"+extra);
	    hasError = true;
  }

  @Override
  public void showError(int arg0, String arg1) {
	    LogUtil.d("zzg", "showError"+arg0+"-----"+arg1);
	    hasError = true;
  }

  @Override
  public void showLoading(String m) {
	    LogUtil.d("zzg", "showLoading");
	    progressBar.setVisibility(View.VISIBLE);
	    activity.setIsTrackingTouch(false);
	    slideLayout.setVisibility(View.GONE);
  }

  @Override
  public void showProgressSlide(int i) {
	    LogUtil.d("zzg", "showProgressSlide"+i);
	    progressBar.setVisibility(View.GONE);
	    slideLayout.setVisibility(View.VISIBLE);
	    volumeLayout.setVisibility(View.GONE);
	    // i is an offset from the current position: at position 100 with i = 20 the readout starts
	    // with 02:00, followed by the total.
	    String totalDurationText = formatDuration(player.getDuration());
	    String currentProgressText = formatDuration(player.getCurrentPosition() + i, player.getDuration() >= 3600);
	    progressMessage.setText(String.format("%s/%s", currentProgressText, totalDurationText));
  }
  
 /**
  * Gives the same readout as showProgressSlide, but takes an absolute target position instead of
  * an offset.
  */
 public void showProgressSlide1(int newPosition) {
	    LogUtil.d("zzg", "showProgressSlide1"+newPosition);
	    progressBar.setVisibility(View.GONE);
	    slideLayout.setVisibility(View.VISIBLE);
	    volumeLayout.setVisibility(View.GONE);
	    String totalDurationText = formatDuration(player.getDuration());
	    String currentProgressText = formatDuration(newPosition, player.getDuration() >= 3600);
	    progressMessage.setText(String.format("%s/%s", currentProgressText, totalDurationText));
 }

 public void showVideoSrc(BJPlayerView bjPlayerView){
	 // Definitions 0, 1 and 2 select the matching label in the list; any other value leaves the
	 // current selection as it is.
	 switch (bjPlayerView.getVideoDefinition()) {
	 case 0:
		 streamAdapter.setSelect("流畅");
		 break;
	 case 1:
		 streamAdapter.setSelect("标清");
		 break;
	 case 2:
		 streamAdapter.setSelect("高清");
		 break;
	 default:
		 break;
	 }
	 // Acts as a toggle: a hidden list slides in, and a visible one slides out.
	 if (streamContainer.getVisibility()==View.GONE) {
		 showVideoSrcAnmation();
	 }else{
		 hideVideoSrc();
		 }
	 }

 public void showVideoSrcAnmation(){
	 Animation showAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_in_from_right);
     showAnimation.setAnimationListener(new Animation.AnimationListener() {

             @Override
             public void onAnimationStart(Animation arg0) {

             }

             @Override
             public void onAnimationRepeat(Animation arg0) {

             }

             @Override
             public void onAnimationEnd(Animation arg0) {
            	 // Visibility changes only when the animation finishes, so during the slide the
            	 // container still reports its old state.
            	 streamContainer.setVisibility(View.VISIBLE);
             }
         });
	 streamContainer.startAnimation(showAnimation);
 }
 
 public void hideVideoSrc(){
	 Animation hintAnimation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_out_to_right);
     hintAnimation.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {
        	 
         }
         @Override
         public void onAnimationRepeat(Animation animation) {

         }
         @Override
         public void onAnimationEnd(Animation animation) {
        	 streamContainer.setVisibility(View.GONE);
         }
     });
     streamContainer.startAnimation(hintAnimation);
 }
  
  
  /**
   * Works on the absolute value and adds a "- " prefix for negatives. Example: 3725 is 1 hour, 2
   * minutes and 5 seconds, giving "01:02:05"; 125 gives "02:05", or "00:02:05" when showHour is
   * true; -65 gives "- 01:05".
   */
  public static String formatDuration(int duration, boolean showHour) {
	    String formattedText;
	    int absDuration = Math.abs(duration);
	    int hourUnit = 60 * 60;
	    int minuteUnit = 60;
	    int hours = absDuration / hourUnit;
	    int minutes = absDuration % hourUnit / minuteUnit;
	    int seconds = absDuration % hourUnit % minuteUnit;

	    if (hours > 0 || showHour) {
	      formattedText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	    } else {
	      formattedText = String.format("%02d:%02d", minutes, seconds);
	    }

	    return duration < 0 ? "- " + formattedText : formattedText;
	  }
  
  /**
   * Same as the two-argument version with showHour false, so hours appear only once the duration
   * reaches 3600.
   */
  public static String formatDuration(int duration) {
	    String formattedText;
	    int absDuration = Math.abs(duration);
	    int hourUnit = 60 * 60;
	    int minuteUnit = 60;
	    int hours = absDuration / hourUnit;
	    int minutes = absDuration % hourUnit / minuteUnit;
	    int seconds = absDuration % hourUnit % minuteUnit;

	    if (hours > 0) {
	      formattedText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
	    } else {
	      formattedText = String.format("%02d:%02d", minutes, seconds);
	    }

	    return duration < 0 ? "- " + formattedText : formattedText;
	  }

  @Override
  public void showVolumeSlide(int newVolume, int maxVolume) {
	    LogUtil.d("zzg", "showVolumeSlide"+newVolume+"---"+maxVolume);
	    progressBar.setVisibility(View.GONE);
	    volumeLayout.setVisibility(View.VISIBLE);
	    // Scales the volume to 0 to 100: volume 7 of 15 gives 700 / 15 = 46. maxVolume must be
	    // nonzero or this divides by zero.
	    int currVolume = newVolume * 100 / maxVolume;
	    volumeSeekBar.setProgress(currVolume);
	    // Each volume change restarts the two-second timer, so the panel closes two seconds after
	    // the last change.
	    dismissHandler.scheduleDismiss();
  }

  @Override
  public void showWarning(String warning) {
	    LogUtil.d("zzg", "showWarning"+"-----"+warning);
	    hasError = true;
  }

  @Override
  public void updateDefinition() {
    
  }
  /**
   * Holds the view only weakly, so a queued message does not keep the view and its activity
   * reachable; once the view is collected, the message is dropped.
   */
  private static class LoadingDismissHandler extends Handler {

	    private final static int DISMISS = 0;

	    private WeakReference<Laoshihao_BJCenterView> viewRef;

	    private LoadingDismissHandler(Laoshihao_BJCenterView c) {
	      viewRef = new WeakReference<Laoshihao_BJCenterView>(c);
	    }

	    private void scheduleDismiss() {
	      // Removing any pending dismiss first means at most one is ever queued.
	      removeMessages(DISMISS);
	      sendMessageDelayed(Message.obtain(this, DISMISS), 2000);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	      if (viewRef.get() == null) {
	        return;
	      }
	      if (msg.what == DISMISS) {
	    	viewRef.get().dismissLoading();
	      }
	    }
	  }
}

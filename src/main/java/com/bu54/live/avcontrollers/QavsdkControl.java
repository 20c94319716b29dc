/*
 * Process-wide controller for live video. It hands the AV context lifecycle (config, start, stop
 * and state queries) to an AvContextHolder, and forwards view work to an AVUIControl. It also
 * tracks the ids of remote members whose video is shown. initQavsdk must run before the first
 * getInstance, because the constructor passes the stored static Context to the holder. The UI
 * layer exists only between initAvUILayer and onDestroy. Each method that uses it checks for null
 * first and otherwise does nothing or returns false or -1. The room is held in a static field that
 * is set from outside and read by getQualityTips.
 */
package com.bu54.live.avcontrollers;

import android.content.Context;
import android.view.View;

import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.utils.SxbLog;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;

//video通道的管理和设置
public class QavsdkControl {
  /**
   * Built on the first getInstance call, using whatever appContext holds at that moment.
   */
  private static QavsdkControl instance = null;
  /**
   * Set by initQavsdk and read only when the singleton is first built, so calling initQavsdk again
   * later does not change an existing instance's holder.
   */
  private static Context appContext = null;
  private AvContextHolder avContextHolder = null;
  private AVUIControl uiControl = null;
  /**
   * Null until setAvRoomMulti is called; while it is null, getQualityTips returns an empty string.
   */
  private static AVRoomMulti avRoomMulti;
  /**
   * addRemoteVideoMembers does not check for duplicates, so the same id can appear more than once.
   */
  private ArrayList<String> remoteVideoMemberIds;

  public static QavsdkControl getInstance() {
    if (null == instance) {
      instance = new QavsdkControl(appContext);
    }
    return instance;
  }

  public static void initQavsdk(Context context) {
    appContext = context;
  }

  private QavsdkControl(Context context) {
    avContextHolder = new AvContextHolder(context);
    remoteVideoMemberIds = new ArrayList<>();
    SxbLog.d("QavsdkControl", "WL_DEBUG QavsdkControl");
  }

  public void addRemoteVideoMembers(String id) {
    remoteVideoMemberIds.add(id);
  }

  public void clearVideoMembers() {
    remoteVideoMemberIds.clear();
  }

  /**
   * The id is removed from the list and its view closed only when a UI layer exists; without one,
   * the id stays listed.
   */
  public void closeMemberView(String id) {
    if (null != uiControl) {
      removeRemoteVideoMembers(id);
      uiControl.closeMemberVideoView(id);
    }
  }

  public boolean containIdView(String id) {
    if (null != uiControl) {
      // getViewIndexById gives -1 when no view holds the id. The second argument 1 is the same one
      // getHostImageAngle passes.
      return uiControl.getViewIndexById(id, 1) != -1;
    } else {
      return false;
    }
  }

  public AVContext getAVContext() {
    if (null == avContextHolder) {
      return null;
    }
    return avContextHolder.getAVContext();
  }

  /**
   * Returns an empty string rather than null when no AV context has been created.
   */
  public String getAudioQualityTips() {
    if ((getInstance() != null) && (getInstance().getAVContext() != null)) {
      return getAVContext().getAudioCtrl().getQualityTips();
    } else {
      return "";
    }
  }

  public AVRoomMulti getAvRoomMulti() {
    return avRoomMulti;
  }

  /**
   * Returns -1 when there is no UI layer, the same value callers get when no view is idle.
   */
  public int getAvailableViewIndex(int state) {
    if (null != uiControl) {
      int index = uiControl.getIdleViewIndex(state);
      return index;
    }
    return -1;
  }

  /**
   * Finds the view showing the host id stored in CurLiveInfo. It returns -1 when there is no UI
   * layer, when the host has no view (negative index) or when that view is null.
   */
  public int getHostImageAngle() {
    if (null != uiControl) {
      int index = uiControl.getViewIndexById(CurLiveInfo.getHostID(), 1);
      if (0 <= index) {
        GLVideoView view = uiControl.getViewByIndex(index);
        if (null != view) {
          return view.getImageAngle();
        }
      }
    }
    return -1;
  }

  public boolean getIsInStartContext() {
    if (null == avContextHolder) {
      return false;
    }
    return avContextHolder.isInStartContext();
  }

  public boolean getIsInStopContext() {
    if (null == avContextHolder) {
      return false;
    }
    return avContextHolder.isInStopContext();
  }

  public boolean getIsStartContext() {
    if (null == avContextHolder) {
      return false;
    }
    return avContextHolder.isStartContext();
  }

  /**
   * Joins the audio, video and network tips in that order. The result is "" when no room is set,
   * and also "" if any of the three parts is null.
   */
  public String getQualityTips() {
    String strVideoQuallity = "";
    String strAudioQuallity = "";
    String strNetQuality = "";
    String allQuality = "";
    if ((getInstance() != null) && (getAvRoomMulti() != null)) {
      strAudioQuallity = getAudioQualityTips();
      strVideoQuallity = getVideoQualityTips();
      strNetQuality = getAvRoomMulti().getQualityTips();
    }
    if (strAudioQuallity != null
        && strVideoQuallity != null
        && strNetQuality != null) {
      allQuality = strAudioQuallity + strVideoQuallity + strNetQuality;
    }

    return allQuality;
  }

  /**
   * Returns the live list itself, so a caller that edits it changes this controller's state.
   */
  public ArrayList<String> getRemoteVideoIds() {
    return remoteVideoMemberIds;
  }

  public String getSelfIdentifier() {
    if (null == avContextHolder) {
      return null;
    }
    return avContextHolder.getSelfIdentifier();
  }

  public String getVideoQualityTips() {
    if ((getInstance() != null) && (getInstance().getAVContext() != null)) {
      return getInstance().getAVContext().getVideoCtrl().getQualityTips();
    } else {
      return "";
    }
  }

  public boolean hasAVContext() {
    if (null == avContextHolder) {
      return false;
    }
    return avContextHolder.hasAVContext();
  }

  /**
   * Must be called before any of the view methods have an effect; a later call replaces the
   * current uiControl.
   */
  public void initAvUILayer(Context context, View rootView) {
    uiControl = new AVUIControl(context, rootView);
  }

  public boolean isLocalHasVideo() {
    if (null != uiControl) {
      return uiControl.ismIsLocalHasVideo();
    } else {
      return false;
    }
  }

  /**
   * uiControl is nulled after it is destroyed, so later view calls do nothing until initAvUILayer
   * runs again.
   */
  public void onDestroy() {
    if (null != uiControl) {
      uiControl.onDestroy();
      uiControl = null;
    }
  }

  public void onPause() {
    if (null != uiControl) {
      uiControl.onPause();
    }
  }

  public void onResume() {
    if (null != uiControl) {
      uiControl.onResume();
    }
  }

  public void removeRemoteVideoMembers(String id) {
    // remove(Object) takes out only the first match, so an id added twice stays listed once.
    if (remoteVideoMemberIds.contains(id)) {
      remoteVideoMemberIds.remove(id);
    }
  }

  public void setAvConfig(int sdkAppId, String accountType,
                          String appIdAt3rd, String identifier) {
    if (null == avContextHolder) {
      return;
    }
    avContextHolder
        .setAVConfig(sdkAppId, accountType, appIdAt3rd, identifier);
  }

  public void setAvRoomMulti(AVRoomMulti avRoomMulti) {
    QavsdkControl.avRoomMulti = avRoomMulti;
  }

  public void setBigGlView() {
    if (null != uiControl) {
      uiControl.setBigGlView();
    }
  }

  public void setLocalHasVideo(boolean isLocalHasVideo, String selfIdentifier) {
    if (null != uiControl) {
      uiControl.setLocalHasVideo(isLocalHasVideo, false, selfIdentifier);
    }
  }

  public void setMirror(boolean isMirror) {
    SxbLog.d("QavsdkControl", "setMirror SelfIdentifier:" + getSelfIdentifier() + "/" + isMirror);
    if (null != uiControl) {
      uiControl.setMirror(isMirror, getSelfIdentifier());
    }
  }

  public void setRemoteHasVideo(String identifier, int status, boolean isRemoteHasVideo) {
    if (null != uiControl) {
      uiControl.setRemoteHasVideo(identifier, status, isRemoteHasVideo,
          false, false);
    }
  }

  /**
   * Unlike the other overload, this one sets the small video view layout for the given id and
   * state.
   */
  public void setRemoteHasVideo(boolean isRemoteHasVideo, String selfIdentifier, int state) {
    SxbLog.i("QavsdkControl", "setRemoteHasVideo : " + selfIdentifier);
    if (null != uiControl) {
      uiControl.setSmallVideoViewLayout(isRemoteHasVideo, selfIdentifier, state);
    }
  }

  public void setRotation(int rotation) {
    if (null != uiControl) {
      uiControl.setRotation(rotation);
    }
  }

  public void setSelfId(String identifier) {
    if (null != uiControl) {
      uiControl.setSelfId(identifier);
    }
  }

  public void setSmallGlView() {
    if (null != uiControl) {
      uiControl.setSmallGlView();
    }
  }

  /**
   * Returns -99999998 when there is no holder; otherwise it returns whatever the holder's
   * startContext returns.
   */
  public int startContext() {
    if (null == avContextHolder) {
      return -99999998;
    }
    return avContextHolder.startContext();
  }


  public void startHideGLViewAnimation() {
    if (null != uiControl) {
      uiControl.startHideGLViewAnimation();
    }
  }

  public void startShowGLViewAnimation() {
    if (null != uiControl) {
      uiControl.startShowGLViewAnimation();
    }
  }

  public void stopContext() {
    if (null != avContextHolder) {
      avContextHolder.stopContext();
    }
  }
}

/*
 * Static, process-wide state of the live session being watched or hosted: host identity, room
 * number, title, trial-listening durations and several flags. The class is never instantiated;
 * callers use the public fields or the accessors. Only the room number is persisted. setRoomNum
 * saves it to shared preferences, and getRoomNum reloads it when the in-memory value is not
 * positive, so it survives a process restart.
 */
package com.bu54.live.model;

import com.bu54.activity.BaseActivity;
import com.bu54.application.Bu54Application;
import com.bu54.live.views.LiveActivity;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveShareVO;
import com.bu54.util.LogUtil;
import com.bu54.util.SafeSharePreferenceUtil;

/**
 * 当前视频聊天对象信息
 */
@SuppressWarnings("serial")
public class CurLiveInfo {

  /**
   * This is a public field, so a direct write skips the save done by setRoomNum.
   */
  public static long roomNum = 0L; // 视频聊天房间号
  public static String hostAvator; // 主播头像的url
  public static String hostID; // 主播的id
  public static String hostName; // 主播的昵称
  public static int indexView; // 当前视频的显示的position
  public static int currentRequestCount;
  private static String title;
  private static LiveOnlineVO liveOnlineVO;
  private static long myTasteDuration;//我的可试听时长
  private static long tasteDuration;//试听时长
  private static boolean taste = false;//是否是试听

  private static boolean inLive = false;
  private static boolean reJoin = false;//是否是重新加入
  private static LiveShareVO liveShareVO;

  /**
   * Reads the field directly, unlike getRoomNum, so it yields "0" when nothing has set or loaded
   * the number yet.
   */
  public static String getChatRoomId() {
    return roomNum + "";
  }

  public static int getCurrentRequestCount() {
    return currentRequestCount;
  }

  public static String getHostAvator() {
    return hostAvator;
  }

  public static String getHostID() {
    return hostID;
  }

  public static String getHostName() {
    return hostName;
  }

  public static int getIndexView() {
    return indexView;
  }

  public static LiveOnlineVO getLiveOnlineVO() {
    return liveOnlineVO;
  }

  public static LiveShareVO getLiveShareVO() {
    return liveShareVO;
  }

  public static long getMyTasteDuration() {
    return myTasteDuration;
  }

  public static long getRoomNum() {
    // For example, after a restart roomNum is 0, so the saved value is loaded. If none was saved,
    // -1 is stored and returned, and because -1 <= 0 each later call queries preferences again.
    if (roomNum <= 0) {
      roomNum = SafeSharePreferenceUtil.getLong("room_num", -1L);
    }
    return roomNum;
  }

  public static long getTasteDuration() {
    return tasteDuration;
  }

  public static String getTitle() {
    return title;
  }

  public static boolean isInLive() {
    // Returns true whenever the top activity is a LiveActivity, whatever the inLive flag says;
    // only otherwise does the flag decide.
    BaseActivity topActivity = Bu54Application.getInstance().getTopActiveActivity();
    if (topActivity != null && topActivity instanceof LiveActivity) {
      LogUtil.e("bbf", "topActivity is LiveActivity isInLive:true");
      return true;
    }
    if (inLive) {
      LogUtil.e("bbf", "isInLive " + inLive);
    } else {
      LogUtil.d("bbf", "isInLive " + inLive);
    }

    return inLive;
  }

  public static boolean isReJoin() {
    return reJoin;
  }

  public static boolean isTaste() {
    return taste;
  }

  public static void setCurrentRequestCount(int currentRequestCount) {
    CurLiveInfo.currentRequestCount = currentRequestCount;
  }

  public static void setHostAvator(String hostAvator) {
    CurLiveInfo.hostAvator = hostAvator;
  }

  public static void setHostID(String hostID) {
    CurLiveInfo.hostID = hostID;
  }

  public static void setHostName(String hostName) {
    CurLiveInfo.hostName = hostName;
  }

  public static void setIndexView(int indexView) {
    CurLiveInfo.indexView = indexView;
  }

  public static void setIsInLive(boolean inLive) {
    CurLiveInfo.inLive = inLive;
  }

  public static void setIsReJoin(boolean reJoin) {
    CurLiveInfo.reJoin = reJoin;
  }

  public static void setIsTaste(boolean taste) {
    CurLiveInfo.taste = taste;
  }

  public static void setLiveOnlineVO(LiveOnlineVO liveOnlineVO) {
    CurLiveInfo.liveOnlineVO = liveOnlineVO;
  }

  public static void setLiveShareVO(LiveShareVO liveShareVO) {
    CurLiveInfo.liveShareVO = liveShareVO;
  }

  public static void setMyTasteDuration(long myTasteDuration) {
    CurLiveInfo.myTasteDuration = myTasteDuration;
  }

  public static void setRoomNum(long roomNum) {
    CurLiveInfo.roomNum = roomNum;
    // The same key is read back by getRoomNum, so the value outlives the process.
    SafeSharePreferenceUtil.saveLong("room_num", roomNum);
  }

  public static void setTasteDuration(long tasteDuration) {
    CurLiveInfo.tasteDuration = tasteDuration;
  }

  public static void setTitle(String title) {
    CurLiveInfo.title = title;
  }
}

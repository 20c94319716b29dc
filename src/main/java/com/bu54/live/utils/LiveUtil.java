/*
 * Decides how a student gets into a live class room. It looks a room up by id or password, fetches
 * a signature first for platform "2" rooms, then branches on the room's status and flags: it shows
 * a notice, opens the payment page, enters the full live view, starts a time-limited trial
 * ("taste"), or plays a recording. Live screens are opened only through joinLive or
 * joinLiveByTaste, which reset and then fill the static CurLiveInfo and MySelfInfo state that
 * startLiveActivity reads. Recordings go through startLivePlayer, which loads the file list and
 * may fetch and cache a playback token first. Requests run asynchronously via HttpUtils_2, and
 * several paths cast the Context to BaseActivity to show and dismiss its progress dialog.
 */
package com.bu54.live.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.livecore.context.LPConstants;
import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.activity.ExpectedLiveActivity;
import com.bu54.activity.LivePlayerActivity;
import com.bu54.activity.LivePlayerBJYActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.bean.Account;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.views.LiveActivity;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.BJYLiveRoomRequestVO;
import com.bu54.net.vo.LiveInfoVO;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.TproposeMobileVO;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.GlobalCache;
import com.bu54.util.LocationUtil;
import com.bu54.util.LogUtil;
import com.bu54.util.Util;
import com.bu54.util.UtilSharedPreference;
import com.bu54.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 直播工具类；公用方法放在此处
 *
 */

public class LiveUtil {

    /**
     * 重置直播与试听状态及用户信息，供所有直播入口进入前调用
     */
    private static void resetLiveState() {
        // 重置正式进入直播与试听的状态
        CurLiveInfo.setIsReJoin(false);
        // Clearing the trial flag here matters because joinLiveByTaste sets it again afterwards;
        // without the reset, a full entry made after a trial would still be treated as a trial.
        CurLiveInfo.setIsTaste(false);
        // MySelfInfo is a shared singleton, so it is cleared before the id status and account
        // fields are written. Otherwise values from an earlier room or user would remain wherever
        // no new value is set.
        MySelfInfo.getInstance().resetData();
    }

    // 跳转至直播页面
    private static void startLiveActivity(Context context) {
        // Everything here is read from CurLiveInfo, so this must run after
        // CurLiveInfo.setLiveOnlineVO, as both callers do. Otherwise the platform would be taken
        // from a previously stored VO.
        LogUtil.d("bbf", "memberEnterRoom " + CurLiveInfo.getRoomNum());
        Intent intent;
        // 区分直播平台并分别打开相应页面
        if ("2".equals(CurLiveInfo.getLiveOnlineVO().getPlatform_type())) {
            intent = new Intent(context, LiveBJActivity.class);
        } else {
            intent = new Intent(context, LiveActivity.class);
        }
        // The id_status extra is 0, matching the MySelfInfo id status both callers set just
        // before.
        intent.putExtra("id_status", 0);
        context.startActivity(intent);
    }

    // 拉取录播文件列表并跳转至录播播放
    private static void loadReplayAndPlay(final Context context, final LiveOnlineVO vo, final boolean haveTitle) {
        ((BaseActivity) context).showProgressDialog();
        // The request body is only the room id, and a successful reply is expected to be a List of
        // recording files.
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo.getRoom_id());
        HttpUtils_2.httpPost(context, "api/live/queryfilelubo", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                // 处理录播文件列表数据
                if (data != null && data instanceof List) {
                    List fileSets = (List) data;
                    // An empty or missing list leaves the VO's existing fileSet untouched, so the
                    // player still gets whatever files it already had.
                    if (!Util.isNullOrEmpty(fileSets)) {
                        vo.setFileSet(fileSets);
                    }
                }
                // A cached token skips the token request. When none is stored, getBjPlayToken
                // fetches one, saves it and opens the player itself.
                String token = UtilSharedPreference.getStringValue(context, "BJG_TOKEN");
                // 区分直播平台并分别打开相应页面
                if ("1".equals(vo.getPlatform_type())) {
                    openReplayPlayer(context, vo, null, haveTitle);
                } else if ("2".equals(vo.getPlatform_type())) {
                    // 处理百家云的录播播放
                    if (token == null || "".equals(token)) {
                        getBjPlayToken(context, vo, haveTitle);
                    } else {
                        openReplayPlayer(context, vo, token, haveTitle);
                    }
                }
            }

            // Closes the progress dialog shown before the request.
            @Override
            public void onFinshed(int result, Object data) {
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onError(int errorno, String description) {
                // On failure the player is still opened with the VO as it was passed in, using the
                // same platform routing as onSuccess.
                String token = UtilSharedPreference.getStringValue(context, "BJG_TOKEN");
                // 区分直播平台并分别打开相应页面
                if ("1".equals(vo.getPlatform_type())) {
                    openReplayPlayer(context, vo, null, haveTitle);
                } else if ("2".equals(vo.getPlatform_type())) {
                    // 处理百家云的录播播放
                    if (token == null || "".equals(token)) {
                        getBjPlayToken(context, vo, haveTitle);
                    } else {
                        openReplayPlayer(context, vo, token, haveTitle);
                    }
                }
            }
        });
    }

    // 保存在线记录（工具方法，非直播逻辑节点）
    private static void saveOnlineRecord(final BaseActivity activity, LiveOnlineVO vo) {
        // Builds a record that links the room owner, the current student and the consult id. The
        // request is sent without waiting on the result, since all three callbacks are empty and
        // any error is ignored.
        TproposeMobileVO tproposeMobileVO = new TproposeMobileVO();
        tproposeMobileVO.setTeacher_id(vo.getUser_id());
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            tproposeMobileVO.setStudent_id(account.getUserId() + "");
        }
        tproposeMobileVO.setConsult_id(vo.getO_id());
        // The area id is set only when both the current location and its city code are known.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            tproposeMobileVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        // Type is "1" for status "2" and "5" otherwise. The only caller runs this inside its
        // status "2" branch.
        tproposeMobileVO.setType("2".equals(vo.getStatus()) ? "1" : "5");

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(tproposeMobileVO);
        HttpUtils_2.httpPost(activity, "get/save/live/online", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
            }

            @Override
            public void onFinshed(int result, Object data) {
            }

            @Override
            public void onError(int errorno, String description) {
            }
        });
    }

    // 尝试试听或者直播（工具方法，非直播逻辑节点）
    private static void tryJoinLive(final BaseActivity activity, final LiveOnlineVO vo, final int interactNum,
                                    final String hasInteract) {
        // freeTime is live_free_time times 60, for example 5 gives 300. This is the unit
        // joinLiveByTaste receives from every caller in this class.
        int freeTime;
        // A user with is_user "1" enters the full room straight away, unless the room is
        // interactive (interactNum above 0) and hasInteract is "1". In that case they fall through
        // to the same trial rules as other users.
        if ("1".equalsIgnoreCase(vo.getIs_user())) {
            // 如果是互动类型的，需要处理hasinteract类型为1，不能进入直播间的情况，直接进入试听
            if (interactNum > 0 && "1".equals(hasInteract)) {
                // With is_try_look not "0", the trial is opened at the end with a personal
                // duration of 0. With "0" and a positive freeTime, both durations equal freeTime,
                // for example (300, 300).
                if (!"0".equalsIgnoreCase(vo.getIs_try_look())) {
                    freeTime = vo.getLive_free_time() * 60;
                } else {
                    freeTime = vo.getLive_free_time() * 60;
                    if (freeTime > 0) {
                        joinLiveByTaste(activity, vo, freeTime, freeTime);
                        return;
                    }
                }
            } else {
                // 有权限进入，默认进入直播界面
                joinLive(activity, vo);
                return;
            }
        } else {
            // Users whose is_user is not "1" get exactly the same trial rules as the blocked
            // interactive case above.
            if (!"0".equalsIgnoreCase(vo.getIs_try_look())) {
                freeTime = vo.getLive_free_time() * 60;
            } else {
                freeTime = vo.getLive_free_time() * 60;
                if (freeTime > 0) {
                    joinLiveByTaste(activity, vo, freeTime, freeTime);
                    return;
                }
            }
        }
        // Reached when is_try_look is not "0", or when freeTime is 0 or less. The trial stores the
        // free time but a personal duration of 0.
        joinLiveByTaste(activity, vo, freeTime, 0);
    }

    // 系统Toast自定义样式方法（工具方法，非直播逻辑节点）
    private static void showCenterToast(BaseActivity activity, String content) {
        // Creates a standard toast with empty text and reuses its root view. The cast below
        // expects that root to be a LinearLayout.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(content);
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        // The size is given in pixels because getDimensionPixelSize has already converted the
        // dimension resource.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.textsize_normal));
        // Adds the dimension as extra line spacing; the multiplier of 1.0 keeps the normal line
        // height otherwise.
        textView.setLineSpacing(activity.getResources().getDimension(R.dimen.edge_distance_short), 1.0f);
        // The default message view is removed so that only the custom TextView shows.
        toastView.removeAllViews();
        // The width is three fifths of the screen, with the integer division done first: a 1080 px
        // screen gives 1080 / 5 = 216, times 3 = 648 px.
        toastView.addView(textView, Util.getScreenWidth(activity) / 5 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        toast.setView(toastView);
        toast.show();
    }

    // 录播提示弹窗方法（工具方法，非直播逻辑节点）
    private static void showReplayDialog(final BaseActivity activity, String content, final LiveOnlineVO vo) {
        // Cancel only closes the dialog. "Watch recording" goes through startLivePlayer, which
        // checks login again and loads the recording list before any player opens.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(content);
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("观看录播", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                startLivePlayer(activity, vo);
            }
        });
        builder.create().show();
    }

    // 直播已结束的Toast提示方法（工具方法，非直播逻辑节点）
    private static void showLiveEndedTip(LiveOnlineVO vo, BaseActivity activity) {
        // is_try_see "0" gets a short centred toast; any other value, null included, gets a dialog
        // that must be acknowledged.
        String isTrySee = vo.getIs_try_see();
        if ("0".equals(isTrySee)) {//警告不可看
            showCenterToast(activity, "很抱歉，您来晚啦，老师直播已经结束啦！您可以去广场观看其他热门直播！");
        } else {
            showPromptDialog(activity, "很抱歉，您来晚啦，老师直播已经结束啦！您可以去我的直播历史查看录播哦！");
        }
    }


    // 处理直播已结束的逻辑节点
    private static void handleEndedLive(final LiveOnlineVO vo, final BaseActivity activity, final LiveRefreshListener listener) {
        // Handles status "3" for the non-H5 route; the H5 route plays the recording directly
        // instead of asking.
        String isTrySee = vo.getIs_try_see();
        // A recording is offered only when the VO already carries at least one file and room_type
        // is not "2". Otherwise a toast or dialog explains the room has ended.
        if (vo != null && vo.getFileSet() != null && vo.getFileSet().size() > 0 && !"2".equals(vo.getRoom_type())) {
            if ("0".equals(isTrySee)) {
                showReplayDialog(activity, "很抱歉，您来晚了，老师直播已经结束啦！您可以去观看录播或者去广场观看其他热门直播！", vo);
            } else {
                showReplayDialog(activity, "很抱歉，您来晚了，老师直播已经结束啦！您可以去观看录播或者去广场观看其他热门直播！", vo);
            }
        } else {
            String tempHint;
            if ("0".equals(isTrySee)) {
                tempHint = "很抱歉，您来晚了，老师直播已经结束啦！您可以去广场观看其他热门直播！";
                showCenterToast(activity, tempHint);
            } else {
                tempHint = "很抱歉，您来晚啦，老师直播已经结束啦！您可以去我的直播历史查看录播哦！";
                showPromptDialog(activity, tempHint);
            }
            // The caller's refresh runs only on the no-recording path; when the replay dialog is
            // shown, no refresh is triggered.
            if (listener != null) {
                listener.refresh();
            }
        }
    }


    // 进入直播方法
    private static void joinLive(Context context, LiveOnlineVO vo) {
        LogUtil.d("bbf", "joinLive ");
        // 判断是否在直播中
        if (CurLiveInfo.isInLive()) {
            return;
        }
        // 重置状态
        resetLiveState();
        // Written after resetLiveState, because resetData would otherwise clear it again.
        MySelfInfo.getInstance().setIdStatus(0);
        // 直播配置信息
        Account account = GlobalCache.getInstance().getAccount();
        // When no account is cached, the user id, nickname and avatar stay as resetData left them.
        if (account != null) {
            MySelfInfo.getInstance().setId(account.getUserId() + "");
            MySelfInfo.getInstance().setNickName(account.getNickName());
            MySelfInfo.getInstance().setAvatar(account.getAvatar());
        }
        CurLiveInfo.setHostID(vo.getUser_id());
        CurLiveInfo.setHostName(vo.getUser_nickname());
        CurLiveInfo.setHostAvator(vo.getHeadUrl());
        // room_id must be a decimal number: Long.valueOf throws NumberFormatException otherwise,
        // before any screen opens.
        CurLiveInfo.setRoomNum(Long.valueOf(vo.getRoom_id()));
        // 保存LiveOnlineVO对象
        CurLiveInfo.setLiveOnlineVO(vo);
        // 促发式打开直播界面
        startLiveActivity(context);
    }


    // 打开录播播放页面集中方法
    private static void openReplayPlayer(Context context, LiveOnlineVO vo, String token, boolean haveTitle) {
        // Only a null token selects the plain player. Any non-null token, even an empty string,
        // selects the token player with the title flag.
        if (token == null) {// 无token时使用普通录播播放页面
            Intent mIntent = new Intent(context, LivePlayerActivity.class);
            mIntent.putExtra("mLiveOnlineVO", vo);
            context.startActivity(mIntent);
        } else {
            LogUtil.d("zzg", "录播token---");
            Intent mIntent = new Intent(context, LivePlayerBJYActivity.class);
            mIntent.putExtra("mLiveOnlineVO", vo);
            mIntent.putExtra("token", token);
            mIntent.putExtra("isHaveTitle", haveTitle);
            context.startActivity(mIntent);
        }
    }

    // 直播提示Toast方法（工具方法，非直播逻辑节点）
    private static void showTeacherAbsentTip(final LiveOnlineVO vo, final BaseActivity activity) {
        // Uses the same toast-or-dialog split on is_try_see as the other notices: "0" gets a
        // toast, anything else a dialog about the fee being returned.
        String isTrySee;
        isTrySee = vo.getIs_try_see();
        if ("0".equals(isTrySee)) {//警告不可看
            showCenterToast(activity, "很抱歉，该老师由于时间原因没有来直播，您可以去广场观看其他热门直播！");
        } else {
            showPromptDialog(activity, "很抱歉，该老师由于时间原因没有来直播，您支付的流量费系统将在24小时内退回至您的老师好钱包！");
        }
    }

    // 直播提示Toast方法（工具方法，非直播逻辑节点）
    private static void showTeacherCancelledTip(final LiveOnlineVO vo, final BaseActivity activity) {
        // Same split as the absence notice: "0" gets a toast, any other value a refund dialog.
        String isTrySee;
        isTrySee = vo.getIs_try_see();
        if ("0".equals(isTrySee)) {//警告不可看
            showCenterToast(activity, "很抱歉，该老师由于时间原因取消了此直播，您可以去广场观看其他热门直播！");
        } else {
            showPromptDialog(activity, "很抱歉，该老师由于时间原因取消了此直播，您支付的流量费系统将在24小时内退回至您的老师好钱包！");
        }
    }

    // 处理不同type转向相应方法的逻辑节点
    private static void dispatchLiveEntry(final LiveOnlineVO vo, final BaseActivity activity) {
        // is_try_see "1" is treated as paid. Any other value, null included, goes through the
        // unpaid rules, which weigh interaction seats, observer status and price.
        if ("1".equals(vo.getIs_try_see())) {
            handlePaidEntry(vo, activity);
        } else {
            // 未付费需要考虑是否互动课
            handleUnpaidEntry(vo, activity);
        }
    }


    // 处理已付费状态下的不同type逻辑节点
    private static void handlePaidEntry(final LiveOnlineVO vo, final BaseActivity activity) {
        // Only statuses "1" and "2" lead anywhere. Both callers have already handled "3" to "6"
        // before dispatching, and other values do nothing.
        String type = vo.getStatus();
        if ("1".equals(type)) {
            // 跳转付款页面待支付
            startLivePay(activity, vo);
        } else if ("2".equals(type)) {
            // 进行直播
            joinLive(activity, vo);
        }
    }

    // 处理未付费状态下的不同type逻辑节点
    private static void handleUnpaidEntry(final LiveOnlineVO vo, final BaseActivity activity) {
        String type = vo.getStatus();
        String interactNumStr = vo.getInteract_num();
        int interactNum;
        // A missing or non-numeric count becomes 0, which makes the room count as non-interactive
        // below.
        try {
            interactNum = Integer.parseInt(interactNumStr);
        } catch (Exception e) {
            e.printStackTrace();
            interactNum = 0;
        }
        String priceOnlineStr = vo.getPrice_online();
        double priceOnline;
        try {
            // A missing or unparsable price becomes 0, which makes the room count as free below.
            priceOnline = Double.parseDouble(priceOnlineStr);
        } catch (Exception e) {
            e.printStackTrace();
            priceOnline = 0;
        }
        String hasInteract = vo.getHasinteract();
        String isObserve = vo.getIs_observe();
        // 房间类型
        String roomType = vo.getRoom_type();
        // Interactive room, the user is not an observer and holds no seat. Status "2" shows the
        // room-full toast, status "1" falls through to payment, and any other status does nothing.
        if (interactNum > 0 && "0".equals(isObserve) && "0".equals(hasInteract)) {
            // 判断是否满房
            if (!"1".equals(type)) {
                if ("2".equals(type)) {
                    showRoomFullTip(vo, activity);
                    return;
                } else {
                    return;
                }
            }
        } else {
            // For every other combination, status "1" falls through to the payment page at the
            // end. Status "2" enters or tries the room, and other statuses return with no action.
            if (!"1".equals(type)) {
                if ("2".equals(type)) {
                    // Because && binds tighter than ||, free direct entry needs price 0 or less
                    // and either an interactive room the user observes without a seat, or a
                    // non-interactive room. For example, interactNum 0 with price "0.00" joins at
                    // once, while price "9.9" goes on to the trial checks.
                    if (interactNum > 0 && "1".equals(isObserve) && "0".equals(hasInteract) && priceOnline <= 0
                            || interactNum <= 0 && priceOnline <= 0) {
                        // 记录在线信息
                        saveOnlineRecord(activity, vo);
                        joinLive(activity, vo);
                        return;
                    }
                    // Room type "2" always gets a trial with a personal duration of 0. The return
                    // after this block still stops the method before the payment page.
                    if ("2".equals(roomType)) {
                        int live_free_time = vo.getLive_free_time() * 60;
                        joinLiveByTaste(activity, vo, live_free_time, 0);
                    } else {
                        // 进行尝试试听或直播
                        tryJoinLive(activity, vo, interactNum, hasInteract);
                        return;
                    }
                }
                return;
            }
        }
        //　跳转付款页面待支付
        startLivePay(activity, vo);
    }

    // 直播提示Toast方法（工具方法，非直播逻辑节点）
    private static void showRoomFullTip(final LiveOnlineVO vo, final BaseActivity activity) {
        showCenterToast(activity, "很抱歉，您来晚啦，该房间学生已满，您可以去广场观看其他热门直播！");
    }





    /**
     * Callback that handLiveData and handleEndedLive invoke after a cancelled, absent or ended
     * notice, so the caller can reload what it shows.
     */
    public static interface LiveRefreshListener {
        public void refresh();
    }

    /**
     * 获取百家云直播签名，成功后继续处理直播数据
     */

    public static void getBJSign(final BaseActivity activity, final LiveOnlineVO vo, final boolean isFromH5, final boolean isH5CoursePackage, final LiveRefreshListener listener) {
        // Used only for platform "2" rooms. It shows no progress dialog itself; it dismisses the
        // one judgeCanJoinLiveNew opened.
        ZJsonRequest request = ZJsonRequest.getDefault();
        BJYLiveRoomRequestVO requestVO = new BJYLiveRoomRequestVO();
        requestVO.setRoom_id(vo.getRoom_id());
        // Always identifies the user as a student, using the library's user-type code turned into
        // a string.
        requestVO.setUser_type(LPConstants.LPUserType.Student.getType() + "");
        if (GlobalCache.getInstance().getAccount() != null) {
            requestVO.setUser_avatar(GlobalCache.getInstance().getAccount().getAvatar());
            requestVO.setUser_name(GlobalCache.getInstance().getAccount().getNickName());
            requestVO.setUser_number(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        request.setData(requestVO);
        HttpUtils_2.httpPost(activity, "api/live/get/bjy/sign", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                // A null reply is reported as a missing room and nothing is opened. A non-null
                // reply is cast to String as the signature.
                if (data != null) {
                    String bjySign = (String) data;
                    vo.setBjSign(bjySign);
                    // After the signature is stored on the VO, routing continues exactly as
                    // judgeCanJoinLiveNew does for other platforms, split by the H5 flag.
                    if (isFromH5) {
                        handFromH5LiveDate(vo, activity, isH5CoursePackage);
                    } else {
                        handLiveData(vo, activity, listener);
                    }
                } else {
                    Toast.makeText(activity, "房间不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinshed(int result, Object data) {
                // Dismisses the progress dialog opened by judgeCanJoinLiveNew before the room
                // lookup.
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 获取百家云录播token
     *
     * @param context
     */
    public static void getBjPlayToken(final Context context, final LiveOnlineVO liveOnlineVO, final boolean haveTitle) {
        ((BaseActivity) context).showProgressDialog();
        // The request body is the bare room id; the reply is cast to String as the playback token.
        ZJsonRequest request = ZJsonRequest.getDefault();
        String room_id = liveOnlineVO.getRoom_id();
        request.setData(room_id);
        HttpUtils_2.httpPost(context, "api/live/get/bjy/play/token", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                // A null reply opens no player; only the progress dialog is closed.
                if (data != null) {
                    String token = (String) data;
                    LogUtil.d("zzg", "BJY_token");
                    // Caching under BJG_TOKEN lets later loadReplayAndPlay calls skip this request
                    // and open the token player directly.
                    UtilSharedPreference.saveString(context, "BJG_TOKEN", token);
                    openReplayPlayer(context, liveOnlineVO, token, haveTitle);
                }
            }

            @Override
            public void onFinshed(int result, Object data) {
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void onError(int errorno, String description) {
                // On error the player is still opened, with an empty token. openReplayPlayer
                // treats that as non-null and so picks the token player.
                openReplayPlayer(context, liveOnlineVO, "", haveTitle);
            }
        });
    }

    /**
     * 打开直播或待开播或提示入口;主要用于H5跳转过来进行上课时间，课程支付状态判定
     */
    public static void handFromH5LiveDate(final LiveOnlineVO vo, final BaseActivity activity, boolean isFromCoursePackage) {
        // Routes like handLiveData but never calls a refresh listener. Cancellation from a course
        // package gets its own notice, status "3" plays the recording at once, and status "1"
        // opens payment here rather than in handlePaidEntry.
        String type = vo.getStatus();
        if ("5".equals(type)) {//老师取消
            if (isFromCoursePackage) {//课程包进入提示需求
                showPromptDialog(activity, "该老师由于时间原因已取消此课程，如需退费请联系销售人员或拨打4000000000进行咨询。");
            } else {
                showTeacherCancelledTip(vo, activity); // 老师取消提示逻辑节点
            }
        } else if ("6".equals(type)) {//缺席退款
            showTeacherAbsentTip(vo, activity); // 老师缺席退款提示逻辑节点
        } else if ("3".equals(type)) {//直播已结束
            startLivePlayer(activity, vo);
        } else if ("4".equals(type)) {//直播已结束
            showLiveEndedTip(vo, activity); // 直播结束提示逻辑节点
        } else if ("1".equals(type)) {
            // 跳转付款页面待支付
            Intent payIntent = new Intent(activity, ExpectedLiveActivity.class);
            // Unlike startLivePay, this also passes whether the user came from a course package.
            payIntent.putExtra("ROOMPWD", vo.getRoom_pwd());
            payIntent.putExtra("ROOMID", vo.getRoom_id());
            payIntent.putExtra("ROOMTYPE", vo.getRoom_type());
            payIntent.putExtra("is_from_coursepackage", isFromCoursePackage);
            activity.startActivity(payIntent);
        } else {
            // Statuses "2", null and any other value not handled above go through the paid or
            // unpaid entry rules.
            dispatchLiveEntry(vo, activity);
        }

    }

    /**
     * 打开直播或待开播或提示入口
     */

    public static void handLiveData(final LiveOnlineVO vo, final BaseActivity activity, final LiveRefreshListener listener) {
        // Statuses "5", "6" and "4" show a notice and then refresh the caller if a listener was
        // given. Status "3" leaves the refresh to handleEndedLive, and everything else goes to
        // dispatchLiveEntry.
        String type = vo.getStatus();
        if ("5".equals(type)) {//老师取消
            showTeacherCancelledTip(vo, activity); // 老师取消提示逻辑节点
            if(listener == null){
                return;
            }
            listener.refresh();
        } else if ("6".equals(type)) {//缺席退款
            showTeacherAbsentTip(vo, activity); // 老师缺席退款提示逻辑节点
            if(listener == null){
                return;
            }
            listener.refresh();
        } else if ("3".equals(type)) {//直播已结束
            handleEndedLive(vo, activity, listener); // 直播已结束提示逻辑节点，内部已处理刷新
        } else if ("4".equals(type)) {//直播已结束
            showLiveEndedTip(vo, activity); // 直播结束提示逻辑节点
            if(listener == null){
                return;
            }
            listener.refresh();
        } else {
            dispatchLiveEntry(vo, activity);
        }

    }

    /**
     * 进入试听方法
     *
     * @param context
     * @param vo
     * @param freeTime 免费体验课时长
     * @param myPayTime 学生本节课可体验的时长
     */
    public static void joinLiveByTaste(Context context, LiveOnlineVO vo, int freeTime, int myPayTime) {
        // Mirrors joinLive step for step, but also marks the session as a trial and stores both
        // durations before the live screen opens.
        LogUtil.d("bbf", "joinLiveByTaste ");
        // 判断是否在直播中
        if (CurLiveInfo.isInLive()) {
            // Same guard as joinLive: nothing happens while CurLiveInfo reports a live session
            // already running.
            return;
        }

        // 重置状态
        resetLiveState();

        MySelfInfo.getInstance().setIdStatus(0);

        // 直播配置信息
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            MySelfInfo.getInstance().setId(account.getUserId() + "");
            MySelfInfo.getInstance().setNickName(account.getNickName());
            MySelfInfo.getInstance().setAvatar(account.getAvatar());
        }
        // Must come after resetLiveState, which clears the trial flag.
        CurLiveInfo.setIsTaste(true);
        // The durations are stored as given. Callers in this class pass seconds, with myPayTime
        // either 0 or equal to freeTime.
        CurLiveInfo.setTasteDuration(freeTime);
        CurLiveInfo.setMyTasteDuration(myPayTime);

        CurLiveInfo.setHostID(vo.getUser_id());
        CurLiveInfo.setHostName(vo.getUser_nickname());
        CurLiveInfo.setHostAvator(vo.getHeadUrl());
        // room_id must parse as a long here as well, or NumberFormatException is thrown before the
        // screen opens.
        CurLiveInfo.setRoomNum(Long.valueOf(vo.getRoom_id()));

        // 保存LiveOnlineVO对象
        CurLiveInfo.setLiveOnlineVO(vo);
        // 触发式打开直播界面
        startLiveActivity(context);
    }


    /**
     * 判定是否可以进入直播或者试听
     *
     * @param activity
     */
    public static void judgeCanJoin(final BaseActivity activity, final LiveOnlineVO vo, final String user_id) {
        // Queries the info endpoint for this offering and user, then enters the room described by
        // the passed vo. The reply decides only whether entry is full or a trial.
        activity.showProgressDialog();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setO_id(vo.getO_id());
        liveOnlineVO.setUser_id(user_id);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(activity, "api/live/info", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                // A null reply opens nothing; the dialog is still dismissed in onFinshed.
                if (data != null) {
                    LiveInfoVO liveInfoVO = (LiveInfoVO) data;
                    int livefreetime = 0;
                    // is_user "1" gives full entry. Otherwise the trial rule matches tryJoinLive,
                    // but is keyed on is_try_see rather than is_try_look: for example, "0" with
                    // live_free_time 5 gives (300, 300).
                    if ("1".equalsIgnoreCase(liveInfoVO.getIs_user())) {
                        joinLive(activity, vo);
                    } else {
                        if (!"0".equalsIgnoreCase(liveInfoVO.getIs_try_see())) {
                            livefreetime = liveInfoVO.getLive_free_time() * 60;
                        } else {
                            livefreetime = liveInfoVO.getLive_free_time() * 60;
                            if (livefreetime > 0) {
                                joinLiveByTaste(activity, vo, livefreetime, livefreetime);
                                return;
                            }
                        }
                        joinLiveByTaste(activity, vo, livefreetime, 0);
                    }
                }
            }

            @Override
            public void onFinshed(int result, Object data) {
                activity.dismissProgressDialog();
            }

            @Override
            public void onError(int errorno, String description) {
                // Errors are left to the base callback's default handling.
                super.onError(errorno, description);
            }
        });
    }




    /**
     * 新的扫一扫判断(支持app与H5)
     *
     * @param activity
     * @param inputString
     * @param isPasswordRoom
     */

    public static void judgeCanJoinLiveNew(final BaseActivity activity, String inputString, final boolean isPasswordRoom) {
        // Uses no refresh listener.
        judgeCanJoinLiveNew(activity, inputString, isPasswordRoom, null);
    }

    public static void judgeCanJoinLiveNew(final BaseActivity activity, String inputString, final boolean isPasswordRoom, final LiveRefreshListener listener) {
        // Uses the normal app route: not from H5 and not from a course package.
        judgeCanJoinLiveNew(activity, inputString, isPasswordRoom, false, false, listener);
    }

    /**
     * @param activity
     * @param inputString
     * @param isPasswordRoom
     * @param isFromH5       是否为H5传过来的房间
     * @param fromCoursePackage       是否从课程包进入
     */

    public static void judgeCanJoinLiveNew(final BaseActivity activity, String inputString, final boolean isPasswordRoom, final boolean isFromH5,
                                           final boolean fromCoursePackage, final LiveRefreshListener listener) {
        // A logged-out user is sent to the login screen and the lookup is abandoned; the input is
        // not kept.
        if (!GlobalCache.getInstance().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }
        activity.showProgressDialog(false, false);
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        // With a password, the input is sent as room_pwd to the password endpoint; otherwise it is
        // sent as room_id to the room-id endpoint.
        if (isPasswordRoom) {
            liveOnlineVO.setRoom_pwd(inputString);
        } else {
            liveOnlineVO.setRoom_id(inputString);
        }
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            liveOnlineVO.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        request.setData(liveOnlineVO);
        String method = isPasswordRoom ? "api/live/search/pwd/room/areaid" : "api/live/search/roomid/room/areaid";
        HttpUtils_2.httpPost(activity, method, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int result, Object data) {
                if (data != null) {
                    // Shadows the request object above; from here on only the server's reply is
                    // used.
                    LiveOnlineVO liveOnlineVO = (LiveOnlineVO) data;
                    Account account = GlobalCache.getInstance().getAccount();
                    String id = "";
                    if (account != null) {
                        id = account.getUserId() + "";
                    }
                    // getUser_id is the room owner, so a match with the logged-in account blocks
                    // buying one's own class.
                    if (liveOnlineVO.getUser_id().equals(id)) {
                        showPromptDialog(activity, "自己不能购买自己的课程哦！");
                    } else {
                        String platform_type = liveOnlineVO.getPlatform_type();
                        if ("2".equals(platform_type)) {// 2代表百家云
                            getBJSign(activity, liveOnlineVO, isFromH5, fromCoursePackage, listener);
                        } else {
                          if (isFromH5) {
                            handFromH5LiveDate(liveOnlineVO, activity, fromCoursePackage);
                            } else {
                              handLiveData(liveOnlineVO, activity, listener);
                            }
                        }
                    }
                } else {
                    // A null reply means no room matched the id or password.
                    Toast.makeText(activity, "房间不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinshed(int result, Object data) {
                // Closes the dialog opened before the lookup. For platform "2" rooms, getBJSign
                // dismisses it again when its own request finishes.
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 直播未开始提示弹窗
     *
     * @param activity
     */
    public static void showPromptDialog(BaseActivity activity, LiveOnlineVO liveOnlineVO) {
        // Builds the not-yet-started notice from live_prompt_dialog, filling the title, start time
        // and a welcome text with the host nickname.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.live_prompt_dialog, null);
        builder.setContentView(view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_title.setText(liveOnlineVO.getO_title());
        // With no start time, the time field keeps its layout default.
        if (liveOnlineVO.getStart_time() != null) {
            // Uses a year.month.day pattern followed by a 24-hour hour:minute:second time.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String start = dateFormat.format(liveOnlineVO.getStart_time());
            tv_start_time.setText(start);
        }
        String nickname = liveOnlineVO.getUser_nickname();
        // Room type "2" adds a reminder to remember the room password.
        if ("2".equals(liveOnlineVO.getRoom_type())) {
            tv_content.setText("欢迎您来到" + nickname + "的直播课堂，还没有开始直播，请您记住密码稍后再来，您也可以在我的直播里找到它，不要告诉别人哦！");
        } else {
            tv_content.setText("欢迎您来到" + nickname + "的直播课堂，还没有开始直播，请您稍后再来，您也可以在我的直播里找到它！");
        }
        builder.setPositiveButton("知道了", null);
        builder.create().show();
    }

    /**
     * Plain centred message with a single acknowledge button that just closes the dialog.
     */
    public static void showPromptDialog(BaseActivity activity, String str) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(str);
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton("知道了", null);
        builder.create().show();
    }

    /**
     * 进入直播支付页面
     */
    public static void startLivePay(Context context, final LiveOnlineVO vo) {
        // Passes room password, id and type to the payment screen; no course-package flag is sent
        // on this route.
        Intent payIntent = new Intent(context, ExpectedLiveActivity.class);
        payIntent.putExtra("ROOMPWD", vo.getRoom_pwd());
        payIntent.putExtra("ROOMID", vo.getRoom_id());
        payIntent.putExtra("ROOMTYPE", vo.getRoom_type());
        context.startActivity(payIntent);
    }

    /**
     * 点播进入直播
     *
     * @param context
     * @param vo
     */
    public static void startLivePlayer(Context context, final LiveOnlineVO vo) {
        // Shows the title bar by default.
        startLivePlayer(context, vo, true);
    }

    /**
     * 点播进入直播
     *
     * @param context
     * @param vo
     * @param haveTitle 是否显示标题栏
     */
    public static void startLivePlayer(Context context, final LiveOnlineVO vo, boolean haveTitle) {
        // Login is checked before vo. A logged-out user goes to login even when vo is null, and a
        // null vo while logged in does nothing.
        if (GlobalCache.getInstance().isLogin()) {
            if (vo == null)
                return;
            loadReplayAndPlay(context, vo, haveTitle);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

}

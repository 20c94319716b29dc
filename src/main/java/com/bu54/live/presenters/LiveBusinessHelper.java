/*
 * Each server call follows one pattern: a value object or map is wrapped in a ZJsonRequest from
 * ZJsonRequest.getDefault(), posted through HttpUtils_2 to one endpoint, and the callback turns
 * the answer into a call on mView. Room, lesson and host come from the CurLiveInfo statics and the
 * own id from MySelfInfo, so those must be filled before any call. The roomVO and toMembers
 * helpers build most requests and read most answers. Callbacks call mView without a null check, so
 * the view must stay usable while requests are in flight. The TIM commands in handBusinessMsg
 * mostly go straight to the view, but the virtual-member command starts a fresh server request.
 */
package com.bu54.live.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.bu54.db.MetaDbManager;
import com.bu54.event.EventConstant;
import com.bu54.event.EventMessage;
import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.model.MemberInfo;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.LiveQuestionResponseVo;
import com.bu54.net.vo.LiveQuestionResultVo;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.net.vo.TeacherLiveInfoVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserFollowVO;
import com.bu54.net.vo.UserInfoRequest;
import com.bu54.net.zjson.JsonUtil;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.util.LocationUtil;
import com.tencent.TIMElem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live room's business with the app server (members, virtual members, managers, silence,
 * follow, gifts, balance, teaching tests, courseware, heartbeat, watch records) and the room's
 * business commands received through TIM. Results go to the LiveBusinessView.
 */
public class LiveBusinessHelper {
    // Business commands of the room (the codes LiveActivity sends).
    private static final int CMD_SET_MANAGER = 4097;
    private static final int CMD_CANCEL_MANAGER = 4098;
    private static final int CMD_SET_SILENCE = 4099;
    private static final int CMD_CANCEL_SILENCE = 4100;
    private static final int CMD_GIFT = 4101;
    private static final int CMD_BARRAGE = 4102;
    private static final int CMD_VIRTUAL_MEMBERS = 4103;
    private static final int CMD_TEACHING_TEST = 4104;
    private static final int CMD_TEACHING_ANSWER = 4105;
    /**
     * The codes jump from 4105 to 4111. Any code not listed here falls to the default branch and
     * is dropped without a callback.
     */
    private static final int CMD_SHARE = 4111;
    private static final int CMD_FOLLOW = 4112;

    /**
     * This context is used by the manager, silence, balance and gift calls and by the
     * virtual-member refresh a command triggers. The other requests use the context their caller
     * passes in.
     */
    private Context mContext;
    private LiveBusinessView mView;

    public LiveBusinessHelper(Context context, LiveBusinessView view) {
        mContext = context;
        mView = view;
    }

    /** Decodes a business command of the room from the given sender. */
    public void handBusinessMsg(TIMElem elem, MemberInfo member) {
        // LiveHelper reads the command code and its text parameter from the element. All meaning
        // then comes from the switch below.
        int cmd = LiveHelper.getCommand(elem);
        String param = LiveHelper.getCommandParam(elem);
        // With no sender the id is "". The display name falls back to the id, so a sender "123"
        // with an empty nickname shows as "123".
        String id = member == null ? "" : member.getUserId();
        String name = member == null || TextUtils.isEmpty(member.getUserName()) ? id : member.getUserName();
        switch (cmd) {
            // A command from another user is already done on the server, so success is always
            // true. The parameter names the user the command concerns.
            case CMD_SET_MANAGER:
                mView.setManagerResult(true, param);
                break;
            case CMD_CANCEL_MANAGER:
                mView.cancelManagerResult(true, param);
                break;
            case CMD_SET_SILENCE:
                // The last argument false marks the silence as reported by a command. setSilence
                // passes true when the result comes from this client's own request.
                mView.setSilenceResult(true, param, false);
                break;
            case CMD_CANCEL_SILENCE:
                mView.cancelSilenceResult(true, param, false);
                break;
            case CMD_GIFT:
                mView.reciveGift(id, param);
                break;
            case CMD_BARRAGE:
                mView.reciveBarrag(id, param);
                break;
            case CMD_VIRTUAL_MEMBERS:
                // The command carries no list. The members are fetched again with mContext, and
                // the list reaches the view through getVirtualMembers.
                getVirtualMembers(mContext);
                break;
            case CMD_TEACHING_TEST:
                // The parameter is JSON. It is parsed into a question for a new test; the answer
                // command below is parsed into a result.
                mView.reciveTeachingTest(JsonUtil.getObjectFromJson(param, LiveQuestionTypeVo.class));
                break;
            case CMD_TEACHING_ANSWER:
                mView.reciveTeachingTestQueation(JsonUtil.getObjectFromJson(param, LiveQuestionResultVo.class));
                break;
            case CMD_SHARE:
                // Share and follow commands only add a line to the room's chat, showing the
                // sender's name (or id) with the fixed text.
                mView.addText(name, "分享了直播间", id);
                break;
            case CMD_FOLLOW:
                mView.addText(name, "关注了老师", id);
                break;
            default:
                break;
        }
    }

    // ---- host and follow ----

    public void getUserInfor(Context context, String hostId) {
        ZJsonRequest<String> request = ZJsonRequest.getDefault();
        request.setData(hostId);
        HttpUtils_2.httpPost(context, HttpUtils_2.FUNCTION_USER_LIVE_DETAILS, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // Only a TeacherProfileVO reaches the view. Other answers and errors give no
                // callback, because onError is not overridden here.
                if (data instanceof TeacherProfileVO) {
                    mView.userInfo((TeacherProfileVO) data);
                }
            }
        });
    }

    /** Follows the host; on success the room is told through EventMessage 4. */
    public void requestFollow(Context context, final String hostId) {
        UserFollowVO vo = new UserFollowVO();
        vo.setUserId(hostId);
        vo.setCreateUserId(MySelfInfo.getInstance().getId());
        vo.setStatus("00");
        ZJsonRequest<UserFollowVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, HttpUtils_2.FUNCTION_USER_FOLLOWTEACHER, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // The follow is stored in the local database first, then the view is updated, then
                // the event goes out.
                MetaDbManager.getInstance().insertOrUpdateFollow(hostId);
                mView.followTeacher(true);
                EventBus.getDefault().post(new EventMessage(EventConstant.EVENT_FOLLOW, hostId));
            }

            @Override
            public void onError(int code, String msg) {
                // The base error handling still runs before the view is told that the follow
                // failed.
                super.onError(code, msg);
                mView.followTeacher(false);
            }
        });
    }

    // ---- members ----

    public void getRealMembers(Context context) {
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(roomVO());
        HttpUtils_2.httpPost(context, HttpUtils_2.MY_TEACHER_LIST, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // One answer feeds two view calls. The member list always reports success, and is
                // empty if the data is not a TeacherLiveInfoVO. The live info reports success only
                // when that object is present.
                TeacherLiveInfoVO vo = data instanceof TeacherLiveInfoVO ? (TeacherLiveInfoVO) data : null;
                mView.getRealMembers(true, toMembers(vo));
                mView.getTeacherLiveInfoResult(vo != null, vo);
            }

            @Override
            public void onError(int code, String msg) {
                // On error both callbacks still run, with failure, an empty list and null, so the
                // view always gets the pair.
                mView.getRealMembers(false, new ArrayList<MemberInfo>());
                mView.getTeacherLiveInfoResult(false, null);
            }
        });
    }

    public void getVirtualMembers(Context context) {
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(roomVO());
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_USER_VIRTUAL_INFO, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // An answer of any other type still reports success, with an empty list from
                // toMembers.
                mView.getVirtualMembers(true, toMembers(data instanceof TeacherLiveInfoVO ? (TeacherLiveInfoVO) data : null));
            }

            @Override
            public void onError(int code, String msg) {
                mView.getVirtualMembers(false, new ArrayList<MemberInfo>());
            }
        });
    }

    /** Asks the server to add virtual members to the room; idStatus tells host from viewer. */
    public void addVirtualMembers(Context context, int idStatus) {
        LiveOnlineVO vo = roomVO();
        // The caller's status goes in as text, so 1 is sent as "1".
        vo.setType("" + idStatus);
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_USER_VIRTUAL_ACCOUNT, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                ArrayList<MemberInfo> members = toMembers(data instanceof TeacherLiveInfoVO ? (TeacherLiveInfoVO) data : null);
                // Success here means at least one member came back. Three users give (true, list,
                // 3); an empty or unexpected answer gives (false, empty, 0), the same as an error.
                mView.addVirtualMembers(!members.isEmpty(), members, members.size());
            }

            @Override
            public void onError(int code, String msg) {
                mView.addVirtualMembers(false, new ArrayList<MemberInfo>(), 0);
            }
        });
    }

    // ---- managers and silence ----

    public void getManagerList(String hostId) {
        ZJsonRequest<String> request = ZJsonRequest.getDefault();
        request.setData(hostId);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_MANAGER_LIST, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                ArrayList<MemberInfo> members = toMembers(data instanceof TeacherLiveInfoVO ? (TeacherLiveInfoVO) data : null);
                // The answer is the manager list itself, so every member built from it is flagged
                // as a manager.
                for (MemberInfo m : members) {
                    m.setIsManager(true);
                }
                mView.getManagerListResult(members);
            }

            // Errors are ignored and the view gets no callback, so whatever list it showed stays.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void getSilenceList(String roomNum) {
        ZJsonRequest<String> request = ZJsonRequest.getDefault();
        request.setData(roomNum);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_SILENCE_LIST, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                ArrayList<MemberInfo> members = toMembers(data instanceof TeacherLiveInfoVO ? (TeacherLiveInfoVO) data : null);
                // Likewise every member of the silence list is flagged as silenced.
                for (MemberInfo m : members) {
                    m.setIsSilence(true);
                }
                mView.getSilenceListResult(members);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Reads whether a member is a manager and whether silenced in this room; the answer carries
     * is_admin_tb "1" for a manager and status "1" for silenced.
     */
    public void getManagerAndSilencerStatus(final MemberInfo member, String hostId, String roomNum) {
        HashMap<String, String> data = new HashMap<String, String>();
        // The member, the host and the room together identify which role and silence state are
        // asked for.
        data.put("user_id", member.getUserId());
        data.put("teacher_id", hostId);
        data.put("room_id", roomNum);
        ZJsonRequest<HashMap<String, String>> request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_JUDGE_MANAGER_SILENCE, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (data instanceof LiveOnlineVO) {
                    LiveOnlineVO vo = (LiveOnlineVO) data;
                    // Comparing with the literal treats a missing field as "no": a null
                    // is_admin_tb means not a manager.
                    member.setIsManager("1".equals(vo.getIs_admin_tb()));
                    member.setIsSilence("1".equals(vo.getStatus()));
                    mView.getManagerAndSilenceResult(true, member);
                } else {
                    // Any other answer type counts as failure. The member is passed back with its
                    // flags unchanged.
                    mView.getManagerAndSilenceResult(false, member);
                }
            }

            @Override
            public void onError(int code, String msg) {
                mView.getManagerAndSilenceResult(false, member);
            }
        });
    }

    /** Makes the member a manager (true) or takes the role away (false). */
    public void setManager(final MemberInfo member, final boolean setManager) {
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setUser_id(member.getUserId());
        // The room comes from CurLiveInfo here, while setSilence takes the room number as an
        // argument.
        vo.setRoom_id("" + CurLiveInfo.getRoomNum());
        vo.setIs_admin_tb(setManager ? "0" : "1");
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_MANAGER_SET, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // The result is reported under the member's id, as for the matching TIM command,
                // so both paths update the view the same way.
                if (setManager) {
                    mView.setManagerResult(true, member.getUserId());
                } else {
                    mView.cancelManagerResult(true, member.getUserId());
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (setManager) {
                    mView.setManagerResult(false, member.getUserId());
                } else {
                    mView.cancelManagerResult(false, member.getUserId());
                }
            }
        });
    }

    /** Silences the member in the room (true) or lifts the silence (false). */
    public void setSilence(final MemberInfo member, String roomNum, final boolean silence) {
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setUser_id(member.getUserId());
        vo.setRoom_id(roomNum);
        // "1" silences and "0" lifts, the same values the status check reads back as silenced or
        // not.
        vo.setStatus(silence ? "1" : "0");
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_SILENCE_SET, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (silence) {
                    // The last argument true marks the result as coming from this client's own
                    // request.
                    mView.setSilenceResult(true, member.getUserId(), true);
                } else {
                    mView.cancelSilenceResult(true, member.getUserId(), true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The base error handling runs first. The view then gets a failed set or cancel
                // result for this member.
                super.onError(code, msg);
                if (silence) {
                    mView.setSilenceResult(false, member.getUserId(), true);
                } else {
                    mView.cancelSilenceResult(false, member.getUserId(), true);
                }
            }
        });
    }

    // ---- gifts and balance ----

    public void requestAccountBalance() {
        UserInfoRequest info = new UserInfoRequest();
        info.setUserId(MySelfInfo.getInstance().getId());
        ZJsonRequest<UserInfoRequest> request = ZJsonRequest.getDefault();
        request.setData(info);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.FUNCTION_WALLET_ACCOUNTINFO, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (data instanceof UserAccountInfoResponse) {
                    // A null or empty balance is shown as "0".
                    String amount = ((UserAccountInfoResponse) data).getXuedou_amount();
                    mView.getXuedouAmountResult(TextUtils.isEmpty(amount) ? "0" : amount);
                }
            }

            // A failed balance read gives no callback, so the shown balance stays as it was.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /** Sends a gift to the host; the balance is read again after a sent gift. */
    public void sendPresent(final LivePresentVO present) {
        // A null gift sends nothing and calls no view method.
        if (present == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("p_id", present.getP_id());
        data.put("user_id", MySelfInfo.getInstance().getId());
        data.put("teacher_id", CurLiveInfo.getHostID());
        data.put("room_id", "" + CurLiveInfo.getRoomNum());
        ZJsonRequest<HashMap<String, String>> request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.FUNCTION_SEND_PRESENT, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object obj) {
                // The sender's own id is put on the gift before the view gets it, so the view can
                // show who sent it.
                present.setUser_id(MySelfInfo.getInstance().getId());
                mView.sendGiftResult(true, present);
                // The balance is read again only after a gift succeeds. The new amount arrives
                // through getXuedouAmountResult.
                requestAccountBalance();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                mView.sendGiftResult(false, present);
            }
        });
    }

    // ---- teaching test and courseware ----

    /** The running teaching test of this live, if any. */
    public void getTeachingTest(Context context) {
        LiveOnlineVO vo = roomVO();
        // roomVO puts the host in user_id. Here it is replaced with the own id, so the test is
        // asked for on behalf of this user.
        vo.setUser_id(MySelfInfo.getInstance().getId());
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_GET_QUESTION, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (data instanceof LiveQuestionTypeVo) {
                    mView.getTeachingTest((LiveQuestionTypeVo) data);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /** The answers given to a teaching test question. */
    public void getTeachingTestResults(Context context, String questionId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("q_id", questionId);
        ZJsonRequest<HashMap<String, String>> request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_QUERY_QUESTION, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                ArrayList<LiveQuestionResponseVo> results = new ArrayList<LiveQuestionResponseVo>();
                // Only LiveQuestionResponseVo elements of a list answer are kept. Any other answer
                // gives an empty list, and the view is called on every success.
                if (data instanceof List) {
                    for (Object o : (List<?>) data) {
                        if (o instanceof LiveQuestionResponseVo) {
                            results.add((LiveQuestionResponseVo) o);
                        }
                    }
                }
                mView.getTeachingTestQuestion(results);
            }
        });
    }

    /** Whether the host shows courseware (PPT or pictures); if so the courseware view opens. */
    public void getPPtDataResults(Context context) {
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(roomVO());
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_GET_DATA, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                if (data instanceof LiveQuestionpptAndPicVo) {
                    LiveQuestionpptAndPicVo vo = (LiveQuestionpptAndPicVo) data;
                    // Courseware counts as shown when either the PPT ids or the picture ids are
                    // non-empty. Both empty leaves the view closed.
                    if (!TextUtils.isEmpty(vo.getPpt_ids()) || !TextUtils.isEmpty(vo.getPic_ids())) {
                        mView.openLiveWebView(false);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    // ---- records ----

    /** A viewer in taste mode tells the server the taste has begun. */
    public void notifyServerMemberTaste(Context context, String userId, String oId) {
        // Outside taste mode nothing is sent.
        if (!CurLiveInfo.isTaste()) {
            return;
        }
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setUser_id(userId);
        vo.setO_id(oId);
        vo.setIs_try_see("1");
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        // The null callback makes this fire-and-forget: neither success nor error reaches the
        // view.
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_INFO_OF_STUDENT_UPDATE, request, null);
    }

    public void liveWathchEnterRecord(Context context) {
        // Entering is recorded with type "0".
        watchRecord(context, "0");
    }

    public void liveWathchExitRecord(Context context) {
        // Leaving is recorded with type "1".
        watchRecord(context, "1");
    }

    /** Watch history of the live: type "0" on entering, "1" on leaving. */
    private void watchRecord(Context context, String type) {
        LiveOnlineVO live = CurLiveInfo.getLiveOnlineVO();
        // Without a current live or an own id there is nothing to record, so no request is made.
        if (live == null || TextUtils.isEmpty(MySelfInfo.getInstance().getId())) {
            return;
        }
        LiveOnlineViewHistoryVO vo = new LiveOnlineViewHistoryVO();
        vo.setO_id(live.getO_id());
        vo.setUser_id(MySelfInfo.getInstance().getId());
        vo.setStatus("2");
        vo.setType(type);
        // The area is added only when a location with a city code is known. Otherwise the record
        // goes without it.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest<LiveOnlineViewHistoryVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_USER_WATCH_HISTORY, request, null);
    }

    /**
     * The heartbeat puts the host id in user_id and the member count, as text, in person_num. It
     * is fire-and-forget like the watch records.
     */
    public void sendHeartBeat(Context context, String roomNum, String hostId, String memberCount) {
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setRoom_id(roomNum);
        vo.setUser_id(hostId);
        vo.setPerson_num(memberCount);
        ZJsonRequest<LiveOnlineVO> request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, HttpUtils_2.LIVE_HEART_BEAT, request, null);
    }

    // ---- helpers ----

    /** The current live: its room, lesson and host. */
    private static LiveOnlineVO roomVO() {
        LiveOnlineVO vo = new LiveOnlineVO();
        // The room number is sent as text, so room 1001 goes as "1001".
        vo.setRoom_id("" + CurLiveInfo.getRoomNum());
        vo.setUser_id(CurLiveInfo.getHostID());
        // The lesson id is added only when CurLiveInfo holds a live object. Otherwise o_id stays
        // unset.
        if (CurLiveInfo.getLiveOnlineVO() != null) {
            vo.setO_id(CurLiveInfo.getLiveOnlineVO().getO_id());
        }
        return vo;
    }

    /** The users listed in a room answer, as members. */
    private static ArrayList<MemberInfo> toMembers(TeacherLiveInfoVO vo) {
        ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
        // A null answer or list gives an empty list, so callers can always use isEmpty and size.
        if (vo == null || vo.getList() == null) {
            return members;
        }
        for (LiveOnlineVO user : vo.getList()) {
            MemberInfo m = new MemberInfo();
            // Missing id, nickname and avatar become "". The gender is set only when present,
            // otherwise it keeps MemberInfo's default.
            m.setUserId(user.getUser_id() == null ? "" : user.getUser_id());
            m.setUserName(user.getUser_nickname() == null ? "" : user.getUser_nickname());
            m.setAvatar(user.getHeadUrl() == null ? "" : user.getHeadUrl());
            if (user.getGenderStr() != null) {
                m.setGender(user.getGenderStr());
            }
            members.add(m);
        }
        return members;
    }
}

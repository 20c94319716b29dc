package com.bu54.live.presenters;

import android.os.Handler;
import android.os.Looper;

import com.bu54.live.model.CurLiveInfo;
import com.bu54.live.presenters.viewinface.LiveTimerView;
import com.bu54.net.vo.LiveOnlineVO;

import java.util.Date;

/**
 * Counts the live's time on the main looper: the wait until the start time, the short ready
 * countdown, the live's running time, the viewer's taste time, the heartbeat and the teaching
 * test's time limit. Every count is reported to the LiveTimerView once a second.
 */
public class LiveTimerHelper extends Presenter {
    private static final long SECOND = 1000L;
    private static final long READY_SECONDS = 3;
    private static final long HEART_BEAT_INTERVAL = 30 * SECOND;

    private LiveTimerView mLiveTimerView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long waitSeconds;
    private long readySeconds;
    private long recordSeconds;
    private long tasteSeconds;

    private final Runnable waitTask = new Runnable() {
        @Override
        public void run() {
            if (waitSeconds > READY_SECONDS) {
                mLiveTimerView.timerWaitScheduleUpdate(waitSeconds);
                waitSeconds--;
                handler.postDelayed(this, SECOND);
            } else {
                mLiveTimerView.timerWaitOver();
                startReady(waitSeconds > 0 ? waitSeconds : READY_SECONDS);
            }
        }
    };

    private final Runnable readyTask = new Runnable() {
        @Override
        public void run() {
            if (readySeconds > 0) {
                mLiveTimerView.timerReadyScheduleUpdate(readySeconds);
                readySeconds--;
                handler.postDelayed(this, SECOND);
            } else {
                mLiveTimerView.timerReadyOver();
                startRecord(0);
            }
        }
    };

    private final Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            mLiveTimerView.timerRecordScheduleUpdate(recordSeconds);
            recordSeconds++;
            handler.postDelayed(this, SECOND);
        }
    };

    private final Runnable tasteTask = new Runnable() {
        @Override
        public void run() {
            if (tasteSeconds >= CurLiveInfo.getMyTasteDuration()) {
                mLiveTimerView.timerMemberTasteOver(tasteSeconds);
                return;
            }
            mLiveTimerView.timerMemberTasteScheduleUpdate(tasteSeconds);
            tasteSeconds++;
            handler.postDelayed(this, SECOND);
        }
    };

    private final Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            mLiveTimerView.timerHeartBeatSchedule();
            handler.postDelayed(this, HEART_BEAT_INTERVAL);
        }
    };

    private final Runnable teachingTestTask = new Runnable() {
        @Override
        public void run() {
            mLiveTimerView.teachingTestOver();
        }
    };

    public LiveTimerHelper(LiveTimerView view) {
        mLiveTimerView = view;
    }

    /** Host starting the live: wait for the start time if it is ahead, then 3-2-1, then count. */
    public void startHostNormalTimer() {
        long toStart = secondsToStart(CurLiveInfo.getLiveOnlineVO());
        if (toStart > READY_SECONDS) {
            startWait(toStart);
        } else {
            startReady(READY_SECONDS);
        }
    }

    /** Host back in a running live: the count carries on from the start time. */
    public void startHostRejoinTimer() {
        startRecord(secondsSinceStart(CurLiveInfo.getLiveOnlineVO()));
    }

    /** Viewer: wait with the countdown if the live has not begun, else count from the start. */
    public void startMemberNormalTimer() {
        LiveOnlineVO vo = CurLiveInfo.getLiveOnlineVO();
        long toStart = secondsToStart(vo);
        if (toStart > READY_SECONDS) {
            startWait(toStart);
        } else if (toStart > 0) {
            startReady(toStart);
        } else {
            mLiveTimerView.timerReadyOver();
            startRecord(secondsSinceStart(vo));
        }
    }

    /** Counts the running time of the given live from its start time. */
    public void startRecordTimer(LiveOnlineVO vo) {
        startRecord(secondsSinceStart(vo));
    }

    public void startHeartBeatTimer() {
        handler.removeCallbacks(heartBeatTask);
        handler.postDelayed(heartBeatTask, HEART_BEAT_INTERVAL);
    }

    /** Counts the viewer's taste seconds up to CurLiveInfo's taste time for this viewer. */
    public void startMemberTasteTimer() {
        handler.removeCallbacks(tasteTask);
        tasteSeconds = 0;
        handler.post(tasteTask);
    }

    public void stopMemberTasteTimer() {
        handler.removeCallbacks(tasteTask);
    }

    /** Ends the teaching test after the given milliseconds; a new test replaces the old limit. */
    public void startTeachingTestTimer(long millis) {
        handler.removeCallbacks(teachingTestTask);
        handler.postDelayed(teachingTestTask, millis);
    }

    @Override
    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }

    private void startWait(long seconds) {
        handler.removeCallbacks(waitTask);
        waitSeconds = seconds;
        handler.post(waitTask);
    }

    private void startReady(long seconds) {
        handler.removeCallbacks(readyTask);
        readySeconds = seconds;
        handler.post(readyTask);
    }

    private void startRecord(long fromSeconds) {
        handler.removeCallbacks(recordTask);
        recordSeconds = fromSeconds;
        handler.post(recordTask);
    }

    private static long secondsToStart(LiveOnlineVO vo) {
        Date start = vo == null ? null : vo.getStart_time();
        if (start == null) {
            return 0;
        }
        return (start.getTime() - System.currentTimeMillis()) / SECOND;
    }

    private static long secondsSinceStart(LiveOnlineVO vo) {
        long since = -secondsToStart(vo);
        return since > 0 ? since : 0;
    }
}

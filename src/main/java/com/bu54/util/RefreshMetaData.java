/*
 * Downloads reference tables from the server, stores them in the local metadata database, and
 * tells a caller-supplied Handler once the first callback arrives. refresh() takes the application
 * context, keeps it in mContext and fires eight POST requests through HttpUtils_2, each with its
 * own BaseRequestCallback. Success callbacks turn their response list into database rows and write
 * them through MetaDbManager while holding a lock on the manager; the teaching-fee callback only
 * counts and logs. Every callback method also calls isSuccessLoading(), which counts calls in the
 * static flag and sends a message with what set to 10 when the count reaches 1. A RefreshMetaData
 * must be constructed first so that the static handler is set.
 */
package com.bu54.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bu54.application.Bu54Application;
import com.bu54.db.MetaArea;
import com.bu54.db.MetaDbManager;
import com.bu54.db.MetaGrade;
import com.bu54.db.MetaProtection;
import com.bu54.db.MetaSubject_type;
import com.bu54.db.MetaTeacherLevel;
import com.bu54.db.MetaTeacherModel;
import com.bu54.db.MetaTeacherTag;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.LevelListResponse;
import com.bu54.net.vo.ProtectionListResponse;
import com.bu54.net.vo.SubjectTypeVO;
import com.bu54.net.vo.TeachModelListResponse;
import com.bu54.net.vo.TeacherTagVO;
import com.bu54.net.zjson.ZJsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so every caller shares one counter, one context and one handler, whichever
 * instance set them.
 */
public class RefreshMetaData {

    /**
     * Only refresh() assigns this, and every callback passes it to MetaDbManager.getInstance. A
     * public refresh method called on its own therefore relies on an earlier refresh() call for
     * its callback to have a context.
     */
    private static Context mContext = null;
    /**
     * Counts callback invocations across all listeners. refresh() zeroes it after dispatching its
     * requests, and isSuccessLoading() notifies the handler only on the step from 0 to 1.
     */
    private static int flag;
    /**
     * Set by the constructor and dereferenced in isSuccessLoading(), so a RefreshMetaData must be
     * created before any response arrives.
     */
    private static Handler handler;

    /**
     * Area callback: converts each AreaResponse to a MetaArea and upserts the batch. Like every
     * listener here, it counts itself in onSuccess, onError and onFinshed alike, so the counter
     * advances on each of those calls whether or not the request worked.
     */
    private static BaseRequestCallback onRequestAreaListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            // Counting comes before parsing, so the handler can be notified even if the conversion
            // below throws.
            isSuccessLoading();
            LogUtil.d("flags", "onRequestAreaListener=onSuccess");
            List<MetaArea> listA = new ArrayList<MetaArea>();
            List<AreaResponse> result = (List<AreaResponse>) obj;
            // A null list skips the write entirely, while an empty list still reaches
            // insertOrUpdateArea with no rows.
            if (result != null) {
                for (AreaResponse resp : result) {
                    MetaArea area = new MetaArea();
                    area.setCity(resp.getCity());
                    // City code and price rate are objects dereferenced here, so a null in either
                    // throws before anything in the batch is stored.
                    area.setCity_code(resp.getCity_code().toString());
                    area.setId(resp.getId());
                    area.setParent_id(resp.getParent_id());
                    area.setPrice_rate(resp.getPrice_rate().floatValue());
                    listA.add(area);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                // Every writing listener in this class locks the instance returned by getInstance,
                // so their database writes run one at a time for that instance.
                synchronized (manager) {
                    manager.insertOrUpdateArea(listA);
                }
            }
        }

        // Errors are only counted and logged; this callback writes nothing to the database.
        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestAreaListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }

    };
    /**
     * Protection callback: keeps the id, protection and remark of each ProtectionListResponse and
     * upserts them as MetaProtection rows.
     */
    private static BaseRequestCallback onRequestProtectionListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestProtectionListener=onSuccess");
            List<MetaProtection> listP = new ArrayList<MetaProtection>();
            List<ProtectionListResponse> result = (List<ProtectionListResponse>) obj;
            if (result != null) {
                for (ProtectionListResponse resp : result) {
                    MetaProtection p = new MetaProtection();
                    p.setId(resp.getId());
                    p.setProtection(resp.getProtection());
                    p.setRemark(resp.getRemark());
                    listP.add(p);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateProtection(listP);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestProtectionListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Subject-type callback: copies grade type, institution price, code, description, name and
     * remark, and parses the string id to an int.
     */
    private static BaseRequestCallback onRequestSubject_typeListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestSubject_typeListener=onSuccess");
            List<MetaSubject_type> listP = new ArrayList<MetaSubject_type>();
            List<SubjectTypeVO> result = (List<SubjectTypeVO>) obj;

            if (result != null) {
                for (SubjectTypeVO resp : result) {
                    MetaSubject_type p = new MetaSubject_type();
                    // Integer.parseInt throws NumberFormatException for an id that is not a
                    // decimal integer, for example "12a". That ends the loop, so nothing from this
                    // batch is written.
                    p.setId(Integer.parseInt(resp.getId()));
                    p.setGradetype(resp.getGradetype());
                    p.setInstitutionprice(resp.getInstitutionprice());
                    p.setSubjectcode(resp.getSubjectcode());
                    p.setSubjectdesc(resp.getSubjectdesc());
                    p.setSubjectname(resp.getSubjectname());
                    p.setRemark(resp.getRemark());
                    listP.add(p);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateSubject_type(listP);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestSubject_typeListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Grade callback: id, group and rank arrive as strings and are parsed to ints, so "3", "1" and
     * "5" become 3, 1 and 5. A malformed value in any of them drops the whole batch.
     */
    private static BaseRequestCallback onRequestGradeListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestGradeListener=onSuccess");
            List<MetaGrade> listG = new ArrayList<MetaGrade>();
            List<GradeVO> result = (List<GradeVO>) obj;
            if (result != null) {
                for (GradeVO resp : result) {
                    MetaGrade g = new MetaGrade();
                    g.setId(Integer.parseInt(resp.getId()));
                    g.setGroup(Integer.parseInt(resp.getGroup()));
                    g.setName(resp.getName());
                    g.setRank(Integer.parseInt(resp.getRank()));
                    listG.add(g);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateGrade(listG);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestGradeListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Teacher-level callback: parses the id from a string and copies the level code, name and
     * remark.
     */
    private static BaseRequestCallback onRequestTeacherLevelListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherLevelListener=onSuccess");
            List<MetaTeacherLevel> listTl = new ArrayList<MetaTeacherLevel>();
            List<LevelListResponse> result = (List<LevelListResponse>) obj;
            if (result != null) {
                for (LevelListResponse resp : result) {
                    MetaTeacherLevel area = new MetaTeacherLevel();
                    area.setId(Integer.parseInt(resp.getId()));
                    area.setLevel_code(resp.getLevel_code());
                    area.setLevel_name(resp.getLevel_name());
                    area.setRemark(resp.getRemark());
                    listTl.add(area);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateTeacherLevel(listTl);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherLevelListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Teacher-model callback: id and model are copied without any string parsing.
     */
    private static BaseRequestCallback onRequestTeacherModelListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherModelListener=onSuccess");
            List<MetaTeacherModel> listTm = new ArrayList<MetaTeacherModel>();
            List<TeachModelListResponse> result = (List<TeachModelListResponse>) obj;
            if (result != null) {
                for (TeachModelListResponse resp : result) {
                    MetaTeacherModel tt = new MetaTeacherModel();
                    tt.setId(resp.getId());
                    tt.setModel(resp.getModel());
                    listTm.add(tt);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateTeacherModel(listTm);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherModelListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Teacher-tag callback: keeps only the id, parsed to an int, and the tag name.
     */
    private static BaseRequestCallback onRequestTeacherTagListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherTagListener=onSuccess");
            List<MetaTeacherTag> listTt = new ArrayList<MetaTeacherTag>();
            List<TeacherTagVO> result = (List<TeacherTagVO>) obj;
            if (result != null) {
                for (TeacherTagVO resp : result) {
                    MetaTeacherTag tt = new MetaTeacherTag();
                    tt.setId(Integer.parseInt(resp.getId()));
                    tt.setTag_name(resp.getTag_name());
                    listTt.add(tt);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateTeacherTag(listTt);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherTagListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };
    /**
     * Teaching-fee callback used by refreshTeachFee(). The response is logged as received but not
     * stored, so its only effect is advancing the counter.
     */
    private static BaseRequestCallback onRequestTeachFeeListener = new BaseRequestCallback() {
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeachFeeListener=onSuccess");
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeachFeeListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };

    // 名师标记
    private static BaseRequestCallback onRequestTeacherFamousTagistener = new BaseRequestCallback() {
        // Each FamousTeacherTagSVO is rebuilt with only id, name and type, so no other field of
        // the response reaches insertOrUpdateTeacherFamousTag.
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherFamousTagistener=onSuccess");
            List<FamousTeacherTagSVO> listTt = new ArrayList<FamousTeacherTagSVO>();
            List<FamousTeacherTagSVO> result = (List<FamousTeacherTagSVO>) obj;
            if (result != null) {
                for (FamousTeacherTagSVO resp : result) {
                    FamousTeacherTagSVO tt = new FamousTeacherTagSVO();
                    tt.setId(resp.getId());
                    tt.setName(resp.getName());
                    tt.setType(resp.getType());
                    listTt.add(tt);
                }
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateTeacherFamousTag(listTt);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestTeacherFamousTagistener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }
    };

    /**
     * 提供资料 信息
     */
    private static BaseRequestCallback onRequestProtectionTagistener = new BaseRequestCallback() {
        // Unlike the other listeners, this one hands the CertTypeVO list to
        // insertOrUpdateProtectionNew as received, without copying it into entity objects.
        @Override
        public void onSuccess(int type, Object obj) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestProtectionListener=onSuccess");
            List<CertTypeVO> result = (List<CertTypeVO>) obj;
            if (result != null) {
                MetaDbManager manager = MetaDbManager
                        .getInstance(mContext);
                synchronized (manager) {
                    manager.insertOrUpdateProtectionNew(result);
                }
            }
        }

        @Override
        public void onError(int type, String error) {
            isSuccessLoading();
            LogUtil.d("flags", "onRequestProtectionListener=onError");
        }

        @Override
        public void onFinshed(int type, Object obj) {
            isSuccessLoading();
        }

    };


    /**
     * Only stores the handler in the static field. Any later instance replaces the handler used by
     * every callback.
     */
    public RefreshMetaData(Handler handler) {
        RefreshMetaData.handler = handler;
    }

    /**
     * Needs a non-null application instance; otherwise nothing is sent and flag keeps its old
     * value. The protection-list and teaching-fee requests are not part of this round.
     */
    public static void refresh() {
        Context context = Bu54Application.getInstance();
        if (context != null) {
            mContext = context;
            refreshArea(context);
            refreshSubject_type(context);
            refreshGrade(context);
            refreshTeacherLevel(context);
            refreshTeacherModel(context);
            refreshTeacherTag(context);
            refreshTeacherFamousTag(context);
            refreshNewProtection(context);
            // Zeroing after dispatch clears the count from any earlier round, so the next callback
            // to run brings flag to 1 and triggers the handler message.
            flag = 0;
        }

    }

    // 刷新区域信息
    private static void refreshArea(Context context) {

        // Each refresh method posts the body returned by ZJsonRequest.getDefault() to a relative
        // API path and hands the response to its matching listener.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/user/app/getArea/",
                zJsonRequest, onRequestAreaListener);

    }

    // 刷新提供资料信息
    private static void refreshProtection(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/user/app/protectionList/",
                zJsonRequest, onRequestProtectionListener);

    }

    // 刷新subject_type信息
    private static void refreshSubject_type(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/subject/gradetype/",
                zJsonRequest, onRequestSubject_typeListener);

    }

    // 刷新Grade信息
    private static void refreshGrade(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/subject/grade/list/",
                zJsonRequest, onRequestGradeListener);

    }

    // 刷新TeacherLevel
    private static void refreshTeacherLevel(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context,
                "api/user/teacher/levelList/", zJsonRequest,
                onRequestTeacherLevelListener);

    }

    // 刷新TeacherModel
    private static void refreshTeacherModel(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context,
                "api/user/app/teachModelList/", zJsonRequest,
                onRequestTeacherModelListener);

    }

    // 刷新TEACHER_TAG
    private static void refreshTeacherTag(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context,
                "api/teacher/tag/", zJsonRequest,
                onRequestTeacherTagListener);

    }

    // 刷新试听费
    public static void refreshTeachFee(Context context) {

        // Public and outside refresh(), yet its callback advances the shared counter too. It can
        // reach the handler only if flag is 0 when its first callback runs.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/teacher/fee/",
                zJsonRequest, onRequestTeachFeeListener);

    }

    /**
     * 刷新新的提供资料
     *
     * @param context
     */
    public static void refreshNewProtection(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        // Feeds onRequestProtectionTagistener, which stores the certificate types through
        // insertOrUpdateProtectionNew.
        HttpUtils_2.httpPost(context, "api/protection/certtype/list",
                zJsonRequest, onRequestProtectionTagistener);

    }

    /**
     * 刷新 名师标记
     *
     * @param context
     */
    public static void refreshTeacherFamousTag(Context context) {

        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();

        HttpUtils_2.httpPost(context, "api/teacher/second/teacher/famoustag/getall/",
                zJsonRequest, onRequestTeacherFamousTagistener);

    }


    /**
     * 计数回调次数，第一次回调时通知handler
     */
    public static void isSuccessLoading() {
        // Runs on every success, error and finish call, so one request can add more than one to
        // the count, depending on how BaseRequestCallback invokes them.
        flag++;
        LogUtil.d("flag", "flag=" + flag);
        // Only the step from 0 to 1 sends a message. Later calls push flag to 2, 3 and so on with
        // no further message until refresh() zeroes it again.
        if (1 == flag) {
            // obtainMessage ties the message to this handler, so sendMessage queues it for that
            // handler's thread with what set to 10.
            Message msg = handler.obtainMessage();
            msg.what = 10;
            handler.sendMessage(msg);
        }

    }
}

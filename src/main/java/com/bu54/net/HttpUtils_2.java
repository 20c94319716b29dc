/*
 * Sends the app's HTTP requests on a shared thread pool and routes each outcome back to a caller's
 * callback, next to a large table of field names and endpoint paths. httpPost joins a host and a
 * path, sends a ZJsonRequest through connection and hands the parsed ZJsonResponse to
 * processResult, which posts it to mHandler so onSuccess or onError, then onFinshed, run on the
 * handler's thread; failures go through processException instead. IsPostHostIp and postPic send a
 * raw string body or a multipart upload and report an HTTP-style status plus body to an
 * IHttpCallback from the worker thread. Server codes 5555 (both JSON paths) and 6001 (httpPost)
 * also raise an application-wide image verification message. mThreadPool, mHandler and the
 * GlobalCache address getters are the state every request shares.
 */
package com.bu54.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bu54.application.Bu54Application;
import com.bu54.bean.ImageVericodeCheck;
import com.bu54.exception.NetErrorException;
import com.bu54.handler.IHttpCallback;
import com.bu54.interfaces.HttpGetCallBack;
import com.bu54.net.zjson.ZIJsonFactory;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.net.zjson.ZJsonResponse;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members: field names, endpoint paths, base addresses, the shared pool and
 * handler, and the request helpers, so nothing here needs an instance.
 */
public class HttpUtils_2 {

    /**
     * SUCCESS holds the same string as KEY_SUCCESS, so code comparing against either gets the same
     * result.
     */
    public static final String FAIL = "fail";
    public static final String SUCCESS = "success";
    /**
     * The KEY_ constants are string field names; what ends up in any payload built from them is
     * their value, not the identifier, so renaming a constant is harmless but editing a value
     * changes the content sent.
     */
    public static final String KEY_ERRORCODE = "Error_code";
    public static final String KEY_ERRORMSG = "Error_msg";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_COUNT = "count";
    public static final String KEY_CNAME = "cname";
    public static final String KEY_USERACCOUNT = "useraccount";
    public static final String KEY_OLDPWD = "oldpwd";
    public static final String KEY_NEWPWD = "newpwd";
    public static final String KEY_VERCODE = "vercode";
    /**
     * FUNCTION_ and the other path constants are joined to a base address by plain string
     * concatenation in httpPost, postAndParse2 and postPic, so no slash is added or removed; a
     * path with a leading slash keeps it in the final URL.
     */
    public static final String FUNCTION_SENIOR = "api/search/senior/";
    public static final String KEY_TYPE_FAMOUS_TAG = "famous_tag";
    public static final String KEY_TYPE_LECTURE_ADDRESS = "lecture_addr";
    public static final String KEY_TYPE_TEACH_RANGE_ID = "tech_range_id";
    public static final String FUNCTION_SEARCH = "api/search/";
    public static final String FUNCTION_SEARCH_MAP = "api/search/map";
    public static final String KEY_METHOD = "method";
    public static final String KEY_PASSPWD = "passpwd";
    public static final String KEY_USERID = "userid";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ROLE = "role";
    public static final String KEY_MOBIL = "mobile";
    public static final String KEY_BIRTH = "birthdate";
    public static final String KEY_SEX = "gender";
    public static final String KEY_MAILBOX = "mailbox";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_PASSWD = "passwd";
    public static final String KEY_VERICODE = "vericode";
    public static final String KEY_INVITECODE = "invitecode";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_WIFI_MAC = "wifi_mac";
    public static final String KEY_PROVINCE_ID = "province_id";
    public static final String KEY_CITY_ID = "city_id";
    public static final String KEY_AREA_ID = "area_id";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGESIZE = "pagesize";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_IDS = "ids";

    /**
     * KEY_PARAMS and KEY_PARAM further down differ by one letter and are separate field names.
     */
    public static final String KEY_PARAMS = "params";

    public final static String KEY_PATH = "path";

    public final static String KEY_OK = "ok";

    // 报名相关参数
    public static final String KEY_TEACHERID = "teacherid";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_GRADE = "grade";
    public static final String KEY_COACHMODE = "coachmode";
    public static final String KEY_COACHLOCATION = "coachlocation";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_STARTDT = "startdt";
    public static final String KEY_FINISHDT = "finishdt";
    public static final String KEY_WEEK = "week";
    /**
     * KEY_PRIBOBILE and KEY_PRIMOBILE hold the same string, so either one yields the same field
     * name.
     */
    public static final String KEY_PRIBOBILE = "primobile";
    public static final String KEY_PRIMOBILE = "primobile";

    // account param
    public static final String KEY_IDPICPATH = "idpicpath";
    public static final String KEY_EDUCATIONCERTPICPATH = "educationcertpicpath";
    public static final String KEY_TEACHERCERTPICPATH = "teachercertpicpath";
    public static final String KEY_TITLECERTPICPATH = "titlecertpicpath";
    public static final String KEY_NAME = "name";
    /**
     * KEY_GENDER repeats the value of KEY_SEX.
     */
    public static final String KEY_GENDER = "gender";
    public static final String KEY_PRICE = "price";

    // new order
    public static final String KEY_STUDENTID = "studentid";
    public static final String KEY_STUDENTUSERID = "studentuserid";
    public static final String KEY_COURSESTARTDATE = "coursestartdate";
    public static final String KEY_COURSEENDDATE = "courseenddate";
    public static final String KEY_APPOINTSTATUS = "appointstatus";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CHECKINSTATUS = "checkinstatus";
    public static final String KEY_CLASSCOURSEINSTID = "classcourseinstid";
    public static final String KEY_IS_FINISH_CLASS = "is_finish_class";
    public static final String KEY_TEACHERPHONE = "teacherphone";
    public static final String KEY_CLASSID = "classid";

    public static final String KEY_LONGTITULE = "longitude";
    public static final String KEY_LATITUDE = "latitude";

    public static final String KEY_YID = "yid";
    public static final String KEY_ORDERID = "orderid";
    public final static String KEY_TOKEN = "token";
    public static final String KEY_DATA = "data";
    public static final String KEY_PARAM = "param";
    public static final String KEY_NEWPAYPWD = "newpaypwd";

    public static final String KEY_PAYPASSWD="paypasswd";
    public static final String KEY_PAYPWD = "paypwd";

    public static final String KEY_SCREEN = "screen";
    /**
     * postPic uses this value as the name of the multipart part that carries the uploaded file.
     */
    public static final String KEY_FILE = "upfile";
    public static final String KEY_PASSWORD = "pwd";

    public static final String MAIN_PAGER_COUNT = "/api/get/count";

    //login
    public static final String KEY_TYPE = "type";
    public static final String KEY_TYPE_LOGIN = "login";
    public static final String KEY_TYPE_SMS_REGISTER = "sms_regist";
    public static final String KEY_OUTBOUNDTELNO = "outboundtelno";


    public static final String KEY_SYS_TYPE = "system_type";
    public static final String KEY_SYS_VER = "system_ver";

    /**
     * Both timeouts are in milliseconds, 15 seconds each; connection and IsPostHostIp apply both,
     * postPic keeps the connect timeout but raises the read timeout to 60000, and the httpGet
     * helpers set neither.
     */
    public static final int HTTPCONNECTIONTIMEOUT = 15000;
    public static final int HTTPSOCKETTIMEOUT = 15000;
    /**
     * These three values stand in for an HTTP status in IHttpCallback results; 1 to 3 cannot
     * collide with a real HTTP status, which starts at 100. HTTP_REQUEST_ERROR means the exchange
     * itself failed and HTTP_PARSERESPONCE_ERROR that the callback threw while handling a body.
     */
    public static final int HTTP_INIT_ERROR = 1;
    public static final int HTTP_REQUEST_ERROR = 2;
    public static final int HTTP_PARSERESPONCE_ERROR = 3;
    /**
     * 200 is the only status any helper here treats as success; every other status is either
     * passed on as a number or turned into an error.
     */
    public static final int HTTP_STATUS_OK = 200;

    /**
     * These base addresses are public and not final, so any code can reassign them; UPLOAD_IMAGE
     * and THUMBNAIL_HOST are read at each call, so a new value applies to later requests. httpPost
     * and postAndParse2 take their base from GlobalCache.getSERVER_ADDRESS(), not from
     * SERVER_ADDRESS.
     */
    public static String SERVER_ADDRESS = "https://www.lessonhub.example/api/";
    public static String UPLOAD_IMAGE = "https://www.lessonhub.example/api/";

    public static String SERVER_ADDRESS_TRS = "https://trs.api.lessonhub.example/trs-api/";

    public static String SERVER_ADDRESS_CMS = "https://cms.api.lessonhub.example/cms-api/";
    public static String SERVER_ADDRESS_CMS_SHARE = "https://cms.api.lessonhub.example/cms-api/";
    public static String SERVER_HOST = "https://www.lessonhub.example/api/ubus/second/services/userinfo/url";
    /**
     * getThumbnailRelativeAddress strips this prefix from image URLs, so it must match the prefix
     * those URLs really carry.
     */
    public static String THUMBNAIL_HOST = "https://fs.lessonhub.example";
    public static String URL_IMAGELOAD = "https://www.lessonhub.example";
    public static String WAP_ADDRESS = "https://www.lessonhub.example/wap/";
    public static String H5_ADDRESS = "https://lessonhub.example/video/";

    /**
     * WEB_ADDRESS and WEB_SOCKET are final, so unlike the addresses above they cannot be
     * reassigned at run time.
     */
    public static final String WEB_ADDRESS="https://www.lessonhub.example";
    public static final String WEB_SOCKET="ws://www.lessonhub.example";
    public static final String FUNCTION_META_PROTECTION = "api/user/app/protectionList/";
    public static final String FUNCTION_META_TEACHERLEVEL = "api/user/teacher/levelList/";
    public static final String FUNCTION_META_VERSION = "api/metadata/version/";
    public static final String FUNCTION_META_AREA = "api/user/app/getArea/";
    public static final String FUNCTION_META_TEACHERTAG = "api/teacher/tag/";
    public static final String FUNCTION_META_TEACHERMODEL = "api/user/app/teachModelList/";
    public static final String FUNCTION_META_TEACHERFEE = "api/teacher/fee/";
    public static final String FUNCTION_META_GRADE = "api/subject/grade/list/";
    public static final String FUNCTION_META_SUBJECT_TYPE = "api/subject/gradetype/";
    public static final String FUNCTION_SEND_PRESENT = "api/song/gift";
    public static final String FUNCTION_META_ALL_AREA = "api/user/app/getAreasx/";
    public static final String FUNCTION_META_TEACHERFEE_FAMOUSTAG = "api/teacher/second/teacher/famoustag/getall/";
    public static final String FUNCTION_PROTECTION = "api/protection/certtype/list";


    // 家长用户注册
    public static final String FUNCTION_REGISTER = "ubus/services/register";
    // 老师用户注册
    public static final String FUNCTION_REGISTERFORTEACHERROLE = "ubus/services/userinfo/registerForTeacherRole";
    /**
     * The _NEW and _EDIT variants are separate paths; the _EDIT one starts with a slash and this
     * one does not, and that slash reaches the final URL unchanged.
     */
    public static final String FUNCTION_REGISTERFORTEACHERROLE_NEW = "second/ubus/services/userinfo/registerForTeacherRole";
    public static final String FUNCTION_REGISTERFORTEACHERROLE_EDIT = "/ubus/second/services/userinfo/edit";

    public static final String FUNCTION_ALL_AREA="/api/user/app/getAreaqx/";
    public static final String FUNCTION_MYADRESS="api/taddress/findListByUserId/";
    public static final String FUNCTION_MYADRESS_ADD="api/taddress/saveObject/";
    public static final String FUNCTION_MYADRESS_DE="api/taddress/deleteById/";

    public static final String FUCTION_STUDENT_PROFILE_EDIT = "api/student/profile/seconde/edit/";
    public static final String FUCTION_STUDENT_PROFILE_GET = "api/student/profile/seconde/get/";

    public static final String FUNCTION_SIGNIN = "ubus/services/signIn";
    public static final String FUNCTION_SIGNIN_NEW = "student/chaifen/ubus/second/services/signIn";

    public static final String FUNCTION_SIGNOUT = "ubus/services/signOut";
    public static final String FUNCTION_CREATEOBTAINCODE = "ubus/services/createobtainCode/";
    public static final String FUNCTION_CREATEOBTAINCODE_NEW = "ubus/services/createobtainCode/noteacher/";
    public static final String FUNCTION_CREATEOBTAINCODE_CHAIFEN = "chaifen/ubus/services/createobtainCode/noteacher/";
    // 获取用户信息
    public static final String FUNCTION_GETUSERINFO = "ubus/services/userinfo/getUserInfo";
    // 获取用户概要信息
    public static final String FUNCTION_GETUSERBRIEF = "ubus/services/userinfo/getUserBrief";
    public static final String FUNCTION_STATUS = "ubus/services/userinfo/status";
    public static final String FUNCTION_GET_STATUS = "ubus/services/userinfo/getMdrStatus";
    // 重置密码
    public static final String FUNCTION_RESETLOGINPWD = "ubus/services/userinfo/resetLoginPwd";
    public static final String FUNCTION_SETVCARDINFO = "ubus/services/userinfo/setVCardInfo";
    // 重置密码
    public static final String FUNCTION_RESET_LOGIN_PASSWORD = "ubus/services/userinfo/resetLoginPwd/";

    //重置支付密码
    public static final String FUNCTION_RESETPAYPWD="ubus/services/userinfo/resetPayPwd";
    //修改手机号
    public static final String FUNCTION_RESETPHONENUM="ubus/services/userinfo/resetPhonenum";

    // 获取定时静默
    public static final String FUNCTION_GETNODISTURBHOUR = "ubus/services/userinfo/getNoDisturbHour";
    // 设置定时静默
    public static final String FUNCTION_SETNODISTURBHOUR = "ubus/services/userinfo/setNoDisturbHour";
    // 删除定时静默
    public static final String FUNCTION_DELNODISTURBHOUR = "ubus/services/userinfo/delNoDisturbHour";
    // 修改定时静默
    public static final String FUNCTION_EDITNODISTURBHOUR = "ubus/services/userinfo/editNoDisturbHour";


    // 预约------------
    public static final String FUNCTION_YUYUE = "api/user/yuyue/saveorder/";
    public static final String FUNCTION_YUYUE_NEW = "/api/user/yuyue/saveorder/version4/";
    public static final String FUNCTION_YUYUE_CONTENT = "api/update/table/content";
    public static final String FUNCTION_YUYUE_INFO = "api/order/info";
    /**
     * BUMANYI_REASON is FUNCTION_YUYUE_CONTENT with a leading slash, so joined to the same base
     * the two give different URLs.
     */
    public static final String BUMANYI_REASON = "/api/update/table/content";

    //获取支付信息
    public static final String FUNCTION_CONFIG_INFO = "/api/pay/iskq";
    public static final String FUNCTION_PAY_KG = "/ispay";

    public static final String FUNCTION_FAMOUSE_TEACHER_LIST = "ubus/second/famouse/teacher/list";

    // 推荐名师
    public static final String FUNCTION_RECOMMENDED_TEACHERS ="api/second/robteacher";

    // 验证账号是否存在
    public static final String FUNCTION_CHECK_USERACCOUNT = "/ubus/services/check/useraccount";

    public static final String FUNCTION_UPDATE_USERACCOUNT = "/ubus/services/update/useraccount";

    public static final String FUNCTION_CIRCLE_PUSH = "api/live/save/focus/publish";

    // 通用图片上传接口
    public static final String FUNCTION_UPLOADFILES = "ubus/services/uploadFile";
    public static final String FUNCTION_UPLOADFILES_NEW = "ubus/second/services/uploadFile";
    public static final String FUNCTION_UPLOADFILES_TEACHACHIEVE = "api/teacher/second/teacher/teachachieve/uploadFile";//教学成果上传
    public static final String FUNCTION_UPLOADFILES_TEACHACHIEVE_SELECT = "api/teacher/second/teacher/teachachieveimg/byuserid";//教学成果查询
    // 图片上传接口
    public static final String FUNCTION_UPCIRCLE_PICTRUE = "api/live/publish/services/uploadFile";

    // 验证码验证
    public static final String FUNCTION_VERTIFY_SMSCODE = "ubus/services/verificationSMSCode";

    /**
     * FUNCTION_RESET_PASSWORD and FUNCTION_CHANGE_LOGIN_PASSWORD hold one path; changing one
     * leaves the other as it was.
     */
    public static final String FUNCTION_RESET_PASSWORD = "ubus/services/resetLoginPassPwd";

    public static final String FUNCTION_CHANGE_LOGIN_PASSWORD = "ubus/services/resetLoginPassPwd";

    // 百度推送 关联
    public static final String FUNCTION_BINDBAIDUPUSH = "ubus/services/bindBaiduPush";

    // 连接设备
    public static final String FUNCTION_CONNECTDEVICE = "ubus/services/connectDevices";

    // 版本4连接设备
    public static final String FUNCTION_CONNECTDEVICE_VERSION4 = "ubus/services/connectDevicesVersion4";

    public static final String FUNCTION_PERFORMJSONREQUEST = "ubus/services/PerformJsonRequest";

    public static final String FUNCTION_OBTAINCODE = "ubus/services/obtainCode";

    public static final String FUNCTION_API_USER_LIST = "api/user/list";

    // 查询我关注的老师列表
    public static final String FUNCTION_USER_FOLLOW_LIST = "api/user/follow/list/";
    public static final String MY_FOLLOW = "api/user/myfollow/userlist/";

    public static final String FOLLOW_MY = "api/user/followme/userlist/";
    /**
     * Same path as FUNCTION_USER_UNFOLLOWTEACHER below; the two constants are independent copies.
     */
    public static final String FUNCTION_USER_UNFOLLOW_TEACHER_LIST = "api/user/unfollowTeacher/";

    // 查询我的老师列表
    public static final String FUNCTION_MY_TEACHER_LIST = "api/user/teacher/list/";
    public static final String FUNCTION_ALL_ORDER_LIST = "api/user/pay/Order/list";

    // 删除订单
    public static final String FUNCTION_DELETE_ORDER_LIST = "api/second/user/pay/Order/del";
    public static final String FUNCTION_DELETE_ORDER = "/api/second/user/del/payorder";

    /**
     * Holds the same path as ARTICLE_FAV further down.
     */
    public static final String FUNCTION_ARTICLE_FAVOURITE = "article/favourite";
    public static final String FUNCTION_ARTICLE_STORELIST = "article/storelist";
    public static final String FUNCTION_GET_XUEDOU_LIST = "api/live/get/learnbean/list";
    public static final String FUNCTION_XUEDOU_LIST = "/xuedou/list";
    public static final String FUNCTION_XUEDOU_TOMONEY="/xuedou/tomoney";
    public static final String FUNCTION_VIRTAIL_GOOD_LIST = "/xuedou/product/list";
    public static final String FUNCTION_VIRTAIL_SAVE_ORDER = "/api/user/virtual/saveorder/";
    public static final String FUNCTION_MY_STUDENT_LIST = "api/user/student/list/";
    public static final String FUNCTION_USER_FOLLOWTEACHER = "api/user/followTeacher/";

    public static final String FUNCTION_GET_FOLLOW_TEACHER = "api/user/getfollowTeacher/";

    public static final String FUNCTION_RECOMMEND_TEACHER = "api/teacher/get/recommend/teacherinfo";

    public static final String FUNCTION_USER_COMPLAINTEACHER = "api/user/complainteacher/";

    public static final String FUNCTION_USER_UNFOLLOWTEACHER = "api/user/unfollowTeacher/";

    public static final String FUNCTION_GET_USERS_INFO = "ubus/services/useraccounts/getUserInfo";
    public static final String FUNCTION_GET_USER_INFO = "ubus/services/useraccount/getUserInfo";
    public static final String FUNCTION_GET_STUDY_INFO = "ubus/teacher/study/info";

    // 获取老师统计信息
    public static final String FUNCTION_TEACHER_STATISTICS = "api/teacher/statistics/";

    public static final String FUNCTION_TEACHERINDEX_BANNERS = "api/teacherindex/banners/";


    public static final String FUNCTION_USER_SNRATING = "api/user/snrating/";

    public static final String FUNCTION_SECOND_USER_SNRATING = "api/second/user/snrating/";

    public static final String FUNCTION_SECOND_SNATING_DELETE="api/second/user/snrating/del/";
    public static final String FUNCTION_USER_SNRATING_DEL = "api/user/snrating/del";

    public static final String FUNCTION_SECOND_USER_SNRATING_DEL_IMAGE = "api/second/user/snrating/del/img";

    public static final String LIKE_DATA="search/interested";

    public static final String USER_COMMENT_RANDOM_MSG="/api/user/snrating/random/msg";

    public static final String FUNCTION_EXPERIENCE_DELETE = "api/teacher/experience/del/";
    public static final String FUNCTION_EXPERIENCE_DELETE_NEW="api/user/experience/del/";
    public static final String FUNCTION_EXPERIENCE_SAVE = "api/teacher/experience/save/";

    public static final String FUNCTION_SERVICES_MSG = "/ubus/services/msg";

    public static final String YUYUE_LIST = "/api/propose/list/version4";

    public static final String YUYUE_XUKE = "/api/xuke/saveorder";

    // 上门成功
    public static final String YUYUE_SHANGMEN_SUCCESS = "/api/update/yuyue/success";

    public static final String FUNCTION_SHARE_INFO = "/api/share/info";

    public static final String FUNCTION_SHARE_CALLBACK = "/api/coupon/share";


    // 提交反馈信息
    public static final String FEEDBACK = "/api/info/yijian";

    public static final String FUNCTION_RECOMMEND_LIST = "/api/recommend/list";
    public static final String FUNCTION_RECOMMEND_SHOWTAG = "/api/recommend/showtag/";

    // 优惠券
    public static final String FUNCTION_COUPON_LIST = "/api/user/coupon/list";

    // 优惠券
    public static final String FUNCTION_COUPON_SAVE = "/api/user/coupon/save";

    public static final String FUNCTION_COPY_ORDER_AMOUNT= "/user/order/amount";

    // 优惠券
    public static final String FUNCTION_COUPON_VALLIST = "/api/user/coupon/vallist";

    // 上传老师信息
    public static final String FUNCTION_TEACHER_PROFILE_EDIT = "api/teacher/profile/edit";
    // 上传老师授课评价
    public static final String FUNCTION_TEACHER_SELFASSESSMENT_EDIT = "api/teacher/selfAssessment/edit";
    // 上传老师广告宣传语
    public static final String FUNCTION_TEACHER_ADCONTENT_EDIT = "api/teacher/adContent/edit";
    public static final String FUCTION_PROTECTION_EDIT = "api/teacher/teach/prtection/edit/";

    public static final String FUNCTION_TEACHER_PROFILE_DETAIL = "api/teacher/profile/detail/filterPrivacy";
    public static final String FUNCTION_TEACHER_PROFILE_DETAIL_MYSELF = "api/teacher/profile/detail";

    public static final String FUNCTION_TEACHER_DETAIL_HTML = "api/teacher/experience";

    public static final String FUCTION_TEACHERINFO = "api/teacher/experience/infoJson/";
    public static final String FUCTION_TEACHERINFO_EDIT = "api/teacher/experience/edit/";
    // 获取老师信息(教育历程)
    public static final String FUNCTION_TEACHER_EDUCATIONEX_DETAIL = "api/teacher/educationex/detail";
    // 获取老师信息(工作历程)
    public static final String FUNCTION_TEACHER_WORKEX_DETAIL = "api/teacher/workex/detail";

    public static final String FUNCTION_TEACHER_DETAIL_HTML2 = "api/teacher/detail";

    public static final String FUNCTION_MY_ASK_PHONE_LIST = "/get/mobile_consult";

    public static final String FUNCTION_ASK_PHONE_COMMIT_ORDER = "/save/mobile_consult";
    public static final String FUNCTION_ASK_PHONE_REFUSE = "online/refuse/xuedou";

    public static final String FUNCTION_ASK_PHONE_CANCE = "online/mobile/cancel";
    public static final String FUNCTION_ASK_PHONE_DELETE = "online/mobile/delete";
    public static final String FUNCTION_GRAB_TEACHER = "api/student/help/second/grab/teacher";

    public static final String FUNCTION_COPY_ORDER = "/api/user/pay/copyorder/";
    public static final String COPY_ORDER = "api/teacher/second/get/startDateAndWeek";
    //查询电子学位卡
    public static final String FUNCTION_GET_ECARD_LIST="api/user/getClient/user/ecard/List";
    //轮播图
    public static final String FUNCTION_BANDER_ECARD_LIST="api/user/h5/xh/ecard/";

    public static final String FUNCTION_INVOICES="api/user/invoices/";
    public static final String FUNCTION_INVOICES_INFO="api/user/invoices/show/";

    public static final String FUCTION_PAYORDER_INVOICES="api/second/user/payorder/invoices";

    /**
     * LIVE_HISTORY_LIST and SQUARE_SEARCH hold the same path.
     */
    public static final String LIVE_HISTORY_LIST="search/data/second";
    public static final String FUNCTION_CANCEL_ORDER = "/api/update/yuyue/status";

    public static final String FUNCTION_ONLINERECORD_PRAISE_DELETE="onlineRecord/praise/delete";

    public static final String FUNCTION_USER_PUSH_MESSAGE = "api/user/pushmessage/";

    // 更新消息状态
    public static final String FUNCTION_CONFIRM_MEG = "api/user/pushmessage/update";
    public static final String FUNCTION_USER_DEL_NOPAYORDER = "api/user/pay/delOrder/";

    public static final String FUNCTION_ONLINERECORD_PRAISE_LIST = "onlineRecord/praise/list";
    public static final String FUNCTION_ONLINERECORD_TEACHER_PRAISE_LIST = "onlineRecord/teacher/praise/list";


    public static final String FUNCTION_LIVE_GET_MYPAY_LIST = "api/live/get/mypay/list";

    /**
     * Same path as FUNCTION_WALLET_PUTORDER.
     */
    public static final String FUNCTION_USER_PAY_PUTORDER = "api/user/pay/putorder/";

    public static final String FUNCTION_USER_PAY_PUTORDER_2 = "api/user/pay/addorder/";

    public static final  String FUNCTION_MYLIVE_DELETE="api/live/client/delete/view/history";



    public static final String FUNCTION_USER_PAY_NOPAYORDER = "api/user/pay/noPayOrder/";

    public static final String FUNCTION_SNATING_LIST = "api/user/snrating/list/";
    public static final String FUNCTION_SECND_SNATING_LIST = "api/second/user/snrating/list/";

    // 查询订单详情
    public static final String FUNCTION_ORDER_DETAIL_INFO = "api/second/payorder/detail";

    public static final String FUNCTION_RANKING_TEACHER_LIST = "api/user/ranking/teacher/list";

    public static final String MAIN_LOADING_IMG = "/api/onload/img";

    public static final String FUNCTION_WAP_ADDRESS = "api/user/underconstruction";

    // 查询消息列表
    public static final String FUNCTION_USER_MSG_LIST = "api/user/msg/list/";

    public static final String FUNCTION_USER_LIVE_DETAILS = "api/user/live/details/";
    public static final String FUNCTION_WALLET_BALANCEPAY = "api/user/pay/balancePay/";
    public static final String FUNCTION_WALLET_CARDLISTPAY = "api/user/pay/cardListPay/";
    // 支付宝订单信息(充值)
    public static final String FUNCTION_WALLET_ALIPAYORDERPUSH_CZ = "api/user/pay/alipayOrderPushCZ/";
    // 支付宝订单信息(订单购买)
    public static final String FUNCTION_WALLET_ALIPAYORDERPUSH_DD = "api/user/pay/alipayOrderPushDD/";

    // 微信订单信息(订单充值)
    public static final String FUNCTION_WALLET_WEIXINORDERPUSH_CZ = "/api/user/pay/wxPayRecharge/";
    // 微信订单信息(订单购买)
    public static final String FUNCTION_WALLET_WEIXIN_DD = "api/user/pay/wxPayOrder/";
    // 银联条码支付(充值)
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_CZ = "/api/user/pay/newUnPayRecharge/";
    // 银联条码支付(充值)
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_CZ1 = "api/user/pay/upmpOrderPushCZ/";
    // 银联条码支付(订单购买)
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_DD = "api/user/pay/newUnPayOrder/";
    // 银联条码支付(订单购买)
    public static final String FUNCTION_WALLET_UPMPORDERPUSH_DD1 = "api/user/pay/upmpOrderPushDD/";
    // 银联手机控件后台接口
    public static final String FUNCTION_WALLET_UPMPBACK = "api/user/pay/upmpBack";
    public static final String FUNCTION_WALLET_DETAIL = "/api/user/pay/detail/";

    public static final String FUNCTION_USERACCOUNT_INFO = "api/teacher/second/teacher/individual/ceter/get/";

    // 查询账户余额
    public static final String FUNCTION_TEACHER_WALLET_ACCOUNTINFO = "api/user/pay/newaccountInfo/";
    public static final String FUNCTION_WALLET_ACCOUNTINFO = "api/user/pay/accountInfo/";

    public static final String FUNCTION_WALLET_OFFLINEPAY = "api/user/pay/offlinePay/";

    // 更新账户的交易密码
    public static final String FUNCTION_WALLET_SETPAYPWD = "api/user/pay/setpayPwd/";

    public static final String FUNCTION_GET_SETTINGS = "init/get/settings";

    public static final String FUNCTION_WALLET_PUTORDER = "api/user/pay/putorder/";

    // 绑定银行卡付款
    public static final String FUNCTION_WALLET_ADDCARDPAY = "api/user/pay/addcardPay/";
    public static final String FUNCTION_DEL_BANK_CARD = "api/user/pay/delcardPay/";

    public static final String FUNCTION_WALLET_DETAILPAY = "api/user/pay/detailPay/";

    public static final String FUNCTION_WALLET_DETAILPAY_NEW = "api/userPay/detailPay/";

    public static final String FUNCTION_WALLET_WITHDRAWPAY = "api/user/pay/withdrawPay/";
    public static final String FUNCTION_WALLET_WITHDRAWPAY_INFO = "api/user/pay/withdrawPay/into";

    public static final String FUNCTION_WALLET_VERIFYPAYPWD = "api/user/pay/verifypayPwd/";


    public static final String FUNCTION_WALLET_XUEDOUPAY = "api/user/pay/balancePay/xuedou/";

    public static final String FUNCTION_ORDER_IS_FREEZING = "/api/user/coursecard/freezingOrder";
    public static final String COURSE_CARD_REFUSE = "/api/registrationOrders/courseCardRefuse";

    public static final String FUNCTION_TEACHER_COURSE_INFO = "api/teacher/course/info/";
    public static final String FUNCTION_TEACHER_COURSE_INFO_NEW = "api/second/teacher/course/info/";
    public static final String FUNCTION_TEACHER_COURSE_PRICESPACE = "api/teacher/course/pricespace/";
    public static final String FUNCTION_TEACHER_COURSE_DEL_NEW = "api/second/user/schedule/del";
    public static final String FUNCTION_TEACHER_COURSE_COMMENT_ADD = "api/teacher/course/comment/add";
    public static final String FUNCTION_TEACHER_COURSE_COMMENT_LIST = "api/teacher/course/comment/list";
    public static final String FUNCTION_TEACHER_ONLINE_STULIST = "teacher/online/stulist";

    //打赏接口
    public static final String FUNCTION_PAY_DASHANG = "api/user/pay/balancePay/excepitonal/xuedou";

    //打赏查询接口
    public static final String FUNCTION_GET_EXCEPTIONAL = "get/exceptional";

    public static final String FUNCTION_REWARD_STUDENT = "api/user/reward/student/";
    public static final String FUNCTION_bursary_LIST = "/api/user/reward/student/bursaryTListJson/";

    //消息中心查询
    public static final  String EASEMOB_MSG="/easemob/msg/lists";
    public static final String UPLOAD_MSG="message/save/chat";
    /**
     * FUNCTION_SEARCH_DATA and FUNCTION_TEACHER_CMS_SEARCH share one path.
     */
    public static final String FUNCTION_SEARCH_DATA="search/data";
    public static final String FUNCTION_TEACHER_CMS_SEARCH="search/data";
    public static final String FUNCTION_TEACHER_CMS_INDEX="search/index";

    public static final String FUNCTION_TEACHER_CMS_DETAIL="teacher/home/infos";

    public static final String FUNCTION_SEARCH_EXPERT_TYPE = "search/expert";
    public static final String FUNCTION_SEARCH_EXPERT_ITEM = "search/expert/items";

    public static final String FUNCTION_PRESENT_LIST="api/live/get/present/list";

    public static final String NEW_ROOM_INFO="api/live/commit/live";
    //通知服务器获取推流地址
    public static final String NOTIFY_SERVER_PUSH_URL="api/live/commit/live/pushurl";

    public static final String GET_LIVE_META_DATA="api/live/commit/live/data";
    //获取房间号
    public static final String GET_ROOM_NUM="api/live/get/roomid";
    public static final String LIVE_GET_DATA="api/live/save/queryPptAndPic";
    public static final String SQUARE_LIVE_TOP="pulltopics/query/topics";
    //直播间聊天记录
    public static final String GET_MSG="message/chat/list";
    public static final String LIVE_HAS_LIVE="api/live/haslive";

    public static final String STUDENT_XUKE_NUM="/api/get/xuke/default";
    public static final String SQUARE_RESET="square/reset";

    //取消课程
    public static final String  CANCL_KE="/api/user/complainschedule/";
    public static final String WAP_ERROR_EXAM_LIST="do/errorexam/getRecordList/";
    //查询停课状态
    public static final String  GET_CANCL_KE_STATUS="/api/user/complainschedule/get";
    public static final String   PLACE_ORDER_LIVE_ROOM="get/save/live/online";

    public static final String ONLINE_REWARD="search/reward";

    public static final String  FUNCTION_GET_KNOWLEDGE_LIST="api/homework/schooltime/second/student/plan/list";

    public static final String  FUNCTION_TEAHCER_PLAN_LIST="api/homework/schooltime/second/teacher/plan/list";
    public static final String  FUNCTION_TEAHCER_HOMEWORK_LIST="api/homework/schooltime/teacher/second/list";

    public static final String FUNCTION_GET_HOMEWORK_LIST="api/homework/schooltime/second/list";

    public static final String GET_ALL_LIVE_CATEGORY="api/live/get/all_channel";


    public static final String GET_MY_LIVE_CATEGORY="api/live/get/my_channel";

    // 保存分类
    public static final String SAVE_MY_LIVE_CATEGORY="api/live/save/my_channel";

    // 直播间更改是否售卖视频
    public static final String VIDEO_SELL_SWITCH="api/live/update/sells/status";

    public static final String LIVE_END_ROOM="api/live/end";

    public static final String  LIVE_END_ROOM_SUBMIT="api/live/end/submit";

    // 判断当前主播是否还有没结束的课
    public static final String LIVE_HOST_GET_NOT_OVER_ROOM="api/live/exception";

    public static final String LIVE_HEART_BEAT="api/live/heartbeat";
    public static final String LIVE_END_UP_VIDEO_ID="api/live/end/video";


    public static final String UPDATE_YUYUE_CONTACT = "/api/update/yuyue/contact";
    public static final String UPDATE_YUYUE_ISCONTACT = "/api/update/yuyue/iscontact";

    // 直播分类保存 排序
    public static final String LIVE_CATEGORY_SAVE = "live/category/list/order/save";

    // 文章列表
    public static final String ARTICLE_LIST = "article/list";
    // 文章详情页页面
    public static final String ARTICLE_VIEW_CONTENT = "article/view/content";
   // 文章评论列表
    public static final String ARTICLE_COMMENT_LIST = "article/comment/list";
    public static final String ARTICLE_COMMENT_SAVE = "article/comment/save";
    // 文章评论点赞
    public static final String ARTICLE_COMMENT_ZAN = "article/comment/praise";
    // 文章评论删除
    public static final String ARTICLE_COMMENT_DEL = "article/comment/delete";
    // 文章写文章
    public static final String ARTICLE_SAVE = "article/save";
    // 文章写文章图片上传
    public static final String ARTICLE_IMAGE_UPLOAD = "article/image/upload";
    // 文章点赞
    public static final String ARTICLE_PRAISE = "article/praise";
    // 文章取消点赞
    public static final String ARTICLE_PRAISE_CANCEL = "article/praise/cancel";
    // 文章收藏
    public static final String ARTICLE_FAV = "article/favourite";
    // 文章删除
    public static final String ARTICLE_DEL = "article/delete";
    // 获取文章分类
    public static final String ARTICLE_CATEGORY = "article/category";
    public static final String ARTICLE_CATEGORY_SAVE = "article/category/list/order/save";
    public static final String ADVERTISEMENT_SAVE_ADCLICKRATE = "advertisement/save/adclickrate";
    // 相关文章
    public static final String ARTICLE_RELATED_LIST = "article/related";
    // 所有分类
    public static final String ARTICLE_GET_ALL_CATEGORY = "article/category/list";
    // 我的分类
    public static final String ARTICLE_GET_MY_CATEGORY = "article/category/custom";

    public static final String ARTICLE_COUNT = "article/count";

    public static final String AUTH_GOOD_LIST = "auth/good/list";

    public static final String FUNCTION_STUDENT_STUDY_CONFIRM = "api/student/study/add";

    public static final String FUNCTION_STUDENT_COURSE_STATUS = "api/student/study/lists";

    // 学生课程信息
    public static final String FUNCTION_STUDENT_COURSE_INFO = "api/student/course/info/";

    public static final String STUDENT_REFUSE_REASON = "/api/save/complain";

    //添加搜索记录
    public static final String SERCHHISTORY_SAVE_KEYWORD =  "serchhistory/save/keyword";
    // 查询搜索记录
    public static final String SERCHHISTORY_QUERY_KEYWORD =  "serchhistory/query/keyword";
    //清除搜索记录
    public static final String SERCHHISTORY_DELETE_KEYWORD = "serchhistory/delete/keyword";
    public static final String LIVE_GET_QUESTION = "api/live/question/timeremaining";
    public static final String LIVE_SAVE_STUDENTQUESTION = "api/live/save/studentQuestion";
    public static final String LIVE_QUERY_QUESTION = "api/live/save/quertQuestion";


    public static final String FUNCTION_TRUSTEESHIPPHONE = "api/user/app/trusteeshipPhone/";

    public static final String  CITYCLICK = "api/user/student/city/buriedpoint";

    public static final String   USER_COURSECARD_MSG_STUDENT = "/api/user/coursecard/msg/student";
    public static final String   STUDENT_COURSECARD_DETAIL = "/api/user/coursecarditem/list";
    public static final String   COURSECARD_TEACHER_LIST = "/api/user/coursecard/teacher/lists";
    public static final String   COURSECARD_STUDENT_LIST = "/api/user/coursecard/student/lists";
    public static final String   COURSECARD_SAVE_ORDER = "/api/user/coursecard/saveorder/";

    public static final String   STUDENT_COURSECARD_CONFIRM = "/api/user/coursecard/update";
    public static final String   WAP_INDEX_ASSISTANT = "do/teacherindex/index";
    public static final String   WAP_HOMEWORK_TEACHER = "do/user/homework/teacher/";
    public static final String   WAP_HOMEWORK_MY = "do/user/homework/my/";
    public static final String   WAP_HOMEWORK_MY_DOWN = "do/homework/parsing/";
    public static final String   WAP_HOMEWORK_MY_TODO = "do/homework/doHomework/";
    public static final String   WAP_TEACHERPLAN_LIST = "do/teacherplan/list/";
    public static final String   WAP_TEACHERPLAN_PUBLISH = "do/teacherplan/publishPlan/";

    public static final String   TEACHPLAN_HASPLAN = "teachplan/order/detail";
    public static final String   WAP_TEACHERPLAN_DETAIL = "do/teacherplan/detail/";
    public static final String   WAP_STUDENTPLAN_DETAIL = "do/knowledge/detail/";
    public static final String   WAP_KNOWLEDGE_LIST = "do/knowledge/getList/";
    public static final String   WAP_DO_UPDATE = "do/homework/updateHomework/";
    public static final String TEACHPLAN_INIT = "teachplan/init";
    public static final String TEACHPLAN_VIEW = "teachplan/view";

    public static final String SQUARE_SEARCH = "search/data/second";
    /**
     * WAP_DO_WEIBO and WAP_FAMOUS_TEACHER share a path, as do WAP_RACTICE_INDEX and
     * WAP_RACTICE_PUBLISH.
     */
    public static final String WAP_DO_WEIBO = "do/weibo/list/";
    public static final String WAP_FAMOUS_TEACHER = "do/weibo/list/";
    public static final String WAP_RACTICE_INDEX = "do/ractice/index/";
    public static final String WAP_RACTICE_PUBLISH = "do/ractice/index/";

    public static final String SHARE_BENEFIT_LIST = "api/live/get/share/benefit/list";

    public static final String STUDENT_ZHUANDAN = "teacher/change/student/online";

    public static final String WAP_FAVORITE_MY = "do/user/favorite/my/";


    public static final String WAP_VIDEO_DO_STUCIRCLE_INDEX = "do/stucircle/index/";

    public static final String LIVE_UPDATE_SHOWNUM_LIST = "search/update/show_num";

    public static final String LIVE_MANAGER_LIST = "api/live/get/student/manager/list";
    public static final String LIVE_JUDGE_MANAGER_SILENCE = "api/live/is/student/manager/silence";
    public static final String LIVE_SILENCE_LIST = "api/live/get/student/silence/list";
    //解除和设置禁言状态
    public static final String LIVE_SILENCE_SET = "api/live/set/student/silence";
    public static final String LIVE_MANAGER_SET = "api/live/set/student/manager";


    //我的双师课程列表接口
    public static final String MY_DOUBLE_CLASS_LIST = "api/distribution/get/student/course/list";
    public static final String MY_DOUBLE_CLASS_DETAIL_LIST = "api/distribution/get/student/course/list/mx";
    //我的名师接口
    public static final String MY_TEACHER_LIST = "api/live/get/student/teacher/info";

    //查询学生端 问答区数据
   public static final String WAP_DO_ASK = "do/ask/list/";

    public static final String COMMENT="consult/praise/save";
    //称赞接口（点赞卡片）
    public static final String COMMENT_CARD="consult/makesure/praise/save";
    //称赞接口参数
    public static final String COMMENT_DATA="consult/getpraisesettings";

    public static final String STUDENT_COURSECARD_CONFIRM_HOURS = "/api/user/coursecard/update/hours";

    public static final String FUNCTION_TEACHER_COURSE_SAVE = "api/teacher/course/save/";

    public static final String LIVE_INFO_OF_STUDENT = "api/live/info";
    public static final String LIVE_INFO_OF_STUDENT_UPDATE="api/live/info/update";

    public static final String  LIVE_PLAYINFO ="api/live/queryfilelubo";

    public static final String WAP_PK_LIST = "do/homework/pkList/";


    /**
     * LIVE_REPORT equals LIVE_SAVE_COMPLAIN, and LIVE_COMPLAIN equals LIVE_REPORT_CONTENT; each
     * pair is two copies, so an edit must touch both to keep them equal.
     */
    public static final String LIVE_REPORT="api/live/save/complain/content";
    public static final String LIVE_SAVE_COMPLAIN = "api/live/save/complain/content";
    public static final String LIVE_COMPLAIN = "api/live/complain/content";
    public static final String LIVE_REPORT_CONTENT = "api/live/complain/content";

    public static final String START_INFOR_LIST = "api/start/info";


    public static final String SAVE_COURSE_CARD_INFO = "/api/registrationOrders/saveCourseCardInfo";

    public static final String WAP_GROW_TREE = "do/grow/tree/";

    public static final String FUNCTION_USER_CALLING = "api/user/app/calling/";

    public static final String LIVE_USER_ADD_VIEW = "api/live/add/view";
    public static final String LIVE_USER_WATCH_HISTORY = "api/live/add/history";



    public static final String LIVE_USER_VIRTUAL_INFO = "/api/live/get/virtualAccount/info";

    public static final String WAP_COMPLAIN_MY = "do/user/complain/my/";
    public static final String LIVE_GET_BJY_SIGN = "api/live/get/bjy/sign";



    public static final String LIVE_USER_VIRTUAL_ACCOUNT = "api/live/user/virtual/account";

    public static final String LIVE_CAN_LOOK_BY_PASSWORD = "api/live/search/pwd/room";
    public static final String LIVE_CAN_LOOK_BY_PASSWORD_AREAID = "api/live/search/pwd/room/areaid";
    public static final String LIVE_CAN_LOOK_BY_ROOMID = "api/live/search/roomid/room";
    public static final String LIVE_CAN_LOOK_BY_ROOMID_AREAID = "api/live/search/roomid/room/areaid";
    public static final String LIVE_SHARE_CONTENT = "api/live/share/inlive";
    public static final String LIVE_SHARE_INFOING = "api/live/get/share/infos";
    public static final String LIVE_STUDENT_ENDINFO = "api/live/get/student/online/endinfo";
    public static final String LIVE_YUBO_LIVE = "api/live/yubo";
    public static final String TEACHER_ADD_POPULARITY = "api/live/update";

    public static final String THIRD_BING="/api/live/get/isuser/live/token";
    public static final String THIRD_LOGIN="/api/bind/third/login/signIn";

    public static final String THIRD_LOGIN_NEW="/api/bind/third/login/token";

    public static final String TOPICSCLICK="api/live/topic/clicks";


    public static final String LIVE_HISTORY_STATUS = "api/live/change/sell/status";
    public static final String GETBJPLAYTOKEN = "api/live/get/bjy/play/token";

    public static final String  RECOMMEND_CONTENT="/api/recommend/content";


    public static final String  MAIN_CHECK_UPDATE="/api/user/app/getNewversions/";
    public static final String  MAIN_CHECK_DOWNLOAD="/api/app/chaifen";

    public static final String MAIN_APP_IMAGE_VERTIFYCODE="/api/imagecode/createcode";
    public static final String MAIN_APP_FUNCTION = "/api/app/func/";
    public static final String MAIN_APP_PUSH = "/api/app/push/";

    public static final String SEND_MAIL ="teachplan/sendmail";


    public static final String FUNCTION_USER_RECORD="/api/user/record/";

    public static final String CAL_PRICE_BY_COUPON = "api/user/money/coupon";
    public static final String ORDER_COUPON_LIST="api/user/money/coupon/list";


    public static final String ONLINE_RECORD_STATUS="onlineRecord/consult_record/status/list";

    public static final String ONLINE_RECORD_LIST="onlineRecord/consult_record/list";

    public static final String ONLINE_RECORD_SAVE="onlineRecord/save/online";

    public static final String ONLINE_CHAT_STATUS="message/chat/status";

    public static final String RECORD_STATUS="message/record/status";


    public static final String GET_SALE="/api/tsale/getSale";

    public static final String REQUEST_BLACK_LIST = "api/user/addremove/blacklist/";

    public static final String GET_USER_COURSECARD_LIST = "/api/user/coursecard/list";
    public static final String GET_INFO_BY_USERID = "/api/registrationOrder/getInfoByUserId";

    public static final String GET_INFO_BY_ORDERID = "/api/registrationOrders/getInfoByOrderId";

    /**
     * Tasks never wait in a queue. A SynchronousQueue only hands a task to a thread that is free
     * at that moment, so each execute call either reuses an idle worker or starts a new one, up to
     * 30. Threads above the single core thread end after 5 seconds idle. Because nothing is ever
     * queued, a task that arrives when all 30 threads are busy runs on a separate new thread.
     */
    public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 30, 5L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // After shutdown a rejected task is dropped without any error, so whoever
                    // submitted it never gets a callback; before shutdown execute never throws a
                    // rejection, because this handler starts the task itself.
                    if (!executor.isShutdown()) {
                        new Thread(r).start();
                    }
                }
            });

    // Delivers parsed results to the callbacks on the main thread.
    private static Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of whichever thread first
        // initializes this class, and handleMessage runs on that thread.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Every message here comes from processResult, which always fills obj with a
            // ResultProcess; a what other than 0 or 1 returns before onFinshed.
            ResultProcess process = (ResultProcess) message.obj;
            switch (message.what) {
                case 0:
                    process.callback.onSuccess(process.code, process.data);
                    break;
                case 1:
                    // The cast holds because processResult stores the server's msg String as data
                    // when it sends what 1.
                    process.callback.onError(process.code, (String) process.data);
                    break;
                default:
                    return;
            }
            // onFinshed follows both onSuccess and onError with the same code and data, so work
            // that must happen either way can live there.
            process.callback.onFinshed(process.code, process.data);
        }
    };

    /**
     * Sends params to url and discards the reply: nothing is returned and every exception is only
     * printed, so a caller cannot learn whether the request arrived. It runs on the calling thread
     * and sets no read timeout, only the 15-second connect timeout.
     */
    public static void HttpPost(String params, String url) {
        HttpURLConnection connection = null;
        try {
            // Only a URL starting with "http:" or "https:" is used as given. Anything else gets the
            // WAP address prepended; for example, "share/x" becomes
            // GlobalCache.getWAP_ADDRESS() + "share/x".
            String fullUrl = !url.startsWith("http:") && !url.startsWith("https:") ? GlobalCache.getWAP_ADDRESS() + url : url;
            connection = (HttpURLConnection) new URL(fullUrl).openConnection();
            connection.setConnectTimeout(HTTPCONNECTIONTIMEOUT);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content_length", "" + params.length());
            connection.setDoOutput(true);
            // getOutputStream opens the connection, so the body is written first and the later
            // connect() call is ignored as already done.
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes());
            out.close();
            connection.connect();
            // getResponseCode waits for the reply; on 200 the body is closed unread, otherwise it
            // is left alone, and disconnect in finally releases the connection in both cases.
            if (connection.getResponseCode() == HTTP_STATUS_OK) {
                connection.getInputStream().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts data as a UTF-8 string body to url on mThreadPool and returns true once the task is
     * handed over. The result arrives later through ihandler.httpCallback on the worker thread:
     * the HTTP status with the body, 5555 with null for an image-code challenge, or an error
     * constant with null. context is not read.
     */
    private static boolean IsPostHostIp(Context context, final String url, final String data,
            final IHttpCallback ihandler) {
        try {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("contentType", "multipart/form-data");
                    BasicHttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, HTTPCONNECTIONTIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, HTTPSOCKETTIMEOUT);
                    // A new client is built per request and its connection manager is shut down in
                    // finally, so no connection is reused between calls.
                    DefaultHttpClient client = new DefaultHttpClient(params);
                    String result = null;
                    int status;
                    try {
                        StringEntity entity = new StringEntity(data, "UTF-8");
                        httpPost.setEntity(entity);
                        HttpResponse response = client.execute(httpPost);
                        response.getEntity();
                        // The body is read before the status is checked, so a non-200 reply's body
                        // also reaches the callback, paired with that status code, for example 404
                        // with the server's error page.
                        result = EntityUtils.toString(response.getEntity());
                        LogUtil.d("fbb", "status: " + response.getStatusLine().getStatusCode() + "====response===" + result);
                        if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                            LogUtil.d("request  url:" + url + " data:" + data);
                            status = HTTP_STATUS_OK;
                        } else {
                            status = response.getStatusLine().getStatusCode();
                            httpPost.abort();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("HttpUtils", e.getMessage());
                        }
                        // Any failure to build, send or read the request collapses into
                        // HTTP_REQUEST_ERROR; the cause is only logged.
                        status = HTTP_REQUEST_ERROR;
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                    // A real HTTP status is never 2, so this test separates a completed exchange
                    // from a failed one.
                    if (status != HTTP_REQUEST_ERROR) {
                        int resultCode = status;
                        try {
                            // A body that is not a JSON object makes the constructor throw; that
                            // is only printed and the raw body still goes to the callback below,
                            // so non-JSON replies pass through unchanged.
                            JSONObject object = new JSONObject(result);
                            // code 5555 asks the user for an image verification code
                            if (object.has("code") && object.getInt("code") == 5555) {
                                resultCode = 5555;
                                String imageCode = object.getString("data");
                                // what 40001 tags the application-wide message; ImageVericodeCheck
                                // keeps the challenge data together with url, ihandler and the
                                // original body.
                                Message message = new Message();
                                message.what = 40001;
                                message.obj = new ImageVericodeCheck(imageCode, url, ihandler, data);
                                Bu54Application.getInstance().sendGloalMessage(message);
                                // The caller is told 5555 with no body, and the return skips the
                                // normal callback, so the caller hears of this reply once.
                                ihandler.httpCallback(5555, null);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            ihandler.httpCallback(resultCode, result);
                            return;
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            // If the first callback throws, the final line calls ihandler a second
                            // time, now with HTTP_PARSERESPONCE_ERROR and null.
                            status = HTTP_PARSERESPONCE_ERROR;
                        }
                    }
                    // Reached only after HTTP_REQUEST_ERROR or after the callback threw.
                    ihandler.httpCallback(status, null);
                }
            });
            // true means the task was scheduled, not that the request succeeded.
            return true;
        } catch (Exception e) {
            Log.e(HttpUtils_2.class.getName(), e.getMessage());
            // When scheduling throws, the error callback runs synchronously on the caller's thread
            // before false is returned.
            ihandler.httpCallback(HTTP_REQUEST_ERROR, null);
            return false;
        }
    }

    /**
     * Returns the same answer as isNetworkAvailable, the any-connected-network test, not the
     * active-network test that httpPost uses.
     */
    public static boolean checkNetWork(Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        return true;
    }

    /**
     * Only returns isNetworkAvailable(context); nothing is closed or finished here.
     */
    public static boolean checkNetWorkAndFinish(Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        return true;
    }

    /**
     * Performs one blocking JSON POST of request.toJson() to url and parses the reply with
     * ZIJsonFactory, so it must run off the main thread; httpPost calls it from a pool task. A
     * non-200 reply and a refused connection become NetErrorException with fixed messages, while
     * timeouts and other I/O errors are rethrown as they are so httpPost can map each to its own
     * ClientError code.
     */
    static ZJsonResponse connection(String url, ZJsonRequest<?> request) throws IOException {
        DefaultHttpClient client = null;
        try {
            HttpPost post = new HttpPost(url);
            // toJson runs before the client exists; if it throws, client is still null and finally
            // skips the shutdown.
            String json = request.toJson();
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, HTTPCONNECTIONTIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTPSOCKETTIMEOUT);
            client = new DefaultHttpClient(params);
            post.setEntity(new StringEntity(json, "UTF-8"));
            HttpResponse response = client.execute(post);
            StatusLine statusLine = response.getStatusLine();
            // The body is decoded as UTF-8 and read before the status check, so it appears in the
            // debug log even for a failed reply.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            LogUtil.d("request url:" + url + "params: " + json + "\\n result: " + result + " statusCode: "
                    + response.getStatusLine().getStatusCode());
            if (statusLine.getStatusCode() != HTTP_STATUS_OK) {
                // Any status other than 200 ends the request here with a fixed user-facing
                // message; the body already read is only logged.
                throw new NetErrorException("\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
            }
            return ZIJsonFactory.getResponseFromJson(result);
        } catch (SocketTimeoutException e) {
            LogUtil.e(e.getMessage());
            throw e;
        } catch (ConnectTimeoutException e) {
            LogUtil.e(e.getMessage());
            throw e;
        } catch (ConnectException e) {
            LogUtil.e(e.getMessage());
            // A refused connection is reported with a fixed message instead of the system text,
            // and httpPost then treats it as neterror rather than as a generic I/O failure.
            throw new NetErrorException("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            throw e;
        } finally {
            if (client != null) {
                // Shutting down the connection manager closes this request's connection, on
                // success and on every exception path alike.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Adds yid and version from GlobalUtils to object, but only when READ_PHONE_STATE has been
     * granted; a null object or a missing permission leaves object unchanged and reports nothing.
     */
    public static void fillJsonParams(JSONObject object) {
        if (object == null) {
            return;
        }
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager telephonyManager = (TelephonyManager) Bu54Application.getInstance().getApplicationContext()
                .getSystemService("phone");
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any other value
        // returns early and neither key is added.
        if (ActivityCompat.checkSelfPermission(Bu54Application.getInstance().getApplicationContext(),
                "android.permission.READ_PHONE_STATE") != 0) {
            return;
        }
        // The returned value is discarded; this call adds nothing to object.
        telephonyManager.getDeviceId();
        try {
            // accumulate appends rather than replaces: if object already holds yid "a", the result
            // is yid ["a", new value], so calling this twice on one object turns both keys into
            // arrays.
            object.accumulate("yid", GlobalUtils.getYid());
            object.accumulate("version", GlobalUtils.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every occurrence of THUMBNAIL_HOST, so THUMBNAIL_HOST + "/a.jpg" becomes "/a.jpg"; a
     * URL on another host comes back unchanged, and a null url throws NullPointerException.
     */
    public static String getThumbnailRelativeAddress(String url) {
        return url.replace(THUMBNAIL_HOST, "");
    }

    /**
     * Fetches url on a pool thread with the client's default timeouts. A 200 reply delivers the
     * UTF-8 body through onSuccess. If an IOException occurs, the callback gets onError.
     */
    public static void httpGet(final Context context, final String url, final HttpGetCallBack callback) {
        // Runs on mThreadPool, so this method returns at once and the result arrives later through
        // processGetResult.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpGet get = new HttpGet(url);
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse response = client.execute(get);
                    if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                        LogUtil.d("fbb",
                                "httpGet status: " + response.getStatusLine().getStatusCode() + "====response===" + result);
                        // Passing context lets processGetResult switch to the UI thread when it is
                        // an Activity; otherwise the callback runs on this worker thread.
                        HttpUtils_2.processGetResult(context, callback, result, true);
                    } else {
                        // Any non-200 status also goes through onSuccess, with the text "error".
                        // success stays true, so only an exception reaches
                        // HttpGetCallBack.onError.
                        HttpUtils_2.processGetResult(context, callback, "error", true);
                    }
                } catch (ClientProtocolException e) {
                    // ClientProtocolException is an IOException, so this catch must come before
                    // the next one; both report onError("error") and drop the cause after printing
                    // it.
                    e.printStackTrace();
                    HttpUtils_2.processGetResult(context, callback, "error", false);
                } catch (IOException e) {
                    e.printStackTrace();
                    HttpUtils_2.processGetResult(context, callback, "error", false);
                } finally {
                    // The client is shut down only after the callback was run or posted, and the
                    // body was already read into a String, so nothing touches the response
                    // afterwards.
                    client.getConnectionManager().shutdown();
                }
            }
        });
    }

    /**
     * GET that is sent without waiting for anything back. params is not sent, and the outcome only
     * shows up in the log. The URL rule matches HttpPost: only an "http:" or "https:" prefix skips
     * the WAP address.
     */
    public static void httpGet(String params, final String url) {
        // The task runs on mThreadPool, so a caller returns before the request is even sent.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String fullUrl = !url.startsWith("http:") && !url.startsWith("https:") ? GlobalCache.getWAP_ADDRESS() + url : url;
                HttpGet get = new HttpGet(fullUrl);
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpResponse response = client.execute(get);
                    // consumeContent reads out and releases the body so the connection can close
                    // cleanly before shutdown.
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                    if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                        LogUtil.d("\u5206\u4eab\u56de\u8c03\u6210\u529f\uff01\uff01");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
    }

    /**
     * Uses the current GlobalCache.getSERVER_ADDRESS() as host; the long overload also falls back
     * to it when host is null or empty, so the two differ only in when the address is read.
     */
    public static boolean httpPost(Context context, String url, ZJsonRequest<?> request, BaseRequestCallback callback) {
        return httpPost(context, url, GlobalCache.getSERVER_ADDRESS(), request, callback);
    }

    /**
     * Checks connectivity on the caller's thread, then sends zJsonRequest to host + url on
     * mThreadPool and returns true. false means the check failed and callback already got onError
     * and onFinshed synchronously. Results come back through processResult, which posts to
     * mHandler, or processException, which uses the UI thread for an Activity context and the
     * worker thread otherwise.
     */
    public static boolean httpPost(final Context context, final String url, final String host,
            final ZJsonRequest<?> zJsonRequest, final BaseRequestCallback callback) {
        // Uses the active-network test; a null context also counts as offline, so no request is
        // sent then.
        if (!isNetworkConnected(context)) {
            if (callback != null) {
                callback.onError(ClientError.neterror.getCode(),
                        "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5");
                callback.onFinshed(ClientError.neterror.getCode(),
                        "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u94fe\u63a5");
            }
            return false;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ZJsonResponse response = null;
                try {
                    String fullUrl;
                    // TextUtils.isEmpty treats null and "" alike, so both fall back to the server
                    // address: host null and url FUNCTION_SIGNIN give getSERVER_ADDRESS() +
                    // "ubus/services/signIn".
                    if (TextUtils.isEmpty(host)) {
                        fullUrl = GlobalCache.getSERVER_ADDRESS() + url;
                    } else {
                        fullUrl = host + url;
                    }
                    response = HttpUtils_2.connection(fullUrl, zJsonRequest);
                    // A positive server time updates the application clock; a time of 0 or less
                    // leaves it as it was.
                    if (response != null && response.getTime() > 0L) {
                        Bu54Application.getInstance().setCurrentTime(response.getTime());
                    }
                    // A missing code counts as 0, so code can only be 5555 or 6001 below when
                    // response is non-null, and those branches can read response.getData() safely
                    // from a null check's point of view.
                    int code = 0;
                    if (response != null && response.getCode() != null) {
                        code = response.getCode();
                    }
                    // codes 5555 and 6001 ask the user for an image verification code
                    if (code == 5555) {
                        // The cast expects the challenge data to be a String; anything else throws
                        // ClassCastException, which the last catch reports as ClientError.normal.
                        String data = (String) response.getData();
                        Message message = new Message();
                        message.what = 40001;
                        // ImageVericodeCheck keeps url, callback and the original request together
                        // with the challenge data for whoever handles message 40001.
                        message.obj = new ImageVericodeCheck(data, url, callback, zJsonRequest);
                        Bu54Application.getInstance().sendGloalMessage(message);
                        // The callback still receives the response through processResult, so
                        // onError and onFinshed still fire for this request.
                        HttpUtils_2.processResult(host, url, zJsonRequest, response, callback);
                        return;
                    }
                    if (code == 6001) {
                        String data = (String) response.getData();
                        Message message = new Message();
                        // The 6001 branch differs from the 5555 one only in the message tag,
                        // 40002.
                        message.what = 40002;
                        message.obj = new ImageVericodeCheck(data, url, callback, zJsonRequest);
                        Bu54Application.getInstance().sendGloalMessage(message);
                        HttpUtils_2.processResult(host, url, zJsonRequest, response, callback);
                        return;
                    }
                } catch (NetErrorException e) {
                    // NetErrorException keeps its own message, the fixed texts from connection,
                    // while the generic branches below substitute ClientError.normal's message.
                    HttpUtils_2.processException(ClientError.neterror.getCode(), e.getMessage(), context, callback);
                    LogUtil.e("httpNetError", e.getMessage());
                } catch (SocketTimeoutException e) {
                    // Both timeout types map to the same nettimeout code, so a caller cannot tell
                    // a slow connect from a slow read.
                    HttpUtils_2.processException(ClientError.nettimeout.getCode(), e.getMessage(), context, callback);
                } catch (ConnectTimeoutException e) {
                    HttpUtils_2.processException(ClientError.nettimeout.getCode(), e.getMessage(), context, callback);
                } catch (IOException e) {
                    HttpUtils_2.processException(ClientError.normal.getCode(), ClientError.normal.getMsg(),
                            context, callback);
                    LogUtil.e("httpNetError", e.getMessage());
                } catch (Exception e) {
                    // Any other failure, including one thrown after a response was parsed, ends
                    // here and returns, so processResult is not called for it.
                    HttpUtils_2.processException(ClientError.normal.getCode(), ClientError.normal.getMsg(),
                            context, callback);
                    return;
                }
                // Only a request that got a response and threw nothing reaches here, so the callback
                // gets either processException's error or this result.
                if (response != null) {
                    HttpUtils_2.processResult(host, url, zJsonRequest, response, callback);
                }
            }
        });
        // true only means the task was scheduled; the outcome arrives later through the callback.
        return true;
    }

    /**
     * Returns true if any network, active or not, reports CONNECTED; a missing ConnectivityManager
     * or an empty list gives false. "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the active network and returns its isAvailable flag, which reports whether
     * connectivity is possible rather than that a connection is up, so it can disagree with
     * isNetworkAvailable; a null context or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Prepends the current server address, so url "api/x" becomes getSERVER_ADDRESS() + "api/x";
     * params is sent as the raw request body by IsPostHostIp.
     */
    public static boolean postAndParse2(Context context, String url, String params, IHttpCallback callback) {
        Log.d("fbb", "url:" + url + " params:" + params);
        return IsPostHostIp(context, GlobalCache.getSERVER_ADDRESS() + url, params, callback);
    }

    /**
     * With appendServerAddress false, url is used as given, the same as postAndParse3.
     */
    public static boolean postAndParse2(Context context, String url, String params, IHttpCallback callback,
            boolean appendServerAddress) {
        Log.d("fbb", "url:" + url + " params:" + params);
        if (appendServerAddress) {
            return IsPostHostIp(context, GlobalCache.getSERVER_ADDRESS() + url, params, callback);
        }
        return IsPostHostIp(context, url, params, callback);
    }

    /**
     * Expects a complete URL; nothing is prepended.
     */
    public static boolean postAndParse3(Context context, String url, String params, IHttpCallback callback) {
        return IsPostHostIp(context, url, params, callback);
    }

    /**
     * Uploads filePath as a part named KEY_FILE, plus each non-blank params entry as a trimmed
     * UTF-8 text part, to host + url on mThreadPool. ihandler.httpCallback then runs on the worker
     * thread, as in IsPostHostIp: status with body, HTTP_REQUEST_ERROR with null on failure, or
     * HTTP_PARSERESPONCE_ERROR with null if the callback throws; there is no 5555 handling here.
     */
    public static boolean postPic(final Context context, final String url, final String host,
            final Map<String, String> params, final String filePath, final IHttpCallback ihandler) {
        try {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("request: " + url);
                    context.getSharedPreferences("ipset", 0);
                    HttpPost post = new HttpPost(host + url);
                    post.setHeader("contentType", "multipart/form-data");
                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, HTTPCONNECTIONTIMEOUT);
                    // Read timeout is 60 seconds here against 15 seconds for the other JSON
                    // requests.
                    HttpConnectionParams.setSoTimeout(httpParams, 60000);
                    DefaultHttpClient client = new DefaultHttpClient(httpParams);
                    String result = null;
                    HttpResponse response = null;
                    int status;
                    try {
                        MultipartEntity entity = new MultipartEntity();
                        LogUtil.d(" params: ");
                        // Null or empty params sends only the file part.
                        if (params != null && !params.isEmpty()) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                LogUtil.d(entry.getKey() + " : " + entry.getValue());
                                // A null or all-whitespace value is skipped rather than sent
                                // empty: {"a": " x ", "b": "  "} sends only a = "x".
                                if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
                                    entity.addPart(entry.getKey(),
                                            new StringBody(entry.getValue().trim(), Charset.forName("UTF-8")));
                                    LogUtil.d(entry.getKey() + " : " + entry.getValue());
                                }
                            }
                        }
                        LogUtil.d("upfile : " + filePath);
                        // new File(null) throws NullPointerException, which the catch below turns
                        // into HTTP_REQUEST_ERROR; a path to a missing file fails while the body
                        // is written, with the same result.
                        File file = new File(filePath);
                        entity.addPart(KEY_FILE, new FileBody(file));
                        post.setEntity(entity);
                        response = client.execute(post);
                        // As in IsPostHostIp, the body is read before the status check, so a
                        // non-200 status reaches the callback together with its body.
                        result = EntityUtils.toString(response.getEntity());
                        LogUtil.d("result:" + result);
                        if (response.getStatusLine().getStatusCode() == HTTP_STATUS_OK) {
                            status = HTTP_STATUS_OK;
                        } else {
                            LogUtil.d("status====" + response.getStatusLine().getStatusCode() + "====response==="
                                    + response);
                            status = response.getStatusLine().getStatusCode();
                            post.abort();
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            Log.e("HttpUtils", e.getMessage());
                        }
                        status = HTTP_REQUEST_ERROR;
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                    if (status != HTTP_REQUEST_ERROR) {
                        try {
                            response.getEntity();
                            ihandler.httpCallback(status, result);
                            return;
                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                                Log.e("HttpUtils", e.getMessage());
                            }
                            // A throwing callback is called once more, now with
                            // HTTP_PARSERESPONCE_ERROR and null.
                            status = HTTP_PARSERESPONCE_ERROR;
                        }
                    }
                    ihandler.httpCallback(status, null);
                }
            });
            return true;
        } catch (Exception e) {
            Log.e(HttpUtils_2.class.getName(), e.getMessage());
            // When scheduling fails, ihandler is not called; false is the only signal the caller
            // gets.
            return false;
        }
    }

    /**
     * Uses UPLOAD_IMAGE as the host, read at call time.
     */
    public static boolean postPic(Context context, String url, Map<String, String> params, String filePath,
            IHttpCallback callback) {
        return postPic(context, url, UPLOAD_IMAGE, params, filePath, callback);
    }

    /**
     * Delivers a failure as onError followed by onFinshed with the same code and message. An
     * Activity context moves both calls to its UI thread; any other context, or null, runs them
     * right here, which is the pool thread when httpPost calls it. A null callback makes this a
     * no-op.
     */
    static void processException(final int code, final String msg, Context context,
            final BaseRequestCallback callback) {
        if (callback == null) {
            return;
        }
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, msg);
                    callback.onFinshed(code, msg);
                }
            });
        } else {
            callback.onError(code, msg);
            callback.onFinshed(code, msg);
        }
    }

    /**
     * Chooses onSuccess or onError(result) by success, on the Activity's UI thread when context is
     * one and on the calling thread otherwise; instanceof is false for null, so a null context
     * takes the direct path. Unlike processException, no second call follows.
     */
    static void processGetResult(Context context, final HttpGetCallBack callback, final String result,
            final boolean success) {
        if (callback == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                }
            });
        } else if (success) {
            callback.onSuccess(result);
        } else {
            callback.onError(result);
        }
    }

    /**
     * Turns a parsed response into a message for mHandler: a code equal to PacketError.ok's
     * becomes what 0 carrying the response data, any other code what 1 carrying the server's msg,
     * and a null code counts as 0. mHandler then calls onSuccess or onError, then onFinshed, on
     * its own thread whichever thread called this. A null callback drops the result without
     * logging.
     */
    static void processResult(String host, String url, ZJsonRequest<?> request, ZJsonResponse response,
            BaseRequestCallback callback) {
        if (callback == null) {
            return;
        }
        int code;
        if (response.getCode() == null) {
            code = 0;
        } else {
            code = response.getCode();
        }
        // Success is decided by PacketError.ok's code, not by the HTTP status; connection has
        // already turned non-200 replies into exceptions.
        if (code == PacketError.ok.getCode()) {
            Object data = response.getData();
            ResultProcess process = new ResultProcess(callback, code, data);
            Message message = new Message();
            message.obj = process;
            message.what = 0;
            mHandler.sendMessage(message);
        } else {
            // The error path stores the msg String in data, which mHandler's case 1 casts back to
            // String.
            String msg = response.getMsg();
            ResultProcess process = new ResultProcess(callback, code, msg);
            Message message = new Message();
            message.obj = process;
            message.what = 1;
            mHandler.sendMessage(message);
            LogUtil.e("fbb",
                    "ServerError code:" + code + " result:" + process + "\nhost:" + host + "|| url:" + url
                    + "|| param:" + request.toString());
        }
    }

    /**
     * Carries one result from the worker thread to mHandler: the callback to invoke, the code, and
     * data, which is the response payload for what 0 and the error message String for what 1.
     */
    public static class ResultProcess {
        public BaseRequestCallback callback;
        public int code;
        /**
         * data is handed to the callbacks as is, including null when the response had no data or
         * no msg.
         */
        public Object data;

        public ResultProcess(BaseRequestCallback callback, int code, Object data) {
            this.callback = callback;
            this.code = code;
            this.data = data;
        }
    }

}

/*
 * Holds the logged-in user's session and profile data. It is filled in one of two ways.
 * generateAccount parses a login JSON answer, with the session fields at the top level and the
 * profile under params. The StudentInfoVO constructor takes the session fields itself and the
 * profile fields through setData, which can later refresh the profile alone. Fields neither path
 * fills, such as breafInfo, teacherId and teacherDetail, are set only through their setters.
 */
package com.bu54.bean;

import com.bu54.net.vo.StudentDetail;
import com.bu54.net.vo.StudentInfoVO;
import com.bu54.net.vo.TeacherDetail;
import com.bu54.util.GlobalUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialising an Account also serialises breafInfo, studentDetail and teacherDetail, so those
 * types must be Serializable whenever the fields are not null.
 */
public class Account implements Serializable {
    private String token;
    private String userId;
    private String chinaName;
    private String nickName;
    private String userAccount;
    /**
     * Role code kept as text; generateAccount turns the JSON int into a string, and isTeacher
     * compares it with "2".
     */
    private String role;
    private String avatar;
    private String gender;
    private String mobileNum;
    private String idcardnum;
    /**
     * Both new_level and newLevel are kept; generateAccount fills each only from its own JSON key,
     * so either may be null.
     */
    private String new_level;
    private String grade_group;

    /**
     * Chat login pair, filled from params in generateAccount or from the VO in the constructor;
     * setData leaves it unchanged.
     */
    private String ChatUsername;

    private String ChatPassword;

    private String tls_sign;
    private String file_sign;

    private String buketname;

    private String status;

    private String newLevel;
    private BreafInfo breafInfo;
    private long teacherId;
    private int achievenum;


    private StudentDetail studentDetail;
    private TeacherDetail teacherDetail;

    public Account() {
        super();
    }

    public Account(StudentInfoVO studentInfoVO) {
        super();
        // A null VO leaves every field at its default, the same as the no-argument constructor.
        if (studentInfoVO == null) {
            return;
        }
        this.token = studentInfoVO.getToken();
        // setData fills the profile fields; the lines around it add the session fields that
        // setData does not touch.
        setData(studentInfoVO);
        this.ChatPassword = studentInfoVO.getChatPassword();
        this.ChatUsername = studentInfoVO.getChatUsername();
        this.tls_sign = studentInfoVO.getTls_sign();
        this.file_sign = studentInfoVO.getFile_sign();
        this.buketname = studentInfoVO.getBuketname();
    }

    public static Account generateAccount(String result) throws JSONException {
        Account account = new Account();
        // Throws JSONException if result is not a JSON object; every key below is optional, and a
        // missing one leaves its field null.
        JSONObject jo = new JSONObject(result);
        if (jo.has("token")) {
            account.setToken(jo.getString("token"));
        }
        if (jo.has("tls_sign")) {
            account.setTls_sign(jo.getString("tls_sign"));
        }

        if (jo.has("file_sign")) {
            account.setFile_sign(jo.getString("file_sign"));
        }
        if (jo.has("buketname")) {
            account.setBuketname(jo.getString("buketname"));
        }
        if (jo.has("params")) {
            // params is read with getString and parsed again, so its text must itself be a JSON
            // object.
            JSONObject userinfoObject = new JSONObject(
                    jo.getString("params"));
            if (userinfoObject.has("user_id")) {
                // Read as a long and turned into text, e.g. 12345 becomes "12345"; a non-numeric
                // value makes getLong throw and the whole parse fails.
                account.setUserId(userinfoObject.getLong("user_id") + "");
            }
            if (userinfoObject.has("c_name")) {
                account.setChinaName(userinfoObject.getString("c_name"));
            }
            if (userinfoObject.has("nickname")) {
                account.setNickName(userinfoObject.getString("nickname"));
            }
            if (userinfoObject.has("user_account")) {
                account.setUserAccount(userinfoObject.getString("user_account"));
            }
            if (userinfoObject.has("new_level")) {
                account.setNew_level(userinfoObject.getString("new_level"));
            }
            if (userinfoObject.has("newLevel")) {
                account.setNewLevel(userinfoObject.getString("newLevel"));
            }
            if (userinfoObject.has("gender")) {
                account.setGender(userinfoObject.getString("gender"));
            }
            if (userinfoObject.has("pri_mobile")) {
                account.setMobileNum(userinfoObject.getString("pri_mobile"));
            }

            if (userinfoObject.has("grade_group")) {
                account.setGrade_group(userinfoObject.getString("grade_group"));
            }
            if (userinfoObject.has("role")) {
                // Read as an int, so a role of 2 is stored as "2", the value isTeacher looks for.
                account.setRole("" + userinfoObject.getInt("role"));
            }
            if (userinfoObject.has("avatar_new")) {
                // The avatar comes from the avatar_new key, not avatar.
                account.setAvatar(userinfoObject.getString("avatar_new"));
            }
            if (userinfoObject.has("status")) {
                account.setStatus(userinfoObject.getString("status"));
            }
            if (userinfoObject.has("ChatUsername")) {
                account.setChatUsername(userinfoObject
                        .getString("ChatUsername"));
            }
            if (userinfoObject.has("ChatPassword")) {
                account.setChatPassword(userinfoObject
                        .getString("ChatPassword"));
            }
        }
        return account;
    }

    public BreafInfo getBreafInfo() {
        return breafInfo;
    }

    public void setBreafInfo(BreafInfo breafInfo) {
        this.breafInfo = breafInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBuketname() {
        return buketname;
    }

    public String getChatPassword() {
        return ChatPassword;
    }

    public String getChatUsername() {
        return ChatUsername;
    }

    public String getChinaName() {
        return chinaName;
    }

    public String getFile_sign() {
        return file_sign;
    }

    public String getGender() {
        return gender;
    }

    public String getGrade_group() {
        return grade_group;
    }

    public String getIdcardnum() {
        return idcardnum;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getNewLevel() {
        return newLevel;
    }

    public String getNew_level() {
        return new_level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRole() {
        return role;
    }

    public String getStatus() {
        return status;
    }

    public StudentDetail getStudentDetail() {
        return studentDetail;
    }

    public TeacherDetail getTeacherDetail() {
        return teacherDetail;
    }

    public void setTeacherDetail(TeacherDetail teacherDetail) {
        this.teacherDetail = teacherDetail;
    }

    public String getTls_sign() {
        return tls_sign;
    }

    public String getToken() {
        return token;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTeacher() {
        // Case-insensitive compare with "2"; a null role gives false.
        if ("2".equalsIgnoreCase(role)) {
            return true;
        }
        return false;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBuketname(String buketname) {
        this.buketname = buketname;
    }

    public void setChatPassword(String chatPassword) {
        ChatPassword = chatPassword;
    }

    public void setChatUsername(String chatUsername) {
        ChatUsername = chatUsername;
    }

    public void setChinaName(String chinaName) {
        this.chinaName = chinaName;
    }

    public void setFile_sign(String file_sign) {
        this.file_sign = file_sign;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade_group(String grade_group) {
        this.grade_group = grade_group;
    }

    public void setIdcardnum(String idcardnum) {
        this.idcardnum = idcardnum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public void setNew_level(String new_level) {
        this.new_level = new_level;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudentDetail(StudentDetail studentDetail) {
        this.studentDetail = studentDetail;
    }

    public void setTls_sign(String tls_sign) {
        this.tls_sign = tls_sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The device id sent as "yid", the same one GlobalUtils gives every request. */
    public String getDeviceId() {
        // Not stored in the account; read from GlobalUtils on each call.
        return GlobalUtils.getYid();
    }

    /**
     * Neither generateAccount nor the constructors fill this; it is set only from outside.
     */
    public void setTeacherId(long teacherId) {
        this.teacherId = teacherId;
    }

    /** Number of teaching results the teacher has entered. */
    public void setAchievenum(int achievenum) {
        this.achievenum = achievenum;
    }

    /**
     * Refreshes the user fields from a fresh account answer. The session fields (token, chat
     * login, signs) are left as they are.
     */
    public void setData(StudentInfoVO studentInfoVO) {
        if (studentInfoVO == null) {
            return;
        }
        // Each field is replaced by whatever the VO returns, null included.
        this.userId = studentInfoVO.getUser_id();
        this.role = studentInfoVO.getRole();
        this.nickName = studentInfoVO.getNickname();
        this.chinaName = studentInfoVO.getC_name();
        this.avatar = studentInfoVO.getAbsolute_avatar();
        this.userAccount = studentInfoVO.getUser_account();
        this.gender = studentInfoVO.getGender();
        this.mobileNum = studentInfoVO.getPri_mobile();
        this.status = studentInfoVO.getStatus();
        this.idcardnum = studentInfoVO.getId_card_no();
        // studentDetail is replaced too, while teacherDetail is left as it was.
        this.studentDetail = studentInfoVO.getStudentDetail();
    }

}

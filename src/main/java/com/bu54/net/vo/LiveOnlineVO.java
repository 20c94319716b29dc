/*
 * Holds every value of one live class in plain fields with direct getters and setters. No method
 * derives one field from another or checks any value. Most values, including prices, counts and
 * the is_ fields, are Strings. The three times are java.util.Date, live_free_time is a primitive
 * int, and fileSet nests the replay files, each with its own streams. Java serialization writes
 * the whole object graph, so every nested element, and the concrete list behind fileSet, must also
 * be serializable.
 */
package com.bu54.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A live class (or its replay) with its room, teacher, schedule, prices and the viewer's state; also used as the request for live-room calls. Passed in intents. */
public class LiveOnlineVO implements Serializable {
    /**
     * o_id is text, and the class does not override equals. Two objects for the same class can
     * therefore be matched only by comparing this value with equals.
     */
    private String o_id;
    private String o_title;
    private String o_content;
    /**
     * type and status are free text with no fixed set of values enforced here. A check written as
     * constant.equals(type) returns false for a null type instead of throwing.
     */
    private String type;
    private String status;
    /**
     * user_id, user_nickname, headUrl, genderStr and schoolName are copies stored in this object.
     * Nothing keeps them in step with any other record.
     */
    private String user_id;
    private String user_nickname;
    private String headUrl;
    private String genderStr;
    private String schoolName;
    private String famousTag;
    /**
     * room_id, room_type and room_pwd are kept together as plain text. room_pwd is an ordinary
     * field, so it is included whenever this object is serialized.
     */
    private String room_id;
    private String room_type;
    private String room_pwd;
    private String platform_type;
    private String activity_type;
    private String area_id;
    private String city_name;
    private String live_cover;
    /**
     * start_time, predict_end_time and yugao_start_time keep the caller's Date instances. Because
     * java.util.Date is mutable, changing a returned date also alters this object.
     */
    private Date start_time;
    private Date predict_end_time;
    private Date yugao_start_time;
    /**
     * predict_start_end_time is separate text. Nothing keeps it in step with start_time and
     * predict_end_time, so updating either Date leaves this string unchanged.
     */
    private String predict_start_end_time;
    /**
     * live_length and video_duration are text, so any arithmetic with them needs parsing. A null
     * or non-numeric value fails only at that point.
     */
    private String live_length;
    /**
     * live_free_time is a primitive int, so unlike the String fields it can never be null. It
     * reads 0 until set, which looks the same as an explicit 0.
     */
    private int live_free_time;
    private String video_duration;
    /**
     * price_online, price_record, interact_money and amount are Strings rather than BigDecimal. To
     * compare or add them, parse with new BigDecimal(value), which throws NumberFormatException on
     * text such as "abc" and NullPointerException on null.
     */
    private String price_online;
    private String price_record;
    private String interact_money;
    private String interact_num;
    private String amount;
    /**
     * views_num and person_num hold counts as text. Integer.parseInt on them throws
     * NumberFormatException for null or non-digit text, so guard before parsing.
     */
    private String views_num;
    private String person_num;
    /**
     * The is_ fields, hasinteract and canComplain hold flag values as Strings, not booleans. None
     * has a default, so each is null until set, and a check written as constant.equals(field)
     * returns false for null instead of throwing.
     */
    private String is_observe;
    private String is_try_see;
    private String is_try_look;
    /**
     * Each flag is set on its own, and nothing here ties is_try_see to is_try_look or any flag to
     * another.
     */
    private String is_follow;
    private String is_call_m;
    private String is_user;
    private String is_in_package;
    private String is_admin_tb;
    private String hasinteract;
    /**
     * topic_grade and topic_subject are stored as text and are not checked against any grade or
     * subject list.
     */
    private String topic_grade;
    private String topic_subject;
    private String canComplain;
    /**
     * bjSign is plain text carried like the other fields. Nothing here computes or verifies it.
     */
    private String bjSign;
    /**
     * fileSet is null until setFileSet is called, so callers must check for null before iterating
     * over it.
     */
    private List<LiveOnlinePlayVO> fileSet;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_title() {
        return o_title;
    }

    public void setO_title(String o_title) {
        this.o_title = o_title;
    }

    public String getO_content() {
        return o_content;
    }

    public void setO_content(String o_content) {
        this.o_content = o_content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGenderStr() {
        return genderStr;
    }

    public void setGenderStr(String genderStr) {
        this.genderStr = genderStr;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getFamousTag() {
        return famousTag;
    }

    public void setFamousTag(String famousTag) {
        this.famousTag = famousTag;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getRoom_pwd() {
        return room_pwd;
    }

    public void setRoom_pwd(String room_pwd) {
        this.room_pwd = room_pwd;
    }

    public String getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(String platform_type) {
        this.platform_type = platform_type;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLive_cover() {
        return live_cover;
    }

    public void setLive_cover(String live_cover) {
        this.live_cover = live_cover;
    }

    public Date getStart_time() {
        return start_time;
    }

    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }

    public Date getPredict_end_time() {
        return predict_end_time;
    }

    public void setPredict_end_time(Date predict_end_time) {
        this.predict_end_time = predict_end_time;
    }

    public Date getYugao_start_time() {
        return yugao_start_time;
    }

    public void setYugao_start_time(Date yugao_start_time) {
        this.yugao_start_time = yugao_start_time;
    }

    public String getPredict_start_end_time() {
        return predict_start_end_time;
    }

    public void setPredict_start_end_time(String predict_start_end_time) {
        this.predict_start_end_time = predict_start_end_time;
    }

    public String getLive_length() {
        return live_length;
    }

    public void setLive_length(String live_length) {
        this.live_length = live_length;
    }

    /**
     * Returns 0, not null, when the value was never set.
     */
    public int getLive_free_time() {
        return live_free_time;
    }

    public void setLive_free_time(int live_free_time) {
        this.live_free_time = live_free_time;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getPrice_online() {
        return price_online;
    }

    public void setPrice_online(String price_online) {
        this.price_online = price_online;
    }

    public String getPrice_record() {
        return price_record;
    }

    public void setPrice_record(String price_record) {
        this.price_record = price_record;
    }

    public String getInteract_money() {
        return interact_money;
    }

    public void setInteract_money(String interact_money) {
        this.interact_money = interact_money;
    }

    public String getInteract_num() {
        return interact_num;
    }

    public void setInteract_num(String interact_num) {
        this.interact_num = interact_num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getViews_num() {
        return views_num;
    }

    public void setViews_num(String views_num) {
        this.views_num = views_num;
    }

    public String getPerson_num() {
        return person_num;
    }

    public void setPerson_num(String person_num) {
        this.person_num = person_num;
    }

    public String getIs_observe() {
        return is_observe;
    }

    public void setIs_observe(String is_observe) {
        this.is_observe = is_observe;
    }

    public String getIs_try_see() {
        return is_try_see;
    }

    public void setIs_try_see(String is_try_see) {
        this.is_try_see = is_try_see;
    }

    public String getIs_try_look() {
        return is_try_look;
    }

    public void setIs_try_look(String is_try_look) {
        this.is_try_look = is_try_look;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_call_m() {
        return is_call_m;
    }

    public void setIs_call_m(String is_call_m) {
        this.is_call_m = is_call_m;
    }

    public String getIs_user() {
        return is_user;
    }

    public void setIs_user(String is_user) {
        this.is_user = is_user;
    }

    public String getIs_in_package() {
        return is_in_package;
    }

    public void setIs_in_package(String is_in_package) {
        this.is_in_package = is_in_package;
    }

    public String getIs_admin_tb() {
        return is_admin_tb;
    }

    public void setIs_admin_tb(String is_admin_tb) {
        this.is_admin_tb = is_admin_tb;
    }

    public String getHasinteract() {
        return hasinteract;
    }

    public void setHasinteract(String hasinteract) {
        this.hasinteract = hasinteract;
    }

    public String getTopic_grade() {
        return topic_grade;
    }

    public void setTopic_grade(String topic_grade) {
        this.topic_grade = topic_grade;
    }

    public String getTopic_subject() {
        return topic_subject;
    }

    public void setTopic_subject(String topic_subject) {
        this.topic_subject = topic_subject;
    }

    public String getCanComplain() {
        return canComplain;
    }

    public void setCanComplain(String canComplain) {
        this.canComplain = canComplain;
    }

    public String getBjSign() {
        return bjSign;
    }

    public void setBjSign(String bjSign) {
        this.bjSign = bjSign;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object.
     */
    public List<LiveOnlinePlayVO> getFileSet() {
        return fileSet;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here. Java serialization succeeds only if the concrete list, such as ArrayList, is
     * serializable.
     */
    public void setFileSet(List<LiveOnlinePlayVO> fileSet) {
        this.fileSet = fileSet;
    }
}

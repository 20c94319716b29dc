/*
 * Stores one search history record: id, search count, creation time, ergodic, keyword, status,
 * type and user id. It is Serializable and has getters and setters only.
 */
package com.bu54.net.vo;

import com.bjhl.plugins.database.annotation.Id;

import java.io.Serializable;
import java.util.Date;

public class SearchHistoryRecordVo implements Serializable {

    /**
     * Shares its value with SearchHistoryResponse. The value is matched per class, so sharing it
     * causes no clash.
     */
    private static final long serialVersionUID = -8383215858958778101L;

    @Id
    private String id;// 搜索记录id

    /**
     * A boxed Integer that is null until set, so incrementing it needs a null check first.
     */
    private Integer count;// 搜索次数

    /**
     * create_time is a Date while ergodic is a String, so comparing them requires parsing. The
     * getter returns the stored Date itself, so changes made through it alter this record.
     */
    private Date create_time;// 创建时间

    private String ergodic;// 遍历时间

    private String keyWord;// 关键字

    private String status;// 状态

    private String type;// 类别

    private String user_id;// 用户id

    public Integer getCount() {
        return count;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public String getErgodic() {
        return ergodic;
    }

    public String getId() {
        return id;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public void setErgodic(String ergodic) {
        this.ergodic = ergodic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}

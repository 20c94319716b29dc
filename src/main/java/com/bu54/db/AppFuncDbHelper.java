/*
 * Creates and seeds the local SQLite table app_func, which maps an appid key to a block of JSON
 * text. When the database is first created, onCreate builds the table and inserts two default
 * rows. On any version increase, onUpgrade drops the table and rebuilds it the same way, so any
 * rows written in the meantime are lost. Every SQL step catches and logs its own exception, so a
 * failure never propagates to whoever opens the database.
 */
package com.bu54.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bu54.util.LogUtil;

public class AppFuncDbHelper extends SQLiteOpenHelper {


    /**
     * name and version pass straight to SQLiteOpenHelper, which calls onCreate when the database
     * file is new and onUpgrade when the stored version is lower than version. Both run on the
     * first open, not in this constructor.
     */
    public AppFuncDbHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory,
                               int version) {
        super(context, name, factory, version);
    }


    /**
     * Defines two columns. appid holds at most 64 characters and is the primary key, so each appid
     * has at most one row; data may not be null. Column order matters because insertDefaultData
     * inserts by position without a column list.
     */
    private String getCreateTableSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE 'app_func'");
        sql.append("( ");
        sql.append("'appid' nvarchar(64) NOT NULL ,");
        sql.append("'data' nvarchar NOT NULL");
        sql.append(",");
        sql.append("PRIMARY KEY ('appid')");
        sql.append(") ");
        return sql.toString();
    }
    
    private void insertDefaultData(SQLiteDatabase db){
    	// Seeds the 'mainapp' row, given by position as appid then data. Its JSON object has its
    	// own version number, display type and template name, plus a data array whose entries each
    	// carry an appid, display text, ui images and colours, an optional push block and a click
    	// block.
    	db.execSQL(" INSERT INTO app_func VALUES ('mainapp', '{\"version\":4,\"display_type\":\"list\",\"templet_name\":\"default\",\"data\":[{\"appid\":\"findteacher\",\"appname\":\"找老师\",\"ui\":{\"title\":\"找老师\",\"subtitle\":\"量身定制好老师\",\"imagessrc\":\"http://cdn.example/images/main_pic/1.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"pressimagessrc\":\"http://cdn.example/images/main_pic/1press.png\",\"imagessrc_new\":\"http://cdn.example/images/main_pic/1.png\"},\"push\":null,\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"homebwzls\"},{\"appid\":\"course\",\"appname\":\"课程\",\"ui\":{\"title\":\"课程\",\"subtitle\":\"查看您的课程信息\",\"imagessrc\":\"http://cdn.example/images/main_pic/2.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"pressimagessrc\":\"http://cdn.example/images/main_pic/2press.png\",\"imagessrc_new\":\"http://cdn.example/images/main_pic/2.png\"},\"push\":{\"push_id\":\"23A3\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"number\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"tabbarkecheng\"},{\"appid\":\"chat\",\"appname\":\"消息\",\"ui\":{\"title\":\"消息\",\"subtitle\":\"查询您的消息\",\"imagessrc\":\"http://cdn.example/images/main_pic/3.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"pressimagessrc\":\"http://cdn.example/images/main_pic/3press.png\",\"imagessrc_new\":\"http://cdn.example/images/main_pic/3.png\"},\"push\":{\"push_id\":\"1C7E\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"number\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"message\"},{\"appid\":\"my\",\"appname\":\"我的\",\"ui\":{\"title\":\"我的\",\"subtitle\":\"代金券、余额、订单…\",\"imagessrc\":\"http://cdn.example/images/main_pic/4.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"pressimagessrc\":\"http://cdn.example/images/main_pic/4press.png\",\"imagessrc_new\":\"http://cdn.example/images/main_pic/4.png\"},\"push\":{\"push_id\":\"7B1E\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"dotonly\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"usercenter\"}]}')");
    	// Seeds the 'my' row in the same JSON shape with its own template name. The two statements
    	// run in order, so if the first one throws, the caller's catch skips the second.
    	db.execSQL(" INSERT INTO app_func VALUES ('my', '{\"version\":1,\"display_type\":\"list\",\"templet_name\":\"templet_list_for_my\",\"data\":[{\"appid\":\"mywallet\",\"appname\":\"我的钱包\",\"ui\":{\"title\":\"我的钱包\",\"imagessrc\":\"http://cdn.example/images/main_pic/5.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/5.png\"},\"push\":{\"push_id\":\"7B1E/97CA\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"dotonly\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"mywallet\"},{\"appid\":\"myorder\",\"appname\":\"我的订单\",\"ui\":{\"title\":\"我的订单\",\"imagessrc\":\"http://cdn.example/images/main_pic/6.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/6.png\"},\"push\":{\"push_id\":\"7B1E/A2D8\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"dotonly\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"myorder\"},{\"appid\":\"myteachers\",\"appname\":\"我的老师\",\"ui\":{\"title\":\"我的老师\",\"imagessrc\":\"http://cdn.example/images/main_pic/7.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/7.png\"},\"push\":null,\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"myteacher\"},{\"appid\":\"mycoupon\",\"appname\":\"我的代金券\",\"ui\":{\"title\":\"我的代金券\",\"imagessrc\":\"http://cdn.example/images/main_pic/9.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/9.png\"},\"push\":{\"push_id\":\"7B1E/35B5\",\"push_display\":\"servercontrol\",\"push_disappear\":\"click_once\",\"push_model\":\"dotonly\"},\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"mycoupon\"},{\"appid\":\"mycomment\",\"appname\":\"我的评价\",\"ui\":{\"title\":\"我的评价\",\"imagessrc\":\"http://cdn.example/images/main_pic/10.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/10.png\"},\"push\":null,\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"myComment\"},{\"appid\":\"share\",\"appname\":\"分享\",\"ui\":{\"title\":\"分享\",\"imagessrc\":\"http://cdn.example/images/main_pic/11.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/11.png\"},\"push\":null,\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"app_share\"},{\"appid\":\"regist_forteacher\",\"appname\":\"我也要当老师\",\"ui\":{\"title\":\"我也要当老师\",\"imagessrc\":\"http://cdn.example/images/main_pic/12.png\",\"backgroundcolor\":\"#8fffffff\",\"backgroundcolor_passed\":\"#8feaeaea\",\"radius\":10,\"imagessrc_new\":\"http://cdn.example/images/main_pic/12.png\"},\"push\":null,\"click\":{\"link_mode\":\"nature\",\"url\":\"\"},\"umeng_eventid\":\"register_forteacher\"}]}')");
    }

   
    
    /**
     * Dropping is in its own try so that a failure there still lets the table be created and
     * seeded. A failed create skips seeding, because both share the second try.
     */
    private void recreateTables(SQLiteDatabase db){
       
    	try {
            db.execSQL("drop table if exists app_func");
        } catch (Exception e) {
        	 LogUtil.e(e.getMessage());
        }
        try {
            db.execSQL(getCreateTableSql());
            insertDefaultData(db);
        } catch (Exception e) {
        	 LogUtil.e(e.getMessage());
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(getCreateTableSql());
            insertDefaultData(db);
        } catch (Exception e) {
        	 LogUtil.e(e.getMessage());
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTables(db);
    }

}

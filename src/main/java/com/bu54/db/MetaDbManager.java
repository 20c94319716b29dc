/*
 * Keeps one process-wide MetaDataDbHelper and turns typed lists into rows and rows back into typed
 * lists. Writers hand a list and a RowOf lambda to insertAll, or, for the channel tables, run
 * their own update-then-insert loop, each inside one transaction; readers hand SQL, bound
 * arguments and an ItemOf lambda to query, which walks the cursor and closes it in a finally
 * block. Methods reach the database through db() on demand, so callers have no open or close step,
 * but the first getInstance needs a usable context. Database errors are caught and logged, so
 * callers see empty lists, "" or unwritten rows instead of exceptions.
 */
package com.bu54.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bu54.bean.Account;
import com.bu54.bean.LoginInfoBean;
import com.bu54.net.vo.CertTypeVO;
import com.bu54.net.vo.FamousTeacherTagSVO;
import com.bu54.net.vo.GoodVO;
import com.bu54.net.vo.GradeVO;
import com.bu54.net.vo.ItemVO;
import com.bu54.net.vo.LivePresentVO;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.net.vo.TeacherProfileVOList;
import com.bu54.util.GlobalCache;
import com.bu54.util.GlobalUtils;
import com.bu54.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local metadata database that MetaDataDbHelper creates: the server's meta
 * lists (areas, grades, subjects, levels, tags, settings, presents, channels), and the user's own
 * rows (saved sign-ins, alarms, followed teachers, search history, chosen channels).
 * All SQL takes its values as parameters. Failures are logged and give empty results.
 */
public class MetaDbManager {

    /**
     * File name handed to the helper, which keeps it in the app's database directory.
     */
    private static final String DB_NAME = "meta_database";
    /** MetaDataDbHelper migrates files up to version 17. */
    private static final int DB_VERSION = 18;

    /**
     * Both channel table names are also compared against TABLE_LIVE_CATEGORY to decide whether a
     * headUrl column is written.
     */
    private static final String TABLE_ARTICLE_CATEGORY = "article_category";
    private static final String TABLE_LIVE_CATEGORY = "live_category";

    /**
     * Built once and guarded by the synchronized getInstance methods; later contexts are ignored.
     */
    private static MetaDbManager instance;

    /**
     * SQLiteOpenHelper creates or upgrades the file on the first getWritableDatabase call and
     * hands back its cached connection after that.
     */
    private MetaDataDbHelper dbHelper;

    private MetaDbManager(Context context) {
        // The application context is preferred so the singleton does not keep an Activity alive
        // for the life of the process.
        dbHelper = new MetaDataDbHelper(context.getApplicationContext() != null ? context.getApplicationContext()
                : context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first caller's context builds the helper.
     */
    public static synchronized MetaDbManager getInstance(Context context) {
        // The null check sits inside the synchronized method, so two threads racing here still
        // build a single helper.
        if (instance == null) {
            instance = new MetaDbManager(context);
        }
        return instance;
    }

    /**
     * The instance built earlier, or one on the application context given to GlobalUtils.
     */
    public static synchronized MetaDbManager getInstance() {
        if (instance == null) {
            // Depends on GlobalUtils.getContext returning a context by the time the first caller
            // arrives.
            instance = new MetaDbManager(GlobalUtils.getContext());
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // The first call may create or migrate the file; every caller sits inside a try block, so
        // a failure there is logged like any other.
        return dbHelper.getWritableDatabase();
    }

    private static String str(Cursor c, String column) {
        // A missing column gives index -1, which the cursor rejects; query catches that and
        // returns the rows read so far, which is why queryCategories checks headUrl first.
        return c.getString(c.getColumnIndex(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndex(column));
    }

    /** Turns one item into the row to store. */
    private interface RowOf<T> {
        ContentValues values(T item);
    }

    /** Reads the cursor's current row into an item. */
    private interface ItemOf<T> {
        T read(Cursor c);
    }

    // ---------------------------------------------------------------- area

    public void insertOrUpdateArea(List<MetaArea> list) {
        // clear is false and replace true: the table is not emptied, so stored areas missing from
        // the list remain, while a row that collides with a stored one on a unique column replaces
        // it.
        insertAll("area", false, true, list, area -> {
            ContentValues values = new ContentValues();
            values.put("id", area.getId());
            values.put("parent_id", area.getParent_id());
            values.put("city", area.getCity());
            values.put("city_code", area.getCity_code());
            values.put("price_rate", area.getPrice_rate());
            return values;
        });
    }

    // ---------------------------------------------------------------- protection

    public void insertOrUpdateProtection(List<MetaProtection> list) {
        insertAll("protection", false, true, list, p -> {
            ContentValues values = new ContentValues();
            values.put("id", p.getId());
            values.put("protection", p.getProtection());
            values.put("remark", p.getRemark());
            return values;
        });
    }

    public List<MetaProtection> getProtection() {
        return query("select * from protection order by id asc", null, c -> {
            MetaProtection p = new MetaProtection();
            p.setId(integer(c, "id"));
            p.setProtection(str(c, "protection"));
            p.setRemark(str(c, "remark"));
            return p;
        });
    }

    /** Replaces the certification types with the server's list. */
    public void insertOrUpdateProtectionNew(List<CertTypeVO> list) {
        // Both flags set: the table is emptied and refilled in one transaction, so a failure
        // part-way rolls back to the previous types.
        insertAll("protection_new", true, true, list, vo -> {
            ContentValues values = new ContentValues();
            values.put("id", vo.getId());
            // Nulls become "" so readers get "" rather than null for these columns.
            values.put("protection", vo.getProtection() == null ? "" : vo.getProtection());
            values.put("remark", vo.getRemark() == null ? "" : vo.getRemark());
            return values;
        });
    }

    public List<CertTypeVO> getProtectionNew() {
        return query("select * from protection_new", null, c -> {
            CertTypeVO vo = new CertTypeVO();
            vo.setId(str(c, "id"));
            vo.setProtection(str(c, "protection"));
            vo.setRemark(str(c, "remark"));
            return vo;
        });
    }

    // ---------------------------------------------------------------- subjects and grades

    public void insertOrUpdateSubject_type(List<MetaSubject_type> list) {
        insertAll("subject_type", false, true, list, s -> {
            ContentValues values = new ContentValues();
            values.put("id", s.getId());
            values.put("gradetype", s.getGradetype());
            values.put("subjectcode", s.getSubjectcode());
            values.put("subjectname", s.getSubjectname());
            values.put("subjectdesc", s.getSubjectdesc());
            values.put("remark", s.getRemark());
            values.put("institutionprice", s.getInstitutionprice());
            return values;
        });
    }

    /** The subjects of a grade id, in display order. */
    public List<MetaSubject_type> getSubject_typeByGrade(String gradeType) {
        // String.valueOf turns a null grade into the text "null", which matches no row, instead of
        // a null bind argument that rawQuery rejects; rows with equal sort fall back to id order.
        return query("select * from subject_type where gradetype = ? order by sort asc, id asc",
                new String[]{String.valueOf(gradeType)}, c -> {
                    MetaSubject_type s = new MetaSubject_type();
                    s.setId(integer(c, "id"));
                    s.setGradetype(str(c, "gradetype"));
                    s.setSubjectcode(str(c, "subjectcode"));
                    s.setSubjectname(str(c, "subjectname"));
                    s.setSubjectdesc(str(c, "subjectdesc"));
                    s.setRemark(str(c, "remark"));
                    s.setInstitutionprice(str(c, "institutionprice"));
                    return s;
                });
    }

    /** The name of a subject code such as "SX", or "" when unknown. */
    public String getSubjectName(String subjectCode) {
        // A null code returns "" from queryString without querying; if a code appears twice, limit
        // 1 keeps just one name.
        return queryString("select subjectname from subject_type where subjectcode = ? limit 1", subjectCode);
    }

    /** The code of a subject name such as "数学", or "" when unknown. */
    public String getSubjectCode(String subjectName) {
        return queryString("select subjectcode from subject_type where subjectname = ? limit 1", subjectName);
    }

    public void insertOrUpdateGrade(List<MetaGrade> list) {
        insertAll("grade", false, true, list, g -> {
            ContentValues values = new ContentValues();
            values.put("id", g.getId());
            values.put("name", g.getName());
            // group is an SQL keyword, so the column name is quoted when written; the cursor
            // reports it unquoted, which is why queryGrades reads plain "group".
            values.put("\"group\"", g.getGroup());
            values.put("rank", g.getRank());
            return values;
        });
    }

    /** All grades by group and rank. */
    public List<MetaGrade> getGrade() {
        return queryGrades("select * from grade order by \"group\" asc, rank asc", null);
    }

    /** The grades whose ids are in a comma-separated list such as "100105,200102". */
    public List<MetaGrade> getGradesByIdTest(String ids) {
        // Result order follows the input order, one query per id. Example: " 100105, ,200102"
        // gives two queries, "100105" and "200102", after trimming and skipping the blank piece;
        // an unknown id adds nothing and a repeated id adds its grade twice.
        List<MetaGrade> list = new ArrayList<MetaGrade>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        // A failing query only loses that id's grade, since query returns an empty list instead of
        // throwing.
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                list.addAll(queryGrades("select * from grade where id = ?", new String[]{id.trim()}));
            }
        }
        return list;
    }

    /** The name of a grade id, or "" when unknown. */
    public String getGradeName(int gradeId) {
        // The int is bound as text; SQLite compares it against the stored id under the column's
        // type affinity.
        return queryString("select name from grade where id = ?", String.valueOf(gradeId));
    }

    private List<MetaGrade> queryGrades(String sql, String[] args) {
        return query(sql, args, c -> {
            MetaGrade g = new MetaGrade();
            g.setId(integer(c, "id"));
            g.setName(str(c, "name"));
            g.setGroup(integer(c, "group"));
            g.setRank(integer(c, "rank"));
            return g;
        });
    }

    // ---------------------------------------------------------------- teacher levels, models, tags

    public void insertOrUpdateTeacherLevel(List<MetaTeacherLevel> list) {
        insertAll("teacher_level", false, true, list, l -> {
            ContentValues values = new ContentValues();
            values.put("id", l.getId());
            values.put("level_code", l.getLevel_code());
            values.put("level_name", l.getLevel_name());
            values.put("remark", l.getRemark());
            return values;
        });
    }

    public List<MetaTeacherLevel> getTeacherLevel() {
        return query("select * from teacher_level order by id asc", null, c -> {
            MetaTeacherLevel l = new MetaTeacherLevel();
            l.setId(integer(c, "id"));
            l.setLevel_code(str(c, "level_code"));
            l.setLevel_name(str(c, "level_name"));
            l.setRemark(str(c, "remark"));
            return l;
        });
    }

    public void insertOrUpdateTeacherModel(List<MetaTeacherModel> list) {
        insertAll("teach_model", false, true, list, m -> {
            ContentValues values = new ContentValues();
            values.put("id", m.getId());
            values.put("model", m.getModel());
            return values;
        });
    }

    public List<MetaTeacherModel> getTeacherModel() {
        return query("select * from teach_model order by id asc", null, c -> {
            MetaTeacherModel m = new MetaTeacherModel();
            m.setId(integer(c, "id"));
            m.setModel(str(c, "model"));
            return m;
        });
    }

    public void insertOrUpdateTeacherTag(List<MetaTeacherTag> list) {
        insertAll("teacher_tag", false, true, list, t -> {
            ContentValues values = new ContentValues();
            values.put("id", t.getId());
            values.put("tag_name", t.getTag_name());
            return values;
        });
    }

    public void insertOrUpdateTeacherFamousTag(List<FamousTeacherTagSVO> list) {
        insertAll("teacher_famous_tag", false, true, list, t -> {
            ContentValues values = new ContentValues();
            values.put("id", t.getId());
            values.put("name", t.getName());
            values.put("type", t.getType());
            return values;
        });
    }

    // ---------------------------------------------------------------- settings

    /** Replaces the settings with the server's list (name/value pairs). */
    public void insertOrUpdateSetting(List<ItemVO> list) {
        // Emptied, then filled with plain inserts: itemName may repeat, each pair its own row,
        // which is how getMobileSetting can return several mobile patterns.
        insertAll("setting", true, false, list, item -> {
            ContentValues values = new ContentValues();
            values.put("itemName", item.getItemName());
            values.put("itemValue", item.getItemValue() == null ? "" : item.getItemValue());
            return values;
        });
    }

    public ArrayList<ItemVO> getSetting() {
        return querySettings("select * from setting order by id asc", null);
    }

    /** The "mobile" settings: patterns of phone numbers the chat hides. */
    public ArrayList<ItemVO> getMobileSetting() {
        // The name is bound as an argument, so only rows named exactly "mobile" are returned.
        return querySettings("select * from setting where itemName = ? order by id asc", new String[]{"mobile"});
    }

    private ArrayList<ItemVO> querySettings(String sql, String[] args) {
        return query(sql, args, c -> {
            ItemVO item = new ItemVO();
            item.setItemName(str(c, "itemName"));
            item.setItemValue(str(c, "itemValue"));
            return item;
        });
    }

    // ---------------------------------------------------------------- article and live channels
    //
    // One row per channel id. A row with mine_index >= 0 is a chosen channel (shown as a tab, in
    // mine_index order); userid is the user who chose it, '' when chosen while logged out.
    // default_index is the server's order for the channels not chosen.

    public void insertOrUpdateArticleCategoryMate(List<GoodVO> list) {
        insertOrUpdateCategoryMate(TABLE_ARTICLE_CATEGORY, list);
    }

    public void insertOrUpdateArticleCategory(List<GoodVO> list, boolean isLogin) {
        insertOrUpdateCategory(TABLE_ARTICLE_CATEGORY, list, isLogin);
    }

    /** The user's chosen article channels. */
    public ArrayList<GoodVO> getArticleCategory(String userId) {
        // ifnull maps a NULL userid to '' so logged-out rows match userId "". A null userId is
        // rejected as a bind argument and the caught error yields an empty list.
        return queryCategories(TABLE_ARTICLE_CATEGORY,
                "ifnull(userid,'') = ? and mine_index >= 0 order by mine_index asc", new String[]{userId});
    }

    /** Logged out: the chosen (true) or the other (false) article channels. */
    public ArrayList<GoodVO> getArticleCategory(boolean mine) {
        // Both cases query with "", the owner that the logged-out writes store.
        return mine ? getArticleCategory("") : getArticleCategoryNoUser("");
    }

    /** The article channels that the user has not chosen. */
    public ArrayList<GoodVO> getArticleCategoryNoUser(String userId) {
        // The exact complement of the chosen query: not (owner matches and mine_index >= 0).
        // Example: a row with userid 'u1' and mine_index 2 is chosen for "u1" but listed here for
        // "" and for every other user, so the two lists split the table for any one user.
        return queryCategories(TABLE_ARTICLE_CATEGORY,
                "ifnull(userid,'') <> ? or mine_index < 0 order by default_index asc", new String[]{userId});
    }

    public void insertOrUpdateLiveCategoryMate(List<GoodVO> list) {
        insertOrUpdateCategoryMate(TABLE_LIVE_CATEGORY, list);
    }

    public void insertOrUpdateLiveCategory(List<GoodVO> list, boolean isLogin) {
        insertOrUpdateCategory(TABLE_LIVE_CATEGORY, list, isLogin);
    }

    public ArrayList<GoodVO> getLiveCategory(String userId) {
        return queryCategories(TABLE_LIVE_CATEGORY,
                "ifnull(userid,'') = ? and mine_index >= 0 order by mine_index asc", new String[]{userId});
    }

    public ArrayList<GoodVO> getLiveCategory(boolean mine) {
        return mine ? getLiveCategory("") : getLiveCategoryNoUser("");
    }

    public ArrayList<GoodVO> getLiveCategoryNoUser(String userId) {
        return queryCategories(TABLE_LIVE_CATEGORY,
                "ifnull(userid,'') <> ? or mine_index < 0 order by default_index asc", new String[]{userId});
    }

    /**
     * Stores the server's channel list: names, server order and pictures are refreshed; a new
     * channel starts as chosen by nobody, at the server's mine index.
     */
    private void insertOrUpdateCategoryMate(String table, List<GoodVO> list) {
        // A null list leaves the table untouched, unlike insertAll with clear, which would also
        // have returned early.
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (GoodVO vo : list) {
                ContentValues values = new ContentValues();
                // Only name, default_index and, for live, headUrl are updated, so an existing
                // channel keeps its mine_index and userid through a server refresh.
                values.put("name", vo.getGoodName() == null ? "" : vo.getGoodName());
                values.put("default_index", vo.getDefaultIndex());
                if (TABLE_LIVE_CATEGORY.equals(table)) {
                    values.put("headUrl", vo.getHeadUrl());
                }
                // Zero updated rows means the id is new; only then are id, the server's mine_index
                // and an empty owner added before inserting.
                int updated = db.update(table, values, "id = ?", new String[]{String.valueOf(vo.getGoodId())});
                if (updated == 0) {
                    values.put("id", vo.getGoodId());
                    // A new channel whose server mine index is 0 or more is at once chosen for the
                    // logged-out view, since its userid is ''.
                    values.put("mine_index", vo.getMineIndex());
                    values.put("userid", "");
                    db.insert(table, null, values);
                }
            }
            // Unless this runs, endTransaction rolls back every update and insert of the loop, so
            // a thrown error leaves the table as it was.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the chosen channels in order. The owner's earlier picks are unchosen first, so the
     * list replaces them. isLogin: the list carries the user id; otherwise it is the logged-out pick.
     */
    private void insertOrUpdateCategory(String table, List<GoodVO> list, boolean isLogin) {
        if (list == null) {
            return;
        }
        // Owner is the first non-empty user id in the list; with isLogin false, or with no item
        // carrying an id, the list is stored as the logged-out pick.
        String owner = "";
        if (isLogin) {
            for (GoodVO vo : list) {
                if (!TextUtils.isEmpty(vo.getUserId())) {
                    owner = vo.getUserId();
                    break;
                }
            }
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Unchoosing every row of the owner first lets dropped channels fall back to the
            // unchosen list. Example: owner "u1" held ids 3 and 5; a new list [5, 7] resets 3 to
            // -1 and '', gives 5 mine_index 0 and 7 mine_index 1.
            ContentValues reset = new ContentValues();
            reset.put("mine_index", -1);
            reset.put("userid", "");
            // ifnull lets owner "" also catch rows whose userid is NULL.
            db.update(table, reset, "ifnull(userid,'') = ?", new String[]{owner});
            for (int i = 0; i < list.size(); i++) {
                GoodVO vo = list.get(i);
                ContentValues values = new ContentValues();
                values.put("name", vo.getGoodName() == null ? "" : vo.getGoodName());
                // The position in the list becomes mine_index, so the caller's order is the tab
                // order.
                values.put("mine_index", i);
                values.put("userid", owner);
                // headUrl is only overwritten when the item has one, so a pick list without
                // pictures keeps the stored ones.
                if (TABLE_LIVE_CATEGORY.equals(table) && vo.getHeadUrl() != null) {
                    values.put("headUrl", vo.getHeadUrl());
                }
                int updated = db.update(table, values, "id = ?", new String[]{String.valueOf(vo.getGoodId())});
                // An id not yet stored is inserted with the server's default_index, so it sorts
                // correctly once unchosen.
                if (updated == 0) {
                    values.put("id", vo.getGoodId());
                    values.put("default_index", vo.getDefaultIndex());
                    db.insert(table, null, values);
                }
            }
            // Reset and new picks commit together; a thrown error rolls both back, keeping the
            // previous picks.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private ArrayList<GoodVO> queryCategories(String table, String where, String[] args) {
        // The table and where text come only from constants in this class; user values travel as
        // bound arguments.
        return query("select * from " + table + " where " + where, args, c -> {
            GoodVO vo = new GoodVO();
            vo.setGoodId(integer(c, "id"));
            vo.setGoodName(str(c, "name"));
            vo.setDefaultIndex(integer(c, "default_index"));
            vo.setMineIndex(integer(c, "mine_index"));
            vo.setUserId(str(c, "userid"));
            // Only the live table has headUrl; the check avoids reading index -1 from the article
            // table.
            if (c.getColumnIndex("headUrl") >= 0) {
                vo.setHeadUrl(str(c, "headUrl"));
            }
            return vo;
        });
    }

    // ---------------------------------------------------------------- live presents and grades

    /** Replaces the live presents with the server's list. */
    public void insertOrUpdatePresent(List<LivePresentVO> list) {
        // Emptied and refilled with plain inserts, so the stored presents are exactly the last
        // list written; the presend_* column names must match the table as spelled.
        insertAll("live_present", true, false, list, vo -> {
            ContentValues values = new ContentValues();
            values.put("presend_id", vo.getP_id() == null ? "" : vo.getP_id());
            values.put("presend_name", vo.getP_name() == null ? "" : vo.getP_name());
            values.put("learn_beans", vo.getLearn_beans() == null ? "" : vo.getLearn_beans());
            values.put("avatar_min", vo.getAvatar_min());
            values.put("avatar_mid", vo.getAvatar_mid());
            values.put("avatar_max", vo.getAvatar_max());
            values.put("type", vo.getType());
            values.put("user_id", vo.getUser_id());
            return values;
        });
    }

    /** The present with this id, or null. */
    public LivePresentVO getPresent(String presentId) {
        // A null id becomes the text "null" and finds nothing, giving null.
        List<LivePresentVO> list = query("select * from live_present where presend_id = ? limit 1",
                new String[]{String.valueOf(presentId)}, MetaDbManager::readPresent);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every present of the live room's gift list. */
    public List<LivePresentVO> getPresents() {
        return query("select * from live_present", null, MetaDbManager::readPresent);
    }

    private static LivePresentVO readPresent(Cursor c) {
        LivePresentVO vo = new LivePresentVO();
        vo.setP_id(str(c, "presend_id"));
        vo.setP_name(str(c, "presend_name"));
        vo.setLearn_beans(str(c, "learn_beans"));
        vo.setAvatar_min(str(c, "avatar_min"));
        vo.setAvatar_mid(str(c, "avatar_mid"));
        vo.setAvatar_max(str(c, "avatar_max"));
        vo.setType(str(c, "type"));
        vo.setUser_id(str(c, "user_id"));
        return vo;
    }

    /** Replaces the grades of the live filter with the server's list. */
    public void insertOrUpdateLiveGrade(List<GradeVO> list) {
        // Emptied then refilled, so codes no longer sent by the server disappear.
        insertAll("live_grade", true, true, list, vo -> {
            ContentValues values = new ContentValues();
            values.put("code", vo.getCode());
            values.put("name", vo.getName() == null ? "" : vo.getName());
            return values;
        });
    }

    public List<GradeVO> getLiveGrade() {
        // Rows are inserted in list order within one batch, so rowid order returns the grades in
        // the order the server sent them.
        return query("select * from live_grade order by rowid asc", null, c -> {
            GradeVO vo = new GradeVO();
            vo.setCode(str(c, "code"));
            vo.setName(str(c, "name"));
            return vo;
        });
    }

    // ---------------------------------------------------------------- alarms

    public void insertAlarm(String alarmId) {
        try {
            ContentValues values = new ContentValues();
            values.put("alarmid", alarmId);
            // No existence check: inserting the same id twice gives two rows, which SelectAlarm
            // still treats as one alarm and DeleteAlarm removes together.
            db().insert("alarm_info", null, values);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /** True when an alarm with this id is stored. */
    public Boolean SelectAlarm(String alarmId) {
        // Reads only the first column to learn whether any row exists; the result is never null.
        return !query("select id from alarm_info where alarmid = ?", new String[]{String.valueOf(alarmId)},
                c -> c.getInt(0)).isEmpty();
    }

    public void DeleteAlarm(String alarmId) {
        delete("alarm_info", "alarmid = ?", new String[]{String.valueOf(alarmId)});
    }

    // ---------------------------------------------------------------- saved sign-ins

    public List<LoginInfoBean> GetLoginAllInfo() {
        // Highest id first.
        return queryLoginInfo("select * from login_info order by id desc", null);
    }

    public List<LoginInfoBean> GetLoginInfo(String userName) {
        // More than one row can come back, since insertLoginInfo never checks for an existing
        // name.
        return queryLoginInfo("select * from login_info where username = ?", new String[]{String.valueOf(userName)});
    }

    public void insertLoginInfo(List<LoginInfoBean> list) {
        if (list == null) {
            return;
        }
        // No transaction: each row is inserted on its own, so an exception stops the loop with
        // earlier rows already stored.
        try {
            for (LoginInfoBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("username", bean.getUserName());
                // A null password is stored as "" so readers never see null here.
                values.put("password", bean.getPassword() == null ? "" : bean.getPassword());
                values.put("statue", bean.getStatue());
                db().insert("login_info", null, values);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Updates by username only; a name without a row is not added, so new accounts go through
     * insertLoginInfo.
     */
    public void UpdateLoginInfo(List<LoginInfoBean> list) {
        if (list == null) {
            return;
        }
        try {
            for (LoginInfoBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("password", bean.getPassword() == null ? "" : bean.getPassword());
                values.put("statue", bean.getStatue());
                db().update("login_info", values, "username = ?", new String[]{String.valueOf(bean.getUserName())});
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private List<LoginInfoBean> queryLoginInfo(String sql, String[] args) {
        return query(sql, args, c -> {
            LoginInfoBean bean = new LoginInfoBean();
            bean.setUserName(str(c, "username"));
            bean.setPassword(str(c, "password"));
            bean.setStatue(integer(c, "statue"));
            return bean;
        });
    }

    // ---------------------------------------------------------------- followed teachers

    private static String currentUserId() {
        Account account = GlobalCache.getInstance().getAccount();
        // "" when no one is logged in, so follows made while logged out are kept under an empty
        // userid.
        return account == null || account.getUserId() == null ? "" : String.valueOf(account.getUserId());
    }

    /** Records that the logged-in user follows this user id. */
    public void insertOrUpdateFollow(String followId) {
        // An empty or null id is ignored rather than stored.
        if (TextUtils.isEmpty(followId)) {
            return;
        }
        String userId = currentUserId();
        try {
            SQLiteDatabase db = db();
            // Deleting before inserting keeps at most one row per follower and followee and moves
            // that pair to a fresh row; the two steps are not in a transaction, so a failed insert
            // leaves the pair removed.
            db.delete("follow", "followid = ? and userid = ?", new String[]{followId, userId});
            ContentValues values = new ContentValues();
            values.put("followid", followId);
            values.put("userid", userId);
            db.insert("follow", null, values);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /** The server's whole follow list for the logged-in user replaces the stored one. */
    public void insertOrUpdateFollow(TeacherProfileVOList profiles) {
        // A null response keeps the stored list; an empty list clears it.
        if (profiles == null || profiles.getList() == null) {
            return;
        }
        // If the clear failed, nothing is added, so stale and new follows are not mixed.
        if (!delete("follow", "userid = ?", new String[]{currentUserId()})) {
            return;
        }
        for (TeacherProfileVO vo : profiles.getList()) {
            // Each id goes through the single-id method, which skips empty ids and collapses
            // repeats.
            insertOrUpdateFollow(vo.getUser_id());
        }
    }

    public void deleteFollow(String followId) {
        delete("follow", "followid = ? and userid = ?", new String[]{String.valueOf(followId), currentUserId()});
    }

    /** The users the logged-in user follows, each as a profile holding only its user id. */
    public List<TeacherProfileVO> getFollow() {
        // Only rows of the current user are returned, so switching accounts changes the result
        // without any clearing.
        return query("select followid from follow where userid = ? order by id asc", new String[]{currentUserId()},
                c -> {
                    TeacherProfileVO vo = new TeacherProfileVO();
                    vo.setUser_id(str(c, "followid"));
                    return vo;
                });
    }

    // ---------------------------------------------------------------- search history
    // One row per account name; sreachtag holds the words, newest first, joined by commas.

    public String getSearchTag(String userName) {
        // A null name returns "" without querying.
        return queryString("select sreachtag from search_tag where username = ? limit 1", userName);
    }

    public void insertSearchTag(String tags, String userName) {
        try {
            ContentValues values = new ContentValues();
            values.put("username", userName == null ? "" : userName);
            values.put("sreachtag", tags == null ? "" : tags);
            // Insert only: a second call for the same name adds another row, and getSearchTag
            // reads just one, so one row per name holds only if callers insert when none exists
            // and update otherwise.
            db().insert("search_tag", null, values);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void updateSearchTag(String tags, String userName) {
        try {
            ContentValues values = new ContentValues();
            values.put("sreachtag", tags == null ? "" : tags);
            // A name with no row changes nothing, since update then matches zero rows.
            db().update("search_tag", values, "username = ?", new String[]{userName == null ? "" : userName});
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void deleteSearchTag(String userName) {
        // A null name is bound as "", removing the logged-out history.
        delete("search_tag", "username = ?", new String[]{userName == null ? "" : userName});
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Stores every item of the list in one transaction, emptying the table first when clear is set.
     * replace: insert with CONFLICT_REPLACE; otherwise a plain insert. A null list stores nothing.
     */
    private <T> void insertAll(String table, boolean clear, boolean replace, List<T> list, RowOf<T> row) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db();
        // The clear and all inserts share this transaction, so a thrown error rolls back to the
        // old rows.
        db.beginTransaction();
        try {
            if (clear) {
                db.delete(table, null, null);
            }
            for (T item : list) {
                ContentValues values = row.values(item);
                if (replace) {
                    // Both insert forms report a failed row by returning -1 rather than throwing,
                    // so the transaction still commits with that row missing.
                    db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    db.insert(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /** Every row of the query read into an item; on a failure, the items read so far. */
    private <T> ArrayList<T> query(String sql, String[] args, ItemOf<T> reader) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            // Binding a null argument throws here, which the catch turns into an empty list.
            c = db().rawQuery(sql, args);
            while (c.moveToNext()) {
                // An error while reading stops the loop and keeps the items already added.
                list.add(reader.read(c));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            // Runs on success and failure alike, so no cursor is left open.
            close(c);
        }
        return list;
    }

    /** The first column of the first row, or "" when there is none (or it is null). */
    private String queryString(String sql, String arg) {
        // Checked first because rawQuery rejects a null bind argument.
        if (arg == null) {
            return "";
        }
        List<String> values = query(sql, new String[]{arg}, c -> c.getString(0));
        // getString gives null for an SQL NULL; that and an empty result both become "".
        return values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    /** Deletes the matching rows; false when that failed (logged). */
    private boolean delete(String table, String where, String[] args) {
        try {
            // The deleted count is ignored, so true also when nothing matched.
            db().delete(table, where, args);
            return true;
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    private static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }
}

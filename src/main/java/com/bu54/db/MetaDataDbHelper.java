/*
 * Builds and migrates a local SQLite database of reference data through Android's
 * SQLiteOpenHelper. onCreate runs the CREATE TABLE strings returned by the *TableSql builders and
 * then seeds rows, while onUpgrade picks an entry point from the stored version and falls through
 * every later migration helper. The builders only return SQL text; the create and insert helpers
 * run it, and each seeding helper must run after the builder of the table it fills. Failures are
 * caught and logged through LogUtil rather than thrown, so a failing statement skips the rest of
 * its own try block while the next block still runs.
 */
package com.bu54.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bu54.util.LogUtil;

/**
 * Holds no fields. Each callback works only on the SQLiteDatabase passed in, and the platform
 * picks the callback by comparing the stored version with the one given to the constructor.
 */
public class MetaDataDbHelper extends SQLiteOpenHelper {

    /**
     * Passes everything through to SQLiteOpenHelper, which opens the file lazily on the first
     * database request. The version must be at least 1: a new file gets onCreate, and a file
     * stored at a lower version gets onUpgrade with that lower number as oldVersion.
     */
    public MetaDataDbHelper(Context context,String databaseName,SQLiteDatabase.CursorFactory factory,int version){
        super(context,databaseName,factory,version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d("MetaDataDb","MetaDataDbHelper:onCreate");
        // One try guards the whole build. If any CREATE or INSERT throws, every statement after it
        // is skipped and the error is only logged, so the caller gets a database without the later
        // tables and seed rows instead of an exception.
        try{
            // None of these tables declares a reference to another, so their order among
            // themselves does not matter, but all of them must exist before the insert calls
            // below.
            sqLiteDatabase.execSQL(areaTableSql());
            sqLiteDatabase.execSQL(protectionTableSql());
            sqLiteDatabase.execSQL(subjectTypeTableSql());
            sqLiteDatabase.execSQL(gradeTableSql());
            sqLiteDatabase.execSQL(teacherLevelTableSql());
            sqLiteDatabase.execSQL(teachModelTableSql());
            sqLiteDatabase.execSQL(teacherTagTableSql());
            sqLiteDatabase.execSQL(loginInfoTableSql());
            sqLiteDatabase.execSQL(alarmInfoTableSql());
            sqLiteDatabase.execSQL(teacherFamousTagTableSql());
            sqLiteDatabase.execSQL(searchTagTableSql());
            sqLiteDatabase.execSQL(teacherOnlineTableSql());
            sqLiteDatabase.execSQL(articleCategoryTableSql());
            sqLiteDatabase.execSQL(askTableSql());
            sqLiteDatabase.execSQL(protectionNewTableSql());
            sqLiteDatabase.execSQL(musicInfoTableSql());
            sqLiteDatabase.execSQL(musicDownLogTableSql());
            // New installs get follow here; upgraded databases get it from addIsPayColumn instead.
            sqLiteDatabase.execSQL(followTableSql());
            sqLiteDatabase.execSQL(settingTableSql());
            // live_category is built with headUrl already present, so the six-value seed row from
            // insertRecommendCategory fits it directly.
            sqLiteDatabase.execSQL(liveCategoryTableSql());
            sqLiteDatabase.execSQL(livePresentTableSql());
            sqLiteDatabase.execSQL(liveGradeTableSql());

            // Seeds the single setting row, two area rows, six grades, 41 subject types and one
            // '-1' row each in article_category and live_category. Apart from the setting row,
            // whose id is assigned automatically, a second run on the same tables fails on the
            // primary keys.
            insertMobileSetting(sqLiteDatabase);
            insertAreas(sqLiteDatabase);
            insertGrades(sqLiteDatabase);
            insertSubjectTypes(sqLiteDatabase);
            insertRecommendArticleCategory(sqLiteDatabase);
            insertRecommendCategory(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("MetaDataDb","MetaDataDbHelper:onUpgrade");
        // Each case deliberately falls through so every later migration step runs too
        switch(oldVersion){
            // Versions 1 through 8 share one entry point: the base reference tables are dropped
            // and rebuilt with fresh seed rows, so any rows stored in them are discarded.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                recreateBaseTables(sqLiteDatabase);
            // Entered directly from version 9. It drops and recreates login_info even when
            // recreateBaseTables has just built it, and it is the step that creates search_tag for
            // any database entering at 9 or below, since recreateBaseTables does not build that
            // table.
            case 9:
                recreateLoginInfoAndSearchTagTables(sqLiteDatabase);
            // From version 10 or 11, ask and article_category are created and article_category
            // gets its '-1' row.
            case 10:
            case 11:
                createAskTables(sqLiteDatabase);
            // Trace from version 10: createAskTables has just made ask, so inside
            // recreateProtectionTables the ask CREATE throws after protection_new is built, and
            // the article_category and '-1' row from the previous step stay as they are.
            case 12:
                recreateProtectionTables(sqLiteDatabase);
            // Version 13 and below: setting is dropped and rebuilt, which leaves only the single
            // seeded row.
            case 13:
                recreateSettingTable(sqLiteDatabase);
            case 14:
                // Runs for every oldVersion up to 14. An ask built by createAskTables already has
                // isPay, so the ALTER only adds it to an ask table that lacks it.
                addIsPayColumn(sqLiteDatabase);
            // From version 15 down, live_category is created with headUrl already present and
            // seeded with its '-1' row.
            case 15:
                createLiveCategoryTable(sqLiteDatabase);
            case 16:
                createLivePresentTable(sqLiteDatabase);
            // Last step for every entry point from 1 to 17. An oldVersion above 17 matches no case
            // and leaves the schema as it is.
            case 17:
                createLiveGradeTable(sqLiteDatabase);
                // Runs for every entry point. If live_category came from createLiveCategoryTable
                // in this same run, headUrl exists, the ALTER throws and no second '-1' row is
                // inserted. If a carried-over table lacks headUrl, the column is added (null in
                // existing rows) and the seed insert runs, throwing and logging if id -1 is
                // already there.
                addHeadUrlColumn(sqLiteDatabase);
        }

    }

    /**
     * 音乐 数据表
     */
    private String musicInfoTableSql() {
        // SQLite does not enforce the sizes in nvarchar(256) or int(100): a type containing CHAR
        // gets TEXT affinity, and one containing INT gets INTEGER affinity.
        StringBuilder sql = new StringBuilder();
        // id is declared exactly INTEGER PRIMARY KEY, so it aliases the rowid, and AUTOINCREMENT
        // keeps ids of deleted rows from being handed out again.
        sql.append("CREATE TABLE 'music_info' ( ")
                .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" 'music_name' nvarchar(256)  NOT NULL, ")
                .append(" 'music_url' nvarchar(256)  NOT NULL, ")
                .append(" 'music_hash' nvarchar(256)  NOT NULL, ")
                .append(" 'signer_name' nvarchar(64) , ")
                .append(" 'music_duration' int(100) , ")
                .append(" 'music_size' int(100) ")
                .append(") ");
        return sql.toString();
    }

    /**
     * 音乐下载日志 数据表
     */
    private String musicDownLogTableSql() {
        // Only downpath is required; threadid and downlength may be null.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE 'musicdownlog' ( ")
                .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" 'downpath' nvarchar(256)  NOT NULL, ")
                .append(" 'threadid' int(10) , ")
                .append(" 'downlength' int(100) ")
                .append(") ");
        return sql.toString();
    }

    /**
     * 关注数据表
     */
    private String followTableSql() {
        // followid and userid are both required but are not declared unique, so the same pair can
        // be stored more than once; only id is a key.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE 'follow' ( ")
                .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" 'followid' varchar(255) NOT NULL, ")
                .append(" 'userid' varchar(255) NOT NULL ")
                .append(") ");
        return sql.toString();
    }

    /**
     * The two statements sit in separate try blocks, so a failing ALTER, for example when ask is
     * absent, does not stop the follow table from being created.
     */
    private void addIsPayColumn(SQLiteDatabase sqLiteDatabase) {
        try{
            // The column default matches the '2' in askTableSql, so isPay reads the same whether
            // the table was altered or created. Rows that exist when the column is added read the
            // default.
            sqLiteDatabase.execSQL("alter table ask ADD 'isPay' varchar(255) Default '2'");
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
        try {
            // If follow already exists, CREATE throws and the error is only logged.
            sqLiteDatabase.execSQL(followTableSql());
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void recreateSettingTable(SQLiteDatabase sqLiteDatabase) {
        try{
            // The drop has its own try, so the create and seed below still run if it fails.
            sqLiteDatabase.execSQL("drop table if exists  setting");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            // After the drop the new table is empty, so insertMobileSetting leaves exactly one
            // row.
            sqLiteDatabase.execSQL(settingTableSql());
            insertMobileSetting(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Only protection_new is dropped first; ask and article_category are created without a drop.
     */
    private void recreateProtectionTables(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.execSQL("drop table if exists  protection_new");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL(protectionNewTableSql());
            // When ask already exists this CREATE throws, so article_category is not created here
            // and its '-1' seed row is not inserted.
            sqLiteDatabase.execSQL(askTableSql());
            sqLiteDatabase.execSQL(articleCategoryTableSql());
            insertRecommendArticleCategory(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Nothing is dropped first: if ask already exists the block stops at once, and
     * article_category is neither created nor seeded.
     */
    private void createAskTables(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.execSQL(askTableSql());
            sqLiteDatabase.execSQL(articleCategoryTableSql());
            // Must follow the article_category CREATE, since the seed row needs that table.
            insertRecommendArticleCategory(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void recreateLoginInfoAndSearchTagTables(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.execSQL("drop table if exists  login_info");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  search_tag");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            // Both tables come back empty, so any rows stored in login_info and search_tag before
            // the drop are gone.
            sqLiteDatabase.execSQL(loginInfoTableSql());
            sqLiteDatabase.execSQL(searchTagTableSql());
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void createLiveCategoryTable(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.execSQL(liveCategoryTableSql());
            // The six seed values match the six columns of the table just created.
            insertRecommendCategory(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void createLivePresentTable(SQLiteDatabase sqLiteDatabase) {
        try{
            // No seed rows; live_present starts empty.
            sqLiteDatabase.execSQL(livePresentTableSql());
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void createLiveGradeTable(SQLiteDatabase sqLiteDatabase) {
        try{
            // No seed rows; live_grade starts empty.
            sqLiteDatabase.execSQL(liveGradeTableSql());
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private void addHeadUrlColumn(SQLiteDatabase sqLiteDatabase) {
        try{
            // ALTER ADD throws when headUrl already exists, which is always the case for a table
            // built by liveCategoryTableSql; the insert after it then never runs.
            sqLiteDatabase.execSQL("alter table live_category ADD 'headUrl' varchar(255)");
            insertRecommendCategory(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * Drops and rebuilds the eleven base tables. Each drop has its own try, so one failure does
     * not block the other drops.
     */
    private void recreateBaseTables(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.execSQL("drop table if exists  teach_model");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  subject_type");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  grade");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  teacher_level");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  teacher_tag");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  area");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  protection");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  login_info");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  alarm_info");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  teacher_famous_tag");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        try{
            sqLiteDatabase.execSQL("drop table if exists  teacher_online");
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
        // The creates and seeds share one try: the seed calls need area, grade and subject_type to
        // exist, and a failed CREATE means no seeding at all.
        try{
            sqLiteDatabase.execSQL(areaTableSql());
            sqLiteDatabase.execSQL(protectionTableSql());
            sqLiteDatabase.execSQL(subjectTypeTableSql());
            sqLiteDatabase.execSQL(gradeTableSql());
            sqLiteDatabase.execSQL(teacherLevelTableSql());
            sqLiteDatabase.execSQL(teachModelTableSql());
            sqLiteDatabase.execSQL(teacherTagTableSql());
            sqLiteDatabase.execSQL(loginInfoTableSql());
            sqLiteDatabase.execSQL(alarmInfoTableSql());
            sqLiteDatabase.execSQL(teacherFamousTagTableSql());
            sqLiteDatabase.execSQL(teacherOnlineTableSql());
            insertAreas(sqLiteDatabase);
            insertGrades(sqLiteDatabase);
            insertSubjectTypes(sqLiteDatabase);
        }catch(Exception e){
            LogUtil.e(e.getMessage());
        }
    }

    private String areaTableSql() {
        // id has no default and is not a rowid alias, because its type is int(11) rather than
        // exactly INTEGER, so every insert must supply it. parent_id defaults to 0, and price_rate
        // gets REAL affinity from float.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE 'area' ( ")
            .append(" 'id' int(11) NOT NULL, ")
            .append("  'parent_id' int(11) DEFAULT (0) , ")
            .append("  'city' nvarchar(30) NOT NULL , ")
            .append("  'city_code' nvarchar(10) NOT NULL , ")
            .append("  'price_rate' float NOT NULL , ")
            .append("  PRIMARY KEY ('id') ")
            .append("\t) ");
        return sql.toString();
    }
    /**
     * Values go in column order id, parent_id, city, city_code, price_rate. Affinity converts the
     * quoted numbers: '1.200' is stored as the real 1.2, and '110000' as the integer 110000 in id
     * but kept as text in city_code. A rerun on a filled table fails on the duplicate id.
     */
    private void insertAreas(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(" INSERT INTO area VALUES ('110000', '86', '北京市', '110000', '1.200')");
        sqLiteDatabase.execSQL(" INSERT INTO area VALUES ('120000', '86', '天津市', '120000', '0.500')");
    }

    private String loginInfoTableSql() {
        StringBuilder sql = new StringBuilder();
        // username, password and statue are all required; the size in nvarchar(16) does not limit
        // stored length.
        sql.append("CREATE TABLE 'login_info' ( ")
            .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(" 'username' nvarchar(30)  NOT NULL, ")
            .append(" 'password' nvarchar(16) NOT NULL,")
            .append(" 'statue' int(2) NOT NULL")
            .append(") ");
        // Also writes the statement to standard output; the returned text is the same.
        System.out.println(sql);
        return sql.toString();
    }

    private String searchTagTableSql() {
        StringBuilder sql = new StringBuilder();
        // sreachtag has no size and TEXT affinity. Rows pair one username with one tag with no
        // uniqueness rule, so a tag saved twice for a user gives two rows.
        sql.append("CREATE TABLE 'search_tag' ( ")
            .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(" 'username' nvarchar(30) NOT NULL, ")
            .append(" 'sreachtag' nvarchar NOT NULL ")
            .append(")  ");
        return sql.toString();
    }

    private String teacherOnlineTableSql() {
        StringBuilder sql = new StringBuilder();
        // Every column except id has TEXT affinity, so numbers written to avg_score or level are
        // stored as text and compare as strings, for example '10' sorts before '9'.
        sql.append("CREATE TABLE 'teacher_online' ( ")
            .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(" 'huanxin_id' nvarchar NOT NULL, ")
            .append(" 'tech_range_id' nvarchar, ")
            .append(" 'avg_score' nvarchar, ")
            .append(" 'famous_tag' nvarchar, ")
            .append(" 'grade' nvarchar, ")
            .append(" 'subject' nvarchar, ")
            .append(" 'nickname' nvarchar, ")
            .append(" 'avatar' nvarchar, ")
            .append(" 'level' nvarchar, ")
            .append(" 'gender' nvarchar")
            .append(")  ");
        return sql.toString();
    }


    private String alarmInfoTableSql() {
        StringBuilder sql = new StringBuilder();
        // alarmid is required text and is not declared unique.
        sql.append("CREATE TABLE 'alarm_info' ( ")
            .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(" 'alarmid' nvarchar(30)  NOT NULL")
            .append(") ");
        return sql.toString();
    }

    private String protectionTableSql() {
        StringBuilder sql = new StringBuilder();
        // id defaults to 0, so two inserts that both omit id collide on the primary key.
        sql.append("CREATE TABLE 'protection' ( ")
            .append(" 'id' int(11) NOT NULL DEFAULT(0), ")
            .append(" 'protection' nvarchar(64)  NOT NULL, ")
            .append(" 'remark' nvarchar(256) , ")
            .append(" PRIMARY KEY ('id') ")
            .append(") ");
        return sql.toString();
    }

    private String protectionNewTableSql() {
        StringBuilder sql = new StringBuilder();
        // id is a text key here, not a generated integer, and remark is required, unlike in
        // protection.
        sql.append("CREATE TABLE 'protection_new' ( ")
                .append(" 'id' nvarchar(64) PRIMARY KEY, ")
                .append(" 'protection' nvarchar(64)  NOT NULL, ")
                .append(" 'remark' nvarchar(256) NOT NULL")
                .append(") ");
        // Also writes the statement to standard output before returning it.
        System.out.println(sql);
        return sql.toString();
    }

    private String settingTableSql() {
        StringBuilder sql = new StringBuilder();
        // itemValue is required; itemName is optional and not unique, so only the table's rows
        // decide how many entries share a name.
        sql.append("CREATE TABLE 'setting' ( ")
                .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(" 'itemName' varchar(255), ")
                .append(" 'itemValue' varchar(255) NOT NULL ")
                .append(") ");
        return sql.toString();
    }

    private String liveCategoryTableSql() {
        StringBuilder sql = new StringBuilder();
        // Same first five columns as article_category plus headUrl; insertRecommendCategory relies
        // on this exact order.
        sql.append("CREATE TABLE 'live_category' ( ")
                .append(" 'id' int(11) NOT NULL, ")
                .append(" 'name' varchar(255) NOT NULL, ")
                .append(" 'default_index' int(11), ")
                .append(" 'mine_index' int(11), ")
                .append(" 'userid' varchar(255), ")
                .append(" 'headUrl' varchar(255), ")
                .append("  PRIMARY KEY ('id') ")
                .append(") ");
        return sql.toString();
    }

    private String livePresentTableSql() {
        StringBuilder sql = new StringBuilder();
        // Every column except id is text, including learn_beans and vieworder, so ordering by
        // vieworder compares strings.
        sql.append("CREATE TABLE 'live_present' ( ")
            .append(" 'id' INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(" 'presend_id' nvarchar(256)  NOT NULL, ")
            .append(" 'presend_name' nvarchar(256)  NOT NULL, ")
            .append(" 'learn_beans' nvarchar(256)  NOT NULL, ")
            .append(" 'avatar_min' nvarchar(256) , ")
            .append(" 'avatar_mid' nvarchar(256) , ")
            .append(" 'avatar_max' nvarchar(256) , ")
            .append(" 'type' nvarchar(64) , ")
            .append(" 'status' nvarchar(64) , ")
            .append(" 'user_id' nvarchar(256) , ")
            .append(" 'user_name' nvarchar(256) , ")
            .append(" 'remark' nvarchar(256) , ")
            .append(" 'vieworder' nvarchar(64) ")
            .append(") ");
        return sql.toString();
    }


    private String liveGradeTableSql() {
        StringBuilder sql = new StringBuilder();
        // Keyed by the text code; this table has no generated id column.
        sql.append("CREATE TABLE 'live_grade' ( ")
                .append(" 'code' nvarchar(64) PRIMARY KEY, ")
                .append(" 'name' nvarchar(64) NOT NULL")
                .append(") ");
        // Also writes the statement to standard output before returning it.
        System.out.println(sql);
        return sql.toString();
    }

    private String gradeTableSql() {
        StringBuilder sql = new StringBuilder();
        // group is an SQL keyword, so any query that names that column must quote it.
        sql.append("CREATE TABLE 'grade' ( ")
            .append(" 'id' int(11) NOT NULL, ")
            .append(" 'name' varchar(255) NOT NULL, ")
            .append(" 'group' int(11) NOT NULL , ")
            .append(" 'rank' int(11) NOT NULL , ")
            .append("  PRIMARY KEY ('id') ")
            .append(") ");
        return sql.toString();
    }
    /**
     * Column order is id, name, group, rank. Each group 1, 2 and 3 gets two rows, ranked 0 and 1;
     * for example 100105 is group 1 rank 0 and 100606 is group 1 rank 1. These six ids are the
     * gradetype values used in insertSubjectTypes.
     */
    private void insertGrades(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(" INSERT INTO grade VALUES ('100105', '小学1~5年级', '1', '0')");
        sqLiteDatabase.execSQL("INSERT INTO grade VALUES ('100606', '小学6年级', '1', '1')");
        sqLiteDatabase.execSQL("INSERT INTO grade VALUES ('200102', '初中1~2年级', '2', '0')");
        sqLiteDatabase.execSQL("INSERT INTO grade VALUES ('200303', '初中3年级', '2', '1')");
        sqLiteDatabase.execSQL("INSERT INTO grade VALUES ('300102', '高中1~2年级', '3', '0')");
        sqLiteDatabase.execSQL("INSERT INTO grade VALUES ('300303', '高中3年级', '3', '1')");
    }


    private String subjectTypeTableSql() {
        StringBuilder sql = new StringBuilder();
        // The gradetype type nnvarchar still contains CHAR, so it gets TEXT affinity like its
        // neighbours; sort has INTEGER affinity.
        sql.append("CREATE TABLE 'subject_type' ( ")
            .append(" 'id' int(11) NOT NULL, ")
            .append(" 'gradetype' nnvarchar(20) , ")
            .append(" 'subjectcode' nvarchar(20) , ")
            .append(" 'subjectname' nvarchar(100) , ")
            .append(" 'subjectdesc' nvarchar(100) , ")
            .append(" 'remark' nvarchar(40) , ")
            .append(" 'institutionprice' nvarchar(200) , ")
            .append(" 'sort' int , ")
            .append("  PRIMARY KEY ('id') ")
            .append(") ");
        return sql.toString();
    }

    /**
     * Eight positional values per row: id, gradetype, subjectcode, subjectname, subjectdesc,
     * remark, institutionprice, sort. subjectdesc is null and institutionprice is '105' in every
     * row, and sort follows the code in every grade: SX 1, WL 2, YY 3, YW 4, HX 5, SW 6, DL 7, LS
     * 8, ZZ 9.
     */
    private void insertSubjectTypes(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('1', '100105', 'SX', '数学', null,  '小学（1至6年级）包括：语文 数学 英语', '105',1)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('2', '100105', 'YW', '语文', null,  '小学（1至6年级）包括：语文 数学 英语', '105',4)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('3', '100105', 'YY', '英语', null,  '小学（1至6年级）包括：语文 数学 英语', '105',3)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('4', '200102', 'YW', '语文', null,  '初中（1至3年级）包括：语文 数学 英语 物理 生物 政治 历史 地理', '105',4)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('5', '200102', 'SX', '数学', null,  null, '105',1)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('6', '200102', 'YY', '英语', null,  null, '105',3)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('7', '200102', 'SW', '生物', null,  null, '105',6)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('8', '200102', 'WL', '物理', null,  null, '105',2)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('9', '200102', 'ZZ', '政治', null,  null, '105',9)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('10', '200102', 'LS', '历史', null,  null, '105',8)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('11', '200102', 'DL', '地理', null,  null, '105',7)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('12', '300102', 'YW', '语文', null,  '高中（1至3年级）包括：语文 数学 英语 物理 化学 生物 政治 历史 地理', '105',4)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('13', '300102', 'SX', '数学', null,  null, '105',1)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('14', '300102', 'YY', '英语', null,  null, '105',3)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('15', '300102', 'WL', '物理', null,  null, '105',2)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('16', '300102', 'HX', '化学', null,  null, '105',5)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('17', '300102', 'SW', '生物', null,  null, '105',6)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('18', '300102', 'ZZ', '政治', null,  null, '105',9)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('19', '300102', 'LS', '历史', null,  null, '105',8)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('20', '300102', 'DL', '地理', null,  null, '105',7)") ;

        // Rows per gradetype: 3 each for 100105 and 100606, 8 for 200102, 9 each for 200303,
        // 300102 and 300303, 41 in total. Insert order does not matter because each id appears
        // once; a repeated id would throw and stop the rest of this method.
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('21', '100606', 'SX', '数学', null,  '小升初数学', '105',1)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('22', '100606', 'YW', '语文', null,  '小升初语文', '105',4)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('23', '100606', 'YY', '英语', null,  '小升初英语', '105',3)");
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('24', '200303', 'YW', '语文', null,  null, '105',4)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('25', '200303', 'SX', '数学', null,  null, '105',1)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('26', '200303', 'YY', '英语', null,  null, '105',3)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('27', '200303', 'SW', '生物', null,  null, '105',6)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('29', '200303', 'ZZ', '政治', null,  null, '105',9)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('28', '200303', 'WL', '物理', null,  null, '105',2)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('30', '200303', 'LS', '历史', null,  null, '105',8)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('31', '200303', 'DL', '地理', null,  null, '105',7)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('32', '200303', 'HX', '化学', null,  null, '105',5)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('33', '300303', 'YW', '语文', null,  null, '105',4)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('34', '300303', 'SX', '数学', null,  null, '105',1)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('35', '300303', 'YY', '英语', null,  null, '105',3)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('36', '300303', 'WL', '物理', null,  null, '105',2)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('37', '300303', 'HX', '化学', null,  null, '105',5)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('38', '300303', 'SW', '生物', null,  null, '105',6)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('40', '300303', 'ZZ', '政治', null,  null, '105',9)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('41', '300303', 'LS', '历史', null,  null, '105',8)") ;
        sqLiteDatabase.execSQL(" INSERT INTO subject_type VALUES ('42', '300303', 'DL', '地理', null,  null, '105',7)") ;
    }
    private void insertMobileSetting(SQLiteDatabase sqLiteDatabase) {
        // Stores the pattern as plain text in the row named mobile. Read as a regular expression
        // it needs '1', one of the listed two-character groups (a 4 only with 7 after it), then
        // eight digits, 11 characters in all. Having no anchors, whether it must match the whole
        // input depends on how the caller applies it.
        sqLiteDatabase.execSQL(" INSERT INTO setting ('itemName', 'itemValue') VALUES ('mobile', '[1]([3][0-9]{1}|[4][7]{1}|[5][0-9]{1}|[8][0-9]{1}|[7][0-9]{1})[0-9]{8}')");
    }

    private String teacherTagTableSql() {
        StringBuilder sql = new StringBuilder();
        // Both columns are required, and id must be supplied on every insert; this class seeds no
        // rows here.
        sql.append("CREATE TABLE 'teacher_tag' ( ")
            .append(" 'id' int(11) NOT NULL , ")
            .append("'tag_name' nvarchar(64) NOT NULL, ")
            .append(" PRIMARY KEY ('id') ")
            .append(")  ");
        return sql.toString();
    }

    private String teachModelTableSql() {
        StringBuilder sql = new StringBuilder();
        // Same shape as teacher_tag: a supplied int id and a required model name; no rows are
        // seeded.
        sql.append("CREATE TABLE 'teach_model'( ")
            .append("'id' int(11) NOT NULL ,")
            .append("'model' nvarchar(64) NOT NULL,")
            .append("PRIMARY KEY ('id')")
            .append(") ");
        return sql.toString();
    }

    private String teacherFamousTagTableSql() {
        StringBuilder sql = new StringBuilder();
        // type is a required integer; the (1) width is not a limit in SQLite, so any integer fits.
        sql.append("CREATE TABLE 'teacher_famous_tag' ( ")
                .append(" 'id' int(11) NOT NULL , ")
                .append("'name' nvarchar(100) NOT NULL, ")
                .append(" 'type' int(1) NOT NULL , ")
                .append(" PRIMARY KEY ('id') ")
                .append(")  ");
        return sql.toString();
    }

    private String teacherLevelTableSql() {
        StringBuilder sql = new StringBuilder();
        // Only id is required; level_code, level_name and remark may be null.
        sql.append("CREATE TABLE 'teacher_level' ( ")
            .append(" 'id' int(11) NOT NULL , ")
            .append(" 'level_code' nvarchar(40) , ")
            .append(" 'level_name' nvarchar(60) , ")
            .append("  'remark' nvarchar(40) , ")
            .append("  PRIMARY KEY ('id') ")
            .append(") ");
        return sql.toString();
    }

    private String articleCategoryTableSql() {
        StringBuilder sql = new StringBuilder();
        // default_index and mine_index are nullable integers; the seed row sets both to 0 and
        // userid to an empty string.
        sql.append("CREATE TABLE 'article_category' ( ")
                .append(" 'id' int(11) NOT NULL, ")
                .append(" 'name' varchar(255) NOT NULL, ")
                .append(" 'default_index' int(11), ")
                .append(" 'mine_index' int(11), ")
                .append(" 'userid' varchar(255), ")
                .append("  PRIMARY KEY ('id') ")
                .append(") ");
        return sql.toString();
    }

    private String askTableSql() {
        StringBuilder sql = new StringBuilder();
        // 25 columns keyed by recordId, which must be supplied because it is not a rowid alias;
        // the 4096 size on answerDesc is not enforced.
        sql.append("CREATE TABLE 'ask' ( ")
                .append(" 'recordId' int(11) NOT NULL, ")
                .append(" 'consultId' varchar(255), ")
                .append(" 'consultName' varchar(255), ")
                .append(" 'consultMobile' varchar(255), ")
                .append(" 'applyTime' varchar(255), ")
                .append(" 'answerId' int(11), ")
                .append(" 'areaCode' varchar(255), ")
                .append(" 'teacherId' varchar(255), ")
                .append(" 'teacherName' varchar(255), ")
                .append(" 'teacherMobile' varchar(255), ")
                .append(" 'receiveTime' varchar(255), ")
                .append(" 'rejectReason' varchar(255), ")
                .append(" 'dataFrom' int(11), ")
                .append(" 'recordStatus' int(11), ")
                .append(" 'recommendReason' varchar(255), ")
                .append(" 'teacherAvatar' varchar(255), ")
                .append(" 'teacherGener' varchar(255), ")
                .append(" 'agencyName' varchar(255), ")
                .append(" 'majorName' varchar(255), ")
                .append(" 'studentAvatar' varchar(255), ")
                .append(" 'studentGener' varchar(255), ")
                .append(" 'answerDesc' varchar(4096), ")
                .append(" 'childBirthday' varchar(255), ")
                .append(" 'answerName' varchar(255), ")
                .append(" 'isPay' varchar(255) Default '2', ")
                .append("  PRIMARY KEY ('recordId') ")
                .append(") ");
        return sql.toString();
    }


    /**
     * Five values for the five columns. A second call on the same table fails on id -1; each
     * caller runs it inside a try, which turns that failure into a log line.
     */
    private void insertRecommendArticleCategory(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(" INSERT INTO article_category VALUES ('-1', '推荐', 0, 0, '')");
    }

    private void insertRecommendCategory(SQLiteDatabase sqLiteDatabase) {
        // Six values, the empty strings going to userid and headUrl, so this only fits a
        // live_category that has the headUrl column; against five columns the insert throws.
        sqLiteDatabase.execSQL(" INSERT INTO live_category VALUES ('-1', '推荐', 0, 0, '','')");
    }


}

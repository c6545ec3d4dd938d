/*
 * Opens and versions a per-user SQLite database holding the uers, new_friends_msgs, pref, robots,
 * doctor, doctor charge, doctor expert, news, user question, praise comment and group message
 * tables. One DbOpenHelper is kept in a static field. getInstance builds it on first use, naming
 * the database after the user AppManager2 reports at that moment. closeDB closes the connection
 * and drops the instance so the next getInstance can open another user's database.
 * SQLiteOpenHelper calls onCreate for a new database, which runs every CREATE statement, or
 * onUpgrade when the stored version is lower, which applies each numbered step the old version has
 * not seen yet.
 */
package cn.weltanor.YouYibiling.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.weltanor.YouYibiling.AppManager2;

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * Stored in the database; raising it makes SQLiteOpenHelper call onUpgrade with the device's
     * old value, so each increase needs an if (oldVersion < N) step there as well as the column in
     * the CREATE string, or new and upgraded databases will differ.
     */
    private static final int DATABASE_VERSION = 16;

    /**
     * Keyed by username, so a second row with the same username is rejected unless a conflict
     * strategy is given; avatar, nickname, thirdId, askphotoid and publicflag also reach older
     * databases through onUpgrade.
     */
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, birthday INTEGER, city TEXT, sex TEXT, usertype TEXT, userid TEXT, thirdId TEXT, nickname TEXT, askphotoid TEXT, publicflag INTEGER, username TEXT PRIMARY KEY);";

    /**
     * The id is assigned by SQLite through AUTOINCREMENT; unreadMsgCount and userid reach older
     * databases through the oldVersion < 5 and < 11 steps.
     */
    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, userid TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT); ";

    /**
     * Has no primary key, so the table itself does not limit how many rows it holds.
     */
    private static final String CREATE_PREF_TABLE = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";

    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);";


    /**
     * Column names come from DoctorDao and the doctor id is the primary key; renaming a constant
     * there affects only new databases, since onUpgrade renames no columns.
     */
    private static final String CREATE_DOCTOR_TABLE = "CREATE TABLE "
            + DoctorDao.DOCTOR_TABLE_NAME + " ("
            + DoctorDao.COLUMN_DOCTOR_ID + " TEXT PRIMARY KEY, "
            + DoctorDao.COLUMN_DOCTOR_APPRENTICE + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_APPROVEMSG + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_AWARD + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_BIRTHDAY + " INTEGER, "
            + DoctorDao.COLUMN_DOCTOR_CREATE_TIME + " INTEGER, "
            + DoctorDao.COLUMN_DOCTOR_DEPARTMENT + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_DOCTORTYPE + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_DUTYTYPE + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_EDUCATIONAL + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_GDSCHOOL + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_MAINWORKS + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_MAJOR + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_MAJOR_DESC + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_PROF + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_RESEARCHFUND + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_SOCIAL_SERVICE + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_STATUS + " INTEGER, "
            + DoctorDao.COLUMN_DOCTOR_WKEXPERIENCE + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_WORKDATES + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_WORKYEAR + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_AVATAR + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_NAME + " TEXT, "
            + DoctorDao.COLUMN_NAME_NICKNAME + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_SEX + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_PUBLICFLAG + " INTEGER, "
            + DoctorDao.COLUMN_DOCTOR_doctorRole + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_realName + " TEXT, "
            + DoctorDao.COLUMN_DOCTOR_HOSPITAL + " TEXT);";

    /**
     * Keyed by the record id rather than the doctor id, so one doctor can own several charge rows.
     */
    private static final String CRETEA_DOCTOR_CHARGE_TABLE =  "CREATE TABLE "
            + DoctorChargeDao.DOCTOR_CHARGE_TABLE_NAME
            + " (" + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_CODE + " TEXT, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_ID + " TEXT, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_TYPE + " TEXT, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_UNIT + " TEXT, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_RECORD_ID + " TEXT PRIMARY KEY, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_INFACTPRICE + " INTEGER, "
            + DoctorChargeDao.COLUMN_DOCTOR_CHARGE_UNIT_PRICE + " INTEGER); ";

    /**
     * Also keyed by a record id, with doctorid as an ordinary column, so one doctor can own
     * several rows.
     */
    private static final String CREATE_DOCTOR_EXPERT_TABLE =  "CREATE TABLE "
            + DoctorExpertDao.DOCTOR_EXPERT_TABLE_NAME
            + " (" + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_DESC + " TEXT, "
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_FREQMETHOD + " TEXT, "
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_ID + " TEXT, "
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_MEDI + " TEXT, "
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_NAME + " TEXT, "
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_RECORD_ID + " TEXT PRIMARY KEY,"
            + DoctorExpertDao.COLUMN_DOCTOR_EXPERT_SECDESC + " TEXT); ";

    private static final String CREATE_NEWS_TABLE = "CREATE TABLE "
            + NewsDao.TABLE_NAME + " ("
            + NewsDao.COLUMN_NEWS_TITLE + " TEXT, "
            + NewsDao.COLUMN_NEWS_CONTENT + " TEXT, "
            + NewsDao.COLUMN_NEWS_USER_ID + " TEXT, "
            + NewsDao.COLUMN_NEWS_TYPE + " INTEGER, "
            + NewsDao.COLUMN_NEWS_CREATE_TIME + " INTEGER, "
            + NewsDao.COLUMN_NEWS_ID + " TEXT PRIMARY KEY); ";
    /**
     * Its table is named ordernews by UserQuestionDao; aqtime is stored as TEXT while createtime
     * is INTEGER.
     */
    private static final String USERQUESTION_TABLE_CREATE = "CREATE TABLE "
            + UserQuestionDao.TABLE_NAME + " ("
            + UserQuestionDao.askQuestion + " TEXT, "
            + UserQuestionDao.aqTime + " TEXT, "

            + UserQuestionDao.askMemo + " TEXT, "
            + UserQuestionDao.createTime + " INTEGER, "
            + UserQuestionDao.askUserId + " TEXT, "
            + UserQuestionDao.askFrom + " TEXT, "
            + UserQuestionDao.nickName + " TEXT, "
            + UserQuestionDao.status + " INTEGER, "
            + UserQuestionDao.id + " TEXT PRIMARY KEY);";
    /**
     * Keyed by msg_id; older databases get this table from the oldVersion < 13 step and third_id
     * and usr_type from the < 15 step.
     */
    private static final String CREATE_PRAISE_COMMENT_TABLE = "CREATE TABLE "
            + PraiseCommentDao.TABLE_NAME + " ("
            + PraiseCommentDao.COLUMN_OWN_USER_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_IS_READ + " INTEGER, "
            + PraiseCommentDao.COLUMN_PRAISE_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_USER_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_BBS_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_CREATE_TIME + " INTEGER, "

            + PraiseCommentDao.COLUMN_USER_NAME + " TEXT, "
            + PraiseCommentDao.COLUMN_COMMENT_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_COMMENTS_MSG + " TEXT, "
            + PraiseCommentDao.COLUMN_PID + " TEXT, "
            + PraiseCommentDao.COLUMN_USE_SEX + " INTEGER, "
            + PraiseCommentDao.COLUMN_HEAD_PHO_PATH + " TEXT, "
            + PraiseCommentDao.COLUMN_PHOTO_LIST + " TEXT, "
            + PraiseCommentDao.COLUMN_BBS_CONTENT + " TEXT, "
            + PraiseCommentDao.COLUMN_THIRD_ID + " TEXT, "
            + PraiseCommentDao.COLUMN_USER_TYPE + " TEXT, "
            + PraiseCommentDao.COLUMN_MSG_ID + " TEXT PRIMARY KEY); ";

    /**
     * Keyed by msg_id; older databases get it from the oldVersion < 14 step.
     */
    private static final String CREATE_GROUP_MSG_TABLE = "CREATE TABLE "
            + GroupMsgDao.TABLE_NAME + " ("
            + GroupMsgDao.COLUMN_USER_ID + " TEXT, "
            + GroupMsgDao.COLUMN_COLLECT_TIME + " INTEGER, "

            + GroupMsgDao.COLUMN_MSG_TEXT + " TEXT, "
            + GroupMsgDao.COLUMN_THIRDIDS + " TEXT, "
            + GroupMsgDao.COLUMN_USRNAMES + " TEXT, "

            + GroupMsgDao.COLUMN_FILEPATH + " TEXT, "
            + GroupMsgDao.COLUMN_URL + " TEXT, "
            + GroupMsgDao.COLUMN_TYPE + " INTEGER, "

            + GroupMsgDao.COLUMN_MSG_ID + " TEXT PRIMARY KEY); ";
    /**
     * The one shared helper: set by getInstance, cleared by closeDB.
     */
    private static DbOpenHelper instance;
    /**
     * Set to true by onCreate, so it is true only after a new database was built in this process;
     * nothing in this class sets it back to false.
     */
    public static boolean isFistInstall=false;

    /**
     * Private so instances come only from getInstance; the database name is computed once here, so
     * the helper stays bound to the user current at construction.
     */
    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the first call and returns the same one afterwards, whatever context is
     * passed later; the application context is kept so no Activity is held. The database is not
     * opened here but at the first getWritableDatabase or getReadableDatabase.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    // one database file per logged-in user
    private static String getUserDatabaseName() {
        // For example a current user name of u100 gives u100_yybl.db; a null name gives
        // null_yybl.db by string concatenation.
        return AppManager2.getInstance().getCurrentUserName()+"_yybl.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet; tables are built with all current
        // columns, so no onUpgrade step runs for a new install.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(ROBOT_TABLE_CREATE);
        db.execSQL(CREATE_NEWS_TABLE);
        db.execSQL(CREATE_DOCTOR_TABLE);
        db.execSQL(CRETEA_DOCTOR_CHARGE_TABLE);
        db.execSQL(CREATE_DOCTOR_EXPERT_TABLE);
        db.execSQL(USERQUESTION_TABLE_CREATE);
        db.execSQL(CREATE_PRAISE_COMMENT_TABLE);

        db.execSQL(CREATE_GROUP_MSG_TABLE);
        // Reached only after every table exists; if any execSQL above throws, the flag stays false
        // and SQLiteOpenHelper rolls the creation back.
        isFistInstall =true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade whatever oldVersion is; when a column already exists the ALTER
        // throws and the exception is ignored, and since both statements share one try, a failure
        // on askphotoid also skips publicflag.
        try {
            db.execSQL("ALTER TABLE uers ADD COLUMN askphotoid TEXT ;");
            db.execSQL("ALTER TABLE uers ADD COLUMN publicflag INTEGER ;");
        } catch (Exception e) {
        }
        // The steps below are cumulative and run in rising order: a database at version 12 runs
        // the < 13, < 14, < 15 and < 16 steps. Versions 6 and 10 have no step of their own. Steps
        // up to < 12 are not wrapped, so an error there leaves onUpgrade and SQLiteOpenHelper
        // rolls the upgrade back, keeping the old version.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
        }

        if (oldVersion < 3) {
            db.execSQL(CREATE_PREF_TABLE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE new_friends_msgs ADD COLUMN unreadMsgCount INTEGER ;");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE uers ADD COLUMN nickname TEXT ;");
            db.execSQL("ALTER TABLE uers ADD COLUMN thirdId TEXT ;");
            db.execSQL("ALTER TABLE " + DoctorDao.DOCTOR_TABLE_NAME + " ADD COLUMN "+DoctorDao.COLUMN_NAME_NICKNAME + " TEXT ;");
        }
        if (oldVersion < 8) {
            db.execSQL(USERQUESTION_TABLE_CREATE);
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE " + NewsDao.TABLE_NAME + " ADD COLUMN " + NewsDao.COLUMN_NEWS_USER_ID + " TEXT ;");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE new_friends_msgs ADD COLUMN userid TEXT ;");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE " + UserQuestionDao.TABLE_NAME + " ADD COLUMN " + UserQuestionDao.nickName + " TEXT ;");
        }
        if (oldVersion < 13) {
            // From here on each step catches its own errors, so a table or column that is already
            // present is logged or ignored and later steps still run.
            try {
               db.execSQL(CREATE_PRAISE_COMMENT_TABLE);
            } catch (Exception e) {
                Log.e("SQLiteDatabase",e.getMessage());
            }
        }
        if (oldVersion < 14) {
            try {
                db.execSQL(CREATE_GROUP_MSG_TABLE);
            } catch (Exception e) {
                Log.e("SQLiteDatabase",e.getMessage());
            }
        }

        if (oldVersion < 15) {
            try {
                // Shares one try with the next statement, so if third_id already exists usr_type
                // is not added by this step.
                db.execSQL("ALTER TABLE " + PraiseCommentDao.TABLE_NAME + " ADD COLUMN " + PraiseCommentDao.COLUMN_THIRD_ID + " TEXT ;");
                db.execSQL("ALTER TABLE " + PraiseCommentDao.TABLE_NAME + " ADD COLUMN " + PraiseCommentDao.COLUMN_USER_TYPE + " TEXT ;");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 16) {
            try {
                // Shares one try with the next statement, so if doctorRole already exists realName
                // is not added by this step.
                db.execSQL("ALTER TABLE " + DoctorDao.DOCTOR_TABLE_NAME + " ADD COLUMN " + DoctorDao.COLUMN_DOCTOR_doctorRole + " TEXT ;");
                db.execSQL("ALTER TABLE " + DoctorDao.DOCTOR_TABLE_NAME + " ADD COLUMN " + DoctorDao.COLUMN_DOCTOR_realName + " TEXT ;");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the shared instance's connection and clears the static field so the next getInstance
     * builds a helper for the user then current. getWritableDatabase here opens, and may create or
     * upgrade, the database if it was not open yet; any error is printed and the field is still
     * cleared.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            instance = null;
        }
    }

}

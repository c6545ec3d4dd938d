/*
 * Table and column names for the praise_comment table, which DbOpenHelper creates on new installs
 * and, for older databases, in the oldVersion < 13 step; msg_id is its primary key.
 */
package cn.weltanor.YouYibiling.db;

public class PraiseCommentDao {

    public static final String TABLE_NAME = "praise_comment";
    public static final String COLUMN_OWN_USER_ID = "own_usr_id";
    public static final String COLUMN_IS_READ = "is_read";

    public static final String COLUMN_PRAISE_ID = "praise_id";

    public static final String COLUMN_USER_ID = "usr_id";
    public static final String COLUMN_USER_NAME = "usr_name";
    /**
     * Added with third_id by the oldVersion < 15 step; both share one try there.
     */
    public static final String COLUMN_USER_TYPE = "usr_type";

    public static final String COLUMN_COMMENT_ID = "comment_id";

    public static final String COLUMN_BBS_ID = "bbs_id";
    public static final String COLUMN_BBS_CONTENT = "bbs_content";

    public static final String COLUMN_COMMENTS_MSG = "comments_msg";
    public static final String COLUMN_PID = "p_id";
    public static final String COLUMN_THIRD_ID = "third_id";

    public static final String COLUMN_USE_SEX = "use_sex";
    public static final String COLUMN_HEAD_PHO_PATH = "head_pho_path";
    public static final String COLUMN_PHOTO_LIST = "photo_list";

    public static final String COLUMN_CREATE_TIME = "create_time";

    public static final String COLUMN_MSG_ID = "msg_id";

}

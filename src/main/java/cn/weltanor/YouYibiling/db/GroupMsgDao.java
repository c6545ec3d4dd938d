/*
 * Names the groupmsg table and its columns for DbOpenHelper, which creates it on new installs and
 * in the oldVersion < 14 step; msg_id is the primary key.
 */
package cn.weltanor.YouYibiling.db;

public class GroupMsgDao {

    public static final String TABLE_NAME = "groupmsg";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_COLLECT_TIME = "collceTime";

    public static final String COLUMN_MSG_TEXT = "msgText";
    public static final String COLUMN_THIRDIDS = "msgThirdIds";
    public static final String COLUMN_USRNAMES = "msgUsrNames";

    public static final String COLUMN_FILEPATH = "filepath";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_MSG_ID = "msg_id";

}

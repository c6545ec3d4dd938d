package cn.weltanor.YouYibiling.db;

import android.content.ContentValues;
import android.content.Context;

import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import java.util.List;

/**
 * Friend requests and group invitations ("new_friends_msgs") of the logged-in user; the rows are
 * read and written by YouYibilingDBManager.
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_NAME = "groupname";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	/**
	 * Holds the ordinal of InviteMessage.InviteMesageStatus.
	 */
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe";
	public static final String COLUMN_NAME_UNREAD_MSG_COUNT = "unreadMsgCount";
	public static final String COLUMN_NAME_USER_ID = "userid";

	public InviteMessgeDao(Context context) {
	}

	/**
	 * The current user's messages, newest first.
	 */
	public List<InviteMessage> getMessagesList() {
		return YouYibilingDBManager.getInstance().getMessagesList(currentUserId());
	}

	/**
	 * msgId is the row's id column. The keys in values are the COLUMN_NAME_* names.
	 */
	public void updateMessage(int msgId, ContentValues values) {
		YouYibilingDBManager.getInstance().updateMessage(msgId, values);
	}

	/**
	 * Written to every row of the current user, so it is kept only while the user has messages.
	 */
	public void saveUnreadMessageCount(int count) {
		// With count 3 and five rows for the user, all five rows hold 3.
		YouYibilingDBManager.getInstance().setUnreadNotifyCount(count, currentUserId());
	}

	private String currentUserId() {
		// Every read and write is scoped to this id. After another user logs in, a different set
		// of rows is used.
		return PreferenceManager.getInstance().getCurrentuserUsrid();
	}
}

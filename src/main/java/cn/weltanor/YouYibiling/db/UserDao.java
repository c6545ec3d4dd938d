package cn.weltanor.YouYibiling.db;

import android.content.Context;

import cn.weltanor.YouYibiling.domain.RobotUser;

import java.util.List;

/**
 * Contacts ("uers") and robots tables; the rows are read and written by YouYibilingDBManager.
 */
public class UserDao {
	/**
	 * The misspelt name is the one DbOpenHelper creates and YouYibilingDBManager queries.
	 */
	public static final String TABLE_NAME = "uers";
	/**
	 * The id column holds the username. The numeric user id is kept separately in
	 * COLUMN_NAME_USERID.
	 */
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_NICKNAME = "nickname";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_BIRTHDAY = "birthday";
	public static final String COLUMN_NAME_CITY = "city";
	public static final String COLUMN_NAME_SEX = "sex";
	public static final String COLUMN_NAME_USERTYPE = "usertype";
	public static final String COLUMN_NAME_USERID = "userid";
	public static final String COLUMN_NAME_THIRDID = "thirdId";
	public static final String COLUMN_NAME_ASKPHOTOID = "askphotoid";
	public static final String COLUMN_NAME_PUBLICFLAG = "publicflag";

	public static final String ROBOT_TABLE_NAME = "robots";
	/**
	 * These share column names with the contact table but belong to the robots table.
	 */
	public static final String ROBOT_COLUMN_NAME_ID = "username";
	public static final String ROBOT_COLUMN_NAME_NICK = "nick";
	public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

	public UserDao(Context context) {
	}

	/**
	 * Empties the contact table, e.g. when another account logs in.
	 */
	public void deleteAllContact() {
		YouYibilingDBManager.getInstance().deleteAllContact();
	}

	/**
	 * Replaces all stored robots with this list.
	 */
	public void saveRobotUser(List<RobotUser> robotList) {
		// An empty list leaves the robots table empty.
		YouYibilingDBManager.getInstance().saveRobotList(robotList);
	}
}

/*
 * Table and column names for the news table; orderid is its primary key and userid reaches older
 * databases through the oldVersion < 9 step.
 */
package cn.weltanor.YouYibiling.db;

public class NewsDao {
	public static final String TABLE_NAME = "news";
	public static final String COLUMN_NEWS_TITLE = "title";
	public static final String COLUMN_NEWS_CONTENT = "content";
	public static final String COLUMN_NEWS_USER_ID="userid";
    public static final String COLUMN_NEWS_TYPE = "type";
    public static final String COLUMN_NEWS_CREATE_TIME = "createtime";
	public static final String COLUMN_NEWS_ID = "orderid";
}

/*
 * Table and column names for the table called ordernews; id is the primary key and nickname
 * reaches older databases through the oldVersion < 12 step.
 */
package cn.weltanor.YouYibiling.db;

public class UserQuestionDao {
	public static final String TABLE_NAME = "ordernews";
	public static final String askQuestion = "askquestion"; 
	public static final String aqTime = "aqtime"; 
	public static final String askMemo = "askmemo"; 
	public static final String createTime = "createtime"; 
	public static final String askUserId = "askuserId"; 
	public static final String askFrom = "askfrom"; 
	public static final String nickName ="nickname";
	public static final String status ="status"; 
	public static final String id ="id"; 
	

}

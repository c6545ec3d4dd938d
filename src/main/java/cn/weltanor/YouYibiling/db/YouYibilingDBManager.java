/*
 * Keeps one shared manager around a single SQLite database from DbOpenHelper, and maps rows to
 * domain objects and back for many tables. Those tables hold contacts in "uers", orders in
 * "ordernews", news, doctor profiles with their expertise and charges, invite messages, robots,
 * praise and comment notices, and saved group messages. Most public methods lock the instance,
 * fetch a handle from the helper, check that it is open, and then run a query or a ContentValues
 * write. Several methods filter or tag rows with the current user's id from PreferenceManager, so
 * rows for different logged-in users share each table. closeDB clears the shared instance, and the
 * next getInstance call builds a new manager with a fresh helper lookup.
 */
package cn.weltanor.YouYibiling.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.weltanor.YouYibiling.YouYibilingApplication;
import cn.weltanor.YouYibiling.domain.DoctorSpecialInfo;
import cn.weltanor.YouYibiling.domain.InviteMessage;
import cn.weltanor.YouYibiling.domain.News;
import cn.weltanor.YouYibiling.domain.RobotUser;
import cn.weltanor.base.yybl.bean.entity.CommentsBbs;
import cn.weltanor.base.yybl.bean.entity.PraiseBbs;
import cn.weltanor.base.yybl.bean.entity.PraiseComments;
import cn.weltanor.base.yybl.bean.entity.UsrBbsJPush;
import cn.weltanor.base.yybl.domain.DoctorInfo;
import cn.weltanor.base.yybl.domain.GenernalUser;
import cn.weltanor.base.yybl.domain.GroupMsgHistoryInfo;
import cn.weltanor.base.yybl.domain.ServicePriceInfo;
import cn.weltanor.base.yybl.domain.UserQuestion;
import cn.weltanor.base.yybl.utils.MyUtils;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class YouYibilingDBManager {
	/**
	 * Created eagerly when the class loads; closeDB sets it to null, and that is the only way
	 * getInstance comes to build a replacement.
	 */
	static private YouYibilingDBManager dbMgr = new YouYibilingDBManager();
	/**
	 * Source of every SQLiteDatabase handle used below; it is assigned once in the constructor and
	 * closed through closeDB. Methods fetch a handle from it on each call instead of keeping one.
	 */
	private DbOpenHelper dbHelper;
	
	private YouYibilingDBManager(){
		// Takes the application context from YouYibilingApplication, so the helper is not bound to
		// the lifetime of any activity.
		dbHelper = DbOpenHelper.getInstance(YouYibilingApplication.a().getApplicationContext());
	}
	
	/**
	 * 获取管理实例
	 * @return
	 */
	synchronized public static YouYibilingDBManager getInstance(){
		// getInstance is static synchronized and so locks the class object; concurrent callers
		// therefore see at most one new manager after a close.
		if(dbMgr == null){
			dbMgr = new YouYibilingDBManager();
		}
		return dbMgr;
	}
	
	/**
	 * 保存好友list
	 * 
	 * @param contactList
	 */
	synchronized public void saveContactList(List<EaseUser> contactList) {
	    // Replaces the stored contact set with contactList: the table is emptied first, and then
	    // each entry is written.
	    SQLiteDatabase db = dbHelper.getWritableDatabase();//获取一个可读写的数据库
	      if(db.isOpen()){//判断数据库是否已经打开
	    	// Removing every row first means the table afterwards holds only the given list. An
	    	// empty list leaves the contact table empty.
	    	db.delete("uers", null, null);//删除 
	        for (EaseUser friend : contactList) {
	        	ContentValues values = new ContentValues();
	        	values.put("username", friend.getUsername());
	            // Each optional field is added only when its getter returns non-null. Skipped
	            // fields are left unset in the new row, and nothing is kept from any earlier row,
	            // because that row was deleted above.
	            if(friend.getNick() != null){
	            	values.put("nick",friend.getNick());
	            }
	            
	            if(friend.getNickName() != null){
	            	values.put("nickname",friend.getNickName());
	            }
	            
	            if(friend.getAvatar() != null){
	            	values.put("avatar",friend.getAvatar());
	            }	  
	            
	            if(friend.getCity() != null){
	            	values.put("city",friend.getCity());
	            }	  
	            
	            if(friend.getBirthday() != null){
	            	values.put("birthday",friend.getBirthday());
	            }	 
	            
	            if(friend.getSex() != null){
	            	values.put("sex",friend.getSex());
	            }	 
	            
	            if(friend.getUserType() != null){
	            	values.put("usertype",friend.getUserType());
	            }	 
	            
	            if(friend.getUserID() != null){
	            	values.put("userid",friend.getUserID());
	            }	
	            if(friend.getAskPhotoId() != null){
	            	values.put("askphotoid",friend.getAskPhotoId());
	            }
	            if(friend.getPublicFlag() != null){
	            	values.put("publicflag",friend.getPublicFlag());
	            }
	            // The table was emptied above, so replace can only meet a conflict between two
	            // entries of contactList that collide on a unique column, if the schema has one.
	            // In that case the later entry wins.
	            db.replace("uers", null, values);//往表中插入一条数据 此处判断是否存在，存在则替换
	        }
	        }
	}
	
	/**
	 * 获取用户询问列表
	 *
	 * @return
	 */
	synchronized public List<UserQuestion> getUserQuestionList(int nowpage,int prepage) {
		// Pages through the "ordernews" rows newest first. The result is always a list and never
		// null.
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		Cursor cursor = null;//游标
		List<UserQuestion> prodAppList = new ArrayList<UserQuestion>();
		if (db.isOpen()) {//判断数据库是否已经打开
			try {
				//降序查询
				String sql = "select * from ordernews order by createtime desc limit "+(nowpage*prepage)+","+prepage;
				// The LIMIT offset,count clause takes nowpage as zero-based: nowpage 2 with
				// prepage 10 skips 20 rows and returns rows 21 to 30. Page 0 returns the newest
				// prepage rows.
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {//遍历游标
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String userquestion = cursor.getString(cursor.getColumnIndex("askquestion"));
					String uqtime = cursor.getString(cursor.getColumnIndex("aqtime"));
					String aqmemo = cursor.getString(cursor.getColumnIndex("askmemo"));
					// createtime is read as a long because the ORDER BY above sorts by it. A
					// larger value counts as newer.
					Long createtime = cursor.getLong(cursor.getColumnIndex("createtime"));
					String askuserid = cursor.getString(cursor.getColumnIndex("askuserId"));
					String askfrom = cursor.getString(cursor.getColumnIndex("askfrom"));
					Integer status = cursor.getInt(cursor.getColumnIndex("status"));
					String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
					
					UserQuestion userq = new UserQuestion();
					userq.setId(id);
					userq.setAskQuestion(userquestion);
					userq.setAqTime(uqtime);
					userq.setAskMemo(aqmemo);
					userq.setCreateTime(createtime);
					userq.setAskUserId(askuserid);
					userq.setAskFrom(askfrom);
					userq.setStatus(status);
					userq.setNickName(nickname);
					prodAppList.add(userq);
				}
				// Closed here on success; the finally block closes the cursor only when an
				// exception skipped this line.
				cursor.close();
			} catch (Exception e) {
				// Any failure, such as a missing column making getColumnIndex return -1, is
				// printed, and the rows collected so far are returned instead of an exception
				// being thrown.
				e.printStackTrace();
			}finally{
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		// Empty when the database is not open or no rows fall in the requested page.
		return prodAppList;
		
	}
	
	/**
	 * 增加新订单
	 * @param usequestion
	 */
	synchronized public void addUserQuestion(UserQuestion usequestion){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
        // All nine columns are written even when their values are null, unlike the save methods
        // below that skip null fields.
        ContentValues values = new ContentValues();
        values.put("id", usequestion.getId());
        values.put("askquestion", usequestion.getAskQuestion());
        values.put("aqtime", usequestion.getAqTime());
        values.put("askmemo", usequestion.getAskMemo());
        values.put("createtime", usequestion.getCreateTime());
        values.put("askuserId", usequestion.getAskUserId());
        values.put("askfrom", usequestion.getAskFrom());
        values.put("status", usequestion.getStatus());
        values.put("nickname", usequestion.getNickName());
       
        if (db.isOpen()) {
            // Uses insert, not replace. A second call with the same id adds another row unless the
            // table's constraints reject it; in that case insert returns -1, and the result is
            // ignored here.
            db.insert("ordernews", null, values);
        } 
	}
	/**
	 * 删除订单 
	 */
	synchronized public void deleteUserQuestion(String id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();//获取一个可读写的数据库
		if(db.isOpen()){
			// Matches on the id column, so every row carrying this id is removed together,
			// including any duplicates added by addUserQuestion.
			db.delete("ordernews","id = ?",new String[]{id});
		}
	}
	
	/**
	 * 获取资讯和消息列表
	 *
	 * @return
	 */
	synchronized public List<News> getNewsList(int nowpage,int prepage) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		Cursor cursor = null;//游标
		List<News> prodAppList = new ArrayList<News>();
		// The current user's id is read once before the query. Only news rows tagged with that id
		// are returned.
		String  userID = PreferenceManager.getInstance().getCurrentuserUsrid();
		if (db.isOpen()) {//判断数据库是否已经打开
			try {
				//降序查询
				String sql = "select * from news where userid=? order by createtime desc limit "+(nowpage*prepage)+","+prepage;
				// The userid is bound as a parameter, while the page bounds are concatenated as
				// integers with the same zero-based paging as getUserQuestionList. String.valueOf
				// turns a null id into the text "null", which then matches only rows stored with
				// that text.
				cursor = db.rawQuery(sql, new String[]{String.valueOf(userID)});
				while (cursor.moveToNext()) {//遍历游标
					String orderid = cursor.getString(cursor.getColumnIndex("orderid"));
					String ntitle = cursor.getString(cursor.getColumnIndex("title"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String userid = cursor.getString(cursor.getColumnIndex("userid"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					long createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
					// The News constructor takes orderid, type, title, content, createtime, userid
					// in that order, which differs from the order in which the columns are read
					// above.
					News news = new News(orderid, type, ntitle,content,createTime,userid);
					prodAppList.add(news);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return prodAppList;
		
	}
	
	 /**
     * 删除资讯
     */
	synchronized public void deleteNews(String orderid){
		// Removes the news rows whose orderid equals the argument, using raw SQL with a bound
		// parameter.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		db.execSQL("delete from news where orderid =?",new String[]{orderid});

		// The handle is closed right after the delete. Every other method fetches its handle from
		// dbHelper at call time, so none of them keeps a reference to the handle closed here.
		db.close();
	}

	/**
	 * 获取好友username
	 * 
	 * @return
	 */
	synchronized public EaseUser getEaseUser(String username){
		// Stays null when the database is not open or no row has this username, so callers must
		// check for null.
		EaseUser user = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		if(db.isOpen()){
			// Looks up by username and reads only the first matching row.
			Cursor cursor = db.rawQuery("select * from uers where username = ?",new String[]{String.valueOf(username)});
			
			if(cursor.moveToFirst()){
				user = new EaseUser(username);
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String usertype = cursor.getString(cursor.getColumnIndex("usertype"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				// birthday is stored as a number, so it is read with getLong and passed to the
				// EaseUser setter as a long.
				long birthday_str = cursor.getLong(cursor.getColumnIndex("birthday"));
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				user.setNick(nick);
				user.setAvatar(avatar);
				user.setSex(sex);
				user.setUserID(userid);
				user.setUserType(usertype);
				user.setBirthday(birthday_str);
				user.setNickName(nickname);
				user.setCity(city);
				// The initial letter comes from the nick when the nick is non-empty, and otherwise
				// from the username.
				String headerName = null;
				if (!TextUtils.isEmpty(user.getNick())) {
				    headerName = user.getNick();
				} else {
				    headerName = user.getUsername();
				}
				// The four fixed list entries get an empty letter. Any other name that starts with
				// a digit gets "#", so "9abc" yields "#".
				if (username.equals("item_new_friends")
				        || username.equals("item_groups")
				        || username.equals("item_chatroom")
				        || username.equals("item_robots")) {
				    user.setInitialLetter("");
				} else if (Character.isDigit(headerName.charAt(0))) {
				    user.setInitialLetter("#");
				} else {
					// A name that begins with a space also maps to "#" before any conversion is
					// tried.
					if(headerName.substring(0, 1).equals(" ") || headerName.substring(0, 1).equals("")) {
						user.setInitialLetter("#");
					} else {
						// The first character goes through HanziToPinyin. The first character of
						// the first token's target is then upper-cased and becomes the candidate
						// letter.
						user.setInitialLetter(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
						char header = user.getInitialLetter().toLowerCase().charAt(0);
						// Any result outside a to z after lower-casing, such as a symbol or an
						// accented letter, falls back to "#". Every ordinary user therefore ends
						// with "#" or one letter from A to Z.
						if (header < 'a' || header > 'z') {
						    user.setInitialLetter("#");
						}
					}
				    
				}
			}
				    
			cursor.close();
		}
		
		return user;
	}
	/**
	 * 获取好友list
	 * 
	 * @return
	 */
	synchronized public Map<String, EaseUser> getContactList(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The map is keyed by username. If two rows shared a username, the row read last would be
		// kept.
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		if(db.isOpen()){
			// Reads every row with no filter, so the map holds all stored contacts, whichever user
			// saved them.
			Cursor cursor = db.rawQuery("select * from uers", null);
			
			while(cursor.moveToNext()){
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String usertype = cursor.getString(cursor.getColumnIndex("usertype"));
				long birthday_str = cursor.getLong(cursor.getColumnIndex("birthday"));
				String userid = cursor.getString(cursor.getColumnIndex("userid"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				EaseUser user = new EaseUser(username);
				// Both values are read before either setter runs. If only one of the two columns
				// is missing, the exception skips both setters, and the user keeps the values
				// EaseUser starts with.
				try {
					String askPhotoId = cursor.getString(cursor.getColumnIndex("askphotoid"));
					int publicflag = cursor.getInt(cursor.getColumnIndex("publicflag"));
					user.setAskPhotoId(askPhotoId);
					user.setPublicFlag(publicflag);
				}catch (Exception e){
					// 旧表可能没有这两列，忽略
				}
				user.setNick(nick);
				user.setAvatar(avatar);
				user.setSex(sex);
				user.setUserID(userid);
				user.setUserType(usertype);
				user.setBirthday(birthday_str);
				user.setCity(city);
				user.setNickName(nickname);
				// Uses the same initial-letter rules as getEaseUser: the fixed entries get "", a
				// leading digit or space gets "#", and otherwise the converted letter is used,
				// falling back to "#".
				String headerName = null;
				if (!TextUtils.isEmpty(user.getNick())) {
				    headerName = user.getNick();
				} else {
				    headerName = user.getUsername();
				}
				if (username.equals("item_new_friends")
				        || username.equals("item_groups")
				        || username.equals("item_chatroom")
				        || username.equals("item_robots")) {
				    user.setInitialLetter("");
				} else if (Character.isDigit(headerName.charAt(0))) {
				    user.setInitialLetter("#");
				} else {
					if(headerName.substring(0, 1).equals(" ") || headerName.substring(0, 1).equals("")) {
						user.setInitialLetter("#");
					} else {
						user.setInitialLetter(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
						char header = user.getInitialLetter().toLowerCase().charAt(0);
						if (header < 'a' || header > 'z') {
						    user.setInitialLetter("#");
						}
					}
				    
				}
				// Each user is stored under the username read from its own row.
				users.put(username, user);
			}
			cursor.close();
		}
		
		return users;
	}

	
	
	/**
	 * 删除一个联系人
	 * 
	 * @param username
	 */
	synchronized public void deleteContact(String username){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Deletes the rows whose username matches exactly. An unknown username deletes
			// nothing.
			db.delete("uers", "username = ?", new String[]{username});
		}
	}
	/**
	 * 删除所有联系人
	 */
	synchronized public void deleteAllContact(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Clears the whole table with raw SQL. The count query after it only prints the
			// remaining row count to standard output.
			db.execSQL("delete  from uers");
			Cursor cursor = db.rawQuery("select * from uers" ,null);
			int count = cursor.getCount();
			System.out.print(count);
		}
	}
	
	/**
	 * 保存资讯和消息
	 * @param news
	 */
	synchronized public void saveNews(News news){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        // orderid is always written. type and createtime are skipped when they are 0, and the text
        // fields are skipped when they are null.
        values.put("orderid", news.getOrderId());
        if(news.getType() !=0 )
        	values.put("type", news.getType());
        if(news.getTitle() !=null )
        	values.put("title", news.getTitle());
        if(news.getContent()!= null )
        	values.put("content", news.getContent());
        if(news.getUserId() != null)
        	values.put("userid", news.getUserId());
        if(news.getCreateTime() != 0)
        	values.put("createtime", news.getCreateTime());
        if(db.isOpen()){
            // replace overwrites an existing row only if the new row conflicts with it on a unique
            // column in the schema. The new row then lacks any fields skipped above, even if the
            // old row had them.
            db.replace("news", null, values);
        }
	}


	/**
	 * 获取医生专长
	 *
	 * @param doctorId
	 */
	synchronized public DoctorSpecialInfo getDoctorSpecialInfo(String doctorId){
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		Cursor cursor = null;//游标
		// A blank DoctorSpecialInfo is returned rather than null when nothing matches. A null
		// check therefore cannot detect a missing doctor; callers have to look at the fields.
		DoctorSpecialInfo doctorSpecialInfo = new DoctorSpecialInfo();
		if (db.isOpen()) {//判断数据库是否已经打开
			String sql = "select * from doctorexpert where doctorid = ?";
			cursor  = db.rawQuery(sql,new String[]{String.valueOf(doctorId)});
			// Only the first row for this doctorid is read, even if several exist.
			if(cursor.moveToFirst()){
				doctorSpecialInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
				doctorSpecialInfo.setDoctorId(cursor.getString(cursor.getColumnIndex("doctorid")));
				doctorSpecialInfo.setSpDesc(cursor.getString(cursor.getColumnIndex("spdesc")));
				doctorSpecialInfo.setSpFreqMethod(cursor.getString(cursor.getColumnIndex("spfreqmethod")));
				doctorSpecialInfo.setSpMedi(cursor.getString(cursor.getColumnIndex("spmedi")));
				doctorSpecialInfo.setSpName(cursor.getString(cursor.getColumnIndex("spname")));
				doctorSpecialInfo.setSpSecDesc(cursor.getString(cursor.getColumnIndex("spsecdesc")));
			}
			cursor.close();
		}
		return doctorSpecialInfo;

	}

	
	/**
	 * 保存医生专长
	 * @param DoctorExpert
	 */
	synchronized public void saveDoctorExpert(DoctorSpecialInfo DoctorExpert){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();      
        // doctorid and id are written even when null. The five text fields are written only when
        // they are non-null.
        values.put("doctorid", DoctorExpert.getDoctorId());
        values.put("id", DoctorExpert.getId());     
        
        if(DoctorExpert.getSpDesc()!=null){
        	values.put("spdesc", DoctorExpert.getSpDesc());
        }
        if(DoctorExpert.getSpFreqMethod()!=null){
        	values.put("spfreqmethod", DoctorExpert.getSpFreqMethod());
        }  
        if(DoctorExpert.getSpMedi()!=null){
        	values.put("spmedi", DoctorExpert.getSpMedi());
        }  
        if(DoctorExpert.getSpName()!=null){
        	values.put("spname", DoctorExpert.getSpName());
        }  
        if(DoctorExpert.getSpSecDesc()!=null){
        	values.put("spsecdesc", DoctorExpert.getSpSecDesc());
        }  
        
        if(db.isOpen()){
            // Writes the row with replace, so a row rejected by a unique column is replaced as a
            // whole, not merged.
            db.replace("doctorexpert", null, values);
        }
	}	
	/**
	 * 获取医生服务价格
	 * @param doctorId
	 */
	synchronized public List<ServicePriceInfo.RowsEntity> getDoctorServicePrice(String doctorId){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The if below reads at most the first matching row, so the returned list holds zero or
		// one entry.
		List<ServicePriceInfo.RowsEntity> doctorServicePriceInfos = new ArrayList<>();
	        if(db.isOpen()){
				String sql = "select * from doctorcharge where doctorid = ?";
				Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(doctorId)});
	            if(cursor.moveToNext()){
	            	ServicePriceInfo.RowsEntity servicePrice = new ServicePriceInfo.RowsEntity();
	            	servicePrice.setDoctorId(cursor.getString(cursor.getColumnIndex("doctorid")));
	            	servicePrice.setId(cursor.getString(cursor.getColumnIndex("id")));
	            	// Prices are read with getDouble. A price column left unset by
	            	// saveDoctorChargeMent reads back as 0.0.
	            	servicePrice.setInfactPrice(cursor.getDouble(cursor.getColumnIndex("infactPrice")));
	            	servicePrice.setServiceCode(cursor.getString(cursor.getColumnIndex("servicecode")));
	            	servicePrice.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
	            	servicePrice.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("unitprice")));
	            	// The column name "serivcetype" has to match the name that
	            	// saveDoctorChargeMent writes, or the service type would never round-trip.
	            	servicePrice.setServiceType(cursor.getString(cursor.getColumnIndex("serivcetype")));
	            	doctorServicePriceInfos.add(servicePrice);
	            }
				cursor.close();
	        }
		return doctorServicePriceInfos;
	}
	
	/**
	 * 保存医生服务价格
	 * @param servicePriceInfos
	 */
	synchronized public void saveDoctorChargeMent(ServicePriceInfo servicePriceInfos){
		// The database handle and the ContentValues are final so the anonymous Action1 below can
		// use them.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();		
        final ContentValues values = new ContentValues();
        // Observable.from with no scheduler emits the rows synchronously on the calling thread.
        // All replaces therefore finish before this method returns, and while its lock is held.
        // subscribe has no error action, so an exception inside call reaches this thread wrapped
        // by RxJava.
        Observable.from(servicePriceInfos.getRows())
        .subscribe(new Action1<ServicePriceInfo.RowsEntity>() {
            @Override
            public void call(ServicePriceInfo.RowsEntity servicePriceInfo) {
                // One ContentValues is reused for every row, so it is cleared first. Without the
                // clear, a field that is null in one row would keep the previous row's value.
                values.clear();
                if (servicePriceInfo.getServiceCode() != null)
                    values.put("servicecode", servicePriceInfo.getServiceCode());
                if (servicePriceInfo.getServiceType() != null)
                    values.put("serivcetype", servicePriceInfo.getServiceType());
                if (servicePriceInfo.getDoctorId() != null)
                    values.put("doctorid", servicePriceInfo.getDoctorId());
                if (servicePriceInfo.getId() != null)
                    values.put("id", servicePriceInfo.getId());
                // A price of exactly 0 is skipped like a null, so a free service gets a row with
                // no infactPrice or unitprice column set.
                if (servicePriceInfo.getInfactPrice() != 0)
                    values.put("infactPrice", servicePriceInfo.getInfactPrice());
                if (servicePriceInfo.getUnitPrice() != 0)
                    values.put("unitprice", servicePriceInfo.getUnitPrice());
                if (servicePriceInfo.getUnit() != null)
                    values.put("unit", servicePriceInfo.getUnit());
                if (db.isOpen())
                    db.replace("doctorcharge", null, values);
            }
        });
		}
	
	/**
	 * 获取医生信息
	 * @param id
	 */
	synchronized public DoctorInfo getDoctorInfo(String id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// Returns null when no doctor matches, unlike getDoctorSpecialInfo and getUserInfo, which
		// return blank objects.
		DoctorInfo doctorInfo = null;
		if (db.isOpen()){
			String sql = "select * from doctor where doctorid = ?";
			cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()){
				doctorInfo = new DoctorInfo();
				doctorInfo.setApprentice(cursor.getString(cursor.getColumnIndex("apprentice")));
				doctorInfo.setApproveMsg(cursor.getString(cursor.getColumnIndex("approvemsg")));
				doctorInfo.setAward(cursor.getString(cursor.getColumnIndex("award")));
				// The birthday is stored as a long and turned back into its decimal string.
				// Following the getLong rule noted below, a missing birthday becomes "0".
				doctorInfo.setBirthday(String.valueOf(cursor.getLong(cursor.getColumnIndex("birthday"))));
				// A null createtime column reads as 0 through getLong.
				doctorInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
				doctorInfo.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
				doctorInfo.setDoctorType(cursor.getString(cursor.getColumnIndex("doctortype")));
				doctorInfo.setDutyType(cursor.getString(cursor.getColumnIndex("dutytype")));
				doctorInfo.setEducational(cursor.getString(cursor.getColumnIndex("educational")));
				doctorInfo.setGdSchool(cursor.getString(cursor.getColumnIndex("gdschool")));
				doctorInfo.setHospital(cursor.getString(cursor.getColumnIndex("hospital")));
				// The id comes from the doctorid column, which is the column saveDoctorInfo fills
				// from getId().
				doctorInfo.setId(cursor.getString(cursor.getColumnIndex("doctorid")));
				doctorInfo.setMainWorks(cursor.getString(cursor.getColumnIndex("mainworks")));
				doctorInfo.setMajor(cursor.getString(cursor.getColumnIndex("major")));
				doctorInfo.setMajorDesc(cursor.getString(cursor.getColumnIndex("majordesc")));
				// The photo id is kept in the doctoravatar column, and the public flag in
				// doctorflag. Both names must match the save methods.
				doctorInfo.setPhotoId(cursor.getString(cursor.getColumnIndex("doctoravatar")));
				doctorInfo.setProf(cursor.getString(cursor.getColumnIndex("prof")));
				doctorInfo.setPublicFlag(cursor.getInt(cursor.getColumnIndex("doctorflag")));
				doctorInfo.setResearchFund(cursor.getString(cursor.getColumnIndex("researchfund")));
				doctorInfo.setSocialService(cursor.getString(cursor.getColumnIndex("socialservice")));
				doctorInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				doctorInfo.setUserName(cursor.getString(cursor.getColumnIndex("doctorname")));
				doctorInfo.setUserSex(cursor.getString(cursor.getColumnIndex("doctorsex")));
				doctorInfo.setWkExperience(cursor.getString(cursor.getColumnIndex("wkexperience")));
				doctorInfo.setWorkDates(cursor.getString(cursor.getColumnIndex("workdates")));
				doctorInfo.setWorkYear(cursor.getString(cursor.getColumnIndex("workyear")));
				// The nickname, realName and doctorRole column names must match saveDoctorInfo and
				// updateOrSaveDoctorInfo exactly.
				doctorInfo.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
				doctorInfo.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
				doctorInfo.setDoctorRole(cursor.getString(cursor.getColumnIndex("doctorRole")));
			}
			cursor.close();
		}
		return doctorInfo;
	}
	/**
	 * 获取用户信息
	 * @param id
	 * @return
     */
	synchronized public GenernalUser getUserInfo(String id){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		// A blank GenernalUser is returned when nothing matches or the database is not open.
		GenernalUser genernalUser = new GenernalUser();
		if (db.isOpen()){
			// Looks up contacts by userid, not by username as getEaseUser does. Only the first
			// matching row is used.
			String sql = "select * from uers where userid = ?";
			cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()){
				genernalUser.setAskPhotoId(cursor.getString(cursor.getColumnIndex("askphotoid")));
				// The birthday stays a long here, whereas getDoctorInfo converts it to a string.
				genernalUser.setBirthDay(cursor.getLong(cursor.getColumnIndex("birthday")));
				genernalUser.setId(cursor.getString(cursor.getColumnIndex("userid")));
				genernalUser.setPublicFlag(cursor.getInt(cursor.getColumnIndex("publicflag")));
				genernalUser.setUseSex(cursor.getString(cursor.getColumnIndex("sex")));
				genernalUser.setUsrType(cursor.getString(cursor.getColumnIndex("usertype")));
				genernalUser.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
			}
			cursor.close();
		}
		return genernalUser;
	}
	/**
	 * 保存医生信息
	 * @param doctorInfo
     */
	synchronized public void saveDoctorInfo(DoctorInfo doctorInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
		// doctorid is always written; it is the key that getDoctorInfo looks up.
		values.put("doctorid", doctorInfo.getId());
        if (doctorInfo.getApprentice() != null)
				values.put("apprentice",doctorInfo.getApprentice());
        if(doctorInfo.getApproveMsg() != null)
				values.put("approvemsg",doctorInfo.getApproveMsg());
        if(doctorInfo.getAward() != null)
				values.put("award",doctorInfo.getAward());
		// The birthday string is parsed with Long.valueOf, so a non-numeric value such as
		// "1990-01-01" throws NumberFormatException before anything is written. An empty string is
		// skipped.
		if(doctorInfo.getBirthday() != null && !TextUtils.isEmpty(doctorInfo.getBirthday()))
				values.put("birthday",Long.valueOf(doctorInfo.getBirthday()));
		if(doctorInfo.getCreateTime() !=0)
				values.put("createtime",doctorInfo.getCreateTime());
		if(doctorInfo.getDepartment() != null)
				values.put("department",doctorInfo.getDepartment());
		if(doctorInfo.getDoctorType() != null)
				values.put("doctortype",doctorInfo.getDoctorType());
		if(doctorInfo.getDutyType() != null)
				values.put("dutytype",doctorInfo.getDutyType());
		if(doctorInfo.getEducational() != null)
				values.put("educational",doctorInfo.getEducational());
		if(doctorInfo.getGdSchool() != null)
				values.put("gdschool",doctorInfo.getGdSchool());
		if(doctorInfo.getHospital() != null)
				values.put("hospital",doctorInfo.getHospital());
		if(doctorInfo.getMainWorks() != null)
				values.put("mainworks",doctorInfo.getMainWorks());
		if(doctorInfo.getMajor() != null)
				values.put("major",doctorInfo.getMajor());
		if(doctorInfo.getMajorDesc() != null)
				values.put("majordesc",doctorInfo.getMajorDesc());
		if(doctorInfo.getPhotoId() != null)
				values.put("doctoravatar",doctorInfo.getPhotoId());
		if(doctorInfo.getProf() != null)
				values.put("prof",doctorInfo.getProf());
		// -1 marks an unset public flag, so 0 is still stored as a real value.
		if(doctorInfo.getPublicFlag() != -1)
				values.put("doctorflag",doctorInfo.getPublicFlag());
		if(doctorInfo.getResearchFund() != null)
				values.put("researchfund",doctorInfo.getResearchFund());
		if(doctorInfo.getSocialService() != null)
				values.put("socialservice",doctorInfo.getSocialService());
		// A status of 0 is treated as unset and left out of the row.
		if(doctorInfo.getStatus() != 0)
				values.put("status",doctorInfo.getStatus());
		if(doctorInfo.getUserName() != null)
				values.put("doctorname",doctorInfo.getUserName());
		if(doctorInfo.getUserSex() != null)
				values.put("doctorsex",doctorInfo.getUserSex());
		if(doctorInfo.getWkExperience() != null)
				values.put("wkexperience",doctorInfo.getWkExperience());
		if(doctorInfo.getWorkDates() != null)
				values.put("workdates",doctorInfo.getWorkDates());
		if(doctorInfo.getWorkYear() != null)
				values.put("workyear",doctorInfo.getWorkYear());
		if (doctorInfo.getNickName() !=null)
				values.put("nickname",doctorInfo.getNickName());
		if (doctorInfo.getRealName() !=null)
				values.put("realName",doctorInfo.getRealName());
		if(doctorInfo.getDoctorRole() !=null)
				values.put("doctorRole",doctorInfo.getDoctorRole());
		if(db.isOpen()){
            // Written with replace; see updateOrSaveDoctorInfo for the variant that deletes first.
            db.replace("doctor",null,values);
		}
	}
	/**
	 * 更新医生信息
	 * @param doctorInfo
     */
	synchronized public void updateOrSaveDoctorInfo(DoctorInfo doctorInfo){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
		if(db.isOpen()){
			String sql = "select * from doctor where doctorid = ?";
			// An existing row for this doctorid is deleted first, so the replace below always
			// writes a fresh row built only from the non-null fields. Nothing the caller leaves
			// null is kept from the old row.
			Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(doctorInfo.getId())});
			if (cursor.moveToFirst()){
				db.delete("doctor","doctorid=?",new String[]{doctorInfo.getId()});
			}
			values.put("doctorid", doctorInfo.getId());
			if (doctorInfo.getApprentice() != null)
				values.put("apprentice",doctorInfo.getApprentice());
			if(doctorInfo.getApproveMsg() != null)
				values.put("approvemsg",doctorInfo.getApproveMsg());
			if(doctorInfo.getAward() != null)
				values.put("award",doctorInfo.getAward());
			if(doctorInfo.getBirthday() != null && !TextUtils.isEmpty(doctorInfo.getBirthday()))
				values.put("birthday",Long.valueOf(doctorInfo.getBirthday()));
			if(doctorInfo.getCreateTime() !=0)
				values.put("createtime",doctorInfo.getCreateTime());
			if(doctorInfo.getDepartment() != null)
				values.put("department",doctorInfo.getDepartment());
			if(doctorInfo.getDoctorType() != null)
				values.put("doctortype",doctorInfo.getDoctorType());
			if(doctorInfo.getDutyType() != null)
				values.put("dutytype",doctorInfo.getDutyType());
			if(doctorInfo.getEducational() != null)
				values.put("educational",doctorInfo.getEducational());
			if(doctorInfo.getGdSchool() != null)
				values.put("gdschool",doctorInfo.getGdSchool());
			if(doctorInfo.getHospital() != null)
				values.put("hospital",doctorInfo.getHospital());
			if(doctorInfo.getMainWorks() != null)
				values.put("mainworks",doctorInfo.getMainWorks());
			if(doctorInfo.getMajor() != null)
				values.put("major",doctorInfo.getMajor());
			if(doctorInfo.getMajorDesc() != null)
				values.put("majordesc",doctorInfo.getMajorDesc());
			if(doctorInfo.getPhotoId() != null)
				values.put("doctoravatar",doctorInfo.getPhotoId());
			if(doctorInfo.getProf() != null)
				values.put("prof",doctorInfo.getProf());
			if(doctorInfo.getPublicFlag() != -1)
				values.put("doctorflag",doctorInfo.getPublicFlag());
			if(doctorInfo.getResearchFund() != null)
				values.put("researchfund",doctorInfo.getResearchFund());
			if(doctorInfo.getSocialService() != null)
				values.put("socialservice",doctorInfo.getSocialService());
			// A null status is checked before the 0 test, so a missing status is skipped rather
			// than unboxed.
			if(doctorInfo.getStatus() != null &&doctorInfo.getStatus() != 0)
				values.put("status",doctorInfo.getStatus());
			if(doctorInfo.getUserName() != null)
				values.put("doctorname",doctorInfo.getUserName());
			if(doctorInfo.getUserSex() != null)
				values.put("doctorsex",doctorInfo.getUserSex());
			if(doctorInfo.getWkExperience() != null)
				values.put("wkexperience",doctorInfo.getWkExperience());
			if(doctorInfo.getWorkDates() != null)
				values.put("workdates",doctorInfo.getWorkDates());
			if(doctorInfo.getWorkYear() != null)
				values.put("workyear",doctorInfo.getWorkYear());
			if (doctorInfo.getNickName() !=null)
				values.put("nickname",doctorInfo.getNickName());
			if (doctorInfo.getRealName() !=null)
				values.put("realName",doctorInfo.getRealName());
			if(doctorInfo.getDoctorRole() !=null)
				values.put("doctorRole",doctorInfo.getDoctorRole());
            // Written with replace after the delete. The cursor from the existence check is closed
            // only after the write.
            db.replace("doctor",null,values);
			cursor.close();
		}
	}
	
	/**
	 * 保存用户详细信息
	 * @param user
	 */
	synchronized public void saveContact(EaseUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        // Writes the same columns as saveContactList except askphotoid and publicflag, and does
        // not clear the table first.
        values.put("username", user.getUsername());
        if(user.getNick() != null)
        	values.put("nick", user.getNick());
        if(user.getAvatar()!= null)
        	values.put("avatar", user.getAvatar());
        if(user.getCity() != null)
        	values.put("city", user.getCity());
        if(user.getBirthday() != null)
        	values.put("birthday", user.getBirthday());
        if(user.getSex() != null)
        	values.put("sex", user.getSex());
        if(user.getUserType() != null)
        	values.put("usertype", user.getUserType());
        if(user.getUserID() != null)
        	values.put("userid", user.getUserID());
        if(user.getNickName() != null)
        	values.put("nickname", user.getNickName());
        if(db.isOpen()){
            // If the schema makes this row conflict on a unique column, replace drops the old row,
            // including any askphotoid or publicflag stored by saveContactList.
            db.replace("uers", null, values);
        }
	}
	
	/**
	 * 按userid更新用户信息
	 * @param userId
	 * @param value
	 */
	synchronized public void updateEaseUser(String userId, ContentValues value){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()) {

			// update changes only the columns present in value and keeps the rest, unlike the
			// replace-based save methods. Every row whose userid matches is changed.
			db.update("uers", value, "userid = ?", new String[] {String.valueOf(userId)});     
		}
	}
	
	
	/**
	 * 设置禁用的群组列表
	 * 
	 * @param groups
	 */
	public void setDisabledGroups(List<String> groups){
	    // Stored in the disabled_groups column of the pref table through setList, with each id
	    // followed by "$".
	    setList("disabled_groups", groups);
	}
	
	/**
	 * 获取禁用的群组列表
	 * 
	 * @return
	 */
	public List<String> getDisabledGroups(){
	    // Returns null, not an empty list, when nothing has been stored.
	    return getList("disabled_groups");
	}
	
	/**
	 * 设置禁用的id列表
	 * 
	 * @param ids
	 */
	public void setDisabledIds(List<String> ids){
	    // Stored in the disabled_ids column of pref, encoded the same way as the disabled groups.
	    setList("disabled_ids", ids);
	}
	
	/**
	 * 获取禁用的id列表
	 * 
	 * @return
	 */
	public List<String> getDisabledIds(){
	    // Also returns null when the stored value is missing or empty.
	    return getList("disabled_ids");
	}
	
	synchronized private void setList(String column, List<String> strList){
	    StringBuilder strBuilder = new StringBuilder();
	    // Each id is followed by "$", so ["a","b"] becomes "a$b$" and an empty list becomes an
	    // empty string.
	    for(String hxid:strList){
	        strBuilder.append(hxid).append("$");
	    }
	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();//获取一个可读写的数据库
	    if(db.isOpen()){//判断数据库是否已经打开
	        ContentValues values = new ContentValues();
	        values.put(column, strBuilder.toString());
	        // The update has no where clause, so every row of pref gets the value. If pref has no
	        // rows, nothing is stored.
	        db.update("pref", values, null, null);//更新
	    }
	}
	
	synchronized private List<String> getList(String column){
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    
	    // The column name is concatenated into the SQL. Only the two fixed names from the public
	    // getters reach this method.
	    Cursor cursor = db.rawQuery("select "+ column + " from pref", null);
	    if (cursor.moveToFirst()) {
	        String strVal = cursor.getString(0);
	        // An empty string, which setList writes for an empty list, comes back as null rather
	        // than as an empty list.
	        if(strVal == null || strVal.equals("")){
	            cursor.close();
	            return null;
	        }
	        cursor.close();
	        
	        // 各项以"$"分隔，split参数是正则，需转义
	        String[] array = strVal.split("\\$");
	        // split drops trailing empty strings, so "a$b$" yields ["a","b"]. A value made only of
	        // separators, such as "$", yields an empty array and falls through to return null.
	        if(array != null && array.length > 0){
	            List<String> list = new ArrayList<String>();
	            for(String str : array){
	                list.add(str);
	            }
	            return list;
	        }
	    } else {
	        cursor.close();
	    }
	    
	    return null;
	}
	
	
	 /**
     * save message
     * @param message
     * @return  row id of the saved message, -1 if saving failed
     */
    synchronized public Integer saveMessage(InviteMessage message){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Holds the new row id despite its name. It stays -1 when the database is not open.
        Integer cursor = -1;
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("username", message.getFrom());
            values.put("groupid", message.getGroupId());
            values.put("groupname", message.getGroupName());
            values.put("reason", message.getReason());
            values.put("time", message.getTime());
            // The status is stored as the enum's ordinal, which getMessagesList maps back.
            // Reordering the InviteMesageStatus constants would change the meaning of rows already
            // stored.
            values.put("status", message.getStatus().ordinal());
	        values.put("userid", message.getUserId());
            db.insert("new_friends_msgs", null, values);
            // last_insert_rowid() gives the rowid of the latest insert on this connection.
            // Selecting it FROM the table yields that same value once per table row, and only the
            // first is read. The synchronized lock keeps another save from running in between.
            Cursor cursor2 = db.rawQuery("select last_insert_rowid() from new_friends_msgs",null);
            if(cursor2.moveToFirst())
                cursor = cursor2.getInt(0);
            cursor2.close();
        }
        return cursor;
    }
    
    synchronized public void updateMessage(int msgId, ContentValues values){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // msgId is matched against the id column, the value getMessagesList reads into
            // InviteMessage.setId.
            db.update("new_friends_msgs", values, "id = ?", new String[]{String.valueOf(msgId)});
        }
    }
    
    synchronized public List<InviteMessage> getMessagesList(String userId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        
        
        if(db.isOpen()){
            // Only this user's invite messages are returned, newest first by time.
            String sql = "select * from new_friends_msgs where userid = ? order by time desc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            while(cursor.moveToNext()){
                InviteMessage msg = new InviteMessage();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String from = cursor.getString(cursor.getColumnIndex("username"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                // The status comes back as the ordinal written by saveMessage.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                msg.setId(id);
                msg.setFrom(from);
                msg.setGroupId(groupid);
                msg.setGroupName(groupname);
                msg.setReason(reason);
                msg.setTime(time);
                // The stored ordinal is compared against each of the six listed constants in turn.
                // An ordinal matching none of them leaves the message's status unset.
                if(status == InviteMessage.InviteMesageStatus.BEINVITEED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
                else if(status == InviteMessage.InviteMesageStatus.BEAGREED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
                else if(status == InviteMessage.InviteMesageStatus.BEREFUSED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEREFUSED);
                else if(status == InviteMessage.InviteMesageStatus.AGREED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
                else if(status == InviteMessage.InviteMesageStatus.REFUSED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
                else if(status == InviteMessage.InviteMesageStatus.BEAPPLYED.ordinal())
                    msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
                
                // Each row becomes one message, in the order of the query.
                msgs.add(msg);
            }
            cursor.close();
        }
        return msgs;
        
    }

    /**
     * 删除某用户发来的邀请消息
     * 
     * @param from
     * @param userId
     */
    synchronized public void deleteMessage(String from,String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // A row is removed only when both the sender and the owning user match.
            db.delete("new_friends_msgs", "username = ? and userid = ?", new String[]{from,userId});
        }
    }
    synchronized public void deleteAllMessage(String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes every invite message stored for this user.
            db.delete("new_friends_msgs","userid=?" , new String[]{userId});
        }
    }
    /**
     * Package-private, unlike most methods, so only code in this package can read the counter.
     */
    synchronized int getUnreadNotifyCount(String userId){
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            // unreadMsgCount is written into every message row of the user by
            // setUnreadNotifyCount, and the first row read supplies the count. The count is 0 when
            // the user has no rows.
            Cursor cursor = db.rawQuery("select unreadMsgCount from new_friends_msgs where userid=?", new String[]{userId});
            if(cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
    synchronized void setUnreadNotifyCount(int count,String userId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            ContentValues values = new ContentValues();
            values.put("unreadMsgCount", count);
            // Writes the count into every row for this user. With no rows nothing is stored, and
            // getUnreadNotifyCount then still returns 0.
            db.update("new_friends_msgs", values, "userid=?", new String[]{userId});
        }
    }
	
	/**
	 * 释放数据库锁
	 */
	synchronized public void closeDB(){
		// The helper is closed only if the constructor set it.
		if(dbHelper != null){
			dbHelper.closeDB();
		}
		// Clearing the static instance makes the next getInstance call create a new manager, which
		// fetches the helper again.
		dbMgr = null;
	}
	
	
	//保存机器人信息
	
	synchronized public void saveRobotList(List<RobotUser> robotList) {
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    
	    if(db.isOpen()){
	        // As with contacts, every robot row is removed first, so the table afterwards holds
	        // only robotList.
	        db.delete("robots", null, null);
	        
	        for (RobotUser robotUser : robotList) {
	            ContentValues values = new ContentValues();
	            values.put("username", robotUser.getUsername());
	            
	            if(robotUser.getNick() != null){
	                values.put("nick", robotUser.getNick());
	            }
	            if(robotUser.getAvatar() != null){
	                values.put("avatar", robotUser.getAvatar());
	            }
	            
	            // Written with replace, so if two robots collide on a unique column in the schema,
	            // the later one is kept.
	            db.replace("robots", null, values); 
	        }
	        
	    }
	}
	
	synchronized public Map<String, RobotUser> getRobotList(){
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // Stays null, not empty, when the database is not open or the table has no rows. The map
	    // is created only once getCount reports rows, and the loop runs only then.
	    Map<String, RobotUser> robotList = null;
	    if(db.isOpen()){
	        Cursor cursor = db.rawQuery("select * from robots", null);
	        
	        if(cursor.getCount()>0){
	            robotList = new HashMap<String, RobotUser>();
	        }
	        while(cursor.moveToNext()){
	            String username = cursor.getString(cursor.getColumnIndex("username"));
	            String nick = cursor.getString(cursor.getColumnIndex("nick"));
	            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
	            RobotUser robotUser = new RobotUser(username);
	            robotUser.setNick(nick);
	            robotUser.setAvatar(avatar);
	            String headerName = null;
	            if (!TextUtils.isEmpty(robotUser.getNick())) {
	                headerName = robotUser.getNick();
	            } else {
	                headerName = robotUser.getUsername();
	            }
	            // Uses the same letter rules as getContactList, except that there are no special
	            // entries and no check for a leading space.
	            if (Character.isDigit(headerName.charAt(0))) {
	                robotUser.setInitialLetter("#");
	            } else {
	                robotUser.setInitialLetter(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
	                char header = robotUser.getInitialLetter().toLowerCase().charAt(0);
	                if (header < 'a' || header > 'z') {
	                    robotUser.setInitialLetter("#");
	                }
	            }
	            
	            // Each robot is stored under its username.
	            robotList.put(username, robotUser);
	        }
	        cursor.close();
	    }
	    return robotList;
	}
	/**
	 * 保存个人收到评论或点赞议题
	 * @param praiseComment
	 * @param isRead
	 */
	synchronized public void addNewPraiseComment(PraiseComments praiseComment, int isRead) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The current user's id becomes own_usr_id, marking whose notice this row is.
		String useId = PreferenceManager.getInstance().getCurrentuserUsrid();
		if (praiseComment.getPhotosBbsList() != null && praiseComment.getPhotosBbsList().size() > 0)
			values.put("photo_list", MyUtils.encodePicList(praiseComment.getPhotosBbsList()));
		if (praiseComment.getUsrBbs() !=null && !TextUtils.isEmpty(praiseComment.getUsrBbs().getUsrMsg())) {
			values.put("bbs_content", praiseComment.getUsrBbs().getUsrMsg());
		}
		// A praise takes precedence: when both a praise and a comment are set, only the praise
		// columns are written. When neither is set, only photo_list and bbs_content go in, with no
		// own_usr_id, so that row never matches the user filter on read.
		if (praiseComment.getPraiseBbs() != null) {
			PraiseBbs praiseBbs = praiseComment.getPraiseBbs();
			values.put("msg_id", praiseComment.getMsgId());
			values.put("own_usr_id", useId);
			values.put("is_read", isRead);
			values.put("praise_id", praiseBbs.getId());
			values.put("usr_id", praiseBbs.getUsrId());
			values.put("bbs_id", praiseBbs.getBbsId());
			// create_time is the local clock at save time, in milliseconds, not a time carried in
			// the message. Reads sort on it.
			values.put("create_time", new Date().getTime());
			values.put("usr_name", praiseBbs.getUsrName());
			values.put("third_id", praiseBbs.getThirdId());
			values.put("usr_type", praiseBbs.getUsrType());
			if (!TextUtils.isEmpty(praiseBbs.getHeadPhoPath()))
				values.put("head_pho_path", praiseBbs.getHeadPhoPath());
		} else if (praiseComment.getCommentsBbs() != null) {
			CommentsBbs commentsBbs = praiseComment.getCommentsBbs();
			values.put("msg_id", praiseComment.getMsgId());
			values.put("own_usr_id", useId);
			values.put("is_read", isRead);
			values.put("usr_id", commentsBbs.getUsrId());
			values.put("bbs_id", commentsBbs.getBbsId());
			values.put("create_time", new Date().getTime());
			values.put("usr_name", commentsBbs.getUsrName());
			// Comments store their id in comment_id, while praises use praise_id. The reader tells
			// the two kinds apart by which of these is non-empty.
			values.put("comment_id", commentsBbs.getId());
			values.put("comments_msg", commentsBbs.getCommentsMsg());
			values.put("p_id", commentsBbs.getpId());
			values.put("use_sex", commentsBbs.getUseSex());
			values.put("third_id", commentsBbs.getThirdId());
			values.put("usr_type", commentsBbs.getUsrType());
			if (!TextUtils.isEmpty(commentsBbs.getHeadPhoPath()))
				values.put("head_pho_path", commentsBbs.getHeadPhoPath());
		}
        // Uses insert, so every call adds a new row even for a notice that is already stored.
        if (db.isOpen())
            db.insert("praise_comment", null, values);
	}

	/**
	 * 获取用户收到的评论或点赞消息
	 * @param isread
     * @return
     */
	synchronized public  List<PraiseComments>  getPraiseCommentListByIsRead(int isread){
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		List<PraiseComments> prais = new ArrayList<PraiseComments>();
		Cursor cursor = null;//游标
		String  useId = PreferenceManager.getInstance().getCurrentuserUsrid();
		if (db.isOpen()) {//判断数据库是否已经打开
			try {
				//降序查询
				String sql = "select * from praise_comment where own_usr_id=? and is_read='"+isread+"' order by create_time desc ";
				// is_read is concatenated into the SQL as a quoted integer, while the user id is
				// bound as a parameter. The results come newest first by create_time.
				cursor = db.rawQuery(sql, new String[]{String.valueOf(useId)});
				while (cursor.moveToNext()) {//遍历游标
					cursor.getString(cursor.getColumnIndex("msg_id"));
					String praiseId = cursor.getString(cursor.getColumnIndex("praise_id"));
					String usrId = cursor.getString(cursor.getColumnIndex("usr_id"));
					String bbsId = cursor.getString(cursor.getColumnIndex("bbs_id"));
					long createtime = cursor.getLong(cursor.getColumnIndex("create_time"));
					String usrName = cursor.getString(cursor.getColumnIndex("usr_name"));
					String commentId = cursor.getString(cursor.getColumnIndex("comment_id"));
					String commentMsg = cursor.getString(cursor.getColumnIndex("comments_msg"));
					String pId = cursor.getString(cursor.getColumnIndex("p_id"));
					int useSex = cursor.getInt(cursor.getColumnIndex("use_sex"));
					String headPhotoPath = cursor.getString(cursor.getColumnIndex("head_pho_path"));
					String bbsPhotoList = cursor.getString(cursor.getColumnIndex("photo_list"));
					String bbsContent = cursor.getString(cursor.getColumnIndex("bbs_content"));
					String thirdId = cursor.getString(cursor.getColumnIndex("third_id"));
					String  usrType = cursor.getString(cursor.getColumnIndex("usr_type"));
					PraiseComments praiseComments = new PraiseComments();
					// A non-empty praise_id makes the row a praise. Otherwise a non-empty
					// comment_id makes it a comment, matching the branch order in
					// addNewPraiseComment. A row with neither carries only its post content and
					// photos.
					if (!TextUtils.isEmpty(praiseId)) {
						PraiseBbs pBbs = new PraiseBbs();
						pBbs.setBbsId(bbsId);
						pBbs.setHeadPhoPath(headPhotoPath);
						pBbs.setId(praiseId);
						pBbs.setUsrId(usrId);
						pBbs.setUsrName(usrName);
						pBbs.setThirdId(thirdId);
						pBbs.setUsrType(usrType);
						praiseComments.setPraiseBbs(pBbs);
					} else if (!TextUtils.isEmpty(commentId)) {
						CommentsBbs commentsBbs = new CommentsBbs();
						commentsBbs.setBbsId(bbsId);
						commentsBbs.setCommentsMsg(commentMsg);
						commentsBbs.setHeadPhoPath(headPhotoPath);
						commentsBbs.setId(commentId);
						commentsBbs.setpId(pId);
						commentsBbs.setUseSex(useSex);
						commentsBbs.setUsrId(usrId);
						commentsBbs.setUsrName(usrName);
						commentsBbs.setThirdId(thirdId);
						commentsBbs.setUsrType(usrType);
						praiseComments.setCommentsBbs(commentsBbs);
					}
					// The post text is attached only when bbs_content is non-empty.
					if (!TextUtils.isEmpty(bbsContent)) {
						UsrBbsJPush bbsJPush = new UsrBbsJPush();
						bbsJPush.setUsrMsg(bbsContent);
						praiseComments.setUsrBbs(bbsJPush);
					}
					praiseComments.setCreateTime(createtime);
					// The stored string is decoded back into the photo list. Rows saved without
					// photos pass a null string to the decoder.
					praiseComments.setPhotosBbsList(MyUtils.decodePicList(bbsPhotoList));
					prais.add(praiseComments);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
			}
		}
		return prais;
	}

	/**
	 * 设置评论当前用户的点赞评论为已读状态
	 */
	synchronized public void  setPraiseCommentListReaded(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		String  useId = PreferenceManager.getInstance().getCurrentuserUsrid();
		if (db.isOpen()) {//判断数据库是否已经打开

			ContentValues values = new ContentValues();
			// Marks every notice of the current user as read (1), praises and comments alike. A
			// later read with any other is_read value returns none of them until new notices
			// arrive.
			values.put("is_read", 1);
			// Only rows whose own_usr_id equals the current user are changed.
			db.update("praise_comment", values, "own_usr_id = ?", new String[] {String.valueOf(useId)});

		}

	}

	/**
	 *  保存获取历史消息
	 * @param groupMsgHistoryInfo
     */
	synchronized public void addNewGroupMsgHistory(GroupMsgHistoryInfo groupMsgHistoryInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
		// user_id is always put, so a null groupMsgHistoryInfo still inserts a row holding only
		// the user id.
		values.put("user_id",userId);
		if (groupMsgHistoryInfo !=null ) {
			// msg_id is the current time in milliseconds, as text. Two saves within the same
			// millisecond get the same value.
			values.put("msg_id", new Date().getTime()+"");
			// collceTime is the sort key for getGroupMsgHistory and the match key for
			// deleteGroupMsgHistory.
			values.put("collceTime", groupMsgHistoryInfo.getCollceTime());
			if(!TextUtils.isEmpty(groupMsgHistoryInfo.getMsgText()))
				values.put("msgText", groupMsgHistoryInfo.getMsgText());
			if (groupMsgHistoryInfo.getMsgThirdIds() !=  null && groupMsgHistoryInfo.getMsgThirdIds().length > 0)
				values.put("msgThirdIds", MyUtils.encodeThirdIdList(groupMsgHistoryInfo.getMsgThirdIds()));
			if (!TextUtils.isEmpty(groupMsgHistoryInfo.getMsgUsrNames()))
				values.put("msgUsrNames", groupMsgHistoryInfo.getMsgUsrNames());
			if (!TextUtils.isEmpty(groupMsgHistoryInfo.getFilepath()))
				values.put("filepath", groupMsgHistoryInfo.getFilepath());
			if (!TextUtils.isEmpty(groupMsgHistoryInfo.getUrl()))
				values.put("url", groupMsgHistoryInfo.getUrl());
			if (groupMsgHistoryInfo.getType() != null)
				values.put("type", groupMsgHistoryInfo.getType());
		}
		// Uses insert, so each call adds a new row.
		if (db.isOpen())
			db.insert("groupmsg",null,values);

	}

	synchronized public List<GroupMsgHistoryInfo> getGroupMsgHistory() {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();//获取一个可读写的数据库
		List<GroupMsgHistoryInfo> listHistory = new ArrayList<GroupMsgHistoryInfo>();
		String userId = PreferenceManager.getInstance().getCurrentuserUsrid();
		if (db.isOpen()) {
			try{
				// Only the current user's rows are returned, newest first by collceTime.
				String sql = "select * from groupmsg where user_id=? order by collceTime desc ";
				cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
				while(cursor.moveToNext()){
					cursor.getString(cursor.getColumnIndex("msg_id"));
					Long collecTime = cursor.getLong(cursor.getColumnIndex("collceTime"));
					String msgText = cursor.getString(cursor.getColumnIndex("msgText"));
					String msgthirdId = cursor.getString(cursor.getColumnIndex("msgThirdIds"));
					String msgUsrNames = cursor.getString(cursor.getColumnIndex("msgUsrNames"));
					String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
					String url = cursor.getString(cursor.getColumnIndex("url"));
					// type is read with getInt. A row saved without a type reads back as 0, not
					// null, although the setter takes an Integer.
					Integer type = cursor.getInt(cursor.getColumnIndex("type"));
					GroupMsgHistoryInfo groupMsgHistoryInfo = new GroupMsgHistoryInfo();
					groupMsgHistoryInfo.setCollceTime(collecTime);
					groupMsgHistoryInfo.setMsgText(msgText);
					// The stored id string is decoded back into the array form that
					// addNewGroupMsgHistory encoded.
					groupMsgHistoryInfo.setMsgThirdIds(MyUtils.decodeThirdIdList(msgthirdId));
					groupMsgHistoryInfo.setMsgUsrNames(msgUsrNames);
					groupMsgHistoryInfo.setFilepath(filepath);
					groupMsgHistoryInfo.setUrl(url);
					groupMsgHistoryInfo.setType(type);
					listHistory.add(groupMsgHistoryInfo);
				}
				// Closed here on success; the finally block handles the path where an exception
				// skipped this line.
				cursor.close();
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
			}
		}

		// Empty, never null, when the database is not open, nothing matches, or reading fails.
		return listHistory;
	}

	synchronized public void deleteGroupMsgHistory(String collcetime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();//获取一个可读写的数据库
		if (db.isOpen()) {//判断数据库是否已经打开
			// Rows are matched on collceTime alone, with no user_id filter, so a matching row is
			// removed whichever user saved it.
			db.delete("groupmsg", "collceTime = ?", new String[]{collcetime});
		}
	}
}

/*
 * Keeps user settings, login identity, sync flags, do-not-disturb times and a cached doctor
 * profile in one private SharedPreferences file named saveInfo. One instance is built by init and
 * returned by getInstance, which throws until init has run, so init must be called before any
 * other use. Every setter writes through one shared static Editor and commits at once, and every
 * getter reads straight from the shared SharedPreferences, falling back to a fixed default when
 * the key is absent. The doctor profile moves as a unit: refreshMyDoctorInfo stores a DoctorInfo
 * field by field, getMyDoctorInfo rebuilds one, and removeMyDoctorInfo clears those entries.
 */
package cn.weltanor.base.yybl.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.weltanor.base.yybl.domain.DoctorInfo;

public class PreferenceManager {
	public static final String PREFERENCE_NAME = "saveInfo";
	/**
	 * Static and set only by the constructor, so all getters read the same file for the life of
	 * the process once init has run.
	 */
	private static SharedPreferences mSharedPreferences;
	private static PreferenceManager mPreferencemManager;
	/**
	 * One Editor reused by every write; each setter puts and then commits in the same call, so no
	 * edit is left queued for the next caller to commit by accident.
	 */
	private static SharedPreferences.Editor editor;

	/**
	 * These four keys are instance fields while the rest are static; only instance methods read
	 * them, so both kinds behave the same.
	 */
	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";
	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";
	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";
	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

	private static String SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE = "shared_key_setting_chatroom_owner_leave";
	private static String SHARED_KEY_SETTING_GROUPS_SYNCED = "SHARED_KEY_SETTING_GROUPS_SYNCED";
	private static String SHARED_KEY_SETTING_CONTACT_SYNCED = "SHARED_KEY_SETTING_CONTACT_SYNCED";
	private static String SHARED_KEY_SETTING_BALCKLIST_SYNCED = "SHARED_KEY_SETTING_BALCKLIST_SYNCED";
	/**
	 * The username and third-party id accessors both use this key, so writing either one replaces
	 * the other's value.
	 */
	private static String SHARED_KEY_CURRENTUSER_USERNAME = "SHARED_KEY_CURRENTUSER_USERNAME";//用户的环信id
	private static String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";//用户的昵称
	private static String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";//用户的头像str
	private static String CURRENTUSER_ACCOUNT = "CURRENTUSER_ACCOUNT";//手机号等登陆账号
	private static String CURRENTUSER_NICK = "CURRENTUSER_NICK";//昵称
	private static String CURRENTUSER_USRID = "CURRENTUSER_USRID";//USRID
	/**
	 * The key string starts with a space, so the stored entry is found only under that exact
	 * string, including the space.
	 */
	private static String CURRENTUSER_AVATARID = " CURRENTUSER_AVATARID";//头像
	private static String CURRENTUSER_AVATAR = "CURRENTUSER_AVATAR";//头像
    private static String CURRENTUSER_TYPE = "CURRENTUSER_TYPE";//用户的身份标志，1：普通，2：医生预热，3：bbs管理员&超级管理员
	private static String ISDISTURBED = "ISDISTURBED";
	/**
	 * Read with a fixed fallback in getDisturbedStarttime when nothing has been stored yet.
	 */
	private static String DISTURBED_STARTTIME = "DISTURBED_STARTTIME";    //免打扰模式开始时间
	private static String DISTURED_ENDTIME = "DISTURBED_ENDTIME";       //免打扰模式结束时间
	private static String USER_TOKEN = "USER_TOKEN";
	private static String VERSIONCODE = "VERSIONCODE";
    private static String NEW_RECOMMEND = "NEW_RECOMMEND";
    private static String NEW_DoctorFocus = "NEW_DoctorFocus";

	private static String CURRENTUSER_ADDRESS = "CURRENTUSER_ADDRESS";
	private static String CURRENTUSER_BIRTHDAY = "CURRENTUSER_BIRTHDAY";
    // about doctor
    private static String DOCTOR_award = "doc_award"; // 获奖信息;
    /**
     * The doctor keys below all carry the doc_ prefix, keeping them apart from the user and
     * settings keys in the same file.
     */
    private static String DOCTOR_distOwnerid = "doc_distOwnerid"; // 地区定位县级的id;
    private static String DOCTOR_hospital = "doc_hospital"; // 医生医院
    private static String DOCTOR_mainWorks = "doc_mainWorks"; // 个人主要作品信息
    private static String DOCTOR_major = "doc_major"; // 科室
    private static String DOCTOR_majorDesc = "doc_majorDesc"; // 所擅长专业介绍
    private static String DOCTOR_prof = "doc_prof"; // 职称
    private static String DOCTOR_researchFund = "doc_researchFund"; // 所获科研基金课题
    private static String DOCTOR_socialService = "doc_socialService"; // 社会兼职
    private static String DOCTOR_status = "doc_status";
    private static String DOCTOR_wkExperience = "doc_wkExperience"; // 工作履历
    private static String DOCTOR_workDates = "doc_workDates"; // 执业年份
    private static String DOCTOR_doctorType = "doc_doctorType"; // 学术能力：10，教授级；20，副教授级；30，主任；40，副主任；50，以上都不是
    private static String DOCTOR_educational = "doc_educational"; // 学历: 10, 硕(博)士; 20, 本科; 30, 专科; 40, 其他

    private static String DOCTOR_photoId = "doc_photoId"; // 完整真实照片id,一般是全身
    private static String DOCTOR_askPhotoId = "doc_askPhotoId"; // 答客照片，一般是半身等
	private static String DOCTOR_doctorRoleLevel = "doc_doctorRoleLevel";//先用字符串旧的
	private static String DOCTOR_doctordRole = "doc_doctordRole";//角色
	private static String DOCTOR_isRegularWork = "doc_isRegularWork";//是否正式执业
	private static String DOCTOR_realName = "doc_realName";//真实姓名


    private static String IS_SHOW_FLOAT_WINDOW_PERMISSION_TIPS = "is_show_fwp_tips";

	/**
	 * The editor is taken here and kept uncommitted on purpose; each setter commits it later,
	 * which is what this lint suppression covers.
	 */
	@SuppressLint("CommitPrefEdits")
	private PreferenceManager(Context context) {
		// MODE_PRIVATE limits the file to this app; the context is used only to open it and is not
		// kept.
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * Synchronized so two threads cannot both build an instance; after the first call, later
	 * calls, even with another context, do nothing.
	 */
	public synchronized static void init(Context cxt) {
		if (mPreferencemManager == null) {
			mPreferencemManager = new PreferenceManager(cxt);
		}
	}

	/**
	 * 获取PreferenceManager实例
	 */
	public synchronized static PreferenceManager getInstance() {
		// Any access before init lands here, since the static fields stay null until the
		// constructor runs.
		if (mPreferencemManager == null) {
			throw new RuntimeException("please init first!");
		}

		return mPreferencemManager;
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_NOTIFICATION, paramBoolean);
		editor.commit();
	}

	/**
	 * Defaults to true when never set; the sound, vibrate, speaker and chatroom-owner-leave
	 * getters below use the same default, so these features start switched on.
	 */
	public boolean getSettingMsgNotification() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_NOTIFICATION,
				true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SOUND, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_VIBRATE, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_VIBRATE, true);
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		editor.putBoolean(SHARED_KEY_SETTING_SPEAKER, paramBoolean);
		editor.commit();
	}

	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_SPEAKER, true);
	}

	public void setSettingAllowChatroomOwnerLeave(boolean value) {
		editor.putBoolean(SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, value);
		editor.commit();
	}

	public boolean getSettingAllowChatroomOwnerLeave() {
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_CHATROOM_OWNER_LEAVE, true);
	}

	public void setGroupsSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED, synced);
		editor.commit();
	}

	public boolean isGroupsSynced() {
		// The sync flags default to false, so with no stored value the groups, contacts and
		// blacklist all read as not yet synced.
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_GROUPS_SYNCED,
				false);
	}

	public void setContactSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED, synced);
		editor.commit();
	}

	public boolean isContactSynced() {
		return mSharedPreferences.getBoolean(SHARED_KEY_SETTING_CONTACT_SYNCED,
				false);
	}

	public void setBlacklistSynced(boolean synced) {
		editor.putBoolean(SHARED_KEY_SETTING_BALCKLIST_SYNCED, synced);
		editor.commit();
	}

	public boolean isBacklistSynced() {
		return mSharedPreferences.getBoolean(
				SHARED_KEY_SETTING_BALCKLIST_SYNCED, false);
	}

	public void setCurrentUserName(String username) {
		editor.putString(SHARED_KEY_CURRENTUSER_USERNAME, username);
		editor.commit();
	}

	public String getCurrentUsername() {
		return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_USERNAME,
				null);
	}

    public void setCurrentThirdId(String thirdId) {
        // Same key as setCurrentUserName, so the two setters overwrite each other's value and both
        // getters return whichever was written last.
        editor.putString(SHARED_KEY_CURRENTUSER_USERNAME, thirdId);
        editor.commit();
    }

    public String getCurrentThirdId() {
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_USERNAME,
                null);
    }

	public void setUserNickName(String nick) {
		editor.putString(CURRENTUSER_NICK, nick);
		editor.commit();
	}

	public String getUserNickName() {
		return mSharedPreferences.getString(CURRENTUSER_NICK, null);
	}
	public void setCurrentuserUsrid(String usrid) {
		editor.putString(CURRENTUSER_USRID, usrid);
		editor.commit();
	}

	public String getCurrentuserUsrid() {
		return mSharedPreferences.getString(CURRENTUSER_USRID, null);
	}
	public void setCurrentuserAccount(String account) {
		editor.putString(CURRENTUSER_ACCOUNT, account);
		editor.commit();
	}

	public String getCurrentuserAccount() {
		return mSharedPreferences.getString(CURRENTUSER_ACCOUNT, null);
	}
	public void setNewRecommend(boolean oo) {
		editor.putBoolean(NEW_RECOMMEND, oo);
		editor.commit();
	}

	public boolean getNewRecommend() {
        // Unset reads as false; setNewDoctorFocus and getNewDoctorFocus below follow the same
        // pattern under their own key.
        return mSharedPreferences.getBoolean(NEW_RECOMMEND,false);
	}
	public void setNewDoctorFocus(boolean oo) {
		editor.putBoolean(NEW_DoctorFocus, oo);
		editor.commit();
	}

	public boolean getNewDoctorFocus() {
		return mSharedPreferences.getBoolean(NEW_DoctorFocus,false);
	}

	public void setCurrentuserAvatarid(String uri) {
        // The value passed as uri is stored under the avatar id key and read back by
        // getCurrentuserAvatarid.
        editor.putString(CURRENTUSER_AVATARID, uri);
        editor.commit();
    }

    public void setCurrentuserType(String type) {
        editor.putString(CURRENTUSER_TYPE, type);
        editor.commit();
    }

    public String getCurrentuserType() {
        // Returns null when no type has been stored.
        return mSharedPreferences.getString(CURRENTUSER_TYPE,
                null);
    }


    /**
     * remove cached DoctorInfo
     */
	public void removeMyDoctorInfo() {
		// Each doctor entry is removed only when it holds a non-empty string; an entry stored as
		// an empty string stays in the file.
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_award, null))) {
            editor.remove(DOCTOR_award);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_distOwnerid, null))) {
            editor.remove(DOCTOR_distOwnerid);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_hospital, null))) {
            editor.remove(DOCTOR_hospital);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_mainWorks, null))) {
            editor.remove(DOCTOR_mainWorks);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_major, null))) {
            editor.remove(DOCTOR_major);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_majorDesc, null))) {
            editor.remove(DOCTOR_majorDesc);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_researchFund, null))) {
            editor.remove(DOCTOR_researchFund);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_socialService, null))) {
            editor.remove(DOCTOR_socialService);
        }
        // Status is stored as an int, so it is checked against 0 instead; a stored 0 is kept and
        // reads back the same as an absent entry.
        if (mSharedPreferences.getInt(DOCTOR_status, 0) != 0) {
            editor.remove(DOCTOR_status);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_wkExperience, null))) {
            editor.remove(DOCTOR_wkExperience);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_workDates, null))) {
            editor.remove(DOCTOR_workDates);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_doctorType, null))) {
            editor.remove(DOCTOR_doctorType);
        }
        if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_educational, null))) {
            editor.remove(DOCTOR_educational);
        }
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_photoId, null))) {
			editor.remove(DOCTOR_photoId);
		}
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_askPhotoId, null))) {
			editor.remove(DOCTOR_askPhotoId);
		}
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_doctorRoleLevel, null))) {
			editor.remove(DOCTOR_doctorRoleLevel);
		}
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_doctordRole, null))) {
			editor.remove(DOCTOR_doctordRole);
		}
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_isRegularWork, null))) {
			editor.remove(DOCTOR_isRegularWork);
		}
		if (!TextUtils.isEmpty(mSharedPreferences.getString(DOCTOR_realName, null))) {
			editor.remove(DOCTOR_realName);
		}
		// The removals are queued on the shared editor and all take effect together in this single
		// commit.
		editor.commit();
	}

    /**
     * doctorInfo must not be null, since its first getter is called at once. Each non-empty string
     * is stored and each empty or null one removes its key, so no stale value survives. Example:
     * an award of "" removes doc_award, and getMyDoctorInfo then returns null for it.
     */
    public void refreshMyDoctorInfo(DoctorInfo doctorInfo) {
		if (!TextUtils.isEmpty(doctorInfo.getAward())) {
            editor.putString(DOCTOR_award, doctorInfo.getAward());
        } else {
            editor.remove(DOCTOR_award);
        }
        if (!TextUtils.isEmpty(doctorInfo.getDistOwnerid())) {
            editor.putString(DOCTOR_distOwnerid, doctorInfo.getDistOwnerid());
        } else {
            editor.remove(DOCTOR_distOwnerid);
        }
        if (!TextUtils.isEmpty(doctorInfo.getHospital())) {
            editor.putString(DOCTOR_hospital, doctorInfo.getHospital());
        } else {
            editor.remove(DOCTOR_hospital);
        }
        if (!TextUtils.isEmpty(doctorInfo.getMainWorks())) {
            editor.putString(DOCTOR_mainWorks, doctorInfo.getMainWorks());
        } else {
            editor.remove(DOCTOR_mainWorks);
        }
        if (!TextUtils.isEmpty(doctorInfo.getMajor())) {
            editor.putString(DOCTOR_major, doctorInfo.getMajor());
        } else {
            editor.remove(DOCTOR_major);
        }
        if (!TextUtils.isEmpty(doctorInfo.getMajorDesc())) {
            editor.putString(DOCTOR_majorDesc, doctorInfo.getMajorDesc());
        } else {
            editor.remove(DOCTOR_majorDesc);
        }
        if (!TextUtils.isEmpty(doctorInfo.getResearchFund())) {
            editor.putString(DOCTOR_researchFund, doctorInfo.getResearchFund());
        } else {
            editor.remove(DOCTOR_researchFund);
        }
        if (!TextUtils.isEmpty(doctorInfo.getSocialService())) {
            editor.putString(DOCTOR_socialService, doctorInfo.getSocialService());
        } else {
            editor.remove(DOCTOR_socialService);
        }
        // Status is an Integer, so null removes the entry and any other value is unboxed into
        // putInt.
        if (doctorInfo.getStatus() != null) {
            editor.putInt(DOCTOR_status, doctorInfo.getStatus());
        } else {
            editor.remove(DOCTOR_status);
        }
        if (!TextUtils.isEmpty(doctorInfo.getWkExperience())) {
            editor.putString(DOCTOR_wkExperience, doctorInfo.getWkExperience());
        } else {
            editor.remove(DOCTOR_wkExperience);
        }
        if (!TextUtils.isEmpty(doctorInfo.getWorkDates())) {
            editor.putString(DOCTOR_workDates, doctorInfo.getWorkDates());
        } else {
            editor.remove(DOCTOR_workDates);
        }
        if (!TextUtils.isEmpty(doctorInfo.getDoctorType())) {
            editor.putString(DOCTOR_doctorType, doctorInfo.getDoctorType());
        } else {
            editor.remove(DOCTOR_doctorType);
        }
        if (!TextUtils.isEmpty(doctorInfo.getEducational())) {
            editor.putString(DOCTOR_educational, doctorInfo.getEducational());
        } else {
            editor.remove(DOCTOR_educational);
        }
		if (!TextUtils.isEmpty(doctorInfo.getPhotoId())) {
			editor.putString(DOCTOR_photoId, doctorInfo.getPhotoId());
		} else {
			editor.remove(DOCTOR_photoId);
		}
		if (!TextUtils.isEmpty(doctorInfo.getAskPhotoId())) {
			editor.putString(DOCTOR_askPhotoId, doctorInfo.getAskPhotoId());
		} else {
			editor.remove(DOCTOR_askPhotoId);
		}
		if (!TextUtils.isEmpty(doctorInfo.getDoctorRoleLevel())) {
			editor.putString(DOCTOR_doctorRoleLevel, doctorInfo.getDoctorRoleLevel());
		} else {
			editor.remove(DOCTOR_doctorRoleLevel);
		}
		// Role and isRegularWork are tested only for null, unlike the other strings, so an empty
		// string is stored as is rather than removed.
		if (doctorInfo.getDoctorRole() != null) {
			editor.putString(DOCTOR_doctordRole, doctorInfo.getDoctorRole());
		} else {
			editor.remove(DOCTOR_doctordRole);
		}
		if (doctorInfo.getIsRegularWork()!= null) {
			editor.putString(DOCTOR_isRegularWork, doctorInfo.getIsRegularWork());
		} else {
			editor.remove(DOCTOR_isRegularWork);
		}
		if (!TextUtils.isEmpty(doctorInfo.getRealName())) {
			editor.putString(DOCTOR_realName, doctorInfo.getRealName());
		} else {
			editor.remove(DOCTOR_realName);
		}

		// All puts and removes above become visible together only after this commit.
		editor.commit();
    }

    /**
     * A null status leaves the stored value as it was; the commit runs either way.
     */
    public void updateDocStatus(Integer status) {
        if (status != null) {
            editor.putInt(DOCTOR_status, status);
        }
        editor.commit();
    }

    /**
     * Builds a fresh DoctorInfo each call, so changes to the returned object are not saved until
     * it is passed to refreshMyDoctorInfo.
     */
    public DoctorInfo getMyDoctorInfo() {

        DoctorInfo doctorInfo = new DoctorInfo();
        doctorInfo.setAward(mSharedPreferences.getString(DOCTOR_award, null));
        doctorInfo.setDistOwnerid(mSharedPreferences.getString(DOCTOR_distOwnerid, null));
        doctorInfo.setHospital(mSharedPreferences.getString(DOCTOR_hospital, null));
        doctorInfo.setMainWorks(mSharedPreferences.getString(DOCTOR_mainWorks, null));
        doctorInfo.setMajor(mSharedPreferences.getString(DOCTOR_major, null));
        doctorInfo.setMajorDesc(mSharedPreferences.getString(DOCTOR_majorDesc, null));
        doctorInfo.setProf(mSharedPreferences.getString(DOCTOR_prof, null));
        doctorInfo.setResearchFund(mSharedPreferences.getString(DOCTOR_researchFund, null));
        doctorInfo.setSocialService(mSharedPreferences.getString(DOCTOR_socialService, null));
        // Status falls back to 0, so a missing or removed status comes back as 0, not null.
        doctorInfo.setStatus(mSharedPreferences.getInt(DOCTOR_status, 0));
        doctorInfo.setWkExperience(mSharedPreferences.getString(DOCTOR_wkExperience, null));
        doctorInfo.setWorkDates(mSharedPreferences.getString(DOCTOR_workDates, null));
        doctorInfo.setDoctorType(mSharedPreferences.getString(DOCTOR_doctorType, null));
        doctorInfo.setEducational(mSharedPreferences.getString(DOCTOR_educational, null));
		doctorInfo.setPhotoId(mSharedPreferences.getString(DOCTOR_photoId, null));
		doctorInfo.setAskPhotoId(mSharedPreferences.getString(DOCTOR_askPhotoId, null));
		doctorInfo.setDoctorRoleLevel(mSharedPreferences.getString(DOCTOR_doctorRoleLevel, null));
		doctorInfo.setDoctorRole(mSharedPreferences.getString(DOCTOR_doctordRole, null));
		doctorInfo.setIsRegularWork(mSharedPreferences.getString(DOCTOR_isRegularWork, null));
		doctorInfo.setRealName(mSharedPreferences.getString(DOCTOR_realName, null));

        return doctorInfo;
    }
	/**
	 * Reads the key with the leading space that setCurrentuserAvatarid writes.
	 */
	public String getCurrentuserAvatarid() {
		return mSharedPreferences.getString(CURRENTUSER_AVATARID, null);
	}

	/**
	 * Clears only the two SHARED_KEY_CURRENTUSER nick and avatar entries; account, user id, token,
	 * type and doctor entries remain.
	 */
	public void removeCurrentUserInfo() {
		editor.remove(SHARED_KEY_CURRENTUSER_NICK);
		editor.remove(SHARED_KEY_CURRENTUSER_AVATAR);
		editor.commit();
	}

	/**
	 * setDisturb and setISDISTURBED both write the ISDISTURBED key, so either one changes what
	 * getDisturb returns.
	 */
	public void setDisturb(boolean paramBoolean) {
		editor.putBoolean(ISDISTURBED, paramBoolean);
		editor.commit();
	}

	public boolean getDisturb() {
		// Unset reads as false, so the mode starts off.
		return mSharedPreferences.getBoolean(ISDISTURBED, false);
	}

	public void setISDISTURBED(boolean isdisturbed) {
		editor.putBoolean(ISDISTURBED, isdisturbed);
		editor.commit();
	}

	public String getUserToken() {
		// Null when no token has been stored.
		return mSharedPreferences.getString(USER_TOKEN, null);
	}

	public void setUserToken(String token) {
		editor.putString(USER_TOKEN, token);
		editor.commit();
	}

    public void setIsShowTips(boolean isShowTips) {
        editor.putBoolean(IS_SHOW_FLOAT_WINDOW_PERMISSION_TIPS, isShowTips);
        editor.commit();
    }

    public boolean getIsShowTips() {
        // Defaults to true, so the tip counts as shown until setIsShowTips(false) is stored.
        return mSharedPreferences.getBoolean(IS_SHOW_FLOAT_WINDOW_PERMISSION_TIPS, true);
    }


	public String getCurrentAddress(){
		return mSharedPreferences.getString(CURRENTUSER_ADDRESS, null);
	}

	public void setCurrentAddress(String address){
		// A null address removes the key, so getCurrentAddress then returns null instead of an old
		// value.
		if ( address !=null){
			editor.putString(CURRENTUSER_ADDRESS, address);
			editor.commit();
		}else{
			editor.remove(CURRENTUSER_ADDRESS);
			editor.commit();
		}

	}
	public Long getCurrentBirthday(){
		// -1 marks a missing birthday: with no entry, getLong returns -1 and the method returns
		// null; a stored 0 returns 0. A birthday actually stored as -1 also reads back as null.
		return  mSharedPreferences.getLong(CURRENTUSER_BIRTHDAY,-1)==-1?null:  mSharedPreferences.getLong(CURRENTUSER_BIRTHDAY,-1);
	}

	public void setCurrentBirthday(Long birthday){
		// A null birthday removes the key, which getCurrentBirthday then reports as null.
		if ( birthday !=null){
			editor.putLong(CURRENTUSER_BIRTHDAY, birthday);
			editor.commit();
		}else{
			editor.remove(CURRENTUSER_BIRTHDAY);
			editor.commit();
		}

	}


	/**
	 * 免打扰模式dialog初始化的开始时间
	 */
	public void setDisturbedStarttime(long disturbedStarttime) {
		editor.putLong(DISTURBED_STARTTIME, disturbedStarttime);
		editor.commit();
	}

	public long getDisturbedStarttime() {
		// Returns this fixed value until a start time has been stored.
		return mSharedPreferences.getLong(DISTURBED_STARTTIME, 1445092200);
	}

	/**
	 * 免打扰模式dialog初始化的结束时间
	 */
	public void setDisturbedEndtime(long disturbedEndtime) {
		editor.putLong(DISTURED_ENDTIME, disturbedEndtime);
		editor.commit();
	}

	public long getDisturbedEndtime() {
		// Returns this fixed value until an end time has been stored.
		return mSharedPreferences.getLong(DISTURED_ENDTIME, 1445077800);
	}

	public void setVersioncode(String versioncode) {
		editor.putString(VERSIONCODE, versioncode);
		editor.commit();
	}

	public String getVersioncode() {
		// The version code is stored as a string and falls back to "0" when never set.
		return mSharedPreferences.getString(VERSIONCODE, "0");
	}

	public void clearUserAccount() {
		// Removes only the login account; the token, user id and nickname entries are not touched
		// here.
		editor.remove(CURRENTUSER_ACCOUNT);
		editor.commit();
	}


}
